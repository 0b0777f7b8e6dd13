/*
 * Drives the on-stage video list shown in the ppt region. It adds the view built by createView,
 * listens for round start and end messages, and forwards energy, video mode and animation events
 * to that view. Most handlers schedule their work onto the Android main thread before touching the
 * view. Round state is read from LiveStateManager at construction, so a plugin created mid-round
 * still shows the round as started.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.onstage;

import android.text.TextUtils;

import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.common.VideoListSubPluginBase;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.common.VideoListViewBase;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONObject;

public class OnstageSubPlugin extends VideoListSubPluginBase {

    public OnstageSubPlugin(StudyRoomDriver driver) {
        super(driver);
        // mPager is the OnstageView returned by createView, which is why the casts below hold.
        liveRoomProvider.addView(driver, mPager, "onstage_view", new LiveViewRegion("ppt"));

        if (LiveStateManager.get().getLiveState().isRoundStart()) {
            // 轮次已开始时，在主线程通知视图
            AndroidSchedulers.mainThread().scheduleDirect(((OnstageView) mPager)::onRoundStart);
        }
    }

    @Override
    protected VideoListViewBase createView() {
        return new OnstageView(getContext());
    }

    @Override
    public boolean responseCallback() {
        // Callbacks are handled only while the video mode is 1.
        return LiveStateManager.get().getLiveState().getVideoMode() == 1;
    }

    @Override
    public String[] registerIRCType() {
        return new String[]{
                "12",
                "9"
        };
    }

    @Override
    public void onMessage(String type, JSONObject msg) {
        super.onMessage(type, msg);
        switch (type) {
            case "12":
                // 轮次开始
                AndroidSchedulers.mainThread().scheduleDirect(((OnstageView) mPager)::onRoundStart);
                break;

            case "9":
                // 轮次结束，清除当前轮次能量值
                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    ((OnstageView) mPager).onRoundEnd();
                    // Energy is cleared after the view has ended the round, in the same
                    // main-thread task.
                    StudentStateManager.get().clearRoundEnergy();
                });
                break;

            default:
        }
    }

    @Override
    public void onChanged(PluginEventData data) {
        super.onChanged(data);
        // This event is handled directly, without scheduling onto the main thread, unlike the IRC
        // messages above.
        if (TextUtils.equals(data.getOperation(), "study_room_round_start")) {
            // 轮次开始
            ((OnstageView) mPager).onRoundStart();
        }
    }

    @Override
    public void onRoundEnergyChange(long uid, String roundEnergy) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager != null) {
                mPager.onEnergyChange(uid, roundEnergy, false);
            }
        });
    }

    @Override
    public void onVideoModeChange(int previousMode, int videoMode) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            // Switching to mode 2 empties the on-stage list by passing null; other modes leave the
            // list as it is.
            if (videoMode == 2) {
                mPager.onLinkListChange(null);
            }
        });
    }

    @Override
    public void onShowLottie(long uid, int type, boolean show) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            // Mode and stage membership are checked when the task runs, not when the event
            // arrives, so a change in between suppresses the animation.
            if (mPager != null
                    && LiveStateManager.get().getLiveState().getVideoMode() == 1
                    && Util.isOnStage(uid)) {
                mPager.onShowLottie(uid, type, show);
            }
        });
    }
}
