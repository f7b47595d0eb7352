package com.prideza.sdk2;

/**
 * What a printer search screen is told while PrinterSearchController searches and connects.
 */
public interface SearchStateListener {
    void showSearching();

    void hideSearching();

    void onConnectResult(boolean connected);
}
