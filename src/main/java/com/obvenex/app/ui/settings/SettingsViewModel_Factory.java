/*
 * Builds SettingsViewModel instances for Dagger. get() pulls a repository and a printer driver
 * from the held providers on each call and passes them to newInstance, which calls the constructor
 * with them in that order.
 */
package com.obvenex.app.ui.settings;

import com.obvenex.app.data.settings.SettingsRepository;
import com.obvenex.app.printer.PrinterDriver;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<SettingsRepository> repositoryProvider;

  private final Provider<PrinterDriver> driverProvider;

  public SettingsViewModel_Factory(Provider<SettingsRepository> repositoryProvider,
      Provider<PrinterDriver> driverProvider) {
    this.repositoryProvider = repositoryProvider;
    this.driverProvider = driverProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Providers are read at call time rather than at construction, so each get() receives whatever
    // instance each provider yields at that moment.
    return newInstance(repositoryProvider.get(), driverProvider.get());
  }

  public static SettingsViewModel_Factory create(
      Provider<SettingsRepository> repositoryProvider, Provider<PrinterDriver> driverProvider) {
    return new SettingsViewModel_Factory(repositoryProvider, driverProvider);
  }

  public static SettingsViewModel newInstance(SettingsRepository repository, PrinterDriver driver) {
    return new SettingsViewModel(repository, driver);
  }
}
