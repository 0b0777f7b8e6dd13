/*
 * Builds the list behind a multi-person video grid and keeps that grid and the adapter's cells up
 * to date. onPeopleStateChange copies the incoming people, sets their camera and mic flags from
 * the state controller, puts the local user first and pads or trims the list to 4 or 9 cells. It
 * then switches the RecyclerView between 2 and 3 columns only when the cell count changes. The
 * other callbacks change the adapter's current list in place and refresh one index. The state
 * controller is fetched through ProxUtil on each use and may be null, which every caller reads as
 * "off".
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.state;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter.VideoManyPeopleAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter.VideoModeAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.EnergyEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.VideoManyPeopleEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.NotifyControllerBottomVideoEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.NotifyControllerBottomVoiceEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleGridLayoutManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.widget.VideoModeItemDecoration;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaCtr;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @description： 视频模式
 */
public class VideoModeState extends ModeStateAbs {

    private View mVideoModeRoot;
    private RecyclerView mVideoModeRV;
    /**
     * When true, setMediaControllerIgnore still reserves a one-third-size touch area at the grid's
     * corner in the branch that would otherwise clear it.
     */
    private boolean isIllegalBlocked;

    public VideoModeState(Context context, VideoManyPeopleAdapter adapter, View videoModeRoot,
                          RecyclerView videoModeRV) {
        super(context, adapter);
        this.mVideoModeRoot = videoModeRoot;
        this.mVideoModeRV = videoModeRV;
    }

    /**
     * Recomputes the ignore area at once from the adapter's current list; the size check matters
     * because setMediaControllerIgnore reads element 0.
     */
    public void setIllegalBlocked(boolean blocked) {
        isIllegalBlocked = blocked;
        if (mAdapter != null && mAdapter.getData().size() > 0) {
            setMediaControllerIgnore(mAdapter.getData());
        }
    }

    @Override
    public void onPeopleStateChange(List<VideoManyPeopleEntity> peopleStateList, boolean needAnimation) {
        List<VideoManyPeopleEntity> videoList = new ArrayList<>();
        VideoManyPeopleManger manyPeopleManger = VideoManyPeopleManger.getInstance();
        if (!XesEmptyUtils.isEmpty(peopleStateList)) { // 按音视频状态填入空白项
            boolean showMeCamera;
            boolean showMeVoice;
            boolean openCamera;
            boolean openVoice;
            boolean isPrivateCall;

            VideoManyPeopleStateController videoManyPeopleStateController = getVideoManyPeopleStateController();
            for (VideoManyPeopleEntity entity : peopleStateList) {
                if (TextUtils.isEmpty(entity.getUid())) {
                    continue;
                }
                // 深度复制出新对象进行状态修改
                VideoManyPeopleEntity newEntity = (VideoManyPeopleEntity) entity.clone();

                // The local user is dropped here and added back at index 0 through
                // getMySelfEntity, so it appears exactly once and always first.
                if (TextUtils.equals(newEntity.getUid(), VideoManyPeopleManger.getMyUid())) {
                    continue;
                }
                // A null controller makes every camera and voice flag false, so all remote cells
                // show as off.
                showMeCamera = videoManyPeopleStateController != null && videoManyPeopleStateController.getVideoState(safeParseLong(newEntity.getUid()));
                showMeVoice = videoManyPeopleStateController != null && videoManyPeopleStateController.getVoiceState(safeParseLong(newEntity.getUid()));
                openCamera = showMeCamera;
                // The private-call partner's voice is shown as closed while showMeVoice still
                // carries the controller's real voice state.
                isPrivateCall = videoManyPeopleStateController != null && TextUtils.equals(videoManyPeopleStateController.getPrivateCallUid(), newEntity.getUid());
                openVoice = !isPrivateCall && showMeVoice;

                newEntity.setLoading(false);
                newEntity.setShowMeVoice(showMeVoice);
                newEntity.setOpenVoice(openVoice);
                newEntity.setShowMeCamera(showMeCamera);
                newEntity.setOpenCamera(openCamera);
                videoList.add(newEntity);
            }

            // The size counts remote users only. Example: 2 remote → self + 2 + 1 empty = 4 cells;
            // 5 remote → self + 5 + 3 empties = 9; 12 remote → 13 entries, trimmed from the end to
            // 9, so only the first 8 remote users in input order stay.
            int size = XesEmptyUtils.size(videoList);
            if (size <= 3) {
                videoList.add(0, getMySelfEntity());

                while (videoList.size() < 4) {
                    videoList.add(generateEmpty());
                }
            } else if (size <= 8) {
                videoList.add(0, getMySelfEntity());

                while (videoList.size() < 9) {
                    videoList.add(generateEmpty());
                }
            } else {
                videoList.add(0, getMySelfEntity());

                while (videoList.size() > 9) {
                    videoList.remove(videoList.size() - 1);
                }
            }

            synMyState();
        } else {
            // An empty or null input gives the manager's default self entity plus 3 placeholders,
            // so the grid falls back to 4 cells.
            videoList.add(manyPeopleManger.getMyDefaultEntity());
            for (int i = 0; i < 3; i++) {
                videoList.add(generateEmpty());
            }
        }

        // The ignore area depends on the final cell count (4 or 9), so it is set only after
        // padding or trimming.
        setMediaControllerIgnore(videoList);

        refreshVideoModeView(videoList, needAnimation);
    }

