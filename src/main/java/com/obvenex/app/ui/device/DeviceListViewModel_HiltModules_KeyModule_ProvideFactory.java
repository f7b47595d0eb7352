/*
 * Supplies, as a boxed Boolean, the true value from KeyModule.provide, which marks
 * DeviceListViewModel in the view model key set. The create() method always hands back one shared
 * instance, built on first use through the holder class.
 */
package com.obvenex.app.ui.device;

import dagger.internal.Factory;

public final class DeviceListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DeviceListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DeviceListViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final DeviceListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DeviceListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
