/*
 * A Function0 callback whose invoke does nothing and returns Unit.
 */
package com.obvenex.app.ui.printmedia

import kotlin.jvm.functions.Function0

private object CropDrawerEmptyAction3 : Function0<Unit> {
    /**
     * Empty body, so calling it has no effect beyond returning Unit.
     */
    override fun invoke() {}
}
