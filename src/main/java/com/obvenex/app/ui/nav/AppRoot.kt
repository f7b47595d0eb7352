package com.obvenex.app.ui.nav

import android.app.Activity
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import com.obvenex.app.ui.catalogue.PreloadedProducts
import com.obvenex.app.ui.device.DeviceListScreen
import com.obvenex.app.ui.document.PrintHistoryScreen
import com.obvenex.app.ui.editor.LabelShapeBridge
import com.obvenex.app.ui.editor.LabelTemplateBridge
import com.obvenex.app.ui.editor.StickerBridge
import com.obvenex.app.ui.editor.TableCellBridge
import com.obvenex.app.ui.editor2.LabelEditorScreenV2
import com.obvenex.app.ui.editor2.inspector.StickerInspectorV2
import com.obvenex.app.ui.editor2.inspector.TableCellEditorScreen
import com.obvenex.app.ui.excel.ExcelBindingScreen
import com.obvenex.app.ui.newlabel.NewLabelScreen
import com.obvenex.app.ui.printmedia.PrintImageScreen
import com.obvenex.app.ui.printmedia.PrintPdfScreen
import com.obvenex.app.ui.testprint.TestPrintRoute

/**
 * Top-level navigator. Tabs are handled inside [AppNav]; the other routes are shown
 * as full-screen sub-screens.
 */
