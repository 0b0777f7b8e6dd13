/*
 * Hosts one playback fragment as the activity's whole content. onCreate registers on EventBus and
 * calls loadView, which reuses the fragment tagged "liveVideo" or adds one from getFragment.
 * Orientation requests, back presses and view lookups the activity misses are then passed to that
 * fragment, and loading events are shown through DataLoadManager until onDestroy unregisters.
 */
package com.evrirex.parentsmeeting.modules.livepublic.fragment;

import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.tencent.bugly.crashreport.BuglyLog;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.http.HttpCall;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.common.singleactivity.ISingleActivity;
import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.ui.dataload.DataLoadManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class LiveBackVideoActivityBase extends XesActivity implements ISingleActivity {
    private String TAG = "LiveVideoActivityBaseLog";
    /**
     * Set in loadView and null before it, so the forwarding methods check it first.
     */
    protected LiveBackVideoFragmentBase liveVideoFragmentBase;
    /**
     * Stays false until the first configuration change, since only onConfigurationChanged sets it.
     */
    protected boolean mIsLand = false;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XesMobAgent.userMarkVideoClick();
        EventBus.getDefault().register(this);
        loadView(R.layout.activity_video_livepublic_frag);
        BuglyLog.i(TAG, "onCreate");
    }

    protected abstract LiveBackVideoFragmentBase getFragment();

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Calls super first, then passes the same orientation value to the fragment if one exists
        // yet.
        super.setRequestedOrientation(requestedOrientation);
        if (liveVideoFragmentBase != null) {
            liveVideoFragmentBase.setRequestedOrientation(requestedOrientation);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BuglyLog.i(TAG, "onResume");
    }

    @Override
    public String uniqueKey() {
        return "live_room";
    }

    @Override
    public void onPause() {
        super.onPause();
        BuglyLog.i(TAG, "onPause");
        XesMobAgent.userMarkVideoDestory("mark_video_onpause");
    }

    @Override
    public void onStop() {
        super.onStop();
        BuglyLog.i(TAG, "onStop");
        XesMobAgent.userMarkVideoDestory("mark_video_onstop");
    }

    @Override
    public <T extends View> T findViewById(int id) {
        View view = super.findViewById(id);
        // Falls back to the fragment's content view only when the activity lookup returns null, so
        // an id present in both resolves to the activity's view.
        if (view == null) {
            if (liveVideoFragmentBase != null) {
                view = liveVideoFragmentBase.getContentView().findViewById(id);
            }
        }
        return (T) view;
    }

    @Override
    public void addHttpRequest(HttpCall httpCall) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BuglyLog.i(TAG, "onDestroy");
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Sets the flag from the resources' current orientation before super runs, so anything the
        // base class triggers already sees the new value.
        mIsLand = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        super.onConfigurationChanged(newConfig);
    }

    protected void updateRefreshImage() {
    }

    @Override
    public final void onBackPressed() {
        // Final and never calls super, so back alone does not finish the activity; the fragment's
        // onBackPressed decides what happens, and with no fragment nothing does.
        BuglyLog.i(TAG, "onBackPressed");
        if (liveVideoFragmentBase != null) {
            liveVideoFragmentBase.onBackPressed();
        }
    }

    protected void onUserBackPressed() {
        this.finish(211);
    }

    /**
     * 加载
     *
     * @param layoutResId layout资源id
     */
    protected void loadView(int layoutResId) {
        getWindow().setBackgroundDrawable(null);
        // After recreation the framework restores the fragment under this tag, so looking it up
        // first avoids adding a second copy.
        liveVideoFragmentBase = (LiveBackVideoFragmentBase) getFragmentManager().findFragmentByTag("liveVideo");
        if (liveVideoFragmentBase == null) {
            liveVideoFragmentBase = getFragment();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // The tag matches the lookup above; commit is asynchronous, so the fragment's views do
            // not exist yet when loadView returns.
            ft.add(android.R.id.content, liveVideoFragmentBase, "liveVideo");
            ft.commit();
        } else {
            // Only a fragment found by tag passes through this hook; a newly created one does not.
            restoreFragment(liveVideoFragmentBase);
        }
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected void restoreFragment(LiveBackVideoFragmentBase liveVideoFragmentBase) {

    }

    /**
     * 数据加载事件
     *
     * @param loadingEvent
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataLoadEvent(AppEvent.OnDataLoadingEvent loadingEvent) {
        // Events without a dataLoadEntity are ignored.
        if (loadingEvent.dataLoadEntity != null) {
            DataLoadManager.newInstance().loadDataStyle(this, loadingEvent.dataLoadEntity);
        }
    }
}
