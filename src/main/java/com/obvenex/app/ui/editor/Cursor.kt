/*
 * Names eight positions around a box, listed clockwise starting from the top-left corner.
 */
package com.obvenex.app.ui.editor

enum class Cursor { TopLeft, Top, TopRight, Right, BottomRight, Bottom, BottomLeft, Left }
