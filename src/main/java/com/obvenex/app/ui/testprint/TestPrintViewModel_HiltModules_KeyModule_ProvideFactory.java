/*
 * Exposes KeyModule.provide() as a Dagger Factory<Boolean>. create() hands out one shared instance
 * rather than a new factory each time.
 */
package com.obvenex.app.ui.testprint;

import dagger.internal.Factory;

public final class TestPrintViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TestPrintViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TestPrintViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * The nested holder class is initialized on first access, so the single instance is built
     * lazily and thread-safely without locking.
     */
    private static final TestPrintViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TestPrintViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
