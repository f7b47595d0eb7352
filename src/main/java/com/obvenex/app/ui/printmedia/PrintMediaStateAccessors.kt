package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState

// Named reads and writes of the print screens' state holders, in the two forms the pieces call:
// as extensions (state.setCrop(c)) and as plain functions (setPageIndex(state, i)).

@JvmName("readBrightnessOf") internal fun MutableState<Int>.readBrightness(): Int = value
@JvmName("readContrastOf") internal fun MutableState<Int>.readContrast(): Int = value
internal fun MutableState<Int>.setBrightness(v: Int) { value = v }
internal fun MutableState<Int>.setContrast(v: Int) { value = v }
internal fun MutableState<NormCrop>.setCrop(c: NormCrop) { value = c }

internal fun <T> readBrightness(s: MutableState<T>): T = s.value
internal fun <T> readContrast(s: MutableState<T>): T = s.value
internal fun <T> readRotation(s: MutableState<T>): T = s.value
internal fun <T> readPdfUri(s: MutableState<T>): T = s.value
internal fun <T> readCrops(s: MutableState<T>): T = s.value
internal fun <T> setCrops(s: MutableState<T>, v: T) { s.value = v }
internal fun <T> readPageIndex(s: MutableState<T>): T = s.value
internal fun <T> setPageIndex(s: MutableState<T>, v: T) { s.value = v }
internal fun <T> readPageCount(s: MutableState<T>): T = s.value
internal fun <T> setPageCount(s: MutableState<T>, v: T) { s.value = v }
internal fun <T> readCurrentDrawer(s: MutableState<T>): T = s.value
internal fun <T> setCurrentDrawer(s: MutableState<T>, v: T) { s.value = v }
internal fun <T> setShowSaveDialog(s: MutableState<T>, v: T) { s.value = v }
internal fun <T> savePdfDialogName(s: MutableState<T>): T = s.value
internal fun <T> setSavePdfDialogName(s: MutableState<T>, v: T) { s.value = v }
internal fun <T> setRangeText(s: MutableState<T>, v: T) { s.value = v }
internal fun <T> getRangeText(s: MutableState<T>): T = s.value
internal fun <T> getPageIndex(s: MutableState<T>): T = s.value
internal fun <T> getCopies(s: MutableState<T>): T = s.value
internal fun <T> setCopies(s: MutableState<T>, v: T) { s.value = v }
internal fun <T> getPdfUri(s: MutableState<T>): T = s.value
internal fun <T> getPageCount(s: MutableState<T>): T = s.value
internal fun <T> getRotation(s: MutableState<T>): T = s.value
internal fun <T> setRotation(s: MutableState<T>, v: T) { s.value = v }
internal fun <T> getBrightness(s: MutableState<T>): T = s.value
internal fun <T> getContrast(s: MutableState<T>): T = s.value
internal fun <T> getCrops(s: MutableState<T>): T = s.value
