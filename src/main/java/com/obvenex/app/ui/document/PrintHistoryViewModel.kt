/*
 * Exposes recent print history as a StateFlow and launches deletion of one entry or all entries
 * through the repository. The list updates only when the repository's flow emits again.
 */
package com.obvenex.app.ui.document

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obvenex.app.data.printhistory.PrintHistoryEntity
import com.obvenex.app.data.printhistory.PrintHistoryRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class PrintHistoryViewModel @Inject constructor(
    private val repository: PrintHistoryRepository
) : ViewModel() {

    /**
     * Collecting starts eagerly at construction, and the list is empty until the first emission.
     */
    val recent: StateFlow<List<PrintHistoryEntity>> = repository.observeRecent()
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    fun delete(id: Long) {
        viewModelScope.launch { repository.deleteById(id) }
    }

    fun clearAll() {
        viewModelScope.launch { repository.deleteAll() }
    }
}
