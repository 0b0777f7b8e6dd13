/*
 * Plain holder for one tag's display data. TagListView reads it when building a TagView. Numeric
 * styling fields only take effect when positive, and 0 keeps the layout default.
 */
package com.evrirex.ui.widget.tagview;

/**
 * TagListView中一个标签的数据；颜色、背景、图标都是资源id，0为用默认
 */
public class Tag {

    private int id;
    private String title;
    private String completeText;
    /**
     * Copied to the TagView's checked state when the view is built.
     */
    private boolean checked;
    /**
     * Resource id, not a colour value. It is resolved through getResources().getColor.
     */
    private int textColor;
    /**
     * Applied in sp units.
     */
    private int textSize;
    /**
     * Drawable resource id that replaces the layout's background.
     */
    private int backgroundResId;
    /**
     * The four padding values are in pixels. Any side left at 0 keeps the inflated view's own
     * padding.
     */
    private int leftPadding;
    private int rightPadding;
    private int topPadding;
    private int bottomPadding;
    /**
     * If either drawable id is non-zero, both sides are set together, and a side with 0 gets no
     * drawable.
     */
    private int leftDrawableResId;
    private int rightDrawableResId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCompleteText() {
        return completeText;
    }

    public void setCompleteText(String completeText) {
        this.completeText = completeText;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    public int getLeftPadding() {
        return leftPadding;
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    public int getRightPadding() {
        return rightPadding;
    }

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    public int getTopPadding() {
        return topPadding;
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    public int getBottomPadding() {
        return bottomPadding;
    }

    public void setBottomPadding(int bottomPadding) {
        this.bottomPadding = bottomPadding;
    }

    public int getLeftDrawableResId() {
        return leftDrawableResId;
    }

    public void setLeftDrawableResId(int leftDrawableResId) {
        this.leftDrawableResId = leftDrawableResId;
    }

    public int getRightDrawableResId() {
        return rightDrawableResId;
    }

    public void setRightDrawableResId(int rightDrawableResId) {
        this.rightDrawableResId = rightDrawableResId;
    }

}
