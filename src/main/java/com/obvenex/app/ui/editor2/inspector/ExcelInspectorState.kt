package com.obvenex.app.ui.editor2.inspector

/** Excel 数据源 tab 状态。 */
data class ExcelInspectorState(
    val fileName: String = "",
    val totalRows: Int = 0,
    val columns: List<String> = emptyList(),
    val previewRow: Int = 0,
    val previewRowValues: List<Pair<String, String>> = emptyList(),  // 列名 → 值
    val scope: PrintScope = PrintScope.All,
)
