/*
 * Provides a full-screen Compose editor that keeps a working copy of a TableElement and returns it
 * through onSave when the user leaves. The copy, the set of selected (row, col) pairs and the cell
 * open in the dialog are three state holders owned by TableCellEditorScreen. Its bars, grid and
 * dialog read these holders and write back to them, either directly or through action objects
 * built from them. A non-empty selection is the only thing that switches the screen into selection
 * mode, and clearing it switches back. TableGrid lays cells out by absolute offsets and maps drag
 * positions back to cells, while changeSize resizes the grid and re-encodes its row-major cell
 * indices.
 */
package com.obvenex.app.ui.editor2.inspector

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CallMerge
import androidx.compose.material.icons.filled.CallSplit
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.FormatColorFill
import androidx.compose.material.icons.outlined.HideImage
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.BorderStroke

import com.obvenex.app.ui.model.TableElement
import com.obvenex.app.ui.theme.brandOrange
import com.obvenex.app.ui.theme.brandSlate
import com.obvenex.app.ui.theme.canvasGrey
import com.obvenex.app.ui.theme.fieldGrey
import com.obvenex.app.ui.theme.statusRed
import com.obvenex.app.ui.theme.strokeGrey
import com.obvenex.app.ui.theme.surfaceWhite
import com.obvenex.app.ui.theme.textPrimary
import com.obvenex.app.ui.theme.textTertiary

/**
 * Full-screen cell editor for a Table element.
 *  - Default mode: tap a cell to edit its text in a dialog over the
 *    grid; long-press to enter selection mode; toolbar buttons for
 *    add/remove rows and cols.
 *  - Selection mode (entered by long-press): orange header, dark
 *    bottom action bar with Merge / Unmerge / Erase / Fill / Delete.
 *  - Leaving the screen saves via [onSave] and closes via [onBack].
 */
