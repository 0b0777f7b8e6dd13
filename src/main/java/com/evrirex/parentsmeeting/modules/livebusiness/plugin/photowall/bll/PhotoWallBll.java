/*
 * Runs a photo-wall interaction in a live room. start() stores the interaction's parameters and
 * builds a pager through createPhotoView(). It adds the pager to the "live_video" region and
 * starts a once-per-second clock. The pager reports back through photoPagerListener. A camera
 * request passes a guarded permission check and then a delayed preview start. Uploads and submits
 * go through a lazily created PhotoWallHttpManager, and a successful or final submit releases
 * everything. The flags startCamare, camareStarting and isStartCamera keep repeated start, stop
 * and camera calls from running twice. Pager removal is posted to the main handler and reported to
 * an optional BllStateListener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.bll;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.deviceoccupy.DeviceOccupyBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.groupclass.GroupClassActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.livevideoscale.VideoScaleBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.config.PhotoWallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.http.PhotoWallHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.utlis.PhotoWallUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.view.PhotoWallPager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PhotoWallBll {
    /**
     * Uses the runtime class name, so each subclass logs under its own name.
     */
    private String TAG = this.getClass().getSimpleName();
    private Logger logger = LoggerFactory.getLogger(TAG);
    protected Context mContext;
    protected BaseLivePluginDriver baseLivePluginDriver;
    protected ILiveRoomProvider liveRoomProvider;
    protected String interactId;
    private LiveHttpManager liveHttpManager;
    private PhotoWallHttpManager httpManager;
    private String from;
    private int gold;
    /**
     * courseWareId, packageId and pageId are sent only by the base submit; the immediacy subclass
     * leaves them out.
     */
    private int courseWareId;
    private int packageId;
    private String pageId;

    /**
     * Both fields start at the time limit, but only mTimeLimit counts down once per tick, so
     * totalTime - mTimeLimit is the number of seconds elapsed.
     */
    protected int totalTime;
    protected int mTimeLimit;
    /**
     * Set when the delayed camera start first notifies GroupClassActionBridge;
     * releaseExpandGroup() sends the matching false and clears it.
     */
    private boolean isStartCamera;

    private String newMode = "";

    /**
     * True from start() until a releasing stop(), a finished submit, or closeOldPager() clears it. It makes a
     * repeated start() with the same id a no-op and a repeated stop() return early.
     */
    private boolean startCamare = false;
    private boolean userClose = false;
    private boolean denyAudioClose = false;
    /**
     * Blocks repeated checkPermisson() calls until checkRunnable has run or start()/stop() resets
     * it.
     */
    private boolean camareStarting = false;
    /**
     * Starts white and turns red once the clock goes negative; it is passed to the pager with each
     * time string.
     */
    private int timeColor = Color.WHITE;

    private int isPlayback = 0;                             // 是否是回放

    /**
     * Created by createPhotoView() and set to null on the main handler by closeOldPager() or
     * closePhotoPager().
     */
    protected PhotoWallPager photoWallPager;

    public PhotoWallBll(Context context, BaseLivePluginDriver controller, ILiveRoomProvider liveRoomProvider) {
        this.mContext = context;
        this.baseLivePluginDriver = controller;
        this.liveRoomProvider = liveRoomProvider;
        // Stays 0 (not playback) when the provider or its data storage is null; the value is sent
        // with each submit.
        if (liveRoomProvider != null && liveRoomProvider.getDataStorage() != null)
            this.isPlayback = liveRoomProvider.getDataStorage().isPlayback() ? 1 : 0;
    }

    /**
     * Must be called before the first getHttpManager(), because the HTTP manager is built once
     * with whatever value is stored here.
     */
    public void setLiveHttpManager(LiveHttpManager liveHttpManager) {
        this.liveHttpManager = liveHttpManager;
    }

    /**
     * Video scaling is disabled before any check, so even an ignored repeat call disables it.
     */
    public void start(String from, final String interviewId, int gold, int courseWareId, int packageId, String pageId, int interactionBoardTimeLimit, final String method) {
        VideoScaleBridge.videoScaleEnable(PhotoWallBll.this.getClass(), false);
        PhotoWallLog.snoReceiveStart(mContext, liveRoomProvider.getDLLogger(), interviewId, method, startCamare);
        if (startCamare) {
            if (!interviewId.equals(this.interactId)) {
                // Updating the id before the retry means that a later start() with the same new id
                // and the delayed retry cannot both build a pager: whichever runs second sees a
                // matching id and returns.
                this.interactId = interviewId;
                closeOldPager();
                // 旧界面关闭后再以新的互动重新开始
                LiveMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        start(from, interviewId, gold, courseWareId, packageId, pageId, interactionBoardTimeLimit, method);
                    }
                }, 1000);
            }
            return;
        }
        // Set before addView(), so any re-entrant start() counts as a repeat.
        startCamare = true;
        this.interactId = interviewId;
        this.from = from;
        this.gold = gold;
        this.courseWareId = courseWareId;
        this.packageId = packageId;
        this.pageId = pageId;
        totalTime = interactionBoardTimeLimit;
        // Example: a limit of 120 gives totalTime = mTimeLimit = 120; after 30 ticks mTimeLimit is
        // 90.
        mTimeLimit = interactionBoardTimeLimit;
        userClose = false;
        timeColor = Color.WHITE;
        // Cleared so a flag left over from the previous interaction cannot block the new pager's
        // camera request.
        camareStarting = false;
        addView();
    }

    /**
     * Stored for releaseBll(), which passes it on to closePhotoPager().
     */
    private String stopMethod = "";

    /**
     * Scaling is re-enabled and camareStarting is cleared even when no interaction is running. A
     * running interaction stopped with "onTopic" may stay open; any other method releases it at
     * once.
     */
    public void stop(String method) {
        VideoScaleBridge.videoScaleEnable(PhotoWallBll.this.getClass(), true);
        PhotoWallLog.snoReceiveOver(mContext, liveRoomProvider.getDLLogger(), interactId, method, userClose, startCamare);
        camareStarting = false;
        if (!startCamare) {
            return;
        }
        startCamare = false;
        stopMethod = method;
        // The isEmpty check keeps a null method from reaching equals().
        if (!TextUtils.isEmpty(method) && method.equals("onTopic")) {
            checkViewState();
        } else {
            releaseBll();
        }
    }

    /*
     * 释放界面
     * */
    private void releaseBll() {
        // The clock is stopped first so it no longer ticks against a pager that is being closed;
        // the group-class state and device occupancy are released after the close is posted.
        LiveMainHandler.removeCallbacks(mRunableCountTime);
        releaseExpandGroup();
        closePhotoPager(stopMethod);
        DeviceOccupyBridge.occupyChange(PhotoWallBll.this.getClass(), false, false);
    }

    /**
     * Clearing camareStarting after the check lets a later camera request pass checkPermisson()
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
     * Collects the permissions still missing for the two request codes. With none missing, the
     * camera starts at once. Otherwise each grant removes one entry, and the camera starts when
     * the list is empty. A denial only sets denyAudioClose and logs.
     */
    private void checkPermissionList() {
        final List unList = new ArrayList<>();
        unList.addAll(XesPermission.checkPermissionUnPerList(mContext, new LiveActivityPermissionCallback() {
            @Override
            public void onFinish() {
                logger.i("onFinish()");
            }

            @Override
            public void onDeny(String permission, int position) {
                logger.i("onDeny()");
                denyAudioClose = true;
            }

            @Override
            public void onGuarantee(String permission, int position) {
                logger.i("onGuarantee()");
                // Guarded so an extra grant cannot fail on an empty list. Example: with two
                // missing permissions, the first grant leaves 1 entry and the second leaves 0,
                // which starts the camera.
                if (unList.size() > 0) {
                    unList.remove(0);
                }
                if (unList.isEmpty()) {
                    logger.i("开启了拍照权限");
                    startCamera();
                }
            }
        }, 205, 201));
        if (unList.isEmpty()) {
            startCamera();
        }
    }

    /**
     * Marks the device as occupied, then waits 1500 ms before the preview. The pager is checked
     * again inside the runnable because it may have closed during the delay.
     */
    private void startCamera() {
        if (photoWallPager != null) {
            DeviceOccupyBridge.occupyChange(PhotoWallBll.this.getClass(), true, false);
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (photoWallPager == null) {
                        return;
                    }
                    // Notifies group class only once per interaction, pairing with the single
                    // false call in releaseExpandGroup().
                    if (!isStartCamera) {
                        GroupClassActionBridge.businessInteractive(PhotoWallBll.this.getClass(), true);
                        isStartCamera = true;
                    }
                    photoWallPager.initCameraPreview();
                }
            }, 1500);
        }
    }

    /**
     * Subclasses override this to choose the pager type; it must assign photoWallPager, because
     * addView() uses it straight after.
     */
    protected void createPhotoView() {
        photoWallPager = new PhotoWallPager(mContext, baseLivePluginDriver, liveRoomProvider);
    }

    /**
     * 显示topic界面
     */
    protected void addView() {
        // Wires the close and event listeners, then adds the pager at the view level configured
        // for "photo_wall_view".
        createPhotoView();
        photoWallPager.setPagerClose(new BaseLivePluginView.OnPagerViewClose() {
            @Override
            public void onClose(BaseLivePluginView oldPagerView) {
                // Set before stop() so that stop's log records a user close.
                userClose = true;
                stop("user close");
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("liveid", liveRoomProvider.getDataStorage().getPlanInfo().getId());
                    jsonObject.put("interactId", interactId);
                    // Stores the plan id and interaction id of the closed interaction as a JSON
                    // string; any failure is reported instead of thrown.
                    ShareDataManager.getInstance().put("sp_live_photowall", jsonObject + "", 1);
                } catch (Exception e) {
                    LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                }
            }
        });
        photoWallPager.setPhotoPagerListener(photoPagerListener);
        photoWallPager.setInteractId(interactId);
        LiveViewRegion liveViewRegion = new LiveViewRegion("live_video");
        String pagerPrename = baseLivePluginDriver.getPluginConfData().getViewLevel("photo_wall_view");
        liveRoomProvider.addView(baseLivePluginDriver, photoWallPager, pagerPrename, liveViewRegion);
        /**准备显示*/
        PhotoWallLog.snoShow(mContext, liveRoomProvider.getDLLogger(), interactId);
        // The first tick runs immediately; with a limit of 60 it shows "01分00秒".
        if (null != photoWallPager)
            LiveMainHandler.post(mRunableCountTime);
    }

    /**
     * Posted to the main handler. A pager that has no parent is neither released nor cleared here.
     * Listeners get closePager() rather than releaseComplete().
     */
    private void closeOldPager() {
        PhotoWallLog.snoClosePager(mContext, liveRoomProvider.getDLLogger(), interactId, "closeOldPager", startCamare);
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                startCamare = false;
                LiveMainHandler.removeCallbacks(mRunableCountTime);
                // 关闭题表界面
                if (photoWallPager != null && photoWallPager.getParent() != null) {
                    liveRoomProvider.removeView(photoWallPager);
                    photoWallPager.setPhotoPagerListener(null);
                    photoWallPager.release(true);
                    photoWallPager = null;
                }
                if (bllStateListener != null) {
                    bllStateListener.closePager();
                }
            }
        });
    }

    private void checkViewState() {
        if (photoWallPager != null) {
            PhotoWallUtils.showToast(liveRoomProvider, "老师已结束作答");
            // A true result releases the pager now; without a pager nothing happens, and
            // startCamare stays false.
            if (photoWallPager.checkViewState()) {
                releaseBll();
            } else {
                // Still running, so a later close or submit result releases the pager.
                startCamare = true;
            }
        }
    }

    /**
     * 关闭展示视图
     */
    public void closePhotoPager(String method) {
        /**隐藏关闭*/
        PhotoWallLog.snoEndShow(mContext, liveRoomProvider.getDLLogger(), interactId);
        // Unlike closeOldPager(), this releases the pager even when it is not attached. The
        // listener is detached first, so late pager callbacks no longer reach this object.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // 关闭题表界面
                if (photoWallPager != null) {
                    if (photoWallPager.getParent() != null) {
                        liveRoomProvider.removeView(photoWallPager);
                    }
                    photoWallPager.setPhotoPagerListener(null);
                    photoWallPager.release(true);
                    photoWallPager = null;
                }
                if (bllStateListener != null) {
                    bllStateListener.releaseComplete();
                }
            }
        });
    }

    /**
     * 检查权限
     */
    protected void checkPermisson() {
        // Example: on two quick requests, the first sets the flag and posts the check, and the
        // second returns here.
        if (camareStarting) {
            return;
        }
        camareStarting = true;
        LiveMainHandler.post(checkRunnable);
    }

    /**
     * 网络请求
     */
    protected void submitPhotoWallPic(String imgurl, AbstractBusinessDataCallBack callback, int isPlayBackOld) {
        // The URL comes from the module config key "submit". Elapsed time can exceed the limit:
        // with totalTime 120 and mTimeLimit -10, 130 is sent.
        String url = LivePluginConfigUtil.getStringValue(baseLivePluginDriver.getInitModuleJsonStr(), "submit");
        getHttpManager().submitPhotoWallPicture(url, interactId, courseWareId, packageId, pageId, totalTime - mTimeLimit, imgurl, isPlayBackOld, liveRoomProvider, callback);
    }

    /**
     * Created lazily on first use; after that, setLiveHttpManager() no longer affects the existing
     * manager.
     */
    protected PhotoWallHttpManager getHttpManager() {
        if (httpManager == null) {
            httpManager = new PhotoWallHttpManager(liveHttpManager);
        }
        return httpManager;
    }

    /**
     * Set on the pager in addView() and removed before release, so these callbacks only act while
     * the pager is live.
     */
    private PhotoWallPager.PhotoPagerListener photoPagerListener = new PhotoWallPager.PhotoPagerListener() {
        @Override
        public void onPageClose() {
            stop("onPageClose");
        }

        @Override
        public void onStartCamera() {
            checkPermisson();
        }

        @Override
        public void onUploadImg(String img, XesStsUploadListener listener) {
            getHttpManager().uploadPhotoImage(mContext, img, listener);
        }

        @Override
        public void onSubmitCallBack(String imgUrl, AbstractBusinessDataCallBack callback) {
            submitPhotoWallPic(imgUrl, callback, isPlayback);
        }

        @Override
        public void onSubmitResult(boolean success, boolean isEnd) {
            // A failed submit that is not the end leaves the pager open and the clock running.
            if (isEnd || success) {
                startCamare = false;
                releaseBll();
            }
        }

        @Override
        public void onGoBackStartView() {
            // Only ends the group-class interaction; the pager and the clock stay.
            releaseExpandGroup();
        }
    };

    public void onResume() {
        PhotoWallLog.snoAPPonResume(mContext, liveRoomProvider.getDLLogger(), interactId, startCamare);
        // Forwarded only while a pager exists; the log runs either way.
        if (photoWallPager != null) {
            photoWallPager.onResume();
        }
    }

    public void onPause() {
        PhotoWallLog.snoAPPonPause(mContext, liveRoomProvider.getDLLogger(), interactId, startCamare);
        if (photoWallPager != null) {
            photoWallPager.onPause();
        }
    }

    private boolean isPrimary() {
        return LiveBussUtil.isPrimary(liveRoomProvider.getDataStorage());
    }

    /**
     * Shows the value first, then decrements. Example: with a limit of 3 it shows 03, 02, 01, 00
     * seconds, then "00分01秒" in red once mTimeLimit is -1.
     */
    private Runnable mRunableCountTime = new Runnable() {
        @Override
        public void run() {
            if (photoWallPager != null) {
                photoWallPager.setTime(getCountDownTime().toString(), timeColor);
            }
            // mTimeLimit keeps falling below zero. Only removeCallbacks in releaseBll() or
            // closeOldPager() stops this loop.
            mTimeLimit--;
            LiveMainHandler.postDelayed(mRunableCountTime, 1000);
        }
    };

    public void setModeState(String mode) {
        newMode = mode;
    }

    private void releaseExpandGroup() {
        // Sends false only after a matching true, so repeated releases do not notify twice.
        if (isStartCamera) {
            GroupClassActionBridge.businessInteractive(PhotoWallBll.this.getClass(), false);
            isStartCamera = false;
        }
    }

    /**
     * 获取倒计时
     * 剩余时间小于0时以红色显示超出的时间
     */
    private SpannableString getCountDownTime() {
        StringBuilder stringBuilder = new StringBuilder();
        int interactionBoardTimeS = mTimeLimit;
        boolean isCountdown = false;
        if (interactionBoardTimeS < 0) {
            interactionBoardTimeS = Math.abs(interactionBoardTimeS);
            isCountdown = true;
        }
        long interactionBoardTimeM = interactionBoardTimeS / 60 % 60;
        long interactionBoardTimeH = interactionBoardTimeS / 60 / 60;
        String m = interactionBoardTimeM + "", s = interactionBoardTimeS % 60 + "", h = interactionBoardTimeH + "";
        // If formatting throws, the unpadded values from the line above are used.
        try {
            m = String.format("%02d", (interactionBoardTimeM));
            s = String.format("%02d", (interactionBoardTimeS % 60));
            h = String.format("%02d", (interactionBoardTimeH));
        } catch (Exception e) {
        }
        if (interactionBoardTimeH == 0) {
            stringBuilder.append(m).append("分").append(s).append("秒");
            SpannableString spanText = new SpannableString(stringBuilder.toString());
            if (isCountdown) {
                // Only start() resets timeColor to white, so it stays red for the rest of the
                // interaction.
                timeColor = Color.RED;
                spanText.setSpan(new ForegroundColorSpan(Color.RED), 0, spanText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return spanText;
        } else {
            stringBuilder.append(h).append("时").append(m).append("分").append(s).append("秒");
            SpannableString spanText = new SpannableString(stringBuilder.toString());
            if (isCountdown) {
                timeColor = Color.RED;
                spanText.setSpan(new ForegroundColorSpan(Color.RED), 0, spanText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return spanText;
        }
    }

    /**
     * Optional; each use checks it for null.
     */
    BllStateListener bllStateListener;

    public void setBllStateListener(BllStateListener bllStateListener) {
        this.bllStateListener = bllStateListener;
    }

    /**
     * closePager() follows closeOldPager() when an interaction is replaced; releaseComplete()
     * follows closePhotoPager().
     */
    public interface BllStateListener {
        void closePager();

        void releaseComplete();
    }
}
