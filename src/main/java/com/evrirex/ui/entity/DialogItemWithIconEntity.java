/*
 * Holds one choose-dialog row's icon resource, main text and right text. The row binder hides the
 * icon when its id is 0 and the right text when it is empty.
 */
package com.evrirex.ui.entity;

/**
 * 选择对话框中带图标和右侧文字的一项
 */
public class DialogItemWithIconEntity {

    private int iconResId;
    private String text;
    private String rightText;

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

}
