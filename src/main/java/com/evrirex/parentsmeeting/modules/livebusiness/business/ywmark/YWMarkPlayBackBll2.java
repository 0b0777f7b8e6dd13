/*
 * Runs the mark list shown while a recorded lesson plays back. It holds the teacher's marks and
 * the student's own marks, and falls back to courseware knowledge points when there are no teacher
 * marks. A background thread loads both lists over HTTP and waits on a two-count latch. It then
 * hands the lists to the pager and the position calculator on the main handler. Clicking an item
 * seeks the player and resumes playback; deleting one removes it from the pager at once and
 * restores it if the request fails. The calculator reports playback progress back through the
 * Listener callbacks, which report watch counts, show a timed tip banner and log viewing
 * durations.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.transition.TransitionManager;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.entity.YWMarkItemEntity2;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.http.YWMarkHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.http.YWMarkParse2;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.log.YWMarkLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.log.YwBackMarkLog;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LivebackMediaCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Acts as the listener of its own position calculator, registered in the constructor, so watch
 * reports, completion tips and finish logs come back through the three overridden callbacks below.
 */
public class YWMarkPlayBackBll2 extends BusinessBaseBll implements MarkPositionCalculator2.Listener {

    /**
     * Fed the teacher list by setMarkListResult and the play position by onPositionChanged; it
     * decides which teacher item is current.
     */
    private final MarkPositionCalculator2 markPositionCalculator = new MarkPositionCalculator2();
    private PlayerService playerService;
    private LivebackMediaCtr livebackMediaCtr;

    protected YWMarkListPager2 markListPager;
    protected final LiveHttpAction mHttpAction;
    private YWMarkHttpManager markHttpManager;
    private TextView completeTipsView;
    private LiveVideoPoint.VideoSizeChange videoSizeChange;

    /**
     * 老师标记的知识点列表
     */
    private final List<YWMarkItemEntity2> mTeacherMarkList = new ArrayList<>();
    /**
     * 我的列表
     */
    private final List<YWMarkItemEntity2> mMyMarkList = new ArrayList<>();
    /**
     * 课件页知识点列表
     */
    private final List<YWMarkItemEntity2> mKnowLedgeMarkList = new ArrayList<>();
    /**
     * Read once at construction from the same property group that supplies the list and delete
     * URLs.
     */
    private final String addWatchTimeUrl;
    /**
     * Set only after a successful teacher-list response. showMarkList uses it with an empty own
     * list to decide whether to fetch again, and onCourseWarePoint uses it to decide whether to
     * push merged data.
     */
    private boolean hasRequestTeacherMark;
    /**
     * Both flags are set on a successful response and forwarded to the pager together with the
     * lists.
     */
    private boolean isTeacherRequestSuccess;
    private boolean isMyRequestSuccess;
    /**
     * The latch of the latest load, kept so releaseLatch can free a load thread still waiting when
     * a new load starts or on destroy.
     */
    private CountDownLatch mLatch;
    private YWMarkParse2 mYWMarkParse;
    private LiveAndBackDebug contextLiveAndBackDebug;
    private Observer mObserver;
    /**
     * Time of the last accepted showMarkList call, used for the one-second debounce.
     */
    private long ckicTime = 0;

    public YWMarkPlayBackBll2(Context context, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo, LiveHttpAction liveHttpAction) {
        super(context, liveViewAction, liveGetInfo);
        this.mHttpAction = liveHttpAction;
        this.markPositionCalculator.setListener(this);
        // May come back null; the delete log checks it before use.
        contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        addWatchTimeUrl = liveGetInfo.getProperties(233, "addWatchTime");
    }

    public void setPlayerService(PlayerService playerService) {
        this.playerService = playerService;
    }

    public void setLiveBackMediaCtr(LivebackMediaCtr livebackMediaCtr) {
        this.livebackMediaCtr = livebackMediaCtr;
    }

