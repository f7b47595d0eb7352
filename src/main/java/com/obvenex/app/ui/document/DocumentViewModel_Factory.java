/*
 * Builds DocumentViewModel instances from a label draft repository provider and a saved PDF
 * repository provider. The get() method reads both providers on each call and passes the values to
 * newInstance, which calls the constructor. The create() method wraps the given providers in a new
 * factory.
 */
package com.obvenex.app.ui.document;

import com.obvenex.app.data.drafts.LabelDraftRepository;
import com.obvenex.app.data.savedpdfs.SavedPdfRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DocumentViewModel_Factory implements Factory<DocumentViewModel> {
  private final Provider<LabelDraftRepository> draftRepoProvider;

  private final Provider<SavedPdfRepository> savedPdfRepoProvider;

  public DocumentViewModel_Factory(Provider<LabelDraftRepository> draftRepoProvider,
      Provider<SavedPdfRepository> savedPdfRepoProvider) {
    this.draftRepoProvider = draftRepoProvider;
    this.savedPdfRepoProvider = savedPdfRepoProvider;
  }

  @Override
  public DocumentViewModel get() {
    // The draft repository comes first, then the saved PDF repository, matching the constructor's
    // parameters. Each call builds a new view model.
    return newInstance(draftRepoProvider.get(), savedPdfRepoProvider.get());
  }

  public static DocumentViewModel_Factory create(
      Provider<LabelDraftRepository> draftRepoProvider,
      Provider<SavedPdfRepository> savedPdfRepoProvider) {
    return new DocumentViewModel_Factory(draftRepoProvider, savedPdfRepoProvider);
  }

  public static DocumentViewModel newInstance(LabelDraftRepository draftRepo,
      SavedPdfRepository savedPdfRepo) {
    return new DocumentViewModel(draftRepo, savedPdfRepo);
  }
}
