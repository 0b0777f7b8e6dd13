/*
 * Manages mark points during playback. At construction it fetches the room's mark list and picks
 * out the teacher-made marks, which are used for previous/next navigation. It also shows a
 * slide-in list whose items either seek the player or can be deleted. Creating a mark is a chain
 * of asynchronous callbacks: doMarkClickEvent asks for a screenshot, onReceiveScreenshot uploads
 * the file, onUploadSuccess posts the mark with the captured playback position, and markSucceed or
 * markFail ends the chain. isMarking and a 15-second countdown keep a second mark from starting
 * while one is in flight, and the countdown drives the mark button's enabled state. Mark positions
 * are kept in seconds here and converted to milliseconds for player seeks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.v2.IBigBackMark;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.entitiy.MarkItemEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.http.LiveMarkHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.http.LiveMarkParse;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.listener.ILiveMarkUpload;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.listener.OnItemClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.listener.OnViewStatusClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.log.LiveMarkLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.paper.LiveMarkListView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.utils.LiveMarkUploadHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.constants.FinishCourseMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @descrip 回放标记点业务
 */
public class LiveMarkBackBll implements ILiveMarkUpload, IBigBackMark {

    private final static String TAG = "LiveMarkBackBll";
    /**
     * Debounce window in milliseconds that startCountTime posts. When it elapses, the runnable
     * clears both isCounting and isMarking. The mark button therefore stays disabled for at most
     * 15 s unless markFail stops the countdown earlier.
     */
    private final static long MARK_DELAY_TIME = 15000;
    /**
     * Holds only the entries of markItemEntityList whose getTeacherMark() is true, in the parsed
     * order. It is rebuilt by setTeacherMarkData. getMartItem treats the first entry with a larger
     * offset as the next mark, so the navigation follows this order.
     */
    protected List<MarkItemEntity> teacherMarkList = new ArrayList<>();
    /**
     * Resolved once from the provider's weak reference and then held here. It is used for the list
     * view, the dialog, the animations and the upload.
     */
    private Context mContext;
    private ILiveRoomProvider mLiveRoomProvider;
    private BaseLivePluginDriver mBaseLivePluginDriver;

    /**
     * Passed to every lazily created LiveMarkHttpManager, whichever request creates it first.
     */
    private String mInitModuleJsonStr;
    private LiveHttpManager mLiveHttpManager;
    private LiveMarkHttpManager mLiveMarkHttpManager;
    private LiveMarkParse mLiveMarkParse;
    /**
     * Recreated on every showMarkList through addView, so click listeners are reattached each
     * time. It may be null before the list is first opened, which is why callers check it.
     */
    private LiveMarkListView mLiveMarkListView;
    /**
     * 是否显示标记点列表
     */
    private boolean isShowMarkList;
    /**
     * Both are loaded together in initAnimation. The slide-out listener is what finally hides
     * relativeLayout.
     */
    private Animation mAnimSlideIn, mAnimSlideOut;
    /**
     * relativeLayout is the inflated root whose visibility is toggled, while animrelativeLayout is
     * the inner view that the slide animations run on.
     */
    private View relativeLayout, animrelativeLayout;
    /**
     * Created on the first upload with this object as its ILiveMarkUpload listener, so upload
     * results come back through onUploadProgress, onUploadSuccess and onUploadFail.
     */
    private LiveMarkUploadHelper mLiveMarkUploadHelper;
    /**
     * 当前触发打点的视频帧时间
     */
    private long mVideoFrameTime;
    /**
     * 当前触发打点的视频播放进度
     */
    private long mVideoCurrentPosition;
    /**
     * Created lazily by initCountTime. new Handler() binds to the Looper of the thread that first
     * starts a countdown.
     */
    private Runnable mRunnable;
    private Handler mHander;
    private DLLoggerToDebug mDebugLog;
    /**
     * 是否正在截屏打点，用于控制防抖
     */
    private boolean isMarking;
    /**
     * 是否正在倒计时，用于控制防抖
     */
    private boolean isCounting;
    /**
     * 是否为Primary直播，用于切换Dialog样式
     */
    private boolean isPrimaryLive;
    /**
     * 当前的进度 --s
     */
    private long mCurMarkPosition = 0;
    private LiveMarkLog mLiveMarkLog;
    /**
     * 区分全身直播和半身直播
     */
    private boolean isHalfBodyLive;
    /**
     * 标记点列表
     */
    protected List<MarkItemEntity> markItemEntityList;
    /**
     * Set to true once a list with at least one teacher mark arrives; onModeChange does nothing
     * until then.
     */
    private boolean isSwitchMark;
    /**
     * Side result of getMartItem, cleared at the start of each call and read by
     * onMarkForwardClick. It tells that call to seek to the start when no earlier mark is
     * returned.
     */
    private boolean seekToZero = false;

