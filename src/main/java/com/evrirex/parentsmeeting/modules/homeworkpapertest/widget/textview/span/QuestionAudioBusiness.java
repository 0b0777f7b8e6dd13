/*
 * Keeps one shared controller that plays question voice clips for XUrlImageSpan icons. A tap goes
 * through playOrPauseAsync, which releases the player when a different clip or span is chosen and
 * stores the new url and span. playOrParseAsync then toggles between pausing and starting.
 * Starting plays a cached local file when one exists, counts the play and logs it.
 * downloadVoiceFile fills that cache. The current url, current span and play flag are shared by
 * these calls and are reset together by releaseAudioPlayerAsync; release also drops the singleton.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.span;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.http.CommonRequestCallBack;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.HomeWorkPaperTestAnswerActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.PaperTestObjectiveBll;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 题态语音播放控制类
 *
 */
public class QuestionAudioBusiness {

    private static QuestionAudioBusiness instance = null;
    private static Context mContext;
    private String mCurrentPlayVoiceUrl;

    private QuestionHttpManager mQuestionHttpManager = new QuestionHttpManager();

    private QuestionAudioBusiness() {
    }

    /**
     * The context argument is not used. The context comes from ContextManager when the instance is
     * first created, and later calls return the same object until release clears it.
     */
    public static QuestionAudioBusiness getInstance(Context context) {
        if (instance == null) {
            mContext = ContextManager.getContext();
            instance = new QuestionAudioBusiness();
        }
        return instance;
    }

    /**
     * The homework id, question id and mStatus, all set through the setters, form the key under
     * which setPlayCount stores play counts.
     */
    String mHomeWorkId;

    String mQuestionId;

    int countNum = 0;
    int mStatus;
    /**
     * Span of the clip currently loaded. Its icon is told to stop whenever the player is released.
     */
    XUrlImageSpan mXUrlImageSpan;

    PaperTestObjectiveBll mHomeWorkObjectBll;

    public void releasePlayVoice() {
        releaseAudioPlayerAsync(null);
    }

