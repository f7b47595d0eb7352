package com.prideza.sdk2.command;

import android.graphics.Bitmap;

import com.prideza.fimage.FImage;
import com.prideza.sdk2.BitmapUtils;
import com.prideza.sdk2.Logger;

import java.nio.charset.Charset;
import java.util.List;

/**
 * Esc指令集封装及拼包
 */
@SuppressWarnings("all")
public class Esc extends Cmd {
    private static final String TAG = "";
    private static final Charset DEFAULT_CHARSET = Charset.forName("");

    private static final byte ESC = '\u001B';

    private static final byte RT = '\u0010';

    private static final byte GS = '\u001D';

    private static final byte FS = '\u001C';

    private static final byte NUL = '\u0000';

    private static final byte LF = '\n';

    /**
     * 默认，打印完成后不会发出提示音，也不会有灯光闪烁
     */
    public static final int PRINT_BEHAVIOR_NONE = 0;

    /**
     * 设置有效时发出提示音
     */
    public static final int PRINT_BEHAVIOR_BEEP = 1;

    /**
     * 设置有效时开灯
     */
    public static final int PRINT_BEHAVIOR_LED_LIGHT = 2;

    /**
     * 设置有效时发出提示音，并熄灭和点亮指示灯进行提示
     */
    public static final int PRINT_BEHAVIOR_BEEP_LED_LIGHT = 3;

    /**
     * 选择打印颜色：黑色
     */
    public static final int PRINT_COLOR_BLACK = 49;

    /**
     * 选择打印颜色：红色
     */
    public static final int PRINT_COLOR_RED = 50;

    /**
     * 选择打印颜色：黑色 + 红色
     */
    public static final int PRINT_COLOR_BLACK_RED = 51;

    /**
     * 选择打印颜色：无打印颜色
     */
    public static final int PRINT_COLOR_NONE = 48;

    /**
     * 黑色 - 标准字体
     */
    public static final int TEXT_COLOR_BLACK = 0;

    /**
     * 白色 - 反显字体
     */
    public static final int TEXT_COLOR_WHITE = 1;

    /**
     * 不下划线
     */
    public static final int TEXT_UNDERLINE_NONE = 0;

    /**
     * 一个点宽度的阴影下划线
     */
    public static final int TEXT_UNDERLINE_1_PX = 1;

    /**
     * 两个点宽度的阴影下划线
     */
    public static final int TEXT_UNDERLINE_2_PX = 2;

    /**
     * 0 度打印（正常打印）
     */
    public static final int PRINT_DIRECTION_LEFT_TO_RIGHT = 0;

    /**
     * 90 度打印（顺时针旋转 90 度）
     */
    public static final int PRINT_DIRECTION_BOTTOM_TO_TOP = 1;

    /**
     * 180 度打印（顺时针旋转 180 度）
     */
    public static final int PRINT_DIRECTION_RIGHT_TO_LEFT = 2;

    /**
     * 270 度打印（顺时针旋转 270 度）
     */
    public static final int PRINT_DIRECTION_TOP_TO_BOTTOM = 3;

    /**
     * 左端对齐
     */
    public static final int ALIGN_LEFT = 0;

    /**
     * 居中对齐
     */
    public static final int ALIGN_CENTER = 1;

    /**
     * 右端对齐
     */
    public static final int ALIGN_RIGHT = 2;

    /**
     * 24 x 12 Font
     */
    public static final int TEXT_FONT_24_PX = 0;

    /**
     * 16 x 8 Font
     */
    public static final int TEXT_FONT_17_PX = 1;

    /**
     * 汉字字体
     */
    public static final int TEXT_FONT_KANJI = 100;

    /**
     * USA
     */
    public static final int TEXT_CHARACTERS_USA = 0;

    /**
     * France
     */
    public static final int TEXT_CHARACTERS_FRANCE = 1;

    /**
     * Germany
     */
    public static final int TEXT_CHARACTERS_GERMANY = 2;

    /**
     * UK
     */
    public static final int TEXT_CHARACTERS_UK = 3;

    /**
     * Denmark
     */
    public static final int TEXT_CHARACTERS_DENMARK1 = 4;

    /**
     * Sweden
     */
    public static final int TEXT_CHARACTERS_SWEDEN = 5;

    /**
     * Italy
     */
    public static final int TEXT_CHARACTERS_ITALY = 6;

    /**
     * Spain
     */
    public static final int TEXT_CHARACTERS_SPAIN1 = 7;

    /**
     * Japan
     */
    public static final int TEXT_CHARACTERS_JAPAN = 8;

    /**
     * Norway
     */
    public static final int TEXT_CHARACTERS_NORWAY = 9;

    /**
     * Denmark II
     */
    public static final int TEXT_CHARACTERS_DENMARK2 = 10;

    /**
     * Spain II
     */
    public static final int TEXT_CHARACTERS_SPAIN2 = 11;

    /**
     * Latin America
     */
    public static final int TEXT_CHARACTERS_LATIN_AMERICA = 12;

