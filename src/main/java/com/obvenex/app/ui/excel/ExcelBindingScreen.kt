/*
 * Renders the Excel binding screen for one design by passing the model's state to ExcelInspectorV2
 * and routing its row, scope and file-replace events back to the model. The system document
 * picker's result goes to the model, and model errors appear as long toasts. A chosen column is
 * stored in ExcelInsertBridge.pendingColumn, and then onBack is called.
 */
package com.obvenex.app.ui.excel

import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import com.obvenex.app.ui.editor.ExcelInsertBridge
import com.obvenex.app.ui.editor2.inspector.ExcelInspectorV2

/**
 * Excel 绑定界面。
 * 选择 Excel 文件、翻页、设置打印范围，并可选列插入到编辑器。
 */
@Composable
fun ExcelBindingScreen(
    designId: String,
    onBack: () -> Unit,
    model: ExcelBindingViewModel = hiltViewModel(),
) {
    // Keyed on designId, so init runs again only when the design changes, not on every
    // recomposition.
    LaunchedEffect(designId) { model.init(designId) }
    val state by model.state.collectAsState()
    val error by model.error.collectAsState()
    val context = LocalContext.current

    // A cancelled picker returns null, which is ignored.
    val pickExcel = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        if (uri != null) model.onFilePicked(uri)
    }

    // Clearing the error after the toast lets the same message show again if it recurs.
    LaunchedEffect(error) {
        error?.let { Toast.makeText(context, it, Toast.LENGTH_LONG).show(); model.clearError() }
    }

    // 直接使用 ExcelInspectorV2；第二、三个参数都传 onBack。
    ExcelInspectorV2(
        state,
        onBack,
        onBack,
        onReplaceFile = { pickExcel.launch(arrayOf("*/*")) },
        // 选中的列经 ExcelInsertBridge 交回，然后返回。
        onInsertColumn = remember(onBack) {
            { col: String ->
                ExcelInsertBridge.pendingColumn = col
                // The column is stored before navigating back, so it is already set when this
                // screen is left.
                onBack()
            }
        },
        onPrevRow = model::onPrev,
        onNextRow = model::onNext,
        onScopeChange = model::onScope,
    )
}
