/*
 * Print methods: straight onto heat-sensitive paper, or through a ribbon.
 */
package com.prideza.sdk2.model;

public enum PrintMode {
    DIRECT_THERMAL, THERMAL_TRANSFER
}
