/*
 * Builds PrintHistoryViewModel instances from a single PrintHistoryRepository provider. The
 * provider is read afresh on each get() call, and the value is passed through newInstance to the
 * constructor.
 */
package com.obvenex.app.ui.document;

import com.obvenex.app.data.printhistory.PrintHistoryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PrintHistoryViewModel_Factory implements Factory<PrintHistoryViewModel> {
  private final Provider<PrintHistoryRepository> repositoryProvider;

  public PrintHistoryViewModel_Factory(Provider<PrintHistoryRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PrintHistoryViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static PrintHistoryViewModel_Factory create(
      Provider<PrintHistoryRepository> repositoryProvider) {
    return new PrintHistoryViewModel_Factory(repositoryProvider);
  }

  /**
   * This static path skips the provider, for callers that already hold a repository. It returns a
   * new view model on every call.
   */
  public static PrintHistoryViewModel newInstance(PrintHistoryRepository repository) {
    return new PrintHistoryViewModel(repository);
  }
}
