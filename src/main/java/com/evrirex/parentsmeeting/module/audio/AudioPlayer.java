/*
 * Plays one audio source at a time through a single shared static MediaPlayer, and binds one
 * listener to the current URL for prepared, progress, completion and error callbacks. Each control
 * variant first requests audio focus and creates the player under lock if it is missing. It then
 * either stops playback, when the same URL is asked for again without forcePlay, or tells the old
 * listener it was replaced and loads the new URL synchronously or asynchronously. Once prepared, a
 * main-looper handler reposts itself at the configured interval and reports the position from a
 * background thread while both a player and a listener exist. releaseAudioPlayer detaches and
 * releases the player and gives up focus.
 */
package com.evrirex.parentsmeeting.module.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AppAudioFocusChangeListener;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.OnAudioFocusChangeListener;

import java.io.IOException;

public class AudioPlayer {

    static Logger logger = LoggerFactory.getLogger("AudioPlayerLog");

    /**
     * Guards creation and replacement of mediaPlayer, the prepared callbacks, the progress reads
     * and the release thread, so these never touch the player at the same time.
     */
    private static final Object lock = new Object();
    /**
     * URL bound to the current listener; null means nothing is bound. Completion, stop,
     * replacement, error and release all set it back to null, and isCanPlaying and the same-URL
     * toggle both read it.
     */
    public static String mVoiceUrl;
    /**
     * Progress is reported only while this is true; every control method sets it back to true.
     */
    private static boolean mIsCallbackCurrent = true;
    private static MediaPlayer mediaPlayer;
    /**
     * Current listener. It is cleared right after any playComplete or onError call, so each
     * binding gets at most one terminal callback. Codes used: 0 natural end, 1 same-URL stop, 2
     * replaced, 3 to 5 the same cases in audioPlayerAsyncControl, 6 release.
     */
    private static AudioPlayerListening audioPlayerListening;
    /**
     * Milliseconds between progress messages, shared by all bindings and overwritten by every
     * control call; the four-argument overload passes 1000, giving about one report per second.
     */
    private static int callBackTernalTime = 1000;
    /**
     * Read by the completion listener that the synchronous variant attaches only once, so the beep
     * uses the context and flag from the latest call to that variant.
     */
    private static Context mBeepContext;
    private static boolean mIsUsePlayVoice;
    /**
     * Seek target for audioPlayerAsyncControl, stored before prepareAsync and applied and zeroed
     * in its onPrepared callback.
     */
    private static int mPendingSeekTime;
    /**
     * Runs on the main looper; each message starts a progress report and schedules the next one,
     * so the loop ends by itself once the player or listener is null when a message is handled.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // The position is read on a new thread that waits for lock, so the main thread does
            // not wait here while another thread holds lock during a blocking prepare.
            new Thread() {
                @Override
                public void run() {
                    AudioPlayerListening thisAudioPlayerListening = audioPlayerListening;
                    synchronized (lock) {
                        if (mediaPlayer != null && thisAudioPlayerListening != null) {
                            int pos = mediaPlayer.getCurrentPosition();
                            int total = mediaPlayer.getDuration();
                            // The field is read again, so a listener that was cleared while this
                            // thread waited for lock gets no further progress.
                            if (mediaPlayer != null && mIsCallbackCurrent && audioPlayerListening != null) {
                                audioPlayerListening.currentDuration(pos, total);
                            }
                        }
                    }
                }

            }.start();
            // Example: with an interval of 1000, a track that plays for 5 seconds gets about five
            // currentDuration(pos, total) calls, both values in milliseconds.
            AudioPlayerListening thisAudioPlayerListening = audioPlayerListening;
            if (mediaPlayer != null && thisAudioPlayerListening != null) {
                mHandler.sendEmptyMessageDelayed(0, callBackTernalTime);
            }
        }

    };

    /**
     * 在该次绑定后，是否还继续回调音频播放时间
     *
     * @return
     */
    @Deprecated
    public static boolean isIsCallbackCurrent() {
        return mIsCallbackCurrent;
    }

