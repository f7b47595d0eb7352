/*
 * Registers PrintStatusViewModel twice under its class key: BindsModule enters the view model as a
 * ViewModel value in the Hilt view model map, and KeyModule enters a true marker into the matching
 * key set.
 */
package com.obvenex.app.ui.print;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PrintStatusViewModel_HiltModules {
  private PrintStatusViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PrintStatusViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(PrintStatusViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PrintStatusViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value is only a presence marker, because the class key carries the information.
      return true;
    }
  }
}
