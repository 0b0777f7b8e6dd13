/*
 * Handles a poster activity in a multi-person video class. On notices from the main side, it grabs
 * one frame from the local camera stream and saves it as a PNG in the cache. It can also upload
 * that frame to cloud storage and report the outcome back through sendNoticeToMain. A topic
 * message can start a server check of the student's photo authorization, which shows a confirm
 * dialog; the answer is posted to the server and then relayed to the main side. Another notice, or
 * an H5 event, fetches poster data and shows the poster pager on the main thread, using the saved
 * frame as the avatar. Capture and poster share the same avatar directory and file name, so the
 * poster reads whatever frame was last written there.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.midatec.omni.RTCEngine;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.MajorTeacherLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver.MultiVideoCallAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.PosterEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.VideoManyPeoplePosterPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.VideoManyPeopleStatisticsLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.CommonLoadingView;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.studyreport.business.PlayerView;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responds to three notice statuses, the subscribed topic, one H5 event type and one message from
 * sibling handlers; all state below belongs to a single handler instance.
 */
public class PosterEventHandler extends BaseEventHandler {

    /**
     * Makes sure only the first frame delivered after takePhoto is saved; takePhoto resets it to
     * false at the start of each capture.
     */
    private AtomicBoolean mHasTokenPhoto = new AtomicBoolean(false);
    private VideoManyPeoplePosterPager mPosterPager;
    /**
     * Interaction id from the latest topic message; it stays null until handleTopic runs and is
     * then attached to the authorization logs, the poster logs and the poster pager.
     */
    private String mInteractId;

    //数据上传
    private XesCloudUploadBusiness mUploadBusiness;
    /**
     * Source of the camera, permission and resume flags that takePhoto checks before capturing.
     */
    private final VideoManyPeopleStateController mStateController;

    //权限弹窗
    private ConfirmAlertDialog mRequestPermissionDialog;
    /**
     * These request URLs come from the live properties under the same group: postPermission
     * receives the dialog answer, queryPermission returns authState and the license text, and
     * posterInfo returns the poster data.
     */
    private final String postPermission;
    private final String queryPermission;
    private final String posterInfo;

    /**
     * Overlay shown while the poster request runs; generatePoster adds it, and the success, error
     * and failure callbacks each remove it.
     */
    private final CommonLoadingView mLoadingView;

    public PosterEventHandler(Context context, LiveBaseBll liveBll,
                              MultiVideoCallAction manyPeopleDriver, LiveGetInfo getInfo, LogToFile logToFile) {
        super(context, liveBll, manyPeopleDriver, getInfo, logToFile);
        // Looked up once from the context; takePhoto calls it without a null check, so the
        // controller must be provided before this handler is built.
        mStateController = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
        postPermission = getInfo.getProperties(1017, "posterAuthorize");
        queryPermission = getInfo.getProperties(1017, "authorized");
        posterInfo  = getInfo.getProperties(1017, "posterStudentInfo");
        mLoadingView = new CommonLoadingView(mContext);
    }

    @Override
    public int[] getNoticeStatus() {
        // Only these statuses are routed to handleNotice.
        return new int[]{22, 23, 48};
    }

