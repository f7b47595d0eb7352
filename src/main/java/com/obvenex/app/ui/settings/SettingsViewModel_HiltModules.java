/*
 * Registers SettingsViewModel with Hilt's ViewModel lookup through two Dagger modules under the
 * same lazy class key. BindsModule puts the class into the ViewModel map, and KeyModule adds the
 * key to the key set.
 */
package com.obvenex.app.ui.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SettingsViewModel_HiltModules {
  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SettingsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(SettingsViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SettingsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Constant true, so every registered key maps to the same value and only which keys are
      // present varies.
      return true;
    }
  }

  private SettingsViewModel_HiltModules() {
  }
}
