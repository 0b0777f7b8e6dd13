/*
 * Wires the playback mark feature: a mark-list component (YWMarkPlayBackBll2) and a mark-creation
 * component (YwBackMarkBll). onCreate registers on LiveEventBus and reads the auto-mark spacing.
 * initView fetches the player. The AttachMediaControllerEvent handler finds the two buttons, gets
 * the media controller and creates the components. From then on, player positions and courseware
 * points are forwarded to the list component, and its visibility follows the title bar and mode
 * changes. Courseware points are kept in ywMarkPageList so that points arriving before the list
 * exists are replayed when it is created. onDestroy removes the listener, destroys both components
 * and unregisters from the bus.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.driver;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.YWMarkPlayBackBll2;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.entity.YWMarkItemEntity2;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.http.YWMarkParse2;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.log.YwBackMarkLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.mark.BaseYwMarkBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.mark.YwBackMarkBll;
import com.evrirex.parentsmeeting.modules.livebusiness.core.CanvasCourseWarePointAction;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessBackFragment;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.MediaCtrClickEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.BackMediaCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LivebackMediaCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 业务描述：回放标记逻辑处理（新标记关联版）
 */
public class YWMarkPlayBackDriver2 extends LiveBackBaseBll implements CanvasCourseWarePointAction {
    /**
     * Set by any MediaCtrClickEvent. Once set, a later attach event neither creates the creation
     * component nor shows the list automatically.
     */
    private boolean hasClickRefresh = false;

    /**
     * Spacing passed to YWMarkParse2 when courseware points are converted into marks. It stays 5
     * unless a numeric property overrides it.
     */
    private int mAutoMarkSpaceTime = 5;
    private LogToFile logToFile;
    private LivebackMediaCtr livebackMediaCtr;
    private YwBackMarkBll mYwBackMarkBll;//老标记
    protected YWMarkPlayBackBll2 markPlayBackBll;//标记列表
    private LiveGetInfo mGetInfo;
    private PlayerService playerService;
    private View markButtonView;
    /** 标题栏显示状态变化的回调 */
    private final BackMediaCtr.OnTitleShowListener onTitleShowListener = new BackMediaCtr.OnTitleShowListener() {

        // Showing the title bar hides the mark list. Hiding the title bar closes any open mark
        // popup instead.
        @Override
        public void onTitleShow(boolean show) {
            if (show) {
                hidePager();
            } else {
                if (mYwBackMarkBll != null) {
                    mYwBackMarkBll.dismissPopUpWindow();
                }
            }
        }
    };

    private final List<YWMarkItemEntity2> ywMarkPageList = new ArrayList<>();

    public YWMarkPlayBackDriver2(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity videoLivePlayBackEntity, LiveGetInfo mGetInfo, HashMap<String, Object> mData) {
        super.onCreate(videoLivePlayBackEntity, mGetInfo, mData);
        LiveEventBus.getDefault(mContext).register(this);
        String autoMarkSpaceTime = mGetInfo.getProperties(233, "autoMarkSpaceTime");
        this.mGetInfo = mGetInfo;
        try {
            // A value that is empty or not a number leaves mAutoMarkSpaceTime at its current
            // value, because the exception is swallowed.
            if (!TextUtils.isEmpty(autoMarkSpaceTime)) {
                mAutoMarkSpaceTime = Integer.parseInt(autoMarkSpaceTime);
            }
        } catch (Exception e) {
        }
        logToFile = new LogToFile(mContext, TAG);
    }

    @Override
    public void initView() {
        super.initView();
        // The list component receives playerService when it is created on the attach event. A
        // player obtained later is not passed on.
        playerService = liveBackBll.getvPlayer();
    }

