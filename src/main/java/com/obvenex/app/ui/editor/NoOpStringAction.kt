/*
 * A callback for a nullable String argument that does nothing when invoked.
 */
package com.obvenex.app.ui.editor

/** No-op default for a `(String?)` callback (onSelect). */
@Suppress("ktlint:standard:property-naming")
internal object NoOpStringAction : (String?) -> Unit {
    override fun invoke(id: String?) {}
}
