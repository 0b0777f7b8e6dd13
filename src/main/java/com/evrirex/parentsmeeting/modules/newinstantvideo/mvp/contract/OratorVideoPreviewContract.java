/*
 * Declares an empty View interface, so this contract adds no callbacks.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract;

/**
 * 录制预览页：上传交给 OratorUploadService，不经 Presenter
 */
public interface OratorVideoPreviewContract {
    interface View {
    }
}
