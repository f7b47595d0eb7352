package com.obvenex.app.ui.excel

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obvenex.app.data.excel.ExcelBindingEntity
import com.obvenex.app.data.excel.ExcelRepository
import com.obvenex.app.data.excel.ParsedSpreadsheet
import com.obvenex.app.ui.editor2.inspector.ExcelInspectorState
import com.obvenex.app.ui.editor2.inspector.PrintScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class ExcelBindingViewModel @Inject constructor(
    private val excelRepo: ExcelRepository
) : ViewModel() {

    private var designId: String? = null

    private val _binding = MutableStateFlow<ExcelBindingEntity?>(null)
    private val _parsed = MutableStateFlow<ParsedSpreadsheet?>(null)
    private val _previewRow = MutableStateFlow(0)
    private val _scope = MutableStateFlow(PrintScope.All)
    private val _error = MutableStateFlow<String?>(null)
    // The rows a print uses, as the editor chose them (indices into the file; empty: every row).
    private val _chosenRows = MutableStateFlow<List<Int>>(emptyList())
    private var showingEditorRows = false

    val error: StateFlow<String?> = _error

    val state: StateFlow<ExcelInspectorState> = combine(
        _binding, _parsed, _previewRow, _scope, _chosenRows
    ) { binding, parsed, row, scope, chosen ->
        // The counter, the preview and "All" count the rows a print uses.
        val rows = if (chosen.isEmpty()) parsed?.rows.orEmpty() else chosen.mapNotNull { parsed?.rows?.getOrNull(it) }
        if (parsed == null || rows.isEmpty()) {
            // previewRow and previewRowValues keep their defaults here, because there is no row to
            // show.
            return@combine ExcelInspectorState(fileName = binding?.fileName.orEmpty(), totalRows = 0, columns = emptyList(), scope = scope)
        }
        // The preview index can outlive the data it points at, because a re-init or import may
        // shrink the row list while _previewRow keeps its old value. Clamping here keeps
        // rows[safeRow] in range. For example, a stored 7 against 3 rows shows row 2.
        val safeRow = row.coerceIn(0, rows.size - 1)
        val previewValues = parsed.columns.map { col -> col to rows[safeRow][col] }
        ExcelInspectorState(
            fileName = binding?.fileName.orEmpty(),
            totalRows = rows.size,
            columns = parsed.columns,
            previewRow = safeRow,
            previewRowValues = previewValues,
            scope = scope
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, ExcelInspectorState())

    fun init(designId: String) {
        // Repeated calls for the same design do nothing, so the binding is not reloaded and the
        // preview row is not reset on recomposition.
        if (this.designId == designId) return
        this.designId = designId
        viewModelScope.launch {
            val b = excelRepo.getBinding(designId)
            _binding.value = b
            if (b != null) {
                // A parse failure leaves _parsed null rather than surfacing an error, so state
                // falls back to the empty form with rowCount 0.
                _parsed.value = runCatching { excelRepo.parseAgain(designId) }.getOrNull()
            }
        }
    }

    fun onFilePicked(uri: Uri) {
        val d = designId ?: return
        viewModelScope.launch {
            when (val r = excelRepo.importFile(d, uri)) {
                is ExcelRepository.ImportResult.Success -> {
                    _parsed.value = r.parsed
                    // The binding is re-read after import so fileName reflects the file just
                    // stored.
                    _binding.value = excelRepo.getBinding(d)
                    _previewRow.value = 0
                    _error.value = null
                }
                ExcelRepository.ImportResult.EmptyFile -> _error.value = "File has no rows"
                ExcelRepository.ImportResult.ParseError -> _error.value = "Could not read the file. Save it as CSV from Excel."
                else -> Unit
            }
        }
    }

    fun onPrev() {
        _previewRow.value = (_previewRow.value.coerceAtMost(state.value.totalRows - 1) - 1).coerceAtLeast(0)
    }

    fun onNext() {
        // With nothing parsed this yields max 0, so stepping forward stays on row 0.
        val max = (state.value.totalRows - 1).coerceAtLeast(0)
        _previewRow.value = (_previewRow.value + 1).coerceAtMost(max)
    }

    /**
     * Shows the rows the editor prints, from the editor's preview row (an index into them). The
     * next [init] reads the label's binding and file again, as the editor may have imported another.
     */
    fun showEditorRows(chosenRows: List<Int>, previewRow: Int) {
        designId = null
        _chosenRows.value = chosenRows
        _previewRow.value = previewRow
        showingEditorRows = true
    }

    /** The row this screen shows last, for the editor's "This row", once after [showEditorRows]. */
    fun takeEditorRow(): Int? = state.value.previewRow.takeIf { showingEditorRows }.also { showingEditorRows = false }

    fun onScope(s: PrintScope) {
        _scope.value = s
    }

    fun clearError() {
        _error.value = null
    }
}
