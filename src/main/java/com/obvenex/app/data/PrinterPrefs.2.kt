package com.obvenex.app.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

// ---------------------------------------------------------------------------
// DataStore
// ---------------------------------------------------------------------------
private val Context.printerDataStore: DataStore<Preferences> by preferencesDataStore(name = "printer_prefs")
