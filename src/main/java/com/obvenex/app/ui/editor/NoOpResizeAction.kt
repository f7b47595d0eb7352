/*
 * Accepts an id and four floats for position and size and ignores them all, giving a resize
 * callback with no effect.
 */
package com.obvenex.app.ui.editor

/** No-op default for a `(String, Float x4)` callback (onResize). */
@Suppress("ktlint:standard:property-naming")
internal object NoOpResizeAction : (String, Float, Float, Float, Float) -> Unit {
    override fun invoke(id: String, x: Float, y: Float, width: Float, height: Float) {}
}
