/*
 * Plays question audio through the static AudioPlayer and reports each state change over EventBus
 * as QuestionEvent objects. playOrPause is the entry point: it remembers the URL, releases the
 * player when the URL changes, and then pauses, resumes or starts a fresh load with one of four
 * per-type routines. Those routines differ in which events they post and in whether they switch
 * QuestionAudioBusiness playback off while they run. Each load resolves its URL through
 * getPlayCorrectVoiceUrl, which plays a cached local mp3 when one exists and otherwise streams the
 * remote URL while starting a single background download. mVoiceIndex, set by setCurrentVoiceIndex
 * or by the last start, tags the status events that pause, stop and play post.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.config.FileConfig;
import com.evrirex.common.http.DownloadCallBack;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.file.XesSDCardUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.module.audio.AudioPlayer;
import com.evrirex.parentsmeeting.module.audio.AudioPlayerListening;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.event.QuestionEvent;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.http.HomeWorkApis;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.span.QuestionAudioBusiness;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 音频处理逻辑（题目完整性声音）
 */
public class PaperTestObjectVoiceBll {
    /**
     * Last non-empty URL passed to playOrPause; it survives pause so a later call with an empty
     * URL resumes or reloads the same audio, and releasePlayVoice clears it.
     */
    private String mCurrentPlayVoiceUrl;
    private Context mContext;
    /**
     * 正在下载的音频，下载结束（成功或失败）后从此map中移除
     */
    private HashMap<String, String> mHmapCancelable = new HashMap<>();
    /**
     * 音频播放使用（当前播放的位置）
     */
    private int mVoiceIndex = -1;
    /**
     * 音频播放总时长
     */
    private int mPlayVoiceTotal = 0;
    /**
     * Only stored and returned here; nothing in this class reads it or ties it to the player's
     * real state.
     */
    private boolean isTopVoicePlaying;

    /**
     * homeworkId is accepted but not kept.
     */
    public PaperTestObjectVoiceBll(Context context, int homeworkId) {
        mContext = context;
    }

    /**
     * 初始化当前播放的音频
     *
     * @param voiceIndex 当前播放的音频标识index
     */
    public void setCurrentVoiceIndex(int voiceIndex) {
        this.mVoiceIndex = voiceIndex;
    }


    /**
     * 暂停播放音频
     */
    public void pauseVoice() {
        // Nothing is posted when the player is idle, so listeners get no redundant paused event.
        if (AudioPlayer.isPlaying()) {
            AudioPlayer.pause();
            //更新播放状态
            EventBus.getDefault().post(new QuestionEvent.OnVoicePlayStatusEvent(mVoiceIndex,
                    true,
                    AudioPlayer.isPlaying()));
        }
    }

    /**
     * 释放播放音频资源
     */
    public void releasePlayVoice() {
        // Clearing the URL first means a later playOrPause with an empty URL does nothing, because
        // the second overload finds no URL to load.
        this.mCurrentPlayVoiceUrl = null;
        AudioPlayer.releaseAudioPlayer(mContext);
        // Turns QuestionAudioBusiness playback back on in case a teacher or student recording
        // turned it off and never reached completion.
        QuestionAudioBusiness.getInstance(mContext).setEnablePlay(true);
    }

    /**
     * 点击播放音频
     */
    public void playOrPause(String playVoiceUrl, int playType) {
        // Always starts from position 0; playType picks the loader used when nothing is loaded: 0
        // general, 1 question, 2 teacher recording, 3 student recording.
        playOrPause(playVoiceUrl, 0, playType);
    }

    private void playOrPause(String playVoiceUrl, int startPlayPosition, int playType) {
        // An empty URL keeps the previous one, which turns this call into a plain toggle of the
        // current audio.
        if (!TextUtils.isEmpty(playVoiceUrl)) {
            this.mCurrentPlayVoiceUrl = playVoiceUrl;
        }
        //如果不是同一个音频播放，要先释放一下播放器
        if (!AudioPlayer.isSameVoiceUrl(mCurrentPlayVoiceUrl)) {
            // Releasing on a URL change makes isCanPlaying false below, so the switch loads the
            // new source instead of resuming the old one.
            AudioPlayer.releaseAudioPlayer(mContext);
        }
        playOrPause(startPlayPosition, playType);
    }

