/*
 * A single callback, so it can be supplied as a lambda.
 */
package com.evrirex.parentsmeeting.module.browser.listener;

/**
 * 看大图页面点图片关闭
 */
public interface ImageGalleryListener {
    void onFinishClick();
}
