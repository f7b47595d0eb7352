/*
 * Fixed support contact strings: a digits-only messaging number, a display phone string, a
 * plus-prefixed dial string, an email address and greeting text.
 */
package com.obvenex.app.data

/**
 * Centralised contact / support configuration.
 */
object ContactConfig {
    const val WHATSAPP_NUMBER = "15550100000"      // digits only, no +
    const val PHONE_DISPLAY   = "+1 555 010 0000"
    const val PHONE_DIAL      = "+15550100000"
    const val EMAIL           = "support@mail.example"
    const val WHATSAPP_PREFILL = "Hello! I'm reaching out from the LabelPrinter app."
}
