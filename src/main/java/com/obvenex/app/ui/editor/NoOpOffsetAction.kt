/*
 * Has the same shape as NoOpMoveAction but is a separate object; it also discards the id and both
 * floats.
 */
package com.obvenex.app.ui.editor

/** No-op default for another `(String, Float, Float)` callback. */
@Suppress("ktlint:standard:property-naming")
internal object NoOpOffsetAction : (String, Float, Float) -> Unit {
    override fun invoke(id: String, x: Float, y: Float) {}
}
