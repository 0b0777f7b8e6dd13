/*
 * Wires the playback screen's mark features when the media controller is attached, an event
 * received from the live event bus that this object joins in onCreate and leaves in onDestroy.
 * New-record playback gets a single button that sets a mark, and DD-record playback gets a
 * half-body mark button. Other playback gets previous and next mark buttons, mark list buttons and
 * seek tracking, and then loads the mark list data. A MarkPlayBackBll is built by whichever path
 * needs it first and is then reused. curPosition is shared by all paths: seeks, position
 * callbacks, list clicks and skips overwrite it, and each skip starts from it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.mark.driver;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.MarkPlayBackBll;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessBackFragment;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.BackMediaCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LivebackMediaCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.constants.FinishCourseMgr;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MarkPlayBackDriver extends LiveBackBaseBll {
    protected MarkPlayBackBll markPlayBackBll;
    private PlayerService playerService;
    /**
     * Hides the mark list whenever the controller title shows. showPager adds this listener and
     * hidePager removes it, so it acts only while the list is open.
     */
    private BackMediaCtr.OnTitleShowListener onTitleShowListener = new BackMediaCtr.OnTitleShowListener() {
        @Override
        public void onTitleShow(boolean show) {
            if (show) {
                hidePager();
            }
        }
    };
    private LivebackMediaCtr livebackMediaCtr;
    /**
     * Start point for the next mark skip. It stays zero until a position callback, a user seek, a
     * list click or a skip sets it.
     */
    long curPosition = 0;

    public MarkPlayBackDriver(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity livePlayBackEntity, LiveGetInfo liveGetInfo,
                         HashMap<String, Object> data) {
        super.onCreate(livePlayBackEntity, liveGetInfo, data);
        // Registering here lets onAttachMediaControllerEvent receive events; onDestroy unregisters
        // from the same context-bound bus.
        LiveEventBus.getDefault(mContext).register(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttachMediaControllerEvent(LiveBusinessBackFragment.AttachMediaControllerEvent event) {
        // New-record playback returns after wiring its button and skips all other setup; if the
        // container is missing, the code falls through to the next checks.
        if (liveGetInfo.isNewRecordBack()) {
            final View viewById = findViewById(R.id.live_business_new_record_fl_mark_container);
            if (viewById != null) {
                final ImageView ivMark = (ImageView) findViewById(R.id.live_business_new_record_media_bottom_mark_iv);
                viewById.setVisibility(View.VISIBLE);
                viewById.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The first click builds the mark object and binds it to this container
                        // and icon; every click, the first included, then sets a mark.
                        if (markPlayBackBll == null) {
                            createMarkPlayBackBll();
                            livebackMediaCtr = ProxUtil.getProxUtil().get(activity, LivebackMediaCtr.class);
                            markPlayBackBll.setPlayerService(playerService);
                            markPlayBackBll.setLivebackMediaCtr(livebackMediaCtr);

                            markPlayBackBll.setPlaybackMarkView(viewById, ivMark);
                        }
                        markPlayBackBll.setPlaybackMark();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                return;
            }
        }
        if (liveGetInfo.isDDRecordBack()) {
            final ImageView ivBodyMark = (ImageView) findViewById(R.id.iv_liveback_halfbody_mark);
            if (ivBodyMark != null) {
                // A finished course hides the button and, since there is no return here, goes on
                // to the generic setup below.
                if (event.isFinishCourse() || liveGetInfo.isFinishCourse()) {
                    ivBodyMark.setVisibility(View.GONE);
                } else {
                    // With showType "2" and no half-body live, the button stays hidden and setup
                    // ends. Any other value shows the button, and setup ends after it is wired.
                    String showType = liveGetInfo.getProperties(57, "showType");
                    if (!liveGetInfo.isHalfBodyLive() && !TextUtils.isEmpty(showType) && TextUtils.equals(showType, "2")) {
                        ivBodyMark.setVisibility(View.GONE);
                        return;
                    }
                    ivBodyMark.setVisibility(View.VISIBLE);
                    ivBodyMark.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            if (markPlayBackBll == null) {
                                createMarkPlayBackBll();
                                livebackMediaCtr = ProxUtil.getProxUtil().get(activity, LivebackMediaCtr.class);
                                markPlayBackBll.setPlayerService(playerService);
                                markPlayBackBll.setLivebackMediaCtr(livebackMediaCtr);

                                // The same image serves as both the container and the icon for
                                // this mark view.
                                markPlayBackBll.setPlaybackMarkView(ivBodyMark, ivBodyMark);
                            }
                            markPlayBackBll.setPlaybackMark();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    return;
                }
            }
        }
        final View tv_video_mediacontroller_controls_view_mark = findViewById(R.id.tv_video_mediacontroller_controls_view_mark);
        View iv_liveback_halfbody_mark_list = findViewById(R.id.iv_liveback_halfbody_mark_list);
        /**直播打点向前切换*/
        View iv_lastMark = findViewById(R.id.iv_forward_sign);
        /**直播打点向后切换*/
        View iv_nextMark = findViewById(R.id.iv_next_sign);

        // If neither list button is present, the previous and next buttons are not wired either.
        if (tv_video_mediacontroller_controls_view_mark == null && iv_liveback_halfbody_mark_list == null) {
            return;
        }
        //直播打点向前切换
        if (iv_lastMark != null) {
            iv_lastMark.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // While the seek bar is locked, the skip is refused with a toast, but the
                    // click is still tracked.
                    if (FinishCourseMgr.isLockSeekBar()) {
                        FinishCourseMgr.showToast();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // The debug helper is looked up only when first needed and kept in the
                    // inherited field for later clicks.
                    if (contextLiveAndBackDebug == null) {
                        contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
                    }
                    if (contextLiveAndBackDebug != null) {
                        LiveRoomLog.teachermarkswitch(contextLiveAndBackDebug, false);
                    }
                    if (markPlayBackBll != null) {
                        // skipMark starts from curPosition, and its result becomes the next start,
                        // so repeated clicks carry on from the last result. With no mark object
                        // yet, the click only logs.
                        curPosition = markPlayBackBll.skipMark(false, curPosition);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        //直播打点向后切换
        if (iv_nextMark != null) {
            iv_nextMark.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (FinishCourseMgr.isLockSeekBar()) {
                        FinishCourseMgr.showToast();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (contextLiveAndBackDebug == null) {
                        contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
                    }
                    if (contextLiveAndBackDebug != null) {
                        LiveRoomLog.teachermarkswitch(contextLiveAndBackDebug, true);
                    }
                    if (markPlayBackBll != null) {
                        // Works like the button above but passes true both to the log and to
                        // skipMark.
                        curPosition = markPlayBackBll.skipMark(true, curPosition);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        if (iv_liveback_halfbody_mark_list != null) {
            iv_liveback_halfbody_mark_list.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Both list buttons hide the controller before opening the list, then dismiss
                    // the tips.
                    if (livebackMediaCtr != null) {
                        livebackMediaCtr.hide();
                    }
                    showPager();
                    dismissTips();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        if (tv_video_mediacontroller_controls_view_mark != null) {
            tv_video_mediacontroller_controls_view_mark.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (livebackMediaCtr != null) {
                        livebackMediaCtr.hide();
                    }
                    showPager();
                    dismissTips();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // Setup starts with the list hidden and the title listener removed.
        hidePager();
        livebackMediaCtr = ProxUtil.getProxUtil().get(activity, LivebackMediaCtr.class);
        if (livebackMediaCtr != null) {

            livebackMediaCtr.setSeekBarProgressChangeListener(new LivebackMediaCtr.SeekBarProgressChangeListener() {
                @Override
                public void onProgressChanged(int progress, boolean fromUser) {
                    // Only user drags count. curPosition is the duration times progress divided by
                    // 1000000, so a progress of 250000 on a duration of 80000 gives 20000.
                    if (!fromUser) {
                        return;
                    }
                    curPosition = livebackMediaCtr.getDuration() * progress / 1000000L;
                }
            });

        }

        showTipsLayout();
        initMarkListData();
    }

    private void initMarkListData() {
        // The data listener is attached only when this call builds the mark object; initData runs
        // on every call.
        if (markPlayBackBll == null) {
            createMarkPlayBackBll();
            markPlayBackBll.setPlayerService(playerService);
            markPlayBackBll.setLivebackMediaCtr(livebackMediaCtr);

            markPlayBackBll.setNotifyMarksDataListener(new MarkPlayBackBll.NotifyMarksDataListener() {
                @Override
                public void onTeacherMarkData(boolean isExist) {

                    //延迟刷新老师打点的提示
                    LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // This runs 200 ms after the teacher mark data callback, posted to the
                            // main handler rather than run inside the callback.
                            showTipsLayout();
                        }
                    }, 200);

                }

                @Override
                public void onMarkPageListItemClick(boolean isFromClick, long currentMarkTime) {
                    // A list item click moves curPosition to that mark's time, so the next skip
                    // starts from it.
                    curPosition = currentMarkTime;
                }
            });
        }

        markPlayBackBll.initData();
    }

    private void hidePager() {
        if (markPlayBackBll != null) {
            markPlayBackBll.hideMarkList();
        }
        if (livebackMediaCtr != null) {
            livebackMediaCtr.removeOnTitleShowListener(onTitleShowListener);
        }
    }

    private void showPager() {
        // Opening the list builds the mark object if needed, without the data listener that
        // initMarkListData attaches.
        if (markPlayBackBll == null) {
            createMarkPlayBackBll();
            markPlayBackBll.setPlayerService(playerService);
            markPlayBackBll.setLivebackMediaCtr(livebackMediaCtr);
        }
        markPlayBackBll.showMarkList();
        if (livebackMediaCtr != null) {
            livebackMediaCtr.addOnTitleShowListener(onTitleShowListener);
        }
    }

    /**
     * Each caller sets the player service and the controller on the new object itself after this
     * returns.
     */
    protected void createMarkPlayBackBll() {
        markPlayBackBll = new MarkPlayBackBll(mContext, getLiveViewAction(), liveGetInfo, getmHttpManager());
    }

    private void showTipsLayout() {

    }


    public void dismissTips() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LiveEventBus.getDefault(mContext).unregister(this);
    }

    @Override
    public void initView() {
        super.initView();
        // playerService is null until this runs, and a mark object built before then keeps the
        // value it was given.
        playerService = liveBackBll.getvPlayer();
    }

    @Override
    public void onPositionChanged(long position) {
        super.onPositionChanged(position);
        curPosition = position;
    }

    @Override
    public void onModeChange(final String lastMode, final String mode, String stateType) {
        super.onModeChange(lastMode, mode, stateType);
        // lastMode must not be null, and an unchanged mode does nothing.
        if (!lastMode.equals(mode)) {
            LiveMainHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Entering "in-class" refreshes the tips; any other mode hides the tips
                    // container if the layout has one.
                    if ("in-class".equals(mode)) {
                        showTipsLayout();
                    } else {
                        View markTips = findViewById(R.id.live_business_media_back_bottom_mark_tips_container);
                        if (markTips == null) {
                            return;
                        }
                        markTips.setVisibility(View.GONE);
                    }
                }
            });
        }

    }


}
