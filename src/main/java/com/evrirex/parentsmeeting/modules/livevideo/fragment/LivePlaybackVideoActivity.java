/*
 * Hosts the playback screen. On create it records the orientation, places a
 * LiveBackVideoFragmentBase in the window content (reusing the tagged one after recreation) and
 * then calls startServer. Back presses go to that fragment, view lookups fall back to its content
 * view, and float-window permission is checked before a floating layout is opened.
 */
package com.evrirex.parentsmeeting.modules.livevideo.fragment;

import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.evrirex.common.base.BaseActivity;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.singleactivity.ISingleActivity;
import com.evrirex.lib.frameutils.os.floatpermission.FloatPermissionManager;

/**
 * 回放的最外层页面：放回放的 fragment（{@link LiveBackVideoFragmentBase}），转发返回键、转屏和结果
 */
public abstract class LivePlaybackVideoActivity extends BaseActivity implements ISingleActivity {
    protected LiveBackVideoFragmentBase liveVideoFragmentBase;
    protected boolean mIsLand = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XesMobAgent.userMarkVideoClick();
        // The orientation at start; onConfigurationChanged keeps it current afterwards.
        mIsLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The base loadView does not read layoutId, so 0 is passed.
        loadView(0);
        // commit only schedules the fragment add, so startServer may run before the fragment is
        // created.
        startServer();
    }

    /**
     * 起回放要的服务
     */
    protected void startServer() {
    }

    /**
     * 还没有回放的 fragment 时建一个
     */
    protected abstract LiveBackVideoFragmentBase getFragment();

    /**
     * 放回放的 fragment（重建时用带 "liveVideo" 标记的那个）
     */
    protected void loadView(int layoutId) {
        getWindow().setBackgroundDrawable(null);
        // After recreation the fragment manager has already restored the tagged fragment, and
        // reusing it avoids a second one in android.R.id.content.
        liveVideoFragmentBase = (LiveBackVideoFragmentBase) getFragmentManager().findFragmentByTag("liveVideo");
        if (liveVideoFragmentBase == null) {
            liveVideoFragmentBase = getFragment();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(android.R.id.content, liveVideoFragmentBase, "liveVideo");
            ft.commit();
        } else {
            // Hook for relinking state on the restored instance; it is empty here.
            restoreFragment(liveVideoFragmentBase);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected void restoreFragment(LiveBackVideoFragmentBase liveVideoFragmentBase) {
    }

    /**
     * 回放里要打开别的页面：有悬浮窗权限时接着打开（confirmResult），没有时先去申请
     */
    public void showVideoFloatLayout(FloatPermissionManager.OnBusinessConfirmResult resultCallBack) {
        // The callback runs here only on a true result. A null callback still lets the permission
        // check run.
        if (XesPermission.applyFloatWindow(this, resultCallBack) && resultCallBack != null) {
            resultCallBack.confirmResult();
        }
    }

    @Override
    public String uniqueKey() {
        // Returns the same key as LiveVideoActivityBase, so both screens report the same key to
        // ISingleActivity.
        return "live_room";
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // Views inflated inside the fragment are found through the activity too. The result is
        // null if neither has the id, and the unchecked cast fails at the caller if T is wrong.
        View view = super.findViewById(id);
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
}
