/*
 * Builds ExtendedElementStoreHolder instances, which are bound as a view model, around an
 * ExtendedElementStore taken from the store provider on each get() call.
 */
package com.obvenex.app.ui.editor;

import com.obvenex.app.ui.editor2.extended.ExtendedElementStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExtendedElementStoreHolder_Factory implements Factory<ExtendedElementStoreHolder> {
  private final Provider<ExtendedElementStore> storeProvider;

  public ExtendedElementStoreHolder_Factory(Provider<ExtendedElementStore> storeProvider) {
    this.storeProvider = storeProvider;
  }

  @Override
  public ExtendedElementStoreHolder get() {
    return newInstance(storeProvider.get());
  }

  public static ExtendedElementStoreHolder_Factory create(
      Provider<ExtendedElementStore> storeProvider) {
    return new ExtendedElementStoreHolder_Factory(storeProvider);
  }

  public static ExtendedElementStoreHolder newInstance(ExtendedElementStore store) {
    return new ExtendedElementStoreHolder(store);
  }
}
