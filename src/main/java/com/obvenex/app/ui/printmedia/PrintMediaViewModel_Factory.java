/*
 * Builds PrintMediaViewModel from six collaborators: a printer driver, printer and settings
 * repositories, a print status controller, and saved PDF and print history repositories. get()
 * pulls one instance from each provider and hands them to newInstance(), which calls the
 * constructor directly.
 */
package com.obvenex.app.ui.printmedia;

import com.obvenex.app.data.printer.PrinterRepository;
import com.obvenex.app.data.printhistory.PrintHistoryRepository;
import com.obvenex.app.data.savedpdfs.SavedPdfRepository;
import com.obvenex.app.data.settings.SettingsRepository;
import com.obvenex.app.printer.PrinterDriver;
import com.obvenex.app.ui.print.PrintStatusController;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Holds six providers and resolves all of them on each get(), so every view model receives
 * current instances.
 */
public final class PrintMediaViewModel_Factory implements Factory<PrintMediaViewModel> {
  private final Provider<PrinterDriver> driverProvider;

  private final Provider<PrinterRepository> printerRepoProvider;

  private final Provider<SettingsRepository> settingsRepoProvider;

  private final Provider<PrintStatusController> printStatusProvider;

  private final Provider<SavedPdfRepository> savedPdfRepoProvider;

  private final Provider<PrintHistoryRepository> historyRepoProvider;

  /**
   * Parameter order is driver, printer repository, settings, print status, saved PDFs, history; create()
   * and newInstance() use the same order.
   */
  public PrintMediaViewModel_Factory(Provider<PrinterDriver> driverProvider,
      Provider<PrinterRepository> printerRepoProvider,
      Provider<SettingsRepository> settingsRepoProvider,
      Provider<PrintStatusController> printStatusProvider,
      Provider<SavedPdfRepository> savedPdfRepoProvider,
      Provider<PrintHistoryRepository> historyRepoProvider) {
    // Each field is final and assigned only here, so the factory holds providers and never holds
    // resolved instances.
    this.driverProvider = driverProvider;
    this.printerRepoProvider = printerRepoProvider;
    this.settingsRepoProvider = settingsRepoProvider;
    this.printStatusProvider = printStatusProvider;
    this.savedPdfRepoProvider = savedPdfRepoProvider;
    this.historyRepoProvider = historyRepoProvider;
  }

  @Override
  public PrintMediaViewModel get() {
    // Providers are queried left to right in parameter order. If one throws, the remaining
    // providers are not called and no view model is created.
    return newInstance(driverProvider.get(), printerRepoProvider.get(), settingsRepoProvider.get(), printStatusProvider.get(), savedPdfRepoProvider.get(), historyRepoProvider.get());
  }

  public static PrintMediaViewModel_Factory create(Provider<PrinterDriver> driverProvider,
      Provider<PrinterRepository> printerRepoProvider,
      Provider<SettingsRepository> settingsRepoProvider,
      Provider<PrintStatusController> printStatusProvider,
      Provider<SavedPdfRepository> savedPdfRepoProvider,
      Provider<PrintHistoryRepository> historyRepoProvider) {
    // Each call returns a new factory, and factories built from the same providers share nothing
    // beyond those providers.
    return new PrintMediaViewModel_Factory(driverProvider, printerRepoProvider, settingsRepoProvider, printStatusProvider, savedPdfRepoProvider, historyRepoProvider);
  }

  public static PrintMediaViewModel newInstance(PrinterDriver driver,
      PrinterRepository printerRepo, SettingsRepository settingsRepo,
      PrintStatusController printStatus, SavedPdfRepository savedPdfRepo,
      PrintHistoryRepository historyRepo) {
    // Takes instances that are already resolved, so a caller holding them can build the view model
    // without any providers. The six parameter types all differ, so arguments given in the wrong
    // order fail to compile.
    return new PrintMediaViewModel(driver, printerRepo, settingsRepo, printStatus, savedPdfRepo, historyRepo);
  }
}
