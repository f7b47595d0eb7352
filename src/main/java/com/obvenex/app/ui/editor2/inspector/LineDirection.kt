package com.obvenex.app.ui.editor2.inspector

/** 横/竖 线方向。 */
enum class LineDirection { Horizontal, Vertical }
