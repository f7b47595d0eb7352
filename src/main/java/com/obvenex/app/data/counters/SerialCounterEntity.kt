package com.obvenex.app.data.counters

import androidx.room.Entity

/**
 * 流水号计数器：每个元素 + 每个标签设计独立维护当前指针。
 * 同一事务内：读取 currentValue → +step → 写回。
 */
@Entity(tableName = "serial_counters", primaryKeys = ["designId", "elementId"])
data class SerialCounterEntity(
    val designId: String,
    val elementId: String,
    val currentValue: Int,
    val updatedAt: Long = System.currentTimeMillis(),
)
