package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.helper;

/**
 * 分享视图所在的页面
 */
public interface OratorShareView {
}