    /**
     * Korean
     */
    public static final int TEXT_CHARACTERS_KOREAN = 13;

    /**
     * Croatia
     */
    public static final int TEXT_CHARACTERS_CROATIA = 14;

    /**
     * China
     */
    public static final int TEXT_CHARACTERS_CHINA = 15;

    public static final int CUT_MODE_FULL = 0;

    public static final int CUT_MODE_HALF = 1;

    public static final int CUT_MODE_HALF_OFFSET = 65;

    /**
     * 打开水平多倍宽度的打印方式
     */
    public static final int TEXT_TWICE_WIDTH = 32;

    /**
     * 打开加粗模式
     */
    public static final int TEXT_BOLD = 8;

    /**
     * 打开垂直多倍高度的打印方式
     */
    public static final int TEXT_TWICE_HEIGHT = 16;

    /**
     * 打开删除线
     */
    public static final int TEXT_STRICKOUT = 64;

    /**
     * 打开下划线
     */
    public static final int TEXT_UNDERLINE = 128;

    /**
     * 标准欧洲
     */
    public static final int CODE_PAGE_STD_EUROPE = 0;

    /**
     * 日文 Katakana
     */
    public static final int CODE_PAGE_KATAKANA = 1;

    /**
     * 多语言 1 ( Multilingual )
     */
    public static final int CODE_PAGE_MULTI_LINGUA1 = 2;

    /**
     * 葡萄牙语( Portuguese )
     */
    public static final int CODE_PAGE_PORTUGUESE = 3;

    /**
     * 加拿大( Canadian )
     */
    public static final int CODE_PAGE_CANADIAN = 4;

    /**
     * 北欧语言( Nordic )
     */
    public static final int CODE_PAGE_NORDIC = 5;

    /**
     * 西欧语言 ( West Europe )
     */
    public static final int CODE_PAGE_WEST_EUROPE = 6;

    /**
     * 希腊语( Greek )
     */
    public static final int CODE_PAGE_GREEK = 7;

    /**
     * 希伯来语( Hebrew )
     */
    public static final int CODE_PAGE_HEBREW1 = 8;

    /**
     * 东欧语言( East Europe )
     */
    public static final int CODE_PAGE_EAST_EUROPE = 9;

    /**
     * 伊朗语( Iran )
     */
    public static final int CODE_PAGE_IRAN = 10;

    /**
     * 伊朗语2( Iran2 )
     */
    public static final int CODE_PAGE_IRAN2 = 20;

    /**
     * 拉脱维亚语( Latvian )
     */
    public static final int CODE_PAGE_LATVIAN = 21;

    /**
     * 阿拉伯语( Arabic )
     */
    public static final int CODE_PAGE_ARABIC = 22;

    /**
     * 斯拉夫语( Windows CP1251: Cyrillic )
     */
    public static final int CODE_PAGE_1251 = 23;

    /**
     * 斯拉夫语2 ( Cyrillic2 )
     */
    public static final int CODE_PAGE_CYRILLIC2 = 17;

    /**
     * PC747
     */
    public static final int CODE_PAGE_PC747 = 24;

    /**
     * 拉丁语2 ( Latin2 )
     */
    public static final int CODE_PAGE_LATIN2 = 18;

    /**
     * CP858
     */
    public static final int CODE_PAGE_PC858 = 19;

    /**
     * 爱沙尼亚、拉脱维亚、立陶宛( Windows CP1257 )
     */
    public static final int CODE_PAGE_WPC1257 = 25;

    /**
     * CP864
     */
    public static final int CODE_PAGE_PC864 = 28;

    /**
     * 维吾尔语( UIGHUR )
     */
    public static final int CODE_PAGE_UYGUR = 30;

    /**
     * 西欧语言( Windows CP1252 )
     */
    public static final int CODE_PAGE_WPC1252 = 16;

    /**
     * PC1001
     */
    public static final int CODE_PAGE_PC1001 = 29;

    /**
     * 越南( Vietnam )
     */
    public static final int CODE_PAGE_VIETNAM = 27;

    /**
     * 希伯来语2( Hebrew )
     */
    public static final int CODE_PAGE_HEBREW2 = 31;

    /**
     * 以色列( ISRAEL )
     */
    public static final int CODE_PAGE_ISRAEL = 32;

    /**
     * Windows CP1257
     */
    public static final int CODE_PAGE_WPC1257_N = 35;

    /**
     * 泰文( THAI )
     */
    public static final int CODE_PAGE_THAI = 255;

    /**
     * EAN8 条码
     */
    public static final int BARCODE_EAN8 = 68;

    /**
     * UPC-E 条码
     */
    public static final int BARCODE_UPC_E = 66;

    /**
     * EAN13 条码
     */
    public static final int BARCODE_EAN13 = 67;

    /**
     * UPC-A 条码
     */
    public static final int BARCODE_UPC_A = 65;

    /**
     * CODABAR 条码
     */
    public static final int BARCODE_CODABAR = 71;

    /**
     * ITF 条码
     */
    public static final int BARCODE_ITF = 70;

