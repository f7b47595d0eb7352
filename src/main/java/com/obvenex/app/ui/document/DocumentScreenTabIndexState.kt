package com.obvenex.app.ui.document

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

// Initial selected-tab state; starts on tab index 1.
internal object DocumentScreenTabIndexState : Function0<MutableState<Int>> {
    /**
     * Index 1, not 0, is selected first; each call makes a fresh state holder.
     */
    override fun invoke(): MutableState<Int> = mutableStateOf(1)
}
