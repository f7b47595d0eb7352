/*
 * Supplies PrintStatusController objects: get() delegates to newInstance(), which builds a fresh
 * controller on each call, while create() returns one shared factory held in a nested class
 * initialized on first access.
 */
package com.obvenex.app.ui.print;

import dagger.internal.Factory;

public final class PrintStatusController_Factory implements Factory<PrintStatusController> {
  @Override
  public PrintStatusController get() {
    return newInstance();
  }

  public static PrintStatusController_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PrintStatusController newInstance() {
    return new PrintStatusController();
  }

  private static final class InstanceHolder {
    private static final PrintStatusController_Factory INSTANCE = new PrintStatusController_Factory();
  }
}
