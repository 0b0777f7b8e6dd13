/*
 * Declares an empty View interface, so the page implements it with no methods.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract;

/**
 * 示范视频页：只播放，不请求数据
 */
public interface OrationSampleContract {
    interface View {
    }
}
