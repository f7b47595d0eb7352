/*
 * Declares the member-injection method that SingletonC implements for the application object.
 */
package com.obvenex.app;

public interface LabelPrinterApp_GeneratedInjector {
  void injectLabelPrinterApp(LabelPrinterApp labelPrinterApp);
}
