package com.obvenex.app.ui.document;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * A Dagger Hilt module which provides the class and map keys used by
 * {@link DocumentViewModel} in a map multibinding.
 *
 * Hilt uses these keys to bind the corresponding {@link ViewModel ViewModels} in
 * multibinding maps.
 */
public final class DocumentViewModel_HiltModules {
  /**
   * Private so this holder of nested modules is never instantiated.
   */
  private DocumentViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds DocumentViewModel into the ViewModel map under a lazily loaded class key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(DocumentViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(DocumentViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Marks DocumentViewModel as present in the key map. The boolean value is constant and carries
     * no meaning of its own.
     */
    @Provides
    @IntoMap
    @LazyClassKey(DocumentViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
