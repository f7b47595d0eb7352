package com.prideza.sdk2.model;

/** What the printer does after a label: stop at the tear bar, peel, cut once at the end, cut each. */
public enum TearMode {
    TEAR, PEEL, CUT_END, CUT
}
