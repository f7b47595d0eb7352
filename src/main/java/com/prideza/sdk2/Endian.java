package com.prideza.sdk2;

/**
 * 字节序
 *
 */
public enum Endian {
    /**
     * 大端
     */
    BIG_ENDIAN,

    /**
     * 小端
     */
    LITTLE_ENDIAN
}
