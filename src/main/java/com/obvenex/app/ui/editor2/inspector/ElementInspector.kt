/*
 * Chooses which inspector panel to show for the selected label element and passes the caller's
 * callbacks on to it. Table data takes precedence for text elements, then a sticker name for image
 * elements, and otherwise the element's subtype picks the panel. Each path draws exactly one
 * panel.
 */
package com.obvenex.app.ui.editor2.inspector

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.obvenex.app.ui.editor.AlignDirection
import com.obvenex.app.ui.editor.LabelElement
import com.obvenex.app.ui.model.BorderPreset
import com.obvenex.app.ui.model.TableElement

/**
 * The table, sticker and border parameters default to null or no-op lambdas, so a caller without
 * them passes only the element, onUpdate and onAlign.
 */
@Composable
fun ElementInspector(
    element: LabelElement,
    onUpdate: (LabelElement) -> Unit,
    onAlign: (AlignDirection) -> Unit,
    tableData: TableElement? = null,
    onUpdateTable: (TableElement) -> Unit = {},
    onEditTableCells: () -> Unit = {},
    borderPreset: BorderPreset = BorderPreset.Sharp,
    onUpdateBorderPreset: (BorderPreset) -> Unit = {},
    stickerName: String? = null,
    onReplaceSticker: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // 표는 Text 요소로 표현되므로 tableData가 있으면 표 Inspector를 표시
    if (element is LabelElement.Text && tableData != null) {
        // Edits go through onUpdateTable, not onUpdate, so they change the TableElement rather
        // than the text element.
        TableInspectorV2(
            table = tableData,
            onUpdate = onUpdateTable,
            onAlign = onAlign,
            onEditCells = onEditTableCells,
            modifier = modifier,
        )
        // Returning here keeps the when below from also drawing a TextInspector.
        return
    }

    // 스티커 전용 Inspector
    if (element is LabelElement.Image && stickerName != null) {
        // Returning after this call keeps AlbumInspector from also drawing for the same image.
        StickerElementInspector(
            element = element,
            stickerName = stickerName,
            onUpdate = onUpdate,
            onAlign = onAlign,
            onReplaceSticker = onReplaceSticker,
            modifier = modifier,
        )
        return
    }

    // Border is the only branch without onAlign; it takes the border preset and its callback
    // instead.
    when (element) {
        is LabelElement.Text -> TextInspector(element, onUpdate, onAlign, modifier)
        is LabelElement.Barcode -> BarcodeInspector(element, onUpdate, onAlign, modifier)
        is LabelElement.QrCode -> QrCodeInspector(element, onUpdate, onAlign, modifier)
        is LabelElement.Image -> AlbumInspector(element, onUpdate, onAlign, modifier)
        is LabelElement.Shape -> ShapeInspector(element, onUpdate, onAlign, modifier)
        is LabelElement.Line -> LineInspector(element, onUpdate, onAlign, modifier)
        is LabelElement.Border -> BorderInspector(element, onUpdate, borderPreset, onUpdateBorderPreset, modifier)
        is LabelElement.DateStamp -> DateInspector(element, onUpdate, onAlign, modifier)
        is LabelElement.Serial -> SerialInspector(element, onUpdate, onAlign, modifier)
    }
}
