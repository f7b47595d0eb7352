/*
 * Adapts the Esc command set for dot-matrix output. Barcodes and QR codes given with explicit
 * sizes are drawn to bitmaps by jzint on the device and sent as images, while most other
 * operations pass straight through to Esc. Every bitmap added here goes out with the third
 * addBitmap argument fixed at 0, and setRestoreOnError writes its own three bytes instead of the
 * inherited form.
 */
package com.prideza.sdk2.command;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.prideza.jzint.JzInt;
import com.prideza.jzint.JzintSymbol;
import com.prideza.sdk2.BitmapUtils;

/**
 * ESC指令功能实现类
 */
public class EscForDotPrinter extends Esc {

  /**
   * Draws a linear barcode locally instead of sending a printer-side barcode command: the ESC type
   * code picks a jzint symbology, the symbol is drawn to a bitmap at the given width and height,
   * and the bitmap is appended as an image.
   */
  public void addBarcode(int type, int width, int height, boolean show_hrt, int fontsize,
      String data) {
    JzintSymbol symbol = new JzintSymbol();
    symbol.width = width;
    symbol.height = height;
    symbol.show_hrt = show_hrt ? 1 : 0;
    symbol.fontsize = fontsize;//显示字符的字体大小
    symbol.input_mode = 0x0000;  // 输入模式
    // map the ESC barcode type to a jzint symbology
    int codeType;
    // Codes 65 to 72 each have a mapping, with 67 and 68 sharing one; any other code, including
    // out-of-range values, falls back to symbology 20 rather than failing.
    switch (type){
      case 65: codeType = 34; break;
      case 66: codeType = 37; break;
      case 67:
      case 68: codeType = 13; break;
      case 69: codeType = 8; break;
      case 70: codeType = 89; break;
      case 71: codeType = 18; break;
      case 72: codeType = 25; break;
      default: codeType = 20; break;
    }

    symbol.symbology = codeType;

    // show_hrt drives both the symbol flag and the sixth argument here, which is 2 when text is
    // shown and 0 when it is not.
    Bitmap bitmap = JzInt.create(symbol,
        data,
        Typeface.DEFAULT,
        true,
        true,
        show_hrt ? 2: 0,
        1);

    // Passes lineByLine as false through this class's override, which adds the fixed 0 argument.
    addBitmap(bitmap, false);
  }

  /**
   * This and each following override call the Esc method with the same arguments; only addBitmap
   * and setRestoreOnError differ.
   */
  @Override
  public void addBarcode(int type, String data) {
    super.addBarcode(type, data);
  }

  @Override
  public void addBitmap(Bitmap bitmap, boolean lineByLine) {
    super.addBitmap(bitmap, lineByLine, 0);
  }

  @Override
  public void addBitmapFromFlash(int flashId, boolean lineByLine, boolean useOriginalWidth) {
    super.addBitmapFromFlash(flashId, lineByLine, useOriginalWidth);
  }

  @Override
  public void addBitmapFromMemory(boolean lineByLine, boolean useOriginalWidth) {
    super.addBitmapFromMemory(lineByLine, useOriginalWidth);
  }

  /**
   * Draws the QR code with jzint, then scales the bitmap toward width by height with BitmapUtils
   * before appending it, so the size is set here rather than by the printer-side QR settings.
   */
  public void addQrcode(int width, int height, String data) {
    JzintSymbol symbol = new JzintSymbol();
    symbol.width = width;
    symbol.height = height;
    // The module scale grows with the requested width: width 84 gives 2 + 2 = 4, and width 210
    // gives 2 + 5 = 7, so wider codes are drawn with larger modules before the final scaling.
    symbol.scale = 2 + width / 42f;     // 模块尺寸
    symbol.input_mode = 0x0000;         // 输入模式
    symbol.symbology = 58;              // 类型 - QRCODE

    Bitmap bitmap = JzInt.create(symbol,
        data,
        Typeface.DEFAULT,
        true,
        true,
        0,
        1);
    bitmap = BitmapUtils.scaleWithOption(bitmap, width, height, true);
    addBitmap(bitmap, false);
  }

  @Override
  public void addQrcode(String data) {
    super.addQrcode(data);
  }

