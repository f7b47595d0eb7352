/*
 * Hilt application class whose onCreate, once the generated superclass has run, switches off
 * Printer logging.
 */
package com.obvenex.app

import android.app.Application

import com.prideza.sdk2.Printer

import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class LabelPrinterApp : Hilt_LabelPrinterApp() {
    override fun onCreate() {
        super.onCreate()
        Printer.setLogEnable(false, null)
    }
}
