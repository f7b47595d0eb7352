/*
 * Keeps the label editor's canvas as one immutable EditorState in a StateFlow, and turns user
 * edits, spreadsheet bindings and print requests into updates of it. Every change swaps in a copy
 * of the whole state. Discrete edits first push the previous state onto a bounded undo stack.
 * Continuous gestures update without snapshots and rely on commitGesture for one snapshot per
 * gesture. Sticker, table and border-preset data live in ExtendedElementStore, keyed by element
 * id, next to the element list. Printing reads the current state, reserves serial counters, cycles
 * through bound spreadsheet rows, renders bitmaps, converts them to TSPL and sends them through
 * the driver while reporting progress to PrintStatusController.
 */
package com.obvenex.app.ui.editor

import android.app.Application
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.obvenex.app.data.counters.SerialCounterDao
import com.obvenex.app.data.drafts.ElementJsonCodec
import com.obvenex.app.data.drafts.LabelDraftRepository
import com.obvenex.app.data.excel.DataRow
import com.obvenex.app.data.excel.ExcelRepository
import com.obvenex.app.data.excel.ParsedSpreadsheet
import com.obvenex.app.data.logging.AppLog
import com.obvenex.app.data.placeholder.PlaceholderEngine
import com.obvenex.app.data.printer.PrinterRepository
import com.obvenex.app.data.printhistory.PrintHistoryRepository
import com.obvenex.app.data.settings.SettingsRepository
import com.obvenex.app.printer.PrintPipeline
import com.obvenex.app.printer.PrinterDriver
import com.obvenex.app.printer.render.LabelBitmapRenderer
import com.obvenex.app.ui.editor2.extended.ExtendedElementStore
import com.obvenex.app.ui.editor2.extended.StickerInfo
import com.obvenex.app.ui.model.BorderPreset
import com.obvenex.app.ui.model.TableElement
import com.obvenex.app.ui.print.PrintStatusController
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.UUID
import javax.inject.Inject
import kotlin.math.max
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import com.obvenex.app.ui.editor2.inspector.PrintScope

