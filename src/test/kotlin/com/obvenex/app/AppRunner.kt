package com.obvenex.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.ViewConfiguration
import android.widget.Toast
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.findRootCoordinates
import androidx.compose.ui.platform.WindowRecomposerFactory
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import com.obvenex.app.stubs.StubBluetoothPrinter
import com.prideza.sdk2.PrinterContentProvider
import java.io.File
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The app's start here (not a CI test): starts MainActivity from the manifest's launcher intent
 * under Robolectric, with the stub Bluetooth printer paired, runs the steps of the file named by
 * -Dsteps (one a line: tap TEXT | tap X, Y | hold TEXT | type LABEL = TEXT | scroll INDEX | drag TEXT = DX, DY | slide INDEX = VALUE | back | pick FILE | view PDF | capture PNG)
 * and prints the texts on screen after each step. README: "Start the app".
 */
// A phone's height; the width stays Robolectric's 320 dp (wider, a text field in a dialog never lets Compose go idle: robolectric#8460).
@Config(qualifiers = "h891dp")
@RunWith(RobolectricTestRunner::class)
class AppRunner {
    @get:Rule
    val compose = createEmptyComposeRule()

    /** The app's windows get Android's own recomposer (main-thread dispatcher, Choreographer frames), not the test's. */
    @OptIn(InternalComposeUiApi::class)
    @Test
    fun run() = WindowRecomposerPolicy.withFactory(WindowRecomposerFactory.LifecycleAware) {
        val app = ApplicationProvider.getApplicationContext<LabelPrinterApp>()
        Robolectric.setupContentProvider(PrinterContentProvider::class.java)
        StubBluetoothPrinter.install(app)
        StubBluetoothPrinter.recordFile = File("target/stub-printer.bin").apply { delete() }
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val controller = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        var pick: File? = null
        val steps = System.getProperty("steps")?.let { File(it).readLines() } ?: emptyList()
        show("start", controller.get())
        for (step in steps.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
            val (verb, arg) = (step.split(" ", limit = 2) + "").let { it[0] to it[1].trim() }
            when (verb) {
                "tap" -> arg.split(",").mapNotNull { it.trim().toFloatOrNull() }.takeIf { it.size == 2 }
                    ?.let { (x, y) -> compose.onAllNodes(isRoot())[0].performTouchInput { click(Offset(x, y)) } } ?: shown(arg).performClick()
                "hold" -> shown(arg).let { node ->
                    node.performTouchInput { down(center) }
                    // Held past the long-press timeout on the main looper's clock and in real time (timeouts wait on both).
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
                    Thread.sleep(ViewConfiguration.getLongPressTimeout() + 100L)
                    settle()
                    node.performTouchInput { up() }
                }
                "type" -> arg.split("=", limit = 2).let { (label, text) ->
                    compose.onAllNodes(hasSetTextAction() and hasText(label.trim()))[0].performTextReplacement(text.trim())
                }
                "scroll" -> compose.onAllNodes(hasScrollToIndexAction())[0].performScrollToIndex(arg.toInt())
                "drag" -> arg.split("=", limit = 2).let { (text, by) ->
                    // A finger from the node's centre by DX, DY px, in ten moves a frame apart.
                    val node = shown(text.trim()).fetchSemanticsNode()
                    val from = node.positionInRoot + Offset(node.size.width / 2f, node.size.height / 2f)
                    val (dx, dy) = by.split(",").map { it.trim().toFloat() }
                    val root = compose.onAllNodes(isRoot())[0]
                    root.performTouchInput { down(from) }
                    for (i in 1..10) { root.performTouchInput { moveTo(from + Offset(dx * i / 10, dy * i / 10)) }; frame() }
                    root.performTouchInput { up() }
                }
                "slide" -> arg.split("=", limit = 2).let { (index, value) ->
                    compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))[index.trim().toInt()]
                        .performSemanticsAction(SemanticsActions.SetProgress) { it(value.trim().toFloat()) }
                }
                "back" -> controller.get().onBackPressedDispatcher.onBackPressed()
                "pick" -> pick = File(arg)
                "view" -> controller.newIntent(
                    Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(File(arg)), "application/pdf"),
                )
                "capture" -> controller.get().window.decorView.let { view ->
                    Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
                }.compress(Bitmap.CompressFormat.PNG, 100, File(arg).outputStream())
                else -> println("unknown step: $step")
            }
            settle()
            val activity = controller.get()
            val started = if (pick != null) shadowOf(activity).nextStartedActivityForResult else null
            if (started != null && started.intent.action in PICKERS) {
                shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(pick)))
                pick = null
                settle()
            }
            show(step, activity)
        }
    }

    /**
     * The first node showing this text or description in the topmost window that shows it (a dialog
     * over the screen); one below the window is brought into it as a user would: its list scrolled,
     * else its sheet expanded.
     */
    private fun shown(text: String) = compose.onAllNodes(hasText(text) or hasContentDescription(text)).let { all ->
        val windows = all.fetchSemanticsNodes().map { it.layoutInfo.coordinates.findRootCoordinates() }
        all[windows.indexOfFirst { it == windows.lastOrNull() }.coerceAtLeast(0)]
    }.apply {
        val node = fetchSemanticsNode()
        val window = node.layoutInfo.coordinates.findRootCoordinates().size.height
        if (node.positionInRoot.y + node.size.height / 2 > window) {
            val lists = compose.onAllNodes(hasScrollAction() and hasAnyDescendant(hasText(text) or hasContentDescription(text)))
            val sheets = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.Expand))
            lists.fetchSemanticsNodes().size.let { n ->
                if (n > 0) lists[n - 1].performSemanticsAction(SemanticsActions.ScrollBy) { it(0f, node.positionInRoot.y - window / 2f) }
                else sheets.fetchSemanticsNodes().indices.forEach { sheets[it].performSemanticsAction(SemanticsActions.Expand) }
            }
            settle()
        }
    }

    /** Lets the app work for about 300 ms, the main looper's clock advancing frame by frame. */
    private fun settle() {
        repeat(20) { frame(); Thread.sleep(15) }
        compose.waitForIdle()
    }

    private fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))

    private var toast: Toast? = null

    private fun show(step: String, activity: Activity) {
        println("== $step  [${activity.javaClass.simpleName}${if (activity.isFinishing) ", finishing" else ""}]")
        ShadowToast.getLatestToast()?.takeIf { it !== toast }?.let { toast = it; println("toast: ${ShadowToast.getTextOfLatestToast()}") }
        compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach { print(it, "") }
    }

    private fun print(node: SemanticsNode, indent: String) {
        val texts = (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text?.let { "[$it]" }) +
            (node.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList()).map { "($it)" }
        if (texts.isNotEmpty()) println(indent + texts.joinToString(" "))
        node.children.forEach { print(it, if (texts.isNotEmpty()) "$indent  " else indent) }
    }

    private companion object {
        val PICKERS = setOf(Intent.ACTION_GET_CONTENT, Intent.ACTION_OPEN_DOCUMENT, Intent.ACTION_PICK, "android.provider.action.PICK_IMAGES")
    }
}
