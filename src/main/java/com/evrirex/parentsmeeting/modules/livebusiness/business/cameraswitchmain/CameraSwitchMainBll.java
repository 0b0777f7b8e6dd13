/*
 * Relays camera-switch requests onto the LiveMainHandler and reports the result.
 * switchScreenStatus and switchMode store the requested state or training flag in fields, then
 * post a runnable that hands the current value to CameraSwitchMainPaper. The paper reports back
 * through an Observer, which this class turns into a toast and forwards to the registered
 * CallBack. initialize must run before a posted runnable executes, because the paper has no views
 * until then.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.cameraswitchmain;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

public class CameraSwitchMainBll {
    public static final String TAG = "CameraSwitchMainBll";
    public static final boolean DEBUG_FLAG = false;

    private CameraSwitchMainPaper mPaper;
    private CallBack mCallBack;

    /**
     * Latest requested screen state; statusChangeRunnable reads it when it runs, not when it is
     * posted.
     */
    private int mCurState;
    private boolean mIsTraning = false;

    /**
     * Hands the most recent mCurState to the paper on the LiveMainHandler.
     */
    Runnable statusChangeRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPaper != null) {
                mPaper.switchMainStatus(mCurState);
            }
        }
    };

    Runnable classModeRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPaper != null) {
                mPaper.setClassMode(mIsTraning);
            }
        }
    };

    public CameraSwitchMainBll(Context context) {
        mPaper = new CameraSwitchMainPaper();
    }


    public void initialize(ViewGroup rootView, View rtcView, int skinType) {
        mPaper.initView(rootView, rtcView, skinType);
        // The paper checks isTraningMode before moving the camera view, so the flag set by
        // switchMode also blocks states arriving through switchScreenStatus.
        mPaper.setObserver(new CameraSwitchMainPaper.Observer() {
            @Override
            public void onStateChange(int state) {
                // Only successful moves reach here, so a toast appears once per actual move rather
                // than once per request.
                switch (state) {
                    case CameraSwitchMainPaper.STATE_MAIN_SCREEN:
                        BigLiveToast.showToast("教师已将摄像画面切至主屏");
                        break;
                    case CameraSwitchMainPaper.STATE_LITTLE_SCREEN:
                        BigLiveToast.showToast("教师已将摄像画面移出主屏");
                        break;
                }
                if (mCallBack != null) {
                    mCallBack.onStateChange(state);
                }
            }

            @Override
            public boolean isTraningMode() {
                return mIsTraning;
            }

            @Override
            public void addMainCameraPlaceHolder() {
                if (mCallBack != null) {
                    mCallBack.addMainCameraPlaceHolder();
                }
            }

            @Override
            public void removeMainCameraPlaceHolder() {
                if (mCallBack != null) {
                    mCallBack.removeMainCameraPlaceHolder();
                }

            }
        });
    }


    public void switchScreenStatus(int status) {
        mCurState = status;
        // Dropping any pending post before posting again merges a burst of calls, such as playback
        // position updates, into one switch that uses the last status.
        LiveMainHandler.removeCallbacks(statusChangeRunnable);
        LiveMainHandler.post(statusChangeRunnable);
    }

    public void switchMode(boolean isTraningMode) {
        mIsTraning = isTraningMode;
        // Posts are not merged here, but each run reads mIsTraning when it executes, so every
        // pending run applies the newest flag.
        LiveMainHandler.post(classModeRunnable);
    }


    public void onDestroy() {
        // Removes pending switches so they do not touch views after teardown.
        LiveMainHandler.removeCallbacks(statusChangeRunnable);
        LiveMainHandler.removeCallbacks(classModeRunnable);
    }

    public void addLiveMainCameraPlaceHolder() {
        if (mPaper != null) {
            mPaper.addMainCameraPlaceHolder();
        }
    }

    public void removeLiveMainCameraPlaceHolder() {
        if (mPaper != null) {
            mPaper.removeMainCameraPlaceHolder();
        }
    }


    public interface CallBack {
        void onStateChange(int state);

        void addMainCameraPlaceHolder();

        void removeMainCameraPlaceHolder();
    }

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }
}
