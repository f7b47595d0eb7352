/*
 * Exposes KeyModule.provide() as a Boolean factory: get() and the static provide() both forward to
 * it, and create() returns one instance kept in a nested holder class that the JVM initializes on
 * first access.
 */
package com.obvenex.app.ui.excel;

import dagger.internal.Factory;

public final class ExcelBindingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ExcelBindingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ExcelBindingViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final ExcelBindingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ExcelBindingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