    /**
     * CODE39 条码
     */
    public static final int BARCODE_CODE39 = 69;

    /**
     * CODE93 条码
     */
    public static final int BARCODE_CODE93 = 72;

    /**
     * CODE128 条码
     */
    public static final int BARCODE_CODE128 = 73;

    /**
     * 不打印可读字符串
     */
    public static final int BARCODE_HUMAN_READ_TEXT_NONE = 0;

    /**
     * 只在条形码下方输入可读字符串
     */
    public static final int BARCODE_HUMAN_READ_TEXT_BOTTOM = 1;

    /**
     * 只在条形码上方输入可读字符串
     */
    public static final int BARCODE_HUMAN_READ_TEXT_ABOVE = 2;

    /**
     * 在条形码上下方都输入
     */
    public static final int BARCODE_HUMAN_READ_TEXT_ABOVE_BOTTOM = 3;

    /**
     * 误码率 L：7％
     */
    public static final int QRCODE_ERROR_LEVEL_L = 48;

    /**
     * 误码率 M：15％
     */
    public static final int QRCODE_ERROR_LEVEL_M = 49;

    /**
     * 误码率 Q：25％
     */
    public static final int QRCODE_ERROR_LEVEL_Q = 50;

    /**
     * 误码率 H：30％
     */
    public static final int QRCODE_ERROR_LEVEL_H = 51;

    /**
     * 8 bits/dot, normal density
     */
    public static final int BITMAP_MODE_8_BITS = 0;

    /**
     * 8 bits/dot, double density
     */
    public static final int BITMAP_MODE_8_BITS_DUAL = 1;

    /**
     * 24 bits/dot, normal density
     */
    public static final int BITMAP_MODE_24_BITS = 32;

    /**
     * 24 bits/dot, double density
     */
    public static final int BITMAP_MODE_24_BITS_DUAL = 33;

    private boolean isPageMode = false;

    private boolean isKanjiMode = true;

    private boolean assertPageMode() {
        if (!isPageMode) {
            Logger.warn(TAG, "This command is only enabled in page mode.");
            return false;
        }
        return true;
    }

    private boolean assertStandardMode() {
        if (isPageMode) {
            Logger.warn(TAG, "This command is only enabled in standard mode.");
            return false;
        }
        return true;
    }

    private int booleanInt(boolean value) {
        return value ? 1 : 0;
    }

    private int rangeLimit(int value, int min, int max) {
        if (value < min) value = min;
        if (value > max) value = max;
        return value;
    }

    private void setTextFontKanji(boolean isKanjiMode) {
        if (this.isKanjiMode == isKanjiMode) return;
        this.isKanjiMode = isKanjiMode;
        if (isKanjiMode) {
            addData(new byte[]{
            });
        } else {
            addData(new byte[]{
            });
        }
    }

    /**
     * GS k m d1 … dk
     * GS k m n d1 … dn
     *
     * <p>说明：
     * <br>选择条形码类型并打印，有两种处理格式。一种用 NULL 码表示信息数据结束，
     * <br>另一种需要预先定义信息数据的字符数。</p>
     *
     * @param type 条码类型 (数据)
     * <br>{@link #BARCODE_UPC_A} = 65,
     * <br>{@link #BARCODE_UPC_E} = 66,
     * <br>{@link #BARCODE_EAN13} = 67,
     * <br>{@link #BARCODE_EAN8} = 68,
     * <br>{@link #BARCODE_CODABAR} = 71,
     * <br>{@link #BARCODE_ITF} = 70,
     * <br>{@link #BARCODE_CODE39} = 69,
     * <br>{@link #BARCODE_CODE93} = 72,
     * <br>{@link #BARCODE_CODE128} = 73
     * @param data 字符集(数据)
     * <br>注意，字符集不能是中文
     */
    public void addBarcode(int type, String data) {
        if (data == null || data.isEmpty()) return;
        byte[] bytes = data.getBytes(DEFAULT_CHARSET);
        if(bytes.length < 255) {
            addData(new byte[]{
                    GS,'k',
                    (byte) type,
                    (byte) bytes.length,
            });
            addData(bytes);
        }else {
            addData(new byte[]{
                    GS,'k',
                    (byte) type
            });
            addData(bytes);
            addData((byte) 0x00);
        }
    }

    /**
     * GS v 0 m xL xH yL yH d1...dk
     *
     * @param bitmap 位图
     * @param enablePartialCut 传给图像二值化处理的开关
     */
    public void addBitmap(Bitmap bitmap, boolean enablePartialCut) {
        if (bitmap == null) return;
        if (bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) return;

        if (bitmap.getWidth() % 8 != 0) {
            bitmap = BitmapUtils.scaleWithOption(bitmap, bitmap.getWidth() / 8 * 8 + 8, bitmap.getHeight() / 8 * 8 + 8, false);
        }
        int arg_xL = (byte) (bitmap.getWidth() / 8);
        int arg_xH = (byte) ((bitmap.getWidth() / 8) >> 8);
        int arg_yL = (byte) bitmap.getHeight();
        int arg_yH = (byte) (bitmap.getHeight() >> 8);
        addData(new byte[]{
                GS, 'v', 0x30, 0x00, (byte) arg_xL, (byte) arg_xH, (byte) arg_yL, (byte) arg_yH
        });
        byte[] bytes = BitmapUtils.toRasterBytes(FImage.threshold(bitmap, 0f, 1f, enablePartialCut), false);
        addData(bytes);
    }

