/*
 * Runs the label editor against a LabelEditorViewModel, with side models for extended element
 * data, spreadsheet binding and print status. A LaunchedEffect keyed on pendingSession decides
 * whether this composition begins a new session or is a return from a screen the editor opened. On
 * a return, it drains the bridge objects those screens filled. The bars and the canvas forward
 * every action as a view-model call and redraw from its state flows. Save, discard and
 * size-mismatch dialogs are driven by local flags. Printing first checks the printer's label size
 * against the canvas.
 */
package com.obvenex.app.ui.editor2

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.obvenex.app.R
import com.obvenex.app.ui.editor.ElementKind
import com.obvenex.app.ui.editor.ExcelInsertBridge
import com.obvenex.app.ui.excel.ExcelBindingViewModel
import androidx.compose.foundation.clickable
import com.obvenex.app.ui.editor.ExtendedElementStoreHolder
import com.obvenex.app.ui.editor.LabelCanvas
import com.obvenex.app.ui.editor.LabelEditorViewModel
import com.obvenex.app.ui.editor.LabelTemplateBridge
import com.obvenex.app.ui.editor.StickerBridge
import com.obvenex.app.ui.editor.TableCellBridge
import com.obvenex.app.ui.editor2.inspector.ElementInspector
import com.obvenex.app.ui.model.BorderPreset
import com.obvenex.app.ui.print.PrintStatusBottomSheet
import com.obvenex.app.ui.print.PrintStatusViewModel
import com.obvenex.app.ui.theme.canvasGrey
import com.obvenex.app.ui.theme.surfaceWhite
import com.obvenex.app.ui.theme.textPrimary
import kotlinx.coroutines.launch

/**
 * The label editor: toolbar, zoomable canvas, palette or the selected element's inspector, and
 * the copies / save / print bar. Each new [pendingSession] starts once: a saved draft
 * ([documentId]), a catalogue template from [LabelTemplateBridge], or a blank label of the given
 * size and shape.
 */