@HiltViewModel
class LabelEditorViewModel @Inject constructor(
    application: Application,
    private val driver: PrinterDriver,
    private val extendedStore: ExtendedElementStore,
    private val printStatus: PrintStatusController,
    private val printerRepo: PrinterRepository,
    private val draftRepo: LabelDraftRepository,
    private val historyRepo: PrintHistoryRepository,
    private val serialDao: SerialCounterDao,
    private val excelRepo: ExcelRepository,
    private val settingsRepo: SettingsRepository,
) : AndroidViewModel(application) {

    /**
     * Null means the canvas has never been saved or loaded; spreadsheet bindings and serial
     * counters then use the key "untitled" instead of this id.
     */
    var currentDraftId: Long? = null
        private set
    /** Compose state, so the editor's title shows a new name as soon as it is saved. */
    var currentDraftName: String? by mutableStateOf(null)
        private set

    /** Saved state snapshot for dirty-checking (unsaved changes prompt). */
    private var savedSnapshot: SaveSnapshot? = null

    /**
     * Holds only the fields the dirty check compares, so changing zoom, selection or copies never
     * counts as unsaved. Data-class equality compares the element lists element by element.
     */
    private data class SaveSnapshot(
        val elements: List<LabelElement>,
        val widthMm: Float,
        val heightMm: Float,
        val isCircle: Boolean,
    )

    /**
     * Every change assigns a new copy rather than mutating, so collectors of state always see a
     * distinct value.
     */
    private val _state = MutableStateFlow(EditorState())
    var lastInitedSession: Int = -1
    private var untitledCleared: kotlinx.coroutines.Job? = null
    /** Which bound rows a print uses; set from the spreadsheet binding screen. */
    var printScope: PrintScope = PrintScope.All

    val state: StateFlow<EditorState> = _state.asStateFlow()

    /**
     * Entries are whole EditorState values, so undo also restores the zoom, selection and copies
     * held at snapshot time.
     */
    private val undoStack = ArrayDeque<EditorState>()
    private val redoStack = ArrayDeque<EditorState>()
    /**
     * Once 50 snapshots exist, pushUndo drops the oldest, so at most 50 steps can be undone.
     */
    private val maxUndo = 50

    val canUndo: Boolean get() = undoStack.isNotEmpty()
    val canRedo: Boolean get() = redoStack.isNotEmpty()

    // ---- Editor operations ----

    fun addElement(kind: ElementKind) {
        // The when must cover every ElementKind, so adding a kind fails to compile until a branch
        // is added here.
        val el: LabelElement = when (kind) {
            ElementKind.Text -> LabelElement.Text()
            ElementKind.Barcode -> LabelElement.Barcode()
            ElementKind.QrCode -> LabelElement.QrCode()
            ElementKind.Image, ElementKind.Sticker, ElementKind.Table, ElementKind.Album ->
                LabelElement.Image() // stickers, tables & albums use image placeholder
            ElementKind.Line -> LabelElement.Line()
            ElementKind.Shape -> LabelElement.Shape()
            ElementKind.Border -> LabelElement.Border()
            ElementKind.Serial -> LabelElement.Serial()
            ElementKind.Date -> LabelElement.DateStamp()
        }
        // addExistingElement pushes the undo snapshot and selects the new element, so every kind
        // gets one undo step.
        addExistingElement(el)
    }

    /** Add an already-constructed element and select it. */
    fun addExistingElement(el: LabelElement) {
        // The snapshot is taken before the list grows, so undo returns to the canvas without the
        // new element.
        pushUndo()
        _state.value = _state.value.copy(
            elements = _state.value.elements + el,
            selectedId = el.id
        )
        AppLog.d("Editor", "Added ${el::class.java.simpleName} id=${el.id}")
    }

    // ---- Extended element helpers ----

    fun addSticker(info: StickerInfo) {
        // The image element is added first so its id exists; the sticker info is then stored under
        // that same id for the renderer to find.
        val img = LabelElement.Image()
        addExistingElement(img)
        extendedStore.setSticker(img.id, info)
    }

    /**
     * Example: on a 50×30 mm label with 3 rows, the region is 40 mm wide and 24 mm tall, then
     * capped at 30−10 = 20 mm.
     */
    fun addTable(rows: Int = 3, cols: Int = 3) {
        val w = _state.value.widthMm
        val h = _state.value.heightMm
        // Create a text placeholder element representing the table region
        val el = LabelElement.Text(
            xMm = 5f, yMm = 5f,
            widthMm = (w - 10f).coerceAtLeast(30f),
            heightMm = (rows * 8f).coerceAtMost(h - 10f),
            text = "",
            fontSizePt = 10
        )
        addExistingElement(el)
        // The table data is keyed by the placeholder's id, so deleting that element
        // (deleteSelected) also clears the table.
        extendedStore.setTable(el.id, TableElement(el.id, rows, cols))
    }

    fun updateTable(table: TableElement) {
        // Replaces any table stored under the same placeholder id; no undo snapshot is pushed
        // because the element list does not change.
        extendedStore.setTable(table.placeholderId, table)
    }

    fun setBorderPreset(elementId: String, preset: BorderPreset) {
        extendedStore.setBorderPreset(elementId, preset)
    }

    fun addBorder() {
        val w = _state.value.widthMm
        val h = _state.value.heightMm
        val bm = 1f
        // Insets the border 1 mm on every side: a 50×30 mm label gets a border at (1,1) sized
        // 48×28 mm, with at least 10 mm per side.
        addExistingElement(LabelElement.Border(
            xMm = bm, yMm = bm,
            widthMm = (w - 2 * bm).coerceAtLeast(10f),
            heightMm = (h - 2 * bm).coerceAtLeast(10f),
            strokeMm = 1f
        ))
    }

    /** Commit a single-element change, pushing an undo snapshot first. */
    fun updateElement(el: LabelElement) {
        // The snapshot is pushed even when no element has el.id, in which case the list keeps the
        // same contents.
        pushUndo()
        _state.value = _state.value.copy(
            elements = _state.value.elements.map { if (it.id == el.id) el else it }
        )
    }

    /**
     * Update an element WITHOUT pushing a new undo snapshot. Undo snapshots for
     * gestures are pushed separately via [commitGesture].
     */
    fun updateElementNoUndo(el: LabelElement) {
        // Used during drags and resizes so that each frame does not flood the undo stack.
        _state.value = _state.value.copy(
            elements = _state.value.elements.map { if (it.id == el.id) el else it }
        )
    }

    /** Push a single undo snapshot for a gesture (drag/resize/rotate). */
    fun commitGesture() {
        // Call once per gesture, at its start, so one undo returns to the pre-gesture layout.
        pushUndo()
    }

    /** Set the image source URI on an Image element. No-op for other types. */
    fun setImageUri(id: String, uri: String) {
        val el = _state.value.elements.firstOrNull { it.id == id } ?: return
        // Locked images and non-image elements are ignored without touching the undo stack;
        // otherwise exactly one snapshot is pushed.
        if (el is LabelElement.Image && !el.locked) {
            pushUndo()
            updateElementNoUndo(el.copy(uri = uri))
            AppLog.d("Editor", "Image uri set on element $id: $uri")
        }
    }

    fun deleteSelected() {
        // With nothing selected, nothing happens and no snapshot is pushed.
        val id = _state.value.selectedId ?: return
        pushUndo()
        _state.value = _state.value.copy(
            elements = _state.value.elements.filterNot { it.id == id },
            selectedId = null
        )
        // Drops sticker, table and border-preset data stored under the deleted id.
        extendedStore.removeAll(id)
    }

    fun duplicateSelected() {
        val el = selectedElement() ?: return
        // The copy gets a new random UUID and sits 2 mm right and down from the original, so it is
        // visible rather than stacked exactly on top.
        val dup = duplicateWithNewId(el)
        addExistingElement(dup)
    }

    fun toggleLockSelected() {
        val el = selectedElement() ?: return
        pushUndo()
        updateElementNoUndo(setLocked(el, !el.locked))
    }

    fun rotateSelected90() {
        val el = selectedElement() ?: return
        pushUndo()
        // Steps through 0, 90, 180 and 270; from 270 it wraps to (270+90) % 360 = 0.
        updateElementNoUndo(setRotation(el, (el.rotation + 90) % 360))
    }

    fun select(id: String?) {
        // Selection changes push no snapshot, and the id is not checked against the element list.
        _state.value = _state.value.copy(selectedId = id)
    }

    /** Append [suffix] to the currently-selected text element's content. */
    fun appendToSelectedText(suffix: String) {
        val state = _state.value
        val sel = state.selectedId ?: return
        // Only a Text element with the selected id changes; any other selection leaves every
        // element as it was.
        val updated = state.elements.map { e ->
            if (e.id == sel && e is LabelElement.Text) e.copy(text = e.text + suffix) else e
        }
        if (updated != state.elements) {
            pushUndo()
            _state.value = state.copy(elements = updated)
        }
    }

    /**
     * Returns null when nothing is selected or the selected id no longer matches any element.
     */
    fun selectedElement(): LabelElement? {
        val id = _state.value.selectedId ?: return null
        return _state.value.elements.find { it.id == id }
    }

    /** Move an element to (xMm,yMm). No undo snapshot — undo is committed via [commitGesture]. */
    fun moveElement(id: String, xMm: Float, yMm: Float) {
        val el = _state.value.elements.find { it.id == id } ?: return
        // Locked elements ignore moves. Negative or out-of-label coordinates are passed through
        // unchanged.
        if (el.locked) return
        updateElementNoUndo(moveTo(el, xMm, yMm))
    }

    /** Set explicit size + position. Negative coords allowed so elements can overhang the label. */
    fun resizeElement(id: String, xMm: Float, yMm: Float, widthMm: Float, heightMm: Float) {
        val el = _state.value.elements.find { it.id == id } ?: return
        if (el.locked) return
        // Width and height never drop below 2 mm, so a resize gesture cannot collapse an element
        // to nothing.
        val nw = widthMm.coerceAtLeast(2f)
        val nh = heightMm.coerceAtLeast(2f)
        val moved = moveTo(el, xMm, yMm)
        val resized = setSize(moved, nw, nh)
        updateElementNoUndo(resized)
    }

    /**
     * Auto-grow a Text element's bounding box so the glyphs are not clipped.
     * Only ever grows width/height — never shrinks (resizeElement handles shrinks).
     * Updates state directly WITHOUT pushing an undo snapshot.
     */
    fun autoGrowTextElement(id: String, newWidthMm: Float, newHeightMm: Float) {
        val el = _state.value.elements.find { it.id == id } ?: return
        if (el !is LabelElement.Text || el.locked) return
        // The minimums are applied to the requested size first, and max keeps the current size
        // whenever it is larger.
        val w = max(el.widthMm, newWidthMm.coerceAtLeast(5f))
        val h = max(el.heightMm, newHeightMm.coerceAtLeast(3f))
        // Changes under 0.5 mm are skipped to avoid constant state churn. Example: 20×5 asked to
        // grow to 20.3×4 stays put, while 22.3×4 becomes 22.3×5.
        if (kotlin.math.abs(el.widthMm - w) < 0.5f && kotlin.math.abs(el.heightMm - h) < 0.5f) return
        updateElementNoUndo(el.copy(widthMm = w, heightMm = h))
    }

    /** Rotate an element to an absolute angle (degrees). No undo snapshot. */
    fun rotateElementTo(id: String, degrees: Float) {
        val el = _state.value.elements.find { it.id == id } ?: return
        if (el.locked) return
        // Normalises any angle into [0, 360): −30 becomes 330 and 725 becomes 5. toInt then drops
        // the fraction, so 45.7 is stored as 45.
        val norm = ((degrees % 360) + 360) % 360
        updateElementNoUndo(setRotation(el, norm.toInt()))
    }

    /**
     * These four helpers copy the concrete subclass because each element type is its own data
     * class. A new LabelElement subclass needs a branch in each.
     */
    private fun moveTo(el: LabelElement, x: Float, y: Float): LabelElement = when (el) {
        is LabelElement.Text -> el.copy(xMm = x, yMm = y)
        is LabelElement.Barcode -> el.copy(xMm = x, yMm = y)
        is LabelElement.QrCode -> el.copy(xMm = x, yMm = y)
        is LabelElement.Image -> el.copy(xMm = x, yMm = y)
        is LabelElement.Line -> el.copy(xMm = x, yMm = y)
        is LabelElement.Shape -> el.copy(xMm = x, yMm = y)
        is LabelElement.Border -> el.copy(xMm = x, yMm = y)
        is LabelElement.Serial -> el.copy(xMm = x, yMm = y)
        is LabelElement.DateStamp -> el.copy(xMm = x, yMm = y)
    }

    private fun setSize(el: LabelElement, w: Float, h: Float): LabelElement = when (el) {
        is LabelElement.Text -> el.copy(widthMm = w, heightMm = h)
        is LabelElement.Barcode -> el.copy(widthMm = w, heightMm = h)
        is LabelElement.QrCode -> el.copy(widthMm = w, heightMm = h)
        is LabelElement.Image -> el.copy(widthMm = w, heightMm = h)
        is LabelElement.Line -> el.copy(widthMm = w, heightMm = h)
        is LabelElement.Shape -> el.copy(widthMm = w, heightMm = h)
        is LabelElement.Border -> el.copy(widthMm = w, heightMm = h)
        is LabelElement.Serial -> el.copy(widthMm = w, heightMm = h)
        is LabelElement.DateStamp -> el.copy(widthMm = w, heightMm = h)
    }

    private fun setLocked(el: LabelElement, v: Boolean): LabelElement = when (el) {
        is LabelElement.Text -> el.copy(locked = v)
        is LabelElement.Barcode -> el.copy(locked = v)
        is LabelElement.QrCode -> el.copy(locked = v)
        is LabelElement.Image -> el.copy(locked = v)
        is LabelElement.Line -> el.copy(locked = v)
        is LabelElement.Shape -> el.copy(locked = v)
        is LabelElement.Border -> el.copy(locked = v)
        is LabelElement.Serial -> el.copy(locked = v)
        is LabelElement.DateStamp -> el.copy(locked = v)
    }

    private fun setRotation(el: LabelElement, r: Int): LabelElement = when (el) {
        is LabelElement.Text -> el.copy(rotation = r)
        is LabelElement.Barcode -> el.copy(rotation = r)
        is LabelElement.QrCode -> el.copy(rotation = r)
        is LabelElement.Image -> el.copy(rotation = r)
        is LabelElement.Line -> el.copy(rotation = r)
        is LabelElement.Shape -> el.copy(rotation = r)
        is LabelElement.Border -> el.copy(rotation = r)
        is LabelElement.Serial -> el.copy(rotation = r)
        is LabelElement.DateStamp -> el.copy(rotation = r)
    }

    private fun duplicateWithNewId(el: LabelElement): LabelElement {
        val nid = UUID.randomUUID().toString()
        // The 2 mm offset applies only to the duplicate's position; all other fields, including
        // locked, come from the original.
        val dx = el.xMm + 2f; val dy = el.yMm + 2f
        return when (el) {
            is LabelElement.Text -> el.copy(id = nid, xMm = dx, yMm = dy)
            is LabelElement.Barcode -> el.copy(id = nid, xMm = dx, yMm = dy)
            is LabelElement.QrCode -> el.copy(id = nid, xMm = dx, yMm = dy)
            is LabelElement.Image -> el.copy(id = nid, xMm = dx, yMm = dy)
            is LabelElement.Line -> el.copy(id = nid, xMm = dx, yMm = dy)
            is LabelElement.Shape -> el.copy(id = nid, xMm = dx, yMm = dy)
            is LabelElement.Border -> el.copy(id = nid, xMm = dx, yMm = dy)
            is LabelElement.Serial -> el.copy(id = nid, xMm = dx, yMm = dy)
            is LabelElement.DateStamp -> el.copy(id = nid, xMm = dx, yMm = dy)
        }
    }

    fun alignSelected(direction: AlignDirection) {
        val el = selectedElement() ?: return
        if (el.locked) return
        val lw = _state.value.widthMm
        val lh = _state.value.heightMm
        // Bounding-box accounts for rotation so rotated elements align correctly.
        val rad = Math.toRadians((((el.rotation % 360) + 360) % 360).toDouble())
        // Absolute cos and sin give the size of the axis-aligned box around the rotated rectangle.
        val cosA = kotlin.math.abs(kotlin.math.cos(rad)).toFloat()
        val sinA = kotlin.math.abs(kotlin.math.sin(rad)).toFloat()
        val bboxW = el.widthMm * cosA + el.heightMm * sinA
        // Example: a 20×10 element at 90° has cos 0 and sin 1, so its visual box is 10 wide and 20
        // tall.
        val bboxH = el.widthMm * sinA + el.heightMm * cosA
        // Element occupies xMm..xMm+widthMm pre-rotation; rotation is about centre, so visual
        // bbox offsets from xMm by (width/2 - bboxW/2) horizontally.
        val hOff = (el.widthMm / 2f) - (bboxW / 2f)
        // Continuing the example: hOff = 10 − 5 = 5 and vOff = 5 − 10 = −5, the distances between
        // the stored corner and the visual box's corner.
        val vOff = (el.heightMm / 2f) - (bboxH / 2f)
        val updated = when (direction) {
            // Left puts the visual box's left edge at 0; in the example xMm becomes −5, so the
            // centre sits at 5 and the box spans 0..10.
            AlignDirection.Left -> moveTo(el, -hOff, el.yMm)
            // On a 50 mm-wide label the example gets xMm = 50 − 10 − 5 = 35: centre 45, box
            // 40..50.
            AlignDirection.Right -> moveTo(el, lw - bboxW - hOff, el.yMm)
            AlignDirection.HCenter -> moveTo(el, (lw - bboxW) / 2f - hOff, el.yMm)
            AlignDirection.Top -> moveTo(el, el.xMm, -vOff)
            AlignDirection.Bottom -> moveTo(el, el.xMm, lh - bboxH - vOff)
            AlignDirection.VCenter -> moveTo(el, el.xMm, (lh - bboxH) / 2f - vOff)
            // Nudges step 0.5 mm but are clamped so the visual box never crosses the label edge in
            // the nudge direction.
            AlignDirection.NudgeLeft -> moveTo(el, (el.xMm - 0.5f).coerceAtLeast(-hOff), el.yMm)
            AlignDirection.NudgeRight -> moveTo(el, (el.xMm + 0.5f).coerceAtMost(lw - bboxW - hOff), el.yMm)
            AlignDirection.NudgeUp -> moveTo(el, el.xMm, (el.yMm - 0.5f).coerceAtLeast(-vOff))
            AlignDirection.NudgeDown -> moveTo(el, el.xMm, (el.yMm + 0.5f).coerceAtMost(lh - bboxH - vOff))
        }
        // updateElement pushes exactly one undo snapshot per align or nudge.
        updateElement(updated)
    }

    fun undo() {
        // With an empty undo stack nothing happens. Otherwise the current state moves to redo
        // before the previous state is restored.
        val prev = undoStack.removeLastOrNull() ?: return
        redoStack.addLast(_state.value)
        _state.value = prev
    }

    fun redo() {
        val next = redoStack.removeLastOrNull() ?: return
        // Mirrors undo. Redo history survives only until the next pushUndo, which clears it.
        undoStack.addLast(_state.value)
        _state.value = next
    }

    private fun pushUndo() {
        undoStack.addLast(_state.value)
        // removeFirst drops the oldest snapshot, so the most recent 50 survive.
        if (undoStack.size > maxUndo) undoStack.removeFirst()
        // Any new edit invalidates the redo branch.
        redoStack.clear()
    }

    /**
     * Zoom steps by a factor of 1.25 and stays in [0.25, 5]: from 4.5 zoom-in gives 5 rather than
     * 5.625, and from 0.3 zoom-out gives 0.25.
     */
    fun zoomIn() { _state.value = _state.value.copy(zoom = (_state.value.zoom * 1.25f).coerceAtMost(5f)) }
    fun zoomOut() { _state.value = _state.value.copy(zoom = (_state.value.zoom / 1.25f).coerceAtLeast(0.25f)) }

    /**
     * Multiply the current base zoom by [factor], clamped to [0.25, 5].
     * Non-positive factors are ignored.
     */
    fun multiplyZoom(factor: Float) {
        // A factor of 0 or below would make zoom zero or negative, so it is dropped before the
        // clamp.
        if (factor <= 0f) return
        _state.value = _state.value.copy(zoom = (_state.value.zoom * factor).coerceIn(0.25f, 5f))
    }

    /**
     * Print flow: render the canvas to a bitmap at the label size in mm, build the job in the
     * print language of the settings (PrintPipeline.encodeBitmap), connect to the selected printer and send.
     *
     * When the canvas has Serial elements or a linked spreadsheet has rows, one label
     * is rendered per copy (cycling through rows if copies > rows) and serial counters
     * advance across labels. Otherwise a single bitmap is printed [EditorState.copies] times.
     * Placeholders in text/barcode/QR data and serial prefixes are substituted from the
     * current spreadsheet row.
     * Status updates flow into [printStatus] for UI observation.
     */
    fun printNow() {
        // Runs in viewModelScope, so the job is cancelled when the ViewModel is cleared. s is read
        // once, so later edits do not affect this print.
        viewModelScope.launch {
            printStatus.setPreparing()
            try {
                val s = _state.value
                val baseSettings = settingsRepo.settingsFlow.first()
                // The print job uses the canvas size truncated to whole millimetres: a 50.8 mm
                // canvas prints as 50 mm.
                val dotsPerMm = baseSettings.dotsPerMm
                // Print at the canvas size so the output matches the editor preview.
                val settings = baseSettings.copy(
                    labelWidthMm = s.widthMm.toInt(),
                    labelHeightMm = s.heightMm.toInt(),
                )

                printStatus.setConnecting()
                // Without a stored printer address, the print stops with an error status and
                // nothing is sent.
                val mac = printerRepo.currentMac()
                if (mac.isNullOrBlank()) {
                    printStatus.setError("No printer selected. Open Settings.")
                    return@launch
                }
                // An existing connection is reused only when it points to the selected printer;
                // otherwise a new connection is opened.
                if (!driver.isConnected || driver.connectedAddress != mac) {
                    if (!driver.connect(mac)) {
                        printStatus.setError("Connection to printer failed")
                        return@launch
                    }
                }

                // Decide print mode: per-copy rendering vs a single bitmap × copies.
                val dkey = currentDraftId?.toString() ?: "untitled"
                // Barcodes whose isSerial is true count as serial elements, alongside Serial
                // elements.
                val serialEls = s.elements.filter { it is LabelElement.Serial || (it is LabelElement.Barcode && it.isSerial) }
                val hasSerial = serialEls.isNotEmpty()
                // A failed binding lookup is treated as no binding, so printing falls back to the
                // non-spreadsheet paths.
                val binding = runCatching { excelRepo.getBinding(dkey) }.getOrNull()
                val parsedRows: List<DataRow> = if (binding != null) {
                    runCatching {
                        val all = excelRepo.parseAgain(dkey)?.rows ?: emptyList()
                        val sel = _excelData.value.selectedRows
                        // selectedRows holds indices into the full parse; indices past the end are
                        // dropped by getOrNull. An empty selection means every row.
                        val chosen = if (sel.isNotEmpty()) sel.mapNotNull { i -> all.getOrNull(i) } else all
                        // The binding screen's scope: every chosen row, the preview row only, or
                        // the chosen rows from the preview row on.
                        when (printScope) {
                            PrintScope.All -> chosen
                            PrintScope.ThisRow -> listOfNotNull(chosen.getOrNull(_excelData.value.previewRow))
                            PrintScope.Range -> chosen.drop(_excelData.value.previewRow)
                        }
                    }.getOrNull() ?: emptyList()
                } else emptyList()
                val hasRows = parsedRows.isNotEmpty()
                // One label per row in scope, each printed [EditorState.copies] times.
                val labels = if (hasRows) parsedRows.size * s.copies else s.copies

                // Fallback path (no serials, no bound rows): single bitmap × copies.
                if (!hasSerial && !hasRows) {
                    // With no serials and no rows, one bitmap is rendered and the printer repeats
                    // it.
                    val bmp = LabelBitmapRenderer.render(
                        getApplication(), s.elements, s.widthMm, s.heightMm, dotsPerMm, extendedStore
                    )
                    // The copy count goes into the job itself, so a single send prints every
                    // copy.
                    val job = PrintPipeline.encodeBitmap(bmp, settings, s.copies, false)
                    printStatus.setSending(0f)
                    if (!driver.send(job)) {
                        printStatus.setError("Failed to send the label")
                        return@launch
                    }
                    printStatus.setSending(1f)
                } else {
                    // Reserve labels × step counter values for each serial element.
                    val countersAdvanced = mutableMapOf<String, Int>()  // element id -> starting value
                    // Serial elements advance by their own step, serial barcodes by 1.
                    val serialStepOverride = mutableMapOf<String, Int>() // element id -> step
                    serialEls.forEach { e ->
                        val (startVal, step) = when (e) {
                            is LabelElement.Serial -> e.current to e.step
                            is LabelElement.Barcode -> e.serialStart to 1
                            else -> 1 to 1
                        }
                        // Reserves copies × step counter values in one call; the returned value is
                        // the first copy's counter. Example: 5 copies at step 2 reserve 10 values.
                        val startCounter = serialDao.advanceAndGet(dkey, e.id, startVal, labels * step)
                        countersAdvanced[e.id] = startCounter
                        serialStepOverride[e.id] = step
                    }
                    // Rows start at the row shown in the preview. Afterwards the preview moves
                    // past the printed rows: with 10 rows, previewRow 8 and 3 copies it becomes
                    // (8+3) % 10 = 1.
                    val previewStart = if (printScope == PrintScope.All) _excelData.value.previewRow else 0
                    if (hasRows) {
                        val total = _excelData.value.effectiveRows.size
                        if (total > 0) _excelData.value = _excelData.value.copy(previewRow = (_excelData.value.previewRow + labels) % total)
                    }
                    for (copyIndex in 0 until labels) {
                        // Copies cycle through the selected rows. With 2 rows starting at preview
                        // row 0, copies use rows 0, 1, 0, 1, …
                        val rowIdx = if (hasRows) ((previewStart + copyIndex) % parsedRows.size) else null
                        val row: DataRow? = rowIdx?.let { parsedRows[it] }
                        val els = s.elements.map { e -> applyPerCopyTransforms(e, copyIndex, countersAdvanced, serialStepOverride, row) }
                        val bmp = LabelBitmapRenderer.render(
                            getApplication(), els, s.widthMm, s.heightMm, dotsPerMm, extendedStore
                        )
                        // Each copy has its own data, so each gets its own one-copy job and send;
                        // progress rises by 1/copies per label.
                        val job = PrintPipeline.encodeBitmap(bmp, settings, 1, false)
                        printStatus.setSending((copyIndex + 1).toFloat() / labels)
                        if (!driver.send(job)) {
                            printStatus.setError("Failed to send label ${copyIndex + 1}")
                            return@launch
                        }
                    }
                }

                // Any exception thrown earlier skips to the catch, so success is reported only
                // after every send returned.
                printStatus.setSuccess("$labels label(s) sent")
                val draftName = currentDraftName ?: "Untitled"
                // History recording is wrapped so that a failure there cannot turn a completed
                // print into an error status.
                runCatching {
                    historyRepo.record(
                        name = draftName,
                        widthMm = s.widthMm,
                        heightMm = s.heightMm,
                        isCircle = s.isCircle,
                        copies = s.copies,
                        elementsJson = ElementJsonCodec.encode(s.elements),
                        status = "sent",
                    )
                }
            } catch (t: Throwable) {
                // All failures, including driver and rendering exceptions, end as an error status
                // carrying the throwable.
                printStatus.setError(t.message ?: "Print failed", t)
            }
        }
    }

    /**
     * Per-copy transform hook: substitute serial counters and spreadsheet
     * placeholders for a single copy.
     */
    private fun applyPerCopyTransforms(
        el: LabelElement,
        copyIndex: Int,
        countersAdvanced: Map<String, Int>,
        stepOverride: Map<String, Int>,
        row: DataRow?,
    ): LabelElement {
        var out: LabelElement = el
        if (el is LabelElement.Serial) {
            // Falls back to the element's own value when no counter was reserved. Example: start
            // 100, step 5, copy 3 gives current 115.
            val start = countersAdvanced[el.id] ?: el.current
            val step = stepOverride[el.id] ?: el.step
            out = el.copy(current = start + copyIndex * step)
        } else if (el is LabelElement.Barcode) {
            if (el.isSerial) {
                val start = countersAdvanced[el.id] ?: el.serialStart
                // Serial barcodes step by 1 and the padded number is appended to the existing
                // data. Example: start 7, padding 4, copy 2 appends "0009".
                val next = start + copyIndex
                val padded = next.toString().padStart(el.serialPadding, '0')
                out = el.copy(data = el.data + padded)
            }
        }
        // Placeholders are substituted after the serial changes, so a serial barcode's appended
        // digits pass through substitution as well.
        if (row != null) {
            out = when (val cur = out) {
                is LabelElement.Text -> cur.copy(text = PlaceholderEngine.substitute(cur.text, row))
                is LabelElement.Barcode -> cur.copy(data = PlaceholderEngine.substitute(cur.data, row))
                is LabelElement.QrCode -> cur.copy(data = PlaceholderEngine.substitute(cur.data, row))
                is LabelElement.Serial -> cur.copy(prefix = PlaceholderEngine.substitute(cur.prefix, row))
                else -> cur
            }
        }
        return out
    }

    fun setLabelSize(widthMm: Float, heightMm: Float, isCircle: Boolean = false) {
        // Changes only the canvas size; element positions are left as they are and no undo
        // snapshot is pushed.
        _state.value = _state.value.copy(widthMm = widthMm, heightMm = heightMm, isCircle = isCircle)
    }

    /** Switch the canvas to a fresh label of the given size, holding only [seedElements]. */
    fun resetForNewLabel(widthMm: Float, heightMm: Float, isCircle: Boolean, seedElements: List<LabelElement> = emptyList()) {
        // The draft id is cleared first, so later saves create a new draft instead of overwriting
        // the previous one.
        currentDraftId = null
        currentDraftName = null
        savedSnapshot = null
        // Undo history belongs to the old label, so both stacks are emptied rather than allowing
        // undo back into it.
        undoStack.clear()
        redoStack.clear()
        _state.value = EditorState(
            elements = seedElements,
            widthMm = widthMm,
            heightMm = heightMm,
            isCircle = isCircle,
        )
        // Wipe the bound spreadsheet too — a new label starts fresh.
        _excelData.value = ExcelDataState()
        // Clearing runs asynchronously and ignores failures; it always targets the "untitled" key
        // because the draft id was just cleared.
        untitledCleared = viewModelScope.launch { runCatching { excelRepo.clearBinding("untitled") } }
    }

    /**
     * Returns the size stored in settings, not the canvas size; the two can differ until one of
     * the apply methods copies one into the other.
     */
    suspend fun getPrinterLabelSize(): Pair<Int, Int> {
        val s = settingsRepo.settingsFlow.first()
        return s.labelWidthMm to s.labelHeightMm
    }

    /** One-way set: persist current editor canvas size to printer settings. */
    suspend fun applyCanvasSizeToSettings() {
        val s = _state.value
        // The canvas size is truncated to whole millimetres when stored.
        settingsRepo.setLabelSize(s.widthMm.toInt(), s.heightMm.toInt())
    }

    /** One-way set: read printer settings and apply size to editor canvas. */
    suspend fun applySettingsSizeToCanvas() {
        val (w, h) = getPrinterLabelSize()
        // Replaces only the canvas size, with no undo snapshot.
        _state.value = _state.value.copy(widthMm = w.toFloat(), heightMm = h.toFloat())
    }

    /**
     * Copies stay in 1..999: 0 becomes 1 and 1500 becomes 999.
     */
    fun setCopies(n: Int) { _state.value = _state.value.copy(copies = n.coerceIn(1, 999)) }

    // ---- Drafts ----

    /** Persist current canvas as a draft. Returns the draft id. */
    suspend fun saveDraft(name: String): Long {
        val s = _state.value
        // Passing the current id overwrites that draft; a null id lets the repository create a new
        // one, whose id is then kept.
        val id = draftRepo.save(
            existingId = currentDraftId,
            name = name,
            widthMm = s.widthMm,
            heightMm = s.heightMm,
            isCircle = s.isCircle,
            elements = s.elements,
        )
        // A label saved for the first time takes its spreadsheet along from the "untitled" key.
        if (currentDraftId == null) excelRepo.getBinding("untitled")?.let { excelRepo.importFile(id.toString(), Uri.parse(it.fileUri)) }
        currentDraftId = id
        // The title shows the name the label is listed under (a blank name keeps the earlier one, or "Untitled").
        currentDraftName = draftRepo.load(id)?.name ?: name
        // After a save the current state becomes the clean baseline for hasUnsavedChanges.
        savedSnapshot = currentSnapshot()
        return id
    }

    /** Load a draft into the canvas. Returns false if not found. */
    suspend fun loadDraft(draftId: Long): Boolean {
        val draft = draftRepo.load(draftId) ?: return false
        currentDraftId = draft.id
        currentDraftName = draft.name
        // A fresh EditorState replaces everything, so zoom, copies and selection go back to their
        // defaults. The undo stacks belong to the previous label and are emptied.
        undoStack.clear()
        redoStack.clear()
        _state.value = EditorState(
            elements = draft.elements,
            widthMm = draft.widthMm,
            heightMm = draft.heightMm,
            isCircle = draft.isCircle,
        )
        // The loaded state becomes the baseline, so a just-loaded draft is not reported as dirty.
        savedSnapshot = currentSnapshot()
        return true
    }

    // ---- Unsaved-changes dirty check ----

    private fun currentSnapshot(): SaveSnapshot {
        val s = _state.value
        return SaveSnapshot(
            elements = s.elements,
            widthMm = s.widthMm,
            heightMm = s.heightMm,
            isCircle = s.isCircle,
        )
    }

    /**
     * Returns false if:
     * - We have never saved (savedSnapshot is null AND elements are empty), OR
     * - The current state exactly equals the last saved/loaded snapshot.
     * Returns true if any element, label size or circle flag has changed since the last save.
     */
    fun hasUnsavedChanges(): Boolean {
        // With no baseline, the canvas counts as dirty exactly when it holds at least one element.
        val saved = savedSnapshot ?: run {
            // Never saved — treat as dirty if there is anything on the canvas
            return _state.value.elements.isNotEmpty()
        }
        // A difference in elements, size or the circle flag counts as dirty, even if an edit was
        // later undone back to an equal state.
        return currentSnapshot() != saved
    }

    // ---- Spreadsheet integration ----

    private val _excelData = MutableStateFlow(ExcelDataState())
    /**
     * Holds the parsed columns and rows, the preview row and the user's column and row choices for
     * the current draft.
     */
    val excelData: StateFlow<ExcelDataState> = _excelData.asStateFlow()

    /** Pending import awaiting selection sheet input. */
    private val _pendingImport = MutableStateFlow<ParsedSpreadsheet?>(null)
    /**
     * Non-null while a parsed file waits for the selection sheet; commitExcelSelection consumes it
     * and clears it.
     */
    val pendingImport: StateFlow<ParsedSpreadsheet?> = _pendingImport.asStateFlow()
    private var pendingImportUri: Uri? = null

    /** Reload the linked spreadsheet for the current draft (if any). */
    fun loadExcelData() {
        viewModelScope.launch {
            // An unsaved canvas has no draft id; its binding is stored under "untitled", as printing reads it.
            val dkey = currentDraftId?.toString() ?: "untitled"

            val binding = runCatching { excelRepo.getBinding(dkey) }.getOrNull()
            if (binding == null) {
                _excelData.value = ExcelDataState()
                return@launch
            }
            // A failed re-parse returns without touching the current data, so the previous rows
            // stay visible.
            val parsed = runCatching { excelRepo.parseAgain(dkey) }.getOrNull() ?: return@launch
            // The column and row choice is kept across a reload of the same binding.
            _excelData.value = _excelData.value.copy(
                columns = parsed.columns,
                rows = parsed.rows,
                previewRow = _excelData.value.previewRow.coerceIn(0, (parsed.rows.size - 1).coerceAtLeast(0)),
                fileName = binding.fileName,
            )
        }
    }

    fun setExcelPreviewRow(row: Int) {
        // With no rows the call is ignored; otherwise the row is clamped, so 99 becomes 9 when
        // there are 10 rows.
        val total = _excelData.value.effectiveRows.size
        if (total == 0) return
        _excelData.value = _excelData.value.copy(previewRow = row.coerceIn(0, total - 1))
    }

    /**
     * Parse an Excel URI and stash the result as a pending import for the
     * column/row selection sheet. A failed import leaves no pending import.
     */
    fun parseExcelForSelection(uri: Uri) {
        // The uri is recorded before the asynchronous import starts and is cleared again by
        // clearPendingImport or commitExcelSelection.
        pendingImportUri = uri
        viewModelScope.launch {
            val dkey = currentDraftId?.toString() ?: "untitled"
            // A new label's clearing of the "untitled" binding must not land after this import.
            untitledCleared?.join()
            val parsed = runCatching {
                // importFile stores the file under the draft key. Any non-Success result or
                // exception leaves pendingImport null.
                val r = excelRepo.importFile(dkey, uri)
                if (r is ExcelRepository.ImportResult.Success) r.parsed else null
            }.getOrNull()
            _pendingImport.value = parsed
        }
    }

    /** Cancel a pending import — clears the holding state. */
    fun clearPendingImport() {
        // Discards the parsed result without changing the current spreadsheet data or the canvas.
        _pendingImport.value = null
        pendingImportUri = null
    }

    /**
     * Commit the user's column/row selection: store picks in [_excelData], add
     * a placeholder text element on the canvas, and reload the parsed rows.
     */
    fun commitExcelSelection(selectedColumns: List<String>, selectedRowIndices: List<Int>) {
        // Without a pending import there is nothing to commit.
        val parsed = _pendingImport.value ?: return
        viewModelScope.launch {
            // Store the full parsed set so the preview works regardless of selection.
            val fileName = _excelData.value.fileName?.takeIf { it.isNotBlank() } ?: "data"
            _excelData.value = ExcelDataState(
                columns = parsed.columns,
                rows = parsed.rows,
                previewRow = 0,
                fileName = fileName,
                selectedColumns = selectedColumns,
                selectedRows = selectedRowIndices,
            )

            // Drop a Text placeholder on the canvas — one row per selected column.
            val placeholderText = selectedColumns.joinToString("\n") { "{$it}" }
            val s = _state.value
            // Example: 3 columns give 5·3 + 4 = 19 mm of height, capped at the label height minus
            // 10 mm.
            val heightMm = (5f * selectedColumns.size + 4f).coerceAtMost(s.heightMm - 10f)
            val textWidth = (s.widthMm - 10f).coerceAtLeast(20f)
            val el = LabelElement.Text(
                xMm = 5f, yMm = 5f,
                widthMm = textWidth,
                heightMm = heightMm,
                text = placeholderText,
                fontSizePt = 10,
            )
            // The element is added directly instead of through addExistingElement; the snapshot is
            // pushed first, so undo removes it.
            pushUndo()
            _state.value = s.copy(elements = s.elements + el, selectedId = el.id)

            // Reload spreadsheet rows for preview.
            loadExcelData()
            // Re-apply the column/row selection.
            _excelData.value = _excelData.value.copy(
                selectedColumns = selectedColumns,
                selectedRows = selectedRowIndices,
            )
            // Clearing the pending import closes the selection flow.
            _pendingImport.value = null
            pendingImportUri = null
        }
    }

    /** Parse [uri] for the column/row selection flow. */
    fun importExcelAndCreateBlock(uri: Uri) {
        // Only parses the file; the placeholder block is created when commitExcelSelection runs.
        parseExcelForSelection(uri)
    }
}