    /**
     * 位图模式打印图片
     * ESC * m nL nH
     * <p>BITMAP_MODE_8_BITS: 每次处理高度为 8 的图片条带</p>
     * <p>BITMAP_MODE_24_BITS: 每次处理高度为 24 的图片条带</p>
     *
     * @param bitmap             要解析的图片
     * @param enablePartialCut   传给图像二值化处理的开关
     * @param mode {@link #BITMAP_MODE_8_BITS}, {@link #BITMAP_MODE_8_BITS_DUAL},
     *             {@link #BITMAP_MODE_24_BITS}, {@link #BITMAP_MODE_24_BITS_DUAL}
     *
     * @see #printAndFeedUnits(int)
     */
    public void addBitmap(Bitmap bitmap, boolean enablePartialCut, int mode) {
        if (bitmap == null) return;
        if (bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) return;
        int unit = 8;
        if(mode == BITMAP_MODE_24_BITS || mode == BITMAP_MODE_24_BITS_DUAL) unit = 24;
        // image width is aligned to 8.
        int widthAligned = (int) Math.ceil(bitmap.getWidth() / 8f) * 8;
        if (bitmap.getHeight() > unit) {
            // image height is aligned to 8.
            int heightAligned = (int) Math.ceil(bitmap.getHeight() / 8f) * 8;
            Bitmap aligned = BitmapUtils.scaleWithOption(bitmap, widthAligned, heightAligned, false);
            List<Bitmap> bitmapList = BitmapUtils.splitByHeight(aligned, unit);
            for (Bitmap bm : bitmapList) {
                addBitmap(bm, enablePartialCut, mode);
            }
        } else {
            Bitmap aligned = BitmapUtils.scaleWithOption(bitmap, widthAligned, unit, false);
            if (enablePartialCut) aligned = BitmapUtils.toBinarizedBitmap(aligned, true);

            byte[] rawData = BitmapUtils.packColumnBytes(aligned, enablePartialCut);
            // nL nH count dots across, one column of unit / 8 bytes each.
            int arg3L = aligned.getWidth();
            int arg3H = aligned.getWidth() >> 8;
            addData(new byte[] {
                    ESC, '*', (byte) mode, (byte) arg3L, (byte) arg3H
            });
            addData(rawData);
            printAndFeedUnits(unit * 2 - 1);
        }
    }

    /**
     * FS p n m
     *
     * @param i 位图索引
     * @param output true 输出
     * @param backup true 备份
     */
    public void addBitmapFromFlash(int i, boolean output, boolean backup) {
        byte arg_m = (byte) ((output ? 1 : 0) | (backup ? 2 : 0));
        addData(new byte[] {
                FS, 'p', (byte) i, arg_m
        });
    }

    /**
     * GS / m   使用选定的位图打印
     *
     * @param output 是否输出
     * @param backup 是否备份
     */
    public void addBitmapFromMemory(boolean output, boolean backup) {
        byte arg_m = (byte) ((output ? 1 : 0) | (backup ? 2 : 0));
        addData(new byte[]{
                GS, '/', arg_m
        });
    }

    /**
     * 打印二维码
     *
     * @param data 二维码内容
     */
    public void addQrcode(String data) {
        if (data == null || data.isEmpty()) return;
        setQrcodeToMemory(data);
        addQrcodeFromMemory();
    }

    /**
     * 打印已存入的二维码
     */
    public void addQrcodeFromMemory() {
        addData(new byte[]{});
    }


    /**
     * 打印文本
     *
     * @param text 文本
     */
    public void addText(String text) {
        addData(text.getBytes(DEFAULT_CHARSET));
    }

    /**
     * 添加用户发送指令
     *
     * @param rawCmd byte数组的指令
     */
    public void addUserCommand(byte[] rawCmd) {
        addData(rawCmd);
    }

    /**
     * 返回打印机生产商
     */
    public void getPrinterBrand() {
        addData(new byte[]{});
    }

    /**
     * 返回打印机工作的型号名
     */
    public void getPrinterModel() {
        addData(new byte[]{});
    }

    /**
     * 查询打印机状态
     */
    public void getPrinterStatus() {
        addData(new byte[]{});
    }

    /**
     * 查询打印机状态
     *
     * @param whichStatus 状态类型
     */
    public void getPrinterStatus(int whichStatus) {
        //GS r n
        addData(new byte[]{
                GS, 'r', (byte) whichStatus
        });
    }

    /**
     * 实时查询打印机状态
     *
     * @param whichOne 状态类型
     */
    public void getPrinterStatusRT(int whichOne) {
        //DLE EOT n
        addData(new byte[]{
                RT, 0x04, (byte) whichOne
        });
    }

