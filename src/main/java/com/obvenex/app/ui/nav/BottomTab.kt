/*
 * Each tab pairs a string resource id for its label with a filled Material icon. BottomNavBar
 * draws one item per constant in declaration order, so reordering these constants reorders the
 * bar.
 */
package com.obvenex.app.ui.nav

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Settings
import androidx.compose.ui.graphics.vector.ImageVector
import com.obvenex.app.R

/**
 * The four bottom-navigation tabs: Home, Document, Catalogue, Settings.
 */
enum class BottomTab(val titleRes: Int, val icon: ImageVector) {
    Home(R.string.pb_tab_home, Icons.Filled.Home),
    Document(R.string.pb_tab_document, Icons.Filled.Description),
    Catalogue(R.string.pb_tab_catalogue, Icons.Filled.GridView),
    Settings(R.string.pb_tab_settings, Icons.Filled.Settings),
}
