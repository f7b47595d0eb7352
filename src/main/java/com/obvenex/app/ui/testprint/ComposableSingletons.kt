/*
 * Holds one shared composable lambda that draws the filled back-arrow icon, tinted with the
 * theme's primary text color.
 */
package com.obvenex.app.ui.testprint

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.obvenex.app.ui.theme.textPrimary

/**
 * As a top-level val, one lambda instance is created once and shared by every caller.
 */
internal val lambda1: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.ArrowBack,
        contentDescription = "back",
        tint = textPrimary
    )
}
