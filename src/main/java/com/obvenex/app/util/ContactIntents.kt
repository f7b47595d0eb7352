package com.obvenex.app.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

/**
 * Manufacturer-contact intents. All three open the OS-handled app
 * (WhatsApp, mailto: client, dialler).
 *
 * Every entry point shows a tiny Toast on failure (no app installed,
 * etc.) rather than throwing.
 */
object ContactIntents {

    /**
     * Shared by the wa.me link and the tel: URI. Keep it in E.164 form with the leading '+', which
     * is stripped only for the wa.me path.
     */
    private const val WHATSAPP_PHONE_E164 = "+10000000000"
    private const val ENQUIRY_EMAIL       = "enquiries@labelprinter.example"
    private const val DEFAULT_MESSAGE     =
        "Hello! I'm reaching out from the LabelPrinter app."

    fun openWhatsApp(context: Context) {
        // wa.me deep link with a pre-filled message.
        val full = "https://wa.me/${WHATSAPP_PHONE_E164.trimStart('+')}" +
                "?text=" + android.net.Uri.encode(DEFAULT_MESSAGE)
        // Uri.encode percent-escapes the message, so its spaces and punctuation survive in the
        // query string.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(full))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // FLAG_ACTIVITY_NEW_TASK lets these intents start from a non-Activity context without
        // throwing.
        try {
            context.startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            // Nothing handles the link — try the WhatsApp Play Store listing instead.
            val play = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp")
            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The Toast appears only when both the deep link and the store listing fail to
            // resolve.
            try { context.startActivity(play) } catch (_: ActivityNotFoundException) {
                Toast.makeText(
                    context,
                    "Couldn't open WhatsApp. Please install it from the Play Store.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    fun openEmail(context: Context) {
        // mailto: triggers any email client the user has set up, with
        // the subject pre-filled.
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            // ACTION_SENDTO with a mailto: URI narrows matching apps to email clients.
            data = Uri.parse("mailto:$ENQUIRY_EMAIL")
            putExtra(Intent.EXTRA_SUBJECT, "LabelPrinter — enquiry")
        }.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            // Failure is reported, never thrown, so callers need no try/catch.
            Toast.makeText(context, "No email app found.", Toast.LENGTH_SHORT).show()
        }
    }

    fun openDialler(context: Context) {
        // ACTION_DIAL doesn't require CALL_PHONE permission, it just
        // opens the dialler with the number pre-filled and lets the
        // user tap to actually call.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$WHATSAPP_PHONE_E164"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Same Toast-on-failure rule as the other entry points.
        try {
            context.startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            Toast.makeText(context, "No phone app available.", Toast.LENGTH_SHORT).show()
        }
    }
}