    /**
     * 设置在该次绑定后，是否还继续回调音频播放时间
     *
     * @param isCallbackCurrent true表示，在该次绑定后，还继续回调音频播放时间，但是在下次绑定后在状态上一致
     */
    @Deprecated
    public static void setIsCallbackCurrent(boolean isCallbackCurrent) {
        // Every control method calls this with true, so a false value set here only lasts until
        // the next binding.
        mIsCallbackCurrent = isCallbackCurrent;
    }

    /**
     * 音频播放，释放原先的绑定，下次原先绑定将不会收到回调信息
     *
     * @param voiceUrl                 音频的网络地址
     * @param appAudioPlayerListening  对象 可以为null
     * @param isUsePlayVoice           播放完成后是否播放提示音
     */
    @Deprecated
    public static void audioPlayerControl(final String voiceUrl, final Context context, final AudioPlayerListening appAudioPlayerListening, boolean isUsePlayVoice) {
        // Uses an interval of 1000 and forcePlay false, so calling it twice with the same URL
        // stops playback on the second call.
        audioPlayerControl(voiceUrl, context, 1000, appAudioPlayerListening, false, isUsePlayVoice);
    }

    /**
     * 音频播放，从头开始播放
     *
     * @param voiceUrl                 音频的网络地址
     * @param callBackTernalTime       回调间隔时间
     * @param appAudioPlayerListening  加载对象
     * @param forcePlay 强制播放，如果为false时，如果播放链接相同，那么会停止播放。为true时，会重新播放音频
     * @param isUsePlayVoice           播放完成后是否播放提示音
     */
    @Deprecated
    public static void audioPlayerControl(final String voiceUrl, final Context context, final int callBackTernalTime, final AudioPlayerListening appAudioPlayerListening, boolean forcePlay, boolean isUsePlayVoice) {
        // A seek time of 0 means the audio starts from the beginning without a seek.
        audioPlayerControl(voiceUrl, context, callBackTernalTime, appAudioPlayerListening, forcePlay, 0, isUsePlayVoice);
    }

