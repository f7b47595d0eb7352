/*
 * Pure transforms that take a table and a set of (row, column) cells and return an updated copy,
 * changing merged spans, erased cells, cell texts or filled cells. Merging first checks that the
 * selection fills a whole rectangle and then takes its bounds.
 */
package com.obvenex.app.ui.editor2.inspector

import com.obvenex.app.ui.model.MergedSpan
import com.obvenex.app.ui.model.TableElement

/** 表格 Inspector 的纯状态变换，不依赖 Compose。 */
object TableCellEditing {

    /**
     * The selection is a rectangle when its cell count equals its bounding-box area, e.g.
     * {(0,0),(0,1),(1,0)} has a 2x2=4 box but 3 cells, so false.
     */
    fun isRectangularSelection(selected: Set<Pair<Int, Int>>): Boolean {
        // An empty set or a single cell never counts, so one cell cannot be merged.
        if (selected.size < 2) return false
        val minR = selected.minOf { it.first }
        val maxR = selected.maxOf { it.first }
        val minC = selected.minOf { it.second }
        val maxC = selected.maxOf { it.second }
        return selected.size == (maxR - minR + 1) * (maxC - minC + 1)
    }

    /**
     * minOf throws on an empty set; applyMerge calls this only after the rectangle check.
     */
    fun selectionBounds(selected: Set<Pair<Int, Int>>): SelectionBounds {
        val minR = selected.minOf { it.first }
        val maxR = selected.maxOf { it.first }
        val minC = selected.minOf { it.second }
        val maxC = selected.maxOf { it.second }
        return SelectionBounds(minR, minC, maxR, maxC)
    }

    /**
     * Inclusive bounds: the spans overlap only when they intersect on both the row and column
     * axes.
     */
    private fun spansOverlap(a: MergedSpan, b: MergedSpan): Boolean =
        a.endRow >= b.startRow && a.startRow <= b.endRow &&
                a.endCol >= b.startCol && a.startCol <= b.endCol

    fun applyMerge(table: TableElement, selected: Set<Pair<Int, Int>>): TableElement {
        if (!isRectangularSelection(selected)) return table // 非矩形选区返回原值
        val b = selectionBounds(selected)
        val span = MergedSpan(b.startRow, b.startCol, b.endRow, b.endCol)
        // Drops every existing span that touches the new one, so the stored spans never overlap.
        val remaining = table.mergedSpans.filterNot { spansOverlap(it, span) }
        return table.copy(mergedSpans = remaining + span)
    }

    /**
     * Removes each span containing any selected cell; the other spans stay.
     */
    fun applyUnmerge(table: TableElement, selected: Set<Pair<Int, Int>>): TableElement {
        val remaining = table.mergedSpans.filterNot { span ->
            selected.any { (r, c) -> span.contains(r, c) }
        }
        return table.copy(mergedSpans = remaining)
    }

    fun applyErase(table: TableElement, selected: Set<Pair<Int, Int>>): TableElement {
        // The union goes through a set, so a cell that is already erased is stored once.
        val next = (table.erasedCells.toSet() + selected.map { (r, c) -> table.cellIndex(r, c) }).toList()
        return table.copy(erasedCells = next)
    }

    fun applyClearText(table: TableElement, selected: Set<Pair<Int, Int>>): TableElement {
        val next = table.cellTexts.toMutableList()
        selected.forEach { (r, c) -> next[table.cellIndex(r, c)] = "" }
        return table.copy(cellTexts = next)
    }

    fun applyFillToggle(table: TableElement, selected: Set<Pair<Int, Int>>): TableElement {
        if (selected.isEmpty()) return table
        val indices = selected.map { (r, c) -> table.cellIndex(r, c) }.toSet()
        // 全部已填充则取消填充，否则全部填充
        val allFilled = indices.all { it in table.filledCells }
        // With filled {1,2}, selecting {1,2} gives {}, while selecting {2,3} gives {1,2,3}.
        val next = if (allFilled) table.filledCells - indices else table.filledCells + indices
        return table.copy(filledCells = next)
    }
}