    /**
     * 初始化打印机
     */
    public void initPrinter() {
        isPageMode = false;
        addData(new byte[]{});
    }

    /**
     * ESC \ nL nH   相对当前位置向右移动打印位置
     *
     * @param n 移动的点数
     */
    public void moveCursorRelativeTo(int n) {
        int arg_nL = (byte) n;
        int arg_nH = (byte) (n >> 8);
        addData(new byte[]{
                ESC, '\\', (byte) arg_nL, (byte) arg_nH
        });
    }

    /**
     * ESC $ nL nH   设置打印位置
     *
     * @param n  要移动到的位置
     */
    public void moveCursorTo(int n) {
        int arg_nL = (byte) n;
        int arg_nH = (byte) (n >> 8);
        addData(new byte[]{
                ESC, '$', (byte) arg_nL, (byte) arg_nH
        });
    }

    /**
     * HT
     */
    public void moveCursorToNextTab() {
        addData((byte) 9);
    }

    /**
     * PRINT 换行
     */
    public void print() {
        addData((byte)0x0A);
    }

    /**
     * 在页模式下，打印缓冲区中的所有数据，并退出页模式
     *
     * @see #setEnterPageMode()
     */
    public void printAndExitPageMode() {
        if(!assertPageMode()) return;
        // FF
        addData((byte) 12);
        isPageMode = false;
    }

    /**
     * ESC e n   打印缓冲区中的所有数据并反向走纸
     *
     * @param height 反向走纸行数
     */
    public void printAndFeedBackLines(int height) {
        addData(new byte[] {
                ESC, 'e', (byte) height
        });
    }

    /**
     * ESC K n   打印缓冲区中的所有数据并向后送纸
     *
     * @param dots 送纸尺寸
     */
    public void printAndFeedBackUnits(int dots) {
        addData(new byte[] {
                ESC, 'K',(byte) dots
        });
    }

    /**
     * ESC d n   打印缓冲区中的所有数据并走纸
     *
     * @param height 走纸行数
     */
    public void printAndFeedLines(int height) {
        addData(new byte[]{
                ESC, 'd', (byte) height
        });
    }

    /**
     * ESC J n   打印缓冲区中的所有数据并走纸
     *
     * @param dots 走纸尺寸
     */
    public void printAndFeedUnits(int dots) {
        addData(new byte[]{
                ESC, 'J', (byte) dots
        });
    }

    /**
     * 在页模式下打印，并保持页模式
     */
    public void printAndKeepInPageMode() {
        if(!assertPageMode()) return;
        addData(new byte[] {
        });
    }

    /**
     * ESC a n   设置对齐方式。仅在标准模式下有效
     *
     * @param align 对齐模式 {@link #ALIGN_CENTER}
     */
    public void setAlign(int align) {
        if(!assertStandardMode()) return;
        addData(new byte[]{
                ESC, 'a', (byte) align
        });
    }

    /**
     * GS h n   选择打印条码的高度
     *
     * @param height 条码高度
     */
    public void setBarcodeHeight(int height) {
        addData(new byte[]{
                GS, 'h',(byte) height
        });
    }

    /**
     * GS f n   选择可读字符字体
     * set print settings of HRI characters.
     *
     * @param type (0:A font,1 B font)
     */
    public void setBarcodeHumanReadTextFont(int type) {
        addData(new byte[]{
                GS, 'f',(byte) type
        });
    }

    /**
     * 选择打印条码时可读字符串的打印位置
     *
     * @param location 可读字符串位置
     */
    public void setBarcodeHumanReadTextLocation(int location) {
        addData(new byte[]{
                GS,'H', (byte) location
        });
    }

    /**
     * 设置条码的宽度
     * <p>GS w n</p>
     *
     * @param moduleWidth value 2 - 6
     */
    public void setBarcodeModuleWidth(int moduleWidth) {
        // GS w n
        addData(new byte[]{
                GS, 'w', (byte) rangeLimit(moduleWidth,2,6)
        });
    }

    /**
     * ESC C   打印时的提示音与指示灯设置
     *
     * @param count 提示参数 n1
     * @param duration 持续时间，单位 ms，按 50ms 换算
     * @param lightCount 提示参数 n2
     */
    public void setBeepAndLedLightOnPrint(int count, int duration, int lightCount) {
        int m1 = duration < 50 ? 1 : duration / 50;
        addData(new byte[]{
                ESC, 'C', (byte) count, (byte) m1, (byte) lightCount
        });
    }

