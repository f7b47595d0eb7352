/*
 * Immutable snapshot of what the settings screen shows; the defaults describe a disconnected
 * printer with 75 by 125 mm labels.
 */
package com.obvenex.app.ui.settings

data class SettingsUiState(
    val printerName: String = "",
    val printerConnected: Boolean = false,
    val labelWidthMm: Int = 75,
    val labelHeightMm: Int = 125,
    val gapMm: Int = 2,
    val darkness: Int = 8,
    val speedMmSec: Float = 152.4f,
    val printLanguage: String = "TSPL",
    val appLanguage: String = "English",
    val theme: String = "System",
    val version: String = "1.0.0",
    val useCompressedBitmap: Boolean = true,
)
