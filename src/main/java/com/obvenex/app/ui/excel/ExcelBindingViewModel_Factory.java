/*
 * Builds ExcelBindingViewModel objects from an ExcelRepository reached through a Provider. get()
 * asks the provider for a repository at call time and passes it to newInstance(), so each call
 * yields a new view model.
 */
package com.obvenex.app.ui.excel;

import com.obvenex.app.data.excel.ExcelRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExcelBindingViewModel_Factory implements Factory<ExcelBindingViewModel> {
  private final Provider<ExcelRepository> excelRepoProvider;

  public ExcelBindingViewModel_Factory(Provider<ExcelRepository> excelRepoProvider) {
    this.excelRepoProvider = excelRepoProvider;
  }

  @Override
  public ExcelBindingViewModel get() {
    return newInstance(excelRepoProvider.get());
  }

  public static ExcelBindingViewModel_Factory create(Provider<ExcelRepository> excelRepoProvider) {
    // The no-argument factories return one shared instance, but each call here returns a new
    // factory wrapping the given provider.
    return new ExcelBindingViewModel_Factory(excelRepoProvider);
  }

  public static ExcelBindingViewModel newInstance(ExcelRepository excelRepo) {
    return new ExcelBindingViewModel(excelRepo);
  }
}
