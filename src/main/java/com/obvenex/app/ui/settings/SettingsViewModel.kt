/*
 * Presents printer and app settings to the settings screen as one StateFlow, built by merging
 * stored settings with the printer's connection state. Each setter launches a coroutine that
 * writes one value to the repository. The new value comes back through settingsFlow, which
 * rebuilds the UI state, so the screen never changes the state itself. The companion object holds
 * the option lists that the screen offers.
 */
package com.obvenex.app.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obvenex.app.data.settings.PrinterSettings
import com.obvenex.app.data.settings.SettingsRepository
import com.obvenex.app.printer.ConnectionState
import com.obvenex.app.printer.PrinterDriver
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val repository: SettingsRepository,
    private val driver: PrinterDriver,
) : ViewModel() {

    /**
     * combine emits only after both flows have emitted once, so the screen sees the default
     * SettingsUiState() until then. Eagerly starts collecting when the view model is created, even
     * with no subscribers.
     */
    val state: StateFlow<SettingsUiState> = combine(
        repository.settingsFlow,
        driver.connectionState,
    ) { settings, conn ->
        settings.toUi(conn)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, SettingsUiState())

    fun setLabelSize(widthMm: Int, heightMm: Int) = viewModelScope.launch { repository.setLabelSize(widthMm, heightMm) }
    fun setGap(mm: Int) = viewModelScope.launch { repository.setGap(mm) }
    fun setDarkness(d: Int) = viewModelScope.launch { repository.setDarkness(d) }
    fun setSpeed(mmSec: Float) = viewModelScope.launch { repository.setSpeed(mmSec) }
    fun setLanguage(lang: String) = viewModelScope.launch {
        // valueOf throws on any string that is not an exact, case-sensitive constant name, and
        // runCatching swallows that. An unknown language is silently ignored and nothing is saved.
        runCatching { com.obvenex.app.printer.encode.PrinterLanguage.valueOf(lang) }
            .onSuccess { repository.setPrintLanguage(it) }
    }
    fun setAppLanguage(lang: String) = viewModelScope.launch { repository.setAppLanguage(lang) }
    fun setTheme(theme: String) = viewModelScope.launch { repository.setTheme(theme) }
    fun setUseCompressedBitmap(use: Boolean) = viewModelScope.launch { repository.setUseCompressedBitmap(use) }

    private fun PrinterSettings.toUi(conn: ConnectionState): SettingsUiState {
        // A disconnected printer shows an empty name, so the UI can tell the two cases apart by
        // the boolean alone.
        val (name, connected) = when (conn) {
            is ConnectionState.Connected -> conn.name to true
            ConnectionState.Disconnected -> "" to false
        }
        // "1.0.3" is the app version shown on the settings screen
        return SettingsUiState(
            name,
            connected,
            labelWidthMm,
            labelHeightMm,
            gapMm,
            darkness,
            speedMmSec,
            printLanguage.label,
            appLanguage,
            theme,
            "1.0.3",
            useCompressedBitmap,
        )
    }

    companion object {
        /**
         * Keeps the enum's declaration order.
         */
        val PrintLanguages = com.obvenex.app.printer.encode.PrinterLanguage.entries.toList()

        val AppLanguages = listOf(
            "English" to "en",
            "Espanol" to "es",
            "Francais" to "fr",
            "Deutsch" to "de",
            "Portugues" to "pt",
            "Russkiy" to "ru",
            "Arabic" to "ar",
            "Chinese" to "zh",
        )

        /**
         * The range includes both ends, giving 11 options (0 to 10); likewise 15 darkness levels
         * below.
         */
        val GapOptions = (0..10).toList()    // mm gap
        val DarknessOptions = (1..15).toList()

        // Print speeds in mm/s, from 2 to 6 inches per second.
        val SpeedOptionsMmSec = listOf(50.8f, 76.2f, 101.6f, 127f, 152.4f)

        val Themes = listOf("Light", "Dark", "System")
    }
}
