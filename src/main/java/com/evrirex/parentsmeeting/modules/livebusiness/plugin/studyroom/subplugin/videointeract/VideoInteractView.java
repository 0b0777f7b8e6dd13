/*
 * Draws the video-interaction grid: a tile for the local student plus a container of tiles for
 * linked classmates. The plugin forwards RTC, mute, energy, private-call and animation events
 * here. Each event either refreshes our own tile directly or asks the container to update one tile
 * by uid with a numeric change code. Many handlers do nothing while the shared video mode is 2. A
 * cover view is shown during private calls under the newer private-call strategy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.videointeract;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveState;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.common.VideoListViewBase;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget.IStudentViewContainer;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget.StudentViewVideoInteract;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 视频互动
 */
public class VideoInteractView extends VideoListViewBase
{
    /**
     * Tile for the local user; events for our own uid update this tile instead of going through
     * the container.
     */
    private StudentViewVideoInteract studentViewMe;
    /**
     * Holds the tiles of other linked users, addressed by uid and updated with numeric change
     * codes.
     */
    private IStudentViewContainer studentViewContainer;
    /**
     * Overlay shown during a private call that includes us under the new strategy, and hidden
     * whenever a private call ends.
     */
    private View privateCallCover;

    /**
     * Taken once when the view is built; later reads see whatever this LiveState object holds at
     * that moment.
     */
    private final LiveState liveState = LiveStateManager.get().getLiveState();

    public VideoInteractView(@NonNull Context context)
    {
        super(context);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.livebusiness_study_room_video_interact;
    }

