package com.obvenex.app.ui.printmedia

/**
 * 페이지 인덱스 매퍼 (입력 인덱스를 그대로 반환).
 */
internal object PageIndexMapper : (Int) -> Int {
    /**
     * Identity mapping, so indices pass through unchanged.
     */
    override fun invoke(it: Int): Int = it
}
