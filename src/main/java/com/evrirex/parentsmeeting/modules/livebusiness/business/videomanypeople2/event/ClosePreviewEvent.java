/*
 * Carries no data; its type alone is the whole signal.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

/**
 * 关闭unity预览页面
 */
public class ClosePreviewEvent {

    public ClosePreviewEvent() {

    }
}
