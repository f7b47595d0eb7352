package com.obvenex.app.ui.editor

import androidx.lifecycle.ViewModel
import com.obvenex.app.ui.editor2.extended.ExtendedElementStore
import javax.inject.Inject

/**
 * Giữ [ExtendedElementStore] trong vòng đời của ViewModel.
 */
class ExtendedElementStoreHolder @Inject constructor(
    val store: ExtendedElementStore,
) : ViewModel()
