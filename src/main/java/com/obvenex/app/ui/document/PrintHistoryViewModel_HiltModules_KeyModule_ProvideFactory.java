package com.obvenex.app.ui.document;

import dagger.internal.Factory;

/**
 * Stateless wrapper for KeyModule.provide, shared as one instance.
 */
public final class PrintHistoryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PrintHistoryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PrintHistoryViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder idiom makes the single instance lazy and thread-safe through class initialization.
   */
  private static final class InstanceHolder {
    private static final PrintHistoryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PrintHistoryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
