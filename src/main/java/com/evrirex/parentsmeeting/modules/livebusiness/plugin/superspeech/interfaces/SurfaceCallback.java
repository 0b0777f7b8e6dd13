package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces;

/**
 * 录制页预览画面的回调，由录制页交给 SuperSpeechView 保存
 */
public interface SurfaceCallback {
}
