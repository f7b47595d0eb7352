/*
 * Supplies, as a boxed Boolean, the true value from KeyModule.provide, which marks
 * ExtendedElementStoreHolder in the view model key set. The create() method returns one shared
 * instance, created on first use through the holder class.
 */
package com.obvenex.app.ui.editor;

import dagger.internal.Factory;

public final class ExtendedElementStoreHolder_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ExtendedElementStoreHolder_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ExtendedElementStoreHolder_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final ExtendedElementStoreHolder_HiltModules_KeyModule_ProvideFactory INSTANCE = new ExtendedElementStoreHolder_HiltModules_KeyModule_ProvideFactory();
  }
}
