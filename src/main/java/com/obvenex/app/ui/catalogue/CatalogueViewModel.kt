/*
 * Passes the repository's product stream and load status to the UI, reading both once when the
 * view model is built and keeping those references.
 */
package com.obvenex.app.ui.catalogue

import androidx.lifecycle.ViewModel
import com.obvenex.app.data.catalogue.CatalogueRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow

@HiltViewModel
class CatalogueViewModel @Inject constructor(
    repository: CatalogueRepository
) : ViewModel() {
    val products: StateFlow<List<Product>> = repository.products
    val loadStatus: CatalogueRepository.LoadStatus = repository.loadStatus
}
