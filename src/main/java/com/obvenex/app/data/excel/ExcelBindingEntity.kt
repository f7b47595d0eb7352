package com.obvenex.app.data.excel

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 标签设计与 Excel 文件的绑定。
 *
 * 注意：
 * - fileUri 是 ContentProvider Uri 的字符串形式。
 * - 这里只存元数据，列名在 [columnsJson]、行数在 [totalRows] 暂存。
 */
@Entity(tableName = "excel_bindings")
data class ExcelBindingEntity(
    @PrimaryKey val designId: String,
    val fileUri: String,
    val fileName: String,
    val columnsJson: String,        // JSON 数组字符串
    val totalRows: Int = 0,
    val updatedAt: Long = System.currentTimeMillis()
)
