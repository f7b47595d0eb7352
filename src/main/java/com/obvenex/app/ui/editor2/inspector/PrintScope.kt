package com.obvenex.app.ui.editor2.inspector

/** 打印范围三选项。 */
enum class PrintScope { All, Range, ThisRow }
