/*
 * Bundles four Float values into one immutable value that supports destructuring.
 */
package com.obvenex.app.ui.editor

internal data class Quadruple(
    val a: Float,
    val b: Float,
    val c: Float,
    val d: Float,
)
