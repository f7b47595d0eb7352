/*
 * Ignores the id and rotation passed in, serving as a callback that changes nothing.
 */
package com.obvenex.app.ui.editor

/** No-op default for a `(String, Float)` callback (onRotate). */
@Suppress("ktlint:standard:property-naming")
internal object NoOpRotateAction : (String, Float) -> Unit {
    override fun invoke(id: String, rotation: Float) {}
}