@Composable
fun TableCellEditorScreen(
    initialTable: TableElement,
    onSave: (TableElement) -> Unit,
    onBack: () -> Unit,
) {
    // Keyed on placeholderId, so a new initialTable with the same id keeps the local edits, while
    // a different id discards them and starts from the new table.
    val tableState = remember(initialTable.placeholderId) { mutableStateOf(initialTable) }
    var table by tableState
    // Holds zero-based (row, col) pairs; a Set means a cell dragged over twice is counted once in
    // the header.
    val selectionState = remember { mutableStateOf<Set<Pair<Int, Int>>>(emptySet()) }
    var selection by selectionState
    // Null means no dialog is open; otherwise it holds the cell whose text the dialog edits.
    val editingCellState = remember { mutableStateOf<Pair<Int, Int>?>(null) }
    var editingCell by editingCellState
    // Selection mode has no flag of its own, so any code that empties the selection also leaves
    // the mode.
    val isSelecting = selection.isNotEmpty()

    // Back unwinds one layer at a time: an open dialog closes first, then the selection clears,
    // and only then is the table saved and the screen left.
    BackHandler {
        when {
            editingCell != null -> editingCell = null
            isSelecting -> selection = emptySet()
            else -> {
                // onSave runs before onBack, so the edited copy is handed over before the screen
                // closes; the header's back arrow does the same.
                onSave(table)
                onBack()
            }
        }
    }

    Scaffold(
        containerColor = canvasGrey,
        topBar = {
            if (isSelecting) {
                SelectionHeader(
                    count = selection.size,
                    onCancel = { selection = emptySet() },
                )
            } else {
                DefaultHeader(onBack = { onSave(table); onBack() })
            }
        },
        bottomBar = {
            if (isSelecting) {
                // The action objects get the state holders rather than values, so each can read
                // and replace the current table and selection when its button is pressed.
                SelectionActionBar(
                    canMerge = TableCellEditing.isRectangularSelection(selection),
                    onMerge = MergeCellsAction(tableState, selectionState),
                    onUnmerge = UnmergeCellsAction(tableState, selectionState),
                    onErase = EraseCellsAction(tableState, selectionState),
                    onFill = FillToggleAction(tableState, selectionState),
                    onDelete = ClearTextAction(tableState, selectionState),
                )
            } else {
                // Row and column limits are read from the current table on each recomposition, so
                // the buttons re-enable as soon as the size changes.
                DefaultActionBar(
                    table = table,
                    onAddRow = AddRowAction(tableState),
                    onRemoveRow = RemoveRowAction(tableState),
                    onAddCol = AddColumnAction(tableState),
                    onRemoveCol = RemoveColumnAction(tableState),
                )
            }
        },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
                .padding(12.dp),
        ) {
            // The hint is hidden in selection mode, which gives the grid the freed height through
            // its weight.
            if (!isSelecting) {
                InfoBar(table)
                Spacer(Modifier.height(12.dp))
            }
            TableGrid(
                table = table,
                selection = selection,
                modifier = Modifier.weight(1f),
                // In selection mode a tap toggles the cell; otherwise it opens the cell's dialog.
                onCellTap = CellClickAction(isSelecting, selectionState, editingCellState),
                // A long press starts a selection with that cell.
                onCellLongPress = SelectSingleCellAction(selectionState),
                onCellDragOver = { row, col ->
                    if (selection.isNotEmpty()) {
                        // Cells are only ever added here, so dragging back over a cell does not
                        // deselect it.
                        selection = selection + (row to col)
                    }
                },
            )
        }
    }

    // Labels are one-based for display: cell (0, 2) is shown as R1 and C3.
    editingCell?.let { (row, col) ->
        CellEditDialog(
            table.textOf(row, col),
            "R${row + 1}",
            "C${col + 1}",
            table.isBold,
            table.isItalic,
            table.textAlignment,
            table.fontSizePt,
            { newText, newBold, newItalic, newAlign, newSize ->
                val updatedTexts = table.cellTexts.toMutableList().also { texts ->
                    texts[table.cellIndex(row, col)] = newText
                }
                table = table.copy(
                    cellTexts = updatedTexts,
                    isBold = newBold,
                    isItalic = newItalic,
                    textAlignment = newAlign,
                    fontSizePt = newSize,
                )
                // Clearing editingCell after the copy closes the dialog with the new table already
                // in state.
                editingCell = null
            },
            { editingCell = null },
        )
    }
}

@Composable
private fun DefaultHeader(onBack: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth()
            .background(surfaceWhite)
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onBack) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
        }
        Text("Edit cells", color = textPrimary, style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Medium)
    }
}

/**
 * Pluralises the count: 1 gives "1 cell selected" and 3 gives "3 cells selected".
 */
@Composable
private fun SelectionHeader(count: Int, onCancel: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth()
            .background(brandOrange)
            .padding(horizontal = 12.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(
            "$count cell${if (count == 1) "" else "s"} selected",
            color = surfaceWhite,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Medium,
        )
        Text(
            "Cancel",
            color = surfaceWhite,
            modifier = Modifier.clickable(onClick = onCancel).padding(6.dp),
            style = MaterialTheme.typography.labelLarge,
        )
    }
}

