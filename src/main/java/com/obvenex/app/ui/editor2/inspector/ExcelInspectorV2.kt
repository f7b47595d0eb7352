/*
 * Renders a scrolling inspector for a loaded data file, driven entirely by an ExcelInspectorState
 * and caller-supplied callbacks. The top-level composable draws a top bar with back and DONE
 * actions, then stacks the file, columns, preview and scope sections in one scrolling column. It
 * keeps no state of its own: every tap is forwarded to a lambda, and the screen changes only when
 * the caller passes in a new state. Only the file section shows until the state has at least one
 * column.
 */
package com.obvenex.app.ui.editor2.inspector

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Description
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obvenex.app.ui.components.SegmentedSelector
import com.obvenex.app.ui.theme.brandOrange
import com.obvenex.app.ui.theme.canvasGrey
import com.obvenex.app.ui.theme.statusGreen
import com.obvenex.app.ui.theme.strokeGrey
import com.obvenex.app.ui.theme.surfaceWhite
import com.obvenex.app.ui.theme.textPrimary
import com.obvenex.app.ui.theme.textTertiary

/**
 * Excel data inspector. Shows the loaded file, column list (with the
 * `{column}` token and an insert action), a row preview with
 * prev/next navigation, and the print-scope selector.
 */
@Composable
fun ExcelInspectorV2(
    state: ExcelInspectorState,
    onBack: () -> Unit,
    onDone: () -> Unit,
    onReplaceFile: () -> Unit,
    onInsertColumn: (String) -> Unit,
    onPrevRow: () -> Unit,
    onNextRow: () -> Unit,
    onScopeChange: (PrintScope) -> Unit,
) {
    // The content column applies the Scaffold's inner padding before verticalScroll, so scrolled
    // content starts below the top bar instead of underneath it.
    Scaffold(
        topBar = {
            Row(
                modifier = Modifier.fillMaxWidth().background(surfaceWhite).padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                IconButton(onClick = onBack) {
                    Icon(Icons.Filled.ArrowBack, contentDescription = "Back", tint = brandOrange)
                }
                // weight(1f) gives the title block all the width left between the back icon and
                // DONE, so both lines centre in that gap.
                Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(text = "Excel data", color = textPrimary, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Medium)
                    Text(text = "Print one label per row", color = textTertiary, style = MaterialTheme.typography.bodySmall)
                }
                // clickable is applied before padding, so the 12dp padding is part of the tap area
                // of this plain-text action.
                Text(text = "DONE", modifier = Modifier.clickable(onClick = onDone).padding(12.dp), color = brandOrange, style = MaterialTheme.typography.labelLarge)
            }
        },
        containerColor = canvasGrey,
    ) { inner: PaddingValues ->
        Column(
            modifier = Modifier.padding(inner).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            FileSection(state, onReplace = onReplaceFile)
            // An empty column list hides the columns, preview and scope sections together, leaving
            // only the file card and its Choose action.
            if (state.columns.isNotEmpty()) {
                ColumnsSection(state.columns, onInsert = onInsertColumn)
                PreviewSection(state, onPrev = onPrevRow, onNext = onNextRow)
                ScopeSection(state, onScopeChange = onScopeChange)
            }
        }
    }
}

/**
 * Each section emits its header and its card straight into the parent Column without a wrapper.
 * The parent's spacedBy(20.dp) therefore also sits between a header and its own card, on top of
 * the header's 6dp bottom padding.
 */
