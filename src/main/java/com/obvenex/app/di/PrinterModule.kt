/*
 * Tells Hilt which class to build when code injects a PrinterDriver.
 */
package com.obvenex.app.di

import com.obvenex.app.printer.BluetoothPrinterDriver
import com.obvenex.app.printer.PrinterDriver

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

// Maps the PrinterDriver interface to its Bluetooth implementation.
@Module
@InstallIn(SingletonComponent::class)
abstract class PrinterModule {

    /**
     * Scoped, so all consumers get one driver instance.
     */
    @Binds
    @Singleton
    abstract fun bindPrinterDriver(impl: BluetoothPrinterDriver): PrinterDriver
}
