/*
 * Builds LabelEditorViewModel instances from ten providers covering the application, printer
 * driver, extended element store, print status controller, printer, draft, print history, serial
 * counter, Excel and settings sources. The constructor stores the providers without calling them.
 * Later, get() reads each provider once, in field order, and passes the ten values to newInstance,
 * which calls the view model constructor. The create() method is a static shortcut that builds a
 * factory from the same ten providers in the same order.
 */
package com.obvenex.app.ui.editor;

import android.app.Application;

import com.obvenex.app.data.counters.SerialCounterDao;
import com.obvenex.app.data.drafts.LabelDraftRepository;
import com.obvenex.app.data.excel.ExcelRepository;
import com.obvenex.app.data.printer.PrinterRepository;
import com.obvenex.app.data.printhistory.PrintHistoryRepository;
import com.obvenex.app.data.settings.SettingsRepository;
import com.obvenex.app.printer.PrinterDriver;
import com.obvenex.app.ui.editor2.extended.ExtendedElementStore;
import com.obvenex.app.ui.print.PrintStatusController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LabelEditorViewModel_Factory implements Factory<LabelEditorViewModel> {
  /**
   * The fields are final and set once. The factory keeps providers rather than values, so each
   * get() resolves its dependencies at call time.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<PrinterDriver> driverProvider;

  private final Provider<ExtendedElementStore> extendedStoreProvider;

  private final Provider<PrintStatusController> printStatusProvider;

  private final Provider<PrinterRepository> printerRepoProvider;

  private final Provider<LabelDraftRepository> draftRepoProvider;

  private final Provider<PrintHistoryRepository> historyRepoProvider;

  private final Provider<SerialCounterDao> serialDaoProvider;

  private final Provider<ExcelRepository> excelRepoProvider;

  private final Provider<SettingsRepository> settingsRepoProvider;

  public LabelEditorViewModel_Factory(Provider<Application> applicationProvider,
      Provider<PrinterDriver> driverProvider,
      Provider<ExtendedElementStore> extendedStoreProvider,
      Provider<PrintStatusController> printStatusProvider,
      Provider<PrinterRepository> printerRepoProvider,
      Provider<LabelDraftRepository> draftRepoProvider,
      Provider<PrintHistoryRepository> historyRepoProvider,
      Provider<SerialCounterDao> serialDaoProvider, Provider<ExcelRepository> excelRepoProvider,
      Provider<SettingsRepository> settingsRepoProvider) {
    this.applicationProvider = applicationProvider;
    this.driverProvider = driverProvider;
    this.extendedStoreProvider = extendedStoreProvider;
    this.printStatusProvider = printStatusProvider;
    this.printerRepoProvider = printerRepoProvider;
    this.draftRepoProvider = draftRepoProvider;
    this.historyRepoProvider = historyRepoProvider;
    this.serialDaoProvider = serialDaoProvider;
    this.excelRepoProvider = excelRepoProvider;
    this.settingsRepoProvider = settingsRepoProvider;
  }

  @Override
  public LabelEditorViewModel get() {
    // Providers are read left to right, so one that throws stops construction before later
    // providers are read. Every parameter type is distinct, so an argument order out of step with
    // newInstance fails to compile rather than passing the wrong dependency.
    return newInstance(applicationProvider.get(), driverProvider.get(), extendedStoreProvider.get(), printStatusProvider.get(), printerRepoProvider.get(), draftRepoProvider.get(), historyRepoProvider.get(), serialDaoProvider.get(), excelRepoProvider.get(), settingsRepoProvider.get());
  }

  public static LabelEditorViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<PrinterDriver> driverProvider,
      Provider<ExtendedElementStore> extendedStoreProvider,
      Provider<PrintStatusController> printStatusProvider,
      Provider<PrinterRepository> printerRepoProvider,
      Provider<LabelDraftRepository> draftRepoProvider,
      Provider<PrintHistoryRepository> historyRepoProvider,
      Provider<SerialCounterDao> serialDaoProvider, Provider<ExcelRepository> excelRepoProvider,
      Provider<SettingsRepository> settingsRepoProvider) {
    // Uses the same parameter order as the constructor. A new factory is returned on each call;
    // nothing is cached.
    return new LabelEditorViewModel_Factory(applicationProvider, driverProvider, extendedStoreProvider, printStatusProvider, printerRepoProvider, draftRepoProvider, historyRepoProvider, serialDaoProvider, excelRepoProvider, settingsRepoProvider);
  }

  public static LabelEditorViewModel newInstance(Application application, PrinterDriver driver,
      ExtendedElementStore extendedStore, PrintStatusController printStatus,
      PrinterRepository printerRepo, LabelDraftRepository draftRepo,
      PrintHistoryRepository historyRepo, SerialCounterDao serialDao, ExcelRepository excelRepo,
      SettingsRepository settingsRepo) {
    // Callers that already hold all ten dependencies can call this directly and skip the
    // providers. Each call builds a separate view model.
    return new LabelEditorViewModel(application, driver, extendedStore, printStatus, printerRepo, draftRepo, historyRepo, serialDao, excelRepo, settingsRepo);
  }
}
