/*
 * Connects the speech show plugin to its camera recording pager and drives that pager's life
 * cycle. performShowRecordCamera stores the timing and resubmission flags and checks permissions;
 * only when none are left ungranted does it build the pager, stop RTC and add the view through the
 * listener. submitSpeechShow reads the recorded file's duration with MediaPlayer, then either
 * uploads and notifies the presenter, or, on a resubmission with mIsBack "1", only shows a toast
 * and destroys the driver. removeView(BaseLivePluginView) may save the video to the album on an io
 * thread, then removes the pager on the main thread and restarts live video. A non-null
 * superSpeakerPager is the shared "view shown" state that containsView, timeUp, pause, resume and
 * back handling all test.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.pager;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.ViewGroup;

import androidx.annotation.UiThread;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.entity.UploadVideoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces.ISuperSpeakerContract;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces.ISuperSpeechRecordStart;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces.ISuperSpeechViewListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.log.SuperSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.RecordManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.utils.CameraRecordUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.utils.StorageUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;

public class SuperSpeakerBridge implements ISuperSpeakerContract.ISuperSpeakerBridge {
    ISuperSpeakerContract.ICameraView superSpeakerPager;
    private DataStorage mDataStorage;
    private DLLogger mDLLogger;
    Context mContext;

    private static String TAG = "SuperSpeech_Bridge";
    private ISuperSpeechViewListener mSpeechViewListener;
    private ISuperSpeakerContract.ICameraPresenter iCameraPresenter;
    private ISuperSpeechRecordStart iSuperSpeechRecordStart;
    private String liveId;
    private String courseWareId;
    private LiveHttpManager mLiveHttpManager;
    private String mIsBack;
    private String mSpeechSubmitUrl;
    private String mTipContent;
    private DLLoggerToDebug mDLLoggerToDebug;
    /**
     * 演讲秀上传使用
     */
    private UploadVideoEntity uploadVideoEntity;
    private String pageId;
    /**
     * 用户作答答题时间
     */
    private int answerTime;
    private int recordTime;
    /**
     * 是否重新提交
     */
    private boolean isSubmitAgain;
    private int mGold;
    /**
     * Counts permissions still ungranted. It is set from the size of the returned list and lowered
     * on each grant, and addView runs when it reaches zero.
     */
    private int unPermission = 0; //未授权权限数量

    public SuperSpeakerBridge(Context mContext, DLLogger dlLogger, DLLoggerToDebug dlLoggerToDebug, DataStorage dataStorage, LiveHttpManager liveHttpManager, ISuperSpeechViewListener listener, ISuperSpeakerContract.ICameraPresenter iCameraPresenter, ISuperSpeechRecordStart iSuperSpeechRecordStart, String liveId, String courseWareId, String pageId, String mIsBack, String mSpeechSubmitUrl, String mTipContent, UploadVideoEntity uploadVideoEntity, int mGold) {
        this.mContext = mContext;
        mDLLoggerToDebug = dlLoggerToDebug;
        mDLLogger = dlLogger;
        mDataStorage = dataStorage;
        mLiveHttpManager = liveHttpManager;
        this.mSpeechViewListener = listener;
        this.iCameraPresenter = iCameraPresenter;
        this.iSuperSpeechRecordStart = iSuperSpeechRecordStart;
        this.liveId = liveId;
        this.courseWareId = courseWareId;
        this.pageId = pageId;
        this.mIsBack = mIsBack;
        this.mSpeechSubmitUrl = mSpeechSubmitUrl;
        this.mTipContent = mTipContent;
        this.uploadVideoEntity = uploadVideoEntity;
        this.mGold = mGold;
    }

    /**
     * The three values are stored before checkPermission because addView may run right away and
     * passes them to the new pager.
     */
    @UiThread
    public void performShowRecordCamera(int answerTime, int recordTime, boolean isSubmitAgain) {
        this.answerTime = answerTime;
        this.recordTime = recordTime;
        this.isSubmitAgain = isSubmitAgain;
        checkPermission();
    }


    private void  addView(){
        // The pager is assigned before the view check, so if getView returns null, containsView
        // still reports true although nothing was added.
        superSpeakerPager = new SuperSpeakerCameraPager(mContext, mDataStorage, mDLLogger, mDLLoggerToDebug, mLiveHttpManager, iSuperSpeechRecordStart, this, liveId, courseWareId, pageId, answerTime, recordTime, mIsBack, mTipContent, uploadVideoEntity, isSubmitAgain);
        if (iSuperSpeechRecordStart != null) {
            // RTC is stopped before the camera view is shown.
            iSuperSpeechRecordStart.onRtcStop();
        }
        SuperSpeechLog.snoLoading(mDLLogger, uploadVideoEntity.getInteractionId());
        BaseLivePluginView view = superSpeakerPager.getView();
        if (view == null) {
            return;
        }
        // The view is detached from any old parent first, since Android throws
        // IllegalStateException when a view that already has a parent is added again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        mSpeechViewListener.addSpeechView(view);
        mDLLoggerToDebug.d("RecordCamera_ViewAdd");
        SuperSpeechLog.snoShow(mDLLogger, uploadVideoEntity.getInteractionId(), true);
        SuperSpeechLog.snoLoaded(mDLLogger, uploadVideoEntity.getInteractionId());
    }

    private void checkPermission() {
        // The size of the returned list is taken as the count of ungranted permissions. For
        // example, two missing gives 2; the first onGuarantee lowers it to 1 and the second to 0,
        // which calls addView. onDeny only logs and shows a toast, so after a denial the pager is
        // never built.
        unPermission = XesPermission.checkPermissionUnPerList(mContext, new PermissionCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onDeny(String permission, int position) {
                mDLLoggerToDebug.d("onDeny permission " + permission);
                XesToastUtils.showToastAtCenter("权限禁用，去设置");

            }

            @Override
            public void onGuarantee(String permission, int position) {
                unPermission = unPermission -1;
                if(unPermission == 0){
                    addView();
                }
            }
        }, 201, 202, 205).size();
        // When nothing is missing, the view is added at once without waiting for a callback.
        if(unPermission == 0){
            addView();
        }
    }


    @Override
    public void submitSpeechShow(final String isForce) {
        // Without an upload entity nothing is logged, measured or submitted.
        if (uploadVideoEntity == null) {
            return;
        }
        mDLLoggerToDebug.d("submitSpeechShow,isForce = " + isForce);
        // The request record is logged before the duration is read, so it is written even if
        // reading the file later fails.
        SuperSpeechLog.snoRequest(mDLLogger, uploadVideoEntity.getInteractionId());
        getVideoDuration(isForce);
    }

    @Override
    public void sendSuperSpeakerCameraStatus() {

        if (iCameraPresenter != null) {
            iCameraPresenter.sendSuperSpeakerCameraStatus();
        }
    }


    @Override
    public void destroyDriver() {
        if(mSpeechViewListener == null){
            return;
        }
        mSpeechViewListener.destroyDriver();
    }


    private void getVideoDuration(final String isForce) {
        FileInputStream fileInputStream = null;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            File file = new File(StorageUtils.getVideoPath());
            fileInputStream = new FileInputStream(file);
            mediaPlayer.setDataSource(fileInputStream.getFD());
            final FileInputStream finalFileInputStream = fileInputStream;
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // getDuration is in milliseconds, and integer division then adds one second.
                    // For example 4500 ms gives 4+1=5, and exactly 4000 ms also gives 5.
                    long videoDuration = mp.getDuration() / 1000 + 1;
                    mDLLoggerToDebug.d("videoDuration =" + videoDuration);
                    uploadVideoEntity.setVideoLocalUrl(StorageUtils.getVideoPath());
                    uploadVideoEntity.setUploadVideoSetKey(StorageUtils.getVideoPath());
                    uploadVideoEntity.setAnswerTimeDuration((int) videoDuration);
                    uploadVideoEntity.setSpeechSubmitUrl(mSpeechSubmitUrl);
                    uploadVideoEntity.setCourseWareId(courseWareId);
                    // A resubmission with mIsBack "1" fills the entity but uploads nothing and
                    // tells the presenter nothing; it only shows a toast and destroys the driver.
                    if (isSubmitAgain && "1".equals(mIsBack)) { //重录并提示作答成功，不上传视频
                        XesToastUtils.showToast("演讲秀已作答");
                        destroyDriver();
                    } else {
                        /**
                         * 上传演讲秀视频
                         */
                        RecordManager.getInstance(mContext).upload(uploadVideoEntity, mGold);
                        // The presenter gets the same rounded duration as a string, alongside the
                        // isForce flag it was given.
                        if (iCameraPresenter != null) {
                            iCameraPresenter.submitSpeechShow(isForce, String.valueOf(videoDuration));
                        }
                    }
                    // The stream has to stay open until preparation finishes, because the player
                    // reads from its descriptor asynchronously.
                    mp.stop();
                    // The player is released on this success path and in the error listener, so
                    // each prepare attempt frees it exactly once.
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
            // Preparation is asynchronous, so the upload and submit happen later in onPrepared,
            // not in this call.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // On failure no prepared callback runs, so the player and stream are released here and
            // nothing is uploaded or submitted.
            mediaPlayer.release();
            closeFile(fileInputStream);
            e.printStackTrace();
            mDLLoggerToDebug.e(e.getMessage(), e);
        }

    }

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
    public void removeView(BaseLivePluginView baseLivePluginView) {
        // The album step runs on an io thread. The pager removal and live restart then run on the
        // main thread, in the order doOnNext first and subscriber second.
        Observable.just(true).map(new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean isSendSuccess) throws Exception {
                if (isSubmitAgain && "1".equals(mIsBack)) { //重录并提示作答成功,保存本地相册
                    String videoPath = StorageUtils.getVideoPath();
                    File file = new File(videoPath);
                    // The video is copied to the album only if the recorded file still exists, and
                    // only in the resubmission case with mIsBack "1".
                    if (file.exists()) {
                         /*去本地存储视频,发送广播*/
                        CameraRecordUtils.sendVideoAlbum(mContext, videoPath);
                    }
                }
                return isSendSuccess;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // Clears the pager before live video starts again, because doOnNext runs
                        // ahead of the subscriber's onNext.
                        removeView();
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (iCameraPresenter != null) {
                            mDLLoggerToDebug.d("开始播放直播");
                            iCameraPresenter.startLiveVideo();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // An exception from the album step or from removeView ends up here, and in
                    // that case live video is not restarted.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        mDLLoggerToDebug.e(throwable.getMessage(), throwable);
                    }
                });
    }


    @Override
    public void pauseVideo() {
        if (superSpeakerPager != null) {
            superSpeakerPager.pauseVideo();
        }
    }

    @Override
    public void updateNum(String position) {
        if (mContext == null) {
            return;
        }
    }

    @Override
    public void timeUp() {
        // Time running out is passed to the pager while it is shown; without a pager the whole
        // driver is destroyed.
        if (containsView()) {
            superSpeakerPager.timeUp();
        } else {
            destroyDriver();
        }
    }

    @Override
    public void resumeVideo() {
        if (superSpeakerPager != null) {
            mDLLoggerToDebug.d("resumeVideo");
            superSpeakerPager.resumeVideo();
        }
    }

    @Override
    public boolean containsView() {
        return superSpeakerPager != null;
    }

    public void stopRecordVideo(){
        if (superSpeakerPager != null) {
            superSpeakerPager.stopRecordVideo();
        }
    }


    public void removeView() {
        if (superSpeakerPager == null) {
            return;
        }
        mSpeechViewListener.removeSpeechView(superSpeakerPager.getView());
        // Clearing the field makes containsView false, and any later call to removeView returns
        // early, so the hide record is logged only once.
        superSpeakerPager = null;
        SuperSpeechLog.snoShow(mDLLogger, uploadVideoEntity.getInteractionId(), false);
    }

    public boolean onUserBackPressed() {
        if (superSpeakerPager == null) {
            return false;
        }
        // The cast holds because addView only ever creates a SuperSpeakerCameraPager. Returning
        // false when there is no pager leaves the back press to the caller.
        return ((SuperSpeakerCameraPager) superSpeakerPager).onUserBackPressed();
    }
}
