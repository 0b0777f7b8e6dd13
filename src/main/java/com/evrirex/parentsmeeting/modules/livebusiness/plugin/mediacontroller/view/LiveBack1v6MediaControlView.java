/*
 * Playback control bar for the 1v6 room. It picks one of two layouts, binds the gold counter, the
 * full-screen button and the right-side mark and screenshot containers in initViews, and sends
 * their clicks to mClickListener. Full-screen clicks are gated by clickEnable, which setFullEnable
 * sets and which also drives the button icon on the main thread. Each full-screen click is logged
 * through liveLogger whether it was allowed or refused. Room data read from mDataStorage decides
 * four things: whether gold shows after a video change, which disabled icon is used, the logged
 * exFull flag, and whether chat status greys out tvCloseChat (pad mode only).
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.YWLiveBackMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

public class LiveBack1v6MediaControlView extends YWLiveBackMediaControlView {

    private FrameLayout flMarkUnknow;
    private FrameLayout flScreenShot;
    /**
     * Gates full-screen clicks; it starts true, so the button works until setFullEnable(false) is
     * called.
     */
    private boolean clickEnable = true;
    private ImageView fullView;

    private TextView mTvMediaGold;
    private RelativeLayout rlGoldContainer;
    /**
     * Event type sent with every full-screen click log.
     */
    private String EVENT_TYPE = "playback_fullscreen";
    private ILiveLogger liveLogger;

    public LiveBack1v6MediaControlView(@NonNull Context context, BaseLivePluginDriver baseLivePluginDriver, DataStorage dataStorage,ILiveLogger liveLogger) {
        super(context, baseLivePluginDriver, dataStorage);
        // Screen visibility is switched off here, again in addRightMediaControl and after every
        // videoChange, so it stays off across layout rebuilds and video switches.
        setScreenVisible(false);
        this.liveLogger = liveLogger;
    }

    @Override
    public int getLayoutId() {
        // When isNoLockGrade is true the original layout is used, otherwise the "_new" variant;
        // fullView is dereferenced without a null check in initViews, so both layouts need
        // live_business_iv_full.
        if(isNoLockGrade()){
            return R.layout.live_business_liveback_1v6_media_controller_live;
        }else{
            return R.layout.live_business_liveback_1v6_media_controller_live_new;
        }
    }

    @Override
    public int getVideoChangePopWindowLayoutId() {
        return R.layout.live_business_ps_zhujianghuifang_popwindow_layout;
    }

    @Override
    public int getSpeedPopWindowLayoutId() {
        return R.layout.live_business_ps_playspeed_popwindow_layout;
    }

    @Override
    protected boolean useYwMetaDataPointStyle() {
        return false;
    }

    @Override
    public void initViews() {
        super.initViews();
        mTvMediaGold = findViewById(R.id.live_business_tv_media_glod);
        rlGoldContainer = findViewById(R.id.live_business_rl_glod_container);
        fullView = findViewById(R.id.live_business_iv_full);
        fullView.setSelected(true);
        rightRoot = findViewById(R.id.live_business_mediactr_right_rl);
        flMarkUnknow = (FrameLayout) findViewById(R.id.live_business_right_fl_unknow_container);
        flScreenShot = (FrameLayout) findViewById(R.id.live_business_right_fl_screen_shot_container);

        // The containers must be looked up before listeners are attached, because
        // addRightMediaControlListener skips any container that is still null.
        addRightMediaControl();
        addRightMediaControlListener();
    }

    @Override
    public void videoChange() {
        super.videoChange();
        if (rlGoldContainer != null) {
            // The gold counter shows only when the playback video mode is exactly "1"; a null or
            // any other mode hides it.
            if (TextUtils.equals(mDataStorage.getRoomData().getPlaybackVideoMode(), "1")) {
                rlGoldContainer.setVisibility(VISIBLE);
            } else {
                rlGoldContainer.setVisibility(GONE);
            }

        }
        setScreenVisible(false);
    }

    @Override
    public void setGold(int curGold) {
        if(mTvMediaGold != null){
            mTvMediaGold.setText(String.valueOf(curGold));
        }
    }

    @Override
    public void setMarkUnknowVisible(boolean isShow) {
        if (flMarkUnknow != null) {
            flMarkUnknow.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    private void addRightMediaControl() {
        if (rightRoot != null) {
            rightRoot.setVisibility(View.VISIBLE);
        }
        setScreenVisible(false);
    }

    private void addRightMediaControlListener() {
        if (flMarkUnknow != null) {
            flMarkUnknow.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.markUnknowOnClick();
                    }
                }
            });
        }
        if (flScreenShot != null) {
            flScreenShot.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    // Hides the control bar before handing the screenshot container and context to
                    // the listener.
                    hide();
                    if (mClickListener != null) {
                        mClickListener.screenShotOnClick(flScreenShot, mContext);
                    }
                }
            });
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        if (fullView != null) {
            fullView.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    // When disabled the click is not forwarded; a toast says switching is
                    // unavailable during interaction, and the refused attempt is still logged with
                    // false.
                    if (clickEnable) {
                        if (mClickListener != null) {
                            mClickListener.fullVideoOnClick(fullView);
                            // Logged only when a listener exists, so an allowed click with no
                            // listener leaves no record.
                            logToKibana(true);
                        }
                    } else {
                        BigLiveToast.showToast("互动中暂不可切换哦~");
                        logToKibana(false);
                    }
                }
            });
        }
    }

    /**
     * clickEnable changes at once, so clicks are gated immediately, while the icon update is
     * posted to the main thread and reads clickEnable when it runs; two quick calls therefore both
     * paint the latest value. With fullView null nothing changes, not even clickEnable.
     */
    public void setFullEnable(boolean enabled) {
        if (fullView != null) {
            this.clickEnable = enabled;
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (clickEnable) {
                        fullView.setImageResource(R.drawable.selector_live_business_iv_full);
                    } else {
                        // The disabled icon follows the current mode: full-screen rooms get the
                        // disabled full icon, otherwise the disabled small icon; a null
                        // mDataStorage also falls to the small one.
                        if (mDataStorage != null && mDataStorage.getRoomData().isFullScreen()) {
                            fullView.setImageResource(R.drawable.icon_live_business_iv_full_dis);
                        } else {
                            fullView.setImageResource(R.drawable.icon_live_business_iv_small_dis);
                        }
                    }
                    fullView.setActivated(clickEnable);
                }
            });
        }
    }

    /**
     * Returns the full-screen button's window coordinates as {x, y}, or {0, 0} when the button is
     * not bound.
     */
    public int[] getFullViewLocation() {
        int[] location = new int[2];
        if (fullView != null) {
            fullView.getLocationInWindow(location);
        }
        return location;
    }

    public void setFullViewVisible(boolean isShow) {
        if (fullView != null) {
            fullView.setVisibility(isShow ? VISIBLE : GONE);
        }

    }

    /**
     * Builds a fullscreen_click record where ex carries whether the click was allowed; exFull is
     * "N" when the room is already full-screen and "Y" otherwise, including when mDataStorage is
     * null.
     */
    private void logToKibana(boolean enabled) {
        StableLogHashMap logHashMap = new StableLogHashMap("fullscreen_click");
        logHashMap.addEx(enabled);
        logHashMap.addStable("1");
        logHashMap.addSno("101");
        String exFull = "Y";
        if(mDataStorage != null){
            if(mDataStorage.getRoomData().isFullScreen()){
                exFull = "N";
            }
        }
        logHashMap.getData().put("exFull", exFull);
        liveLogger.log2SnoClick(EVENT_TYPE, logHashMap.getData());
    }

    @Override
    public void setChatStatus(int status) {
        super.setChatStatus(status);
        // Outside pad mode only the parent behaviour applies.
        if (!mDataStorage.getRoomData().isPadMode()) {
            return;
        }
        // Any non-zero status disables the toggle; for example status 2 greys it to 0.4 alpha and
        // disables it, status 0 restores it.
        setChatTvSwitchStatus(status != 0);
    }

    private void setChatTvSwitchStatus(boolean disableChat) {
        // Only a toggle that is currently shown is updated; a hidden one keeps its earlier alpha
        // and enabled state until a later call finds it shown.
        if (tvCloseChat != null && tvCloseChat.isShown()) {
            if (disableChat) {
                tvCloseChat.setAlpha(0.4f);
                tvCloseChat.setEnabled(false);
            } else {
                tvCloseChat.setAlpha(1f);
                tvCloseChat.setEnabled(true);
            }
        }
    }

    @Override
    public String getSpeakAllText() {
        return "同时发言";
    }
}
