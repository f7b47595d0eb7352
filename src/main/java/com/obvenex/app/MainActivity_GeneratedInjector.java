/*
 * Declares the member-injection method that ActivityC implements for the main activity.
 */
package com.obvenex.app;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity arg);
}
