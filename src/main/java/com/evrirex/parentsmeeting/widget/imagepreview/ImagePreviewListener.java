/*
 * Callback by which a preview page asks its host to close.
 */
package com.evrirex.parentsmeeting.widget.imagepreview;

/**
 * 图片预览页的点击回调：点图片关闭预览
 */
public interface ImagePreviewListener {
    void onFinishClick();
}
