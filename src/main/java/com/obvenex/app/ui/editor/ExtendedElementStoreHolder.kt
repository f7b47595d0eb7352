package com.obvenex.app.ui.editor

import androidx.lifecycle.ViewModel
import com.obvenex.app.ui.editor2.extended.ExtendedElementStore
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Giữ [ExtendedElementStore] trong vòng đời của ViewModel.
 */
@HiltViewModel
class ExtendedElementStoreHolder @Inject constructor(
    val store: ExtendedElementStore,
) : ViewModel()
