/*
 * Keeps printer and label settings in a Preferences DataStore and exposes them as a Flow of
 * PrinterConfig. When a key is missing on read, a built-in default is used. Setters clamp or
 * normalise values before writing. resetToDefaults clears every key, so the flow falls back to
 * those defaults.
 */
package com.obvenex.app.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class PrinterPrefs @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /**
     * Saved values are found by these key names, so renaming one strands the value already stored
     * under the old name.
     */
    private object Keys {
        val LANGUAGE = stringPreferencesKey("language")
        val LABEL_W = floatPreferencesKey("label_w_mm")
        val LABEL_H = floatPreferencesKey("label_h_mm")
        val GAP = floatPreferencesKey("gap_mm")
        val DARKNESS = intPreferencesKey("darkness") // 0..15
        val SPEED = intPreferencesKey("speed")       // 1..6
        val DPI = intPreferencesKey("dpi")           // 203 / 300
        val UNIT = stringPreferencesKey("display_unit")
    }

    /**
     * The store comes from the file-level delegate on the application context, giving one
     * DataStore for the "printer_prefs" file.
     */
    private val store: DataStore<Preferences>
        get() = context.printerDataStore

    /**
     * The flow emits again after each edit. Missing numbers default to 50×30 mm, a 2 mm gap,
     * darkness 8, speed 4 and 203 dpi.
     */
    val flow: Flow<PrinterConfig> = store.data.map { p ->
        PrinterConfig(
            language = PrinterLanguage.fromName(p[Keys.LANGUAGE]),
            labelWidthMm = p[Keys.LABEL_W] ?: 50f,
            labelHeightMm = p[Keys.LABEL_H] ?: 30f,
            gapMm = p[Keys.GAP] ?: 2f,
            darkness = p[Keys.DARKNESS] ?: 8,
            speed = p[Keys.SPEED] ?: 4,
            dpi = p[Keys.DPI] ?: 203,
            unit = LengthUnit.fromName(p[Keys.UNIT]),
        )
    }

    suspend fun setLanguage(l: PrinterLanguage) = store.edit {
        it[Keys.LANGUAGE] = l.name
    }

    /**
     * Both sides are clamped to 5–200 mm in one transaction, so 250×3 is stored as 200×5.
     */
    suspend fun setLabelSize(widthMm: Float, heightMm: Float) = store.edit {
        it[Keys.LABEL_W] = widthMm.coerceIn(5f, 200f)
        it[Keys.LABEL_H] = heightMm.coerceIn(5f, 200f)
    }

    suspend fun setGap(mm: Float) = store.edit { it[Keys.GAP] = mm.coerceIn(0f, 20f) }
    suspend fun setDarkness(v: Int) = store.edit { it[Keys.DARKNESS] = v.coerceIn(0, 15) }
    suspend fun setSpeed(v: Int) = store.edit { it[Keys.SPEED] = v.coerceIn(1, 6) }
    /**
     * Any value but 300 is stored as 203, so 600 becomes 203.
     */
    suspend fun setDpi(v: Int) = store.edit { it[Keys.DPI] = if (v == 300) 300 else 203 }
    suspend fun setUnit(unit: LengthUnit) = store.edit { it[Keys.UNIT] = unit.name }
    suspend fun resetToDefaults() = store.edit { it.clear() }
}

// ---------------------------------------------------------------------------
// DataStore
// ---------------------------------------------------------------------------
private val Context.printerDataStore: DataStore<Preferences> by preferencesDataStore(name = "printer_prefs")