    /**
     * After this, the next getInstance builds a new object with a fresh localDir and cleared play
     * state.
     */
    public void release() {
        releaseAudioPlayerAsync(null);
        AudioPlayerManager.get(mContext).releaseEveryThing();//销毁播放器
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * 播放音频
     *
     * @param playUrl
     * @param span
     */
    void playOrPauseAsync(String playUrl, XUrlImageSpan span, boolean isPlayByLocal, int status) {

        // enablePlay is turned off only through setEnablePlay(false), and every release turns it
        // back on.
        if (!enablePlay) {
            XesToastUtils.showToast("语音现在不能播放哦~");
            return;
        }

        if (TextUtils.isEmpty(playUrl)) {
            XesToastUtils.showToast("语音不存在哦！");
            return;
        }

        // Local playback needs playUrl to be a path to a file that already exists.
        if (isPlayByLocal && !isLocalVoiceExists(playUrl)) {
            XesToastUtils.showToast("语音不存在哦！");
            return;
        }

        // Switching to a different url stops the old clip. This also clears mCurrentPlayVoiceUrl,
        // so the next check finds no url match.
        if (!TextUtils.isEmpty(mCurrentPlayVoiceUrl) && !TextUtils.equals(playUrl, mCurrentPlayVoiceUrl)) {
            //如果这里的URL 不相等 则证明是语音切换了 要重新播放另一个语音
            releaseAudioPlayerAsync(mXUrlImageSpan);
        }
        // The condition groups as (same url, a current span is known, and the position differs) or
        // (the span differs from the current one). Tapping the same span again at the same place
        // passes neither test, so nothing is released and the call below toggles pause.
        if (TextUtils.equals(playUrl, mCurrentPlayVoiceUrl) && mXUrlImageSpan != null && (
                mXUrlImageSpan.getImageSpan().x != span.getImageSpan().x
                        || mXUrlImageSpan.getImageSpan().y != span.getImageSpan().y) ||
                mXUrlImageSpan != span
        ) {
            //同一段声音位置不同，或点击的不是当前的语音 （则证明是不同的语音）
            releaseAudioPlayerAsync(mXUrlImageSpan);
        }

        // Both the url and the span must be stored before playOrParseAsync runs, because it reads
        // both.
        mCurrentPlayVoiceUrl = playUrl;

        mXUrlImageSpan = span;
        playOrParseAsync(status);

    }

    public boolean isLocalVoiceExists(String playUrl) {

        File file = new File(playUrl);
        return file.exists();
    }

    /**
     * 播放语音
     *
     * @param status
     */
    public void playOrParseAsync(int status) {
        AudioPlayerManager crs = AudioPlayerManager.get(mContext);

        boolean hasVoiceCurrentInPlay;

        // A player state of 4, or the span's own playing flag, counts as already playing.
        hasVoiceCurrentInPlay = crs.getState() == 4;
        //如果播放的语音已经在播放了 切换语音则变成停止播放的
        if (hasVoiceCurrentInPlay || mXUrlImageSpan.isPlaying()) {
            // A second tap on a playing clip therefore pauses it and resets its icon instead of
            // starting it again.
            crs.pause();
            mXUrlImageSpan.onAudioStop();
        } else {
            // An empty url, which a release leaves behind, starts nothing.
            if (!TextUtils.isEmpty(mCurrentPlayVoiceUrl)) {
                mXUrlImageSpan.onAudioPlay();
                playCorrectVoiceAsync(mCurrentPlayVoiceUrl, status);
            }
        }
    }

    private void playCorrectVoiceAsync(String url, int status) {
        // A downloaded copy is played when present, otherwise the remote url. The resolved path or
        // url is also the one that gets logged.
        url = getPlayAudioPath(url);
        setPlayCount(status);

        //友盟打点
        postLogController(url);

        String finalUrl = url;
        // Only onCompletion adds behaviour: it logs the finished source and resets the current
        // span's icon. The other overrides just call the base class.
        AudioPlayerManager.get(mContext).start(finalUrl, 100, new PlayerCallback() {
            @Override
            public void onPlaying(Object o, AudioPlayerManager mediaPlayerControl) {
                super.onPlaying(o, mediaPlayerControl);
            }

            @Override
            public void onGetMaxDuration(int maxDuration) {
                super.onGetMaxDuration(maxDuration);
            }

            @Override
            public void onProgress(int progress, Object object, AudioPlayerManager audioPlayerManager) {
                super.onProgress(progress, object, audioPlayerManager);
            }

            @Override
            public void onCompletion(Object object, AudioPlayerManager audioPlayerManager) {
                postLogController(object.toString());
                if (mXUrlImageSpan != null) {
                    mXUrlImageSpan.onAudioStop();
                }
            }

            @Override
            public void onPause(Object object, AudioPlayerManager audioPlayerManager) {
                super.onPause(object, audioPlayerManager);
            }
        });
    }

    /**
     * 次数 查询这个语音我当前点击了几次了
     *
     * @param status 为1时才记录次数，按当前状态分类缓存
     */
    public void setPlayCount(int status) {
        // Only status 1 counts a play, but the count is stored under mStatus rather than status.
        // For example, a stored count of 2 becomes 3, is saved back and is reported. Any exception
        // from storing or reporting is printed and ignored.
        if (status == 1) {
            try {
                countNum = PaperTestObjectiveBll.getInstance(mContext).getMyLocalVoiceCount(mHomeWorkId, mQuestionId, mStatus);
                countNum++;
                PaperTestObjectiveBll.getInstance(mContext).saveMyLocalVoiceCount(mHomeWorkId, mQuestionId, mStatus, countNum);
                UmsAgentUtil.commitCorrectAudioCount(mContext, mStatus, countNum);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void releaseAudioPlayerAsync(XUrlImageSpan span) {
        AudioPlayerManager crs = AudioPlayerManager.get(mContext);
        crs.release();
        mCurrentPlayVoiceUrl = "";
        // The passed span and the current span are both told to stop, so a caller can pass either
        // one.
        if (span != null) {
            span.onAudioStop();
        }
        if (mXUrlImageSpan != null) {
            mXUrlImageSpan.onAudioStop();
            mXUrlImageSpan = null;
        }
        setEnablePlay(true);
    }

    private boolean enablePlay = true;

    public void setEnablePlay(boolean enable) {
        enablePlay = enable;
    }


    // 本地语音文件缓存地址
    private File localDir = XesFileUtils.createOrExistsDirForFile(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "parentsmeeting" + File.separator + "homeworktestvoice" + File.separator + "questionVoice");


    /**
     * 下载语音文件
     *
     * @param url
     * @param dataLoadEntity
     * @param onAudioDownLoad
     */
    public void downloadVoiceFile(String url, final DataLoadEntity dataLoadEntity, final XUrlImageSpan.OnAudioDownLoad onAudioDownLoad) {

        // Neither callback runs when url is empty or the file is already cached.
        String voiceUrl = getLocalAudioPath(url);
        // 1.先在本地的缓存地址查询有无缓存语音文件
        if (!TextUtils.isEmpty(url) && !new File(voiceUrl).exists()) {
            // 1.1 如果没有则去网络下载
            mQuestionHttpManager.downloadFile(url, voiceUrl, new CommonRequestCallBack<File>() {
                @Override
                public void onStarted() {

                }

                @Override
                public void onSuccess(File responseInfo) {
                    super.onSuccess(responseInfo);
                    // Without a dataLoadEntity, onAudioDownLoad.success is not called either.
                    if (dataLoadEntity != null) {
                        EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.webDataSuccess()));// 跳转页面
                        onAudioDownLoad.success();
                    }
                }

                @Override
                public void onError(Throwable paramThrowable, boolean paramBoolean) {
                    // 下载失败
                    if (dataLoadEntity != null) {
                        // On failure, the same loading event as on success is posted and a toast
                        // is shown. onAudioDownLoad is not notified.
                        EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.webDataSuccess()));// 跳转页面
                        XesToastUtils.showToast("语音文件缓冲失败");
                    }
                }
            });
        }
    }

