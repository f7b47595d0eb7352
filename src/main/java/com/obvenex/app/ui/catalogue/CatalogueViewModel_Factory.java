package com.obvenex.app.ui.catalogue;

import com.obvenex.app.data.catalogue.CatalogueRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a CatalogueViewModel with the repository supplied by the provider.
 */
public final class CatalogueViewModel_Factory implements Factory<CatalogueViewModel> {
  private final Provider<CatalogueRepository> repositoryProvider;

  public CatalogueViewModel_Factory(Provider<CatalogueRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public CatalogueViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static CatalogueViewModel_Factory create(Provider<CatalogueRepository> repositoryProvider) {
    return new CatalogueViewModel_Factory(repositoryProvider);
  }

  public static CatalogueViewModel newInstance(CatalogueRepository repository) {
    return new CatalogueViewModel(repository);
  }
}
