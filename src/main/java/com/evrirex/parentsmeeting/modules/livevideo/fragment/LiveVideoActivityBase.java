/*
 * Hosts the live-room screen. On create it records the orientation, places a LiveVideoFragmentBase
 * in the window content (reusing the tagged one after recreation) and keeps the screen on. Back
 * presses go to that fragment, and view lookups fall back to its content view.
 * setRequestedOrientation first asks an optional RequestedOrientationListener, which can veto the
 * rotation. Pause and stop are each reported to XesMobAgent under their own mark.
 */
package com.evrirex.parentsmeeting.modules.livevideo.fragment;

import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.tencent.bugly.crashreport.BuglyLog;
import com.evrirex.common.base.BaseActivity;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.common.singleactivity.ISingleActivity;

/**
 * 直播间的最外层页面：放直播间的 fragment（{@link LiveVideoFragmentBase}），转发返回键、转屏和结果；
 * 业务（Unity、超级演讲）可拦下转屏
 */
public abstract class LiveVideoActivityBase extends BaseActivity implements ISingleActivity {
    private String TAG = "LiveVideoActivityBaseLog";
    protected LiveVideoFragmentBase liveVideoFragmentBase;
    protected boolean mIsLand = false;
    /**
     * Only one listener is held; setting another replaces it, and setting null removes the veto.
     */
    private RequestedOrientationListener requestedOrientationListener;

    /**
     * 转屏请求的拦截
     */
    public interface RequestedOrientationListener {
        /**
         * @return true 时不转屏
         */
        boolean setRequestedOrientation(int requestedOrientation);
    }

    public void setRequestedOrientationListener(RequestedOrientationListener requestedOrientationListener) {
        this.requestedOrientationListener = requestedOrientationListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XesMobAgent.userMarkVideoClick();
        mIsLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The fragment is placed before the creation log entry is written.
        loadView(0);
        BuglyLog.i(TAG, "onCreate");
    }

    /**
     * 还没有直播间的 fragment 时建一个
     */
    protected abstract LiveVideoFragmentBase getFragment();

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Example: a listener that returns true for landscape leaves the screen as it is. A false
        // result, or no listener, lets the request through to the platform.
        if (requestedOrientationListener != null && requestedOrientationListener.setRequestedOrientation(requestedOrientation)) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public String uniqueKey() {
        return "live_room";
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and stop use different marks, so the two can be told apart.
        XesMobAgent.userMarkVideoDestory("mark_video_onpause");
    }

    @Override
    public void onStop() {
        super.onStop();
        XesMobAgent.userMarkVideoDestory("mark_video_onstop");
    }

    @Override
    public <T extends View> T findViewById(int id) {
        View view = super.findViewById(id);
        // Views inflated inside the fragment are found through the activity too; the result is
        // null if neither has the id.
        if (view == null && liveVideoFragmentBase != null && liveVideoFragmentBase.getContentView() != null) {
            view = liveVideoFragmentBase.getContentView().findViewById(id);
        }
        return (T) view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        mIsLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        if (liveVideoFragmentBase != null) {
            liveVideoFragmentBase.onBackPressed();
        } else {
            // With no fragment there is nothing to hand the press to, so the activity closes
            // directly.
            finish(211);
        }
    }

    /**
     * 放直播间的 fragment（重建时用带 "liveVideo" 标记的那个）
     */
    protected void loadView(int layoutId) {
        getWindow().setBackgroundDrawable(null);
        // After recreation the tagged fragment is already restored, and reusing it avoids stacking
        // a second one.
        liveVideoFragmentBase = (LiveVideoFragmentBase) getFragmentManager().findFragmentByTag("liveVideo");
        if (liveVideoFragmentBase == null) {
            liveVideoFragmentBase = getFragment();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(android.R.id.content, liveVideoFragmentBase, "liveVideo");
            ft.commit();
        } else {
            restoreFragment(liveVideoFragmentBase);
        }
        // Keeps the screen on while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected void restoreFragment(LiveVideoFragmentBase liveVideoFragmentBase) {
    }
}