    /**
     * FS q n [ xL xH yL yH d[] ](1) - [ xL xH yL yH d[] ](n)
     *
     * @param enable 传给光栅数据转换的开关
     * @param bitmaps 需要下载到flash的位图序列
     *
     * @see #setBitmapToMemory(Bitmap, boolean) 下载到内存
     */
    public void setBitmapToFlash(boolean enable, Bitmap... bitmaps) {
        if(bitmaps == null || bitmaps.length == 0) return;
        addData(new byte[]{
                FS,'q', (byte) bitmaps.length
        });

        for (Bitmap b : bitmaps) {
            if (b.getWidth() % 8 != 0 || b.getHeight() % 8 != 0) {
                b = BitmapUtils.scaleWithOption(b, b.getWidth() / 8 * 8 + 8, b.getHeight() / 8 * 8 + 8, false);
            }
            int arg_xL = (byte) (b.getWidth() / 8);
            int arg_xH = (byte) ((b.getWidth() / 8) >> 8);
            int arg_yL = (byte) (b.getHeight() / 8);
            int arg_yH = (byte) ((b.getHeight() / 8) >> 8);
            addData(new byte[]{
                    (byte) arg_xL, (byte) arg_xH, (byte) arg_yL, (byte) arg_yH
            });
            byte[] bytes = BitmapUtils.toRasterBytes(b, enable);
            addData(bytes);
        }
    }

    /**
     * GS * x y d1...dk   下载图片数据
     *
     * @param bitmap 要下载到内存中的位图
     * @param enablePartialCut 传给光栅数据转换的开关
     * @see #setBitmapToFlash(boolean, Bitmap...) flash
     */
    public void setBitmapToMemory(Bitmap bitmap, boolean enablePartialCut) {
        if (bitmap == null)
            return;
        if (bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0)
            return;
        if (bitmap.getWidth() % 8 != 0 || bitmap.getHeight() % 8 != 0) {
            bitmap = BitmapUtils.scaleWithOption(bitmap, bitmap.getWidth() / 8 * 8 + 8, bitmap.getHeight() / 8 * 8 + 8, false);
        }
        int arg_xL = (byte) (bitmap.getWidth() / 8);
        int arg_xH = (byte) (bitmap.getHeight() / 8);
        addData(new byte[]{
                GS, '*', (byte) arg_xL, (byte) arg_xH
        });
        byte[] bytes = BitmapUtils.toRasterBytes(bitmap, enablePartialCut);
        addData(bytes);
    }

    /**
     * 设置黑色浓度
     * 数值:1-3
     *
     * @param density 打印头的浓度
     */
    public void setBlackColorDensity(int density) {
        synchronized (this) {
            if (density > 3) density = 3;
            else if(density < 1) density = 1;

            addData(new byte[]{
            });
        }
    }

    /**
     * ESC R n   选择国际字符集
     *
     * @param n  字符集
     */
    public void setCharacterSet(int n) {
        // ESC R n
        addData(new byte[]{
                ESC, 'R', (byte) n
        });
    }

    /**
     * CAN   清除页模式下的打印区域.
     *
     * @see #setEnterPageMode()
     */
    public void setClearPageModeBuffer() {
        // CAN
        addData((byte) 24);
    }

    /**
     * ESC t n
     *
     * @param codePage 字符集设置
     */
    public void setCodePage(int codePage) {
        addData(new byte[]{
                ESC, 't',(byte) codePage,
        });
    }

    public void setCustomCharacter(int startChar, int endChar, int start, int type, byte[] spec) {
        // ESC & ...
        addData(new byte[]{
                ESC, '&', (byte) type, (byte) startChar, (byte) start, (byte) endChar
        });
        addData(spec);
    }

    public void setCustomKanjiCharacter(int start, byte[] data) {
        addData(new byte[]{
        });

        addData(data);
    }

    /**
     * 通告切纸偏移距离
     *
     * @param pixel 切纸偏移距离
     */
    public void setCutOffsetByBlackMark(int pixel){
        addData(new byte[]{
        });
    }

    /**
     * 打印并切纸
     */
    public void setCutterAfterPrint(int mode, int offset) {
        //GS V m 或 GS V m n
        addData(new byte[]{
                GS, 'V', (byte) mode
        });

        if(mode == CUT_MODE_HALF_OFFSET) {
            addData((byte) offset);
        }
    }

    /**
     * 选择默认行间距
     */
    public void setDefaultLineSpace() {
        addData(new byte[]{
        });
    }

    /**
     * ESC ?
     */
    public void setDisableCustomCharacter(int start) {
        // ESC ?
        addData(new byte[]{ESC, '?', (byte) start});
    }

    /**
     * 启用/关闭双色打印
     *
     * @param enable 是否启用
     */
    public void setDoubleColorEnable(boolean enable) {
        synchronized (this) {
            addData(new byte[]{
            });
        }
    }

    /**
     * ESC % n
     *
     * @param enable 是否启用自定义字符集
     */
    public void setEnableCustomCharacterSet(boolean enable) {
        addData(new byte[]{ESC, '%', (byte) booleanInt(enable)});
    }

    /**
     * 启用按键
     *
     * @param enable 是否启用
     */
    public void setEnableKeyPress(boolean enable){
        addData(new byte[]{ESC, 'c', '5', (byte) booleanInt(!enable)});
    }

    /**
     * 进入页模式
     */
    public void setEnterPageMode() {
        addData(new byte[]{
        });

        isPageMode = true;
    }

