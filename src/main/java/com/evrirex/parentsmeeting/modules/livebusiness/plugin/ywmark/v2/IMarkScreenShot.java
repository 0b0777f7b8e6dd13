package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2;

import android.content.Context;

/**
 * Takes the picture of the courseware that a mark keeps, and reports it through its CallBack.
 */
public interface IMarkScreenShot {

    void initialize(Context context, CallBack callBack);

    void startScreenShot();

    void onDestroy();

    interface CallBack {

        /** the picture was written to imagePath */
        void screenShotSuccess(String imagePath);

        void screenShotFailure(String message);

        /** the picture is about to be taken: the player's controls are hidden first */
        void dismissMediaControl();
    }
}
