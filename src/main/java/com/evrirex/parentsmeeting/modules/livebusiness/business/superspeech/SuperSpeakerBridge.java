/*
 * Links a super speaker recording page to the live or playback room. performShowRecordCamera asks
 * for permissions; once all are granted, it builds a SuperSpeakerCameraPager that uses this object
 * for its callbacks and adds the pager's view to LiveViewAction. The pager then calls back here.
 * submitSpeechShow measures the recorded video and hands it to RecordManager. removeView takes the
 * page off and restarts live video. timeUp, when no page is shown, and destroyDriver report an
 * unsubmitted answer. superSpeakerPager is non-null while the page is shown, and the calls that
 * use it are skipped when it is null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.ViewGroup;

import androidx.annotation.UiThread;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.config.SuperSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.entity.UploadVideoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer.RecordManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.utils.StorageUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.pager.SuperSpeakerCameraPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;

import java.io.File;
import java.io.FileInputStream;

/**
 * 超级演说家：录像页和直播(回放)之间的桥。录像页是插件线的 SuperSpeakerCameraPager，加在直播的 LiveViewAction 上
 */
public class SuperSpeakerBridge implements com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces.ISuperSpeakerContract.ISuperSpeakerBridge,
        com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces.ISuperSpeechRecordStart {
    private Logger logger = LiveLoggerFactory.getLogger("SuperSpeech_Bridge");
    private Context mContext;
    private LiveAndBackDebug mLiveAndBackDebug;
    private ISuperSpeakerContract.ICameraPresenter iCameraPresenter;
    private ISuperSpeechRecordStart iSuperSpeechRecordStart;
    private LiveViewAction mViewManager;
    private LiveGetInfo mGetInfo;
    private String courseWareId;
    private String pageId;
    /** 回放中为"1" */
    private String mIsBack;
    /**
     * mSpeechSubmitUrl is copied into uploadVideoEntity in submitSpeechShow, together with
     * courseWareId.
     */
    private String mSpeechSubmitUrl;
    private String mTipContent;
    /**
     * Shared upload description. Every log call reads its interaction id, so it must not be null
     * once the page is added.
     */
    private UploadVideoEntity uploadVideoEntity;
    private int mGold;
    private ISuperSpeakerContract.ITeacherPopListener mTeacherPopListener;
    private SuperSpeakerCameraPager superSpeakerPager;
    /**
     * answerTime, recordTime and isSubmitAgain are set by performShowRecordCamera and later read
     * by addView and submitSpeechShow.
     */
    private int answerTime;
    private int recordTime;
    private boolean isSubmitAgain;
    /**
     * Number of permissions still missing. onGuarantee counts it down, and the page is added when
     * it reaches 0.
     */
    private int unPermission = 0;

    public SuperSpeakerBridge(Context context, LiveAndBackDebug liveAndBackDebug, ISuperSpeakerContract.ICameraPresenter cameraPresenter,
                              ISuperSpeechRecordStart recordStart, LiveViewAction viewManager, LiveGetInfo getInfo,
                              String courseWareId, String pageId, String isBack, String speechSubmitUrl, String tipContent,
                              UploadVideoEntity uploadVideoEntity, int gold, ISuperSpeakerContract.ITeacherPopListener teacherPopListener) {
        mContext = context;
        mLiveAndBackDebug = liveAndBackDebug;
        iCameraPresenter = cameraPresenter;
        iSuperSpeechRecordStart = recordStart;
        mViewManager = viewManager;
        mGetInfo = getInfo;
        this.courseWareId = courseWareId;
        this.pageId = pageId;
        mIsBack = isBack;
        mSpeechSubmitUrl = speechSubmitUrl;
        mTipContent = tipContent;
        this.uploadVideoEntity = uploadVideoEntity;
        mGold = gold;
        mTeacherPopListener = teacherPopListener;
    }

    @UiThread
    public void performShowRecordCamera(int answerTime, int recordTime, boolean isSubmitAgain) {
        // These are stored first because addView may run later from the permission callback and
        // reads them.
        this.answerTime = answerTime;
        this.recordTime = recordTime;
        this.isSubmitAgain = isSubmitAgain;
        // The size of the list of permissions not yet granted becomes the count to wait for. For
        // example, if two are missing the count is 2; each grant subtracts 1, and the second grant
        // calls addView.
        unPermission = XesPermission.checkPermissionUnPerList(mContext, new PermissionCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onDeny(String permission, int position) {
                // A denial only shows a toast. The count stays above 0, so the page is not added.
                XesToastUtils.showToastAtCenter("权限禁用，去设置");
            }

            @Override
            public void onGuarantee(String permission, int position) {
                unPermission = unPermission - 1;
                if (unPermission == 0) {
                    addView();
                }
            }
        }, 201, 202, 205).size();
        // If nothing is missing, the page is added at once.
        if (unPermission == 0) {
            addView();
        }
    }

    private void addView() {
        // The pager receives this object twice, as its bridge and as its record-start callback, so
        // all of its events come back through this class.
        superSpeakerPager = new SuperSpeakerCameraPager(mContext, null, null, null, null, this, this, mGetInfo.getId(),
                courseWareId, pageId, answerTime, recordTime, mIsBack, mTipContent, null, isSubmitAgain);
        if (iSuperSpeechRecordStart != null) {
            // onRtcStop is called before the view is added, so the listener is told before the
            // page appears.
            iSuperSpeechRecordStart.onRtcStop();
        }
        SuperSpeechLog.snoLoading(mLiveAndBackDebug, uploadVideoEntity.getInteractionId());
        BaseLivePluginView view = superSpeakerPager.getView();
        // A view that still has a parent cannot be added to another, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        mViewManager.addView(view);
        SuperSpeechLog.snoShow(mLiveAndBackDebug, uploadVideoEntity.getInteractionId(), true);
        SuperSpeechLog.snoLoaded(mLiveAndBackDebug, uploadVideoEntity.getInteractionId());
    }

    /**
     * This and onRtcStop forward to the record-start listener passed in; a null listener skips the
     * call.
     */
    @Override
    public void onRecordStart() {
        if (iSuperSpeechRecordStart != null) {
            iSuperSpeechRecordStart.onRecordStart();
        }
    }

    @Override
    public void onRtcStop() {
        if (iSuperSpeechRecordStart != null) {
            iSuperSpeechRecordStart.onRtcStop();
        }
    }

    /**
     * 读出录好的视频的时长，交给上传服务；没有视频时不提交
     */
    @Override
    public void submitSpeechShow(final String isForce) {
        FileInputStream fileInputStream = null;
        // The player is only prepared, never started, to read the recorded video's duration.
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            // If opening the file or setDataSource throws, the catch releases the player and
            // closes the stream, and nothing is submitted.
            fileInputStream = new FileInputStream(new File(StorageUtils.getVideoPath()));
            mediaPlayer.setDataSource(fileInputStream.getFD());
            // A final copy, so both listeners can close the same stream when preparation ends.
            final FileInputStream finalFileInputStream = fileInputStream;
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The duration in milliseconds is truncated to whole seconds and 1 is added.
                    // For example, 12,300 ms and 12,000 ms both give 13.
                    long videoDuration = mp.getDuration() / 1000 + 1;
                    uploadVideoEntity.setVideoLocalUrl(StorageUtils.getVideoPath());
                    uploadVideoEntity.setUploadVideoSetKey(StorageUtils.getVideoPath());
                    uploadVideoEntity.setAnswerTimeDuration((int) videoDuration);
                    uploadVideoEntity.setSpeechSubmitUrl(mSpeechSubmitUrl);
                    uploadVideoEntity.setCourseWareId(courseWareId);
                    // A repeat submission during playback only shows a toast. The upload and the
                    // presenter call are skipped, but the player and the file are still released
                    // below.
                    if (isSubmitAgain && "1".equals(mIsBack)) {
                        XesToastUtils.showToast("演讲秀已作答");
                    } else {
                        // The upload is sent with the gold amount, and the presenter receives the
                        // duration in seconds as a string.
                        RecordManager.getInstance(mContext).upload(uploadVideoEntity, mGold);
                        if (iCameraPresenter != null) {
                            iCameraPresenter.submitSpeechShow(uploadVideoEntity.getInteractionId(), String.valueOf(videoDuration));
                        }
                    }
                    // The player and the stream are freed on both the success path and the error
                    // path, so neither is left open.
                    mp.stop();
                    mp.release();
                    closeFile(finalFileInputStream);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mp.release();
                    closeFile(finalFileInputStream);
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call an OnCompletionListener.
                    return true;
                }
            });
            // Preparation is asynchronous. The method returns before the duration is known, and
            // the upload happens later in onPrepared.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            mediaPlayer.release();
            closeFile(fileInputStream);
            logger.e("submitSpeechShow", e);
        }
    }

    /**
     * Close failures are only printed, so cleanup never throws to the caller.
     */
    private void closeFile(FileInputStream fileInputStream) {
        try {
            if (fileInputStream != null) {
                fileInputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendSuperSpeakerCameraStatus() {
        if (iCameraPresenter != null) {
            iCameraPresenter.sendSuperSpeakerCameraStatus();
        }
    }

    /** 学生没有提交就结束了 */
    @Override
    public void destroyDriver() {
        // The page is not removed here; this only tells the teacher pop listener that no answer
        // was submitted.
        if (mTeacherPopListener != null) {
            mTeacherPopListener.onNoSubmit();
        }
    }

    /**
     * The stored pager's view is removed, not the argument, and then the presenter restarts live
     * video.
     */
    @Override
    public void removeView(BaseLivePluginView view) {
        removeView();
        if (iCameraPresenter != null) {
            iCameraPresenter.startLiveVideo();
        }
    }

    public void removeView() {
        // A second call returns here because the first call cleared the pager.
        if (superSpeakerPager == null) {
            return;
        }
        mViewManager.removeView(superSpeakerPager.getView());
        // Cleared so that containsView turns false. After this, pauseVideo, resumeVideo and
        // stopRecordVideo skip the pager, and timeUp reports no submission.
        superSpeakerPager = null;
        SuperSpeechLog.snoShow(mLiveAndBackDebug, uploadVideoEntity.getInteractionId(), false);
    }

    @Override
    public void pauseVideo() {
        if (superSpeakerPager != null) {
            superSpeakerPager.pauseVideo();
        }
    }

    @Override
    public void updateNum(String position) {
    }

    @Override
    public void timeUp() {
        // With the page showing, the pager handles time-up. Without a page, time-up is reported as
        // no submission through destroyDriver.
        if (containsView()) {
            superSpeakerPager.timeUp();
        } else {
            destroyDriver();
        }
    }

    @Override
    public void resumeVideo() {
        if (superSpeakerPager != null) {
            superSpeakerPager.resumeVideo();
        }
    }

    @Override
    public boolean containsView() {
        return superSpeakerPager != null;
    }

    public void stopRecordVideo() {
        if (superSpeakerPager != null) {
            superSpeakerPager.stopRecordVideo();
        }
    }
}