@Composable
private fun InfoBar(table: TableElement) {
    Row(
        modifier = Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(surfaceWhite)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Icon(Icons.Outlined.Info,
            contentDescription = null,
            tint = textTertiary,
            modifier = Modifier.size(16.dp))
        Text(
            "Tap a cell to edit text · long-press to select",
            color = textTertiary,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/**
 * Lays the grid out inside a box that fills the given height, and routes taps, long presses and
 * drags back to the screen as zero-based row and column.
 */
@Composable
private fun TableGrid(
    table: TableElement,
    selection: Set<Pair<Int, Int>>,
    onCellTap: (row: Int, col: Int) -> Unit,
    onCellLongPress: (row: Int, col: Int) -> Unit,
    onCellDragOver: (row: Int, col: Int) -> Unit = { _, _ -> },
    modifier: Modifier = Modifier,
) {
    // Cells stretch to fill the available width and height.
    BoxWithConstraints(
        modifier = modifier.fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(surfaceWhite)
            .padding(4.dp)
            .pointerInput(table.rows, table.cols) {
                // Long-press then drag across cells to extend the selection.
                detectDragGesturesAfterLongPress(
                    onDragStart = { offset ->
                        val cellSize = (this.size.width.toFloat() / table.cols).coerceAtLeast(1f)
                        val rowSize = (this.size.height.toFloat() / table.rows).coerceAtLeast(1f)
                        val col = (offset.x / cellSize).toInt().coerceIn(0, table.cols - 1)
                        val row = (offset.y / rowSize).toInt().coerceIn(0, table.rows - 1)
                        onCellLongPress(row, col)
                    },
                    onDrag = { change, _ ->
                        // Re-derive the cell under the finger.
                        val cellSize = (this.size.width.toFloat() / table.cols).coerceAtLeast(1f)
                        val rowSize = (this.size.height.toFloat() / table.rows).coerceAtLeast(1f)
                        val col = (change.position.x / cellSize).toInt().coerceIn(0, table.cols - 1)
                        val row = (change.position.y / rowSize).toInt().coerceIn(0, table.rows - 1)
                        change.consume()
                        onCellDragOver(row, col)
                    },
                )
            },
    ) {
        // The divisor is at least 1, so a zero count cannot divide by zero: 300 dp wide with 3
        // columns gives 100 dp per column.
        val cellWidth = maxWidth / table.cols.coerceAtLeast(1)
        val cellHeight = maxHeight / table.rows.coerceAtLeast(1)

        // Cells are stacked by offset inside the box rather than in rows and columns: cell (1, 2)
        // sits at 200 dp across and one cell height down.
        for (r in 0 until table.rows) {
            for (c in 0 until table.cols) {
                // Only the first span that contains the cell is used, so the cell belongs to at
                // most one span.
                val span = table.mergedSpans.firstOrNull { it.contains(r, c) }
                val hidden = (span != null && !span.isOwner(r, c))
                // Cells covered by a span but not owning it are not drawn; the owner is drawn over
                // their area instead.
                if (hidden) continue
                val selected = (r to c) in selection
                // Erased and filled cells are stored as flat indices, so they are looked up
                // through cellIndex instead of by pair.
                val erased = table.cellIndex(r, c) in table.erasedCells
                val customFill = table.cellIndex(r, c) in table.filledCells
                val text = table.textOf(r, c)
                val isHeaderRow = r == 0
                // A span from column 1 to column 2 gives colSpan 2, so the owner cell is drawn 200
                // dp wide when cells are 100 dp.
                val colSpan = if (span != null) span.endCol - span.startCol + 1 else 1
                val rowSpan = if (span != null) span.endRow - span.startRow + 1 else 1
                TableCell(
                    text = text,
                    isHeader = isHeaderRow,
                    isSelected = selected,
                    isErased = erased,
                    isCustomFilled = customFill,
                    isBold = table.isBold,
                    isItalic = table.isItalic,
                    align = table.textAlignment,
                    modifier = Modifier
                        .offset(x = cellWidth * c, y = cellHeight * r)
                        .size(
                            width = cellWidth * colSpan,
                            height = cellHeight * rowSpan,
                        ),
                    onTap = { onCellTap(r, c) },
                    onLongPress = { onCellLongPress(r, c) },
                )
            }
        }
    }
}

/**
 * Draws one cell with its state colours and text style, and turns tap and long-press gestures into
 * the given callbacks.
 */
@Composable
private fun TableCell(
    text: String,
    isHeader: Boolean,
    isSelected: Boolean,
    isErased: Boolean,
    isCustomFilled: Boolean,
    isBold: Boolean,
    isItalic: Boolean,
    align: com.obvenex.app.ui.model.CellTextAlign,
    modifier: Modifier,
    onTap: () -> Unit,
    onLongPress: () -> Unit,
) {
    // The first match wins: selection highlight beats a custom fill, which beats header shading,
    // and erased cells stay white.
    val fill = when {
        isSelected -> brandOrange.copy(alpha = 0.3f)
        isCustomFilled -> fieldGrey
        isHeader -> fieldGrey
        isErased -> surfaceWhite
        else -> surfaceWhite
    }
    // Erased cells stay in place but show a faint border, which sets them apart from normal white
    // cells.
    val border = if (isErased) BorderStroke(0.5.dp, strokeGrey.copy(alpha = 0.3f))
    else BorderStroke(0.5.dp, strokeGrey)
    val textAlign = when (align) {
        com.obvenex.app.ui.model.CellTextAlign.Left -> androidx.compose.ui.Alignment.CenterStart
        com.obvenex.app.ui.model.CellTextAlign.Center -> androidx.compose.ui.Alignment.Center
        com.obvenex.app.ui.model.CellTextAlign.Right -> androidx.compose.ui.Alignment.CenterEnd
    }
    Box(
        modifier = modifier
            .padding(1.dp)
            .clip(RoundedCornerShape(2.dp))
            .background(fill)
            .border(border, RoundedCornerShape(2.dp))
            .pointerInput(text, isSelected) {
                // The gesture detector is restarted when the text or the selected state changes,
                // because those are its keys.
                detectTapGestures(onLongPress = { onLongPress() }, onTap = { onTap() })
            }
            .padding(horizontal = 4.dp),
        contentAlignment = textAlign,
    ) {
        // Blank or whitespace-only text shows a dash in the tertiary colour, so empty cells stay
        // visible and tappable.
        val display = text.ifBlank { "—" }
        val color = if (text.isBlank()) textTertiary else textPrimary
        val style = if (isHeader) MaterialTheme.typography.labelMedium
        else MaterialTheme.typography.bodySmall
        // Header cells are always bold, whatever the table's bold setting.
        val weight = if (isBold || isHeader) FontWeight.Bold else FontWeight.Normal
        Text(display, color = color, style = style, fontWeight = weight,
            fontStyle = if (isItalic) FontStyle.Italic else FontStyle.Normal)
    }
}

@Composable
private fun DefaultActionBar(
    table: TableElement,
    onAddRow: () -> Unit,
    onRemoveRow: () -> Unit,
    onAddCol: () -> Unit,
    onRemoveCol: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth()
            .background(surfaceWhite)
            .padding(8.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top,
    ) {
        // These limits match the clamping in changeSize: at most 20 rows and 10 columns, and at
        // least one of each.
        ToolbarButton("+ Row", onAddRow, enabled = table.rows < 20)
        ToolbarButton("+ Col", onAddCol, enabled = table.cols < 10)
        ToolbarButton("− Row", onRemoveRow, enabled = table.rows > 1)
        ToolbarButton("− Col", onRemoveCol, enabled = table.cols > 1)
    }
}

/**
 * Shows the five selection actions in a dark rounded bar, enabling Merge only when canMerge is
 * true.
 */
@Composable
private fun SelectionActionBar(
    canMerge: Boolean,
    onMerge: () -> Unit,
    onUnmerge: () -> Unit,
    onErase: () -> Unit,
    onFill: () -> Unit,
    onDelete: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(brandSlate)
            .padding(horizontal = 4.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top,
    ) {
        DarkBarButton("Merge", Icons.Filled.CallMerge, enabled = canMerge, onClick = onMerge)
        DarkBarButton("Unmerge", Icons.Filled.CallSplit, enabled = true, onClick = onUnmerge)
        DarkBarButton("Erase", Icons.Outlined.HideImage, enabled = true, onClick = onErase)
        DarkBarButton("Fill", Icons.Filled.FormatColorFill, enabled = true, onClick = onFill)
        // The Delete button is wired to ClearTextAction by the caller, and isDanger only changes
        // its tint.
        DarkBarButton(
            "Delete",
            Icons.Filled.Delete,
            enabled = true,
            isDanger = true,
            onClick = onDelete,
        )
    }
}

@Composable
private fun ToolbarButton(label: String, onClick: () -> Unit, enabled: Boolean) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(fieldGrey)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        contentAlignment = androidx.compose.ui.Alignment.TopStart,
    ) {
        Text(
            label,
            color = if (enabled) textPrimary else textTertiary,
            style = MaterialTheme.typography.labelLarge,
        )
    }
}

/**
 * Draws an icon above a label, and ignores clicks while disabled.
 */
@Composable
private fun DarkBarButton(
    label: String,
    icon: androidx.compose.ui.graphics.vector.ImageVector,
    enabled: Boolean,
    isDanger: Boolean = false,
    onClick: () -> Unit,
) {
    // Disabled takes precedence, so a disabled danger button is grey, not red.
    val tint = when {
        !enabled -> textTertiary
        isDanger -> statusRed
        else -> surfaceWhite
    }
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 6.dp),
        horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally,
    ) {
        Icon(icon, label, tint = tint, modifier = Modifier.size(20.dp))
        Spacer(Modifier.height(2.dp))
        Text(label, color = tint, style = MaterialTheme.typography.bodySmall)
    }
}

