package com.obvenex.app.printer.translate

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Renderiza un patrón de fecha Java ("dd/MM/yy", "yyyy-MM-dd") contra [now].
 * Acepta cualquier patrón que SimpleDateFormat entienda; si el patrón es
 * inválido se devuelve el propio patrón sin tocar.
 */
object DateExpander {
    /**
     * The pattern is parsed again on every call and the default locale is read each time, so month
     * and day names follow the device language when the label prints.
     */
    fun expand(format: String, now: Date = Date()): String {
        return try {
            SimpleDateFormat(format, Locale.getDefault()).format(now)
        } catch (_: Throwable) {
            // Patrón malformado: se imprime el texto tal cual en vez de crashear.
            format
        }
    }
}
