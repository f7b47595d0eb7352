/*
 * Single activity that hosts the Compose UI and accepts PDFs opened or shared from other apps. A
 * VIEW or SEND intent carrying a PDF Uri is stored in the shared IncomingPdfBridge. A different
 * PDF reaching a running instance makes it recreate itself. A root back callback, registered
 * before the UI, is consulted only when no Compose back handler takes the press.
 */
package com.obvenex.app

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

import com.obvenex.app.ui.nav.AppRoot
import com.obvenex.app.ui.nav.IncomingPdfBridge
import com.obvenex.app.ui.theme.LabelPrinterTheme
import com.obvenex.app.util.LocaleHelper

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    /**
     * After it fires once it stays disabled, so later back presses in this instance go straight to
     * the default handling.
     */
    private val rootCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            Log.w(TAG, "OnBackPressedCallback fired (no Compose BackHandler intercepted). Finishing activity.")
            // Disable this callback and re-dispatch so the default back handling runs.
            isEnabled = false
            onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Wrapping here, before onCreate, makes every resource lookup in this activity go through the
     * context returned by LocaleHelper.wrap.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Log.i(TAG, "MainActivity onCreate — installing back handlers. " +
                "SDK=${Build.VERSION.SDK_INT}, manufacturer=${Build.MANUFACTURER}, " +
                "model=${Build.MODEL}")

        // Added before setContent, so callbacks registered later during composition are newer and
        // the dispatcher asks them first.
        onBackPressedDispatcher.addCallback(this, rootCallback)
        Log.i(TAG, "Registered OnBackPressedCallback via dispatcher.addCallback")

        // Captured before the UI is set up so the first composition can already see the incoming
        // PDF. A recreated activity still holds its launch intent: a PDF sent since then, waiting
        // in the bridge, is kept.
        if (savedInstanceState == null || IncomingPdfBridge.uri == null) capturePdfIntent(intent)
        // Light styles with white scrims, so the bars show dark icons over white; applied before
        // the content is set.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.light(Color.WHITE, Color.WHITE),
            navigationBarStyle = SystemBarStyle.light(Color.WHITE, Color.WHITE)
        )
        setContent { LabelPrinterTheme { AppRoot() } }
    }

    // Logs back presses that arrive through the legacy path.
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        Log.i(TAG, "Activity.onBackPressed() called directly (legacy path).")
        super.onBackPressed()
    }

    // ── PDF intent handling ───────────────────────────────────────────────────
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Snapshot taken so that only a changed Uri causes recreate: a non-PDF intent, or the same
        // PDF sent again, leaves it equal and the current screen stays.
        val before = IncomingPdfBridge.uri
        capturePdfIntent(intent)
        // Recreate the activity when a new PDF has arrived.
        if (IncomingPdfBridge.uri != null && IncomingPdfBridge.uri != before) {
            Log.i(TAG, "onNewIntent: PDF received, recreating activity")
            recreate()
        }
    }

    private fun capturePdfIntent(intent: Intent?) {
        // Reads only VIEW data or a SEND stream extra; a missing value, a non-Uri extra or any
        // other action returns early without touching the bridge.
        val uri: Uri = when (intent?.action) {
            Intent.ACTION_VIEW -> intent?.data
            Intent.ACTION_SEND -> intent?.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri
            else -> null
        } ?: return
        // The declared intent type wins over the resolver's type, and an empty string leaves only
        // the name test: a SEND of a file ending in .PDF with no type still passes, while a
        // rejected Uri leaves any earlier PDF in the bridge.
        val mimeType = intent?.type ?: contentResolver.getType(uri) ?: ""
        if (mimeType.contains("pdf", ignoreCase = true) ||
            uri.toString().endsWith(".pdf", ignoreCase = true)
        ) {
            Log.i(TAG, "Incoming PDF Uri captured: $uri (mime=$mimeType)")
            IncomingPdfBridge.uri = uri
        }
    }

    companion object { const val TAG = "LabelPrinterBack" }
}
