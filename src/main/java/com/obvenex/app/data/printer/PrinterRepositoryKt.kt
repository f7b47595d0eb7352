/*
 * Declares the printer_prefs preferences DataStore that PrinterRepository reads and writes.
 */
@file:JvmName("PrinterRepositoryKt")

package com.obvenex.app.data.printer

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

internal val Context.printerDataStore by preferencesDataStore(name = "printer_prefs")
