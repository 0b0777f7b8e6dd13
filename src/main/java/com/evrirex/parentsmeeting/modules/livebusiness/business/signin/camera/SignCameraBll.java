/*
 * Runs the selfie sign-in flow during a live class: it shows a full-screen camera pager, and if
 * the student does not finish in time it shows a missed-sign-in toast and closes. The pager
 * reports back through photoPagerListener. Starting the camera checks permissions before the
 * preview. A captured photo goes to cloud storage through SignCameraHttpManager. Submitting posts
 * the sign-in request, and the uploaded image path is saved as the avatar. All delayed work runs
 * on the shared main handler, so onDestroy must remove the pending timeout and close tasks. The
 * setters must be called before showSignIn, because addView and the timeout path read those
 * fields.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.SaveUrlEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.SignInBack;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.SignInEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass.EntityClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.List;

public class SignCameraBll {

    private String TAG = "SignCameraBll";
    private Logger logger = LoggerFactory.getLogger(TAG);
    private RelativeLayout mRootView;
    private LiveViewAction liveViewAction;
    private LiveAndBackDebug liveAndBackDebug;

    private SignCameraPager signCameraPager;
    private LiveGetInfo liveGetInfo;

    private SignCameraHttpManager httpManager;
    private LiveHttpManager liveHttpManager;
    private String interactionId;
    private Context mContext;
    private SignInBack mSignInBack;

    private Handler mHandler = LiveMainHandler.getMainHandler();
    private String fileName = "live_business_sigin_in";
    private SharedPreferences sharedPreferences;
    /**
     * Set while a permission check is queued, so repeated start-camera events queue only one check
     * until checkRunnable clears it.
     */
    boolean cameraStarting;

    public SignCameraBll(Context mContext) {
        this.mContext = mContext;
    }

    public void setBottomContent(RelativeLayout mRootView) {
        this.mRootView = mRootView;
    }

    public void setLiveGetInfo(LiveGetInfo liveGetInfo) {
        this.liveGetInfo = liveGetInfo;
    }

    public void setLiveViewAction(LiveViewAction liveViewAction) {
        this.liveViewAction = liveViewAction;
    }

    public void setLiveAndBackDebug(LiveAndBackDebug liveAndBackDebug) {
        this.liveAndBackDebug = liveAndBackDebug;
    }

    public void setLiveHttpManager(LiveHttpManager liveHttpManager) {
        this.liveHttpManager = liveHttpManager;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setSignInBack(SignInBack signInBack) {
        this.mSignInBack = signInBack;
    }

    private Runnable runnable;
    /**
     * 显示签到页面，超时后提示错过签到
     *
     * @param time 超时时间（秒）
     */
    public void showSignIn(long time) {
        // A new pager is built on every call, which needs the root view, live info and view action
        // to be set already.
        addView();
        // Records whether the permission under code 201 was already held before the page appeared.
        if (XesPermission.checkPermissionHave(mContext, 201)) {
            liveLogShow("199", "1", "v_permission_before_signin", "Y");
        } else {
            liveLogShow("199", "1", "v_permission_before_signin", "N");
        }
        liveLogShow("199", "1", "selfie_checkin_show", "Y");
        // Timeout path: hide the head image if an EntityClassAction is registered, hide the
        // sign-in view, then toast and tear down.
        runnable = new Runnable() {
            @Override
            public void run() {
                EntityClassAction signInBll = ProxUtil.getProxUtil().get
                        (mContext, EntityClassAction.class);
                if (signInBll != null) {
                    signInBll.hideIvHead();
                }
                signCameraPager.hideSignInView();
                changeToastTypeAndShow();
            }
        };
        // The time is in seconds, so a time of 30 posts the timeout 30000 ms later; onDestroy
        // cancels it.
        mHandler.postDelayed(runnable, time * 1000);
    }

    /**
     * 错过签到提示
     */
    protected void changeToastTypeAndShow() {
        // onDestroy nulls mContext, so a timeout that still fires after teardown does nothing.
        if (mContext == null) { return; }
        if (sharedPreferences == null) {
            sharedPreferences = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Marks this live session as missed under a key equal to the file name, with a value built
        // from the live id and the student id.
        editor.putString(fileName, liveGetInfo.getId() + liveGetInfo.getStuId());
        editor.apply();
        BigLiveToast.showToast("错过签到啦~", true);
        recycleToast();
    }

    private Runnable runnable2;
    /**
     * 关闭签到并销毁页面
     */
    private void recycleToast() {
        // The close task is created once and reused, so onDestroy can remove it by reference.
        if (runnable2 == null) {
            runnable2 = new Runnable() {
                @Override
                public void run() {
                    if (mSignInBack != null) {
                        mSignInBack.CloseSignInBll();
                    }
                }
            };
        }
        // Posting with zero delay runs CloseSignInBll on a later main-loop turn, after the pager
        // below has already been destroyed.
        mHandler.postDelayed(runnable2, 0);
        signCameraPager.onDestroy();
    }


    private void addView() {
        signCameraPager = new SignCameraPager(mContext, mRootView, liveGetInfo, liveViewAction);
        signCameraPager.setInteractionId(interactionId);
        signCameraPager.setLiveAndBackDebug(liveAndBackDebug);
        // The close listener is empty; closing is handled through onPageClose of the photo
        // listener instead.
        signCameraPager.setOnPagerClose(new LiveBasePager.OnPagerClose() {
            @Override
            public void onClose(LiveBasePager liveBasePager) {

            }
        });
        signCameraPager.setPhotoPagerListener(photoPagerListener);
        RelativeLayout.LayoutParams layoutParams;
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Covers the parent at the sign-in layer with a pager that fills the whole view.
        liveViewAction.addView(LiveVideoLevel.LEVEL_SIGN, signCameraPager.getRootView(), layoutParams);
    }


    private SignCameraPager.PhotoPagerListener photoPagerListener = new SignCameraPager.PhotoPagerListener() {
        @Override
        public void onPageClose() {
            // Reports the audit state with the "rtcready" tag, then closes and sits the student
            // down, then tears this object down.
            auditStatusChange(false);
            if (mSignInBack != null) {
                mSignInBack.CloseSignInBll();
                mSignInBack.signSitDown();
            }
            onDestroy();
        }

        @Override
        public void onStartCamera() {
            if (cameraStarting) {
                return;
            }
            cameraStarting = true;
            // Posted with zero delay, so the permission check runs on a later main-loop turn
            // rather than inside the pager's callback.
            mHandler.postDelayed(checkRunnable, 0);
        }

        @Override
        public void onUploadImg(String photoPath, XesStsUploadListener xesStsUploadListener) {
            // The upload goes through the lazily built manager, and the result comes back only
            // through the given listener.
            getHttpManager().uploadPhotoImage(SignCameraBll.this.mContext, photoPath, xesStsUploadListener);
        }

        @Override
        public void onSubmitCallBack(String planId, AbstractHttpCallBack abstractHttpCallBack) {
            signIn(planId, abstractHttpCallBack);
        }

        @Override
        public void onSubmitResult(XesCloudResult xesCloudResult) {
            uploadImgUrlToServer(xesCloudResult);
        }
    };

    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            checkPermissionList();
            // Cleared after the check returns, even when the check exits early because the context
            // is gone.
            cameraStarting = false;
        }
    };

    /**
     * 上传头像到服务器保存
     */
    private void uploadImgUrlToServer(XesCloudResult xesCloudResult) {
        if (liveHttpManager != null) {
            // The save URL is looked up by the "saveAvatar" key, and the avatar path is the HTTP
            // path from the cloud upload result.
            String url = liveGetInfo.getProperties(1, "saveAvatar");
            SaveUrlEntity saveUrlEntity = new SaveUrlEntity();
            saveUrlEntity.setBizId(liveGetInfo.getBizId());
            saveUrlEntity.setPlanId(Integer.valueOf(liveGetInfo.getId()));
            saveUrlEntity.setAvatarUrl(xesCloudResult.getHttpPath());
            // The result is only logged, so a failed avatar save does not affect the sign-in flow.
            liveHttpManager.sendJsonPost(url, saveUrlEntity, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    XesLog.e("成功上传");
                }

                @Override
                public void onFailure(String error, Exception exception, String type) {
                    super.onFailure(error, exception, type);
                    XesLog.e("失败上传");
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    XesLog.e("失败上传");
                }
            });
        }
    }

    /**
     * With no LiveHttpManager set, the callback is never called. Server errors reach only the
     * no-argument onDataFail, and onPmFailure reports to it the same way.
     */
    private void signIn(String planId, AbstractHttpCallBack abstractHttpCallBack) {
        if (liveHttpManager != null) {
            SignInEntity signInEntity = new SignInEntity();
            // A non-numeric planId throws NumberFormatException here, before any request is sent.
            signInEntity.setPlanId(Integer.valueOf(planId));
            signInEntity.setStuId(Integer.valueOf(LiveAppUserInfo.getInstance().getStuId()));
            signInEntity.setBizId(liveGetInfo.getBizId());
            signInEntity.setStuCouId(liveGetInfo.getStuCouId());
            String url = liveGetInfo.getProperties(1, BusinessHttpConfig.SIGN_IN_URL_KEY);
            liveHttpManager.sendJsonPost(url, signInEntity, new HttpCallBack() {

                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    abstractHttpCallBack.onDataSuccess(responseEntity);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    abstractHttpCallBack.onDataFail();
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    abstractHttpCallBack.onDataFail();
                }
            });
        }
    }

    /**
     * 检查相机权限
     */
    private void checkPermissionList() {
        // Holds the permissions still missing; each grant removes one entry, so with both missing
        // the preview starts only after the second grant.
        final List unList = new ArrayList<>();
        if (mContext == null) { return; }
        unList.addAll(XesPermission.checkPermissionUnPerList(mContext, new LiveActivityPermissionCallback() {
            @Override
            public void onFinish() {
                logger.i("onFinish()");
            }

            @Override
            public void onDeny(String permission, int position) {
                logger.i("onDeny()");
                // On a denial the preview is not started, and the student stays on the page with a
                // toast.
                BigLiveToast.showToast("不开启相机权限则无法参与互动");
                liveLogShow("199", "1", "v_permission_after_signin", "N");
            }

            @Override
            public void onGuarantee(String permission, int position) {
                // The size check keeps a grant that arrives for an already-empty list from
                // throwing.
                if (unList.size() > 0) {
                    unList.remove(0);
                }
                liveLogShow("199", "1", "v_permission_after_signin", "Y");
                if (unList.isEmpty()) {
                    logger.i("开启了拍照权限");
                    if (signCameraPager != null) {
                        auditStatusChange(true);
                        signCameraPager.startPreview();
                        signCameraPager.removeGuideLottie();
                    }
                }
            }
        }, 205, 201));
        // If nothing was missing, no grant callback is needed, so the preview starts right away.
        if (unList.isEmpty()) {
            if (signCameraPager != null) {
                auditStatusChange(true);
                signCameraPager.startPreview();
                signCameraPager.removeGuideLottie();
            }
        }
    }

    /**
     * 获取网络解析类
     */
    private SignCameraHttpManager getHttpManager() {
        // The first call captures the current liveHttpManager, and a later setLiveHttpManager does
        // not reach an already-built manager.
        if (httpManager == null) {
            httpManager = new SignCameraHttpManager(liveHttpManager);
        }
        return httpManager;
    }

    public void onDestroy() {
        if (signCameraPager != null) {
            // The pager is destroyed at once, but its view is removed on a later main-loop turn;
            // the null check runs when that task executes.
            signCameraPager.onDestroy();
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (liveViewAction != null && signCameraPager != null) {
                    liveViewAction.removeView(signCameraPager.getRootView());
                }
            }
        });
        // Clearing the context makes the timeout toast and the permission check return early if
        // either still runs.
        mContext = null;
        mHandler.removeCallbacks(runnable);
        mHandler.removeCallbacks(runnable2);
    }

    private void liveLogShow(String sno, String stable, String logType, String ex) {
        // Logging is skipped when no debug reporter is set; otherwise the event carries the serial
        // number, stable flag, interaction id and extra value under the sign-in log key.
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap(logType);
            logHashMap.addSno(sno).addStable(stable);
            logHashMap.addInteractionId(interactionId);
            logHashMap.addEx(ex);
            liveAndBackDebug.umsAgentDebugPv(BusinessLogConfig.LIVE_BUSNESS_SIGN_IN, logHashMap.getData());
        }
    }
    
    /**
     * 用户授权
     *
     * @param camera 是否摄像头授权
     */
    private void auditStatusChange(boolean camera) {
        String netEx;
        // true sends "camerataken", after the camera preview starts; false sends "rtcready", when
        // the page closes.
        if (camera) {
            netEx = "camerataken";
        } else {
            netEx = "rtcready";
        }
        AuditHelper.getInstance().auditStatusChange(mContext, false, liveGetInfo, netEx);
    }
}
