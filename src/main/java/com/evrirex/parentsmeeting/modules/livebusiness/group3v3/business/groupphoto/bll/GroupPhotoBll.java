/*
 * Runs the group photo interaction of a live class, from showing the photo screen to uploading and
 * publishing the picture. show() marks the feature as shown, stores the interaction id and sets
 * the RTC action type, then starts a permission check. The check's callback creates the pager,
 * attaches it to the view layer and requests class statistics, whose reply is parsed and handed to
 * the pager. takePhoto() gets a bitmap from the pager and writes it to a JPEG in the cache
 * directory on a background pool. It then uploads the file to cloud storage, and on upload success
 * publishes the returned URL to the server. The isShow flag and interactId are shared state that
 * the asynchronous callbacks read after show() returns, while hide() and onDestroy() detach and
 * destroy the pager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.bll;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity.ClassStatisticsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity.GetStatisticsParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity.PublishPhotoParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.http.GroupPhotoHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.log.GroupPhotoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.pager.BaseGroupPhotoPager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.pager.GroupPhoto1v6Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.pager.OnPhotoGet;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util.InteractivePermissionCheck;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements GroupPhotoAction on top of BusinessBaseBll, from which it gets mContext, mGetInfo,
 * mViewManager and mBaseApplication.
 */
public class GroupPhotoBll extends BusinessBaseBll implements GroupPhotoAction {
    public static final String TAG = "GroupPhoto";
    /**
     * Created lazily in the permission callback and set back to null by hide() and onDestroy(), so
     * every use checks it for null first.
     */
    private BaseGroupPhotoPager mPager;
    /**
     * 是否展示了Pager
     */
    private boolean isShow = false;
    /**
     * 文件Log
     */
    private LogToFile mLogtf;
    /**
     * Holds the last statistics reply; it is only stored here and pushed to the pager.
     */
    private ClassStatisticsEntity mClassStatisticsEntity;
    private GroupPhotoHttpManager mGroupPhotoHttpManager;

    /**
     * Set by show() and read later by the permission callback, the upload success path and the log
     * calls in hide() and takePhoto(). It keeps its value until the next accepted show().
     */
    private String interactId;

    /**
     * Stores liveViewAction as mViewManager and builds the HTTP manager from the request action
     * and the live info that the base class holds.
     */
    public GroupPhotoBll(Context context, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo, LiveHttpAction mLiveHttpAction) {
        super(context, liveViewAction, liveGetInfo);
        mLogtf = new LogToFile(context, TAG);
        mLogtf.d("DivideGroupBll create");
        this.mViewManager = liveViewAction;
        mGroupPhotoHttpManager = new GroupPhotoHttpManager(mLiveHttpAction, mGetInfo);
    }

    @Override
    public boolean isShow() {
        return isShow;
    }

    @Override
    public void show(final String interactionId) {
        // A repeated show() while already shown is ignored, so the stored interactId is not
        // overwritten by a second id.
        if (isShow) {
            return;
        }
        // Shows only in "in-class" mode; when mGetInfo is null the mode check is skipped and the
        // screen still shows.
        if (mGetInfo != null && !"in-class".equals(mGetInfo.getMode())) {
            return;
        }
        // The flag is set before the asynchronous permission check, so the callback can tell
        // whether hide() ran while the check was pending.
        isShow = true;
        this.interactId=interactionId;
        LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        if (liveAndBackDebug != null) {
            GroupPhotoLog.sno100_1(liveAndBackDebug, interactionId);
        }
        // hide() restores the always-turn-video type only when isShow was still true, which pairs
        // it with this call.
        RTCControler.setActionType("groupphoto");
        checkPermission();
    }

    private void checkPermission() {
        // Casts mContext to Activity, so this class must be built with an Activity context. The
        // callback runs whatever allOk is, so the pager is shown even without the permission.
        InteractivePermissionCheck.getStatus((Activity) mContext, new InteractivePermissionCheck.OnPermissionFinish() {
            @Override
            public void onFinish(boolean allOk) {
                mLogtf.d("permission check over allOk：" + allOk);
                // If hide() ran before the result came back, no pager is created or attached.
                if (!isShow) {
                    return;
                }
                if (mPager == null) {
                    mPager = createPager();
                }
                // Detaches the root view from any earlier parent first, because Android throws
                // IllegalStateException when addView gets a view that already has a parent.
                ViewGroup parent = (ViewGroup) mPager.getRootView().getParent();
                if (parent != null) {
                    parent.removeView(mPager.getRootView());
                }
                mPager.show();
                // The statistics reply reaches the pager only if mPager is still non-null when it
                // arrives.
                getStatistics(interactId);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mViewManager.addView(LiveVideoLevel.LEVEL_GROUP_PHOTO, mPager.getRootView(), layoutParams);
                LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
                if (liveAndBackDebug != null) {
                    GroupPhotoLog.sno100_2(liveAndBackDebug, interactId);
                }
            }
        }, 201);
    }

