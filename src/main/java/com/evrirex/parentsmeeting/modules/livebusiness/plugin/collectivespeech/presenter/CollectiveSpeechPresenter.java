/*
 * Callbacks the speech view invokes for retry, close and permission-denied close.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.presenter;

/**
 * 集体发言界面的操作：重新申请麦克风、关闭、拒绝麦克风权限后关闭提示
 */
public interface CollectiveSpeechPresenter {

    void onRequest();

    void onClose();

    void onDenyAudioClose();
}
