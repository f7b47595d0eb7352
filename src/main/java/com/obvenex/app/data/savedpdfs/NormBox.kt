/*
 * Holds a rectangle as four float edges: left, top, right and bottom.
 */
package com.obvenex.app.data.savedpdfs

data class NormBox(val left: Float, val top: Float, val right: Float, val bottom: Float)
