package com.obvenex.app.data.counters

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Excel 数据源指针：每张标签设计绑定一份 Excel 时维护一个游标（按 designId）。
 * 调用 [ExcelPointerDao.advance] 时返回当前 nextRowIndex，并前进 count 行。
 */
@Entity(tableName = "excel_pointers")
data class ExcelPointerEntity(
    @PrimaryKey val designId: String,
    val filePath: String,
    val nextRowIndex: Int = 0,
    val totalRows: Int = 0,
    val updatedAt: Long = System.currentTimeMillis(),
)
