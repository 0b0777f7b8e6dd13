/*
 * Manages timestamp marks on a recorded lesson replay: it loads the mark list from the server,
 * shows it in a sliding panel, seeks the player to a chosen mark, pages through teacher marks,
 * deletes marks, and creates new marks from a player screenshot. All loaded marks are kept in
 * markItemEntityList, and setTeacherMarkData rebuilds the teacher-made subset in teacherMarkList
 * after every successful load or delete; skipMark and getMartItem page through that subset.
 * Creating a mark runs capture, crop and scale, save to disk, cloud upload and a server post,
 * guarded by isMarking and a 15-second cooldown on the mark button. Seeking is skipped while no
 * player service has been set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.mark;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.entitiy.MarkItemEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.http.MarkHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.http.MarkParse;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LivebackMediaCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.studyreport.business.PlayerView;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCutImage;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播回放标记点业务类
 */
public class MarkPlayBackBll extends BusinessBaseBll {

    private static final String TAG = "MarkPlayBackBll";
    /**
     * Built on the first showMarkList call and reused afterwards; getMarkListData calls
     * showLoading on it without a null check, so it must exist before that method runs.
     */
    protected MarkListPager markListPager;
    /**
     * The inner view of the pager that the slide-in and slide-out animations run on, while
     * relativeLayout is the full-screen root that is shown and hidden.
     */
    private View animrelativeLayout;
    /**
     * Root view of the mark panel added to the view manager; it is made visible in showMarkList
     * and set to GONE only when the slide-out animation ends.
     */
    private View relativeLayout;
    /**
     * 定义动画
     */
    private Animation mAnimSlideIn;
    /**
     * Its listener hides relativeLayout on completion, so the panel stays visible while it slides
     * out.
     */
    private Animation mAnimSlideOut;

    /**
     * 临时显示的标记点列表
     */
    protected List<MarkItemEntity> markItemEntityList;
    /**
     * 老师标记点列表
     */
    protected List<MarkItemEntity> teacherMarkList = new ArrayList<>();
    /**
     * Set by the host, but setTeacherMarkData replaces it with the instance looked up through
     * ProxUtil whenever teacher marks exist.
     */
    private LivebackMediaCtr livebackMediaCtr;
    /**
     * 播放控制类
     */
    private PlayerService playerService;
    /**
     * Used directly for the delete and create posts, and wrapped by markHttpManager for list
     * loading.
     */
    protected final LiveHttpAction mHttpAction;
    private LiveAndBackDebug contextLiveAndBackDebug;
    /**
     * Created lazily by whichever of initData and getMarkListData runs first.
     */
    private MarkHttpManager markHttpManager;
    /**
     * 点击上下页的时间，防止快速点击
     */
    private long ckicTime = 0;

    /**
     * 当底下的点少于2个以上的时候 根据当前的时间点，选择上一页，或者下一页
     * 当上一页的时候，及时判断当前处于0时间点，和1时间点
     */
    private boolean seekToZero = false;
    /**
     * Created lazily on the first successful list response and reused for later ones.
     */
    private MarkParse markParse;
    /**
     * Package-private and optional; every call site checks it for null, so the class works without
     * a listener.
     */
    NotifyMarksDataListener notifyMarksDataListener;

