package com.obvenex.app.ui.editor2.inspector

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

// 序号 Inspector 的 tab 状态工厂，初值为 0。
private val SerialInspectorTabState: () -> MutableState<Int> = { mutableStateOf(0) }
