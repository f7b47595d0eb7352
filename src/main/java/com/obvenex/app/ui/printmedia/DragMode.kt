/*
 * Lists what a drag can act on: nothing, a move, four corners or four edges.
 */
package com.obvenex.app.ui.printmedia

enum class DragMode { None, Move, CornerTL, CornerTR, CornerBL, CornerBR, EdgeL, EdgeR, EdgeT, EdgeB }