    @Override
    public void handleNotice(int status, JSONObject info) {
        // Statuses 22 and 48 both capture a single frame, but only 48 uploads it and reports a
        // URL; status 23 shows the poster with fromFinish false.
        if (status == 22) {
            //拍照
            takePhoto(false);
        } else if (status == 48) {
            //拍照上传
            takePhoto(true);
        } else if (status == 23) {
            // Posted to the main thread because generatePoster adds and removes views.
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    generatePoster(false);
                }
            });

        }
    }

    @Override
    public boolean subscribeTopic() {
        return true;
    }

    @Override
    public void handleTopic(JSONObject info) {
        // optInt returns 0 when the key is missing, so a message without this field never starts
        // the check; the interaction id is stored either way, before any dialog can use it.
        int postPerm = info.optInt("get_picture_permission");
        mInteractId = info.optString("auth_interaction");
        if (postPerm == 1) {
            requestPermissionIfNeed();
        }
    }

    @Override
    public void onEventFromOtherHandler(AbsEventHandler otherHandler, Message msg) {
        // A what of 1 from another handler collapses the poster if it has been created; otherwise
        // nothing happens.
        if (msg.what == 1) {
            if (mPosterPager != null) {
                mPosterPager.collapsePage();
            }
        }
    }

    @Override
    public void onEventFromH5(int eventType, JSONObject info) {
        // H5 event 4 shows the poster with fromFinish true, which passes false as the second
        // argument to showPoster.
        if (eventType == 4) {
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    generatePoster(true);
                }
            });

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void takePhoto(boolean isPost2Server) {
        //hasTokenPhoto基于原子的bool属性 (Atomic*参数类型) 默认false
        mHasTokenPhoto.set(false);
        boolean cameraOpen = mStateController.getMyCameraState();
        boolean hasPermission = mStateController.getMyPermission();
        boolean resume = mStateController.isResumed();
        MajorTeacherLog.log("开始拍照，cameraOpen = " + cameraOpen + " , hasPermission = " + hasPermission + " , resumed = " + resume);

        // If any of the three flags is false, state 2 is reported with no URL; this happens for
        // status 22 as well, even though that status never uploads.
        if (!cameraOpen || !hasPermission || !resume) {
            sendUploadResult(2, null);
            return;
        }
        // If the player or its engine is missing, the method returns without reporting any result.
        RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(mContext, RtcPlayer.class);
        if (rtcPlayer == null) {
            return;
        }
        RTCEngine rtcEngine = rtcPlayer.getRTCEngine();
        if (rtcEngine == null) {
            return;
        }
        // The listener is installed on the engine and is called for each captured frame until it
        // removes itself below.
        rtcEngine.setMediaVideoProcessListener(new RTCEngine.IRTCMediaVideoProcess() {
            @Override
            public void didCapturedVideoData(RTCEngine.RTCVideoData videoData) {
                // Frames that arrive before the listener is removed are dropped here once the
                // first frame has set the flag.
                if (mHasTokenPhoto.get()) {
                    return;
                }
                //如果原值为false，就修改为true
                mHasTokenPhoto.compareAndSet(false, true);
                MajorTeacherLog.log("截图回调，保存照片");
                byte[] data = videoData.data;//yuv420格式数据
                int width = videoData.width;
                int height = videoData.height;
                // Converts the I420 buffer to one ARGB int per pixel; for example, a 640x480 frame
                // gives 307200 ints, which createBitmap then uses at the same width and height.
                int[] rgb = PlayerView.yuvI420toARGB(data, width, height);
                Bitmap bitmap = Bitmap.createBitmap(rgb, width, height, Bitmap.Config.ARGB_8888);
                String avatarSaveDir = getAvatarSaveDir();
                String avatarFileName = getAvatarFileName();
                XesImageUtils.saveBitmapToDisk(bitmap, avatarSaveDir, avatarFileName);
                if (isPost2Server) {
                    // The upload reads the saved file by its name plus .png; generatePoster builds
                    // the avatar path the same way.
                    File file = new File(avatarSaveDir, avatarFileName + ".png");
                    uploadPic(file);
                }

                // The upload works from the file on disk, so the bitmap is no longer needed once
                // it has been written.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                // Removing the listener after one frame stops further callbacks, so each takePhoto
                // yields at most one saved image.
                rtcEngine.setMediaVideoProcessListener(null);//只截取一帧，截完即移除监听
            }

            @Override
            public void didRenderVideoData(long uid, RTCEngine.RTCVideoData videoData) {
            }
        });
    }

    //检查权限
    private void requestPermissionIfNeed() {
        // The query sends only the live id.
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("liveId", mGetInfo.getId());

        mLiveHttpManager.sendJsonPostDefault(queryPermission, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                if (jsonObject == null) {
                    return;
                }

                // Only authState 0 leads to the dialog; any other value, including a missing one
                // read as 0 by optInt, is handled by this same check.
                int authState = jsonObject.optInt("authState");
                if (authState == 0) {
                    JSONObject license = jsonObject.optJSONObject("license");
                    String content = license.optString("content");
                    String title = license.optString("header");

                    // The dialog is built once and reused; its click handlers read mInteractId
                    // when clicked, so they log the id from the latest topic message.
                    if (mRequestPermissionDialog == null) {
                        mRequestPermissionDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 2)
                                .initInfo(title, content)
                                .setVerifyShowText(mContext.getString(R.string.video_many_people_permission_grant))
                                .setCancelShowText(mContext.getString(R.string.video_many_people_permission_deny));
                        mRequestPermissionDialog.setVerifyBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                postPermissionResult(true);
                                LightLiveSnoLog.snoClickAuthorization(getLiveAndBackDebug(), mInteractId, "agree");
                                VideoManyPeopleStatisticsLog.click_15_16_020(mGetInfo.getId(), 0);
                            }
                        });
                        mRequestPermissionDialog.setCancelBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                postPermissionResult(false);
                                LightLiveSnoLog.snoClickAuthorization(getLiveAndBackDebug(), mInteractId, "refuse");
                                VideoManyPeopleStatisticsLog.click_15_16_020(mGetInfo.getId(), 1);
                            }
                        });
                    }

                    // The isDialogShow check stops a repeated topic from showing the dialog a
                    // second time while it is still open.
                    if (!mRequestPermissionDialog.isDialogShow()) {
                        LightLiveSnoLog.snoShowAuthorization(getLiveAndBackDebug(), mInteractId);
                        mRequestPermissionDialog.showDialog();
                        VideoManyPeopleStatisticsLog.show_15_16_019(mGetInfo.getId(), 0);
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Error and failure both log the show event with 1, while a displayed dialog logs
                // it with 0.
                VideoManyPeopleStatisticsLog.show_15_16_019(mGetInfo.getId(), 1);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                VideoManyPeopleStatisticsLog.show_15_16_019(mGetInfo.getId(), 1);
            }
        });
    }

    /**
     * Sends authState 1 for a grant and -1 for a refusal. The answer is relayed to the main side
     * only after the server reports success; a failed request, or a JSONException, relays nothing.
     */
    private void postPermissionResult(final boolean grant) {
        HttpRequestParams params = new HttpRequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("liveId", mGetInfo.getId());
            data.put("authState", grant ? 1 : -1);
            params.setJson(data.toString());
            mLiveHttpManager.sendJsonPostDefault(postPermission, params, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    sendPermissionResult(grant);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void generatePoster(boolean fromFinish) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("liveId", mGetInfo.getId());
        // The loading view is added before the request and must be removed in every callback, or
        // it stays on screen.
        mLiveViewAction.addView(mLoadingView);
        mLiveHttpManager.sendJsonPostDefault(posterInfo, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                PosterEntity entity = PosterEntity.parsePoster((JSONObject) responseEntity.getJsonObject());

                mLiveViewAction.removeView(mLoadingView);

                // The poster is shown only when parsing gives an entity with show true; otherwise
                // the show event is logged with 1.
                if ((entity != null && entity.show)) {
                    if (mPosterPager == null) {
                        mPosterPager = new VideoManyPeoplePosterPager(mContext, mLiveViewAction);
                        mPosterPager.setGetInfo(mGetInfo);
                    }
                    mPosterPager.setInteractId(mInteractId);
                    // The root view is detached from any earlier parent before being added,
                    // because Android throws IllegalStateException when adding a view that already
                    // has a parent.
                    View rootView = mPosterPager.getRootView();
                    ViewGroup parent = (ViewGroup) rootView.getParent();
                    if (parent != null) {
                        parent.removeView(rootView);
                    }
                    mLiveViewAction.addView(rootView);
                    // Points at the file takePhoto writes (directory, separator, name, then .png);
                    // if no frame was captured for this live and student, that file does not
                    // exist.
                    entity.stuAvatar = getAvatarSaveDir() + File.separator + getAvatarFileName() + ".png";
                    mPosterPager.showPoster(entity, !fromFinish);
                    LightLiveSnoLog.snoShowPoster(getLiveAndBackDebug(),
                            mInteractId);
                    VideoManyPeopleStatisticsLog.show_15_16_021(mGetInfo.getId(), 0);
                    // Other handlers are told to close their pagers only after the poster has been
                    // shown.
                    sendCloseOtherPagersEvent();
                }else{
                    VideoManyPeopleStatisticsLog.show_15_16_021(mGetInfo.getId(), 1);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLiveViewAction.removeView(mLoadingView);
                VideoManyPeopleStatisticsLog.show_15_16_021(mGetInfo.getId(), 1);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLiveViewAction.removeView(mLoadingView);
                VideoManyPeopleStatisticsLog.show_15_16_021(mGetInfo.getId(), 1);
            }
        });
    }


    /**
     * Relays the dialog answer to the main side with status 21, the student id, and
     * permission_type 1 for a grant or -1 for a refusal.
     */
    private void sendPermissionResult(boolean grant) {
        JSONObject data = new JSONObject();
        try {
            data.put("type", "528");
            data.put("status", 21);
            data.put("id", mGetInfo.getStuId());
            int type = grant ? 1 : -1;
            data.put("permission_type", type);
            mManyPeopleDriver.sendNoticeToMain(data);
        } catch (JSONException e) {
            e.printStackTrace();
            logger.d("sendPermissionResult error ： " + e.getMessage());
        }
    }

    /**
     * The states used in this file are 2 when the capture preconditions fail, 1 with the URL when
     * an upload succeeds, and -1 when it fails; because org.json's put with a null value removes
     * the key, the url field is simply absent in the null cases.
     */
    private void sendUploadResult(int state, String url) {
        JSONObject data = new JSONObject();
        try {
            data.put("type", "528");
            data.put("status", 48);
            data.put("id", mGetInfo.getStuId());
            data.put("action", 2);
            data.put("state", state);
            data.put("url", url);
            mManyPeopleDriver.sendNoticeToMain(data);
        } catch (JSONException e) {
            e.printStackTrace();
            logger.d("sendPermissionResult error ： " + e.getMessage());
        }
    }


    private void uploadPic(File file) {
        MajorTeacherLog.log("开始上传截图，file = " + file.getAbsolutePath());
        // The upload business is created on first use and reused for later uploads.
        if (mUploadBusiness == null) {
            mUploadBusiness = new XesCloudUploadBusiness(mContext.getApplicationContext());
        }

        CloudUploadEntity uploadEntity = new CloudUploadEntity();
        uploadEntity.setFilePath(file.getAbsolutePath());
        uploadEntity.setType(1);
        // Debug builds upload to the test cloud directory; other builds use the common directory.
        uploadEntity.setCloudPath(AppConfig.DEBUG ? CloudDir.CLOUD_TEST : CloudDir.COMMON);

        mUploadBusiness.asyncUpload(uploadEntity, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult result, int percent) {

            }

            @Override
            public void onSuccess(XesCloudResult result) {
                // On success, the public HTTP path is reported with state 1 and a share-poster
                // event is logged.
                String httpPath = result.getHttpPath();
                MajorTeacherLog.log("截图上传成功，图片地址url = " + httpPath);
                sendUploadResult(1, httpPath);
                LiveAndBackDebug liveAndBackDebug = getLiveAndBackDebug();
                StableLogHashMap integration = new StableLogHashMap("interact");
                integration.addSno("199.4").addStable("1");
                integration.put("userid", Util.getMyUid());
                liveAndBackDebug.umsAgentDebugInter("qzb_share_poster", integration);
            }

            @Override
            public void onError(XesCloudResult result) {
                MajorTeacherLog.log("截图上传失败，msg = " + result.getErrorCode() + " , " + result.getErrorMsg());
                sendUploadResult(-1, null);
            }
        });
    }


    /**
     * Depends only on the live id and student id; for example, live 1001 and student 55 give
     * IMAGE_AVATAR_1001_55, so each capture in the same live overwrites the previous file.
     */
    private String getAvatarFileName() {
        return "IMAGE_AVATAR_" + mGetInfo.getId() + "_" + mGetInfo.getStuId();
    }

    private String getAvatarSaveDir() {
        // getExternalCacheDir returns null when external storage is unavailable, in which case the
        // internal cache is used instead.
        File externalCacheDir = mContext.getExternalCacheDir();
        if (externalCacheDir == null) {
            externalCacheDir = mContext.getCacheDir();
        }
        File imagePath = new File(externalCacheDir, "images");
        if (!imagePath.exists()) {
            // mkdir creates only this last level, which is enough because the cache directory
            // above it already exists; the return value is not checked.
            imagePath.mkdir();
        }
        return imagePath.getAbsolutePath();
    }

    /**
     * Looked up from the context on each call rather than cached.
     */
    public LiveAndBackDebug getLiveAndBackDebug() {
        return ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
    }

    private void testPoster() {
        PosterEntity entity = new PosterEntity();
        entity.focusHeader = "小达老师到自习室";
        entity.focusContent = "王小明同学到学习报告";
        entity.duration = 20;
        entity.count = 34;
        entity.teacherEncouragement = "会当凌绝顶，一览众山小。感谢同学参与今天的主讲课，明天还希望继续保持！";
        entity.stuAvatar = getAvatarSaveDir() + File.separator + getAvatarFileName();


        if (mPosterPager == null) {
            mPosterPager = new VideoManyPeoplePosterPager(mContext, mLiveViewAction);
            mPosterPager.setGetInfo(mGetInfo);
        }
        View rootView = mPosterPager.getRootView();
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        mLiveViewAction.addView(LiveVideoLevel.LEVEL_VIDEO_POSTER, rootView);
        entity.stuAvatar = getAvatarSaveDir() + File.separator + getAvatarFileName();
        mPosterPager.showPoster(entity, true);
    }
}