    /**
     * 音频播放，释放原先的绑定，下次原先绑定将不会收到回调信息
     *
     * @param voiceUrl                 音频的网络地址
     * @param callBackTernalTime       回调间隔时间
     * @param appAudioPlayerListening  加载对象
     * @param forcePlay 强制播放，如果为false时，如果播放链接相同，那么会停止播放。为true时，会重新播放音频
     * @param seekTime                 开始时间
     */
    @Deprecated
    public static boolean audioPlayerControl(final String voiceUrl, final Context context, final int callBackTernalTime, final AudioPlayerListening appAudioPlayerListening, boolean forcePlay, int seekTime, boolean isUsePlayVoice) {
        AudioPlayer.callBackTernalTime = callBackTernalTime;
        // The application context is stored because the completion listener can run long after
        // this call returns.
        mBeepContext = context.getApplicationContext();
        mIsUsePlayVoice = isUsePlayVoice;
        setIsCallbackCurrent(true);
        // Focus is requested before the same-URL check, so it is requested even when this call
        // ends up stopping playback.
        requestAudioFocus(context);
        synchronized (lock) {
            // Listeners are attached only when the player is created here; they read static
            // fields, so later calls change their behavior through those fields.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Natural end: code 0. Clearing mVoiceUrl makes isCanPlaying false, so the
                        // control methods do nothing until the next binding.
                        if (audioPlayerListening != null) {
                            audioPlayerListening.playComplete(0);
                            audioPlayerListening = null;
                            mVoiceUrl = null;
                        }
                        if (mIsUsePlayVoice) {
                            AudioPlayer.playBeep(mBeepContext, true);
                        } else {
                            AudioPlayer.playBeep(mBeepContext, false);
                        }
                    }
                });
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        synchronized (lock) {
                            if (mediaPlayer != null) {
                                int total = -1;
                                if (audioPlayerListening != null) {

                                    try {
                                        total = mp.getDuration();
                                        audioPlayerListening.prepared(total);
                                        logger.e("onPrepared:mediaPlayer.prepared");
                                    } catch (IllegalStateException e) {
                                        logger.e("onPrepared:mediaPlayer=" + mediaPlayer);
                                    }
                                    // Pending messages are removed first, so two prepare callbacks
                                    // do not start two loops that would report at twice the rate.
                                    mHandler.removeMessages(0);
                                    mHandler.sendEmptyMessage(0);
                                } else {
                                    logger.e("onPrepared:AudioPlayer.audioPlayerListening=null");
                                }
                            } else {
                                logger.e("onPrepared:mediaPlayer=null");
                            }
                        }
                    }
                });
            }
            // Toggle case. Example: play "a", then call again with "a" and forcePlay false:
            // playback stops, the listener gets 1 and mVoiceUrl becomes null, so a third call with
            // "a" plays it again.
            if (voiceUrl != null && voiceUrl.equals(mVoiceUrl) && !forcePlay) {//和上次播放的音频链接相同
                mediaPlayer.stop();
                if (audioPlayerListening != null) {
                    audioPlayerListening.playComplete(1);
                    audioPlayerListening = null;
                }
                mVoiceUrl = null;
            } else {
                // The listener being replaced gets code 2 before the new one is bound.
                if (audioPlayerListening != null) {
                    audioPlayerListening.playComplete(2);
                    audioPlayerListening = null;
                    mVoiceUrl = null;
                }
                // The new URL and listener are bound before loading, so the prepared and error
                // callbacks reach the new listener.
                mVoiceUrl = voiceUrl;
                audioPlayerListening = appAudioPlayerListening;
                try {
                    // reset returns the reused player to the idle state, which setDataSource
                    // requires.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(voiceUrl);
                    // prepare blocks the calling thread until the source is loaded, including
                    // network sources.
                    mediaPlayer.prepare();
                    if (seekTime != 0) {
                        mediaPlayer.seekTo(seekTime);
                    }
                    mediaPlayer.start();
                } catch (IOException e) {
                    if (audioPlayerListening != null) {
                        audioPlayerListening.onError(-1, -1);
                        audioPlayerListening = null;
                        mVoiceUrl = null;
                    }
                    e.printStackTrace();
                } catch (Throwable e) {
                    mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(voiceUrl);
                        mediaPlayer.prepare();
                        if (seekTime != 0) {
                            mediaPlayer.seekTo(seekTime);
                        }
                        mediaPlayer.start();
                    } catch (Throwable ex) {
                        if (audioPlayerListening != null) {
                            audioPlayerListening.onError(-1, -1);
                            audioPlayerListening = null;
                        }
                        mVoiceUrl = null;
                        return false;
                    }
                }
            }
            return true;
        }
    }

    /**
     * Loads with prepareAsync and starts playback in onPrepared, so this call returns before the
     * audio is loaded. Listeners are built on every call and set on the player each time.
     */
    @Deprecated
    public static boolean audioAsyncPlayerControl(final String voiceUrl, final Context context, final int callBackTernalTime, final AudioPlayerListening appAudioPlayerListening, boolean forcePlay, int seekTime, boolean isUsePlayVoice) {
        AudioPlayer.callBackTernalTime = callBackTernalTime;
        setIsCallbackCurrent(true);
        requestAudioFocus(context);
        // Captures this call's context and isUsePlayVoice; because it is set on every call, the
        // beep follows the latest call's arguments.
        MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (audioPlayerListening != null) {
                    audioPlayerListening.playComplete(0);
                    audioPlayerListening = null;
                    mVoiceUrl = null;
                }
                if (isUsePlayVoice) {
                    AudioPlayer.playBeep(context, true);
                } else {
                    AudioPlayer.playBeep(context, false);
                }
            }
        };
        MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                synchronized (lock) {
                    if (mediaPlayer != null) {
                        // Playback starts here because prepareAsync returns before the source is
                        // ready.
                        mp.start();
                        int total = -1;
                        if (audioPlayerListening != null) {
                            try {
                                total = mp.getDuration();
                                audioPlayerListening.prepared(total);
                                logger.e("onPrepared:mediaPlayer.prepared");
                            } catch (IllegalStateException e) {
                                logger.e("onPrepared:mediaPlayer=" + mediaPlayer);
                            }
                            mHandler.removeMessages(0);
                            mHandler.sendEmptyMessage(0);
                        } else {
                            logger.e("onPrepared:AudioPlayer.audioPlayerListening=null");
                        }
                    } else {
                        logger.e("onPrepared:mediaPlayer=null");
                    }
                }
            }
        };
        synchronized (lock) {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mediaPlayer.setOnCompletionListener(onCompletionListener);
            mediaPlayer.setOnPreparedListener(onPreparedListener);
            if (voiceUrl != null && voiceUrl.equals(mVoiceUrl) && !forcePlay) {//和上次播放的音频链接相同
                mediaPlayer.stop();
                if (audioPlayerListening != null) {
                    audioPlayerListening.playComplete(1);
                    audioPlayerListening = null;
                    mVoiceUrl = null;
                }
            } else {
                if (audioPlayerListening != null) {
                    audioPlayerListening.playComplete(2);
                    audioPlayerListening = null;
                    mVoiceUrl = null;
                }
                mVoiceUrl = voiceUrl;
                audioPlayerListening = appAudioPlayerListening;
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(voiceUrl);
                    // prepareAsync returns at once; loading finishes later through
                    // onPreparedListener.
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    if (audioPlayerListening != null) {
                        audioPlayerListening.onError(-1, -1);
                        audioPlayerListening = null;
                        mVoiceUrl = null;
                    }
                    e.printStackTrace();
                } catch (Throwable e) {
                    // The new player gets the same per-call listeners before prepareAsync, so the
                    // fallback path still starts in onPrepared.
                    mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(voiceUrl);
                        mediaPlayer.setOnCompletionListener(onCompletionListener);
                        mediaPlayer.setOnPreparedListener(onPreparedListener);
                        mediaPlayer.prepareAsync();
                    } catch (Throwable ex) {
                        return false;
                    }
                }
            }
            return true;
        }
    }

    /**
     * Asynchronous variant that applies the seek time after preparing through mPendingSeekTime. It
     * uses completion codes 3, 4 and 5 and attaches its listeners only when it creates the player.
     */
    @Deprecated
    public static boolean audioPlayerAsyncControl(final String voiceUrl, final Context context, final int callBackTernalTime, final AudioPlayerListening appAudioPlayerListening, boolean forcePlay, int seekTime, boolean isUsePlayVoice) {
        AudioPlayer.callBackTernalTime = callBackTernalTime;
        setIsCallbackCurrent(true);
        requestAudioFocus(context);
        synchronized (lock) {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Attached only when the player is created, so it keeps the context and
                // isUsePlayVoice from that first call.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        int pos = 0;
                        if (mediaPlayer != null) {
                            pos = mediaPlayer.getCurrentPosition();
                        }
                        // Completion is reported only when the position is not 0; if it reads 0,
                        // no callback and no beep happen.
                        if (mediaPlayer != null && pos != 0) {
                            if (audioPlayerListening != null) {
                                audioPlayerListening.playComplete(3);
                                audioPlayerListening = null;
                                mVoiceUrl = null;
                                logger.d("onCompletion.playComplete()");
                            }
                            if (isUsePlayVoice) {
                                AudioPlayer.playBeep(context, true);
                            } else {
                                AudioPlayer.playBeep(context, false);
                            }
                        }
                    }
                });
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        synchronized (lock) {
                            if (mediaPlayer != null) {
                                // The pending seek is applied once and then set back to 0.
                                if (mPendingSeekTime != 0) {
                                    mp.seekTo(mPendingSeekTime);
                                    mPendingSeekTime = 0;
                                }
                                int total = -1;
                                if (audioPlayerListening != null) {
                                    try {
                                        total = mp.getDuration();
                                        audioPlayerListening.prepared(total);
                                        logger.e("onPrepared:mediaPlayer.prepared");
                                    } catch (IllegalStateException e) {
                                        logger.e("onPrepared:mediaPlayer=" + mediaPlayer);
                                    }
                                    mHandler.removeMessages(0);
                                    mHandler.sendEmptyMessage(0);
                                } else {
                                    logger.e("onPrepared:AudioPlayer.audioPlayerListening=null");
                                }
                            } else {
                                logger.e("onPrepared:mediaPlayer=null");
                            }
                        }
                    }
                });
            }
            // Same toggle as the other variants, but the stop reports code 4 and a replacement
            // reports code 5.
            if (voiceUrl != null && voiceUrl.equals(mVoiceUrl) && !forcePlay) {//和上次播放的音频链接相同
                mediaPlayer.stop();
                if (audioPlayerListening != null) {
                    audioPlayerListening.playComplete(4);
                    audioPlayerListening = null;
                    mVoiceUrl = null;
                    logger.d("stop.playComplete()");
                }
            } else {
                if (audioPlayerListening != null) {
                    audioPlayerListening.playComplete(5);
                    audioPlayerListening = null;
                    mVoiceUrl = null;
                    logger.d("audioPlayerListening.playComplete()");
                }
                mVoiceUrl = voiceUrl;
                audioPlayerListening = appAudioPlayerListening;
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(voiceUrl);
                    // Stored before prepareAsync so the onPrepared callback can read it.
                    mPendingSeekTime = seekTime;
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    if (audioPlayerListening != null) {
                        audioPlayerListening.onError(-1, -1);
                        audioPlayerListening = null;
                        mVoiceUrl = null;
                    }
                    e.printStackTrace();
                } catch (Throwable e) {
                    // The fallback player seeks right after prepareAsync instead of going through
                    // mPendingSeekTime.
                    mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(voiceUrl);
                        mediaPlayer.prepareAsync();
                        if (seekTime != 0) {
                            mediaPlayer.seekTo(seekTime);
                        }
                    } catch (Throwable ex) {
                        return false;
                    }
                }
            }
            return true;
        }
    }

    /**
     * With true, plays the bundled beep resource on its own MediaPlayer, separate from the shared
     * one. Exceptions in either branch are only printed.
     */
    @Deprecated
    private static void playBeep(Context context, boolean isUsePlayVoice) {
        if (isUsePlayVoice) {
            try {
                AssetFileDescriptor file = context.getResources().openRawResourceFd(com.evrirex.parentsmeeting.base.R.raw.beep);
                MediaPlayer playMediaPlayer = new MediaPlayer();
                // A raw resource is a slice of the package file, so the descriptor's offset and
                // length select it; the descriptor is closed once the data source is set.
                playMediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                // Each beep player releases itself when it finishes, so repeated beeps do not keep
                // players alive.
                playMediaPlayer.setOnCompletionListener(mp -> mp.release());
                playMediaPlayer.prepare();
                playMediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                MediaPlayer playMediaPlayer = new MediaPlayer();
                playMediaPlayer.prepare();
                playMediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 释放音频播放资源
     */
    @Deprecated
    public static void releaseAudioPlayer(Context context) {
        // Focus is given up before the player is released.
        abandAudioFocus(context);
        final MediaPlayer thisMPlayer;
        // The field is cleared under lock, so the next control call creates a new player and the
        // progress loop stops at its next message.
        synchronized (lock) {
            thisMPlayer = mediaPlayer;
            mediaPlayer = null;
        }
        // Stopping and releasing happen on a worker thread under lock, so the caller does not wait
        // for them.
        new Thread() {
            public void run() {
                synchronized (lock) {
                    if (thisMPlayer != null) {
                        if (thisMPlayer.isPlaying()) {
                            thisMPlayer.stop();
                        }
                        thisMPlayer.release();
                    }
                }
            }
        }.start();
        // The bound listener gets code 6 on the caller's thread, outside lock.
        if (audioPlayerListening != null) {
            audioPlayerListening.playComplete(6);
            audioPlayerListening = null;
            mVoiceUrl = null;
            logger.d("releaseAudioPlayer.playComplete()");
        }
    }

    /**
     * 当前是否有音频播放对象
     *
     * @return true 表示有 false 表示没有
     */
    @Deprecated
    public static boolean isCanPlaying() {
        // Both fields must be set, so after completion, stop, error or release the query and
        // control methods below return defaults or do nothing.
        return mediaPlayer != null && mVoiceUrl != null;
    }

    /**
     * 得到音频的播放总时间
     *
     * @return
     */
    @Deprecated
    public static long getDuration() {
        // Duration in milliseconds, or 0 when nothing is bound.
        if (isCanPlaying()) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * 当前音频播放的时间点
     *
     * @return
     */
    @Deprecated
    public static int getCurrentVoicePosition() {
        // Returns 0 while paused as well, because it requires isPlaying.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * 定位到音频播放的某处
     *
     * @param whereTime
     */
    @Deprecated
    public static void seekTo(int whereTime) {
        // Does nothing when no URL is bound.
        if (isCanPlaying()) {
            mediaPlayer.seekTo(whereTime);
        }
    }

    /**
     * 当前音频是否在播放
     *
     * @return
     */
    @Deprecated
    public static boolean isPlaying() {
        if (isCanPlaying()) {
            try {
                return mediaPlayer.isPlaying();
            } catch (NullPointerException e) {
                logger.i("isPlaying", e);
            }
        }
        return false;
    }

    /**
     * 暂停音频播放
     */
    @Deprecated
    public static void pause() {
        if (isCanPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * 停止音频播放(准备状态和停止状态在MediaPlayer上区别不大，只在这里Api的规定中区配了)
     */
    @Deprecated
    public static void stop() {
        if (isCanPlaying()) {
            mediaPlayer.stop();
        }

    }


    /**
     * 非停止状态时可以直接播放
     */
    @Deprecated
    public static void play() {
        // MediaPlayer.start works from the paused or prepared state; after stop the player needs a
        // new prepare, which only the control methods do.
        if (isCanPlaying()) {
            mediaPlayer.start();
        }
    }

    /**
     * 判断当前绑定，所绑定的voiceUrl是否和当前播放的voiceUrl一致
     *
     * @param voiceUrl
     * @return true表示和当前播放的一致，false表示不一致
     */
    @Deprecated
    public static boolean isSameVoiceUrl(String voiceUrl) {
        // Null or empty bound URL gives false. For example, after a track completes, this returns
        // false for any argument.
        if (TextUtils.isEmpty(mVoiceUrl)) {
            return false;
        }
        return mVoiceUrl.equals(voiceUrl);
    }


    /**
     * 音频焦点变化监听（不做处理）
     */
    @Deprecated
    private static OnAudioFocusChangeListener onAudioFocusChangeListener = new OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int i) {

        }
    };

    /**
     * 取得AudioFocus
     */
    @Deprecated
    public static void requestAudioFocus(Context context) {
        // The shared singleton stores the last request result, so focus is requested from the
        // system only when that stored result is not granted.
        AppAudioFocusChangeListener appAudioFocusChangeListener = AppAudioFocusChangeListener.getInstance();
        appAudioFocusChangeListener.addOnAudioFocusChangeListener(onAudioFocusChangeListener);
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int audioResult = appAudioFocusChangeListener.getResult();
        if (audioResult != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {// 已经获得焦点的不用重复获取
            audioResult = mAudioManager.requestAudioFocus(appAudioFocusChangeListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            appAudioFocusChangeListener.setResult(audioResult);
        }
        // On failure a toast asks the user to close other music apps; the caller still goes on to
        // play.
        if (audioResult == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            XesToastUtils.showToast("请关闭其他音乐软件");
        }
    }

    /**
     * 放弃AudioFocus
     */
    @Deprecated
    public static void abandAudioFocus(Context context) {
        AppAudioFocusChangeListener appAudioFocusChangeListener = AppAudioFocusChangeListener.getInstance();
        // Pairs with requestAudioFocus, which adds the same listener; system focus is abandoned
        // only when the removal call returns 0.
        if (appAudioFocusChangeListener.removeOnAudioFocusChangeListener(onAudioFocusChangeListener) == 0) {
            AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.abandonAudioFocus(appAudioFocusChangeListener);
        }
    }
}
