package com.obvenex.app.ui.editor;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * A Dagger Hilt module which provides the class and map keys used by
 * {@link LabelEditorViewModel} in a map multibinding.
 *
 * Hilt uses these keys to bind the corresponding {@link ViewModel ViewModels} in
 * multibinding maps.
 */
public final class LabelEditorViewModel_HiltModules {
  /**
   * Private so this holder of nested modules is never instantiated.
   */
  private LabelEditorViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds LabelEditorViewModel into the ViewModel map under its class key, which is loaded
     * lazily.
     */
    @Binds
    @IntoMap
    @LazyClassKey(LabelEditorViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(LabelEditorViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Registers the class key in the boolean map. Only the key's presence matters, because the
     * value is always true.
     */
    @Provides
    @IntoMap
    @LazyClassKey(LabelEditorViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
