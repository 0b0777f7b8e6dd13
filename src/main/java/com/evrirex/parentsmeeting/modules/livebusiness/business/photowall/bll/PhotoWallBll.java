/*
 * Runs a timed photo-capture interaction inside a live lesson. start() records the interaction's
 * parameters and then builds a PhotoWallPager, waiting one second in 3v3/1v6 classes, and attaches
 * it. A runnable then ticks once a second to show the time left, or the overtime. The pager calls
 * back through photoPagerListener to take the camera from the RTC engine, check permissions,
 * upload and submit the picture. stop(), user close and a successful submit release the pager and
 * hand the camera back. startCamare marks an active interaction, and all view and timer work is
 * posted to the main handler, with one-second delays around each camera handover.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.bll;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.RelativeLayout;

import com.midatec.omni.RTCEngine;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.config.PhotoWallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.http.PhotoWallHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.view.PhotoWallPager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.CameraControl;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.BaseLiveMessagePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.message.business.LiveMessageSend;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 拍照上墙
 */
public class PhotoWallBll {
    private String TAG = "PhotoWallBll";
    private Logger logger = LoggerFactory.getLogger(TAG);
    protected String interactId;
    PhotoWallPager photoWallPager;
    private Context mContext;
    private RelativeLayout mRootView;
    protected LiveGetInfo liveGetInfo;
    private LiveViewAction liveViewAction;
    private LiveHttpManager liveHttpManager;
    private PhotoWallHttpManager httpManager;
    private LiveAndBackDebug liveAndBackDebug;
    CameraControl cameraControl;
    /**
     * Told through closePager as soon as the pager is removed, and through releaseComplete one
     * second later, after the camera has been handed back.
     */
    BllStateListener bllStateListener;
    private int courseWareId;
    /**
     * 剩余作答秒数，超时后为负
     */
    protected int mTimeLimit;
    /**
     * Keeps the original limit, so elapsed seconds are totalTime - mTimeLimit: a limit of 120
     * after 150 ticks leaves mTimeLimit at -30 and elapsed at 150.
     */
    protected int totalTime;
    private int packageId;
    private String from;
    private int gold;
    private String pageId;
    private String oldMode = "";
    private String newMode = "";
    /**
     * True from start() until stop(), a successful submit or closeOldPager clears it. While it is
     * true, a start() with the same interactId is ignored.
     */
    private boolean startCamare = false;
    protected boolean isPlayBack;
    /**
     * Set when the user closes the pager; start() resets it for each new interaction.
     */
    private boolean userClose = false;
    private boolean denyAudioClose = false;
    /**
     * Blocks repeated onStartCamera calls until checkRunnable has run, and blocks them during the
     * hand-back delay in onGoBackStartView.
     */
    private boolean camareStarting = false;
    /**
     * White until getCountDownTime first sees overtime and switches it to red; it is passed to the
     * pager with every tick and reset only by start().
     */
    private int timeColor = 0xffffffff;

    /**
     * Every runnable here runs on the main thread, so the fields are read and written from one
     * thread.
     */
    private Handler mHandler = LiveMainHandler.getMainHandler();

    /**
     * Callbacks to the owner of this object about closing the pager and finishing the release.
     */
    public interface BllStateListener {
        void closePager();

        void releaseComplete();
    }

    public PhotoWallBll(Context context, boolean isPlayBack) {
        this.mContext = context;
        this.isPlayBack = isPlayBack;

    }

    public void setLiveGetInfo(LiveGetInfo liveGetInfo) {
        this.liveGetInfo = liveGetInfo;
    }

    public void setBottomContent(RelativeLayout rtRootView) {
        this.mRootView = rtRootView;
    }

    public void setLiveViewAction(LiveViewAction liveViewAction) {
        this.liveViewAction = liveViewAction;
    }

    public void setLiveHttpManager(LiveHttpManager liveHttpManager) {
        this.liveHttpManager = liveHttpManager;
    }

