package com.prideza.sdk2.model;

/** Command languages a printer may speak. */
public enum Instruction {
    ESC, TSC, CPCL, ZPL
}