    /**
     * Does nothing for a null or empty path. On upload success the returned HTTP path is published
     * under the current interactId.
     */
    public void uploadStuVoiceToCloud(String takePhotoFilePath) {
        if(TextUtils.isEmpty(takePhotoFilePath)){
            return;
        }
        XesCloudUploadBusiness business = new XesCloudUploadBusiness(ContextManager.getContext());
        CloudUploadEntity entity = new CloudUploadEntity();
        entity.setFilePath(takePhotoFilePath);
        entity.setType(1);
        entity.setCloudPath(CloudDir.LIVE_GROUP_PHOTO);
        business.asyncUpload(entity, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult result, int progress) {

            }

            @Override
            public void onSuccess(XesCloudResult result) {
                // Any exception raised while publishing is caught and posted as a crash report, so
                // it does not reach the upload library's callback thread.
                try {
                    String httpPath = result.getHttpPath();
                    publishPhoto(interactId, httpPath);
                } catch (Exception e) {
                    LiveCrashReport.postCatchedException(new LiveException(GroupPhotoBll.TAG, e));
                }
            }

            @Override
            public void onError(XesCloudResult result) {
                // Upload errors are only logged; there is no retry, and the JPEG stays in the
                // cache directory.
                mLogtf.d("onError:code=" + result.getErrorCode() + ",msg=" + result.getErrorMsg());
            }
        });
    }

    @Override
    public void hide() {
        // Restores the RTC action type only when the screen was shown, so a hide() without a
        // show() leaves the type set elsewhere untouched.
        if (isShow) {
            RTCControler.setActionType(RTCControler.getInstance(mContext).getRtcAlwaysTurnVideoType());
        }
        isShow = false;
        // The pager is destroyed rather than hidden, so the next permission callback builds a
        // fresh one.
        if (mPager != null && mViewManager != null) {
            mViewManager.removeView(mPager.getRootView());
            mPager.onDestroy();
            mPager = null;
            LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
            if (liveAndBackDebug != null) {
                GroupPhotoLog.sno102_1(liveAndBackDebug, interactId);
            }
        }
    }

    @Override
    public void takePhoto() {
        // Without a pager there is nothing to capture, and the call is ignored.
        if (mPager != null) {
            mPager.takePhoto(new OnPhotoGet() {
                @Override
                public void onPhotoGet(final Bitmap bitmap) {
                    // Compressing, writing the file and inserting into the gallery all run on the
                    // light thread pool, off the thread that delivers the bitmap.
                    ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            mLogtf.d("takePhoto:bitmap=" + bitmap);
                            if (bitmap != null) {
                                File storagePhotoDir = new File(mContext.getCacheDir(), "livegroup");
                                if (!storagePhotoDir.exists()) {
                                    storagePhotoDir.mkdirs();
                                }
                                // The file name is the photo title followed by the date and time;
                                // the pattern's space is replaced with "_". For title "abc" that
                                // gives "abc" + eight date digits + "_" + six time digits +
                                // ".jpg".
                                SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMdd HHmmss");
                                String takePhotoTitle = BusinessDataUtil.getPhotoTitle(mGetInfo);
                                String photoFileName = String.format("%s%s.jpg", takePhotoTitle, mDateFormat.format(new Date()));
                                String fileName = photoFileName.replace(" ", "_");
                                File takePhotoFile = new File(storagePhotoDir, fileName);
                                // try-with-resources closes the stream. The upload starts only if
                                // opening the file and compressing throw nothing; a thrown
                                // exception is just printed.
                                try (FileOutputStream fos = new FileOutputStream(takePhotoFile)) {
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                    uploadStuVoiceToCloud(takePhotoFile.getPath());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The bitmap is recycled after compression, so the pager must not
                                // reuse it once it has passed it to OnPhotoGet.
                                bitmap.recycle();
                                LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
                                if (liveAndBackDebug != null) {
                                    GroupPhotoLog.sno101_1(liveAndBackDebug, interactId);
                                    GroupPhotoLog.sno100_3(liveAndBackDebug, interactId);
                                }
                                //刷新图库
                                String photoName = String.format("groupphoto_%s_%s_%s_%s.jpg", mGetInfo.getStuCouId(), mGetInfo.getId(),
                                        mGetInfo.getStuId(), System.currentTimeMillis() / 1000);
                                // Copies the file into the system gallery under the name
                                // groupphoto_<stuCouId>_<id>_<stuId>_<seconds>.jpg, where seconds
                                // is currentTimeMillis / 1000, so 1500 ms gives 1.
                                try {
                                    MediaStore.Images.Media.insertImage(mBaseApplication.getApplication().getContentResolver(), takePhotoFile.getAbsolutePath(), photoName, null);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                // Sends a media scanner broadcast after the gallery insert,
                                // whether or not that insert succeeded.
                                mBaseApplication.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.parse("file://")));
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Every pager created here is a GroupPhoto1v6Pager.
     */
    private BaseGroupPhotoPager createPager() {
        return new GroupPhoto1v6Pager(mContext, mGetInfo, mViewManager);
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPlayBack) {
        mLogtf.d("onModeChange oldMode=" + oldMode + ",mode=" + mode);
        if ("in-class".equals(mode)) {

        } else if ("in-training".equals(mode)) {

        }
    }

    /**
     * Removes and destroys the pager, but unlike hide() it leaves isShow and the RTC action type
     * unchanged.
     */
    @Override
    public void onDestroy() {
        if (mPager != null) {
            mViewManager.removeView(mPager.getRootView());
            mPager.onDestroy();
            mPager = null;
        }
    }

    @Override
    public void onPause() {
        // The pause is forwarded only while shown and only when a pager exists.
        if(isShow){
            if(mPager!=null){
                mPager.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        // Before resuming the pager, re-reads the camera and microphone permissions into the
        // user's own RTC status, so the status matches the permissions held on return.
        if(isShow){
            if(mGetInfo!=null&&mPager!=null){
                UserRTCStatus rtcStatus = mPager.getMyRtcStatus();
                if (rtcStatus != null) {
                    // 201: 摄像头权限, 202: 麦克风权限
                    boolean hasCamera = XesPermission.checkPermissionHave(mContext, 201);
                    rtcStatus.setHasMic(XesPermission.checkPermissionHave(mContext, 202));
                    rtcStatus.setHasCamera(hasCamera);
                }
            }
            if(mPager!=null){
                mPager.onResume();
            }
        }
    }

    /**
     * 看课数据统计
     */
    public void getStatistics(String interactionId) {
        // IDs that fail to parse become 0, and the request is always sent with playback set to 0.
        // getStudentLiveInfo() is dereferenced directly, so it must be non-null.
        GetStatisticsParams getStatisticsParams = new GetStatisticsParams();
        getStatisticsParams.setPlanId(XesConvertUtils.tryParseInt(mGetInfo.getId(), 0))
                .setBizId(mGetInfo.getBizId())
                .setClassId(XesConvertUtils.tryParseInt(mGetInfo.getStudentLiveInfo().getClassId(), 0))
                .setStuCouId(XesConvertUtils.tryParseLong(mGetInfo.getStuCouId(), 0))
                .setInteractionId(interactionId)
                .setIsPlayBack(0);
        // Only success is acted on; onPmError defers to the base class and onPmFailure ignores the
        // failure.
        mGroupPhotoHttpManager.getStatistics(getStatisticsParams, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                onGetStatisticsSuccess(responseEntity);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
            }
        });
    }

    /**
     * 保存照片
     */
    public void publishPhoto(String interactionId, String imgUrl) {
        // The server takes an array of photo addresses; this call always sends exactly one, the
        // uploaded URL.
        PublishPhotoParams publishPhotoParams = new PublishPhotoParams();
        String[] photoAddrs = new String[1];
        photoAddrs[0] = imgUrl;
        publishPhotoParams.setPlanId(XesConvertUtils.tryParseInt(mGetInfo.getId(), 0))
                .setBizId(mGetInfo.getBizId())
                .setInteractionId(interactionId)
                .setClassId(XesConvertUtils.tryParseInt(mGetInfo.getStudentLiveInfo().getClassId(), 0))
                .setStuCouId(XesConvertUtils.tryParseLong(mGetInfo.getStuCouId(), 0))
                .setPhotoAddr(photoAddrs);
        mGroupPhotoHttpManager.publishPhoto(publishPhotoParams, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                onPublishPhotoSuccess(responseEntity);
                // The toast appears only after the server publish succeeds, although the gallery
                // insert was already attempted on the background thread.
                XesToastUtils.showToast("照片已保存到相册");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
            }
        });
    }

    /**
     * Parses the JSON body into ClassStatisticsEntity. If the pager was destroyed meanwhile, the
     * result is kept only in mClassStatisticsEntity.
     */
    private void onGetStatisticsSuccess(ResponseEntity responseEntity) {
        if (mGetInfo != null && responseEntity!=null&&responseEntity.getJsonObject() != null) {
            mClassStatisticsEntity = JSON.parseObject(responseEntity.getJsonObject().toString(), ClassStatisticsEntity.class);
            if (mClassStatisticsEntity != null) {
                if (mPager != null) {
                    mPager.setData(mClassStatisticsEntity);
                }
            }
        }
    }

    private void onPublishPhotoSuccess(ResponseEntity responseEntity) {
        if (mGetInfo == null) {
            return;
        }
    }

}