    private void playOrPause(int startPlayPosition, int playType) {
        // A playing player is always paused, whatever the URL or type; the status event carries
        // true as its second argument after a pause or completion and false when play starts.
        if (AudioPlayer.isPlaying()) {
            AudioPlayer.pause();
            //更新播放状态
            EventBus.getDefault().post(new QuestionEvent.OnVoicePlayStatusEvent(mVoiceIndex,
                    true,
                    AudioPlayer.isPlaying()));
        } else {
            if (!TextUtils.isEmpty(mCurrentPlayVoiceUrl)) {
                // isCanPlaying means a source is already loaded, so play resumes where it stopped
                // and startPlayPosition is ignored.
                if (AudioPlayer.isCanPlaying()) {
                    AudioPlayer.play();
                    //更新播放状态
                    EventBus.getDefault().post(new QuestionEvent.OnVoicePlayStatusEvent(mVoiceIndex,
                            false,
                            AudioPlayer.isPlaying()));
                } else {
                    // A playType outside 0 to 3 loads nothing and posts nothing.
                    switch (playType) {
                        case 0:
                            //通用的正确音频播放
                            playTotalCorrectVoice(mCurrentPlayVoiceUrl, mVoiceIndex, true, startPlayPosition);
                            break;
                        case 1:
                            //题目正确音频播放
                            playCorrectVoice(mCurrentPlayVoiceUrl, mVoiceIndex, true, startPlayPosition);
                            break;
                        case 2:
                            //老师讲解录音音频播放
                            playCorrectTeacherVoice(mCurrentPlayVoiceUrl, mVoiceIndex, true, startPlayPosition);
                            break;
                        case 3:
                            //学生讲解录音音频播放
                            playCorrectStudentVoice(mCurrentPlayVoiceUrl, mVoiceIndex, true, startPlayPosition);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }


    /**
     * 通用的正确音频播放
     *
     * @param playVoiceUrl  播放链接
     * @param autoPlay      是否加载完直接播放
     * @param startPosition 播放位置
     */
    private void playTotalCorrectVoice(String playVoiceUrl, int voiceIndex, boolean autoPlay, int startPosition) {
        this.mVoiceIndex = voiceIndex;
        // Unlike the other three loaders this uses the asynchronous control call, and its listener
        // reports only prepared and completion, never progress ticks.
        boolean canPlay = AudioPlayer.audioAsyncPlayerControl(getPlayCorrectVoiceUrl(playVoiceUrl),
                mContext,
                1000,
                new AudioPlayerListening() {
                    @Override
                    public void playComplete(int audioFrom) {
                        //更新播放状态
                        EventBus.getDefault().post(new QuestionEvent.OnVoicePlayStatusEvent(voiceIndex,
                                true,
                                false));
                    }

                    @Override
                    public void prepared(int duration) {
                        EventBus.getDefault().post(new QuestionEvent.OnVoicePlayStatusEvent(voiceIndex,
                                false,
                                AudioPlayer.isPlaying()));
                        // The total-length event is posted only once the player is prepared.
                        EventBus.getDefault().post(new QuestionEvent.OnVoicePlayingCurrentProgressEvent(duration));
                    }

                    @Override
                    public void currentDuration(int duration, int durationPosition) {

                    }
                },
                autoPlay,
                startPosition,
                true);
        // Posted straight after the control call, this status may still report not playing while
        // an asynchronous prepare is running; prepared posts again with the real state.
        if (canPlay) {//允许播放
            //更新播放状态
            EventBus.getDefault().post(new QuestionEvent.OnVoicePlayStatusEvent(voiceIndex,
                    false,
                    AudioPlayer.isPlaying()));
        } else {
            // On failure only a toast is shown and no status event is posted, so listeners keep
            // their last state.
            XesToastUtils.showToast("\u64ad\u653e\u5931\u8d25\uff0c\u91cd\u8bd5");
        }
    }

    /**
     * 题目正确音频播放
     *
     * @param playVoiceUrl  播放链接
     * @param autoPlay      是否加载完直接播放
     * @param startPosition 播放位置
     */
    public void playCorrectVoice(String playVoiceUrl, int voiceIndex, boolean autoPlay, int startPosition) {
        this.mVoiceIndex = voiceIndex;
        // Shares the index, URL resolution and toast handling of the general loader, but also
        // stores the length in mPlayVoiceTotal and forwards progress ticks.
        boolean canPlay = AudioPlayer.audioPlayerControl(getPlayCorrectVoiceUrl(playVoiceUrl),
                mContext,
                1000,
                new AudioPlayerListening() {
                    @Override
                    public void playComplete(int audioFrom) {
                        //更新播放状态
                        EventBus.getDefault().post(new QuestionEvent.OnVoicePlayStatusEvent(voiceIndex,
                                true,
                                false));
                        //增加播放完成的处理，恢复初始的播放状态
                        EventBus.getDefault().post(new QuestionEvent.OnVoicePlayingCurrentsProgressEvent(0, mPlayVoiceTotal));
                    }

                    @Override
                    public void prepared(int duration) {
                        // Kept so that playComplete can post a final progress event of (0,
                        // mPlayVoiceTotal) that returns the bar to its start.
                        mPlayVoiceTotal = duration;
                        EventBus.getDefault().post(new QuestionEvent.OnVoicePlayStatusEvent(voiceIndex,
                                false,
                                AudioPlayer.isPlaying()));
                        EventBus.getDefault().post(new QuestionEvent.OnVoicePlayingCurrentsProgressEvent(0, duration));
                    }

                    @Override
                    public void currentDuration(int duration, int durationPosition) {
                        // Ticks are forwarded only while playing, so ticks that arrive after a
                        // pause do not move the bar; the callback's two values are passed on in
                        // the same order.
                        if (AudioPlayer.isPlaying()) {
                            mPlayVoiceTotal = durationPosition;
                            EventBus.getDefault().post(new QuestionEvent.OnVoicePlayingCurrentsProgressEvent(duration,
                                    durationPosition));
                        }
                    }
                },
                autoPlay,
                startPosition,
                true);
        if (canPlay) {//允许播放
            //更新播放状态
            EventBus.getDefault().post(new QuestionEvent.OnVoicePlayStatusEvent(voiceIndex,
                    false,
                    AudioPlayer.isPlaying()));
        } else {
            XesToastUtils.showToast("\u64ad\u653e\u5931\u8d25\uff0c\u91cd\u8bd5");
        }
    }

    /**
     * 老师讲解录音音频播放
     *
     * @param playVoiceUrl 播放链接
     * @param autoPlay     是否加载完直接播放
     */
    private void playCorrectTeacherVoice(String playVoiceUrl, int voiceIndex, boolean autoPlay, int startPosition) {
        this.mVoiceIndex = voiceIndex;
        // Teacher recordings post their own status and progress events, and they turn
        // QuestionAudioBusiness playback off from prepare until completion or failure.
        boolean canPlay = AudioPlayer.audioPlayerControl(getPlayCorrectVoiceUrl(playVoiceUrl),
                mContext,
                1000,
                new AudioPlayerListening() {
                    @Override
                    public void playComplete(int audioFrom) {
                        //更新播放状态
                        EventBus.getDefault().post(new QuestionEvent.OnTeacherVoicePlayStatusEvent(voiceIndex,
                                true,
                                false));
                        QuestionAudioBusiness.getInstance(mContext).setEnablePlay(true);
                    }

                    @Override
                    public void prepared(int duration) {
                        mPlayVoiceTotal = duration;
                        // The progress event carries the URL as well, so listeners can tell which
                        // recording prepared.
                        EventBus.getDefault().post(new QuestionEvent.OnTeacherVoicePlayingCurrentsProgressEvent(playVoiceUrl, duration));
                        // Switched off again on every playing tick, so an outside call that turns
                        // it back on mid-playback is undone at the next tick.
                        QuestionAudioBusiness.getInstance(mContext).setEnablePlay(false);
                    }

                    @Override
                    public void currentDuration(int duration, int durationPosition) {
                        if (AudioPlayer.isPlaying()) {
                            QuestionAudioBusiness.getInstance(mContext).setEnablePlay(false);
                        }
                    }
                },
                autoPlay,
                startPosition,
                true);
        if (canPlay) {//允许播放
            //更新播放状态
            EventBus.getDefault().post(new QuestionEvent.OnTeacherVoicePlayStatusEvent(voiceIndex,
                    false,
                    AudioPlayer.isPlaying()));
            // Set right away on a successful start, before prepared fires, so the window has no
            // gap.
            QuestionAudioBusiness.getInstance(mContext).setEnablePlay(false);
        } else {
            XesToastUtils.showToast("\u64ad\u653e\u5931\u8d25\uff0c\u91cd\u8bd5");
            // A failed start restores playback so other audio is not left blocked.
            QuestionAudioBusiness.getInstance(mContext).setEnablePlay(true);
        }
    }

    /**
     * 学生讲解录音音频播放
     *
     * @param playVoiceUrl 播放链接
     * @param autoPlay     是否加载完直接播放
     */
    private void playCorrectStudentVoice(String playVoiceUrl, int voiceIndex, boolean autoPlay, int startPosition) {
        this.mVoiceIndex = voiceIndex;
        // Same flow as the teacher loader, posting student events instead; both share
        // mPlayVoiceTotal and mVoiceIndex, so only one recording's state is tracked at a time.
        boolean canPlay = AudioPlayer.audioPlayerControl(getPlayCorrectVoiceUrl(playVoiceUrl),
                mContext,
                1000,
                new AudioPlayerListening() {
                    @Override
                    public void playComplete(int audioFrom) {
                        //更新播放状态
                        EventBus.getDefault().post(new QuestionEvent.OnStudentVoicePlayStatusEvent(voiceIndex,
                                true,
                                false));
                        QuestionAudioBusiness.getInstance(mContext).setEnablePlay(true);
                    }

                    @Override
                    public void prepared(int duration) {
                        mPlayVoiceTotal = duration;
                        EventBus.getDefault().post(new QuestionEvent.OnStudentVoicePlayingCurrentsProgressEvent(playVoiceUrl, duration));
                        QuestionAudioBusiness.getInstance(mContext).setEnablePlay(false);
                    }

                    @Override
                    public void currentDuration(int duration, int durationPosition) {
                        if (AudioPlayer.isPlaying()) {
                            QuestionAudioBusiness.getInstance(mContext).setEnablePlay(false);
                        }
                    }
                },
                autoPlay,
                startPosition,
                true);
        if (canPlay) {//允许播放
            //更新播放状态
            EventBus.getDefault().post(new QuestionEvent.OnStudentVoicePlayStatusEvent(voiceIndex,
                    false,
                    AudioPlayer.isPlaying()));
            QuestionAudioBusiness.getInstance(mContext).setEnablePlay(false);
        } else {
            XesToastUtils.showToast("\u64ad\u653e\u5931\u8d25\uff0c\u91cd\u8bd5");
            QuestionAudioBusiness.getInstance(mContext).setEnablePlay(true);
        }
    }

    /**
     * 根据原始的音频地址，获取本地音频的播放路径
     *
     * @param originalUrl 原始的音频路径
     * @return 本地已有则返回本地路径，否则返回原始地址
     */
    public String getPlayCorrectVoiceUrl(String originalUrl) {
        // For example "a/b/c.mp3" maps to c.mp3 in the voice save directory; the first call
        // streams the remote URL and starts the download, and later calls find the file and play
        // it locally.
        String localPath = getLocalCorrectVoice(originalUrl);
        File checkFile = new File(localPath);
        //判断本地是否有音频
        if (checkFile.exists()) {
            return localPath;
        } else {//下载音频
            // The download runs in the background while the remote URL is returned and played now.
            downloadVoiceFile(originalUrl, localPath);
            return originalUrl;
        }
    }

    /**
     * 单独下载音频
     *
     * @param webVoiceUrl 网络音频
     * @param localPath   本地音频
     */
    private void downloadVoiceFile(final String webVoiceUrl, final String localPath) {
        if (!TextUtils.isEmpty(webVoiceUrl)) {
            File localVideoFile = new File(localPath);
            // mHmapCancelable works as an in-flight set keyed by the remote URL, so repeated taps
            // during a download do not start duplicate requests for the same file.
            if (!localVideoFile.exists() && !mHmapCancelable.containsKey(webVoiceUrl)) {
                HomeWorkApis.getInstance(mContext).download(webVoiceUrl, localPath, new DownloadCallBack() {
                    @Override
                    public void onDownloadSuccess() {
                        downloadOverVoice(webVoiceUrl);
                    }

                    @Override
                    public void onDownloadFailed() {
                        downloadOverVoice(webVoiceUrl);
                        XesToastUtils.showToast(mContext.getResources().getString(R.string.net_download_voice_error));
                    }
                });
                // The entry is cleared by downloadOverVoice on both success and failure, so a
                // failed URL can be fetched again on the next play.
                mHmapCancelable.put(webVoiceUrl, webVoiceUrl);
            }
        }
    }

    private void downloadOverVoice(String webVoiceUrl) {
        // The map is read and changed only through the download callbacks and downloadVoiceFile;
        // removing an absent key is a no-op.
        if (mHmapCancelable.containsKey(webVoiceUrl)) {
            mHmapCancelable.remove(webVoiceUrl);
        }
    }

    /**
     * 同步播放进度与拖动进度
     */
    public void seekToPosition(int progress, int seekBarMax, boolean isUpdateProgress) {
        // Ignored when no source is loaded, so dragging before the first play does nothing.
        if (AudioPlayer.isCanPlaying()) {
            //停止真实进度的更新
            AudioPlayer.setIsCallbackCurrent(false);
            //拖动播放进度
            long currentPosition = progress * AudioPlayer.getDuration() / seekBarMax;
            // The progress maps linearly onto the duration, for example progress 50 of max 100 on
            // an 8000 ms track gives 4000; seekBarMax must be nonzero.
            QuestionEvent.OnVoicePlayingCurrentsProgressEvent event = new QuestionEvent.OnVoicePlayingCurrentsProgressEvent((int) currentPosition, (int) AudioPlayer.getDuration());
            event.isUpdateProgress = isUpdateProgress;
            EventBus.getDefault().post(event);
            // While dragging (false) only the event is posted and real progress callbacks stay
            // off; the release call (true) seeks and turns them back on, so a drag that never
            // sends true leaves callbacks off.
            if (isUpdateProgress) {
                AudioPlayer.seekTo((int) currentPosition);
                //恢复播放进度的回调
                AudioPlayer.setIsCallbackCurrent(true);
            }
        }
    }


    /**
     * 主要用于停止播放
     */
    public void stopPlayVoice() {
        //停止播放
        AudioPlayer.seekTo(0);
        // The seek to 0 comes first, so even a paused track resumes from the start; pause runs
        // only if audio is playing.
        if (AudioPlayer.isPlaying()) {
            AudioPlayer.pause();
        }
        //将音频播放的进度归零
        QuestionEvent.OnVoicePlayingCurrentsProgressEvent event = new QuestionEvent.OnVoicePlayingCurrentsProgressEvent(0, 0);
        // The (0, 0) event is marked isUpdateProgress so listeners reset the bar as a committed
        // position rather than a drag preview.
        event.isUpdateProgress = true;
        EventBus.getDefault().post(event);
        //更新播放状态
        EventBus.getDefault().post(new QuestionEvent.OnVoicePlayStatusEvent(mVoiceIndex,
                true,
                AudioPlayer.isPlaying()));
    }

    /**
     * @return 顶部音频是否在播放
     */
    public boolean isTopVoicePlaying() {
        // Reflects only the last setTopVoicePlaying call.
        return this.isTopVoicePlaying;
    }

    /**
     * @param topVoicePlaying 顶部音频是否在播放
     */
    public void setTopVoicePlaying(boolean topVoicePlaying) {
        isTopVoicePlaying = topVoicePlaying;
    }

    /**
     * 根据原始的音频路径，拼成将要下载音频本地的路径
     */
    private static String getLocalCorrectVoice(String originalVoiceUrl) {
        String result = "";
        if (!TextUtils.isEmpty(originalVoiceUrl)) {
            // lastIndexOf("") equals the string's length, so the name runs from after the last
            // slash to the end, query text included.
            String videoName = originalVoiceUrl.substring(originalVoiceUrl.lastIndexOf('/')
                    + 1, originalVoiceUrl.lastIndexOf(""));
            // A name without .mp3 gets it appended, for example "x/y/abc" becomes abc.mp3.
            if (!videoName.contains(".mp3")) {
                videoName += ".mp3";
            }
            // Makes sure the save directory exists before the path is used, so the download has a
            // directory to write into.
            XesFileUtils.createOrExistsSDCardDir(FileConfig.savePathVoiceDir);
            result = XesSDCardUtils.getSDCardPath(FileConfig.savePathVoiceDir) + videoName;
        }
        return result;
    }
}
