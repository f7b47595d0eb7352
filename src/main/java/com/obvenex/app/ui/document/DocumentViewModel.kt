/*
 * Exposes label drafts and saved PDFs to the UI as StateFlows and passes delete, rename and
 * duplicate actions to their repositories. Each action launches a coroutine on viewModelScope and
 * returns at once. The lists change only when the repositories' observed flows emit again.
 */
package com.obvenex.app.ui.document

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obvenex.app.data.drafts.LabelDraftEntity
import com.obvenex.app.data.drafts.LabelDraftRepository
import com.obvenex.app.data.savedpdfs.SavedPdfEntity
import com.obvenex.app.data.savedpdfs.SavedPdfRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class DocumentViewModel @Inject constructor(
    private val draftRepo: LabelDraftRepository,
    private val savedPdfRepo: SavedPdfRepository
) : ViewModel() {

    /**
     * Eagerly starts collecting as soon as the view model is created, and the value is an empty
     * list until the first emission.
     */
    val drafts: StateFlow<List<LabelDraftEntity>> = draftRepo.observeAll()
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val savedPdfs: StateFlow<List<SavedPdfEntity>> = savedPdfRepo.observeAll()
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    fun delete(id: Long) {
        // This coroutine is cancelled if the view model is cleared before the repository call
        // finishes.
        viewModelScope.launch { draftRepo.delete(id) }
    }

    fun rename(id: Long, newName: String) {
        viewModelScope.launch { draftRepo.rename(id, newName) }
    }

    fun duplicate(id: Long) {
        viewModelScope.launch { draftRepo.duplicate(id) }
    }

    fun deletePdf(id: Long) {
        viewModelScope.launch { savedPdfRepo.delete(id) }
    }

    fun renamePdf(id: Long, newName: String) {
        viewModelScope.launch { savedPdfRepo.rename(id, newName) }
    }
}
