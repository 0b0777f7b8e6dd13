/*
 * Runs a group-photo interaction in a live or playback class. It shows a photo pager once
 * permissions are checked, fetches class statistics, and turns a captured bitmap into a JPEG. That
 * JPEG is uploaded to cloud storage, its address is published to the server, and the file is added
 * to the device gallery. In live mode, construction asks for group data, a valid PK id leads to an
 * RTC token request, a token in class mode joins the channel, and joining the room sets isShow and
 * runs the permission check that builds the pager. In playback, show() runs that check directly,
 * and RTC callbacks are forwarded to the pager whenever one exists. hide() and onDestroy() remove
 * the pager and set mPager to null, so the next showing builds a new one.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.bll;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSON;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.IRtcBridgeProvider;
import com.evrirex.base.live.rtc.core.BaseRtcBusinessBll;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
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
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.groupclass.GroupClassActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity.ClassStatisticsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.entity.GetStatisticsParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.entity.PublishPhotoParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.http.GroupPhotoHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.log.GroupPhotoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.pager.BaseGroupPhotoPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.pager.GroupPhoto1v6BackPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.pager.GroupPhoto1v6Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.pager.OnPhotoGet;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.PermissionChecker;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GroupPhotoBll extends BaseRtcBusinessBll<GroupClassUserRtcStatus> {
    public static final String TAG = "GroupPhoto";
    /**
     * Set true by onJoinRtcRoom or by a playback show, and cleared by hide; the permission
     * callback, onPause and onResume do nothing while it is false.
     */
    private boolean isShow = false;
    private DivideGroupEvent divideGroupEvent;
    private final Context mContext;
    private BaseGroupPhotoPager mPager;
    /**
     * Stored by show and later read by the statistics request, by publishing after an upload
     * succeeds, and by the log calls.
     */
    private String interactId;
    private GroupPhotoHttpManager mGroupPhotoHttpManager;
    private ClassStatisticsEntity mClassStatisticsEntity;
    private BaseLivePluginDriver pluginDriver;
    private boolean isPlayBack;
    private boolean is1v6Class;
    /**
     * Parsed from the user id, with 0 when the id is not a valid integer; used only to enable this
     * student's own video stream in live mode.
     */
    private int myStuId;
    private DataStorage dataStorage;
    private DLLoggerToDebug mLogtf;
    private ILiveLogger mDLLogger;
    private ILiveRoomProvider liveRoomProvider;
    private IRtcBridgeProvider bridgeProvider;
    /**
     * Reacts only to the player_open_success operation and posts the redraw to the main handler;
     * the pager is checked again inside the runnable because it may be destroyed before the post
     * runs.
     */
    private Observer<PluginEventData> playerObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData data) {
            if ("player_open_success".equals(data.getOperation())) {
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPager != null) {
                            mPager.invalidateTeacherView();
                        }
                    }
                });
            }
        }
    };

    public GroupPhotoBll(ILiveRoomProvider liveRoomProvider,
                         String rtcBusinessTag,
                         ILiveLogger mDLLogger,
                         BaseLivePluginDriver pluginDriver,
                         boolean isPlayBack,
                         boolean is1v6Class) {
        // The RTC business name is fixed here, whatever mode or tag the caller passes.
        super(pluginDriver, "1v6_main_class", rtcBusinessTag, liveRoomProvider);
        mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), TAG);
        mLogtf.d("GroupPhotoBll create");
        this.liveRoomProvider = liveRoomProvider;
        this.mGroupPhotoHttpManager = new GroupPhotoHttpManager(liveRoomProvider.getHttpManager(), rtcBusinessTag);
        this.dataStorage = liveRoomProvider.getDataStorage();
        this.mDLLogger = mDLLogger;
        this.pluginDriver = pluginDriver;
        this.isPlayBack = isPlayBack;
        this.is1v6Class = is1v6Class;
        this.myStuId = XesConvertUtils.tryParseInt(dataStorage.getUserInfo().getId(), 0);
        // Resolved once from a weak reference; checkPermission later casts it to Activity, and
        // takePhoto uses it for the cache directory and the content resolver.
        this.mContext = liveRoomProvider.getWeakRefContext().get();
        // Observers are registered before checkGroupData so that a divide_group reply to its
        // getGroupHonor request can reach DivideGroupEvent.
        initEvent();
        checkGroupData();
    }

    void initEvent() {
        PluginEventBus.register(pluginDriver, "player_notice", playerObserver);
        divideGroupEvent = new DivideGroupEvent();
        PluginEventBus.register(pluginDriver, "divide_group", divideGroupEvent, false);
    }

    /**
     * Only the success operation leads to further work: it passes the shared group info on, which
     * in turn requests an RTC token. The error case is matched but takes no action.
     */
    private class DivideGroupEvent implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData data) {
            switch (data.getOperation()) {
                case "getGroupHonorOnSuccess":
                    onGetGroupHonourSuccess(mGroupClassShareData.getGroupInfo());
                    break;
                case "getGroupHonorOnError":

                    break;
            }
        }
    }

    /**
     * Returns false on both paths. When group info exists and the PK id is neither 0 nor -1, the
     * token is requested at once. Otherwise, for example when the PK id is -1, a getGroupHonor
     * event is posted and the token request waits for DivideGroupEvent.
     */
    public boolean checkGroupData() {
        if (mGroupClassShareData != null && mGroupClassShareData.getGroupInfo() != null
                && mGroupClassShareData.getPkId() != 0 && mGroupClassShareData.getPkId() != -1) {
            getRtcTokenLazy(mGroupClassShareData.getPkId());
            return false;
        } else {
            loggerToDebug.d("GroupPhotoBll -> 强制获取分组数据");
            PluginEventBus.onEvent("divide_group", PluginEventData.obtainData(getClass(), "getGroupHonor"));

            return false;
        }
    }

    private void onGetGroupHonourSuccess(GroupHonorGroups3v3 groupHonorGroups3v3) {
        // The PK id is read again from the shared group data, not from the argument.
        getRtcTokenLazy(mGroupClassShareData.getPkId());
    }

    /**
     * In live mode the pager is not opened here; that happens in onJoinRtcRoom. In playback,
     * isShow guards against repeated calls, so a second show only logs and returns.
     */
    public void show(String interactId) {
        this.interactId = interactId;
        GroupPhotoLog.sno100_1(mDLLogger, interactId);
        if (!isPlayBack) {
            GroupClassActionBridge.changeFrameActiveness(getClass(), true, false, false);
        }
        if (isPlayBack) {
            if (isShow) {
                return;
            }
            isShow = true;
            checkPermission();
        }
        if (!isShow) {
            if (!"in-class".equals(dataStorage.getRoomData().getMode())) {
            }
        }
    }

    private void checkPermission() {
        // The callback continues whether or not allOk is true, but it acts only if isShow is still
        // set, so a hide() between the request and the callback keeps the pager closed.
        PermissionChecker.getStatus((Activity) mContext, new PermissionChecker.OnPermissionFinish() {
            @Override
            public void onFinish(boolean allOk) {
                mLogtf.d("permission check over allOk：" + allOk);
                if (isShow) {
                    // The pager is built lazily and reused. Playback gets a pager without an RTC
                    // room, while live mode passes mRtcRoom, so mRtcRoom must exist before this
                    // runs in live mode.
                    if (mPager == null) {
                        if (isPlayBack) {
                            mPager = new GroupPhoto1v6BackPager(mContext, GroupPhotoBll.this, liveRoomProvider, isPlayBack);
                        } else {
                            mPager = new GroupPhoto1v6Pager(mContext, GroupPhotoBll.this, liveRoomProvider, mRtcRoom, isPlayBack);
                        }
                        // Added over the full live view region under the group_photo key; hide and
                        // onDestroy remove it again.
                        liveRoomProvider.addView(pluginDriver, mPager, "group_photo", new LiveViewRegion("all"));
                    }
                    mPager.show();
                    if (!isPlayBack) {
                        // Enabling this student's video stream needs the RTC room, so it is
                        // skipped in playback.
                        mRtcRoom.enableVideoNetStream(myStuId, true);
                    }
                    getStatistics(interactId);
                    GroupPhotoLog.sno100_2(mDLLogger, interactId);
                    mPager.start();
                }
            }
        }, 201);
    }

    @Override
    protected void onJoinRtcRoom(int code) {
        // The join code is ignored. isShow must be set before checkPermission because the
        // permission callback tests it.
        isShow = true;
        checkPermission();
    }

    @Override
    protected void onRtcRoomCreate() {
    }

    @Override
    protected void onGetRtcTokenSuccess() {
        super.onGetRtcTokenSuccess();
        // Outside class mode the token is kept but no channel is joined, so onJoinRtcRoom and the
        // pager never follow.
        if (!LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
            return;
        }
        joinChannel();
    }

    @Override
    protected void getRtcTokenOnError() {
    }

    @Override
    protected void localUserJoindWithUidRtc(long uid) {
        super.localUserJoindWithUidRtc(uid);
        // Each RTC callback below first lets the base class update its state, then forwards the
        // event to the pager if one is open; events before the pager exists are not replayed.
        if (mPager != null) {
            mPager.localUserJoin(uid);
        }
    }

    @Override
    protected void remotefirstVideoRecvWithUidRtc(long uid) {
        super.remotefirstVideoRecvWithUidRtc(uid);
        if (mPager != null) {
            mPager.remoteFirstVideoRecve(uid);
        }
    }

    @Override
    protected void didOfflineOfUidRtc(long uid) {
        super.didOfflineOfUidRtc(uid);
        if (mPager != null) {
            mPager.didOffline(uid);
        }
    }

    @Override
    protected void onRemoteVideoStateChanged(long uid, int state) {
        super.onRemoteVideoStateChanged(uid, state);
        if (mPager != null) {
            mPager.onRemoteVideoStateChange(uid, state);
        }
    }

    /**
     * 获取用户RTC状态
     *
     * @param uid
     * @return
     */
    public GroupClassUserRtcStatus getUserRtcStatus(long uid) {
        // The status is looked up through the RTC bridge under this business's tag and typed as
        // the group-class status class.
        return mLiveRoomProvider.getRtcBridge().getUserStatus(rtcBusinessTag, uid, GroupClassUserRtcStatus.class);
    }

    /**
     * 上传到云存储
     *
     * @param filePath
     */
    public void uploadStuVoiceToCloud(final String filePath) {
        // An empty or null path returns without starting an upload.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        XesCloudUploadBusiness xesCloudUploadBusiness = new XesCloudUploadBusiness(ContextManager.getContext());
        CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
        cloudUploadEntity.setFilePath(filePath);
        cloudUploadEntity.setType(1);
        cloudUploadEntity.setCloudPath(CloudDir.LIVE_GROUP_PHOTO);
        // The upload runs asynchronously. On success the returned HTTP path is published under the
        // current interactId, and any exception there is reported to the crash report instead of
        // being thrown. On error only the code and message are logged.
        xesCloudUploadBusiness.asyncUpload(cloudUploadEntity, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult result, int percent) {

            }

            @Override
            public void onSuccess(XesCloudResult result) {
                try {
                    String httpPath = result.getHttpPath();
                    publishPhoto(interactId, httpPath);
                } catch (Exception e) {
                    LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                }
            }

            @Override
            public void onError(XesCloudResult result) {
                mLogtf.d("onError:code=" + result.getErrorCode() +
                        ",msg=" + result.getErrorMsg());
            }
        });
    }


    public void hide() {
        // isShow is cleared first so that a pending permission callback does not reopen the pager.
        // The rest runs only if a pager exists, and it ends in onDestroy, which unregisters both
        // observers and sets mPager to null.
        boolean temp = isShow;
        isShow = false;
        if (mPager != null) {
            liveRoomProvider.removeView(mPager);
            if (!isPlayBack) {
                GroupClassActionBridge.changeFrameActiveness(getClass(), false, false, false);
            }
            onDestroy();
            GroupPhotoLog.sno102_1(mDLLogger, interactId);
        }
    }

    public void takePhoto() {
        if (mPager != null) {
            // Does nothing without a pager. The bitmap is handled on the light thread pool so that
            // file writing, compression and the gallery insert stay off the calling thread.
            mPager.takePhoto(new OnPhotoGet() {
                @Override
                public void onPhotoGet(Bitmap bitmap) {
                    ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            mLogtf.d("takePhoto:bitmap=" + bitmap);
                            if (bitmap != null) {
                                //创建文件
                                File dirFile = new File(mContext.getCacheDir(), "livegroup");
                                if (!dirFile.exists()) {
                                    dirFile.mkdirs();
                                }
                                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HHmmss");
                                String filename = format.format(new Date());
                                // The name is the photo title followed by a timestamp in yyyyMMdd
                                // HHmmss form plus .jpg, and every space, including the one in the
                                // timestamp, becomes an underscore.
                                File temp = new File(dirFile, String.format("%s%s.jpg", BusinessDataUtil.getPhotoTitle(dataStorage), filename).replace(" ", "_"));
                                //保存到文件
                                try (FileOutputStream fileOutputStream = new FileOutputStream(temp)
                                ) {
                                    // JPEG at quality 100. The upload is attempted only if opening
                                    // the file and compressing did not throw; a failure is just
                                    // printed.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                                    uploadStuVoiceToCloud(temp.getPath());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The bitmap is recycled once written and must not be used after
                                // this point.
                                bitmap.recycle();
                                GroupPhotoLog.sno101_1(mDLLogger, interactId);
                                GroupPhotoLog.sno100_3(mDLLogger, interactId);
                                // The gallery title joins the student-course id, the plan id, the
                                // user id and the current time in whole seconds (milliseconds
                                // divided by 1000).
                                String photoTitle = String.format("groupphoto_%s_%s_%s_%s.jpg", dataStorage.getPlanInfo().getStuCouId(), dataStorage.getPlanInfo().getId(),
                                        dataStorage.getUserInfo().getId(), System.currentTimeMillis() / 1000);
                                try {
                                    // Copies the cached file into the system image store under
                                    // that title; a missing file is only printed.
                                    MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                                            temp.getAbsolutePath(), photoTitle, null);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + "")));
                            }
                        }
                    });

                }
            });
        }
    }


    /**
     * 获取统计
     *
     * @param interactId
     */
    public void getStatistics(String interactId) {
        GetStatisticsParams getStatisticsParams = new GetStatisticsParams();
        // The plan id is parsed as an int and the student-course id as a long, each falling back
        // to 0. The playback flag is sent as 0.
        getStatisticsParams.setPlanId(XesConvertUtils.tryParseInt(dataStorage.getPlanInfo().getId(), 0))
                .setBizId(dataStorage.getPlanInfo().getBizId())
                .setClassId(dataStorage.getCourseInfo().getClassId())
                .setStuCouId(XesConvertUtils.tryParseLong(dataStorage.getPlanInfo().getStuCouId(), 0))
                .setInteractionId(interactId)
                .setIsPlayBack(0);
        // A successful response is parsed and handed to the pager. Errors go to the base callback,
        // and network failures are ignored.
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
     * 保存的照片的地址上传到服务器
     *
     * @param interactId
     */
    public void publishPhoto(String interactId, String photoAddr) {
        PublishPhotoParams publishPhotoParams = new PublishPhotoParams();
        // The server takes a list of addresses, so the single uploaded path is wrapped in a
        // one-element array.
        String[] photoAddrArray = new String[1];
        photoAddrArray[0] = photoAddr;
        publishPhotoParams.setPlanId(XesConvertUtils.tryParseInt(dataStorage.getPlanInfo().getId(), 0))
                .setBizId(dataStorage.getPlanInfo().getBizId())
                .setInteractionId(interactId)
                .setClassId(dataStorage.getCourseInfo().getClassId())
                .setStuCouId(XesConvertUtils.tryParseLong(dataStorage.getPlanInfo().getStuCouId(), 0))
                .setPhotoAddr(photoAddrArray);
        mGroupPhotoHttpManager.publishPhoto(publishPhotoParams, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                onPublishPhotoSuccess(responseEntity);
                // The toast is shown only after the server accepts the published address, not when
                // the local file or gallery entry is written.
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

    private void onGetStatisticsSuccess(ResponseEntity responseEntity) {
        if (responseEntity != null && responseEntity.getJsonObject() != null) {
            // The response JSON is converted with fastjson. The pager is checked again because it
            // may have been destroyed while the request was in flight.
            mClassStatisticsEntity = JSON.parseObject(responseEntity.getJsonObject().toString(), ClassStatisticsEntity.class);
            if (mClassStatisticsEntity != null) {
                if (mPager != null) {
                    mPager.setData(mClassStatisticsEntity);
                }
            }
        }
    }

    private void onPublishPhotoSuccess(ResponseEntity responseEntity) {
    }

    @Override
    public void onDestroy() {
        // Pager removal, observer unregistering and pager teardown happen only when a pager
        // exists. Setting mPager to null is what makes a later permission callback build a new
        // pager.
        super.onDestroy();
        if (mPager != null) {
            liveRoomProvider.removeView(mPager);
            PluginEventBus.unregister("player_notice", playerObserver);
            PluginEventBus.unregister("divide_group", divideGroupEvent);
            mPager.onDestroy();
            mPager = null;
        }
    }

    @Override
    public void onPause() {
        // Lifecycle pauses reach the pager only while the photo view is shown.
        if (isShow) {
            if (mPager != null) {
                mPager.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        if (isShow) {
            // Permissions are read again on resume so that changes made while the app was paused
            // show in this student's RTC status. The result for code 202 sets the mic flag and the
            // result for 201 sets the camera flag.
            if (mPager != null && mPager.getMyRtcStatus() != null) {
                UserRTCStatus myRtcStatus = mPager.getMyRtcStatus();
                boolean havePermission = XesPermission.checkPermissionHave(mContext, 201);
                myRtcStatus.setHasMic(XesPermission.checkPermissionHave(mContext, 202));
                myRtcStatus.setHasCamera(havePermission);
            }
            if (mPager != null) {
                mPager.onResume();
            }
        }
    }

}
