/*
 * Builds AppRootViewModel from a PrinterDriver and a PrinterRepository, each reached through a
 * Provider held in a final field. get() resolves both providers at call time and passes the
 * results to newInstance(), which calls the constructor, so each get() yields a new view model.
 */
package com.obvenex.app.ui.nav;

import com.obvenex.app.data.printer.PrinterRepository;
import com.obvenex.app.printer.PrinterDriver;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppRootViewModel_Factory implements Factory<AppRootViewModel> {
  private final Provider<PrinterDriver> driverProvider;

  private final Provider<PrinterRepository> printerRepoProvider;

  public AppRootViewModel_Factory(Provider<PrinterDriver> driverProvider,
      Provider<PrinterRepository> printerRepoProvider) {
    this.driverProvider = driverProvider;
    this.printerRepoProvider = printerRepoProvider;
  }

  @Override
  public AppRootViewModel get() {
    // Java evaluates arguments left to right, so the driver provider is queried first. If either
    // provider throws, no view model is built.
    return newInstance(driverProvider.get(), printerRepoProvider.get());
  }

  public static AppRootViewModel_Factory create(Provider<PrinterDriver> driverProvider,
      Provider<PrinterRepository> printerRepoProvider) {
    return new AppRootViewModel_Factory(driverProvider, printerRepoProvider);
  }

  public static AppRootViewModel newInstance(PrinterDriver driver,
      PrinterRepository printerRepo) {
    return new AppRootViewModel(driver, printerRepo);
  }
}