    /**
     * Debounced, builds the pager once, then either fetches data or re-pushes the cached lists. A
     * fetch happens only while the teacher list has never loaded and the own list is empty.
     */
    public void showMarkList() {
        if (isFastClick()) {
            return;
        }
        if (markListPager == null) {
            markListPager = new YWMarkListPager2(mContext, contextLiveAndBackDebug, mGetInfo);
            // The pager is 260dp wide, matches the parent's height and is pinned to the right
            // edge, on the same view level later used by the tip banner.
            int listWidth = XesDensityUtils.dp2px(260);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(listWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mViewManager.addView(
                    new LiveVideoLevel(11),
                    markListPager.getRootView(), params);
            markListPager.setOnRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getMarkListData();
                }
            });
            markListPager.setOnItemClickListener(new YWMarkListPager2.OnItemClickListener() {
                @Override
                public void onItemClick(YWMarkItemEntity2 itemEntity, int selectTeacherPos, int selectMyPos) {
                    // Show types 111 and 113 both go to the own-mark handler, and only 111 writes
                    // the extra click log; 112 goes to the teacher handler and any other type is
                    // ignored.
                    switch (itemEntity.getShowType()) {
                        case 111:
                            itemClickMy(itemEntity, selectTeacherPos);
                            YwBackMarkLog.clickItemMyMark(mContext);
                            break;
                        case 112:
                            itemClickTeacher(itemEntity, selectTeacherPos);
                            break;
                        case 113:
                            itemClickMy(itemEntity, selectTeacherPos);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onItemDelete(YWMarkItemEntity2 itemEntity, int posStart) {
                    ConfirmAlertDialog dialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
                    if (mGetInfo != null && mGetInfo.isHalfBodyLive()) {
                        dialog.initInfo("确认删除该标记点吗？");
                    } else {
                        dialog.initInfo("确定删除该标记点？");
                        if (mGetInfo == null || !mGetInfo.isBigLivePrimarySchool()) {
                            dialog.setDarkStyle();
                        }
                    }

                    // Taken before the dialog opens. It only gates the deletion (above -1) and
                    // gives the 1-based index in the log, so an item at index 0 logs "1". The
                    // pager itself is handed posStart.
                    final int deletePos = markListPager != null ? markListPager.getCurEntityPos(itemEntity) : -1;
                    dialog.showDialog();
                    dialog.setVerifyBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (markListPager != null && itemEntity != null) {
                                if (deletePos > -1) {
                                    // The row is removed from the pager before the server answers.
                                    // Only the failure and error callbacks of the request put it
                                    // back.
                                    markListPager.deleteMyPos(itemEntity, posStart);
                                    deleteMarkPoint(posStart, itemEntity);
                                }
                            }
                        }
                    });
                    // Written when the dialog opens, whether or not the user confirms.
                    if (contextLiveAndBackDebug != null) {
                        LiveRoomLog.deleteMarker(contextLiveAndBackDebug
                                , String.valueOf(itemEntity.getVideoTime())
                                , itemEntity.getFormatTimeOffset(), String.valueOf(deletePos + 1));
                    }
                }

                @Override
                public void onItemModify(YWMarkItemEntity2 bean, int pos, View view) {
                    YwBackMarkLog.clickItemMyMarkEdit(mContext);
                    if (mObserver != null) {
                        mObserver.onItemClickModify(bean, view, pos);
                    }
                }
            });
        }
        markListPager.show();
        if (!hasRequestTeacherMark && XesEmptyUtils.isEmpty(mMyMarkList)) {
            getMarkListData();
        } else {
            setMarkListResult();
        }
        YWMarkLog.showMarkList(mContext);
    }

    /**
     * 跳转到我的标记点
     */
    private void itemClickMy(YWMarkItemEntity2 itemEntity, int pos) {

        // The index given here is the teacher index that the pager passed along with the item.
        if (this.markListPager != null) {
            this.markListPager.updateSelectMyPos(pos);
        }
        if (playerService != null) {
            // The offset is treated as seconds and turned into milliseconds, so 75 becomes 75000.
            // The long literal keeps the product from overflowing int.
            playerService.seekTo(itemEntity.getOffset() * 1000L);
            if (!playerService.isPlaying()) {
                playerService.start();
            }
        }
        hideMarkList();
        if (livebackMediaCtr != null) {
            livebackMediaCtr.show();
        }
    }

    /**
     * Seeks to the item's start, highlights it, closes the list and shows the media controller.
     * The banner appears only when both label and title are present, and the click log needs a
     * non-null item.
     */
    private void itemClickTeacher(YWMarkItemEntity2 bean, int pos) {
        if (bean != null && playerService != null) {
            playerService.seekTo(bean.getStartOffset() * 1000L);
            if (!playerService.isPlaying()) {
                playerService.start();
            }
        }
        // No null check here; the click arrives from the pager, so it exists.
        markListPager.updateSelectTeacherPos(pos, false);
        hideMarkList();
        if (livebackMediaCtr != null) {
            livebackMediaCtr.show();
        }
        if (bean != null && !TextUtils.isEmpty(bean.getLabel()) && !TextUtils.isEmpty(bean.getTitle())) {
            showTips(String.format("开始学习“【%s】%s”知识点！", bean.getLabel(), bean.getTitle()));
        }
        if (bean != null) {
            YWMarkLog.clickMarkItem(mContext, bean.getId());
        }
    }

    /**
     * Each call starts a new worker thread, so the caller never blocks on the network. The thread
     * creates the HTTP manager on first use and replaces any earlier latch. It fires both
     * requests, waits until each has counted down once, and posts the result to the main handler.
     */
    protected void getMarkListData() {
        if (markListPager != null) {
            markListPager.showLoading();
        }
        final Thread loadThread = new Thread() {
            @Override
            public void run() {
                super.run();
                if (markHttpManager == null) {
                    markHttpManager = new YWMarkHttpManager(mHttpAction);
                }
                // One count per request; every success, error and failure callback counts down
                // exactly once, so await returns whatever the outcome.
                final CountDownLatch latch = new CountDownLatch(2);
                // Frees a thread from an earlier call that may still be waiting. That thread then
                // also posts setMarkListResult with whatever the lists hold at that moment.
                releaseLatch();
                mLatch = latch;
                loadYWTeacherMark(latch);
                loadYWMyMark(latch);
                try {
                    // Blocks only this worker thread. If interrupted, it still goes on to post the
                    // result.
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // View updates must run on the main thread, hence the post instead of a direct
                // call.
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setMarkListResult();
                    }
                });
            }
        };
        loadThread.start();
    }

    /**
     * Pushes the current lists and success flags to the pager, and the teacher list to the
     * calculator so the highlight follows playback.
     */
    private void setMarkListResult() {
        if (markListPager != null) {
            markListPager.updateResult(mTeacherMarkList, mMyMarkList, isTeacherRequestSuccess, isMyRequestSuccess);
        }
        if (markPositionCalculator != null) {
            markPositionCalculator.setMarkList(mTeacherMarkList);
        }
    }

    public void hideMarkList() {
        if (markListPager != null) {
            markListPager.hide();
        }
    }

    /**
     * Rejects a call less than 1000 ms after the last accepted one and moves the timestamp only on
     * acceptance. Calls at 0, 600 and 1100 ms give accept, reject, accept, because 1100 - 0 is not
     * under 1000.
     */
    private boolean isFastClick() {
        if (System.currentTimeMillis() - ckicTime < 1000) {
            return true;
        }
        ckicTime = System.currentTimeMillis();
        return false;
    }

    /**
     * The highlight is refreshed whenever the pager exists, even while it is hidden.
     */
    public void onPositionChanged(long currentPositionMs) {
        markPositionCalculator.onPositionChanged(currentPositionMs);
        if (markListPager != null) {
            int position = markPositionCalculator.getCurrentMarkPosition();
            markListPager.updateSelectTeacherPos(position, false);
        }
    }

    /**
     * Needs both the pager and the HTTP manager, so nothing is reported before the first load. The
     * plan id is parsed first. If it fails, the study id is never parsed and both stay 0. On
     * success the local watch count goes up by one and the highlight is refreshed with the flag
     * set to true. The count log is written without waiting for the response.
     */
    @Override
    public void onReportWatchCount(YWMarkItemEntity2 bean) {
        if (markListPager != null && markHttpManager != null) {
            int studyId = 0;
            int planId = 0;
            try {
                planId = Integer.parseInt(mGetInfo.getId());
                studyId = Integer.parseInt(bean.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            markHttpManager.addWatchTime(addWatchTimeUrl, mGetInfo.getBizId(), planId, studyId, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    bean.setWatchTimes(bean.getWatchTimes() + 1);
                    if (markListPager != null) {
                        markListPager.updateSelectTeacherPos(markPositionCalculator.getCurrentMarkPosition(), true);
                    }
                }
            });
            YWMarkLog.studyCountIncrement(mContext, String.valueOf(studyId));
        }
    }

    @Override
    public void onCompleteShowTips(YWMarkItemEntity2 itemEntity) {
        // The tip needs both label and title; otherwise nothing is shown.
        if (itemEntity != null && !TextUtils.isEmpty(itemEntity.getLabel()) && !TextUtils.isEmpty(itemEntity.getTitle())) {
            showTips(String.format("恭喜你完成了“【%s】%s”知识点的学习！", itemEntity.getLabel(), itemEntity.getTitle()));
        }
    }

    @Override
    public void onMarkFinish(String markKey, long duration) {
        // The duration log is written only above 60 (60 is skipped, 61 is logged) and with a
        // non-empty key; the debug line is always written.
        if (duration > 60 && !TextUtils.isEmpty(markKey)) {
            YWMarkLog.watchCountDuration(mContext, markKey, duration);
        }
        XesLog.dt("YWMarkPlayBackBll", "观看完成上报:" + markKey + ":" + duration);
    }

    /**
     * Creates the banner on first use, fades it in and schedules its hiding after 5000 ms.
     * Cancelling the pending hide first gives each new tip its full five seconds instead of ending
     * at the earlier tip's deadline.
     */
    private void showTips(String tips) {
        initCompleteTipsView();
        if (completeTipsView != null && !TextUtils.isEmpty(tips)) {
            completeTipsView.setText(tips);
            TransitionManager.beginDelayedTransition((ViewGroup) completeTipsView.getParent());
            completeTipsView.setVisibility(View.VISIBLE);
            // 移除上一次定时
            completeTipsView.removeCallbacks(dismissRunnable);
            completeTipsView.postDelayed(dismissRunnable, 5000);
        }
    }

    /**
     * Hides with INVISIBLE, so the banner keeps its layout slot and its margins stay in place for
     * the next tip.
     */
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (completeTipsView != null) {
                TransitionManager.beginDelayedTransition((ViewGroup) completeTipsView.getParent());
                completeTipsView.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Runs its body only once. The banner is added hidden on the same level as the list. A
     * video-size callback places it 16dp right of the video's left margin and 106dp above the
     * video point's y4. The callback is removed again in onDestroy.
     */
    private void initCompleteTipsView() {
        if (completeTipsView == null) {
            completeTipsView = new TextView(mContext);
            completeTipsView.setTextColor(Color.WHITE);
            completeTipsView.setGravity(Gravity.CENTER);
            int dp8 = XesDensityUtils.dp2px(8);
            completeTipsView.setPadding(dp8, dp8, dp8, dp8);
            completeTipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            completeTipsView.setBackgroundResource(R.drawable.shape_corners_15dp_7f000000);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            completeTipsView.setVisibility(View.INVISIBLE);

            mViewManager.addView(
                    new LiveVideoLevel(11),
                    completeTipsView,
                    lp
            );
            videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
                @Override
                public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                    lp.leftMargin = liveVideoPoint.getLeftMargin() + XesDensityUtils.dp2px(16);
                    // With y4 at 900 px on a 3x screen, 106dp is 318 px and the top margin becomes
                    // 582 px.
                    lp.topMargin = liveVideoPoint.y4 - XesDensityUtils.dp2px(106);
                    // New params are applied to a visible banner only; a hidden one gets them when
                    // a later callback runs while it is shown.
                    if (completeTipsView.getVisibility() == View.VISIBLE) {
                        completeTipsView.setLayoutParams(lp);
                    }
                }
            };
            LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, videoSizeChange);
        }
    }

    public void initData() {
        getMarkListData();
    }

    /**
     * Releasing the latch lets a waiting load thread finish instead of staying blocked. Cancelling
     * the pending hide and removing the size callback stop further work on the banner.
     */
    public void onDestroy() {
        releaseLatch();
        if (completeTipsView != null) {
            completeTipsView.removeCallbacks(dismissRunnable);
        }
        if (videoSizeChange != null) {
            LiveVideoPoint.getInstance().removeVideoSizeChange(mContext, videoSizeChange);
        }
    }

    /**
     * Relies on the HTTP manager that the load thread creates before calling this. A parse failure
     * sends plan id 0. On success the list is replaced, the loaded flag is set and the courseware
     * fallback is applied. On error or failure the previous list stays untouched.
     */
    private void loadYWTeacherMark(final CountDownLatch latch) {
        int planId = 0;
        try {
            planId = Integer.parseInt(mGetInfo.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = mGetInfo.getProperties(233, "getNoteDetail");
        markHttpManager.getMarkList(url, mGetInfo.getBizId(), planId, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                isTeacherRequestSuccess = true;
                if (mYWMarkParse == null) {
                    mYWMarkParse = new YWMarkParse2();
                }
                mTeacherMarkList.clear();
                List<YWMarkItemEntity2> list = mYWMarkParse.parseTeacherMarkList(responseEntity);
                if (list != null && !list.isEmpty()) {
                    mTeacherMarkList.addAll(list);
                }
                hasRequestTeacherMark = true;
                tryAddPageMarkList();
                latch.countDown();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                latch.countDown();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                latch.countDown();
            }
        });
    }

    /**
     * Same pattern as the teacher request, for the student's own marks. No fallback is applied,
     * and an error or failure keeps the previous list.
     */
    private void loadYWMyMark(final CountDownLatch latch) {
        int planId = 0;
        try {
            planId = Integer.parseInt(mGetInfo.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = mGetInfo.getProperties(233, "getUrl");
        markHttpManager.getNoSourceIdMarkList(url, mGetInfo.getBizId(), planId, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                isMyRequestSuccess = true;
                if (mYWMarkParse == null) {
                    mYWMarkParse = new YWMarkParse2();
                }
                mMyMarkList.clear();
                List<YWMarkItemEntity2> list = mYWMarkParse.parseMyMarkList(responseEntity);
                if (list != null && !list.isEmpty()) {
                    mMyMarkList.addAll(list);
                }
                latch.countDown();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                latch.countDown();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                latch.countDown();
            }
        });
    }

    /**
     * Sends the delete as a JSON post. Ids that fail to parse are simply not assigned. Success
     * drops the item from the cached own list, so later re-pushes stay consistent. Failure and
     * error both show the retry toast and ask the pager to put the item back at pos.
     */
    protected void deleteMarkPoint(final int pos, final YWMarkItemEntity2 itemEntity) {
        MarkRequestEntity requestEntity = new MarkRequestEntity();
        requestEntity.bizId = mGetInfo.getBizId();
        try {
            requestEntity.planId = Integer.parseInt(mGetInfo.getId());
            requestEntity.id = Long.parseLong(itemEntity.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = mGetInfo.getProperties(233, "delUrl");
        mHttpAction.sendJsonPost(url, requestEntity, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (XesEmptyUtils.isNotEmpty(mMyMarkList)) {
                    if (mMyMarkList.contains(itemEntity)) {
                        mMyMarkList.remove(itemEntity);
                    }
                }
                BigLiveToast.showToast("删除成功");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                BigLiveToast.showToast("删除失败，请重试");
                if (markListPager != null) {
                    markListPager.deleteMyMarkPointFailure(pos, itemEntity);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                BigLiveToast.showToast("删除失败，请重试");
                if (markListPager != null) {
                    markListPager.deleteMyMarkPointFailure(pos, itemEntity);
                }
            }
        });
    }

    /**
     * Counts the latch down one step per recursive call until it reaches zero, so a fresh
     * two-count latch takes two steps. A null latch returns at once, and exceptions are swallowed.
     */
    private void releaseLatch() {
        if (mLatch == null) {
            return;
        }
        try {
            int count = (int) mLatch.getCount();
            if (count <= 0) {
                return;
            }
            mLatch.countDown();
            releaseLatch();
        } catch (Exception e) {

        }
    }

    /**
     * Replaces the courseware points and merges them into the teacher list. It pushes to the pager
     * only after the teacher request has succeeded, so the worker's own post covers the earlier
     * case. A null list throws in addAll.
     */
    public void onCourseWarePoint(List<YWMarkItemEntity2> list) {
        mKnowLedgeMarkList.clear();
        mKnowLedgeMarkList.addAll(list);
        tryAddPageMarkList();
        if (hasRequestTeacherMark) {
            setMarkListResult();
        }
    }

    private void tryAddPageMarkList() {

        // Teacher marks take priority: courseware points are copied in only while the teacher list
        // is empty. A later call finds it already filled with earlier points and adds nothing.
        if (mTeacherMarkList != null && mTeacherMarkList.size() <= 0) {
            mTeacherMarkList.addAll(mKnowLedgeMarkList);
        }
    }

    /**
     * Receives modify clicks together with the row's view as an anchor. While none is set, modify
     * clicks only write their log.
     */
    public interface Observer {
        void onItemClickModify(YWMarkItemEntity2 bean, View anchor, int pos);
    }

    public void setObserver(Observer observer) {
        this.mObserver = observer;
    }

    /**
     * Finds the new item in the returned list by equal offset and equal image (two null images
     * also match). With offsets 10, 40, 75 and a new item at 40 with the same image, position is
     * 1. The own list is replaced by the returned one, so list must not be null.
     */
    public void onMarkSuccess(YWMarkItemEntity2 itemEntity, List<YWMarkItemEntity2> list, boolean scroll2Myposition) {
        int position = -1;
        if (itemEntity != null && XesEmptyUtils.isNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                YWMarkItemEntity2 bean = list.get(i);
                if (bean.getOffset() == itemEntity.getOffset()) {
                    if (TextUtils.equals(bean.getImage(), itemEntity.getImage())) {
                        position = i;
                        break;
                    }
                }
            }
        }
        mMyMarkList.clear();
        mMyMarkList.addAll(list);
        setMarkListResult();
        // Scrolls only when asked to and when the item was found; otherwise the pager just shows
        // the refreshed lists.
        if (scroll2Myposition && position > -1) {
            if (markListPager != null) {
                markListPager.showMyAndScrollToPos(position, isMyRequestSuccess, mMyMarkList);
            }

        }
    }
}
