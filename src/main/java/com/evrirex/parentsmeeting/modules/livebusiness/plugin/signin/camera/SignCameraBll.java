/*
 * Runs a timed selfie sign-in. It places a camera pager over the live room, checks the needed
 * permissions before the camera preview starts, and turns the pager's upload and submit requests
 * into HTTP posts. showSignIn starts the flow and arms a timeout. If the timeout fires first, the
 * missed sign-in is written to SharedPreferences, a toast is shown and the owner is asked to
 * close. The pager reports back through photoPagerListener, and onDestroy removes the pager, its
 * view and the pending timers. setLiveHttpManager and setInteractionId should be called before
 * showSignIn, because addView and the requests read them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.SignInBack;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.SignInEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.EntityClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import java.util.ArrayList;
import java.util.List;

public class SignCameraBll {
    private Context mContext;
    private EmptyRelePlugView emptyRelePlugView;
    private Handler mHandler;
    private LiveHttpManager liveHttpManager;
    private ILiveRoomProvider mLiveRoomProvider;
    private String TAG = "SignCameraBll";
    private Logger logger = LoggerFactory.getLogger(TAG);
    private String mInitModuleJsonStr;
    private BaseLivePluginDriver signPluginDriver;
    private SignCameraPager signCameraPager;
    private String interactionId;
    /**
     * Timeout task created by showSignIn. It is kept in a field so onDestroy can cancel it before
     * it fires.
     */
    private Runnable runnable;
    /**
     * Task that asks the owner to close. It is created once in recycleToast and reused on later
     * timeouts.
     */
    private Runnable runnable2;
    private SignCameraHttpManager httpManager;
    private SignInBack mSignInBack;
    /**
     * Used both as the SharedPreferences file name and as the single key written inside it.
     */
    private String fileName = "live_business_sigin_in";
    private EntityClassAction entityClassAction;
    /**
     * Opened lazily on the first timeout and reused after that.
     */
    private SharedPreferences sharedPreferences;
    private RelativeLayout mRootView;

    public SignCameraBll(Context context, BaseLivePluginDriver signPluginDriver, ILiveRoomProvider iLiveRoomProvider, String mInitModuleJsonStr, EntityClassAction entityClassAction) {
        // Every delayed task in this class is posted to this handler, and onDestroy cancels them
        // through it.
        mHandler = LiveMainHandler.createMainHandler();
        this.mContext = context;
        this.mInitModuleJsonStr = mInitModuleJsonStr;
        this.signPluginDriver = signPluginDriver;
        this.mLiveRoomProvider = iLiveRoomProvider;
        this.entityClassAction = entityClassAction;
    }


    public void setLiveHttpManager(LiveHttpManager httpManager) {
        this.liveHttpManager = httpManager;
    }


    public void setInteractionId(String id) {
        this.interactionId = id;
    }

    public void setSignInBack(SignInBack signInBack) {
        mSignInBack = signInBack;
    }

    /**
     * delayTime is in seconds: 30 becomes a 30000 ms delay. The view is added first so the pager
     * exists before the timeout task uses it. The log records whether permission 201 was already
     * held before sign-in, as "Y" or "N".
     */
    public void showSignIn(long delayTime) {
        addView();
        if (XesPermission.checkPermissionHave(mContext, 201)) {
            liveLogShow("199","1","v_permission_before_signin","Y");
        } else {
            liveLogShow("199","1","v_permission_before_signin","N");
        }
        liveLogShow("199","1","selfie_checkin_show","Y");
        // Runs only if the sign-in was not finished first. It hides the head image and the sign-in
        // view, then treats the sign-in as missed.
        runnable = new Runnable() {
            @Override
            public void run() {
                if (entityClassAction != null){
                    entityClassAction.hideIvHead();
                }
                signCameraPager.hideSignInView();
                changeToastTypeAndShow();
            }
        };
        mHandler.postDelayed(runnable, delayTime * 1000);

    }

    /**
     * Stores the plan id joined to the user id as text. For example, plan "123" and user "45" give
     * "12345". Because the key is fixed, each write replaces the previous one. apply saves the
     * value asynchronously. If storage, plan info or user info is null, the write is skipped, but
     * the toast and the close still happen.
     */
    protected void changeToastTypeAndShow() {
        if (sharedPreferences == null) {
            sharedPreferences = mContext.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE);
        }
        if (mLiveRoomProvider != null && mLiveRoomProvider.getDataStorage() != null
                && mLiveRoomProvider.getDataStorage().getPlanInfo() != null && mLiveRoomProvider.getDataStorage().getUserInfo() != null){
            SharedPreferences.Editor  editor = sharedPreferences.edit();
            editor.putString(fileName,mLiveRoomProvider.getDataStorage().getPlanInfo().getId() + mLiveRoomProvider.getDataStorage().getUserInfo().getId());
            editor.apply();
        }
        BigLiveToast.showToast("错过签到啦~", true);
        recycleToast();
    }

    /**
     * The close callback is posted with zero delay, so it runs on a later pass of the main loop.
     * The pager is destroyed right away, before that callback runs.
     */
    private void recycleToast() {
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
        mHandler.postDelayed(runnable2, 0);
        signCameraPager.onDestroy();
    }

    /**
     * A new pager is built on each call and wrapped in a container that fills the "all" region,
     * registered under the tag "sign_camera_view". The listener is passed both through the
     * constructor and through the setter.
     */
    private void addView() {
        signCameraPager = new SignCameraPager(mContext, mLiveRoomProvider, entityClassAction, photoPagerListener);
        signCameraPager.setInteractionId(interactionId);
        signCameraPager.setPhotoPagerListener(photoPagerListener);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        emptyRelePlugView = new EmptyRelePlugView(mContext);
        emptyRelePlugView.addView(signCameraPager.getView(), layoutParams);
        mLiveRoomProvider.addView(signPluginDriver, emptyRelePlugView, "sign_camera_view", new LiveViewRegion("all"));
    }

    /**
     * Posts the uploaded photo's HTTP path, with the biz id and plan id, to the URL stored under
     * "saveAvatar" in the module config JSON. The outcome is only logged and is not reported to
     * the pager. Nothing is sent when liveHttpManager is null. A non-numeric plan id makes
     * parseInt throw.
     */
    private void uploadImgUrlToServer(XesCloudResult result) {
        if (liveHttpManager != null) {
            String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "saveAvatar");
            SaveUrlEntity saveUrlEntity = new SaveUrlEntity();
            saveUrlEntity.setBizId(mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
            saveUrlEntity.setPlanId(Integer.parseInt(mLiveRoomProvider.getDataStorage().getPlanInfo().getId()));
            saveUrlEntity.setAvatarUrl(result.getHttpPath());
            liveHttpManager.sendJsonPost(url, saveUrlEntity, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    XesLog.e("成功上传");
                }

                @Override
                public void onFailure(String url, Exception exception, String errorMsg) {
                    super.onFailure(url, exception, errorMsg);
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
     * The plan id comes from the caller, while the student and biz ids come from the room's data
     * storage. The endpoint is read from "signExecuteURL". If liveHttpManager is null, no request
     * is made and httpCallBack is never called.
     */
    private void signIn(String planId, AbstractHttpCallBack httpCallBack) {
        if (liveHttpManager != null) {
            SignInEntity signInEntity = new SignInEntity();
            signInEntity.setPlanId(Integer.parseInt(planId));
            signInEntity.setStuId(Integer.parseInt(mLiveRoomProvider.getDataStorage().getUserInfo().getId()));
            signInEntity.setBizId(mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
            String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "signExecuteURL");
            // Server errors and network failures both reach the no-argument onDataFail.
            liveHttpManager.sendJsonPost(url, signInEntity, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    httpCallBack.onDataSuccess(responseEntity);
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    httpCallBack.onDataFail();
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    httpCallBack.onDataFail();
                }
            });
        }
    }

    /**
     * This field is initialized before the constructor body runs, so addView can always pass it to
     * the pager.
     */
    private SignCameraPager.PhotoPagerListener photoPagerListener = new SignCameraPager.PhotoPagerListener() {
        @Override
        public void onPageClose() {
            // Before closing, the audit state is switched back to "rtcready", and the owner is
            // told both to close and to sit the student down.
            auditStatusChange(false);
            if (mSignInBack != null) {
                mSignInBack.CloseSignInBll();
                mSignInBack.signSitDown();
            }
            onDestroy();
        }

        @Override
        public void onStartCamera() {
            // The flag drops repeated start requests until checkRunnable has run. The zero-delay
            // post moves the permission check to a later main-loop pass.
            if (cameraStarting) {
                return;
            }
            cameraStarting = true;
            mHandler.postDelayed(checkRunnable, 0);
        }

        @Override
        public void onUploadImg(String sts, XesStsUploadListener listener) {
            // After onDestroy has cleared the context, upload requests are ignored.
            if (mContext != null) {
                getHttpManager().uploadPhotoImage(mContext, sts, listener);
            }

        }

        @Override
        public void onSubmitCallBack(String planId, AbstractHttpCallBack httpCallBack) {
            signIn(planId, httpCallBack);
        }

        @Override
        public void onSubmitResult(XesCloudResult result) {
            uploadImgUrlToServer(result);
        }

        @Override
        public void showIvHead() {
            if (entityClassAction != null) {
                entityClassAction.showCameraHead();
            }
        }

    };
    /**
     * Set by onStartCamera and cleared only at the end of checkRunnable.
     */
    boolean cameraStarting;
    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            checkPermissionList();
            cameraStarting = false;
        }
    };

    /**
     * Requests permission codes 205 and 201, and fills unList with the ones not yet held. The
     * preview starts either right away when nothing is missing, or from onGuarantee once every
     * missing entry is granted. Each grant removes one entry, whichever permission it was. For
     * example, two missing permissions give size 2, the first grant leaves 1, and the second
     * leaves 0, which starts the preview. A denial only shows a toast and logs "N", so the preview
     * does not start.
     */
    private void checkPermissionList() {
        List<String> unList = new ArrayList<>();
        if (mContext == null) {
            // Returns early once onDestroy has cleared the context.
            return;
        }
        unList.addAll(XesPermission.checkPermissionUnPerListString(mContext, new LiveActivityPermissionCallback(){

            @Override
            public void onFinish() {
                logger.i( "onFinish()");
            }

            @Override
            public void onDeny(String permission, int position) {
                logger.i( "onDeny()");
                BigLiveToast.showToast("不开启相机权限则无法参与互动");
                liveLogShow("199","1","v_permission_after_signin","N");
            }

            @Override
            public void onGuarantee(String permission, int position) {
                if (unList.size() > 0) {
                    unList.remove(0);
                }
                liveLogShow("199","1","v_permission_after_signin","Y");
                if (unList.isEmpty()) {
                    logger.i( "开启了拍照权限");
                    if (signCameraPager != null){
                        auditStatusChange(true);
                        signCameraPager.startPreview();
                        signCameraPager.removeGuideLottie();
                    }
                }
            }
        }, 205, 201));
        if (unList.isEmpty()) {
            if (signCameraPager != null) {
                auditStatusChange(true);
                signCameraPager.startPreview();
                signCameraPager.removeGuideLottie();
            }
        }
    }

    private SignCameraHttpManager getHttpManager() {
        // Created on first use with whatever liveHttpManager holds at that moment. Later calls to
        // setLiveHttpManager do not reach the cached instance.
        if (httpManager == null) {
            httpManager = new SignCameraHttpManager(liveHttpManager);
        }
        return httpManager;
    }

    /**
     * View removal is posted to the handler, so it runs after the current task. Clearing the
     * context turns later upload requests and permission checks into no-ops. Removing the timeout
     * and close tasks stops a pending timeout from showing the missed toast after teardown.
     */
    public void onDestroy() {
        if (signCameraPager != null) {
            signCameraPager.onDestroy();
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLiveRoomProvider.removeView(emptyRelePlugView);
            }
        });
        mContext = null;
        mHandler.removeCallbacks(runnable);
        mHandler.removeCallbacks(runnable2);
    }
    /**
     * Sends a stable log event tagged with the current interaction id, under the sign-in business
     * type.
     */
    private void liveLogShow(String sno,String stable, String eventName, String ex) {
        StableLogHashMap logHashMap = new StableLogHashMap(eventName);
        logHashMap.addSno(sno).addStable(stable);
        logHashMap.addInteractionId(interactionId);
        logHashMap.addEx(ex);
        mLiveRoomProvider.getDLLogger().log2SnoPv(BusinessLogConfig.LIVE_BUSNESS_SIGN_IN, logHashMap.getData());
    }
    /**
     * true maps to "camerataken" and is used when the preview starts. false maps to "rtcready" and
     * is used when the page closes. The first argument passed is always false.
     */
    private void auditStatusChange(boolean allPer) {
        AuditHelper.getInstance(mLiveRoomProvider.getDataStorage()).auditStatusChange(false, allPer ? "camerataken" : "rtcready");
    }
  }
