/*
 * Builds PrintStatusViewModel objects around a PrintStatusController reached through a Provider.
 * get() resolves the provider at call time and passes the controller to newInstance(), so each
 * call yields a new view model.
 */
package com.obvenex.app.ui.print;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PrintStatusViewModel_Factory implements Factory<PrintStatusViewModel> {
  private final Provider<PrintStatusController> controllerProvider;

  public PrintStatusViewModel_Factory(Provider<PrintStatusController> controllerProvider) {
    this.controllerProvider = controllerProvider;
  }

  @Override
  public PrintStatusViewModel get() {
    return newInstance(controllerProvider.get());
  }

  public static PrintStatusViewModel_Factory create(
      Provider<PrintStatusController> controllerProvider) {
    // Each call returns a new factory, unlike the shared instance returned by the controller's own
    // factory.
    return new PrintStatusViewModel_Factory(controllerProvider);
  }

  public static PrintStatusViewModel newInstance(PrintStatusController controller) {
    return new PrintStatusViewModel(controller);
  }
}