  @Override
  public void addQrcodeFromMemory() {
    super.addQrcodeFromMemory();
  }

  @Override
  public void getPrinterBrand() {
    super.getPrinterBrand();
  }

  @Override
  public void getPrinterModel() {
    super.getPrinterModel();
  }

  @Override
  public void getPrinterStatus() {
    super.getPrinterStatus();
  }

  @Override
  public void moveCursorRelativeTo(int logicalOffset) {
    super.moveCursorRelativeTo(logicalOffset);
  }

  @Override
  public void moveCursorTo(int logicalPosition) {
    super.moveCursorTo(logicalPosition);
  }

  @Override
  public void printAndExitPageMode() {
    super.printAndExitPageMode();
  }

  @Override
  public void printAndKeepInPageMode() {
    super.printAndKeepInPageMode();
  }

  @Override
  public void setBarcodeHeight(int logicalHeight) {
    super.setBarcodeHeight(logicalHeight);
  }

  @Override
  public void setBarcodeHumanReadTextFont(int mode) {
    super.setBarcodeHumanReadTextFont(mode);
  }

  @Override
  public void setBarcodeHumanReadTextLocation(int location) {
    super.setBarcodeHumanReadTextLocation(location);
  }

  @Override
  public void setBarcodeModuleWidth(int moduleWidth) {
    super.setBarcodeModuleWidth(moduleWidth);
  }

  @Override
  public void setBeepAndLedLightOnPrint(int beep, int logicalBeepTime, int logicalLedTime) {
    super.setBeepAndLedLightOnPrint(beep, logicalBeepTime, logicalLedTime);
  }

  @Override
  public void setBitmapToFlash(boolean clear, Bitmap... bitmap) {
    super.setBitmapToFlash(clear, bitmap);
  }

  @Override
  public void setBitmapToMemory(Bitmap bitmap, boolean use_color) {
    super.setBitmapToMemory(bitmap, use_color);
  }

  @Override
  public void setClearPageModeBuffer() {
    super.setClearPageModeBuffer();
  }

  @Override
  public void setEnterPageMode() {
    super.setEnterPageMode();
  }

  @Override
  public void setMarginLeft(int logicalMargin) {
    super.setMarginLeft(logicalMargin);
  }

  @Override
  public void setMotionUnit(int horizontal_unit_point, int vertical_unit_point) {
    super.setMotionUnit(horizontal_unit_point, vertical_unit_point);
  }

  @Override
  public void setOpenCashDrawerRT(int cashBoxPin, int high_level_time, int low_level_time) {
    super.setOpenCashDrawerRT(cashBoxPin, high_level_time, low_level_time);
  }

  @Override
  public void setPrintAreaInPageMode(int logicalX, int logicalY, int logicalWidth,
      int logicalHeight) {
    super.setPrintAreaInPageMode(logicalX, logicalY, logicalWidth, logicalHeight);
  }

  @Override
  public void setPrintEnable(boolean enable) {
    super.setPrintEnable(enable);
  }

  @Override
  public void setPrintableWidth(int logicalWidth) {
    super.setPrintableWidth(logicalWidth);
  }

  @Override
  public void setQrcodeErrorLevel(int errorLevel) {
    super.setQrcodeErrorLevel(errorLevel);
  }

  @Override
  public void setQrcodeModuleSize(int logicalSize) {
    super.setQrcodeModuleSize(logicalSize);
  }

  @Override
  public void setQrcodeToMemory(String content) {
    super.setQrcodeToMemory(content);
  }

  @Override
  public void setRestoreOnError(boolean reversed) {
    // Writes 16, 5 and an action byte directly instead of calling Esc; reversed true sends action
    // 0, and false sends 2.
    byte action = reversed ? (byte)0x00 : 0x02;
    addData(new byte[] {16, 5, action});
  }

  @Override
  public void setReverseColor(boolean revert) {
    super.setReverseColor(revert);
  }

  @Override
  public void setRotation90(boolean reversed90) {
    super.setRotation90(reversed90);
  }

  @Override
  public void setTextMultiply(int widthMult, int heightMult) {
    super.setTextMultiply(widthMult, heightMult);
  }
}