    private void initYwMarkBll() {
        // Creates the component at most once per driver, so repeated attach events reuse the same
        // instance and observer.
        if (mYwBackMarkBll != null) {
            return;
        }
        mYwBackMarkBll = new YwBackMarkBll(mContext, getLiveHttpAction(), getLiveViewAction());
        mYwBackMarkBll.initialize(mGetInfo, new BaseYwMarkBll.Observer() {
            @Override
            public void onMarkFailure(String method) {
                BigLiveToast.showToast("标记失败，请重试", true);
                if (logToFile != null) {
                    logToFile.d("markFail:method=" + method);
                }
            }

            @Override
            public void dismissMediaControl() {
                if (livebackMediaCtr != null) {
                    livebackMediaCtr.hide();
                }
            }

            @Override
            public void setEnable(boolean enable) {
                // Makes the mark button visible again if it was hidden, provided the button has
                // been found.
                super.setEnable(enable);
                if (markButtonView == null) {
                    return;
                }
                if (markButtonView.getVisibility() != View.VISIBLE) {
                    markButtonView.setVisibility(View.VISIBLE);
                }
            }
        });
        mYwBackMarkBll.setIsStartClass(true);
        mYwBackMarkBll.setBackCallBack(new YwBackMarkBll.CallBack() {
            @Override
            public void onMarkSuccess(YWMarkItemEntity2 current, List<YWMarkItemEntity2> sortList, boolean addOrUpdate) {
                // Forwards each successful mark into the list component, but only once that
                // component exists.
                if (markPlayBackBll != null && current != null) {
                    markPlayBackBll.onMarkSuccess(current, sortList, addOrUpdate);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttachMediaControllerEvent(LiveBusinessBackFragment.AttachMediaControllerEvent event) {
        // Either button may be missing from the current layout. Each one is set up only if it is
        // found.
        markButtonView = findViewById(R.id.iv_liveback_halfbody_mark);
        View markListButtonView = findViewById(R.id.iv_liveback_halfbody_mark_list);
        if (markListButtonView != null) {
            markListButtonView.setVisibility(View.VISIBLE);
            markListButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (livebackMediaCtr != null) {
                        livebackMediaCtr.hide();
                    }
                    showPager();
                }
            });
        }
        if (markButtonView != null) {
            markButtonView.setVisibility(View.VISIBLE);
            markButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click is ignored when the creation component refuses it or when the player
                    // or live info is not ready yet.
                    if (mYwBackMarkBll != null && !mYwBackMarkBll.checkCanClick()) {
                        return;
                    }
                    if (playerService == null || mGetInfo == null) {
                        return;
                    }
                    YwBackMarkLog.clickMarkButton(mContext);
                    if (livebackMediaCtr != null) {
                        livebackMediaCtr.showLong();
                    }
                    if (mYwBackMarkBll != null) {
                        int bizId = mGetInfo.getBizId();
                        int classId = 0;
                        try {
                            // A non-numeric live id leaves classId as 0.
                            classId = Integer.parseInt(mGetInfo.getId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Converts the player position from milliseconds to whole seconds. For
                        // example, 125400 ms becomes 125.
                        long currentPosition = playerService.getCurrentPosition() / 1000L;
                        mYwBackMarkBll.showPopUpWindow(markButtonView, mYwBackMarkBll.buildMyEntity(bizId, classId, currentPosition), false);
                    }
                }
            });
        }
        // Looks the controller up on every attach event. It may be null, in which case the
        // title-bar listener is not added.
        livebackMediaCtr = ProxUtil.getProxUtil().get(activity, LivebackMediaCtr.class);
        if (livebackMediaCtr != null) {
            livebackMediaCtr.addOnTitleShowListener(onTitleShowListener);
        }
        // The list component is always created here. The creation component and the first
        // automatic show are skipped after a refresh click or in training mode.
        initMarkBackBll();
        // 如果点击过刷新，不显示标记
        if (!hasClickRefresh && !isInTraningMode()) {
            initYwMarkBll();
            showPager();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickRefresh(MediaCtrClickEvent event) {
        hasClickRefresh = true;
    }

    private void initMarkBackBll() {
        if (markPlayBackBll == null) {
            markPlayBackBll = new YWMarkPlayBackBll2(mContext, getLiveViewAction(), liveGetInfo, getmHttpManager());
            markPlayBackBll.setPlayerService(playerService);
            // Points that arrived before the list existed are replayed into it once.
            if (XesEmptyUtils.isNotEmpty(ywMarkPageList)) {// 标记列表创建前已收到数据时，重新转发一次
                markPlayBackBll.onCourseWarePoint(ywMarkPageList);
            }
        }
        // The controller and the modify observer are assigned again on every attach event,
        // including when the list already exists.
        markPlayBackBll.setLiveBackMediaCtr(livebackMediaCtr);
        markPlayBackBll.setObserver(new YWMarkPlayBackBll2.Observer() {
            @Override
            public void onItemClickModify(YWMarkItemEntity2 item, View anchor, int position) {
                if (mYwBackMarkBll != null) {
                    // Editing an existing mark reuses the creation popup, passing true together
                    // with the item's list position.
                    mYwBackMarkBll.showPopUpWindow(anchor, item, true, position);
                }
            }
        });
    }

    private void hidePager() {
        if (markPlayBackBll != null) {
            markPlayBackBll.hideMarkList();
        }
    }

    private void showPager() {
        if (markPlayBackBll != null) {
            markPlayBackBll.showMarkList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (livebackMediaCtr != null) {
            livebackMediaCtr.removeOnTitleShowListener(onTitleShowListener);
        }
        // Resets the flag so that a later attach can show the list again.
        hasClickRefresh = false;
        if (markPlayBackBll != null) {
            markPlayBackBll.onDestroy();
        }
        if (mYwBackMarkBll != null) {
            mYwBackMarkBll.onDestroy();
        }
        LiveEventBus.getDefault(mContext).unregister(this);
    }

    @Override
    public void onModeChange(String mode, String lastMode, String businessChangeMode) {
        super.onModeChange(mode, lastMode, businessChangeMode);
        // Entering training mode hides the list. Leaving it does not show the list again.
        if (isInTraningMode()) {
            hidePager();
        }
    }

    protected boolean isInTraningMode() {
        // With no live info, the mode counts as not training.
        return "in-training".equals(liveGetInfo != null ? liveGetInfo.getMode() : "");
    }

    @Override
    public void onPositionChanged(long position) {
        super.onPositionChanged(position);
        if (markPlayBackBll != null) {
            // Positions that arrive before the list component is created are not buffered, so they
            // are lost.
            markPlayBackBll.onPositionChanged(position);
        }
    }

    @Override
    public void onCourseWarePoint(List<VideoQuestionEntity> list) {
        // Each delivery replaces the whole buffer with newly parsed marks. The buffer is also what
        // gets replayed when the list is created later.
        ywMarkPageList.clear();
        ywMarkPageList.addAll(YWMarkParse2.handleVideoQuestionEntity(list, mAutoMarkSpaceTime));
        if (markPlayBackBll != null) {
            markPlayBackBll.onCourseWarePoint(ywMarkPageList);
        }
    }

}
