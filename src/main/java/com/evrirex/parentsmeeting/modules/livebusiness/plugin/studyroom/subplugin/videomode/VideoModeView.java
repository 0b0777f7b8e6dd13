/*
 * Renders the study room's video-mode grid through a ContainerViewVideoMode, turning RTC,
 * permission, medal and contest events into notifyItemChange calls that carry a user id and a
 * numeric change type, or into whole-list refreshes. Several handlers first check the shared
 * LiveState and return unless the mode is 2, and some also skip while the local user is in a
 * private call. The first roster update in mode 2 posts setMediaControllerIgnore, which, when
 * permission is missing, registers the grid's top-left cell as a touch area ignored by the media
 * controller and wires a permission request onto the items; permission changes run it again.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.videomode;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Pair;
import android.view.SurfaceView;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.debug.DebugIgnoreTouchAreaData;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveState;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.common.VideoListViewBase;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget.ContainerViewVideoMode;

import java.util.List;

public class VideoModeView extends VideoListViewBase {

    /**
     * Taken from the singleton when the view is built; every mode check below reads this same
     * object.
     */
    private final LiveState liveState = LiveStateManager.get().getLiveState();
    private ContainerViewVideoMode containerVideoMode;
    /**
     * Set on the first roster update so the ignore area is posted only once from there; later
     * recomputation happens only in permissionStateChange.
     */
    private boolean hasSetMediaControllerIgnore;

    public VideoModeView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.livebusiness_study_room_video_mode;
    }

    @Override
    public void initViews() {
        super.initViews();
        // containerVideoMode stays null until this runs, and the handlers below use it without a
        // null check.
        containerVideoMode = findViewById(R.id.study_room_video_mode);
        containerVideoMode.setBackgroundColor(mContext.getColor(R.color.white));
    }

    public ContainerViewVideoMode getVideoModeView() {
        return containerVideoMode;
    }

    public void setOnItemClickListener(ContainerViewVideoMode.OnItemClickListener listener) {
        containerVideoMode.setOnItemClickListener(listener);
    }

    @Override
    public void onMuteVideo(long uid, boolean state) {
        if (liveState.getVideoMode() != 2) {
            // 提前拦截一下
            return;
        }
        if (liveState.isMeInPrivateCall()) {
            return;
        }
        // Change type 1 for that uid, skipped outside mode 2 or while the local user is in a
        // private call.
        containerVideoMode.notifyItemChange(uid, 1);
    }

    @Override
    public void onEnergyChange(long userId, String nonce, boolean addOrUpdate) {
        // The local user with addOrUpdate true gets type 7; any other combination, e.g. another
        // user's update, gets type 3.
        int type = Util.isMe(userId) && addOrUpdate ? 7 : 3;
        containerVideoMode.notifyItemChange(userId, type);
    }

    @Override
    public void onSurfaceViewCreated(long uid, SurfaceView surfaceView) {
        if (liveState.getVideoMode() != 2) {
            return;
        }
        if (liveState.isMeInPrivateCall()) {
            return;
        }
        containerVideoMode.notifyItemChange(uid, 1);
    }

    @Override
    public void onMuteAudio(long uid, boolean muteAudio) {
        // Audio changes use type 2 and, unlike video changes, are not filtered by mode.
        containerVideoMode.notifyItemChange(uid, 2);
    }

    @Override
    public void onRTCStateChange(long uid, int state) {
        // Checks only the mode, not the private call, unlike onMuteVideo.
        if (liveState.getVideoMode() != 2) {
            return;
        }
        containerVideoMode.notifyItemChange(uid, 1);
    }


    @Override
    public void onMuteStateChange(boolean isMute, boolean icChange) {
        // Refreshes only the local user's tile with type 2; both arguments are unused, as in
        // onMicStateChange.
        containerVideoMode.notifyItemChange(Util.getMyUidLong(), 2);
    }

    @Override
    public void onSpeaking(long uid, int speaking) {
        containerVideoMode.notifyItemChange(uid, 2);
    }

    @Override
    public void onMicStateChange(boolean micState) {
        containerVideoMode.notifyItemChange(Util.getMyUidLong(), 2);
    }

    @Override
    public void onLinkListChange(List<StudentEntity> list) {
        if (liveState.getVideoMode() != 2) {
            return;
        }
        // 增加或者减少人数时，直接修改数据，界面刷新交由ContainerViewVideoMode处理
        containerVideoMode.notifyDataSetChange(list);
        // Only the first list seen in mode 2 schedules the ignore area; post defers it to a later
        // main-thread pass, after the new list has been handed to the container.
        if (!hasSetMediaControllerIgnore) {
            hasSetMediaControllerIgnore = true;
            containerVideoMode.post(() -> {
                setMediaControllerIgnore();
            });
        }
    }

    @Override
    public void onPrivateCallChange(boolean isPhoning, List<Pair<String, String>> list) {
        if (liveState.getVideoMode() != 2) {
            return;
        }

        // Scans the whole list for the local uid, compared as strings.
        boolean hasMe = false;
        if (list != null) {
            for (Pair<String, String> pair : list) {
                if (TextUtils.equals(pair.first, Util.getMyUid())) {
                    hasMe = true;
                }
            }
        }

        // If the local user is listed, only the end of the call refreshes their tile with type 0
        // and other listed users are left alone; otherwise every listed uid gets type 0, parsed
        // with safeParseLong.
        if (hasMe) {
            if (!isPhoning) { // 通话结束
                containerVideoMode.notifyItemChange(Util.getMyUidLong(), 0);
            }
        } else {
            if (!XesEmptyUtils.isEmpty(list)) {
                for (Pair<String, String> pair : list) {
                    containerVideoMode.notifyItemChange(Util.safeParseLong(pair.first), 0);
                }
            }
        }
    }

    @Override
    public void permissionStateChange(boolean hasPermission, boolean isChange) {
        if (liveState.getVideoMode() != 2) {
            return;
        }
        // 权限发生改变，刷新自己的画面
        containerVideoMode.notifyItemChange(Util.getMyUidLong(), 1);
        // Recomputes the ignore area and the click wiring, since hasPermission may have flipped.
        setMediaControllerIgnore();
    }

    @Override
    public void onGetMyMedal(int medalTotal) {
        // The medal total is not passed on; the tile reloads with type 5.
        containerVideoMode.notifyItemChange(Util.getMyUidLong(), 5);
    }

    @Override
    public void onUpdateStudyDuration() {
        // A study duration update touches every item with type 6.
        containerVideoMode.notifyAllItemChange(6);
    }

    @Override
    public void refreshMySelf() {
        super.refreshMySelf();
        // 刷新自己
        containerVideoMode.notifyItemChange(Util.getMyUidLong(), 0);
    }

    /**
     * 忽略媒体操控条手势触发区域
     */
    private void setMediaControllerIgnore() {
        // Without permission an ignore area is registered under "study_room"; with permission the
        // same key is removed.
        if (!LiveStateManager.get().getLiveState().hasPermission()) {
            Rect rect = new Rect();
            // getHitRect gives this view's bounds in its parent's coordinates.
            getHitRect(rect);

            int top = rect.top;
            int left = rect.left;
            int bottom = rect.top;
            int right = rect.left;
            // The area is the grid's top-left cell: with 4 items and a hit rect from 0,0 to
            // 800,600 it spans 0,0 to 400,300; with 9 items it spans 0,0 to 266,200; any other
            // count leaves a zero-size rect at the top-left corner.
            int count = getViewCount();
            if (count == 4) {
                top = rect.top;
                left = rect.left;
                right = rect.left + (rect.right - rect.left) / 2;
                bottom = rect.top + (rect.bottom - rect.top) / 2;
            } else if (count == 9) {
                top = rect.top;
                left = rect.left;
                right = rect.left + (rect.right - rect.left) / 3;
                bottom = rect.top + (rect.bottom - rect.top) / 3;
            }
            RectF noHandlerRectF = new RectF(left, top, right, bottom);
            DebugIgnoreTouchAreaData.addIgnoreTouchArea("study_room", noHandlerRectF);
            // Tapping an item asks for the permissions coded 201 and 202, ignores every callback
            // outcome, then reports the click to Sensors Data auto-tracking.
            containerVideoMode.setItemPermissionClickListener(itemView -> {
                XesPermission.checkPermissionUnPerList(
                        getContext(),
                        new PermissionCallback() {
                            @Override
                            public void onDeny(String permission, int position) {
                            }

                            @Override
                            public void onGuarantee(String permission, int position) {
                            }

                            @Override
                            public void onFinish() {
                            }
                        },
                        201,
                        202);
                SensorsDataAutoTrackHelper.trackViewOnClick(itemView);
            });
        } else {
            DebugIgnoreTouchAreaData.removeIgnoreTouchArea("study_room");
        }
    }

    private int getViewCount() {
        // Returns zero while the container has no adapter, which yields the zero-size ignore area.
        BaseAdapter adapter = containerVideoMode.getAdapter();
        if (adapter != null) {
            return adapter.getCount();
        }
        return 0;
    }

    @Override
    public void onShowLottie(long stuId, int contestType, boolean isCorrect) {
        // Contest type 3 maps to 9 or 11 and type 4 to 10 or 12 depending on isCorrect, type 5
        // always maps to 8, and any other type falls back to 0.
        int notifyType = 0;
        if (contestType == 3) {
            notifyType = isCorrect ? 9 : 11;
        } else if (contestType == 4) {
            notifyType = isCorrect ? 10 : 12;
        } else if (contestType == 5) {
            notifyType = 8;
        }
        containerVideoMode.notifyItemChange(stuId, notifyType);
    }
}
