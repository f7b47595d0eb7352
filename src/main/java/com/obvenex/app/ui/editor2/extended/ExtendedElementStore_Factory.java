/*
 * Supplies ExtendedElementStore objects: get() delegates to newInstance(), which builds a fresh
 * store on each call, while create() returns one shared factory held in a nested class initialized
 * on first access.
 */
package com.obvenex.app.ui.editor2.extended;

import dagger.internal.Factory;

public final class ExtendedElementStore_Factory implements Factory<ExtendedElementStore> {
  @Override
  public ExtendedElementStore get() {
    return newInstance();
  }

  public static ExtendedElementStore_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ExtendedElementStore newInstance() {
    return new ExtendedElementStore();
  }

  private static final class InstanceHolder {
    private static final ExtendedElementStore_Factory INSTANCE = new ExtendedElementStore_Factory();
  }
}