@Composable
fun AppRoot() {
    val vm: AppRootViewModel = hiltViewModel()
    val printerConnected by vm.printerConnected.collectAsState()

    // If a PDF is already waiting in IncomingPdfBridge at first composition, start
    // in the PDF print flow instead of the tabs.
    val initialRoute = remember {
        // Read once inside remember, so a PDF arriving later in IncomingPdfBridge does not by
        // itself move an already running root off the tabs.
        if (IncomingPdfBridge.uri != null) Route.PrintPdf else Route.Tabs
    }
    // rememberSaveable keeps the current route across configuration changes and process
    // recreation, so a rotated device stays on the same sub-screen; initialRoute is only used the
    // first time.
    var route by rememberSaveable { mutableStateOf(initialRoute) }
    // Label size (mm) handed to the editor.
    var pendingWidthMm by rememberSaveable { mutableStateOf(75) }
    var pendingHeightMm by rememberSaveable { mutableStateOf(125) }
    // Draft id to load. 0 = brand-new (no draft); >0 = resume this draft.
    var pendingDraftId by rememberSaveable { mutableStateOf(0L) }
    // Bumped on every entry into the editor.
    var editorSession by rememberSaveable { mutableStateOf(0) }
    // Id of a PDF opened from history, handed to PrintPdfScreen.
    var pendingPdfId by rememberSaveable { mutableStateOf<Long?>(null) }
    // A PDF that arrived while the app ran (the activity is recreated for it) opens over the saved route.
    LaunchedEffect(Unit) { if (IncomingPdfBridge.uri != null) route = Route.PrintPdf }

    val context = LocalContext.current

    // Double-press to exit at the tabs root. First press shows a toast, second
    // press within 2 s finishes the activity.
    when (route) {
        Route.Tabs -> {
            // Starts at 0, so the first press always shows the toast: the time since epoch is far
            // more than 2 000 ms. Plain remember means the timer resets whenever the tabs route is
            // left and re-entered.
            var lastBackPressAt by remember { mutableStateOf(0L) }
            BackHandler {
                val now = System.currentTimeMillis()
                // Example: presses at t = 10 000 and t = 11 500 ms differ by 1 500 ms, so the
                // second one finishes; a second press at 12 500 ms only restarts the window.
                if (now - lastBackPressAt < 2_000) {
                    (context as? Activity)?.finish()
                } else {
                    lastBackPressAt = now
                    Toast.makeText(context, "Press back again to exit", Toast.LENGTH_SHORT).show()
                }
            }
            AppNav(
                printerConnected = printerConnected,
                onOpenPdf = { route = Route.PrintPdf },
                onPrintPicture = { route = Route.PrintImage },
                onNewLabel = { route = Route.NewLabel },
                onTestPrint = { route = Route.TestPrint },
                onProductTap = { product ->
                    // Pre-load the catalogue product into the editor via LabelTemplateBridge.
                    pendingWidthMm = 75
                    pendingHeightMm = 125
                    pendingDraftId = 0L
                    LabelShapeBridge.isCircle = false
                    LabelTemplateBridge.pendingTemplate =
                        PreloadedProducts.templateFor(product)
                    editorSession += 1
                    route = Route.Editor
                },
                onOpenDraft = { id ->
                    // Resume an existing draft.
                    pendingDraftId = id
                    LabelTemplateBridge.pendingTemplate = null
                    editorSession += 1
                    route = Route.Editor
                },
                onOpenSavedPdf = { id ->
                    // Open a PDF from history in the print flow.
                    pendingPdfId = id
                    route = Route.PrintPdf
                },
                onOpenDeviceList = { route = Route.DeviceList },
            )
        }

        Route.NewLabel -> {
            BackHandler { route = Route.Tabs }
            NewLabelScreen(
                onCreate = { mm, hmm, circle ->
                    pendingWidthMm = mm
                    pendingHeightMm = hmm
                    pendingDraftId = 0L
                    // Plumb the round-label toggle through to the editor.
                    LabelShapeBridge.isCircle = circle
                    // Blank editor — explicitly clear any template a prior flow left
                    // in the bridge.
                    LabelTemplateBridge.pendingTemplate = null
                    editorSession += 1
                    route = Route.Editor
                },
                onBack = { route = Route.Tabs },
            )
        }

        Route.TestPrint -> {
            BackHandler { route = Route.Tabs }
            TestPrintRoute(onBack = { route = Route.Tabs }, onConnectPrinter = { route = Route.DeviceList })
        }

        Route.DeviceList -> {
            BackHandler { route = Route.Tabs }
            DeviceListScreen(onBack = { route = Route.Tabs })
        }

        Route.TableCellEditor -> {
            // The request comes through TableCellBridge; the result goes back through it.
            val req = TableCellBridge.request
            // Reached without a pending request, e.g. after the bridge was emptied, so the route
            // is sent back rather than showing an empty cell editor.
            if (req == null) {
                // No request: fall back to editor.
                route = Route.Editor
            } else {
                TableCellEditorScreen(
                    initialTable = req,
                    onSave = { updated -> TableCellBridge.result = updated },
                    onBack = {
                        TableCellBridge.request = null
                        route = Route.Editor
                    },
                )
            }
        }

        Route.StickerGallery -> {
            // Picking a sticker pushes the result through StickerBridge.
            // Back returns without selection.
            BackHandler { route = Route.Editor }
            StickerInspectorV2(
                onExit = { route = Route.Editor },
                onInsertRequested = { sticker ->
                    StickerBridge.pending = sticker
                    route = Route.Editor
                },
            )
        }

        Route.ExcelBinding -> {
            BackHandler { route = Route.Editor }
            ExcelBindingScreen(
                // For an untitled doc (id == 0) a "untitled" placeholder is sent
                // instead of the draft id.
                designId = pendingDraftId.takeIf { it > 0L }?.toString() ?: "untitled",
                onBack = { route = Route.Editor },
            )
        }
        Route.PrintPdf -> {
            BackHandler { pendingPdfId = null; route = Route.Tabs }
            PrintPdfScreen(
                onBack = { pendingPdfId = null; route = Route.Tabs },
                pendingPdfId = pendingPdfId,
            )
        }
        Route.PrintImage -> {
            BackHandler { route = Route.Tabs }
            PrintImageScreen(onBack = { route = Route.Tabs })
        }

        Route.Editor -> {
            // Back from editor goes to Tabs.
            BackHandler { route = Route.Tabs }
            LabelEditorScreenV2(
                onBack = { route = Route.Tabs },
                onAddText = {},
                onAddBarcode = {},
                onAddShape = {},
                onPickSticker = { route = Route.StickerGallery },
                onOpenTableCellEditor = { route = Route.TableCellEditor },
                labelWidthMm = pendingWidthMm.toFloat(),
                labelHeightMm = pendingHeightMm.toFloat(),
                circle = LabelShapeBridge.isCircle,
                documentId = pendingDraftId.takeIf { it > 0L },
                pendingSession = editorSession,
                onOpenExcelBinding = { id -> pendingDraftId = id ?: 0L; route = Route.ExcelBinding },
                onHistory = { route = Route.PrintHistory },
            )
        }

        // The editor's session is not bumped, so coming back keeps the label being edited.
        Route.PrintHistory -> {
            BackHandler { route = Route.Editor }
            PrintHistoryScreen(onBack = { route = Route.Editor })
        }

        else -> {}
    }
}