    /**
     * Works on the adapter's own list, so the changes are visible before the refresh call. When
     * onlyUI is false, nothing is changed and the adapter is still refreshed with index -1.
     */
    @Override
    public void onSomeoneVideoStateChange(long uid, boolean isShow, boolean onlyUI, boolean isSelf) {
        List<VideoManyPeopleEntity> videoList = mAdapter.getData();
        int first = -1;

        if (onlyUI) {//只刷新ui
            if (!isSelf) {
                for (int i = 0; i < videoList.size(); i++) {
                    VideoManyPeopleEntity entity = videoList.get(i);
                    if (entity == null) {
                        continue;
                    }
                    if (String.valueOf(uid).equals(entity.getUid())) {

                        // The cell stores the inverse of isShow. The loop does not break, so with
                        // duplicate uids first ends at the last match.
                        entity.setOpenCamera(!isShow);
                        entity.setShowMeCamera(!isShow);

                        first = i;
                    }
                }
            } else {
                VideoManyPeopleStateController videoManyPeopleStateController = getVideoManyPeopleStateController();


                // For the local user the list is left alone; a UI-only event goes to the bottom
                // bar only when isShow differs from the controller's camera state.
                if (isShow != (videoManyPeopleStateController != null && videoManyPeopleStateController.getMyCameraState())) {
                    NotifyControllerBottomVideoEvent event = new NotifyControllerBottomVideoEvent();
                    event.setOpenCamera(isShow);
                    event.setOnlyUpdateUI(true);

                    EventBus.getDefault().post(event);
                }
            }
        }

        mAdapter.setNewDataForVideo(videoList, isSelf, first);
    }

    @Override
    public void onSomeoneVoiceStateChange(long uid, boolean isShow, boolean onlyUI, boolean isSelf) {
        List<VideoManyPeopleEntity> videoList = mAdapter.getData();
        int first = -1;

        if (onlyUI) {//只刷新ui
            if (!isSelf) {
                for (int i = 0; i < videoList.size(); i++) {
                    VideoManyPeopleEntity entity = videoList.get(i);
                    if (entity == null) {
                        continue;
                    }
                    if (String.valueOf(uid).equals(entity.getUid())) {

                        entity.setOpenVoice(!isShow);
                        entity.setShowMeVoice(!isShow);

                        first = i;
                    }
                }
            } else {
                // Unlike the video path, the comparison uses the manager's own self entity rather
                // than the state controller.
                if (isShow != VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity().isShowMeVoice()) {
                    NotifyControllerBottomVoiceEvent event = new NotifyControllerBottomVoiceEvent();
                    event.setOpenVoice(isShow);
                    event.setOnlyUpdateUI(true);
                    EventBus.getDefault().post(event);
                }
            }
        }

        mAdapter.setNewDataForVoice(videoList, isSelf, first);
    }

    @Override
    public void onSomeoneVoiceAnimChange(long uid, boolean isOpen) {
        // The mute state and uid are read once and passed to isCloseVoiceWaveAnimation for the
        // matched cell.
        boolean isCloseVoice = VideoManyPeopleManger.getInstance().getMuteState(mContext);
        boolean isMyVoiceAnim = uid == VideoManyPeopleManger.getInstance().getMyUidForLong();

        List<VideoManyPeopleEntity> videoList = mAdapter.getData();
        int first = -1;

        for (int i = 0; i < videoList.size(); i++) {
            VideoManyPeopleEntity entity = videoList.get(i);
            if (entity == null) {
                continue;
            }
            if (String.valueOf(uid).equals(entity.getUid())) {
                // The wave shows only if it is open and not suppressed; the loop stops at the
                // first matching cell.
                entity.setShowVoiceAnimation(isOpen && !isCloseVoiceWaveAnimation(uid, isCloseVoice));
                first = i;
                break;
            }
        }

        mAdapter.setNewDataForVoice(videoList, isMyVoiceAnim, first);
    }

