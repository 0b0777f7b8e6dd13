package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

/**
 * 预览结束，来开启相关动作
 */
public class PreviewEndEvent {

    private boolean previewEnd;

    /**
     * Value fixed at construction; there is no setter.
     */
    public PreviewEndEvent(boolean previewEnd) {
        this.previewEnd = previewEnd;
    }

    public boolean isPreviewEnd() {
        return previewEnd;
    }
}
