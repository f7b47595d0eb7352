/*
 * Creates TestPrintViewModel instances for Dagger from four providers: a printer driver, a printer
 * repository, a settings repository and a print status controller. get() resolves each provider
 * and hands the results to newInstance, which forwards them by position to the constructor. The
 * parameter order in get(), newInstance and the constructor must therefore match. create() wraps
 * the supplied providers without resolving any of them.
 */
package com.obvenex.app.ui.testprint;

import com.obvenex.app.data.printer.PrinterRepository;
import com.obvenex.app.data.settings.SettingsRepository;
import com.obvenex.app.printer.PrinterDriver;
import com.obvenex.app.ui.print.PrintStatusController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TestPrintViewModel_Factory implements Factory<TestPrintViewModel> {
  private final Provider<PrinterDriver> driverProvider;

  private final Provider<PrinterRepository> printerRepoProvider;

  private final Provider<SettingsRepository> settingsRepoProvider;

  private final Provider<PrintStatusController> printStatusProvider;

  public TestPrintViewModel_Factory(Provider<PrinterDriver> driverProvider,
      Provider<PrinterRepository> printerRepoProvider,
      Provider<SettingsRepository> settingsRepoProvider,
      Provider<PrintStatusController> printStatusProvider) {
    this.driverProvider = driverProvider;
    this.printerRepoProvider = printerRepoProvider;
    this.settingsRepoProvider = settingsRepoProvider;
    this.printStatusProvider = printStatusProvider;
  }

  @Override
  public TestPrintViewModel get() {
    // Providers are resolved left to right on every call, and this factory caches no instance
    // between calls.
    return newInstance(driverProvider.get(), printerRepoProvider.get(), settingsRepoProvider.get(), printStatusProvider.get());
  }

  public static TestPrintViewModel_Factory create(Provider<PrinterDriver> driverProvider,
      Provider<PrinterRepository> printerRepoProvider,
      Provider<SettingsRepository> settingsRepoProvider,
      Provider<PrintStatusController> printStatusProvider) {
    return new TestPrintViewModel_Factory(driverProvider, printerRepoProvider, settingsRepoProvider, printStatusProvider);
  }

  public static TestPrintViewModel newInstance(PrinterDriver driver,
      PrinterRepository printerRepo, SettingsRepository settingsRepo,
      PrintStatusController printStatus) {
    // newInstance can also be called directly with ready objects, which bypasses the providers
    // entirely.
    return new TestPrintViewModel(driver, printerRepo, settingsRepo, printStatus);
  }
}
