package com.obvenex.app.ui.device;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * A Dagger Hilt module which provides the class and map keys used by
 * {@link DeviceListViewModel} in a map multibinding.
 *
 * Hilt uses these keys to bind the corresponding {@link ViewModel ViewModels} in
 * multibinding maps.
 */
public final class DeviceListViewModel_HiltModules {
  /**
   * Private so this holder of nested modules is never instantiated.
   */
  private DeviceListViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts DeviceListViewModel into the ViewModel map under its class key. The lazy key avoids
     * loading the class until the map is read.
     */
    @Binds
    @IntoMap
    @LazyClassKey(DeviceListViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(DeviceListViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds the same class key to a boolean map. The value is always true, and only the key's
     * presence matters.
     */
    @Provides
    @IntoMap
    @LazyClassKey(DeviceListViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