    @Override
    public void initViews()
    {
        super.initViews();
        studentViewMe = (StudentViewVideoInteract) findViewById(R.id.video_interact_student_view);
        studentViewContainer = (IStudentViewContainer) findViewById(R.id.video_interact_student_view_container);
        privateCallCover = findViewById(R.id.video_interact_private_call_cover);
        // Asks for our own tile to be layered as a media overlay above other video surfaces.
        studentViewMe.setZOrderMediaOverlay(true);
        studentViewMe.setNoPermissionClickListener(v -> {
            // Tapping the no-permission hint starts a permission check for codes 201 and 202. All
            // callbacks are empty, so the tile is not refreshed from here.
            XesPermission.checkPermissionUnPerList(mContext, new PermissionCallback() {
                @Override
                public void onFinish() {

                }

                @Override
                public void onDeny(String permission, int position) {

                }

                @Override
                public void onGuarantee(String permission, int position) {

                }
            }, 201, 202);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Our tile is bound to the shared self, student-state and live-state objects. The
        // container starts empty until onLinkListChange supplies the linked list.
        studentViewMe.bindData(LiveStateManager.get().getMySelf(), StudentStateManager.get().getMyState(), LiveStateManager.get().getLiveState());
        studentViewContainer.notifyDataSetChange(new ArrayList<>());
    }

    public void showOrHideView(boolean show)
    {
        // The flag maps inversely: true sets GONE and false sets VISIBLE.
        setVisibility(show ? View.GONE : View.VISIBLE);
    }

    public void startRenderSelf()
    {
        // Our own video is attached only when we hold a seat and the mode is not 2. Callers are
        // the RTC join callback and a switch to mode 1.
        if (liveState.getVideoMode() != 2 && liveState.isHasSeat()) {
            studentViewMe.setVideoView(LiveStateManager.get().obtainSurfaceView(Util.getMyUidLong()));
        }
    }

    @Override
    public void onMuteVideo(long uid, boolean mute)
    {
        if (uid == Util.getMyUidLong()) {
            studentViewMe.invalidateVideoUI();
        } else {
            // Code 1 is the container update used for video-related events; audio events use 2.
            studentViewContainer.notifyItemChange(uid, 1);
        }
    }

    @Override
    public void onSurfaceViewCreated(long uid, SurfaceView sv)
    {
        // In mode 2 new surfaces are ignored, so nothing redraws until mode 1 triggers
        // startRenderSelf.
        if (liveState.getVideoMode() == 2) {
            return;
        }
        if (uid == Util.getMyUidLong()) {
            studentViewMe.invalidateVideoUI();
        } else {
            studentViewContainer.notifyItemChange(uid, 1);
        }
    }

    @Override
    public void onMuteAudio(long uid, boolean mute)
    {
        if (uid == Util.getMyUidLong()) {
            studentViewMe.invalidateAudioUI();
        } else {
            studentViewContainer.notifyItemChange(uid, 2);
        }
    }

    @Override
    public void onRTCStateChange(long uid, int rtcState)
    {
        if (liveState.getVideoMode() == 2) {
            return;
        }
        if (uid == Util.getMyUidLong()) {
            studentViewMe.invalidateVideoUI();
        } else {
            studentViewContainer.notifyItemChange(uid, 1);
        }
    }

    @Override
    public void onMuteStateChange(boolean isMute, boolean isMuteAll)
    {
        studentViewMe.invalidateAudioUI();
    }

    @Override
    public void onSpeaking(long uid, int level)
    {
        if (uid == Util.getMyUidLong()) {
            studentViewMe.invalidateAudioUI();
        } else {
            studentViewContainer.notifyItemChange(uid, 2);
        }
    }

    public void onVideoModeStateChange(int videoMode)
    {
        if (videoMode == 2) {
            MessageActionBridge.showVideoTab(VideoInteractView.class, false);
        } else if (videoMode == 1) {
            MessageActionBridge.showVideoTab(VideoInteractView.class, true);
            startRenderSelf();
        }
    }

    @Override
    public void onEnergyChange(long uid, String energy, boolean isSpeaking)
    {
        if (uid == Util.getMyUidLong()) {
            studentViewMe.updateEnergy(isSpeaking);
        } else {
            // For another uid, code 7 is sent only when Util.isMe still accepts the uid and the
            // user is speaking; every other case sends 3.
            int type = Util.isMe(uid) && isSpeaking
                    ? 7
                    : 3;
            studentViewContainer.notifyItemChange(uid, type);
        }
    }

    @Override
    public void onstageStateChange(boolean onStage)
    {
        studentViewMe.invalidateVideoUI();
    }

    @Override
    public void onMicStateChange(boolean onMic)
    {
        if (liveState.getVideoMode() == 2) {
            return;
        }
        studentViewMe.invalidateVideoUI();
        // Refreshes both the video area and the on-mic indicator of our tile, but only outside
        // mode 2.
        studentViewMe.invalidateOnMicState();
    }

    @Override
    public void onLinkListChange(List<StudentEntity> linkList)
    {
        if (liveState.getVideoMode() == 2) {
            return;
        }
        // Replaces the container data and then redraws our own tile.
        studentViewContainer.notifyDataSetChange(linkList);
        studentViewMe.invalidate();
    }

    @Override
    public void onPrivateCallChange(boolean on, List<Pair<String, String>> others)
    {
        if (liveState.getVideoMode() == 2) {
            return;
        }
        // Reads the live state again instead of using the cached field; the strategy flag comes
        // from this fresh reference.
        LiveState state = LiveStateManager.get().getLiveState();
        boolean containsMyself = false;
        if (others != null) {
            for (Pair<String, String> item : others) {
                // The first element of each pair is compared with our uid string. The loop keeps
                // scanning after a match, but the result is only whether any entry matched.
                if (TextUtils.equals(item.first, Util.getMyUid())) {
                    containsMyself = true;
                }
            }
        }
        if (on) {
            // When we are in the call, only our tile is refreshed. Otherwise only the first entry
            // is updated, e.g. others=[("123",…)] with our uid "456" sends code 0 for uid 123.
            if (containsMyself) {
                studentViewMe.invalidatePrivateCallUI();
                studentViewMe.invalidateAudioUI();
                if (state.isNewPrivateCallStrategy()) {
                    privateCallCover.setVisibility(View.VISIBLE);
                }
            } else if (!XesEmptyUtils.isEmpty(others)) {
                Pair<String, String> item = others.get(0);
                studentViewContainer.notifyItemChange(Util.safeParseLong(item.first), 0);
            }
        } else {
            // The cover is hidden whenever a call ends, whatever the strategy flag and whoever was
            // in the call.
            privateCallCover.setVisibility(View.GONE);
            if (containsMyself) {
                studentViewMe.invalidatePrivateCallUI();
                studentViewMe.invalidateAudioUI();
            } else if (!XesEmptyUtils.isEmpty(others)) {
                Pair<String, String> item = others.get(0);
                studentViewContainer.notifyItemChange(Util.safeParseLong(item.first), 0);
            }
        }
    }

    @Override
    public void permissionStateChange(boolean currentPermission, boolean oldPermission)
    {
        if (liveState.getVideoMode() == 2) {
            return;
        }
        studentViewMe.invalidateVideoUI();
    }

    @Override
    public void onGetMyMedal(int medal)
    {
        studentViewMe.invalidateMedal();
    }

    @Override
    public void onUpdateStudyDuration()
    {
        studentViewMe.updateStudyDuration();
        // Code 6 is sent to every tile so each one refreshes its study duration.
        studentViewContainer.notifyAllItemChange(6);
    }

    @Override
    public void refreshMySelf()
    {
        super.refreshMySelf();
        studentViewMe.invalidate();
    }

    @Override
    public void onShowLottie(long uid, int lottieType, boolean show)
    {
        if (Util.isMe(uid)) {
            studentViewMe.showLottie(lottieType, show);
        } else {
            // Lottie types map to container codes: 5 maps to 8, 3 to 9 when shown or 11 when
            // hidden, 4 to 10 or 12. Any other type sends 0, e.g. type 4 with show=false sends 12.
            int changeType = 0;
            if (lottieType == 5) {
                changeType = 8;
            } else if (lottieType == 3) {
                changeType = show
                        ? 9
                        : 11;
            } else if (lottieType == 4) {
                changeType = show
                        ? 10
                        : 12;
            }
            studentViewContainer.notifyItemChange(uid, changeType);
        }
    }
}
