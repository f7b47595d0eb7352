/*
 * Builds DeviceListViewModel instances for Dagger from three providers: the application, the
 * printer repository and the printer driver. The constructor only stores the providers. Each get()
 * call reads all three and passes the values through newInstance to the view model constructor, so
 * every call yields a separate view model.
 */
package com.obvenex.app.ui.device;

import android.app.Application;

import com.obvenex.app.data.printer.PrinterRepository;
import com.obvenex.app.printer.PrinterDriver;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceListViewModel_Factory implements Factory<DeviceListViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<PrinterRepository> repoProvider;

  private final Provider<PrinterDriver> driverProvider;

  public DeviceListViewModel_Factory(Provider<Application> applicationProvider,
      Provider<PrinterRepository> repoProvider, Provider<PrinterDriver> driverProvider) {
    this.applicationProvider = applicationProvider;
    this.repoProvider = repoProvider;
    this.driverProvider = driverProvider;
  }

  @Override
  public DeviceListViewModel get() {
    // Providers are read at each call, not when the factory is built. The argument order must
    // match the constructor: application, repository, then driver.
    return newInstance(applicationProvider.get(), repoProvider.get(), driverProvider.get());
  }

  public static DeviceListViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<PrinterRepository> repoProvider, Provider<PrinterDriver> driverProvider) {
    return new DeviceListViewModel_Factory(applicationProvider, repoProvider, driverProvider);
  }

  public static DeviceListViewModel newInstance(Application application, PrinterRepository repo,
      PrinterDriver driver) {
    return new DeviceListViewModel(application, repo, driver);
  }
}