    /**
     * ESC 3 n   设置打印行距
     *
     * @param n1 行距
     */
    public void setLineSpace(int n1) {
        addData(new byte[]{ESC, '3',(byte) n1});
    }

    /**
     * GS L nL nH   设置左边距
     * @param position pos
     */
    public void setMarginLeft(int position) {
        int arg_nL = (byte) position;
        int arg_nH = (byte) (position >> 8);
        addData(new byte[]{
                GS, 'L', (byte) arg_nL, (byte) arg_nH
        });
    }

    /**
     * GS P x y
     *
     * @param x  横向移动单位
     * @param y  纵向移动单位
     */
    public void setMotionUnit(int x, int y) {
        addData(new byte[]{ GS, 'P',(byte)x, (byte)y });
    }

    /**
     * ESC p m t1 t2
     *
     * @param m  钱箱引脚
     * @param t1 脉冲参数 t1
     * @param t2 脉冲参数 t2
     */
    public void setOpenCashDrawer(int m, int t1, int t2) {
        addData(new byte[]{ESC, 'p', (byte) m, (byte) t1, (byte) t2});
    }

    /**
     * DLE DC4 n m t
     *
     * @param n  参数 n
     * @param t1 参数 m
     * @param t2 参数 t
     */
    public void setOpenCashDrawerRT(int n, int t1, int t2) {
        addData(new byte[]{
                RT,(byte)0x14, (byte) n, (byte) t1, (byte) t2
        });
    }

    /**
     * ESC c 3 n   设置纸张传感器状态
     *
     * @param n  传感器设置
     */
    public void setPaperSensorState(int n) {
        addData(new byte[]{
                ESC, 'c', (byte) '3', (byte) n
        });
    }

    /**
     * ESC c 4 n   设置纸张传感器相关状况
     *
     * @param n  相关状况
     */
    public void setPaperSensorState2(int n){
        addData(new byte[]{ESC, 'c', (byte) 0x34, (byte) n });
    }

    /**
     * ESC W xL xH yL yH dxL dxH dyL dyH
     */
    public void setPrintAreaInPageMode(int x, int y, int dx, int dy) {
        if(!assertPageMode()) return;
        addData(new byte[]{
                ESC, 'W', (byte) x, (byte) (x >> 8), (byte) y, (byte) (y >> 8),
                (byte) dx, (byte) (dx >> 8), (byte) dy, (byte) (dy >> 8)
        });
    }

    /**
     * - ESC r n
     *
     * @param color 49 黑色, 50 红色, 其他值按黑色处理
     */
    public void setPrintColor(int color) {
        synchronized (this) {
            int n = 49;
            if(color == 49 || color == 50) n = color;
            n = n == 49 ? 0 : 1;
            addData(new byte[]{
                    ESC, 'r',(byte) n,
            });
        }
    }

    /**
     * ESC T n   选择页模式下的打印方向
     *
     * @param direction  选择页模式下的打印方向
     */
    public void setPrintDirectionInPageMode(int direction) {
        if(!assertPageMode()) return;
        addData(new byte[]{
                ESC, 'T', (byte) direction
        });
    }

    /**
     * 是否允许进一步打印
     *
     * @param enable 是否允许
     */
    public void setPrintEnable(boolean enable){
        addData(new byte[]{ESC, '=', (byte) booleanInt(enable)});
    }

    /**
     * 通告打印偏移距离
     *
     * @param pixel 排纸偏移距离
     */
    public void setPrintOffsetByBlackMark(int pixel) {
        addData(new byte[]{
        });
    }

    /**
     * 打印起始位置移到黑标处
     */
    public void setPrintStartToBlackMark() {
        addData(new byte[]{
        });
    }

    /**
     * GS W nL nH   设置打印区域宽度
     *
     * @param width  单位：像素
     */
    public void setPrintableWidth(int width) {
        int arg_nL = (byte) width;
        int arg_nH = (byte) (width >> 8);
        addData(new byte[]{
                GS, 'W', (byte) arg_nL, (byte) arg_nH
        });
    }

    /**
     * 打印机事件通知设置
     *
     * @param notify 通知设置
     */
    public void setPrinterStatusNotify(int notify) {
        addData(new byte[]{
                GS, 'a', (byte) notify
        });
    }

    /**
     * 设置二维码纠错等级
     *
     * @param level  纠错级别
     */
    public void setQrcodeErrorLevel(int level) {
        addData(new byte[]{
        });
    }

    /**
     * 设置二维码模块大小
     *
     * @param size   二维码块的大小
     */
    public void setQrcodeModuleSize(int size) {
        addData(new byte[]{
        });
    }

    /**
     * 存储二维码数据
     *
     * @param data 二维码字符集
     */
    public void setQrcodeToMemory(String data) {
        if (data == null ||data.isEmpty()) return;
        byte[] bytes = data.getBytes(DEFAULT_CHARSET);
        byte[] header = {};
        header[3] = (byte) ((bytes.length + 3) % 256);
        header[4] = (byte) ((bytes.length + 3) / 256);
        addData(header);
        addData(bytes);
    }

