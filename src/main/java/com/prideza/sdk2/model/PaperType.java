/*
 * Media a job may name: continuous, gapped labels or black-marked stock.
 */
package com.prideza.sdk2.model;

public enum PaperType {
    PAPER_TYPE_CONTINUOUS, PAPER_TYPE_INTERVAL, PAPER_TYPE_BLACK_LINE
}
