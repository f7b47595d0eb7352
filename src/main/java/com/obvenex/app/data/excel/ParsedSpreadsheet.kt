/*
 * Holds one parsed sheet: its column names and its data rows.
 */
package com.obvenex.app.data.excel

data class ParsedSpreadsheet(
    val columns: List<String>,
    val rows: List<DataRow>
)
