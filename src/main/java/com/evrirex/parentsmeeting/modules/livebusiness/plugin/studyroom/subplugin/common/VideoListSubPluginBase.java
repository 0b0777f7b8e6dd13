/*
 * Bridges study-room state events to a view that shows the linked students' video tiles. On
 * construction it subscribes to the shared LiveStateManager and StudentStateManager singletons and
 * to the plugin event bus, then asks the subclass for its VideoListViewBase. Most callbacks are
 * re-posted to the Android main thread and forwarded to that view. Some pass through a
 * responseCallback() gate first, and each posted runnable null-checks the view. onDestroy removes
 * the four manager subscriptions using the same listener objects it registered.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.common;

import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.ITimeTicker;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.IllegalBlockListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateChangeListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateChangeListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.AbsSubPlugin;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * 连线列表
 */

public abstract class VideoListSubPluginBase extends AbsSubPlugin
        implements LiveStateChangeListener, StudentStateChangeListener, Observer<PluginEventData> {

    /**
     * Assigned last in the constructor, after the listeners are registered, so a callback can be
     * scheduled before the view exists. Each posted runnable therefore checks it for null.
     */
    protected final VideoListViewBase mPager;

    /**
     * Kept so that onDestroy unregisters the same objects that the constructor registered.
     */
    private final IllegalBlockListener mBlockListener = this::onBlocked;
    /**
     * Like mBlockListener, this method reference is held in a field so that registration and
     * unregistration use one instance.
     */
    private final ITimeTicker mTimeTicker = this::onTick;

    public VideoListSubPluginBase(StudyRoomDriver driver) {
        super(driver);

        LiveStateManager.get().registerLiveStateListener(this);
        StudentStateManager.get().registerStudentStateListener(this);
        LiveStateManager.get().registerIllegalBlockListener(mBlockListener);
        LiveStateManager.get().registerTimeTicker(mTimeTicker);

        // Delivers bus operations, such as the medal result, to onChanged.
        PluginEventBus.register(mDriver, "event_study_room", this);

        // createView runs while this constructor is still executing. A subclass implementation
        // therefore runs before that subclass's own field initializers and constructor body.
        mPager = createView();
    }

    /**
     * Must return the view that receives the forwarded events; if it returns null, the callbacks
     * skip their work.
     */
    protected abstract VideoListViewBase createView();

    @Override
    public void onDestroy() {
        // The base teardown runs first, then the four manager subscriptions are removed. The
        // field-held lambdas are passed so the managers see the same instances that were
        // registered.
        super.onDestroy();
        LiveStateManager.get().unregisterLiveStateListener(this);
        StudentStateManager.get().unregisterStudentStateListener(this);
        LiveStateManager.get().unregisterIllegalBlockListener(mBlockListener);
        LiveStateManager.get().unregisterTimeTicker(mTimeTicker);
    }

    @Override
    public void onVideoModeChange(int videoMode, int videoOption) {
        // Both arguments are ignored. The current linked list is re-read from LiveStateManager on
        // the main thread and pushed to the view as a list change.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager == null) {
                StudyRoomDebugLog.logStatic("onVideoModeChange mPager是空");

                return;
            }
            mPager.onLinkListChange(LiveStateManager.get().getLiveState().getLinkedList());
        });
    }

    @Override
    public void onLinkListChange(List<StudentEntity> linkedList) {
        // When responseCallback() is false, the update is dropped before anything is scheduled.
        // The same gate guards the permission, video-mute and RTC-state callbacks, but not the
        // others.
        if (!responseCallback()) {
            return;
        }
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager == null) {
                StudyRoomDebugLog.logStatic("onLinkListChange mPager是空");

                return;
            }
            mPager.onLinkListChange(linkedList);
        });
    }

    @Override
    public void onPushStreamChange(boolean state) {

    }

    @Override
    public void onPrivateCallChange(boolean privateCalled,
                                    List<Pair<String, String>> mdList,
                                    Pair<String, String> md) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager == null) {
                StudyRoomDebugLog.logStatic("onPrivateCallChange mPager是空");

                return;
            }
            // The single md pair argument is not passed on; the view gets only the flag and the
            // list.
            mPager.onPrivateCallChange(privateCalled, mdList);
        });

    }

    @Override
    public void permissionStateChange(boolean micPermission, boolean cameraPermission) {
        if (!responseCallback()) {
            return;
        }
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager == null) {
                StudyRoomDebugLog.logStatic("permissionStateChange mPager是空");

                return;
            }
            mPager.permissionStateChange(micPermission, cameraPermission);
        });
    }

    @Override
    public void onMicStateChange(boolean open) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager == null) {
                StudyRoomDebugLog.logStatic("onMicStateChange mPager是空");

                return;
            }
            mPager.onMicStateChange(open);
        });
    }

    @Override
    public void onStageStateChange(boolean show) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager == null) {
                StudyRoomDebugLog.logStatic("onStageStateChange mPager是空");

                return;
            }
            // Forwards to the view's lower-case onstageStateChange hook.
            mPager.onstageStateChange(show);
        });
    }

    @Override
    public void onMuteVideo(long userId, boolean mute) {
        if (!responseCallback()) {
            return;
        }
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager == null) {
                StudyRoomDebugLog.logStatic("onMuteVideo mPager是空");

                return;
            }
            mPager.onMuteVideo(userId, mute);
        });
    }

    @Override
    public void onMuteAudio(long userId, boolean mute) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager == null) {
                StudyRoomDebugLog.logStatic("onMuteAudio mPager是空");

                return;
            }
            mPager.onMuteAudio(userId, mute);
        });
    }

    @Override
    public void onRTCStateChange(long userId, int state) {
        if (!responseCallback()) {
            return;
        }
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager == null) {
                StudyRoomDebugLog.logStatic("onRTCStateChange mPager是空");

                return;
            }
            mPager.onRTCStateChange(userId, state);
        });
    }

    /**
     * Round and total energy updates stop here and do not reach the view.
     */
    @Override
    public void onRoundEnergyChange(long userId, String roundEnergy) {
    }

    @Override
    public void onTotalEnergyChange(long userId, String totalEnergy, boolean needShowAnimation) {
    }

    @Override
    public void onUserVolumeChange(long userId, int volume) {
        // Runs on every volume report and, unlike the other forwarders, skips a null view without
        // logging.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager == null) {
                return;
            }
            mPager.onSpeaking(userId, volume);
        });
    }

    @Override
    public void onMuteStateChange(boolean videoMute, boolean audioMute) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager == null) {
                StudyRoomDebugLog.logStatic("onMuteStateChange mPager是空");

                return;
            }
            mPager.onMuteStateChange(videoMute, audioMute);
        });
    }

    /**
     * Unlike the state callbacks, this calls the view directly instead of re-posting to the main
     * thread.
     */
    @Override
    public void onChanged(PluginEventData pluginEventData) {
        // Only the operation "study_room_get_my_metal" is handled: its int under the key "metal"
        // is passed on as the medal count. Any other operation is ignored.
        if (TextUtils.equals(pluginEventData.getOperation(), "study_room_get_my_metal")) {
            int myMedal = pluginEventData.getInt("metal");
            if (mPager != null) {
                mPager.onGetMyMedal(myMedal);
            }
        }
    }

    /**
     * The blocked flag is not used; any change makes the view refresh the user's own entry.
     */
    public void onBlocked(boolean blocked) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager != null) {
                mPager.refreshMySelf();
            }
        });
    }

    /**
     * Each tick posts one study-duration refresh to the view.
     */
    public void onTick() {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager != null) {
                mPager.onUpdateStudyDuration();
            }
        });
    }
}
