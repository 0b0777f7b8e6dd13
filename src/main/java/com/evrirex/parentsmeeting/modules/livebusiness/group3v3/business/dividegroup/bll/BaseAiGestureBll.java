/*
 * Callbacks for a gesture interaction: init success or failure, video registration and toggling,
 * fly animation, result display and error tips.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.bll;

public interface BaseAiGestureBll {

    void onInitSuccess();

    void registerVideo();

    void openVideo(boolean is);

    void showFlyAnim(final int position, int dotCount);

    void showResult(final int position);

    void showErrorTip(final String errTip);

    void onInitFail();
}