    /**
     * The runnable built here ends the mark-button cooldown; startDelayTime posts it 15 seconds
     * after a mark starts and stopCountTime removes it.
     */
    public MarkPlayBackBll(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo, LiveHttpAction httpAction) {
        super(context, liveViewAction, getInfo);
        mHttpAction = httpAction;
        contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        // Goes through setIsCounting rather than writing the field, so the button's alpha and
        // enabled state are refreshed when the cooldown ends.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                setIsCounting(false);
            }
        };
    }

    public void setPlayerService(PlayerService playerService) {
        this.playerService = playerService;
    }

    public void setLivebackMediaCtr(LivebackMediaCtr mediaCtr) {
        this.livebackMediaCtr = mediaCtr;
    }

    /**
     * Loads the mark list in the background without touching any view, so the teacher-mark data
     * and the controller's mark switch are ready before the panel is ever opened.
     */
    public void initData() {
        if (markHttpManager == null) {
            markHttpManager = new MarkHttpManager(mHttpAction);
        }
        MarkRequestEntity mMarkRequestEntity = new MarkRequestEntity();
        mMarkRequestEntity.bizId = mGetInfo.getBizId();
        // A non-numeric id is only printed, and the request is still sent with planId left at its
        // default.
        try {
            mMarkRequestEntity.planId = Integer.parseInt(mGetInfo.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = mGetInfo.getProperties(57, "getUrl");
        markHttpManager.getMarkList(url, mMarkRequestEntity, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (markParse == null) {
                    markParse = new MarkParse();
                }
                List<MarkItemEntity> list = markParse.parseMarkList(responseEntity);
                // The parsed list replaces any earlier one whole, and teacher marks are then
                // derived from it; error and failure responses leave the stored list unchanged.
                markItemEntityList = list;
                setTeacherMarkData();
            }


            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }
        });

    }
    /**
     * Loads both animations once; a null mAnimSlideIn means neither has been loaded yet.
     */
    private void initAnimation() {
        if (mAnimSlideIn == null) {
            mAnimSlideIn = AnimationUtils.loadAnimation(mContext, R.anim.anim_livevideo_rank_in);
            mAnimSlideOut = AnimationUtils.loadAnimation(mContext, R.anim.anim_livevideo_rank_out);
            // Hiding the root on animation end rather than in hideMarkList lets the slide-out play
            // to completion before the panel disappears.
            mAnimSlideOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (relativeLayout != null) {
                        relativeLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
        }
    }

    /**
     * 点击标记点列表显示
     */
    public void showMarkList() {
        initAnimation();
        // The pager, its root view and its click listeners are created together only once; the
        // dismiss listener below is set again on every call.
        if (markListPager == null || relativeLayout == null) {
            markListPager = new MarkListPager(mContext, contextLiveAndBackDebug, mGetInfo);
            relativeLayout = markListPager.getRootView();
            animrelativeLayout = markListPager.getAnimView();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mViewManager.addView(LiveVideoLevel.LEVEL_LIVE_MARK_LIST, relativeLayout, layoutParams);

            // 重试按钮点击 重新加载数据
            markListPager.setOnRetryClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    getMarkListData();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // 列表条目点击事件
            markListPager.setOnItemClickListener(new MarkListPager.OnItemClickListener() {
                @Override
                public void onItemClick(MarkItemEntity markItemEntity) {
                    // Records the tapped id and redraws the list so the pager can mark the last
                    // chosen row before the panel closes.
                    markListPager.setLastClickId(markItemEntity.getId());
                    markListPager.notifyDataSetChanged();

                    if(notifyMarksDataListener!=null) {
                        notifyMarksDataListener.onMarkPageListItemClick(markItemEntity.getTeacherMark(), markItemEntity.getOffset());
                    }

                    if (playerService != null) {
                        // Offsets are in seconds and the player seeks in milliseconds, so an
                        // offset of 75 seeks to 75000.
                        playerService.seekTo(markItemEntity.getOffset() * 1000L);
                        if (!playerService.isPlaying()) {
                            playerService.start();
                        }
                    }
                    hideMarkList();

                    if (livebackMediaCtr != null) {
                        livebackMediaCtr.show();

                    }
                }

                @Override
                public void onItemDelete(final MarkItemEntity markItemEntity) {
                    // The message differs for half-body lessons; otherwise the dark style is
                    // applied unless the lesson is a primary-school big live.
                    ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(mContext,
                            (Application) mContext.getApplicationContext(), false, 1);
                    if (mGetInfo != null && mGetInfo.isHalfBodyLive()) {
                        confirmAlertDialog.initInfo("确认删除该标记点吗？");
                    } else {
                        confirmAlertDialog.initInfo("确定删除该标记点？");
                        if (mGetInfo == null || !mGetInfo.isBigLivePrimarySchool()) {
                            confirmAlertDialog.setDarkStyle();
                        }
                    }
                    confirmAlertDialog.showDialog();
                    confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            if (XesEmptyUtils.isNotEmpty(markItemEntityList)) {

                                // The item is looked up again on confirm because the list may have
                                // been replaced by a reload while the dialog was open; a missing
                                // item sends no request.
                                int index = markItemEntityList.indexOf(markItemEntity);
                                if(index>-1) {
                                    markItemEntityList.remove(index);
                                    markListPager.updateResultList(markItemEntityList);

                                    // The row is removed before the server replies, and
                                    // deleteMarkPoint puts it back at the same index if the
                                    // request fails.
                                    deleteMarkPoint(index,markItemEntity);
                                }
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });

                    if (contextLiveAndBackDebug != null) {
                        // Runs when the dialog opens, before any removal, so the logged position
                        // is 1-based: the item at index 2 is logged as 3.
                        LiveRoomLog.deleteMarker(contextLiveAndBackDebug,String.valueOf(markItemEntity.getVideoTime()),
                                markItemEntity.getFormatTimeOffset(), String.valueOf(markItemEntityList.indexOf(markItemEntity)+1));
                    }
                }
            });
        }
        // 暗色区域点击取消
        markListPager.setOnEmptyClickListener(new MarkListPager.OnEmptyClickListener() {
            @Override
            public void onEmptyClick() {
                hideMarkList();
            }
        });

        // Shows the root at once and slides the inner view in; a cached non-empty list is shown
        // without a request, while an empty or null list triggers a fresh load.
        relativeLayout.setVisibility(View.VISIBLE);
        animrelativeLayout.startAnimation(mAnimSlideIn);
        if (XesEmptyUtils.isEmpty(markItemEntityList) || markItemEntityList.size() <= 0) {
            getMarkListData();
        } else {
            if (markListPager != null) {
                markListPager.updateResult(markItemEntityList);
            }
        }
        if (contextLiveAndBackDebug != null) {
            LiveRoomLog.marklist(contextLiveAndBackDebug);
        }
    }

    /**
     * Sends the delete for a row already removed locally; index is its position before removal,
     * used to restore it on failure.
     */
    protected void deleteMarkPoint(final int index, final MarkItemEntity markItemEntity) {
        MarkRequestEntity mMarkRequestEntity = new MarkRequestEntity();
        mMarkRequestEntity.bizId = mGetInfo.getBizId();
        try {
            mMarkRequestEntity.planId = Integer.parseInt(mGetInfo.getId());
            mMarkRequestEntity.id = Long.parseLong(markItemEntity.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = mGetInfo.getProperties(57, "delUrl");
        mHttpAction.sendJsonPost(url, mMarkRequestEntity, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // A deleted teacher mark must leave teacherMarkList, so the subset is rebuilt from
                // the shortened list.
                setTeacherMarkData();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                BigLiveToast.showToast("删除失败，请重试");

                // Restores the row at its old index, or appends it when the list has since become
                // shorter: with five rows and index 4 deleted, size is 4, 4 > 3, so it is
                // appended.
                if(markItemEntityList!=null){
                    if(index>markItemEntityList.size()-1) {
                        markItemEntityList.add(markItemEntity);
                    }else{
                        markItemEntityList.add(index, markItemEntity);
                    }
                    if(markListPager!=null) {
                        markListPager.updateResultList(markItemEntityList);
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                BigLiveToast.showToast("删除失败，请重试");
                if(markItemEntityList!=null){
                    if(index>markItemEntityList.size()-1) {
                        markItemEntityList.add(markItemEntity);
                    }else{
                        markItemEntityList.add(index, markItemEntity);
                    }
                    if(markListPager!=null) {
                        markListPager.updateResultList(markItemEntityList);
                    }
                }
            }
        });
    }

    /**
     * Loads the list for the visible panel; unlike initData it shows a loading state and pushes
     * the result, or null on error and failure, into the pager.
     */
    protected void getMarkListData() {
        if (markHttpManager == null) {
            markHttpManager = new MarkHttpManager(mHttpAction);
        }
        MarkRequestEntity mMarkRequestEntity = new MarkRequestEntity();
        mMarkRequestEntity.bizId = mGetInfo.getBizId();
        try {
            mMarkRequestEntity.planId = Integer.parseInt(mGetInfo.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Requires markListPager to exist; both callers run after showMarkList has built it.
        markListPager.showLoading();
        String url = mGetInfo.getProperties(57, "getUrl");
        markHttpManager.getMarkList(url, mMarkRequestEntity, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (markParse == null) {
                    markParse = new MarkParse();
                }
                List<MarkItemEntity> list = markParse.parseMarkList(responseEntity);
                if (markListPager != null) {
                    markListPager.updateResult(list);
                }
                markItemEntityList = list;
                setTeacherMarkData();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (markListPager != null) {
                    // On error the stored list is kept and only the pager is given null.
                    markListPager.updateResult(null);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (markListPager != null) {
                    markListPager.updateResult(null);
                }
            }
        });
    }

    /**
     * Does nothing when the panel is absent or already hidden; the close event is logged only when
     * the slide-out actually starts.
     */
    public void hideMarkList() {
        if (relativeLayout != null && relativeLayout.getVisibility() == View.VISIBLE) {
            if (mAnimSlideOut != null) {
                // The view becomes GONE through the slide-out listener set in initAnimation, not
                // here.
                animrelativeLayout.startAnimation(mAnimSlideOut);
                if (contextLiveAndBackDebug != null) {
                    LiveRoomLog.closeMarkerList(contextLiveAndBackDebug);
                }
            }
        }
    }

    /**
     * Rebuilds teacherMarkList from the marks flagged as teacher marks, keeping their server
     * order; nothing happens while no list has been loaded.
     */
    protected void setTeacherMarkData() {

        if (markItemEntityList != null) {
            teacherMarkList.clear();
            boolean hasTeacherMarkData = false;
            for (int i = 0; i < markItemEntityList.size(); i++) {
                if (markItemEntityList.get(i).getTeacherMark()) {
                    teacherMarkList.add(markItemEntityList.get(i));
                }
            }
            if (teacherMarkList.size() > 0) {
                hasTeacherMarkData = true;
                // Fetches the controller again because the setter may not have run yet; the switch
                // is turned on only here and never turned off.
                livebackMediaCtr = ProxUtil.getProxUtil().get(mContext, LivebackMediaCtr.class);
                if (livebackMediaCtr != null) {
                    livebackMediaCtr.setBottomSwitchMark(true);
                }
            }
            // Reports false when the list has loaded but holds no teacher marks, so the listener
            // can tell an empty result from a missing one.
            if(notifyMarksDataListener!=null){
                notifyMarksDataListener.onTeacherMarkData(hasTeacherMarkData);
            }
        }
    }

    /**
     * Rejects a tap within 1200 ms of the last accepted tap; rejected taps do not move the
     * reference time, so taps at 0, 1000 and 1300 ms give accepted, rejected, accepted.
     */
    private boolean isFastClick() {
        long current = System.currentTimeMillis();
        if (current - ckicTime < (long) (1200)) {
            return true;
        }
        // Updated only when the tap is accepted.
        ckicTime = current;
        return false;
    }

    /**
     * 上一页下一页跳转
     * <p>
     * offset 跳转的时间点
     */
    public long skipMark(boolean isNext, long offset) {

        // A rejected tap returns the caller's offset, so its position stays unchanged.
        if (isFastClick()) {
            return offset;
        }
        MarkItemEntity entity = getMartItem(isNext, offset);

        // Offsets here are in seconds; the returned value is the mark's offset, which the caller
        // can take as the new position.
        if (entity != null) {
            if (playerService != null) {
                playerService.seekTo(entity.getOffset() * 1000L);
                if (!playerService.isPlaying()) {
                    playerService.start();
                }
            }
            offset = entity.getOffset();
            hideMarkList();
            if (livebackMediaCtr != null) {
                livebackMediaCtr.show();
            }
        } else {
            // getMartItem found no earlier mark but asked to fall back to the start, so the player
            // seeks to 0 and 0 is returned; the flag is cleared so it cannot act on a later call.
            if (seekToZero) {
                seekToZero =false;
                if (playerService != null) {
                    playerService.seekTo(0);
                    if (!playerService.isPlaying()) {
                        playerService.start();
                    }
                }
                hideMarkList();
                if (livebackMediaCtr != null) {
                    livebackMediaCtr.show();
                }
                return 0;
            }
            // With no teacher marks the toast says there are no marks; otherwise the search ran
            // off the end of the list in the chosen direction.
            String hintStr = "暂无可用的标记点";
            if (teacherMarkList != null && teacherMarkList.size() > 0) {
                if (isNext) {
                    hintStr = "已经到最后一页了~";
                } else {
                    hintStr = "已经到第一页了~";
                }
            }
            XesToastUtils.showToast(hintStr);
        }
        return offset;
    }

    /**
     * Finds the target teacher mark for a next or previous step from offset in seconds, treating
     * teacherMarkList as ascending, and sets seekToZero when the previous step should go to the
     * start.
     */
    private MarkItemEntity getMartItem(boolean isNext, long offset) {
        // Cleared first so a flag left from an earlier search cannot carry over.
        seekToZero = false;
        MarkItemEntity entity = null;
        if (teacherMarkList != null) {
            for (int i = 0; i < teacherMarkList.size(); i++) {
                if (teacherMarkList.get(i) != null) {
                    // The first mark beyond the position: with marks at 10, 20 and 30, next from
                    // 15 gives 20, while previous from 25 skips 20 as the page being played and
                    // gives 10.
                    if (offset < teacherMarkList.get(i).getOffset()) {
                        if (isNext) {
                            entity = teacherMarkList.get(i);
                        } else {
                            // With fewer than two marks before the position there is no earlier
                            // page: previous from 5 returns null, so the first-page toast is
                            // shown.
                            if (i >= 2) {
                                entity = teacherMarkList.get(i -2);
                            }
                        }
                        // Previous from 15 finds 20 at index 1, so no entity is chosen and
                        // seekToZero makes skipMark go to 0; for a next step the flag is set too,
                        // but the non-null entity wins.
                        if(i == 1) {
                            seekToZero = true;
                        }
                        return entity;
                    } else if (offset == teacherMarkList.get(i).getOffset()) {
                        if (isNext) {
                            if (i < teacherMarkList.size() - 1) {
                                entity = teacherMarkList.get(i + 1);
                            }
                        } else {
                            if (i >= 1) {
                                entity = teacherMarkList.get(i - 1);
                            }
                        }
                        if (i == 0 && !isNext) {
                            seekToZero = true;
                        }
                        return entity;
                    } else if (i == teacherMarkList.size() - 1 && !isNext) {
                        if (offset >= teacherMarkList.get(i).getOffset()) {
                            if (i >= 1) {
                                entity = teacherMarkList.get(i - 1);
                            }
                            if(i == 0) {
                                seekToZero = true;
                            }
                            return entity;
                        }
                    }

                }

            }
        }
        return null;
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void setNotifyMarksDataListener(NotifyMarksDataListener listener) {
        this.notifyMarksDataListener = listener;
    }

    /**
     * Implemented by the host to react to teacher-mark availability and to taps in the mark list.
     */
    public interface NotifyMarksDataListener {
        /**
         * 是否初始化老师的标点成功
         * @param isHasTeacherMark 是否有老师的标点
         */
        void onTeacherMarkData(boolean isHasTeacherMark);

        /**
         * Called before the seek, with the tapped item's teacher flag and its offset in seconds.
         */
        void onMarkPageListItemClick(boolean isTeacherMark, long offset);
    }


    /**
     * 控制标记按钮
     */
    private View viewMarkContainer;
    private ImageView ivMark;
    /**
     * True from the tap until markSucceed or markFail runs, blocking a second mark while one is in
     * flight.
     */
    boolean isMarking = false;
    /**
     * True during the 15-second cooldown; updateMarkEnable reads it to dim and disable the button.
     */
    private boolean isCounting;
    /**
     * Built in the constructor, so it is never null after construction.
     */
    private Runnable mRunnable;

    /**
     * Without both views updateMarkEnable changes nothing, though marking itself still works.
     */
    public void setPlaybackMarkView(View viewMarkContainer, ImageView ivMark) {
        this.viewMarkContainer = viewMarkContainer;
        this.ivMark = ivMark;
    }


    /**
     * 回放标记
     */
    public void setPlaybackMark() {
        // A second tap while the upload chain is running is refused with a toast.
        if (isMarking) {
            BigLiveToast.showToast("正在标记，稍后再试", true);
            return;
        }
        // Set before the asynchronous chain starts; each failing step clears it through markFail.
        isMarking = true;
        startDelayTime();
        // The player position is converted to seconds, matching the offset * 1000 conversions used
        // for seeking, and is kept as a fallback time for the mark.
        getScreenShortBitmap(playerService.getCurrentPosition() / 1000);
    }

    /**
     * Every change to the flag also refreshes the button, so the two cannot drift apart.
     */
    private void setIsCounting(boolean isCounting) {
        this.isCounting = isCounting;
        updateMarkEnable("setIsCounting");
    }


    /**
     * 标记后15秒内禁用标记按钮
     */
    private void startDelayTime() {
        setIsCounting(true);
        if (mRunnable != null) {
            // After 15000 ms mRunnable clears the flag and re-enables the button, unless
            // stopCountTime removed it first.
            LiveMainHandler.postDelayed(mRunnable, 15 * 1000);
        }
    }

    /**
     * Only cancels the pending reset; markFail calls setIsCounting afterwards to refresh the
     * button.
     */
    private void stopCountTime() {
        isCounting = false;
        if (mRunnable != null) {
            LiveMainHandler.removeCallbacks(mRunnable);
        }
    }

    /**
     * Posts to the main handler so it can be called from network and upload callbacks; during
     * cooldown the icon drops to 60% alpha and the container stops taking taps.
     */
    private void updateMarkEnable(final String from) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (viewMarkContainer != null && ivMark != null) {
                    if (isCounting) {
                        ivMark.setAlpha(0.6f);
                        viewMarkContainer.setEnabled(false);
                    } else {
                        ivMark.setAlpha(1);
                        viewMarkContainer.setEnabled(true);
                    }
                }
            }
        };
        LiveMainHandler.post(runnable);
    }

    /**
     * 去截图
     */
    private void getScreenShortBitmap(final long videopostion) {

        // Needs mContext to be an Activity for the cast; the bitmap arrives in the callback.
        final PlayerView playerView = new PlayerView();
        playerView.getBitmap(null, playerService, (Activity) mContext, new PlayerView.OnGetBitmap() {
            @Override
            public void onGetBitmap(Bitmap bitmap, long time) {

                if (bitmap != null) {
                    // The frame is cropped and then scaled to 320 by 180 before saving, so every
                    // uploaded mark image has that size.
                    Bitmap cutBitmap = LiveCutImage.cutBitmap(bitmap);
                    Bitmap bMap = Bitmap.createScaledBitmap(cutBitmap, 320, 180, true);
                    File file = new File(Environment.getExternalStorageDirectory(), "parentsmeeting/save");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    file = new File(file, System.currentTimeMillis() + ".png");
                    XesImageUtils.save(bMap, file, Bitmap.CompressFormat.JPEG);
                    // A positive time from the capture callback wins; otherwise the position taken
                    // at the tap is used.
                    if (time > 0) {
                        uploadImage(bMap, file, time);
                    } else {
                        uploadImage(bMap, file, videopostion);
                    }

                } else {
                    markFail("getScreenShortBitmap");
                }
            }
        });

    }

    /**
     * Clears both flags and cancels the cooldown, so after a failure the button is enabled at once
     * instead of after 15 seconds.
     */
    public void markFail(String from) {
        BigLiveToast.showToast("标记失败", true);
        isMarking = false;
        stopCountTime();
        setIsCounting(false);
    }

    private XesCloudUploadBusiness mCloudUploadBusiness;

    /**
     * Uploads the saved file to the mark cloud folder and, on success, creates the mark with the
     * returned remote path.
     */
    private void uploadImage(final Bitmap bitmap, File file, final long videopostion) {
        String url = file.getAbsolutePath();
        try {
            // 上传图片
            if (!TextUtils.isEmpty(url)) {
                CloudUploadEntity entity = new CloudUploadEntity();
                entity.setFilePath(url);
                entity.setType(1);
                entity.setCloudPath(CloudDir.LIVE_MARK);
                // The upload client is created once and reused for later marks.
                if (mCloudUploadBusiness == null) {
                    mCloudUploadBusiness = new XesCloudUploadBusiness(mContext);
                }
                mCloudUploadBusiness.asyncUpload(entity, new XesStsUploadListener() {
                    @Override
                    public void onProgress(XesCloudResult result, int percent) {
                    }

                    @Override
                    public void onSuccess(XesCloudResult result) {
                        // Only the remote path and position are sent on; the bitmap argument is
                        // passed along to createMark.
                        createMark(bitmap, result.getHttpPath(), videopostion);
                    }

                    @Override
                    public void onError(XesCloudResult result) {
                        markFail("fail9_");
                    }
                });

            } else {
                markFail("fail11");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    /**
     * 标记点
     */
    private void createMark(Bitmap bitmap, String url, final long videopostion) {
        // Posts the new mark with the uploaded image path; a non-numeric id leaves planId at its
        // default and the request is still sent.
        MarkRequestEntity mMarkRequestEntity = new MarkRequestEntity();
        mMarkRequestEntity.bizId = mGetInfo.getBizId();
        try {
            mMarkRequestEntity.planId = Integer.parseInt(mGetInfo.getId());
            mMarkRequestEntity.image = url;
            // Both the video time and the offset are set to the same position in seconds.
            mMarkRequestEntity.videoTime = videopostion;
            mMarkRequestEntity.offset = videopostion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String plurl = mGetInfo.getProperties(57, "playbackSet");
        mHttpAction.sendJsonPost(plurl, mMarkRequestEntity, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                markSucceed();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                markFail("onPmError");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                markFail("onPmFailure");
            }
        });
    }

    /**
     * Clears only isMarking; the cooldown keeps the button disabled until its 15 seconds run out.
     */
    public void markSucceed() {
        isMarking = false;
        BigLiveToast.showToast("标记成功", true);
    }
}