    /**
     * Only cell 0 is touched: if it holds the local user, it is replaced by a fresh
     * getMySelfEntity so that its camera flags are current, and index 0 is refreshed.
     */
    @Override
    public void onMyVideoStateChange(boolean onlyUI, List<VideoManyPeopleEntity> peopleStateList) {
        List<VideoManyPeopleEntity> videoList = mAdapter.getData();

        if (XesEmptyUtils.isEmpty(videoList)) {
            return;
        }

        VideoManyPeopleEntity entity1 = videoList.get(0);
        if (TextUtils.equals(entity1.getUid(), getMyUid())) {
            videoList.remove(entity1);
            videoList.add(0, getMySelfEntity());
        }

        mAdapter.setNewDataForVideo(videoList, true, 0);
    }

    @Override
    public void onMyVoiceStateChange(boolean onlyUI, List<VideoManyPeopleEntity> peopleStateList) {
        List<VideoManyPeopleEntity> videoList = mAdapter.getData();

        if (XesEmptyUtils.isEmpty(videoList)) {
            return;
        }

        VideoManyPeopleEntity entity0 = videoList.get(0);
        if (TextUtils.equals(entity0.getUid(), getMyUid())) {
            videoList.remove(entity0);
            videoList.add(0, getMySelfEntity());
        }

        // Same swap as the video path, but the refresh passes false as the self flag.
        mAdapter.setNewDataForVoice(videoList, false, 0);
    }

    /**
     * The adapter receives the whole list once for each non-null cell, along with that cell's
     * index.
     */
    @Override
    public void onPeopleEnergyStateChange(List<EnergyEntity> energyList, boolean hasSomeoneChanged) {
        List<VideoManyPeopleEntity> videoList = mAdapter.getData();
        for (int i = 0; i < videoList.size(); i++) {
            VideoManyPeopleEntity entity = videoList.get(i);
            if (entity == null) {
                continue;
            }
            if (mAdapter != null) {
                mAdapter.setNewDataForEnergy(videoList, i);
            }
        }
    }

    /**
     * All private-call changes go to the adapter; when a call ends, a VideoModeAdapter also gets
     * onPrivateCallEnd with the same onlyUI flag.
     */
    @Override
    public void onPrivateCallStateChange(List<Pair<String, String>> videoViews, boolean isShow, boolean onlyUI) {
        if (mAdapter != null) {
            mAdapter.onPrivateCallStateChange(videoViews, isShow, onlyUI);

            if (mAdapter instanceof VideoModeAdapter) {
                if (!isShow) {
                    ((VideoModeAdapter) mAdapter).onPrivateCallEnd(onlyUI);
                }
            }
        }
    }

    /**
     * Precondition: the list is non-empty. Lists of 4 or 9 set a cell-sized area (250×180 dp or
     * 170×120 dp); any other size gives 0×0.
     */
    private void setMediaControllerIgnore(List<VideoManyPeopleEntity> videoList) {
        int iconWidth = 0, iconHeight = 0;
        if (videoList.size() == 4) {
            iconWidth = XesDensityUtils.dp2px(250);
            iconHeight = XesDensityUtils.dp2px(180);

        } else if (videoList.size() == 9) {
            iconWidth = XesDensityUtils.dp2px(170);
            iconHeight = XesDensityUtils.dp2px(120);

        }
        LiveMediaCtr mctr = ProxUtil.getProxUtil().get(mContext, LiveMediaCtr.class);
        LiveVideoPoint livevideopoint = LiveVideoPoint.getInstance();
        VideoManyPeopleEntity firstEntity = videoList.get(0);

        if (mctr != null) {
            VideoManyPeopleStateController videoManyPeopleStateController = getVideoManyPeopleStateController();

            boolean myPermission = videoManyPeopleStateController != null && videoManyPeopleStateController.getMyPermission();

            if (TextUtils.equals(firstEntity.getUid(), VideoManyPeopleManger.getMyUid()) && !myPermission) {
                // Key 2020 names this area in the media controller. If the local user is in cell 0
                // and has no permission, touches over that whole cell, anchored at (x2, y2), are
                // ignored.
                mctr.setIgnoreTouchArea(2020, new RectF(livevideopoint.x2, livevideopoint.y2,
                        livevideopoint.x2 + iconWidth, livevideopoint.y2 + iconHeight));
            } else {
                // Otherwise passing null clears the area, unless blocking is on; then a third-size
                // box is kept. Example: 9 cells at density 2 → 340/3 = 113 by 240/3 = 80 px.
                mctr.setIgnoreTouchArea(2020, isIllegalBlocked ? new RectF(livevideopoint.x2, livevideopoint.y2,
                        livevideopoint.x2 + iconWidth / 3, livevideopoint.y2 + iconHeight / 3) : null);
            }
        }
    }