    public void setLiveAndBackDebug(LiveAndBackDebug liveAndBackDebug) {
        this.liveAndBackDebug = liveAndBackDebug;
    }

    /**
     * When an interaction is already active and interactId differs, it stores the new id, tears
     * down the old pager and retries the same call after one second. By then closeOldPager's
     * posted runnable has cleared startCamare, so the retry goes through. interactId must not be
     * null.
     */
    public void start(String from, String interactId, int gold, int courseWareId, int packageId, final String pageId, final int mTimeLimit, final String method) {
        // Scaling stays off while the interaction is on screen; stop() turns it back on.
        BusinessUtil.setScaleEnable(mContext, false);
        CameraControl cameraControl = CameraControl.getInstance();
        PhotoWallLog.snoReceiveStart(mContext, liveAndBackDebug, interactId, method, startCamare, cameraControl.isStartCamera());
        if (startCamare) {
            if (!interactId.equals(this.interactId)) {
                // Stored before closeOldPager runs, so the retry finds this id already set but
                // startCamare false and proceeds normally.
                this.interactId = interactId;
                closeOldPager();
                final String finalFrom = from;
                final String finalInteractId = interactId;
                final int finalGold = gold;
                final int finalCourseWareId = courseWareId;
                final int finalPackageId = packageId;
                final String finalPageId = pageId;
                final int finalMTimeLimit = mTimeLimit;
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        start(finalFrom, finalInteractId, finalGold, finalCourseWareId, finalPackageId, finalPageId, finalMTimeLimit, method);
                    }
                }, 1000);
            }
            // When the id is the same as the active one, the call is dropped entirely.
            return;
        }
        startCamare = true;
        this.interactId = interactId;
        this.from = from;
        this.gold = gold;
        this.courseWareId = courseWareId;
        this.packageId = packageId;
        this.pageId = pageId;
        this.mTimeLimit = mTimeLimit;
        this.totalTime = mTimeLimit;
        this.userClose = false;
        this.timeColor = 0xffffffff;
        this.camareStarting = false;
        long delayTime = 0;
        // In 3v3/1v6 classes the view waits one second before it is added, as the camera handover
        // does elsewhere.
        if (isRTCBusiness()) {
            delayTime = 1000;
        }
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                addView();
            }
        }, delayTime);
    }

    /**
     * Everything runs on the main handler. If no interaction is active it only logs and re-enables
     * scaling. Otherwise it clears startCamare, releases the pager's camera at once, and after one
     * second gives the camera back to RTC or reports "rtcready" to the audit helper. It then
     * decides through checkViewAndRelease whether to drop the pager.
     */
    public void stop(final String method) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                BusinessUtil.setScaleEnable(mContext, true);
                cameraControl = CameraControl.getInstance();
                PhotoWallLog.snoReceiveOver(mContext, liveAndBackDebug, interactId, method, userClose, startCamare, cameraControl.isStartCamera());
                camareStarting = false;
                if (!startCamare) {
                    return;
                }
                startCamare = false;
                // Kept in a field because both the delayed runnable and releaseBll read it; a
                // later stop() overwrites it.
                stopMethod = method;
                if (photoWallPager != null)
                    photoWallPager.releaseCamrea();
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (isRTCBusiness()) {
                            if (cameraControl == null) {
                                cameraControl = CameraControl.getInstance();
                            }
                            cameraControl.setStartCamera("PhotoWall", false);
                        } else if (isYWBusiness()) {
                            AuditHelper.getInstance().auditStatusChange(mContext, liveGetInfo, "rtcready");
                        }
                        checkViewAndRelease(stopMethod);
                    }
                }, 1000);
            }
        });
    }

    /**
     * A stop that comes from "onNotice" keeps the pager if it is still busy. Every other method,
     * including null or empty, releases it.
     */
    private void checkViewAndRelease(String method) {
        if (!TextUtils.isEmpty(method) && method.equals("onNotice")) {
            checkViewState();
        } else {
            releaseBll();
        }
    }

    /**
     * The countdown is removed before the pager goes, so no tick writes to a pager that is being
     * destroyed.
     */
    private void releaseBll() {
        mHandler.removeCallbacks(mRunableCountTime);
        closePhotoPager(stopMethod);
    }

    private boolean isRTCBusiness() {
        if (liveGetInfo != null) {
            if (LiveVideoConfig.is3v3(liveGetInfo.getPattern()) || LiveVideoConfig.is1v6(liveGetInfo.getPattern())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the camera for the pager. In RTC classes it marks CameraControl as started by
     * "PhotoWall" and turns off local video, so the device is free. In the other case it reports
     * "camerataken" to the audit helper. closePhotoPager and stop() reverse this.
     */
    private void closeRTCCamera() {
        if (isRTCBusiness()) {
            CameraControl cameraControl = CameraControl.getInstance();
            RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
            if (!cameraControl.isStartCamera()) {
                cameraControl.setStartCamera("PhotoWall", true);
            }
            if (rtcEngine != null) {
                rtcEngine.enableLocalVideo(false);
            }
        } else if (isYWBusiness()) {
            AuditHelper.getInstance().auditStatusChange(mContext, liveGetInfo, "camerataken");
        }
    }

    /**
     * 检查是否已经用户关闭
     */
    private boolean checkUserClose() {
        String readStr = ShareDataManager.getInstance().getString("sp_live_photowall", "{}", 1);
        try {
            JSONObject readobject = new JSONObject(readStr);
            if (readobject.has("liveid")) {
                String id = readobject.getString("liveid");
                if (liveGetInfo.getId().equals(id)) {
                    if (readobject.has("interactId")) {
                        if (interactId.equals(readobject.getString("interactId"))) {
                            userClose = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            ShareDataManager.getInstance().put("sp_live_photowall", "{}", 1);
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        return userClose;
    }

    /**
     * Clears camareStarting after the permission check starts, so the pager can ask for the camera
     * again.
     */
    private Runnable checkRunnable = new Runnable() {

        @Override
        public void run() {
            checkPermissionList();
            camareStarting = false;
        }
    };

    /**
     * unList holds the permissions that are still missing. Each onGuarantee removes one entry, and
     * preview starts once the list is empty. With two missing, two grants are needed; with none
     * missing, preview starts right away below.
     */
    private void checkPermissionList() {
        final List<String> unList = new ArrayList<>();
        unList.addAll(XesPermission.checkPermissionUnPerListString(mContext, new LiveActivityPermissionCallback() {


            @Override
            public void onFinish() {
                logger.i("onFinish()");
            }

            @Override
            public void onDeny(String s, int i) {
                logger.i("onDeny()");
                // A denial only records the flag; preview is not started.
                denyAudioClose = true;
            }

            @Override
            public void onGuarantee(String s, int i) {
                logger.i("onGuarantee()");
                if (unList.size() > 0) {
                    unList.remove(0);
                }
                if (unList.isEmpty()) {
                    logger.i("开启了拍照权限");
                    if(photoWallPager != null){
                        photoWallPager.startPreview();
                    }
                }
            }
        }, 205, 201));
        if (unList.isEmpty()) {
            if(photoWallPager != null){
                photoWallPager.startPreview();
            }
        }
    }


    /**
     * Handles the pager's requests: closing, taking the camera, uploading, submitting and
     * returning to the start view.
     */
    private PhotoWallPager.PhotoPagerListener photoPagerListener = new PhotoWallPager.PhotoPagerListener() {
        @Override
        public void onPageClose() {
            stop("onPageClose");
        }

        @Override
        public void onStartCamera() {
            // Ignores repeat taps until checkRunnable clears the flag.
            if (camareStarting) {
                return;
            }
            camareStarting = true;
            closeRTCCamera();
            long delayTime = 0;
            if (isRTCBusiness()) {
                delayTime = 1000;
            }
            // In RTC classes it waits one second after disabling local video before it checks
            // permissions and opens the preview.
            mHandler.postDelayed(checkRunnable, delayTime);
        }

        @Override
        public void onUploadImg(String path, XesStsUploadListener xesStsUploadListener) {
            getHttpManager().uploadPhotoImage(mContext, path, xesStsUploadListener);
        }

        @Override
        public void onSubmitCallBack(String activeName, AbstractBusinessDataCallBack abstractBusinessDataCallBack) {
            submitPhotoWallPic(activeName, abstractBusinessDataCallBack);
        }

        @Override
        public void onSubmitResult(boolean submitSuc, boolean success) {
            // Either flag counts as done. Clearing startCamare here means a later stop() only logs
            // and re-enables scaling, since the camera hand-back and release already happen below.
            if (success || submitSuc) {
                startCamare = false;
                if (isRTCBusiness()) {
                    CameraControl.getInstance().setStartCamera("PhotoWall", false);
                } else if (isYWBusiness()) {
                    AuditHelper.getInstance().auditStatusChange(mContext, liveGetInfo, "rtcready");
                }
                releaseBll();
            }
        }

        @Override
        public void onGoBackStartView() {

            // Returning to the start view gives the camera back to RTC after one second.
            // camareStarting blocks onStartCamera until that happens.
            if (isRTCBusiness()) {
                camareStarting = true;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CameraControl.getInstance().setStartCamera("PhotoWall", false);
                        camareStarting = false;
                    }
                }, 1000);

            }

        }
    };

    /**
     * Builds a new pager for the current interaction, wires the close and pager listeners, adds it
     * full-size at LEVEL_PHOTO_WALL and starts the countdown.
     */
    private void addView() {

        photoWallPager = new PhotoWallPager(mContext, mRootView, liveGetInfo, liveViewAction, isYWBusiness());
        photoWallPager.setOnPagerClose(new LiveBasePager.OnPagerClose() {
            @Override
            public void onClose(LiveBasePager pager) {
                // A user close always releases the pager, because the method is not "onNotice". It
                // also saves the live id and interactId, so checkUserClose can recognise this
                // interaction later.
                userClose = true;
                stop("user close");

                // 标记已经关闭
                try {
                    JSONObject object = new JSONObject();
                    object.put("liveid", liveGetInfo.getId());
                    object.put("interactId", interactId);
                    ShareDataManager.getInstance()
                            .put("sp_live_photowall", object + "", 1);
                } catch (Exception e) {
                    LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                }
            }
        });
        photoWallPager.setPhotoPagerListener(photoPagerListener);
        photoWallPager.setInteractId(interactId);
        photoWallPager.setLiveAndBackDebug(liveAndBackDebug);
        RelativeLayout.LayoutParams rtlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        liveViewAction.addView(LiveVideoLevel.LEVEL_PHOTO_WALL, photoWallPager.getRootView(), rtlp);

        PhotoWallLog.snoShow(mContext, liveAndBackDebug, interactId);
        if (photoWallPager != null) {
            // The first tick runs at once and shows the full limit before any decrement.
            mHandler.post(mRunableCountTime);
        }
    }

    private void addSysTip(boolean start) {
        from.startsWith("f");
        String chinese = "老师";
        if (start) {
            chinese += "开启了";
        } else {
            chinese += "关闭了";
        }
        chinese += "拍照上墙";
        LiveMessageSend liveMessageSend = ProxUtil.getProvide(mContext, LiveMessageSend.class);
        if (liveMessageSend != null) {
            liveMessageSend.addMessage(BaseLiveMessagePager.SYSTEM_TIP_STATIC, 3, chinese);
        }
    }

    /**
     * Ticks once a second and keeps going below zero, so overtime is counted as a negative value.
     * It stops through releaseBll or closeOldPager.
     */
    private Runnable mRunableCountTime = new Runnable() {

        // Shows the current value and then decrements, so a limit of 60 shows 01分00秒, then 00分59秒
        // one second later, and after a minute starts showing overtime.
        @Override
        public void run() {
            if (photoWallPager != null) {
                photoWallPager.setTime(getCountDownTime().toString(), timeColor);
            }
            mTimeLimit -= 1;
            mHandler.postDelayed(mRunableCountTime, 1000);
        }
    };

    /**
     * Tears down the pager of a replaced interaction on the main thread. Unlike closePhotoPager,
     * it does not hand the camera back or send releaseComplete.
     */
    private void closeOldPager() {
        PhotoWallLog.snoClosePager(mContext, liveAndBackDebug, interactId, "closeOldPager", startCamare);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                startCamare = false;
                mHandler.removeCallbacks(mRunableCountTime);
                if (photoWallPager != null) {
                    // The pager is torn down and the field nulled only while its root view is
                    // attached; a detached pager stays referenced.
                    if (photoWallPager.getRootView().getParent() != null) {
                        mRootView.removeView(photoWallPager.getRootView());
                        photoWallPager.setPhotoPagerListener(null);
                        photoWallPager.release(true);
                        photoWallPager.onDestroy();
                        photoWallPager = null;
                    }
                }
                if (bllStateListener != null) {
                    bllStateListener.closePager();
                }

            }
        });
    }

    /**
     * Shows the end toast. If the pager's own check says it can close, it is released now;
     * otherwise startCamare is set again.
     */
    private void checkViewState() {
        if (photoWallPager != null) {
            showToast("老师已结束作答");
            if (photoWallPager.checkViewState()) {
                releaseBll();
            } else {
                // Still running, so a later close or submit result releases the pager.
                startCamare = true;
            }
        }
    }

    private String stopMethod = "";

    /**
     * Removes and destroys an attached pager and fires closePager. After one second it re-enables
     * RTC local video, or reports "rtcready" to the audit helper, then fires releaseComplete.
     */
    public void closePhotoPager(final String method) {
        PhotoWallLog.snoEndShow(mContext, liveAndBackDebug, interactId);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (photoWallPager != null) {
                    if (photoWallPager.getRootView().getParent() != null) {
                        mRootView.removeView(photoWallPager.getRootView());
                        photoWallPager.setPhotoPagerListener(null);
                        photoWallPager.release(true);
                        photoWallPager.onDestroy();
                        photoWallPager = null;
                    }
                }
                if (bllStateListener != null) {
                    bllStateListener.closePager();
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isRTCBusiness()) {
                            RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
                            if (rtcEngine != null) {
                                rtcEngine.enableLocalVideo(true);
                            }
                        } else if (isYWBusiness()) {
                            AuditHelper.getInstance().auditStatusChange(mContext, liveGetInfo, "rtcready");
                        }
                        if (bllStateListener != null) {
                            bllStateListener.releaseComplete();
                        }
                    }
                }, 1000);
            }
        });
    }


    /**
     * Sends elapsed seconds (totalTime - mTimeLimit) and 1 for playback, 0 for live, along with
     * the courseware, package and page ids saved by start().
     */
    protected void submitPhotoWallPic(String activeName, AbstractBusinessDataCallBack abstractBusinessDataCallBack) {
        getHttpManager().submitPhotoWallPicture(interactId, courseWareId, packageId, pageId, totalTime - mTimeLimit, activeName, isPlayBack ? 1 : 0, liveGetInfo, abstractBusinessDataCallBack);
    }

    public void onResume() {
        PhotoWallLog.snoAPPonResume(mContext, liveAndBackDebug, interactId, startCamare, CameraControl.getInstance().isStartCamera());
        if (photoWallPager != null) {
            photoWallPager.onResume();
        }
    }

    public void onPause() {
        PhotoWallLog.snoAPPonPause(mContext, liveAndBackDebug, interactId, startCamare, CameraControl.getInstance().isStartCamera());
        if (photoWallPager != null) {
            photoWallPager.onPause();
        }
    }

    /**
     * Created lazily from liveHttpManager, which must be set before the first upload or submit.
     */
    protected PhotoWallHttpManager getHttpManager() {
        if (httpManager == null) {
            httpManager = new PhotoWallHttpManager(liveHttpManager);
        }
        return httpManager;
    }


    private int getRigtMargin() {
        int rightMargin = LiveVideoPoint.getInstance().getRightMargin();
        if ((isHalfBodyLive() && "in-class".equals(liveGetInfo.getMode()))
                || isNewHalfBodyMode()) {
            rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;
            if (rightMargin <= 0) {
                rightMargin = 0;
            }
        }
        logger.d(TAG + " getRigtMargin rightMargin=" + rightMargin + ", isHalfBodyLive()=" + isHalfBodyLive());
        return rightMargin;
    }

    private int getLeftMargin() {
        return LiveVideoPoint.getInstance().x2;

    }

    private boolean isHalfBodyLive() {
        return liveGetInfo != null && liveGetInfo.isHalfBodyLive();
    }

    /**
     * True only for half-body lives whose last setModeState went from "in-training" to "in-class".
     */
    public boolean isNewHalfBodyMode() {
        return isHalfBodyLive() && "in-training".equals(oldMode)
                && "in-class".equals(newMode);
    }

    /**
     * Primary-school big live classes use BigLiveToast; all others use the common toast.
     */
    public void showToast(String msg) {
        if (isPrimary()) {
            BigLiveToast.showToast(msg, isPrimary());
        } else {
            XesToastUtils.showToast(msg);
        }
    }

    private boolean isPrimary() {
        if (liveGetInfo != null) {
            return liveGetInfo.isBigLivePrimarySchool();
        }
        return false;
    }

    public void setModeState(String oldMode, String newMode) {
        this.oldMode = oldMode;
        this.newMode = newMode;
    }

    /**
     * 获取作答倒计时
     */
    private SpannableString getCountDownTime() {
        SpannableString builderTime = null;
        long hour;//小时
        long min;//分钟
        long sec;//秒
        boolean isOvertime = false;//是否超过作答时间
        int mTime = mTimeLimit;
        if (mTimeLimit < 0) {
            isOvertime = true;
            mTime = Math.abs(mTimeLimit);
        }
        long minSum = mTime / 60;
        sec = mTime % 60;
        hour = minSum / 60;
        min = minSum % 60;
        String minStr = String.valueOf(min);
        String secStr = String.valueOf(sec);
        String hrStr = String.valueOf(hour);
        try {
            minStr = String.format("%02d", min);
            secStr = String.format("%02d", sec);
            hrStr = String.format("%02d", hour);
        } catch (Exception e) {

        }
        if (hour == 0) {
            builderTime = new SpannableString(minStr + "分" + secStr + "秒");
            if (isOvertime) {
                timeColor = 0xffff0000;
                builderTime.setSpan(new ForegroundColorSpan(0xffff0000), 0, builderTime.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } else {
            builderTime = new SpannableString(hrStr + "时" + minStr + "分" + secStr + "秒");
            if (isOvertime) {
                timeColor = 0xffff0000;
                builderTime.setSpan(new ForegroundColorSpan(0xffff0000), 0, builderTime.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return builderTime;
    }

    public void setBllStateListener(BllStateListener bllStateListener) {
        this.bllStateListener = bllStateListener;
    }


    /**
     * True for patterns 13 and 25; these classes use audit status changes instead of the RTC
     * camera calls.
     */
    private boolean isYWBusiness() {
        return liveGetInfo != null && (liveGetInfo.getPattern() == 13 || liveGetInfo.getPattern() == 25);
    }
}
