/*
 * Hosts the app's bottom-tab shell: a Scaffold whose bottom bar chooses which top-level screen
 * fills the content area. Every callback and the printer-connected flag come from the caller and
 * are passed unchanged to the screens that use them. The only state held here is the selected tab.
 */
package com.obvenex.app.ui.nav

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.obvenex.app.ui.catalogue.CatalogueScreen
import com.obvenex.app.ui.catalogue.Product
import com.obvenex.app.ui.document.DocumentScreen
import com.obvenex.app.ui.home.HomeScreen
import com.obvenex.app.ui.settings.SettingsScreen
import com.obvenex.app.ui.theme.canvasGrey

@Composable
fun AppNav(
    printerConnected: Boolean = false,
    onOpenPdf: () -> Unit = {},
    onPrintPicture: () -> Unit = {},
    onNewLabel: () -> Unit = {},
    onTestPrint: () -> Unit = {},
    onProductTap: (Product) -> Unit = {},
    onOpenDraft: (Long) -> Unit = {},
    onOpenSavedPdf: (Long) -> Unit = {},
    onOpenDeviceList: () -> Unit = {}
) {
    // rememberSaveable keeps the chosen tab across recomposition and configuration changes such as
    // rotation, starting on Home.
    var tab by rememberSaveable { mutableStateOf(BottomTab.Home) }

    Scaffold(
        containerColor = canvasGrey,
        bottomBar = { BottomNavBar(selected = tab, onSelect = { tab = it }) }
    ) { innerPadding ->
        Box(modifier = Modifier.padding(innerPadding)) {
            // Only the selected tab's screen is composed, so switching tabs drops the previous
            // screen along with any state it remembered without saving.
            when (tab) {
                BottomTab.Home -> HomeScreen(
                    onOpenPdf = onOpenPdf,
                    onPrintPicture = onPrintPicture,
                    onNewLabel = onNewLabel,
                    onTestPrint = onTestPrint,
                    printerConnected = printerConnected,
                    onOpenDeviceList = onOpenDeviceList
                )
                BottomTab.Document -> DocumentScreen(
                    onOpenDraft = onOpenDraft,
                    onOpenSavedPdf = onOpenSavedPdf
                )
                BottomTab.Catalogue -> CatalogueScreen(onProductTap = onProductTap)
                // Settings and Home receive the same onOpenDeviceList, so both entry points reach
                // one handler.
                BottomTab.Settings -> SettingsScreen(onOpenDeviceList = onOpenDeviceList)
            }
        }
    }
}