    /**
     * Looked up again on every call rather than cached; the result can be null.
     */
    private VideoManyPeopleStateController getVideoManyPeopleStateController() {
        return ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
    }

    private void refreshVideoModeView(List<VideoManyPeopleEntity> videoList, boolean needAnimation) {
        VideoManyPeopleStateController videoManyPeopleStateController = getVideoManyPeopleStateController();
        // With no controller the stored count reads as 0, so every refresh re-lays out the grid.
        int videoModeGridCount = videoManyPeopleStateController != null ? videoManyPeopleStateController.getVideoModeGridCount() : 0;
        // onPeopleStateChange always builds 4 or 9 cells, so one of the two layouts runs whenever
        // the count changes.
        if (videoList.size() != videoModeGridCount) {
            if (videoList.size() == 4) {
                showWithFourGridUI();
            } else if (videoList.size() == 9) {
                showWithNineGridUI();
            }

            if (videoManyPeopleStateController != null) {
                videoManyPeopleStateController.setVideoModeGridCount(videoList.size());
            }
        }

        mAdapter.setNewData(videoList, needAnimation);
    }

    /**
     * Removing the single existing decoration before adding one keeps the spacing from stacking on
     * each switch.
     */
    private void showWithFourGridUI() {
        int spaceHor = XesDensityUtils.dp2px(1);
        int spaceVer = XesDensityUtils.dp2px(2);

        if (mVideoModeRV.getItemDecorationCount() == 1) {
            mVideoModeRV.removeItemDecorationAt(0);
        }
        mVideoModeRV.addItemDecoration(new VideoModeItemDecoration(2, spaceVer, spaceHor));
        mVideoModeRV.setLayoutManager(new VideoManyPeopleGridLayoutManager(mContext, 2));

        // Each cell is half of pptWidth by half of the height from y2 to y4; for example, a width
        // of 1000 gives 500.
        int iconWidth = LiveVideoPoint.getInstance().pptWidth / 2;
        int iconHeight = (LiveVideoPoint.getInstance().y4 - LiveVideoPoint.getInstance().y2) / 2;
        if (mAdapter instanceof VideoModeAdapter) {
            ((VideoModeAdapter) mAdapter).setItemSize(iconWidth, iconHeight);
        }
    }

    private void showWithNineGridUI() {
        int spaceHor = XesDensityUtils.dp2px(1);
        int spaceVer = XesDensityUtils.dp2px(2);

        if (mVideoModeRV.getItemDecorationCount() == 1) {
            mVideoModeRV.removeItemDecorationAt(0);
        }
        mVideoModeRV.addItemDecoration(new VideoModeItemDecoration(3, spaceVer, spaceHor));
        mVideoModeRV.setLayoutManager(new VideoManyPeopleGridLayoutManager(mContext, 3));

        // Integer division: a width of 1000 gives 333 px per cell, and the leftover pixel is
        // dropped.
        int iconWidth = LiveVideoPoint.getInstance().pptWidth / 3;
        int iconHeight = (LiveVideoPoint.getInstance().y4 - LiveVideoPoint.getInstance().y2) / 3;
        if (mAdapter instanceof VideoModeAdapter) {
            ((VideoModeAdapter) mAdapter).setItemSize(iconWidth, iconHeight);
        }
    }

    /**
     * Placeholders have an empty uid, so String.valueOf(uid) never matches them in the per-uid
     * loops.
     */
    private VideoManyPeopleEntity generateEmpty() {
        return VideoManyPeopleManger.getInstance().getOtherDefaultEntityState("");
    }
}
