/*
 * Does nothing with the id and coordinates it receives; usable wherever a (String, Float, Float)
 * callback is required.
 */
package com.obvenex.app.ui.editor

/** No-op default for a `(String, Float, Float)` callback (onMove). */
@Suppress("ktlint:standard:property-naming")
internal object NoOpMoveAction : (String, Float, Float) -> Unit {
    override fun invoke(id: String, x: Float, y: Float) {}
}
