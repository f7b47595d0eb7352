package com.obvenex.app.ui.editor;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * A Dagger Hilt module which provides the class and map keys used by
 * {@link ExtendedElementStoreHolder} in a map multibinding.
 *
 * Hilt uses these keys to bind the corresponding {@link ViewModel ViewModels} in
 * multibinding maps.
 */
public final class ExtendedElementStoreHolder_HiltModules {
  /**
   * Private so this holder of nested modules is never instantiated.
   */
  private ExtendedElementStoreHolder_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds ExtendedElementStoreHolder into the ViewModel map, so it is obtained like the other
     * view models, under a lazy class key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(ExtendedElementStoreHolder.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ExtendedElementStoreHolder vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Registers the class key in the boolean map. The constant true carries no information beyond
     * the key itself.
     */
    @Provides
    @IntoMap
    @LazyClassKey(ExtendedElementStoreHolder.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
