/*
 * Drives the learner's own video tile during playback, where only a local front-camera preview is
 * shown and no real peers join. A session starts with on(category): 129 keeps the preview inside
 * the student view, and 131 plays a selection animation and then moves the preview into a
 * Group1v6RollSpeechPager. A session ends through off(), either called directly or triggered by
 * onPositionChanged once playback leaves the window given to setMetaDataTime. mCategory is the
 * shared state that routes openVideo, closeVideo and the permission handling to the student view
 * or to the roll speech pager, and -1 means no session. The CameraX provider is fetched
 * asynchronously when the view is built, but it is bound to the activity's lifecycle only in
 * openVideo.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.pager;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.UserVideoActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util.InteractivePermissionCheck;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.PermissionPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.RtcItemPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.Student3v3ThreeView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.view.AbsStudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.view.RTCVideoState;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.widget.LivePreviewView;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public class Group1v6BackRTCPager extends LiveBasePager {
    private ProcessCameraProvider processCameraProvider;
    private CameraSelector cameraSelector;
    private PreviewView mPreviewView;
    private LiveGetInfo getInfo;
    private Student3v3ThreeView myStudentView;
    /**
     * Both bounds start at -1, meaning no window; onPositionChanged checks the range only once
     * both are zero or more, and off() resets them.
     */
    private long currentBeginTime = -1;
    private long currentEndTime = -1;
    private PermissionPopupWindow permissionPopupWindow;
    private RtcItemPopupWindow popupWindow;
    private boolean reported;
    private boolean isCourseware;
    private LiveViewAction liveViewAction;
    /**
     * Created only when the 131 selection animation ends and set back to null by
     * hideRollSpeechPager, so a null value tells the video and popup code that there is no pager
     * preview to drive.
     */
    private Group1v6RollSpeechPager mGroup1v6RollSpeechPager;
    /**
     * Holds 129 or 131 while a session runs and -1 otherwise; off() resets it, and every public
     * entry that reacts to user or permission events returns early on -1.
     */
    private int mCategory = -1;
    private Activity activity;

    /**
     * activity is later cast to LifecycleOwner to bind the camera, and mContext is cast to
     * Activity to place popups, so both must be activities.
     */
    public Group1v6BackRTCPager(Context context, LiveViewAction liveViewAction,
                                LiveGetInfo getInfo, boolean isCourseware, Activity activity) {
        super(context);
        this.liveViewAction = liveViewAction;
        this.getInfo = getInfo;
        this.isCourseware = isCourseware;
        this.activity = activity;
    }

    public Group1v6BackRTCPager(Context context, Object object, boolean isShow) {
        super(context, object, isShow);
    }

    @Override
    public View initView() {
        View view;
        // Picks the tablet or phone layout; both must contain ll_group3v3_student_me as a
        // Student3v3ThreeView, or the cast below fails.
        if (LiveVideoPoint.getInstance().isPad()) {
            view = View.inflate(mContext, R.layout.page_group3v3_three_class_pad, null);
        } else {
            view = View.inflate(mContext, R.layout.page_group3v3_three_class, null);
        }
        myStudentView = (Student3v3ThreeView) view.findViewById(R.id.ll_group3v3_student_me);
        // Runs after myStudentView is assigned, because the provider listener calls bindPreview,
        // which attaches the preview to that view.
        initCameraView();
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        myStudentView.setPlayBack(true);
        myStudentView.setGetInfo(getInfo);
        // The status comes from RTCControler's per-student store and is marked joined with video
        // off, so the tile starts in NO_VIDEO until a session opens it.
        UserRTCStatus rtcStatus = getMyDefaultRtcStatus();
        myStudentView.setUserStatus(rtcStatus);
        myStudentView.changeVideoState(RTCVideoState.NO_VIDEO);
        myStudentView.invalidateWithoutStatusChange();
        myStudentView.setOnUserClickListener(onUserClickListener);
        // The key is per student and the stored value is the last live id shown, so the toast
        // appears once per live id for each student.
        String defaultId = mShareDataManager.getString("first_1v6_playback" + getInfo.getStuId(), "", 1);
        if (!getInfo.getId().equals(defaultId)) {
            XesToastUtils.showToastLong("直播时才有队友哦");
            mShareDataManager.put("first_1v6_playback" + getInfo.getStuId(), getInfo.getId(), 1);
        }
    }

    private void initCameraView() {
        // The main executor makes the listener run on the UI thread, where bindPreview touches
        // views.
        Executor executor = ContextCompat.getMainExecutor(mContext);
        mPreviewView = new LivePreviewView(mContext);
        ListenableFuture cameraProviderProvider = ProcessCameraProvider.getInstance(mContext);
        cameraProviderProvider.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    // get() returns at once here because the listener only runs after the future
                    // completes; a failed fetch leaves processCameraProvider null, and openVideo
                    // then skips binding.
                    processCameraProvider = (ProcessCameraProvider) cameraProviderProvider.get();
                    bindPreview();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }, executor);
    }

    /**
     * Builds the front-lens selector and attaches the preview view to the tile, but binds no use
     * case; openVideo binds the camera later.
     */
    void bindPreview() {
        cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
                .build();
        myStudentView.setVideoView(mPreviewView);
    }

    /**
     * With 129 the pager is hidden and the camera state is applied at once; with 131 the camera
     * state is applied only after the pager's roll animation ends, through showRollSpeechPager.
     * Any other value only records mCategory.
     */
    public void on(int category) {
        mCategory = category;
        UserRTCStatus myStuStatus = myStudentView.getUserRTCStatus();
        if (category == 129) {
            hideRollSpeechPager();
            myStuStatus.setSpeak(false);
            BigLiveToast.showToast("老师开启同时发言");
            setVideoStatus(myStuStatus);
        } else if (category == 131) {
            BigLiveToast.showToast("老师开启点名发言");
            myStuStatus.setSpeak(true);
            myStudentView.invalidate();
            // The permission popup is anchored to the student view, so it is closed before the
            // pager takes over and becomes the anchor.
            closePermissionPopupWindow();
            showRollSpeechPager(myStuStatus);
        }
    }

    /**
     * getUserVideoState() != 0 means the user has not muted video through the item popup, so a
     * grant opens the preview and a mute keeps it closed.
     */
    private void setVideoStatus(UserRTCStatus userRTCStatus){
        // checkPermission only reports the current grant; if a request follows, onGuarantee opens
        // the video later unless the user turned it off.
        if (checkPermission()) {
            userRTCStatus.setHasCamera(true);
            if (userRTCStatus.getUserVideoState() != 0) {
                openVideo(userRTCStatus);
            } else {
                closeVideo(userRTCStatus);
            }
        } else {
            userRTCStatus.setHasCamera(false);
            userRTCStatus.setEnableVideo(false);
            // With 131 the preview lives in the roll speech pager, so it is stopped there;
            // otherwise the tile shows the camera error state.
            if (mCategory == 131) {
                mGroup1v6RollSpeechPager.stopPlayBackPreview();
            } else {
                myStudentView.changeVideoState(RTCVideoState.CAMERA_ERROR);
                myStudentView.invalidateVideoUI();
            }
        }
    }

    /**
     * 129 tears down the camera and popups; 131 removes the pager and clears the speak flag on the
     * tile.
     */
    public void off() {
        if (mCategory == 129) {
            BigLiveToast.showToast("老师关闭同时发言");
            release();
        } else if (mCategory == 131) {
            BigLiveToast.showToast("老师关闭点名发言");
            hideRollSpeechPager();
            myStudentView.getUserRTCStatus().setSpeak(false);
            myStudentView.invalidate();
        }
        // Clearing all three makes onPositionChanged inert and makes the click and permission
        // handlers return early until the next on().
        mCategory = -1;
        currentBeginTime = -1;
        currentEndTime = -1;
    }

    /**
     * enableDismiss(true) must come first because checkPermissionTips(0) locks the permission
     * popup against dismissal.
     */
    private void release() {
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
     * remove and add detach and reattach the root view through liveViewAction; add places it at
     * LiveVideoLevel 1.
     */
    public void remove() {
        liveViewAction.removeView(getRootView());
    }

    public void add() {
        liveViewAction.addView(new LiveVideoLevel(1), getRootView());
    }

    /**
     * Both bounds are inclusive: with a window of 1000 to 5000, position 5000 keeps the session
     * and 5001 or 999 ends it.
     */
    public void onPositionChanged(long position) {
        if (currentBeginTime >= 0 && currentEndTime >= 0) {
            if (position < currentBeginTime || position > currentEndTime) {
                off();
            }
        }
    }

    /**
     * Returns the grant for permission code 201 as it stands now; a later grant arrives through
     * onGuarantee, which opens video unless muted, and onFinish shows the locked tip with delay 0.
     */
    private boolean checkPermission() {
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
                UserRTCStatus myRTCStatus = myStudentView.getUserRTCStatus();
                myRTCStatus.setHasCamera(true);
                if (myRTCStatus.getUserVideoState() != 0) {
                    openVideo(myRTCStatus);
                }
            }
        }, new int[]{201});
    }

    /**
     * Returns null when getInfo is null or the student id is not a number; the id is cast to int
     * for the honour entry, so ids beyond int range wrap.
     */
    private UserRTCStatus getMyDefaultRtcStatus() {
        if (getInfo == null) {
            return null;
        }
        long stuId;
        try{
            stuId=Long.parseLong(getInfo.getStuId());
        }catch (Exception e){
            return null;
        }
        //模拟默认
        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(stuId);
        userRTCStatus.setJoined(true);
        userRTCStatus.setEnableVideo(false);
        GroupHonorStudent groupHonorStudent = new GroupHonorStudent();
        groupHonorStudent.setStuId((int) stuId);
        groupHonorStudent.setStuName(BusinessDataUtil.getNameForChineseClass(getInfo));
        groupHonorStudent.setEnName(BusinessDataUtil.getNameForEnglishClass(getInfo));
        groupHonorStudent.setIconUrl(getInfo.getHeadImgPath());
        groupHonorStudent.setMe(true);
        groupHonorStudent.setTeacher(false);
        groupHonorStudent.setEnergy(0);
        groupHonorStudent.setGold(0);
        userRTCStatus.setGroupHonorStudent(groupHonorStudent);
        return userRTCStatus;
    }

    /**
     * Re-reads the grant for code 201 and brings the status and the preview in line with it,
     * closing a locked popup once the grant is present; it does nothing outside a session.
     */
    public void onCheckPermission() {
        if (mCategory == -1) {
            return;
        }
        boolean checkPermissionHave = XesPermission.checkPermissionHave(mContext, 201);
        UserRTCStatus status = myStudentView.getUserRTCStatus();
        // The returned value is not used; the flag is overwritten on the next line.
        status.hasCamera();
        status.setHasCamera(checkPermissionHave);
        if (checkPermissionHave) {
            if (permissionPopupWindow != null && permissionPopupWindow.isShowing()) {
                permissionPopupWindow.enableDismiss(true);
                permissionPopupWindow.dismiss();
            }
            if (status.getUserVideoState() != 0) {
                openVideo(status);
            } else {
                closeVideo(status);
            }
        } else {
            status.setEnableVideo(false);
            if (mCategory == 131) {
                // the roll speech pager is only created after the selection animation ends
                if (mGroup1v6RollSpeechPager != null) {
                    mGroup1v6RollSpeechPager.stopPlayBackPreview();
                }
            } else {
                myStudentView.changeVideoState(RTCVideoState.CAMERA_ERROR);
                myStudentView.invalidateVideoUI();
            }
        }
    }

    /**
     * Shows the popup only when code 201 is not granted; a delay above zero hides it after that
     * many milliseconds, while 0 locks it so only enableDismiss(true) or forceDismiss can close
     * it.
     */
    public void checkPermissionTips(long delay) {
        if (mCategory == -1) {
            return;
        }
        if (XesPermission.checkPermissionHave(mContext, 201)) {
            closePermissionPopupWindow();
            return;
        }
        if (permissionPopupWindow == null) {
            permissionPopupWindow = new PermissionPopupWindow(mContext);
        }
        View finalView;
        if (mCategory == 131) {
            // With 131 the popup anchors to the roll speech pager's root view, since the tile is
            // covered there.
            finalView = mGroup1v6RollSpeechPager.getRootView();
        } else {
            finalView = myStudentView;
        }
        // Posting waits for layout, so getLocationInWindow and getWidth return real values.
        finalView.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                finalView.getLocationInWindow(location);
                permissionPopupWindow.initData("摄像头");
                //根据location调整位置
                int x = location[0] - (permissionPopupWindow.getContentView().getMeasuredWidth() / 2 - finalView.getWidth() / 2);
                int y = location[1] - permissionPopupWindow.getContentView().getMeasuredHeight();
                permissionPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
                permissionPopupWindow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        permissionCheck();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
        });
        // Cancels any pending auto-hide from an earlier call, so only the latest delay, or the
        // lock, applies.
        mainHandler.removeCallbacks(hidePermissionDelay);
        if (delay > 0) {
            mainHandler.postDelayed(hidePermissionDelay, delay);
        } else {
            permissionPopupWindow.enableDismiss(false);
        }
    }

    /**
     * Kept in a field so removeCallbacks can match the same instance that postDelayed queued.
     */
    private Runnable hidePermissionDelay = new Runnable() {
        @Override
        public void run() {
            closePermissionPopupWindow();
        }
    };

    /**
     * Compares the grant before and after the interactive request and calls onCheckPermission only
     * when it changed, so an unchanged answer does not reopen or close the preview.
     */
    private void permissionCheck() {
        if (mContext == null) {
            return;
        }
        boolean hasCameraBefore = XesPermission.checkPermissionHave(mContext, 201);
        InteractivePermissionCheck.getStatus(((Activity) mContext), new InteractivePermissionCheck.OnPermissionFinish() {
            @Override
            public void onFinish(boolean finish) {
                boolean hasCameraAfter = XesPermission.checkPermissionHave(mContext, 201);
                if (hasCameraAfter) {
                    if (permissionPopupWindow != null) {
                        permissionPopupWindow.enableDismiss(true);
                        permissionPopupWindow.dismiss();
                    }
                }
                if (hasCameraBefore != hasCameraAfter) {
                    onCheckPermission();
                }
            }
        });
    }

    /**
     * In 131 mode the pager starts its own preview; otherwise the preview view is shown,
     * reattached if closeVideo removed it, and bound to the front lens.
     */
    private void openVideo(UserRTCStatus status) {
        status.setEnableVideo(true);
        if (mCategory == 131) {
            if (mGroup1v6RollSpeechPager != null) {
                mGroup1v6RollSpeechPager.startPlayBackPreview();
            }
        } else {
            myStudentView.changeVideoState(RTCVideoState.CONNECTED);
            mPreviewView.setVisibility(View.VISIBLE);
            if (mPreviewView.getParent() == null) {
                myStudentView.setVideoView(mPreviewView);
            }
            //获取摄像机
            if (processCameraProvider != null) {
                Preview preview = new Preview.Builder().build();
                preview.setSurfaceProvider(mPreviewView.createSurfaceProvider());
                // unbindAll before binding keeps a single Preview use case bound to the activity's
                // lifecycle, even after repeated opens.
                processCameraProvider.unbindAll();
                try {
                    processCameraProvider.bindToLifecycle((LifecycleOwner) activity, cameraSelector, preview);
                } catch (IllegalArgumentException e) {
                    mLogtf.d("cameraX " + e.getMessage());
                    e.printStackTrace();
                }
            }
            myStudentView.invalidateVideoUI();
        }
    }

    /**
     * status may be null (release passes the tile's status); the view and camera teardown still
     * run.
     */
    private void closeVideo(UserRTCStatus status) {
        if (status != null) {
            status.setEnableVideo(false);
        }
        if (mCategory == 131) {
            if (mGroup1v6RollSpeechPager != null) {
                mGroup1v6RollSpeechPager.stopPlayBackPreview();
            }
        } else {
            myStudentView.changeVideoState(RTCVideoState.NO_VIDEO);
            if (mPreviewView != null) {
                mPreviewView.setVisibility(View.GONE);
                myStudentView.removeVideoView(mPreviewView);
            }
            // Unbinding stops camera delivery; the provider stays cached for the next openVideo.
            if (processCameraProvider != null) {
                processCameraProvider.unbindAll();
            }
            myStudentView.invalidateVideoUI();
        }
    }

    /**
     * Opens the per-user action popup, ignored outside a session or while the permission popup is
     * showing; any earlier item popup is dismissed, so only one is shown at a time.
     */
    private OnUserClickListener onUserClickListener = new OnUserClickListener() {
        @Override
        public void onUserClick(final UserRTCStatus userRTCStatus, AbsStudentView studentView) {
            if (mCategory == -1) {
                return;
            }
            if (permissionPopupWindow != null && permissionPopupWindow.isShowing()) {
                return;
            }
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            popupWindow = new RtcItemPopupWindow(mContext, RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT, getInfo, userRTCStatus);
            int[] location = new int[2];
            View parent;
            // The popup anchors to the roll speech pager when one exists, otherwise to the student
            // tile.
            if (mGroup1v6RollSpeechPager != null) {
                parent = mGroup1v6RollSpeechPager.getRootView();
            } else {
                parent = myStudentView;
            }
            parent.getLocationInWindow(location);

            int x;
            int y;
            // On tablets outside the rollspeech action the popup sits below the anchor with the
            // upward background; otherwise it sits above, centred the same way as the permission
            // tip.
            if (LiveVideoPoint.getInstance().isPad() && !RTCControler.getActionType().equals("rollspeech")) {
                popupWindow.setBackground(R.drawable.live_business_ps_3v3_hotword_bg_up);
                x = location[0] - (popupWindow.getContentView().getMeasuredWidth() / 2 - parent.getWidth() / 2);
                y = location[1] + parent.getHeight();
            } else {
                x = location[0] - (popupWindow.getContentView().getMeasuredWidth() / 2 - parent.getWidth() / 2);
                y = location[1] - popupWindow.getContentView().getMeasuredHeight();
            }
            popupWindow.showAtLocation(
                    ((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
            popupWindow.setUserVideoActionListener(new UserVideoActionListener() {

                @Override
                public void onMuteAudio(UserRTCStatus status, boolean isMuteAudio) {
                }

                @Override
                public void onMuteVideo(UserRTCStatus status, boolean isMuteVideo) {
                    popupWindow.dismiss();
                    if (isMuteVideo) {
                        // Recording 0 makes later grants in onGuarantee and onCheckPermission keep
                        // video closed; 1 lets them open it again.
                        userRTCStatus.setUserVideoState(0);
                        closeVideo(userRTCStatus);
                    } else {
                        userRTCStatus.setUserVideoState(1);
                        openVideo(userRTCStatus);
                    }
                }
            });
        }
    };

    /**
     * forceDismiss closes the popup even when checkPermissionTips locked it.
     */
    private void closePermissionPopupWindow(){
        PermissionPopupWindow popupWindow = permissionPopupWindow;
        if (popupWindow != null) {
            popupWindow.forceDismiss();
        }
    }

    /**
     * Sets the inclusive playback window that onPositionChanged compares positions against; off()
     * clears it.
     */
    public void setMetaDataTime(long beginTime, long endTime) {
        currentBeginTime = beginTime;
        currentEndTime = endTime;

    }

    /**
     * Re-reads the grant on each resume, so a change made while the page was in the background
     * shows up in the tile.
     */
    @Override
    public void onResume() {
        super.onResume();
        onCheckPermission();
    }

    /**
     * Releases the camera and popups, destroys the pager if any, and destroys the RTCControler
     * instance for this context.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
        if (mGroup1v6RollSpeechPager != null) {
            mGroup1v6RollSpeechPager.onDestroy();
        }
        RTCControler.getInstance(mContext).destroy();
    }

    /**
     * The pager is built only if none exists; its roll translation must end before setVideoStatus
     * runs, so the preview starts in the pager's view.
     */
    public void showRollSpeechPager(final UserRTCStatus userRTCStatus) {
        myStudentView.playRollSpeechSelectAnimation(new Student3v3ThreeView.AnimationEndListener() {
            @Override
            public void animationStart() {

            }

            @Override
            public void animationEnd() {
                if (mGroup1v6RollSpeechPager == null) {
                    mGroup1v6RollSpeechPager = new Group1v6RollSpeechPager(mContext, getInfo, userRTCStatus, mLogtf,
                            liveViewAction, 0, activity, Group1v6RollSpeechPager.RollType.ROLL_SPEECH_BACK, null);
                    mGroup1v6RollSpeechPager.setUserClick(onUserClickListener);
                    mGroup1v6RollSpeechPager.executeRollTranslation(new Group1v6RollSpeechPager.RollStudentAnimationListener() {
                        @Override
                        public void onAnimationEnd() {
                            setVideoStatus(userRTCStatus);
                        }
                    });
                }
            }
        });

    }

    /**
     * Nulling the field makes the next 131 session build a new pager and sends later video calls
     * back to the tile.
     */
    public void hideRollSpeechPager() {
        if (mGroup1v6RollSpeechPager != null) {
            mGroup1v6RollSpeechPager.hideView();
            closePermissionPopupWindow();
            mGroup1v6RollSpeechPager = null;
        }
    }
}