@Composable
private fun FileSection(state: ExcelInspectorState, onReplace: () -> Unit) {
    SectionHeader("FILE")
    Row(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(surfaceWhite).padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Box(
            modifier = Modifier.size(44.dp).clip(RoundedCornerShape(8.dp)).background(statusGreen.copy(alpha = 0.18f)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(Icons.Filled.Description, contentDescription = null, modifier = Modifier.size(22.dp), tint = statusGreen)
        }
        Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
            // A blank fileName is the only no-file signal, and it switches all three texts in this
            // card: the title, the subtitle and the button label.
            Text(
                text = if (state.fileName.isBlank()) "(no file selected)" else state.fileName,
                color = textPrimary,
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.Medium,
            )
            // With a file loaded, the subtitle reads totalRows and the column count, for example
            // "120 rows · 5 columns". It shows even when the columns list is empty and the other
            // sections are hidden.
            Text(
                text = if (state.fileName.isBlank()) "Tap Choose to select a .csv"
                else "${state.totalRows} rows · ${state.columns.size} columns",
                color = textTertiary,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // clip comes before background and clickable, so both the fill and the touch ripple follow
        // the rounded corners. The padding is inside the tap area.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .background(brandOrange)
                .clickable(onClick = onReplace)
                .padding(horizontal = 14.dp, vertical = 8.dp),
        ) {
            Text(text = if (state.fileName.isBlank()) "Choose" else "Replace", color = surfaceWhite, style = MaterialTheme.typography.labelLarge)
        }
    }
}

/**
 * Shows one row per column name. Each row has the name, its token form and an Insert chip.
 * Dividers go only between rows.
 */
@Composable
private fun ColumnsSection(columns: List<String>, onInsert: (String) -> Unit) {
    SectionHeader("COLUMNS")
    Column(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(surfaceWhite).padding(vertical = 4.dp),
    ) {
        columns.forEachIndexed { i, col ->
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(text = col, color = textPrimary, style = MaterialTheme.typography.bodyMedium)
                    // "{$col}" wraps the value in literal braces, so a column named Name shows as
                    // {Name}.
                    Text(text = "{$col}", color = textTertiary, style = MaterialTheme.typography.bodySmall, fontFamily = FontFamily.Monospace)
                }
                // The chip passes the bare column name to onInsert, not the braced token shown
                // above it.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(999.dp))
                        .background(brandOrange.copy(alpha = 0.12f))
                        .clickable(onClick = { onInsert(col) })
                        .padding(horizontal = 10.dp, vertical = 5.dp),
                ) {
                    Text(text = "+ Insert", color = brandOrange, style = MaterialTheme.typography.labelMedium)
                }
            }
            // Thin divider between rows, none after the last one
            if (i < columns.lastIndex) {
                // The start padding comes before background, so the 0.5dp line is drawn inset 14dp
                // from the left edge and lines up with the row text.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(0.5.dp)
                        .padding(start = 14.dp)
                        .background(strokeGrey.copy(alpha = 0.4f)),
                )
            }
        }
    }
}

/**
 * Shows a header with the current row number, then one label/value line for each entry of
 * previewRowValues. The prev and next buttons are never disabled here. Staying within the row
 * range is left to the onPrev and onNext handlers.
 */
@Composable
private fun PreviewSection(state: ExcelInspectorState, onPrev: () -> Unit, onNext: () -> Unit) {
    SectionHeader("PREVIEW")
    Column(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(surfaceWhite).padding(12.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            IconButton(onClick = onPrev) {
                Icon(Icons.Filled.ChevronLeft, contentDescription = "Previous row", tint = brandOrange)
            }
            // previewRow is zero-based and shown one-based. previewRow 0 with totalRows 120 reads
            // "Row 1 of 120".
            Text(
                text = "Row ${state.previewRow + 1} of ${state.totalRows}",
                color = textPrimary,
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.Medium,
            )
            IconButton(onClick = onNext) {
                Icon(Icons.Filled.ChevronRight, contentDescription = "Next row", tint = brandOrange)
            }
        }
        Spacer(Modifier.height(8.dp))
        // Each entry is destructured into a column label on the left and its monospace value on
        // the right. Lines follow the iteration order of previewRowValues.
        state.previewRowValues.forEach { (col, v) ->
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Text(text = col, color = textTertiary, style = MaterialTheme.typography.bodySmall)
                Text(text = v, color = textPrimary, style = MaterialTheme.typography.bodySmall, fontFamily = FontFamily.Monospace)
            }
        }
    }
}

/**
 * Maps the segmented selector to PrintScope by position. The tab list must stay in the same order
 * as PrintScope's declared entries, because the selection is read from scope.ordinal and written
 * back through PrintScope.entries[index]. Tapping the second tab sends PrintScope.entries[1].
 */
@Composable
private fun ScopeSection(state: ExcelInspectorState, onScopeChange: (PrintScope) -> Unit) {
    SectionHeader("PRINT SCOPE")
    // Only the first label is built from data. With 120 rows it reads "All 120", and Range and
    // This row are fixed text.
    val tabs = listOf("All ${state.totalRows}", "Range", "This row")
    SegmentedSelector(items = tabs, selectedIndex = state.scope.ordinal, onSelected = { onScopeChange(PrintScope.entries[it]) })
}

/**
 * Draws the small tertiary-coloured caption above each card. The 4dp start inset lines the caption
 * up with the cards' rounded edge.
 */
@Composable
private fun SectionHeader(text: String) {
    Text(text = text, color = textTertiary, style = MaterialTheme.typography.labelMedium, modifier = Modifier.padding(start = 4.dp, bottom = 6.dp))
}