// ── Helpers ──────────────────────────────────────────────────────────────────

// Resizes the grid within 1..20 rows and 1..10 cols, keeping the text,
// merged spans, erased and filled cells that still fit.
internal fun changeSize(
    table: TableElement,
    rowsDelta: Int = 0,
    colsDelta: Int = 0,
): TableElement {
    // Both sizes are clamped, so adding a row to a 20-row table gives 20 again.
    val newRows = (table.rows + rowsDelta).coerceIn(1, 20)
    val newCols = (table.cols + colsDelta).coerceIn(1, 10)
    // When clamping leaves the size unchanged, the same instance is returned with no copy made.
    if (newRows == table.rows && newCols == table.cols) return table
    // Builds a new row-major text list in which only the overlap of the old and new grids keeps
    // its text, and every new cell starts empty.
    val newCellTexts = MutableList(newRows * newCols) { "" }
    for (r in 0 until minOf(table.rows, newRows)) {
        for (c in 0 until minOf(table.cols, newCols)) {
            // The index is re-encoded with the new column count: on a grid that shrinks from 4 to
            // 3 columns, cell (1, 2) moves from index 6 to index 5.
            newCellTexts[r * newCols + c] = table.textOf(r, c)
        }
    }
    // A span is kept only if its far corner still fits; a span that would be cut by the new edge
    // is dropped whole rather than shortened.
    val newSpans = table.mergedSpans.filter { span ->
        span.endRow < newRows && span.endCol < newCols
    }
    // Old indices are decoded with the old column count before being tested against the new
    // bounds.
    val newErased = table.erasedCells.filter { idx ->
        val r = idx / table.cols
        val c = idx % table.cols
        r < newRows && c < newCols
    }.map { idx ->
        val r = idx / table.cols
        // Example for a 3×4 grid shrinking to 3×3: index 7 is (1, 3) and is dropped, while index 5
        // is (1, 1) and becomes 1 × 3 + 1 = 4.
        val c = idx % table.cols
        r * newCols + c
    }
    // Filled indices are re-encoded the same way.
    val newFilled = table.filledCells.filter { idx ->
        idx / table.cols < newRows && idx % table.cols < newCols
    }.map { idx -> idx / table.cols * newCols + idx % table.cols }.toSet()
    // Rows, columns, text and the three cell lists are replaced together, so every index in the
    // result matches the new column count.
    return table.copy(
        rows = newRows,
        cols = newCols,
        cellTexts = newCellTexts,
        mergedSpans = newSpans,
        erasedCells = newErased,
        filledCells = newFilled,
    )
}
