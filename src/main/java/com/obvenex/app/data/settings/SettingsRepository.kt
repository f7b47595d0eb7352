/*
 * Keeps the printer and app settings in a Preferences DataStore, one key per field of
 * PrinterSettings. Each setter changes one or two keys in a single edit. settingsFlow turns each
 * stored snapshot back into a PrinterSettings, and any missing key takes the default from
 * PrinterSettings(). Setters clamp gap and darkness when writing, while speed is capped only when
 * reading.
 */
package com.obvenex.app.data.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.obvenex.app.printer.encode.PrinterLanguage
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// Single process-level DataStore instance for app settings.
internal val Context.settingsDataStore: DataStore<Preferences>
    by preferencesDataStore(name = "puppybyte_settings")

@Singleton
class SettingsRepository @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    // Uses the extension declared above, backed by the file "puppybyte_settings"; the delegate
    // keeps one instance per process, so every reader and writer sees the same data.
    private val store: DataStore<Preferences> = context.settingsDataStore

    // Emits again after every edit; before anything is stored it emits an all-default
    // PrinterSettings.
    val settingsFlow: Flow<PrinterSettings> = store.data.map { it.toPrinterSettings() }

    // Both keys change in one edit transaction, so no emission carries a new name with an old MAC.
    suspend fun setPrinter(name: String, mac: String) = store.edit { p ->
        p[PRINTER_NAME] = name
        p[PRINTER_MAC] = mac
    }

    // No range check here; zero or negative sizes are stored as given.
    suspend fun setLabelSize(widthMm: Int, heightMm: Int) = store.edit { p ->
        p[LABEL_WIDTH_MM] = widthMm
        p[LABEL_HEIGHT_MM] = heightMm
    }

    // Clamped to 0..10 mm, so 12 is stored as 10 and -1 as 0.
    suspend fun setGap(mm: Int) = store.edit { p -> p[GAP_MM] = mm.coerceIn(0, 10) }

    // Clamped to 1..15, so 0 becomes 1 and 20 becomes 15.
    suspend fun setDarkness(d: Int) = store.edit { p -> p[DARKNESS] = d.coerceIn(1, 15) }

    // Stored unclamped; toPrinterSettings applies MAX_SPEED_MM_SEC on read.
    suspend fun setSpeed(mmSec: Float) = store.edit { p -> p[SPEED_MM_SEC] = mmSec }

    // Stores the enum constant's name, which toPrinterSettings turns back with valueOf.
    suspend fun setPrintLanguage(lang: PrinterLanguage) = store.edit { p ->
        p[PRINT_LANG] = lang.name
    }

    // Stored as given; no check against a list of languages.
    suspend fun setAppLanguage(lang: String) = store.edit { p -> p[APP_LANG] = lang }

    suspend fun setTheme(theme: String) = store.edit { p -> p[THEME] = theme }

    // No range check; any float, including zero, is stored.
    suspend fun setDotsPerMm(dpmm: Float) = store.edit { p -> p[DOTS_PER_MM] = dpmm }

    suspend fun setUseCompressedBitmap(use: Boolean) = store.edit { p -> p[USE_COMPRESSED_BITMAP] = use }

    // Maps one Preferences snapshot to settings, taking each absent key from the defaults.
    private fun Preferences.toPrinterSettings(): PrinterSettings {
        // A default instance keeps every fallback value in the data class alone.
        val d = PrinterSettings()
        // The stored speed is not clamped on write, so cap it when reading
        val speed = (this[SPEED_MM_SEC] ?: d.speedMmSec).coerceAtMost(MAX_SPEED_MM_SEC)

        // For printLanguage, an unknown stored name makes valueOf throw, runCatching turns that
        // into null, and the default TSPL is used.
        return PrinterSettings(
            printerName = this[PRINTER_NAME] ?: d.printerName,
            printerMacAddress = this[PRINTER_MAC] ?: d.printerMacAddress,
            labelWidthMm = this[LABEL_WIDTH_MM] ?: d.labelWidthMm,
            labelHeightMm = this[LABEL_HEIGHT_MM] ?: d.labelHeightMm,
            gapMm = this[GAP_MM] ?: d.gapMm,
            darkness = this[DARKNESS] ?: d.darkness,
            speedMmSec = speed,
            printLanguage = this[PRINT_LANG]
                ?.let { runCatching { PrinterLanguage.valueOf(it) }.getOrNull() }
                ?: d.printLanguage,
            appLanguage = this[APP_LANG] ?: d.appLanguage,
            theme = this[THEME] ?: d.theme,
            dotsPerMm = this[DOTS_PER_MM] ?: d.dotsPerMm,
            useCompressedBitmap = this[USE_COMPRESSED_BITMAP] ?: d.useCompressedBitmap,
        )
    }

    // The string names are the on-disk keys; renaming one leaves the old value unread, and that
    // field falls back to its default.
    private companion object Keys {
        /**
         * Equals the default speed, so a stored 200f reads as 152.4f and 100f stays 100f.
         */
        const val MAX_SPEED_MM_SEC = 152.4f

        val PRINTER_NAME = stringPreferencesKey("printer_name")
        val PRINTER_MAC = stringPreferencesKey("printer_mac")
        val LABEL_WIDTH_MM = intPreferencesKey("label_width_mm")
        val LABEL_HEIGHT_MM = intPreferencesKey("label_height_mm")
        val GAP_MM = intPreferencesKey("gap_mm")
        val DARKNESS = intPreferencesKey("darkness")
        val SPEED_MM_SEC = floatPreferencesKey("speed_mm_sec")
        val PRINT_LANG = stringPreferencesKey("print_language")
        val APP_LANG = stringPreferencesKey("app_language")
        val THEME = stringPreferencesKey("theme")
        val DOTS_PER_MM = floatPreferencesKey("dots_per_mm")
        val USE_COMPRESSED_BITMAP = booleanPreferencesKey("use_compressed_bitmap")
    }
}
