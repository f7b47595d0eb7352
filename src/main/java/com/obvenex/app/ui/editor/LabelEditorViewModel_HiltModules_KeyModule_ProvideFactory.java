/*
 * Supplies, as a boxed Boolean, the true value from KeyModule.provide, which marks
 * LabelEditorViewModel in the view model key set. The create() method returns a single shared
 * instance, built lazily through the holder class.
 */
package com.obvenex.app.ui.editor;

import dagger.internal.Factory;

public final class LabelEditorViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LabelEditorViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LabelEditorViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final LabelEditorViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LabelEditorViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
