package com.obvenex.app.ui.editor

/**
 * Cầu nối nhỏ giữ tên cột đang chờ chèn.
 */
object ExcelInsertBridge {
    /**
     * Volatile so that a value written on one thread is seen by readers on other threads.
     */
    @Volatile var pendingColumn: String? = null
}
