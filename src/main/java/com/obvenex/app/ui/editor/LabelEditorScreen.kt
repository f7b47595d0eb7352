package com.obvenex.app.ui.editor

import androidx.compose.runtime.Composable

/**
 * App entry point – redirects to LabelEditorScreenV2, forwarding onBack and onHistory.
 */
@Composable
fun LabelEditorScreen(
    onBack: () -> Unit,
    onOpenSettings: () -> Unit = {},
    onSave: () -> Unit = {},
    onPrint: () -> Unit = {},
    onHistory: () -> Unit = {},
) {
    com.obvenex.app.ui.editor2.LabelEditorScreenV2(
        onBack = onBack,
        onHistory = onHistory,
    )
}
