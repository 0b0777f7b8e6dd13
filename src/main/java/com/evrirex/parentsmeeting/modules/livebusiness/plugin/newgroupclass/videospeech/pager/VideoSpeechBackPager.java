/*
 * Drives the learner's own video tile while a group class is played back, following the teacher's
 * speech modes as they start and stop. A driver calls on(category) to start a mode and off() to
 * end it. Category 129 shows the camera preview directly in the tile. Categories 131 and 176 hand
 * the preview to a roll speech pager that is created after a selection animation. mCategory is
 * shared by every path and decides whether open and close act on the tile or on that pager.
 * onPositionChanged ends the mode once playback leaves the window given to setMetaDataTime, and
 * the permission methods keep the tile in step with the camera grant.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.videospeech.pager;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.base.live.rtc.view.RTCVideoState;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.utils.GroupUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.PermissionPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.RtcItemPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student1v6View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.pager.Group1v6RollSpeechPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.listen.UserVideoActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.util.PermissionChecker;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LivePreviewView;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/**
 * Owns one tile view, an optional roll speech pager, a CameraX provider and two popups, and
 * switches them according to the active category.
 */
public class VideoSpeechBackPager extends BaseLivePluginView {
    private final static String TAG = "Group1v6BackRTCPager";
    private Student1v6View myStudentView;
    private Group1v6RollSpeechPager mGroup1v6RollSpeechPager;
    private DLLoggerToDebug mLogtf;

    private long currentBeginTime;
    private long currentEndTime;
    /**
     * Holds the active speech category, or -1 when no mode is on; every permission method returns
     * early on -1 and the tile's click menu is disabled.
     */
    private int mCategory = -1;
    private boolean reported;
    private String rtcTag;
    private ILiveRoomProvider iLiveRoomProvider;
    private String mInitModuleJsonStr;
    private BaseLivePluginDriver pluginDriver;

    /**
     * dataStorage is assigned before initView and initVideoData run, because initVideoData reads
     * the user and plan info from it.
     */
    public VideoSpeechBackPager(Context context, ILiveRoomProvider iLiveRoomProvider,
                                BaseLivePluginDriver pluginDriver, String mInitModuleJsonStr) {
        // The layout is picked here from pad mode alone, which is why getLayoutId can return 0;
        // isPad adds an "in-class" mode check on top of this.
        super(context, iLiveRoomProvider.getDataStorage().getRoomData().isPadMode() ? R.layout.page_group3v3_three_class_pad_new : R.layout.page_group3v3_three_class_new);
        // A begin or end time of -1 means no playback window is set, so onPositionChanged does
        // nothing until setMetaDataTime is called.
        this.currentBeginTime = -1;
        this.currentEndTime = -1;
        mCategory = -1;
        this.iLiveRoomProvider = iLiveRoomProvider;
        this.mInitModuleJsonStr = mInitModuleJsonStr;
        mLogtf = new DLLoggerToDebug(iLiveRoomProvider.getDLLogger(), TAG);
        this.pluginDriver = pluginDriver;
        dataStorage = iLiveRoomProvider.getDataStorage();
        initView();
        initVideoData();
    }

    public void initView() {
        myStudentView = (Student1v6View) findViewById(R.id.ll_group3v3_student_me);
    }

    /**
     * Sets the tile to its playback state with a local default status and no video, then may
     * schedule a one-time tip.
     */
    public void initVideoData() {
        Student1v6View studentView = myStudentView;
        studentView.setPlayBack(true);
        studentView.setDataStorage(dataStorage, mInitModuleJsonStr);
        GroupClassUserRtcStatus rtcStatus = getMyDefaultRtcStatus();
        studentView.setUserStatus(rtcStatus);
        studentView.changeVideoState(RTCVideoState.NO_VIDEO);
        studentView.invalidateWithoutStatusChange();
        studentView.setOnUserClickListener(onUserClickListener);
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        UserInfoProxy userInfo = dataStorage.getUserInfo();
        PlanInfoProxy planInfo = dataStorage.getPlanInfo();
        // The stored value under the prefix plus user id is the last plan id for which the tip was
        // shown, so each user sees the tip at most once per plan.
        String oldClassID = shareDataManager.getString(SHOWED_TRIO_CLASS_PLAYBACK_TIPS + userInfo.getId(), "", 1);
        if (!planInfo.getId().equals(oldClassID)) {
            // The runnable is kept in a field so onDestroy can cancel it if the pager goes away
            // before the 2500 ms delay ends.
            noticeRunnable = () -> {
                XesToastUtils.showToastLong("直播时才有队友哦");
                // The plan id is written only when the tip actually shows, so a tip that is
                // cancelled is offered again next time.
                shareDataManager.put(SHOWED_TRIO_CLASS_PLAYBACK_TIPS + userInfo.getId(), planInfo.getId(), 1);
            };
            LiveMainHandler.postDelayed(noticeRunnable, 2500);
        }
    }

