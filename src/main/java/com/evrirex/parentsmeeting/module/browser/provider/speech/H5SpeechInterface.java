/*
 * Pairs calls a page makes into native code with callbacks going the other way. The calls are
 * audio play, pause and stop, and evaluation start, stop and restart. Native code uses the *Js
 * methods to report playback, speech start, results, volume and playback stop back to the page.
 */
package com.evrirex.parentsmeeting.module.browser.provider.speech;

/**
 * H5 页面的语音接口(播放、语音测评)以及回给页面的结果
 */
public interface H5SpeechInterface {
    void playVoice(String voicePath);

    void pauseVoice(String resUrls);

    void stopVoice(String resUrls);

    /**
     * Takes maxSilenceTime as one extra int parameter beyond the overload below; both return a
     * String.
     */
    String translateVoice(String content, int translateLanguage, boolean IfSavingLocal, String filePath, int maxSilenceTime);

    String translateVoice(String content, int translateLanguage, boolean IfSavingLocal, String filePath);

    void stopTranslateVoice();

    void reTranslateVoice();

    void onPlayJs();

    void onBeginOfSpeechJs();

    void onResultJs(int status, String curString);

    void onVolumeUpdateJs(int volume);

    void onPlayStopJs();
}
