/*
 * Declares the callbacks a speech and gesture interaction exposes: init success or failure,
 * registering and closing video, timed tips, gesture-type tips, a sized transition and showing
 * results.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll;

public interface BaseSpeechGestureBll {
    public void showResult(int partNum, int goldNum, boolean init);
   void registerVideo();
   void closeVideo();
   void showTip(CharSequence tip, long delay);
   void startTrans(int width, int height);
   void onInitFail();
   void showGesTypeTip(int gesType, String mGesName);
   void onInitSuccess();
}