    /**
     * 得到本地语音文件地址
     *
     * @param url
     * @return
     */
    private String getLocalAudioPath(String url) {

        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // Everything after the last '/' becomes the cache file name. For example, 'a/b/c.mp3' maps
        // to c.mp3 in localDir, a url without '/' is used whole, and two urls ending in the same
        // name share one file.
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        return new File(localDir, fileName).getPath();
    }


    /**
     * 得到最后播放地址
     *
     * @param url
     * @return
     */

    public String getPlayAudioPath(String url) {

        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // Returns the local copy when it exists; otherwise it returns url unchanged.
        return new File(getLocalAudioPath(url)).exists() ? getLocalAudioPath(url) : url;
    }

    public boolean isDownLoad(String url) {

        return new File(getLocalAudioPath(url)).exists();
    }


    public String getHomeWorkId() {
        return mHomeWorkId;
    }

    public void setHomeWorkId(String mHomeWorkId) {
        this.mHomeWorkId = mHomeWorkId;
    }

    public String getQuestionId() {
        return mQuestionId;
    }

    public void setQuestionId(String mQuestionId) {
        this.mQuestionId = mQuestionId;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    /**
     * 友盟日志记录
     * 答疑类友盟记录ID: homeworkpapertest_voice_url_final
     */
    private void postLogController(String trueAudioUrl) {
        Map<String, String> umsMap = new HashMap<>();
        umsMap.put("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        umsMap.put("userName", UserBll.getInstance().getMyUserInfoEntity().getUserName());
        umsMap.put("voiceUrl", trueAudioUrl);
        try {
            // The cast is inside the try, so when the context is not an Activity the log is still
            // sent, only without homeworkId and currentPage.
            Activity activity = (Activity) mContext;
            if (activity instanceof HomeWorkPaperTestAnswerActivity) {
                umsMap.put("homeworkId", ((HomeWorkPaperTestAnswerActivity) activity).homeWorkId);
                umsMap.put("currentPage", String.valueOf(((HomeWorkPaperTestAnswerActivity) activity).getCurrentItemPage()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        UmsAgentManager.umsAgentDebug(mContext, "homeworkpapertest_voice_url_final", umsMap);
    }
}
