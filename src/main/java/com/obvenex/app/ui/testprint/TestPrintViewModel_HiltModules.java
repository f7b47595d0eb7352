/*
 * Hooks TestPrintViewModel into Hilt's ViewModel lookup. BindsModule puts the class into the
 * ViewModel map under a lazy class key, and KeyModule adds the same key to the key set with a
 * boolean value.
 */
package com.obvenex.app.ui.testprint;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TestPrintViewModel_HiltModules {
  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(TestPrintViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(TestPrintViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TestPrintViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Always true, so the map entry carries no information beyond its key.
      return true;
    }
  }

  private TestPrintViewModel_HiltModules() {
  }
}
