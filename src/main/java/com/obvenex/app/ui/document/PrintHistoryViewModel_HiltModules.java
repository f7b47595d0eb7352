package com.obvenex.app.ui.document;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * A Dagger Hilt module which provides the class and map keys used by
 * {@link PrintHistoryViewModel} in a map multibinding.
 *
 * Hilt uses these keys to bind the corresponding {@link ViewModel ViewModels} in
 * multibinding maps.
 */
public final class PrintHistoryViewModel_HiltModules {
  /**
   * Private so this holder of nested modules is never instantiated.
   */
  private PrintHistoryViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds PrintHistoryViewModel into the ViewModel map, keyed by its class, which is loaded
     * lazily.
     */
    @Binds
    @IntoMap
    @LazyClassKey(PrintHistoryViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(PrintHistoryViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Registers the class key in the boolean map. The result is always true, so only the key is
     * meaningful.
     */
    @Provides
    @IntoMap
    @LazyClassKey(PrintHistoryViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
