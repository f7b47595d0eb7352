/*
 * Declares an empty final class with no fields or methods.
 */
package com.obvenex.app;

public final class LabelPrinterApp_ComponentTreeDeps {
}