@Composable
fun LabelEditorScreenV2(
    onBack: () -> Unit,
    onAddText: () -> Unit = {},
    onAddBarcode: () -> Unit = {},
    onAddShape: () -> Unit = {},
    onPickSticker: () -> Unit = {},
    onOpenTableCellEditor: () -> Unit = {},
    labelWidthMm: Float = 75f,
    labelHeightMm: Float = 125f,
    circle: Boolean = false,
    documentId: Long? = null,
    pendingSession: Int = 0,
    onHistory: () -> Unit = {},
    onOpenExcelBinding: (draftId: Long?) -> Unit = {},
) {
    val vm: LabelEditorViewModel = hiltViewModel()
    val printModel: PrintStatusViewModel = hiltViewModel()
    // Per-element side data is keyed by element id: tables, border presets and stickers. The
    // inspector reads it for the selected element.
    val extended by hiltViewModel<ExtendedElementStoreHolder>().store.state.collectAsState()
    val state by vm.state.collectAsState()
    val excelData by vm.excelData.collectAsState()
    val pendingImport by vm.pendingImport.collectAsState()
    val bindingModel: ExcelBindingViewModel = hiltViewModel()
    val printStatus by printModel.status.collectAsState()
    val scope = rememberCoroutineScope()
    // Plain remember: these dialog flags live only as long as this composition.
    var showSave by remember { mutableStateOf(false) }
    var askDiscard by remember { mutableStateOf(false) }
    // Holds the printer's (width, height) in whole mm while the size dialog is open. Null means no
    // dialog.
    var mismatch by remember { mutableStateOf<Pair<Int, Int>?>(null) }

    // The effect runs on first composition and whenever pendingSession changes. lastInitedSession
    // is kept in the view model, so it outlives this composition. Coming back with the same number
    // therefore takes the else branch and picks up results instead of resetting the label.
    LaunchedEffect(pendingSession) {
        if (vm.lastInitedSession != pendingSession) {
            vm.lastInitedSession = pendingSession
            // A draft id takes priority over any template waiting in LabelTemplateBridge. That
            // template is left untouched here.
            if (documentId != null) {
                vm.loadDraft(documentId)
                vm.loadExcelData()
            } else {
                // The waiting template is consumed and then cleared. A later new session without
                // one starts from an empty element list.
                vm.resetForNewLabel(labelWidthMm, labelHeightMm, circle, LabelTemplateBridge.pendingTemplate ?: emptyList())
                LabelTemplateBridge.pendingTemplate = null
            }
        } else {
            // Back from a screen the editor opened: its results, and the spreadsheet binding and
            // print scope the binding screen may have changed.
            StickerBridge.pending?.let { vm.addSticker(it); StickerBridge.pending = null }
            // Each bridge value is cleared right after use, so the next return does not apply the
            // same result twice.
            TableCellBridge.result?.let { vm.updateTable(it); TableCellBridge.result = null }
            // The column name is wrapped in braces and appended to the selected text. For example,
            // a column Price becomes the text {Price}.
            ExcelInsertBridge.pendingColumn?.let { vm.appendToSelectedText("{$it}"); ExcelInsertBridge.pendingColumn = null }
            // Copies the scope currently held in the binding model's state, whether or not the
            // binding screen was opened.
            vm.printScope = bindingModel.state.value.scope
            // Only a non-null row from takeEditorRow moves the canvas preview.
            bindingModel.takeEditorRow()?.let(vm::setExcelPreviewRow)
            vm.loadExcelData()
        }
    }

    val pickSheet = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) vm.importExcelAndCreateBlock(uri)
    }
    // Both the back arrow and the system back go through this lambda, so both ask before dropping
    // unsaved changes.
    val leave = { if (vm.hasUnsavedChanges()) askDiscard = true else onBack() }
    BackHandler(onBack = leave)

    Scaffold(
        topBar = {
            Column(Modifier.fillMaxWidth().background(surfaceWhite)) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    IconButton(onClick = leave) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                    Text(
                        vm.currentDraftName ?: stringResource(R.string.pb_ed_untitled),
                        modifier = Modifier.padding(start = 8.dp),
                        color = textPrimary,
                        fontWeight = FontWeight.Medium,
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
                // Undo and redo availability is read from the view model at composition time, not
                // from the collected state.
                EditorTopToolbar(
                    hasSelection = state.selectedId != null,
                    canUndo = vm.canUndo,
                    canRedo = vm.canRedo,
                    onUndo = vm::undo,
                    onRedo = vm::redo,
                    onCopy = vm::duplicateSelected,
                    onDelete = vm::deleteSelected,
                    onToggleLock = vm::toggleLockSelected,
                    onRotate = vm::rotateSelected90,
                    onZoomIn = vm::zoomIn,
                    onZoomOut = vm::zoomOut,
                )
            }
        },
        bottomBar = {
            Column(Modifier.fillMaxWidth().background(surfaceWhite)) {
                // The inspector replaces the palette only when selectedId matches an element in
                // the list. A null or stale id shows the palette.
                val selected = state.elements.firstOrNull { it.id == state.selectedId }
                if (selected != null) {
                    // Editing cells puts the table into TableCellBridge.request before navigating.
                    // The edited table comes back through TableCellBridge.result in the effect
                    // above.
                    ElementInspector(
                        element = selected,
                        onUpdate = vm::updateElement,
                        onAlign = vm::alignSelected,
                        tableData = extended.tables[selected.id],
                        onUpdateTable = vm::updateTable,
                        onEditTableCells = {
                            TableCellBridge.request = extended.tables[selected.id]
                            onOpenTableCellEditor()
                        },
                        borderPreset = extended.borderPreset[selected.id] ?: BorderPreset.Sharp,
                        onUpdateBorderPreset = { vm.setBorderPreset(selected.id, it) },
                        stickerName = extended.stickers[selected.id]?.label,
                        onReplaceSticker = onPickSticker,
                    )
                } else {
                    // Text, Barcode and Shape add the element before navigating, so it exists when
                    // their editor opens. Sticker only navigates, and its pick arrives later
                    // through StickerBridge. Excel opens the file picker instead of adding
                    // anything.
                    ElementPalette(onTilePicked = { tile ->
                        when (tile) {
                            PaletteTile.Text -> { vm.addElement(ElementKind.Text); onAddText() }
                            PaletteTile.Barcode -> { vm.addElement(ElementKind.Barcode); onAddBarcode() }
                            PaletteTile.QrCode -> vm.addElement(ElementKind.QrCode)
                            PaletteTile.Serial -> vm.addElement(ElementKind.Serial)
                            PaletteTile.Date -> vm.addElement(ElementKind.Date)
                            PaletteTile.Shape -> { vm.addElement(ElementKind.Shape); onAddShape() }
                            PaletteTile.Line -> vm.addElement(ElementKind.Line)
                            PaletteTile.Excel -> pickSheet.launch(arrayOf("*/*"))
                            PaletteTile.Sticker -> onPickSticker()
                            PaletteTile.Album -> vm.addElement(ElementKind.Album)
                            PaletteTile.Border -> vm.addBorder()
                            PaletteTile.Table -> vm.addTable()
                        }
                    })
                }
                // The preview row bar appears only once spreadsheet data has rows.
                if (excelData.rows.isNotEmpty()) {
                    // The spreadsheet row the canvas shows; tapping it opens the binding screen.
                    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        // previewRow is zero-based. This arrow asks the view model for the
                        // previous index.
                        IconButton(onClick = { vm.setExcelPreviewRow(excelData.previewRow - 1) }) { Text("‹", color = textPrimary) }
                        // Shown one-based against the effective row count, so previewRow 0 with 5
                        // rows reads as row 1 of 5. A tap hands the selected rows and the current
                        // index to the binding model, then opens the binding screen with the draft
                        // id.
                        Text(
                            stringResource(R.string.pb_ed_preview_row, excelData.previewRow + 1, excelData.effectiveRows.size),
                            modifier = Modifier.weight(1f).clickable { bindingModel.showEditorRows(excelData.selectedRows, excelData.previewRow); onOpenExcelBinding(vm.currentDraftId) },
                            color = textPrimary,
                        )
                        // Asks the view model for the next index.
                        IconButton(onClick = { vm.setExcelPreviewRow(excelData.previewRow + 1) }) { Text("›", color = textPrimary) }
                    }
                }
                EditorBottomBar(
                    copies = state.copies,
                    onCopiesChange = vm::setCopies,
                    onSave = { showSave = true },
                    onPrint = {
                        scope.launch {
                            // Getting the printer's size suspends, hence the coroutine. The canvas
                            // size is truncated to whole mm before the Pair comparison, so a 75.6
                            // x 125 canvas matches a (75, 125) printer and prints at once.
                            val size = vm.getPrinterLabelSize()
                            if (size != state.widthMm.toInt() to state.heightMm.toInt()) mismatch = size else vm.printNow()
                        }
                    },
                    onHistory = onHistory,
                )
            }
        },
    ) { padding ->
        Box(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .background(canvasGrey)
                .horizontalScroll(rememberScrollState())
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
        ) {
            // The canvas is given the row picked by the preview bar, so it shows that row's
            // values.
            LabelCanvas(
                elements = state.elements,
                selectedId = state.selectedId,
                widthMm = state.widthMm,
                heightMm = state.heightMm,
                isCircle = state.isCircle,
                zoom = state.zoom,
                onSelect = vm::select,
                onMove = vm::moveElement,
                onResize = vm::resizeElement,
                onRotate = vm::rotateElementTo,
                onAutoGrowText = vm::autoGrowTextElement,
                dataRow = excelData.currentRow,
                onGestureStart = vm::commitGesture,
            )
        }
    }

    // The selection sheet is shown while an import is pending. Confirm goes to
    // commitExcelSelection, and dismiss clears the pending import.
    pendingImport?.let { ExcelSelectionSheet(it, vm::commitExcelSelection, vm::clearPendingImport) }
    // The dialog is closed first, then saveDraft runs in the screen's coroutine scope.
    if (showSave) {
        SaveDraftDialog(
            initialName = vm.currentDraftName ?: "",
            onConfirm = { name -> showSave = false; scope.launch { vm.saveDraft(name) } },
            onDismiss = { showSave = false },
        )
    }
    // Discard calls onBack directly, skipping the unsaved-changes check that leave performs.
    if (askDiscard) {
        AlertDialog(
            onDismissRequest = { askDiscard = false },
            title = { Text(stringResource(R.string.pb_ed_unsaved_title)) },
            text = { Text(stringResource(R.string.pb_ed_unsaved_desc)) },
            confirmButton = { TextButton(onClick = { askDiscard = false; onBack() }) { Text(stringResource(R.string.pb_ed_discard)) } },
            dismissButton = { TextButton(onClick = { askDiscard = false }) { Text(stringResource(R.string.pb_cancel)) } },
        )
    }
    // sw and sh are the printer's width and height, shown beside the canvas size in the dialog
    // text.
    mismatch?.let { (sw, sh) ->
        // The canvas and the printer settings disagree: copy one size into the other, then print.
        val apply = { toSettings: Boolean ->
            mismatch = null
            scope.launch {
                if (toSettings) vm.applyCanvasSizeToSettings() else vm.applySettingsSizeToCanvas()
                vm.printNow()
            }
        }
        // Confirm copies the canvas size into the printer settings, and dismiss copies the
        // settings into the canvas. Either way, printNow runs in the same coroutine after the copy
        // call.
        AlertDialog(
            onDismissRequest = { mismatch = null },
            title = { Text(stringResource(R.string.pb_ed_mismatch_title)) },
            text = { Text(stringResource(R.string.pb_ed_mismatch_desc, state.widthMm.toInt(), state.heightMm.toInt(), sw, sh)) },
            confirmButton = { TextButton(onClick = { apply(true) }) { Text(stringResource(R.string.pb_ed_update_settings)) } },
            dismissButton = { TextButton(onClick = { apply(false) }) { Text(stringResource(R.string.pb_ed_use_settings)) } },
        )
    }

    // The sheet is composed on every pass and follows printStatus. Retry prints again, and dismiss
    // returns the status to idle.
    PrintStatusBottomSheet(
        status = printStatus,
        onDismiss = { printModel.setIdle() },
        onCancel = {},
        onRetry = vm::printNow,
    )
}
