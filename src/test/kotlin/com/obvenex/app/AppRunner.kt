package com.obvenex.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import com.obvenex.app.stubs.StubBluetoothPrinter
import com.prideza.sdk2.PrinterContentProvider
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app's start here (not a CI test): starts MainActivity from the manifest's launcher intent
 * under Robolectric, with the stub Bluetooth printer paired, runs the steps of the file named by
 * -Dsteps (one a line: tap TEXT | hold TEXT | type LABEL = TEXT | scroll INDEX | back | pick FILE | view PDF | capture PNG)
 * and prints the texts on screen after each step. README: "Start the app".
 */
@RunWith(RobolectricTestRunner::class)
class AppRunner {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun run() {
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
                "tap" -> compose.onAllNodes(hasText(arg) or hasContentDescription(arg))[0].performClick()
                "hold" -> compose.onAllNodes(hasText(arg) or hasContentDescription(arg))[0].performTouchInput { longClick() }
                "type" -> arg.split("=", limit = 2).let { (label, text) ->
                    compose.onAllNodes(hasSetTextAction() and hasText(label.trim()))[0].performTextReplacement(text.trim())
                }
                "scroll" -> compose.onAllNodes(hasScrollToIndexAction())[0].performScrollToIndex(arg.toInt())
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
            val started = shadowOf(activity).peekNextStartedActivityForResult()
            if (pick != null && started?.intent?.action in PICKERS) {
                shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(pick)))
                pick = null
                settle()
            }
            show(step, activity)
        }
    }

    private fun settle() {
        compose.waitForIdle()
        Thread.sleep(300)
        compose.waitForIdle()
    }

    private fun show(step: String, activity: Activity) {
        println("== $step  [${activity.javaClass.simpleName}${if (activity.isFinishing) ", finishing" else ""}]")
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