    private static final String SHOWED_TRIO_CLASS_PLAYBACK_TIPS = "first_1v6_playback";

    protected boolean isPad() {
        return iLiveRoomProvider.getDataStorage().getRoomData().isPadMode() && "in-class".equals(iLiveRoomProvider.getDataStorage().getRoomData().getMode());
    }

    /**
     * Shared by the tile and the roll speech pager, which both receive it through
     * setOnUserClickListener and setUserClick.
     */
    private OnUserClickListener onUserClickListener = new OnUserClickListener() {

        @Override
        public void onUserClick(final UserRTCStatus userRTCStatus, AbsStudentView view) {

            // With no active mode a click is ignored, and the menu is also blocked while the
            // permission popup is showing.
            if (mCategory == -1) {

            } else if (permissionPopupWindow == null || !permissionPopupWindow.isShowing()) {
                // Only one item menu exists at a time, so an older one is dismissed before it is
                // replaced.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                popupWindow = new RtcItemPopupWindow(mContext, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, dataStorage, userRTCStatus, false, true);

                int location[] = {0, 0};
                view.getLocationInWindow(location);
                // Pad layouts place the menu below the tile with an upward background, except in
                // the two roll modes; other cases place it above.
                if (isPad() && mCategory != 131 && mCategory != 176) {
                    popupWindow.setBackground(R.drawable.live_business_ps_3v3_hotword_bg_up);
                    // Centres the menu on the tile: with the tile at x=100 and width 200 and a
                    // menu 300 wide, x = 100 - (150 - 100) = 50, using integer division.
                    popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY,
                            location[0] - (popupWindow.getContentView().getMeasuredWidth() / 2 - view.getWidth() / 2),
                            location[1] + view.getHeight());
                } else {
                    popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY,
                            location[0] - (popupWindow.getContentView().getMeasuredWidth() / 2 - view.getWidth() / 2),
                            location[1] - popupWindow.getContentView().getMeasuredHeight());
                }
                popupWindow.setUserVideoActionListener(new UserVideoActionListener() {
                    @Override
                    public void onMuteVideo(UserRTCStatus userRTCStatus1, boolean mute) {
                        popupWindow.dismiss();
                        if (mute) {

                            // Acts on the status captured from the click, not the one passed to
                            // this callback: video state 0 marks the video as turned off by the
                            // user, 1 as on.
                            userRTCStatus.setUserVideoState(0);

                            closeVideo(userRTCStatus);
                        } else {
                            userRTCStatus.setUserVideoState(1);

                            openVideo(userRTCStatus);
                        }
                    }

                    @Override
                    public void onMuteAudio(UserRTCStatus userRTCStatus, boolean mute) {
                    }
                });

            }
        }

    };

    private PermissionPopupWindow permissionPopupWindow;
    private RtcItemPopupWindow popupWindow;
    private CameraSelector cameraSelector;
    private ProcessCameraProvider processCameraProvider;
    private PreviewView mPreviewView;
    private final DataStorage dataStorage;

    /**
     * The camera provider arrives asynchronously; its listener runs on the main executor, and only
     * then are the lens bound and the preview started.
     */
    private void initCameraView() {
        Executor executor = ContextCompat.getMainExecutor(mContext);

        // The preview view is created here, before the provider resolves, so bindPreview can
        // attach it to the tile.
        mPreviewView = new LivePreviewView(mContext);

        ListenableFuture<ProcessCameraProvider> cameraProviderProvider = ProcessCameraProvider.getInstance(mContext);

        cameraProviderProvider.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    processCameraProvider = cameraProviderProvider.get();
                    bindPreview();
                    startPreview();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }, executor);
    }

    /**
     * Must run before startPreview, which binds with cameraSelector; the view is attached only if
     * it has no parent yet, so it is never added twice.
     */
    void bindPreview() {
        //   前置摄像头
        cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_FRONT).build();
        if (mPreviewView != null && mPreviewView.getParent() == null) {
            myStudentView.setVideoView(mPreviewView);
        }
    }

    private Runnable noticeRunnable;

    /**
     * Each branch first hides any roll pager so a new mode never stacks on an older one.
     */
    public void on(int category, String startId) {
        this.mCategory = category;
        GroupClassUserRtcStatus userRTCS = myStudentView.getUserRTCStatus();
        // In this mode the learner is not marked as speaking, and the camera is switched on at
        // once through setVideoStatus.
        if (category == 129) {
            hideRollSpeechPager();
            hideOrderSpeechPager();
            //同时发言
            userRTCS.setSpeak(false);
            BigLiveToast.showToast("老师开启同时发言");
            //打开摄像头
            setVideoStatus(userRTCS);
        } else if (category == 131) {
            //口头发言（点名发言）
            BigLiveToast.showToast("老师开启点名发言");
            hideRollSpeechPager();
            hideOrderSpeechPager();
            //打开摄像头 设置说话中
            userRTCS.setSpeak(true);
            myStudentView.invalidate();
            //隐藏申请
            closePermissionPopupWindow();
            showRollSpeechPager(userRTCS);
        } else if (category == 176) {
            //顺次发言
            BigLiveToast.showToast("老师开启顺次发言");
            hideRollSpeechPager();
            hideOrderSpeechPager();
            //打开摄像头 设置说话中
            userRTCS.setSpeak(true);
            myStudentView.invalidate();
            //隐藏申请
            closePermissionPopupWindow();
            showRollSpeechPager(userRTCS);
        }
    }

    /**
     * With the camera permission, a video state other than 0 opens the video and 0 closes it.
     * Without it, roll modes stop the pager's preview and other modes show a camera error in the
     * tile.
     */
    private void setVideoStatus(UserRTCStatus userRTCS) {
        if (checkPermission()) {
            userRTCS.setHasCamera(true);
            if (userRTCS.getUserVideoState() != 0) {
                openVideo(userRTCS);
            } else {
                closeVideo(userRTCS);
            }
        } else {
            userRTCS.setHasCamera(false);
            if (mCategory == 131 || mCategory == 176) {
                if (mGroup1v6RollSpeechPager != null) {
                    mGroup1v6RollSpeechPager.stopPlayBackPreview();
                }
            } else {
                if (myStudentView != null) {
                    myStudentView.changeVideoState(RTCVideoState.CAMERA_ERROR);
                    myStudentView.invalidateVideoUI();
                }
            }
        }
    }

    /**
     * Runs on the main handler, picks the toast and cleanup from the category still set, then
     * clears the category and the window for every case.
     */
    public void off() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCategory == 129) {
                    BigLiveToast.showToast("老师关闭同时发言");
                    // release() still sees category 129 here, so closeVideo takes the tile branch
                    // and unbinds the camera.
                    release();
                } else if (mCategory == 131) {
                    //口头轮询
                    BigLiveToast.showToast("老师关闭点名发言");
                    hideRollSpeechPager();
                    GroupClassUserRtcStatus userRTCS = myStudentView.getUserRTCStatus();
                    userRTCS.setSpeak(false);
                    myStudentView.invalidate();
                } else if (mCategory == 176) {
                    //顺次
                    XesToastUtils.showToast("老师关闭顺次发言");
                    hideOrderSpeechPager();
                    hideRollSpeechPager();
                    GroupClassUserRtcStatus userRTCS = myStudentView.getUserRTCStatus();
                    userRTCS.setSpeak(false);
                    myStudentView.invalidate();
                }
                // The reset follows the branches on purpose, because release and the camera
                // routing read mCategory.
                mCategory = -1;
                currentBeginTime = -1;
                currentEndTime = -1;
            }
        });
    }

    @Override
    public int getLayoutId() {
        // The layout is supplied through the super constructor call instead of this method.
        return 0;
    }

    private void release() {
        // onDestroy clears mCategory only after this call, so it still sees the live category and
        // closes the camera or roll preview in the right place.
        closeVideo(myStudentView.getUserRTCStatus());
        myStudentView.invalidateVideoUI();
        if (permissionPopupWindow != null) {
            permissionPopupWindow.enableDismiss(true);
            permissionPopupWindow.dismiss();
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * The window is half-open: with begin 1000 and end 5000, positions 999 and 5000 call off()
     * while 1000 and 4999 do not.
     */
    public void onPositionChanged(long currentPosition) {
        if (currentBeginTime >= 0 && currentEndTime >= 0) {
            if (currentPosition < currentBeginTime || currentPosition >= currentEndTime) {
                off();
            }
        }
    }

    /**
     * This returns the current permission state at once. The callbacks handle a later result: a
     * grant reopens the video unless the user turned it off, and finishing shows the locked tip (delay 0).
     */
    private boolean checkPermission() {
        // Permission code 201 is the one whose grant sets hasCamera in onGuarantee.
        return XesPermission.checkPermission(mContext, new PermissionCallback() {
            @Override
            public void onFinish() {
                checkPermissionTips(0);
            }

            @Override
            public void onDeny(String permission, int position) {

            }

            @Override
            public void onGuarantee(String permission, int position) {
                UserRTCStatus userRTCS = myStudentView.getUserRTCStatus();
                userRTCS.setHasCamera(true);
                if (userRTCS.getUserVideoState() != 0) {
                    openVideo(userRTCS);
                }
            }
        }, new int[]{201});
    }

    /**
     * Roll modes delegate the preview to the pager. Otherwise the tile is marked connected, and
     * the first call builds the camera provider while later calls just restart the preview.
     */
    private void openVideo(UserRTCStatus userRTCS) {
        myStudentView.setOpenVideo(true);
        if (mCategory == 131 || mCategory == 176) {
            if (mGroup1v6RollSpeechPager != null) {
                mGroup1v6RollSpeechPager.startPlayBackPreview();
            }
        } else {
            myStudentView.changeVideoState(RTCVideoState.CONNECTED);
            if (processCameraProvider == null) {
                initCameraView();
            } else {
                startPreview();
            }
        }
    }

    /**
     * Needs processCameraProvider and cameraSelector to be set, so it is reached only from the
     * provider listener or from openVideo once the provider exists.
     */
    private void startPreview() {
        if (mPreviewView != null) {
            mPreviewView.setVisibility(View.VISIBLE);
            if (mPreviewView.getParent() == null) {
                myStudentView.setVideoView(mPreviewView);
            }
        }
        //预览
        Preview preview = new Preview.Builder().build();
        preview.setSurfaceProvider(mPreviewView.createSurfaceProvider());
        // Unbinding everything first keeps a single preview use case bound when the preview is
        // restarted.
        processCameraProvider.unbindAll();
        try {
            // Binds to the activity's lifecycle, so mContext must be a LifecycleOwner; an
            // IllegalArgumentException is only logged and leaves the tile without a feed.
            processCameraProvider.bindToLifecycle((LifecycleOwner) mContext, cameraSelector, preview);
        } catch (IllegalArgumentException e) {
            mLogtf.d("cameraX " + e.getMessage());
            e.printStackTrace();
        }
        myStudentView.invalidateVideoUI();
    }

    /**
     * Mirrors openVideo: roll modes stop the pager's preview, and other modes hide and detach the
     * preview view and release the camera by unbinding it.
     */
    private void closeVideo(@Nullable UserRTCStatus userRTCS) {
        myStudentView.setOpenVideo(false);
        if (mCategory == 131 || mCategory == 176) {
            if (mGroup1v6RollSpeechPager != null) {
                mGroup1v6RollSpeechPager.stopPlayBackPreview();
            }
        } else {
            myStudentView.changeVideoState(RTCVideoState.NO_VIDEO);
            if (mPreviewView != null) {
                mPreviewView.setVisibility(View.GONE);
                myStudentView.removeVideoView(mPreviewView);
            }
            if (processCameraProvider != null) {
                processCameraProvider.unbindAll();
            }
            myStudentView.invalidateVideoUI();
        }
    }

    /**
     * Sets the window checked by onPositionChanged; both values must be 0 or more for the check to
     * run.
     */
    public void setMetaDataTime(long beginTime, long endTime) {
        this.currentBeginTime = beginTime;
        this.currentEndTime = endTime;
    }

    /**
     * Rechecks the permission on return to the foreground, since it may have changed in system
     * settings.
     */
    public void onResume() {

        onCheckPermission();
    }

    public void onDestroy() {
        // Cancels the pending playback tip so it cannot appear, or be recorded as shown, after
        // teardown.
        LiveMainHandler.removeCallbacks(noticeRunnable);
        release();
        if (mGroup1v6RollSpeechPager != null) {
            mGroup1v6RollSpeechPager.onDestroy();
        }
        // off()'s reset, done here at once and without its toast: a seek out of the window reuses
        // this pager (Group1v6BackDriver.onSeekRangeOut).
        if (mCategory == 131 || mCategory == 176) {
            myStudentView.getUserRTCStatus().setSpeak(false);
            myStudentView.invalidate();
        }
        // Clearing the pager lets the next roll mode create a fresh one in showRollSpeechPager.
        mGroup1v6RollSpeechPager = null;
        mCategory = -1;
        currentBeginTime = -1;
        currentEndTime = -1;
    }

    /**
     * Builds the learner's own status locally, since playback has no live room data. An id that
     * cannot be parsed becomes 0, and the long is narrowed to int for both ids.
     */
    private GroupClassUserRtcStatus getMyDefaultRtcStatus() {
        long studentLiveId = XesConvertUtils.tryParseLong(dataStorage.getUserInfo().getId(), 0L);

        GroupClassUserRtcStatus myRtcStatus = new GroupClassUserRtcStatus();
        myRtcStatus.setJoined(true);
        myRtcStatus.setStuId((int) studentLiveId);

        GroupHonorStudent honorStudent = new GroupHonorStudent();
        honorStudent.setStuId((int) studentLiveId);
        honorStudent.setStuName(GroupUtils.getNameForChineseClass(iLiveRoomProvider));
        honorStudent.setEnName(GroupUtils.getNameForEnglishClass(iLiveRoomProvider));
        honorStudent.setIconUrl(dataStorage.getUserInfo().getAvatar());
        honorStudent.setMe(true);
        honorStudent.setTeacher(false);
        honorStudent.setEnergy(0);
        honorStudent.setGold(0);
        myRtcStatus.setGroupHonorStudent(honorStudent);
        return myRtcStatus;
    }

    /**
     * 前台使用申请，后台不使用申请，需要检测权限的变化
     */
    public void onCheckPermission() {
        // Outside a speech mode the permission state is not reflected in the tile.
        if (mCategory == -1) {
            return;
        }
        boolean have = XesPermission.checkPermissionHave(mContext, 201);
        UserRTCStatus userRTCS = myStudentView.getUserRTCStatus();
        boolean hasC = userRTCS.hasCamera();
        // The hasCamera flag is overwritten with the current grant on every call, whether the
        // grant was gained or lost.
        userRTCS.setHasCamera(have);
        if (have) {
            if (permissionPopupWindow != null && permissionPopupWindow.isShowing()) {
                // The popup may have been locked by checkPermissionTips(0), so dismissal is
                // re-enabled before dismiss is called.
                permissionPopupWindow.enableDismiss(true);
                permissionPopupWindow.dismiss();
            }
            if (userRTCS.getUserVideoState() != 0) {
                openVideo(userRTCS);
            } else {
                closeVideo(userRTCS);
            }
        } else {
            //虽然权限没有了，拍照还在阶段，设置无权限
            if (mCategory == 131 || mCategory == 176) {
                if (mGroup1v6RollSpeechPager != null) {
                    mGroup1v6RollSpeechPager.stopPlayBackPreview();
                }
            } else {
                if (myStudentView != null) {
                    myStudentView.changeVideoState(RTCVideoState.CAMERA_ERROR);
                    myStudentView.invalidateVideoUI();
                }
            }
        }
    }

    /**
     * 检测并显示权限申请小窗
     * delay > 0 时延时关闭小窗，否则小窗不可关闭
     *
     * @param delay
     */
    public void checkPermissionTips(long delay) {
        // Only shown while a mode is active; when the permission is held, the popup is closed
        // instead.
        if (mCategory == -1) {
            return;
        }
        boolean have = XesPermission.checkPermissionHave(mContext, 201);
        if (!have) {
            // One popup instance is created lazily and reused on later calls.
            if (permissionPopupWindow == null) {
                permissionPopupWindow = new PermissionPopupWindow(mContext);
            }
            final View finalView;
            // The popup is anchored to the roll pager's root in the roll modes, where that pager
            // holds the preview, and to the tile otherwise.
            if (mCategory == 131 || mCategory == 176) {
                finalView = mGroup1v6RollSpeechPager.getRootView();
            } else {
                finalView = myStudentView;
            }
            // Posted to the anchor so its window location and width are read after layout; the
            // popup sits above the anchor, centred the same way as the item menu.
            finalView.post(new Runnable() {
                @Override
                public void run() {
                    int location[] = {0, 0};
                    finalView.getLocationInWindow(location);
                    permissionPopupWindow.initData("摄像头");
                    permissionPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(),
                        Gravity.NO_GRAVITY,
                        location[0] - (permissionPopupWindow.getContentView().getMeasuredWidth() / 2 - finalView.getWidth() / 2),
                        location[1] - permissionPopupWindow.getContentView().getMeasuredHeight());

                    permissionPopupWindow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            permissionCheck();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            });
            // A hide scheduled by an earlier call is removed first, so it cannot close this popup
            // early.
            LiveMainHandler.removeCallbacks(hidePermissionDelay);
            if (delay > 0) {
                LiveMainHandler.postDelayed(hidePermissionDelay, delay);
            } else {
                // With no delay the popup is locked open until the permission is granted or it is
                // force-closed.
                permissionPopupWindow.enableDismiss(false);
            }
        } else {
            closePermissionPopupWindow();
        }
    }

    /**
     * Records the grant before asking, so onCheckPermission runs only when the request actually
     * changed it.
     */
    private void permissionCheck() {
        if (mContext == null) {
            return;
        }
        final boolean hasCameraBefore = XesPermission.checkPermissionHave(mContext, 201);
        PermissionChecker.getStatus((Activity) mContext, new PermissionChecker.OnPermissionFinish() {
            @Override
            public void onFinish(boolean permission) {
                boolean have = XesPermission.checkPermissionHave(mContext, 201);
                // A locked popup is unlocked before it is dismissed once the grant exists.
                if (have && permissionPopupWindow != null) {
                    permissionPopupWindow.enableDismiss(true);
                    permissionPopupWindow.dismiss();
                }
                if (hasCameraBefore != have) {
                    onCheckPermission();
                }
            }
        });
    }

    /**
     * Scheduled by checkPermissionTips when delay is above 0; a force-close is used so the popup
     * closes even if it is locked.
     */
    private Runnable hidePermissionDelay = new Runnable() {
        @Override
        public void run() {
            closePermissionPopupWindow();
        }
    };

    /**
     * The tile plays a selection animation first, and the pager is built when that animation ends.
     */
    public void showRollSpeechPager(final GroupClassUserRtcStatus userRTCS) {
        myStudentView.playRollSpeechSelectAnimation(new Student1v6View.AnimationEndListener() {
            @Override
            public void animationStart() {

            }

            @Override
            public void animationEnd() {
                // An existing pager is reused, which skips the roll animation and the video start,
                // and only its label is updated.
                if (mGroup1v6RollSpeechPager == null) {
                    mGroup1v6RollSpeechPager = new Group1v6RollSpeechPager(iLiveRoomProvider, userRTCS, mLogtf,
                        0, Group1v6RollSpeechPager.RollType.ROLL_SPEECH_BACK, null, pluginDriver, mInitModuleJsonStr);
                    mGroup1v6RollSpeechPager.setUserClick(onUserClickListener);
                    mGroup1v6RollSpeechPager.executeRollTranslation(new Group1v6RollSpeechPager.RollStudentAnimationListener() {
                        @Override
                        public void onAnimationEnd() {
                            // The camera state is applied only after the roll animation, so the
                            // preview starts in the pager's final position.
                            setVideoStatus(userRTCS);
                        }
                    });
                }
                // The label is chosen from mCategory at the moment the animation ends, not when
                // the call was made.
                if (mCategory == 176) {
                    mGroup1v6RollSpeechPager.setExpandViewName("顺次发言");
                } else {
                    mGroup1v6RollSpeechPager.setExpandViewName("点名发言");
                }
            }
        });
    }

    /**
     * Hides the pager, closes any permission popup anchored to it, and drops the reference so the
     * next show builds a new pager.
     */
    public void hideRollSpeechPager() {
        if (mGroup1v6RollSpeechPager != null) {
            mGroup1v6RollSpeechPager.hideView();
            closePermissionPopupWindow();
            mGroup1v6RollSpeechPager = null;
        }
    }

    public void hideOrderSpeechPager() {}

    /**
     * Uses forceDismiss so a popup locked by checkPermissionTips(0) still closes.
     */
    private void closePermissionPopupWindow() {
        if (permissionPopupWindow != null) {
            permissionPopupWindow.forceDismiss();
        }
    }
}
