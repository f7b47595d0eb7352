package com.obvenex.app.ui.editor2.inspector

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

// 序号 Inspector 的 step 状态工厂，初值为 1。
private val SerialInspectorStepState: () -> MutableState<Int> = { mutableStateOf(1) }