    public LiveMarkBackBll(ILiveRoomProvider liveRoomProvider, final BaseLivePluginDriver driver, String initModuleJsonStr, boolean isHalfBodyLive) {
        this.mContext = liveRoomProvider.getWeakRefContext().get();
        this.mLiveRoomProvider = liveRoomProvider;
        this.mBaseLivePluginDriver = driver;
        this.mInitModuleJsonStr = initModuleJsonStr;
        this.mLiveHttpManager = mLiveRoomProvider.getHttpManager();
        this.mDebugLog = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), TAG);
        this.mLiveMarkLog = new LiveMarkLog(mLiveRoomProvider.getDLLogger());
        this.isPrimaryLive = LiveBussUtil.isPrimary(mLiveRoomProvider.getDataStorage());
        this.isHalfBodyLive = isHalfBodyLive;
        // Issued last, after the HTTP manager, init JSON and data storage fields are set, because
        // the request reads them. The result only fills the lists, since no view exists yet.
        requestLiveMarkList();
    }

    /**
     * Silent prefetch: on success it stores the list and recomputes teacher marks. On failure it
     * does nothing extra, so markItemEntityList stays null and showMarkList later falls back to
     * refreshLiveMarkList.
     */
    private void requestLiveMarkList() {
        if (null == mLiveMarkHttpManager) {
            mLiveMarkHttpManager = new LiveMarkHttpManager(mLiveHttpManager, mInitModuleJsonStr);
        }
        int bizId = mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId();
        String planId = mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        mLiveMarkHttpManager.getMarkList(bizId, planId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (null == mLiveMarkParse) {
                    mLiveMarkParse = new LiveMarkParse();
                }
                List<MarkItemEntity> markItemEntities = mLiveMarkParse.parseMarkList(responseEntity);
                markItemEntityList = markItemEntities;
                setTeacherMarkData();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }
        });
    }


    /**
     * Same request as requestLiveMarkList, but it shows the list view's loading state and pushes
     * the parsed result to the view before storing it.
     */
    private void refreshLiveMarkList() {
        if (null == mLiveMarkHttpManager) {
            mLiveMarkHttpManager = new LiveMarkHttpManager(mLiveHttpManager, mInitModuleJsonStr);
        }
        int bizId = mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId();
        String planId = mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        if (mLiveMarkListView != null) {
            mLiveMarkListView.showLoading();
        }
        mLiveMarkHttpManager.getMarkList(bizId, planId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (null == mLiveMarkParse) {
                    mLiveMarkParse = new LiveMarkParse();
                }
                List<MarkItemEntity> markItemEntities = mLiveMarkParse.parseMarkList(responseEntity);
                if (mLiveMarkListView != null) {
                    mLiveMarkListView.updateResult(markItemEntities);
                }
                markItemEntityList = markItemEntities;
                setTeacherMarkData();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }
        });
    }

    /**
     * Called after showDelDialog has already removed the item locally, with the item's former
     * index. On success the trimmed list is kept and only the teacher marks are recomputed. On
     * failure or error the item is put back and the view refreshed.
     */
    protected void deleteMarkPoint(final int index, final MarkItemEntity itemEntity) {
        if (null == mLiveMarkHttpManager) {
            mLiveMarkHttpManager = new LiveMarkHttpManager(mLiveHttpManager, mInitModuleJsonStr);
        }
        int bizId = mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId();
        String planId = mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        String itemId = itemEntity.getId();
        mLiveMarkHttpManager.delMarkPoint(bizId, planId, itemId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                setTeacherMarkData();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                BigLiveToast.showToast("删除失败，请重试");
                if (markItemEntityList != null) {
                    // If the list has shrunk so the old index is past the last slot, the item is
                    // appended. For example, index 2 with a current size of 1 appends, while index
                    // 0 with size 2 inserts at the front.
                    if (index > (markItemEntityList.size() - 1)) {
                        markItemEntityList.add(itemEntity);
                    } else {
                        markItemEntityList.add(index, itemEntity);
                    }
                    if (mLiveMarkListView != null) {
                        mLiveMarkListView.updateResultList(markItemEntityList);
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                BigLiveToast.showToast("删除失败，请重试");
                if (markItemEntityList != null) {
                    if (index > markItemEntityList.size() - 1) {
                        markItemEntityList.add(itemEntity);
                    } else {
                        markItemEntityList.add(index, itemEntity);
                    }
                    if (mLiveMarkListView != null) {
                        mLiveMarkListView.updateResultList(markItemEntityList);
                    }
                }
            }
        });
    }

    // 获取老师的打点
    protected void setTeacherMarkData() {
        // Rebuilds teacherMarkList from scratch each time. When filtering leaves no teacher marks,
        // onModeChange is not called, so the switch keeps whatever visibility it had before.
        if (markItemEntityList != null) {
            teacherMarkList.clear();
            for (int i = 0; i < markItemEntityList.size(); i++) {
                if (markItemEntityList.get(i).getTeacherMark()) {
                    teacherMarkList.add(markItemEntityList.get(i));
                }
            }
            if (teacherMarkList.size() > 0) {
                isSwitchMark = true;
                // Applies the current playback video mode right away, so the switch appears
                // without waiting for a mode change.
                onModeChange(mLiveRoomProvider.getDataStorage().getRoomData().getPlaybackVideoMode());
            }
        }
    }

    /**
     * upMirk true asks for the next mark and false for the previous, with markPosition in seconds.
     * With teacher marks at 30, 60, 120: position 45 next gives 60; position 45 previous gives
     * null with seekToZero set; position 100 previous gives 30; position 150 previous gives 60;
     * position 150 next gives null.
     */
    private MarkItemEntity getMartItem(boolean upMirk, long markPosition) {
        seekToZero = false;
        if (teacherMarkList != null) {
            for (int i = 0; i < teacherMarkList.size(); i++) {
                if (teacherMarkList.get(i) != null) {
                    // First mark beyond the position. For next it is the answer. For previous,
                    // mark i-1 lies before the position (an equal offset would have returned
                    // earlier), so previous skips it to i-2. When i is 1 there is no i-2, and
                    // seekToZero sends the player to the start instead.
                    if (markPosition < teacherMarkList.get(i).getOffset()) {
                        MarkItemEntity markItemEntity = null;
                        if (upMirk) {
                            markItemEntity = teacherMarkList.get(i);
                        } else {
                            if (i >= 2) {
                                markItemEntity = teacherMarkList.get(i - 2);
                            }
                        }
                        if (i == 1) {
                            seekToZero = true;
                        }
                        return markItemEntity;
                    } else if (markPosition == teacherMarkList.get(i).getOffset()) {
                        MarkItemEntity markItemEntity = null;
                        if (upMirk) {
                            if (i < (teacherMarkList.size() - 1)) {
                                markItemEntity = teacherMarkList.get(i + 1);
                            }
                        } else {
                            if (i >= 1) {
                                markItemEntity = teacherMarkList.get(i - 1);
                            }
                        }
                        if (i == 0 && !upMirk) {
                            seekToZero = true;
                        }
                        return markItemEntity;
                    } else if (i == (teacherMarkList.size() - 1)) {
                        if (!upMirk && markPosition >= teacherMarkList.get(i).getOffset()) {
                            MarkItemEntity markItemEntity = null;
                            if (i >= 1) {
                                markItemEntity = teacherMarkList.get(i - 1);
                            }
                            if (i == 0) {
                                seekToZero = true;
                            }
                            return markItemEntity;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onPositionChanged(long currentPosition) {
        // Player progress arrives in milliseconds and is truncated to whole seconds, so 90500
        // becomes 90.
        mCurMarkPosition = currentPosition / 1000;
    }

    @Override
    public void onMarkListClick() {
        if (isShowMarkList) {
            hideMarkList();
        } else {
            showMarkList();
            // Hides the media controller while the list covers the screen; an item click shows it
            // again.
            MediaControllerEventBridge.mediaControlShow(LiveMarkBackBll.class, false);
        }
    }

    /*
     * 下一个标记点
     */
    @Override
    public void onMarkNextClick() {
        mLiveMarkLog.teachermarkswitch(true);
        if (teacherMarkList != null && teacherMarkList.size() > 0) {
            MarkItemEntity markItemEntity = getMartItem(true, mCurMarkPosition);
            if (markItemEntity != null) {
                // Offsets are in seconds and the player takes milliseconds, so offset 90 seeks to
                // 90000. getOffset() is a long, so the product is a long.
                PlayerActionBridge.seekTo(LiveMarkBackBll.class, markItemEntity.getOffset() * 1000);
                // A null result means no mark lies beyond the current position.
                mCurMarkPosition = markItemEntity.getOffset();
            } else {
                XesToastUtils.showToast("已经到最后一页了~");
            }
        } else {
            XesToastUtils.showToast("暂无可用的标记点");
        }
    }

    /*
     * 上一个标记点
     */
    @Override
    public void onMarkForwardClick() {
        mLiveMarkLog.teachermarkswitch(false);
        if (teacherMarkList != null && teacherMarkList.size() > 0) {
            MarkItemEntity markItemEntity = getMartItem(false, mCurMarkPosition);
            if (markItemEntity != null) {
                PlayerActionBridge.seekTo(LiveMarkBackBll.class, markItemEntity.getOffset() * 1000);
                mCurMarkPosition = markItemEntity.getOffset();
            } else if (seekToZero) {
                seekToZero = false;
                mCurMarkPosition = 0;
                PlayerActionBridge.seekTo(LiveMarkBackBll.class, mCurMarkPosition);
            } else {
                XesToastUtils.showToast("已经到第一页了~");
            }
        } else {
            XesToastUtils.showToast("暂无可用的标记点");
        }
    }

    private void showMarkList() {
        isShowMarkList = true;
        // addView rebuilds the list view on every open, while initAnimation loads the animations
        // only once.
        addView();
        initAnimation();
        if (relativeLayout != null) {
            relativeLayout.setVisibility(View.VISIBLE);
        }
        if (animrelativeLayout != null) {
            animrelativeLayout.startAnimation(mAnimSlideIn);
        }
        // Reuses the cached list when it has entries; otherwise it fetches with a loading state,
        // for example after the prefetch failed or every mark was deleted.
        if (!XesEmptyUtils.isEmpty(markItemEntityList) && markItemEntityList.size() > 0) {
            if (mLiveMarkListView != null) {
                mLiveMarkListView.updateResult(markItemEntityList);
            }
        } else {
            refreshLiveMarkList();
        }
        if (mLiveMarkLog != null) {
            mLiveMarkLog.marklist();
        }
    }

    private void hideMarkList() {
        isShowMarkList = false;
        // The slide-out runs only if the root is visible. The view becomes GONE in the animation's
        // end listener, not here, and stays attached until the next addView removes it.
        if (relativeLayout != null && relativeLayout.getVisibility() == View.VISIBLE) {
            if (animrelativeLayout != null && mAnimSlideOut != null) {
                animrelativeLayout.startAnimation(mAnimSlideOut);
            }
        }
        if (mLiveMarkLog != null) {
            mLiveMarkLog.closeMarkerList();
        }
    }

    private void addView() {
        removeLiveMarkView();
        createLiveMarkView();
        // The view covers the whole room region and takes its layer from the plugin config key
        // "live_mark_view".
        LiveViewRegion liveViewRegion = new LiveViewRegion("all");
        String viewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("live_mark_view");
        mLiveRoomProvider.addView(mBaseLivePluginDriver, mLiveMarkListView, viewLevel, liveViewRegion);
    }

    private void createLiveMarkView() {
        mLiveMarkListView = new LiveMarkListView(mContext, mBaseLivePluginDriver, mLiveRoomProvider, isPrimaryLive, isHalfBodyLive);
        relativeLayout = mLiveMarkListView.getInflateView();
        animrelativeLayout = mLiveMarkListView.getAnimView();
        mLiveMarkListView.setOnViewStatusClickListener(new OnViewStatusClickListener() {
            @Override
            public void onRetryClick() {
                //重新请求数据
                refreshLiveMarkList();
            }

            @Override
            public void onEmptyClick() {
                hideMarkList();
            }
        });
        mLiveMarkListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(MarkItemEntity itemEntity) {
                // While the seek bar is locked, a mark beyond the unlocked progress is refused
                // with the lock toast, and the list stays open.
                if (FinishCourseMgr.isLockSeekBar()) {
                    if (itemEntity.getOffset() > FinishCourseMgr.getUnLockedProgress()) {
                        FinishCourseMgr.showToast();
                        return ;
                    }
                }
                // Order: close the list, restore the controller, seek in milliseconds, then record
                // the target in seconds for later next/previous clicks.
                mLiveMarkListView.notifyDataSetChanged();
                hideMarkList();
                MediaControllerEventBridge.mediaControlShow(LiveMarkBackBll.class, true);
                PlayerActionBridge.seekTo(LiveMarkBackBll.class, itemEntity.getOffset() * 1000);
                mCurMarkPosition = itemEntity.getOffset();
            }

            @Override
            public void onItemDelete(MarkItemEntity itemEntity) {
                // Deletion always goes through the confirmation dialog first.
                showDelDialog(itemEntity);
            }
        });
    }

    private void removeLiveMarkView() {
        if (mLiveMarkListView != null) {
            mLiveRoomProvider.removeView(mLiveMarkListView);
        }
    }

    private void showDelDialog(final MarkItemEntity itemEntity) {
        ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(),
                false, 1);
        confirmAlertDialog.initInfo("确定删除该标记点？");
        if (isPrimaryLive) {
            confirmAlertDialog.setDarkStyle();
        }
        confirmAlertDialog.showDialog();
        confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // On confirm, the item is removed locally and the view updated before the server
                // call, so the list responds at once. deleteMarkPoint gets the old index so a
                // failure can restore the item. An item no longer in the list is ignored.
                if (XesEmptyUtils.isNotEmpty(markItemEntityList)) {
                    int index = markItemEntityList.indexOf(itemEntity);
                    if (index > -1) {
                        markItemEntityList.remove(index);
                        mLiveMarkListView.updateResultList(markItemEntityList);
                        deleteMarkPoint(index, itemEntity);
                    }
                }
                // Reports the click to the analytics SDK after the handling above.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initAnimation() {
        // The null check on the slide-in animation guards both loads, so the listener is attached
        // once.
        if (null == mAnimSlideIn) {
            mAnimSlideIn = AnimationUtils.loadAnimation(mContext, R.anim.anim_livevideo_mark_in);
            mAnimSlideOut = AnimationUtils.loadAnimation(mContext, R.anim.anim_livevideo_mark_out);
            mAnimSlideOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (relativeLayout != null) {
                        relativeLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    @Override
    public void onModeChange(String notityDataStr) {
        // Mode strings are ignored until teacher marks exist.
        if (isSwitchMark) {
            if (notityDataStr.equals("1")) {
                // 模式为1时显示标记点切换
                MediaControllerEventBridge.markSwitchShow(LiveMarkBll.class, true);
            } else {
                // 其他模式隐藏标记点切换
                MediaControllerEventBridge.markSwitchShow(LiveMarkBll.class, false);
            }
        }
    }

    /**********************************打点相关 start***********************************/

    /**
     * 截屏回调后请求上传
     */
    @Override
    public void onReceiveScreenshot(String filePath, long seiTime, long currentPosition) {
        XesLog.dt(TAG, "onReceiveScreenshot() seiTime=" + seiTime + " ;currentPosition" + currentPosition);
        mDebugLog.d("onReceiveScreenshot() filePath=" + filePath + ";seiTime=" + seiTime + ";currentPosition=" + currentPosition);
        // Both times are stored before the path is checked; the position is later sent as the
        // mark's offset.
        this.mVideoFrameTime = seiTime;
        this.mVideoCurrentPosition = currentPosition;
        // An empty path or a missing file ends the attempt through markFail, which also stops the
        // countdown and re-enables the button.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                requestUploadImage(file);
            } else {
                markFail("screenshot callback file null");
            }
        } else {
            markFail("screenshot callback filePath null");
        }
    }

    /**
     * 标记点点击
     */
    @Override
    public void doMarkClickEvent() {
        mDebugLog.d("doMarkClick()");
        // isMarking blocks repeat clicks while a mark is in flight.
        if (isMarking) {
            return;
        }
        isMarking = true;
        // Starting the countdown disables the mark button and schedules the 15 s reset before the
        // screenshot request goes out. The screenshot result comes back asynchronously through
        // onReceiveScreenshot.
        startCountTime();
        mLiveMarkLog.mark();
        PlayerActionBridge.screenshot(LiveMarkBll.class, 57, false);
    }

    /**
     * 上传图片
     */
    private void requestUploadImage(File imageFile) {
        if (null == mLiveMarkUploadHelper) {
            mLiveMarkUploadHelper = new LiveMarkUploadHelper(this);
        }
        mLiveMarkUploadHelper.uploadImage(mContext, imageFile);
    }

    /**
     * 请求创建标记点接口
     *
     * @param imageUrl              图片地址
     * @param callBackTimeInMillSec 截屏回调时间
     */
    private void requestCreateLiveMark(String imageUrl, long callBackTimeInMillSec) {
        if (null == mLiveMarkHttpManager) {
            mLiveMarkHttpManager = new LiveMarkHttpManager(mLiveHttpManager, mInitModuleJsonStr);
        }
        int bizId = mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId();
        String planId = mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        // The offset sent is the playback position captured in the last onReceiveScreenshot.
        long offsetInSec = mVideoCurrentPosition;
        mLiveMarkHttpManager.createBackMark(bizId, planId, imageUrl, offsetInSec,
                new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        markSucceed();
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        markFail("onPmFailure");
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        markFail("onPmError");
                    }
                });
    }

    @Override
    public void onUploadProgress(int progress) {
        XesLog.d(TAG, "onUploadProgress() percent=" + progress);
    }

    @Override
    public void onUploadSuccess(String imageUrl) {
        mDebugLog.d("onUploadSuccess imageUrl=" + imageUrl);
        // Continues the chain by creating the mark with the uploaded image URL.
        requestCreateLiveMark(imageUrl, mVideoFrameTime);
    }

    @Override
    public void onUploadFail(String errorMsg) {
        isMarking = false;
        markFail("onUploadFail");
    }

    public void markSucceed() {
        mDebugLog.d("markSucceed");
        // Clears isMarking but leaves the countdown running, so the button stays disabled until
        // the 15 s runnable fires.
        isMarking = false;
        BigLiveToast.showToast("标记成功", true);
    }

    public void markFail(String method) {
        XesLog.dt(TAG, "markFail() method=" + method);
        mDebugLog.d("markFail method:" + method);
        BigLiveToast.showToast("标记失败", true);
        isMarking = false;
        // Unlike success, failure cancels the pending reset and re-enables the button immediately.
        stopCountTime();
    }

    /**
     * 初始化倒计时器，用于标记防抖
     */
    private void initCountTime() {
        mHander = new Handler();
        // When the countdown ends, it clears both flags, which re-enables the button through
        // setIsCounting.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                setIsCounting(false);
                isMarking = false;
            }
        };
    }

    private void setIsCounting(boolean counting) {
        XesLog.dt(TAG, "setIsCounting() counting=" + counting);
        this.isCounting = counting;
        // Every change to the countdown state is pushed to the media controller as the mark
        // button's enabled state.
        setMarkEnable();
    }

    /**
     * 开始倒计时
     */
    private void startCountTime() {
        if (mHander == null || mRunnable == null) {
            initCountTime();
        }
        // Disables the button first, then schedules the reset after MARK_DELAY_TIME.
        setIsCounting(true);
        if (mHander != null && mRunnable != null) {
            mHander.postDelayed(mRunnable, MARK_DELAY_TIME);
        }
    }

    /**
     * 停止倒计时
     */
    private void stopCountTime() {
        setIsCounting(false);
        if (mHander != null && mRunnable != null) {
            // Removes the pending reset so that a later timeout cannot change the flags of a new
            // attempt.
            mHander.removeCallbacks(mRunnable);
        }
    }

    /**
     * 根据倒计时状态设置标记点是否可点击
     */
    private void setMarkEnable() {
        boolean enableClick = !isCounting;
        mDebugLog.d("setMarkEnable() enable=" + enableClick);
        MediaControllerEventBridge.liveMarkEnable(LiveMarkBll.class, enableClick);
    }

    /**
     * 是否为新录播直播
     */
    public boolean isRecordLive() {
        boolean isNewRecordLive = false;
        try {
            // Any exception while reading the plan info, such as a missing plan, is treated as not
            // a new recorded live.
            isNewRecordLive = mLiveRoomProvider.getDataStorage().getPlanInfo().isNewRecordLive();
        } catch (Exception e) {
            e.printStackTrace();
            isNewRecordLive = false;
        }
        return isNewRecordLive;
    }
    /**********************************打点相关 end***********************************/
}
