package com.obvenex.app.ui.editor2

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * One palette tile: logical id + resource id for the label text + the
 * icon to draw on the cell.
 */
internal data class TileSpec(
    val tile: PaletteTile,
    val labelRes: Int,
    val icon: ImageVector,
)
