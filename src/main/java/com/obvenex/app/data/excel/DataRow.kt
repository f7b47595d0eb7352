/*
 * Holds one row; get returns an empty string for absent columns.
 */
package com.obvenex.app.data.excel

/**
 * 数据行——列名 → 单元格文本的映射；缺失的列返回空字符串。
 */
data class DataRow(val values: Map<String, String>) {
    operator fun get(column: String): String = values[column].orEmpty()
}
