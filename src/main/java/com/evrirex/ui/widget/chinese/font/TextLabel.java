/*
 * Stores one displayed character with optional pinyin, a colour override, visibility and extra
 * spacing. The text is classified by its first character only. drawString centres the text in the
 * given rectangle and copies that rectangle, so getLayoutL, getLayoutT, getLayoutR and getLayoutB
 * report where it was last drawn. All four are 0 until the first draw.
 */
package com.evrirex.ui.widget.chinese.font;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

/**
 * ChineseFontView中的一个字：文字、拼音、颜色，以及上次绘制所占的格子
 */
public class TextLabel {

    /** 换行标记 */
    public static final String NEXT_LINE = "\n";

    private final String string;
    private final String pinyin;
    private int stringColor;
    private boolean visible = true;
    private int fontSpaceX;
    private int fontSpaceY;
    private final Rect layout = new Rect();

    public TextLabel(String string, String pinyin) {
        // A null string becomes an empty string, so nextLine, isChinese and isSymbol never see
        // null; an empty label counts as neither Chinese nor a symbol.
        this.string = string == null ? "" : string;
        this.pinyin = pinyin;
    }

    public String getString() {
        return string;
    }

    public String getPinyin() {
        return pinyin;
    }

    /**
     * @param stringColor 文字颜色，0为使用View的颜色
     */
    public void setStringColor(int stringColor) {
        this.stringColor = stringColor;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean nextLine() {
        return NEXT_LINE.equals(string);
    }

    public boolean isChinese() {
        if (string.isEmpty()) {
            return false;
        }
        // Only the first char is tested, against the basic CJK block and Extension A. A string
        // that starts with an ideograph counts as Chinese whatever follows it.
        Character.UnicodeBlock block = Character.UnicodeBlock.of(string.charAt(0));
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A;
    }

    /**
     * 标点等既不是汉字也不是字母数字的字
     */
    public boolean isSymbol() {
        // For example "，" is a symbol, and so is the line-break label "\n", because neither is a
        // letter or a digit.
        return !string.isEmpty() && !isChinese() && !Character.isLetterOrDigit(string.charAt(0));
    }

    /**
     * 文字格子比文字本身宽出的距离
     */
    public int getFontSpaceX() {
        return fontSpaceX;
    }

    public void setFontSpaceX(int fontSpaceX) {
        this.fontSpaceX = fontSpaceX;
    }

    public int getFontSpaceY() {
        return fontSpaceY;
    }

    public void setFontSpaceY(int fontSpaceY) {
        this.fontSpaceY = fontSpaceY;
    }

    /**
     * 在格子中居中画字，并记下格子供点击判断
     */
    public void drawString(Canvas canvas, Paint paint, Rect bounds) {
        // Rect.set copies the four values, so a caller that later reuses bounds does not move this
        // recorded cell.
        layout.set(bounds);
        // The colour is set on the shared paint and stays there for later draws unless the caller
        // resets it. With colour 0 the paint keeps whatever colour it already has.
        if (stringColor != 0) {
            paint.setColor(stringColor);
        }
        drawCentered(canvas, paint, bounds, string);
    }

    public void drawPinyin(Canvas canvas, Paint paint, Rect bounds) {
        if (!TextUtils.isEmpty(pinyin)) {
            drawCentered(canvas, paint, bounds, pinyin);
        }
    }

    private static void drawCentered(Canvas canvas, Paint paint, Rect bounds, String text) {
        float x = bounds.exactCenterX() - paint.measureText(text) / 2f;
        // ascent is negative, so with ascent -30 and descent 8 the baseline is centerY + 11, which
        // puts the glyph box in the middle vertically.
        float y = bounds.exactCenterY() - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(text, x, y, paint);
    }

    public int getLayoutL() {
        return layout.left;
    }

    public int getLayoutT() {
        return layout.top;
    }

    public int getLayoutR() {
        return layout.right;
    }

    public int getLayoutB() {
        return layout.bottom;
    }
}