    /**
     * 设置红色浓度
     * 数值:1-3
     *
     * @param density 打印头的浓度
     */
    public void setRedColorDensity(int density) {
        synchronized (this) {
            if (density > 3) density = 3;
            else if(density < 1) density = 1;

            addData(new byte[]{
            });
        }
    }

    /**
     * 发生错误的时候是否恢复打印机状态
     *
     * @param enable 是否恢复
     */
    public void setRestoreOnError(boolean enable) {
        int arg2 = enable ? 1 : 2;
        addData(new byte[]{
                RT,(byte) 5,(byte) arg2
        });
    }

    /**
     * 设置/取消反色打印
     *
     * @param enable  是否反转
     */
    public void setReverseColor(boolean enable) {
        addData(new byte[]{
        });
    }

    /**
     * ESC { n   设置/取消 180 度旋转
     *
     * @param enable  是否旋转
     */
    public void setRotation180(boolean enable) {
        addData(new byte[]{
                ESC, '{', (byte) booleanInt(enable)
        });
    }

    /**
     * ESC V n   设置/取消顺时针 90 度旋转
     *
     * @param enable 是否旋转
     */
    public void setRotation90(boolean enable){
        addData(new byte[]{
                ESC, 'V', (byte) booleanInt(enable)
        });
    }

    /**
     * 设置水平定位位置，以 NUL 结尾
     *
     * @param positions 水平定位位置
     */
    public void setTabPositions(byte... positions) {
        if (positions == null ||positions.length <= 0) return;

        addData(new byte[] {
        });

        addData(positions);
        addData((byte) 0x00);
    }

    /**
     * 背景颜色
     *
     * @param color 背景颜色
     */
    public void setTextBackgroundColor(int color) {
        synchronized (this) {
            addData(new byte[]{
            });
        }
    }

    /**
     * ESC E n   选择/取消加粗模式
     *
     * @param bold 是否加粗
     */
    public void setTextBold(boolean bold) {
        addData(new byte[]{ESC, 'E', (byte) booleanInt(bold)});
    }

    /**
     * @param color 文字颜色
     */
    public void setTextColor(int color) {
        synchronized (this) {
            addData(new byte[]{
            });
        }
    }

    /**
     * ESC M n   选择字体
     *
     * @param font 字体，{@link #TEXT_FONT_KANJI} 切换到汉字模式
     */
    public void setTextFont(int font) {
        if (font == TEXT_FONT_KANJI) {
            setTextFontKanji(true);
            return;
        }
        setTextFontKanji(false);
        addData(new byte[]{ESC, 'M', (byte) font});
    }

    /**
     * 选择/取消重体模式
     *
     * @param heavy 是否设置
     */
    public void setTextHeavy(boolean heavy) {
        addData(new byte[]{
                ESC, 'G', (byte) booleanInt(heavy)
        });
    }

    /**
     * FS S n1 n2
     *
     * @param n1 左间距
     * @param n2 右间距
     */
    public void setTextKanjiLetterSpace(int n1, int n2) {
        // FS S n1 n2
        addData(new byte[]{
                FS, 'S', (byte) n1, (byte) n2
        });
    }

    /**
     * 设置/解除汉字放大
     *
     * @param enable 是否放大
     */
    public void setTextKanjiMultiply(boolean enable) {
        addData((byte) (enable ? 1 : 0));
    }

    /**
     * FS - n   汉字下划线
     *
     * @param n 下划线类型及粗细
     */
    public void setTextKanjiUnderLine(int n) {
        addData(new byte[]{
                FS, '-', (byte) n
        });
    }

    /**
     * 字符间距
     *
     * @param n 间距
     */
    public void setTextLetterSpace(int n) {
        addData(new byte[]{
                ESC, ' ', (byte) n
        });
    }

    /**
     * GS ! n   选择放大字符
     *
     * @param hSize 横向尺寸 0-7
     * @param vSize 垂直尺寸 0-7
     */
    public void setTextMultiply(int hSize, int vSize) {
        hSize = rangeLimit(hSize,0,7);
        vSize = rangeLimit(vSize,0,7);
        int n = vSize + hSize * 16;
        addData(new byte[]{
                GS, '!',(byte) n
        });
    }

    /**
     * @param size 阴影颜色
     */
    public void setTextShadowColor(int size) {
        synchronized (this) {
            addData(new byte[]{
            });
        }
    }

    /**
     * ESC ! n   选择字符打印模式
     * <p>{@value #TEXT_TWICE_WIDTH},{@value #TEXT_TWICE_HEIGHT}</p>
     *
     * @param n 打印模式组合
     */
    public void setTextStyle(int n){
        addData(new byte[]{ESC, '!', (byte) n});
    }

    /**
     * ESC - n   选择/取消下划线模式
     *
     * @param n 下划线类型
     */
    public void setTextUnderLine(int n) {
        addData(new byte[]{
                ESC, '-', (byte) n
        });
    }

}
