/*
 * Wraps a PSMediaPlayer behind the XESMediaPlayer interface and forwards most calls to it
 * unchanged. The constructor creates the player, points its log output at a directory on external
 * storage, and registers callbacks. Those callbacks turn integer player states, server-list JSON,
 * video sizes and user data into MediaListener or IUserDataListener events. The flags isCreate,
 * isPreparing and isBuffering carry state between successive state callbacks, so onPrepared and
 * buffering events fire only once per transition. Every play method applies shared options first,
 * then any caller PlayOptions, and only then asks the player to start.
 */
package com.evrirex.parentsmeeting.module.videoplayer.ps;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.RestrictTo;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.base.media_interface.IUserDataListener;
import com.evrirex.parentsmeeting.module.videoplayer.entity.PlayOption;
import com.evrirex.parentsmeeting.module.videoplayer.media.MediaListener;
import com.evrirex.parentsmeeting.module.videoplayer.media.PsIjkParameter;
import com.evrirex.parentsmeeting.module.videoplayer.media.XESMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.danmaku.ijk.media.psplayer.ErrorInfo;
import tv.danmaku.ijk.media.psplayer.IMediaPlayer;
import tv.danmaku.ijk.media.psplayer.OnDecodeStuckListener;
import tv.danmaku.ijk.media.psplayer.PSMediaPlayer;
import tv.danmaku.ijk.media.psplayer.PlayerInfo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PSIJK implements XESMediaPlayer {
    protected static String TAG = "PSIJK";
    protected Logger logger = LoggerFactory.getLogger("VIDEO_PLAYER_LOG_FILTER");
    private MediaListener mediaListener;
    private PSMediaPlayer mediaPlayer;
    private AtomicBoolean isBuffering = new AtomicBoolean(false);//是否正在缓冲
    private AtomicBoolean isPreparing = new AtomicBoolean(false);//是否正在准备
    /**
     * Set when the player reports state 1 and cleared by stop(); while false, state 4 sends no
     * buffering-start event, so buffering is only reported for a session that has begun.
     */
    private AtomicBoolean isCreate = new AtomicBoolean(false);
    private Handler handler;
    /**
     * Most recent state code from onPlayerState, stored before the switch runs; getMediaErrorInfo
     * reads it to choose between the player's own error details and fixed values for state 7.
     */
    private int playerStatus;
    //视频的宽、高
    private int videoWidth;
    /**
     * Together with videoWidth, written only by onVideoInfo and read by getVideoAspectRatio;
     * getVideoWidth and getVideoHeight query the player instead and may differ from these fields.
     */
    private int videoHeight;

    /**
     * Checked for null on each delivery in onUserData, so it can be set or cleared at any time;
     * data that arrives while it is null is dropped.
     */
    private IUserDataListener mUserDataListener;

    public PSIJK(Context context, MediaListener mediaListener) {
        handler = new Handler(Looper.getMainLooper());
        mediaPlayer = new PSMediaPlayer();
        setLogPath();
        PSMediaPlayer.enableLog(false);
        logger.d("new PSIJK listener");
        // Assigned before addListener because every registered callback reports through
        // mediaListener.
        this.mediaListener = mediaListener;
        addListener();
    }

    /**
     * Creates the log directory if it does not exist and hands the path to the player; any
     * failure, such as missing storage access, is only printed and the constructor carries on.
     */
    private void setLogPath() {
        try {
            if (mediaPlayer != null) {
                String logDir = Environment.getExternalStorageDirectory() + "/parentsmeeting/livevideo/ijklog/";
                File dir = new File(logDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                mediaPlayer.setOption(4, "logpath", logDir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Named values for setContentMode; that method passes any int to the player without checking
     * it against these three.
     */
    public static final int PS_CONTENT_MODE_RESIZE_TO_FILL = 0;
    public static final int PS_CONTENT_MODE_RESIZE_ASPECT_FIT = 1;
    public static final int PS_CONTENT_MODE_RESIZE_ASPECT_FILL = 2;


    /**
     * Has no effect, like prepareAsync, release, reset and setDataSource below; playback is
     * configured and started only through the play and tryPlay methods.
     */
    @Override
    public void setDeinterlace(boolean deInterlace) {

    }

    @Override
    public void setContentMode(int mode) {
        mediaPlayer.setContentMode(mode);
    }

    @Override
    public void setLongConnectionInfo(String serverList, String[] servers) {
        mediaPlayer.setLongConnectionInfo(serverList, servers);
    }

    @Override
    public void notifyPlayerMessage(String name, String value) {
        mediaPlayer.notifyPlayerMessage(name, value);
    }

    /**
     * 设置接收播放器用户数据的监听
     */
    public void setUserDataListener(IUserDataListener listener) {
        this.mUserDataListener = listener;
    }

    private void addListener() {
        // Parses the server list as JSON, for example {"cur":1,"total":3,"addrs":["a","b","c"]}
        // becomes serverList(1, 3, [a, b, c]); missing keys give 0 and an empty list, and
        // unparseable text is printed while the listener is not called.
        mediaPlayer.setSeverListListener(new PSMediaPlayer.SeverListListener() {
            @Override
            public void onServerList(IMediaPlayer iMediaPlayer, String s) {
                try {
                    logger.i("json = " + s);
                    JSONObject jsonObject = new JSONObject(s);
                    int cur = jsonObject.optInt("cur");
                    int total = jsonObject.optInt("total");
                    JSONArray addrs = jsonObject.optJSONArray("addrs");
                    List<String> addrList = new ArrayList<>();
                    if (addrs != null) {
                        for (int i = 0; i < addrs.length(); i++) {
                            String addr = addrs.optString(i);
                            addrList.add(addr);
                        }
                    }
                    mediaListener.serverList(cur, total, addrList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Maps each player state code to listener events; codes not handled below, such as 3, are
        // recorded in playerStatus only.
        mediaPlayer.setPlayerStateListener(new PSMediaPlayer.PlayerStateListener() {

            @Override
            public void onPlayerState(IMediaPlayer iMediaPlayer, int i) {
                logger.i("onPlayerState:i = " + i + " iscreate: " + isCreate.get());
                playerStatus = i;
                switch (i) {
                    // Both -1 and 7 end in handlePSError; playerStatus is already updated at this
                    // point, so error details read during that call see the new state.
                    case -1:
                        handlePSError(-1);
                        break;
                    case 0:
                        logger.i("create success");
                        break;
                    case 1:
                        logger.i("调用playLive/playVod/tryPlayLive/TryPlayVod后，处于preparing状态");
                        // Both flags are raised here: isPreparing lets the next state 2 report
                        // onPrepared, and isCreate lets later state 4 callbacks report buffering.
                        isPreparing.set(true);
                        isCreate.set(true);
                        break;
                    case 2:
                        logger.i("收到PSStarted");
                        // State 2 can clear both flags in a single callback; for example, after
                        // states 1 and then 2, only onPrepared fires, while 1, 2, 4, 2 gives
                        // onPrepared, buffering start and then buffering end.
                        if (isPreparing.get()) {
                            logger.i("onPrepared");
                            isPreparing.set(false);
                            mediaListener.onPrepared(PSIJK.this);
                        }
                        if (isBuffering.get()) {
                            logger.i("缓存时间结束");
                            isBuffering.set(false);
                            // 缓冲结束
                            mediaListener.onInfo(PSIJK.this, 702, 0);
                        }
                        break;
                    case 4:
                        logger.i("缓冲区为null,开始缓冲,PSBuffering");
                        // Without isCreate, for instance after stop(), the player can still report
                        // state 4, but isBuffering stays false and no event is sent.
                        if (isCreate.get()) {
                            logger.i("开始缓存");
                            // 缓冲开始
                            mediaListener.onInfo(PSIJK.this, 701, 0);
                            isBuffering.set(true);
                        }
                        break;
                    case 5:
                        logger.i("回放播放结束");
                        mediaListener.onCompletion(PSIJK.this);
                        break;
                    case 6:
                        // Only re-arms isPreparing, so the next state 2 reports onPrepared again
                        // without touching isCreate.
                        isPreparing.set(true);
                        break;
                    case 7:
                        handlePSError(7);
                        break;
                    default:
                        break;
                }
            }
        });
        // A width or height of -1 is ignored, which keeps the last valid size and sends no
        // size-changed event.
        mediaPlayer.setVideoInfoListener(new PSMediaPlayer.VideoInfoListener() {
            @Override
            public void onVideoInfo(IMediaPlayer iMediaPlayer, int width, int height, int i2, int i3, int i4,
                                    int i5, int i6) {
                logger.i("宽，" + width + "高，" + height + "显示比例，" + i2 + "旋转，" + i3 + "色空间，" + i4 + "色深" + i5 + " i6=" + i6);
                if (width == -1 || height == -1) {
                    return;
                }
                videoWidth = width;
                videoHeight = height;
                mediaListener.onVideoSizeChanged(PSIJK.this, videoWidth, videoHeight);
            }
        });
        // Both stuck callbacks are empty, so decode stalls are not reported to mediaListener.
        mediaPlayer.setOnDecodeStuckListener(new OnDecodeStuckListener() {
            @Override
            public void onDecodeStuckStart(PSMediaPlayer psMediaPlayer) {
            }

            @Override
            public void onDecodeStuckEnd(PSMediaPlayer psMediaPlayer) {
            }
        });

        mediaPlayer.setUserDataListener(new PSMediaPlayer.UserDataListener() {
            @Override
            public void onUserData(IMediaPlayer iMediaPlayer, String s) {
                if (mUserDataListener != null) {
                    mUserDataListener.onUserData(s);
                }
            }
        });

    }

    @Override
    public void addAudioListener(PSMediaPlayer.AudioPCMCallback callback) {
        mediaPlayer.addAudioPCMCallback(callback);
    }

    @Override
    public void playFakeLive(String playBack, int width, int height, long startTime, long endTime) throws IOException {
        // Frame callback is turned on and hardware decoding turned off before fake-live playback;
        // unlike the other play methods, setOptions is not applied here.
        mediaPlayer.setOption(4, "yuv-callback", 1l);
        mediaPlayer.setOption(4,
                "mediacodec", 0l);
        mediaPlayer.playFakeLive(playBack, width, height, startTime, endTime);
    }

    private void handlePSError(int type) {
        // Calls getMediaErrorInfo three times just for logging; when playerStatus is 7 these show
        // the fixed channel values, not the player's own error.
        logger.i("psError errorCode:" + getMediaErrorInfo().mErrorCode +
                " mErrorMsg:" + getMediaErrorInfo().mErrorMsg + " PlayerErrorCode:" + getMediaErrorInfo().mPlayerErrorCode);

        if (mediaListener != null) {
            ErrorInfo errorInfo = mediaPlayer.getErrorInfo();
            if (type == -1) {
                logger.i("errCode = " + errorInfo.mErrorCode + " mPlayerErrorCode = " + errorInfo.mPlayerErrorCode + " msg = " + errorInfo.mErrorMsg);
            } else if (type == 7) {
                // For state 7 the reported code is forced to 7 on the ErrorInfo returned by the
                // player, so the listener gets 7 whatever the player filled in.
                errorInfo.mErrorCode = 7;
            }
            // Every error goes out with 10000 as the second argument and the error code as the
            // third; nothing is reported when mediaListener is null.
            mediaListener.onError(this, 10000, errorInfo.mErrorCode);
        }
    }

    @Override
    public long getVideoCachedDuration() {
        // Goes through getPlayerInfo, which copies every field and reads bitrate from the
        // metadata, just to return one value.
        PSPlayerInfo playerInfo = getPlayerInfo();
        return playerInfo.mVideoCacheDuration;
    }

    @Override
    public void pause() {
        logger.i("pause");
        if (mediaListener != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void start() throws IllegalStateException {
        logger.i("start");

        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screen) {
        mediaPlayer.setScreenOnWhilePlaying(screen);
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        if (mediaPlayer != null) {
            logger.i("setDisplay");
            mediaPlayer.setDisplay(sh);
        }
    }

    @Override
    public boolean isBuffering() {
        return isBuffering.get();
    }

    @Override
    public void setBufferSize(long size) {
        try {
            // The given size is multiplied by ten before it reaches the player, so 1024 becomes
            // 10240; any exception is sent to XrsCrashReport and not rethrown.
            mediaPlayer.setOption(4, "max-buffer-size", size * 10);
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
    }

    /**
     * Reads a fresh PlayerInfo on each call, as the width, height and buffer-progress getters do.
     */
    @Override
    public boolean isPlaying() {
        PlayerInfo playerInfo = mediaPlayer.getPlayerInfo();
        return playerInfo.mIsPlaying;
    }

    @Override
    public int getVideoWidth() {
        PlayerInfo playerInfo = mediaPlayer.getPlayerInfo();
        return playerInfo.mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        PlayerInfo playerInfo = mediaPlayer.getPlayerInfo();
        return playerInfo.mVideoHeight;
    }

    @Override
    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getCurrentSeiTimetamp() {
        return mediaPlayer.getCurrentSeiTimetamp();
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        mediaPlayer.seekTo(msec);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (AppConfig.DEBUG) {
            logger.i("left = " + leftVolume + " right = " + rightVolume);
        }
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void releaseDisplay() {
        mediaPlayer.setDisplay(null);
    }

    @Override
    public int getBufferProgress() {
        PlayerInfo playerInfo = mediaPlayer.getPlayerInfo();
        return playerInfo.mBufferingPercent;
    }

    @Override
    public float getVideoAspectRatio() {
        // Uses the size from onVideoInfo; before any size arrives both fields are 0, and float
        // division then gives NaN, while a zero height alone gives Infinity, with no exception in
        // either case.
        float videoAspectRatio = (float) videoWidth / videoHeight;
        return videoAspectRatio;
    }

    @Override
    public void setSpeed(float speed) {
        mediaPlayer.setSpeed(speed);
    }

    @Override
    public void setSurface(Surface surface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void enableAutoSpeedPlay(PsIjkParameter autoSpeedPlayParam) {
        if (mediaPlayer != null) {
            logger.i("waterMark = " + autoSpeedPlayParam.getMinWaterMark() + "," + autoSpeedPlayParam.getMaxWaterMark()
                    + " duration = " + autoSpeedPlayParam.getDuration());
            mediaPlayer.enableAutoSpeedPlay(autoSpeedPlayParam.getMinWaterMark(), autoSpeedPlayParam.getMaxWaterMark(),
                    autoSpeedPlayParam.getDuration());
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        long before = System.currentTimeMillis();
        // Cleared before stopping so that any state 4 callback arriving during or after the stop
        // does not start a buffering event.
        isCreate.set(false);
        logger.i("stop");
        // The elapsed time of this call alone is logged in milliseconds.
        mediaPlayer.stop();
        long after = System.currentTimeMillis();
        logger.i("单纯释放PSIJK耗时" + (after - before));
    }

    @Override
    public void setUserInfo(String userName, String userId) {
        logger.i("userName = " + userName + " userId = " + userId);

    }

    @Override
    public boolean canPlay(String path) {
        // Accepts any path, null included, without inspecting it.
        return true;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {

    }

    @Override
    public void tryPlayVod() {
        logger.i("tryPlayVod");
        // The shared options go in before each tryPlay or play call so that the player has them
        // when playback starts.
        setOptions();
        mediaPlayer.tryPlayVod();
    }

    @Override
    public void tryPlayLive() throws IllegalStateException {
        logger.i("tryPlayLive()");
        setOptions();
        mediaPlayer.tryPlayLive();
    }

    @Override
    @Deprecated
    public void release() {
    }

    @Override
    @Deprecated
    public void reset() {
    }

    @Override
    public void changePlayLine(int lineIndex) throws IllegalArgumentException, IllegalStateException {
        logger.i("changePlayLine：" + lineIndex);
        mediaPlayer.changePlayLine(lineIndex);
    }

    /**
     * Has no effect; a URI given here is never played, because the play methods take their own
     * path or stream id.
     */
    @Override
    public void setDataSource(Context context, Uri videoUri) throws IOException,
            IllegalArgumentException, SecurityException,
            IllegalStateException {

    }

    @Override
    public void playVod(String path, long viewType, int protocolType)
            throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException {
        logger.i("videoPath = " + path + " protocol = " + protocolType);
        setOptions();
        mediaPlayer.playVod(path, viewType, protocolType);
    }

    @Override
    public void playVod(String videoPath, long viewType, int videoFormat, int sourceType, ArrayList<PlayOption> playOptions) throws IOException {
        logger.i("videoPath = " + videoPath + " protocol = " + videoFormat);
        setOptions();
        // Caller options are set after the shared options from setOptions and just before
        // playback, so they are applied last in this call.
        if (playOptions != null) {
            for (int i = 0; i < playOptions.size(); i++) {
                PlayOption playOption = playOptions.get(i);
                mediaPlayer.setOption(playOption.getCategory(), playOption.getName(), playOption.getValue());
            }
        }
        mediaPlayer.playVod(videoPath, viewType, videoFormat, sourceType);
    }

    @Override
    public void playLive(String streamId, int sourceType)
            throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException {
        logger.i("streamId = " + streamId + " protocol = " + sourceType);
        setOptions();
        // The shorter playLive applies only the shared options; any extra option must go through
        // the overload that takes PlayOptions.
        mediaPlayer.playLive(streamId, sourceType);
    }

    @Override
    public void playLive(String streamId, int sourceType, int videoQuality, ArrayList<PlayOption> playOptions) throws IOException {
        logger.i("streamId = " + streamId + " protocol = " + sourceType);
        setOptions();
        if (playOptions != null) {
            for (int i = 0; i < playOptions.size(); i++) {
                PlayOption playOption = playOptions.get(i);
                mediaPlayer.setOption(playOption.getCategory(), playOption.getName(), playOption.getValue());
            }
        }
        mediaPlayer.playLive(streamId, sourceType, videoQuality);
    }

    @Override
    public void playFile(String videoPath, int sourceType, HashMap<String, String> headers) throws IOException,
            IllegalArgumentException, IllegalStateException {
        logger.i("播放文件，path = " + videoPath + " ,time = " + sourceType);
        // File playback sets only the allowed-extensions option, not the soundtouch option that
        // setOptions adds.
        mediaPlayer.setOption(1, "allowed_extensions", "ALL");
        if (headers != null) {
            // Turns each header into a "key:value" line ending in CRLF, for example {A=1, B=2}
            // gives "A:1\r\nB:2\r\n"; line order follows HashMap iteration, so it is not fixed.
            StringBuilder headersStr = new StringBuilder();
            Iterator<String> iterator = headers.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                headersStr.append(key + ":" + headers.get(key) + "\r\n");
            }
            mediaPlayer.setOption(1, "headers", headersStr.toString());

        }
        mediaPlayer.playFile(videoPath, sourceType);
    }

    @Override
    public void playFile(String videoPath, int sourceType, HashMap<String, String> headers, int playType) throws IOException {
        logger.i("播放文件，path = " + videoPath + " ,time = " + sourceType + ",bid=" + playType);
        mediaPlayer.setOption(1, "allowed_extensions", "ALL");
        if (headers != null) {
            StringBuilder headersStr = new StringBuilder();
            Iterator<String> iterator = headers.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                headersStr.append(key + ":" + headers.get(key) + "\r\n");
            }
            mediaPlayer.setOption(1, "headers", headersStr.toString());
        }
        mediaPlayer.playFile(videoPath, sourceType, playType);
    }

    @Override
    public void playFile(String videoPath, int sourceType, HashMap<String, String> headers, ArrayList<PlayOption> playOptions, int playType) throws IOException {
        logger.i("播放文件，path = " + videoPath + " ,time = " + sourceType + ",bid=" + playType);
        mediaPlayer.setOption(1, "allowed_extensions", "ALL");
        // Here caller options are set before the headers option, so a PlayOption named "headers"
        // is replaced when a headers map is given.
        if (playOptions != null) {
            for (int i = 0; i < playOptions.size(); i++) {
                PlayOption playOption = playOptions.get(i);
                mediaPlayer.setOption(playOption.getCategory(), playOption.getName(), playOption.getValue());
            }
        }
        if (headers != null) {
            StringBuilder headersStr = new StringBuilder();
            Iterator<String> iterator = headers.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                headersStr.append(key + ":" + headers.get(key) + "\r\n");
            }
            mediaPlayer.setOption(1, "headers", headersStr.toString());
        }
        mediaPlayer.playFile(videoPath, sourceType, playType);
    }

    private void setOptions() {
        // Shared by tryPlayVod, tryPlayLive, playVod and playLive; the play calls after it rely on
        // these options already being set.
        mediaPlayer.setOption(1, "allowed_extensions", "ALL");
        mediaPlayer.setOption(4, "soundtouch", 1l);
    }

    @Override
    public void seekToAccurate() {
        // Only sets the accurate-seek option; it starts no seek, which still needs a seekTo call.
        mediaPlayer.setOption(4, "enable-accurate-seek", 1l);
    }


    /**
     * Copies the player's PlayerInfo field by field into the object from
     * PSPlayerInfo.getInstance(), with the duration taken from getDuration() and the bitrate from
     * a second getPlayerInfo call's metadata.
     */
    public PSPlayerInfo getPlayerInfo() {
        PlayerInfo info = this.mediaPlayer.getPlayerInfo();
        PSPlayerInfo psPlayerInfo = PSPlayerInfo.getInstance();
        psPlayerInfo.mAudioCacheDuraion = info.mAudioCacheDuration;
        psPlayerInfo.mBitrate = this.mediaPlayer.getPlayerInfo().mMeta.getLong("bitrate");
        psPlayerInfo.mBufferingPercent = info.mBufferingPercent;
        psPlayerInfo.mCurrentPosition = info.mCurrentPosition;
        psPlayerInfo.mDecoderfps = info.mDecoderfps;
        psPlayerInfo.mDuration = this.mediaPlayer.getDuration();
        psPlayerInfo.mIsPlaying = info.mIsPlaying;
        psPlayerInfo.mMeta = info.mMeta;
        psPlayerInfo.mVideoWidth = info.mVideoWidth;
        psPlayerInfo.mVideoHeight = info.mVideoHeight;
        psPlayerInfo.mVideoSarNum = info.mVideoSarNum;
        psPlayerInfo.mVideoSarDen = info.mVideoSarDen;
        psPlayerInfo.mVideoRotation = info.mVideoRotation;
        psPlayerInfo.mRenderfps = info.mRenderfps;
        psPlayerInfo.mTcpSpeed = info.mTcpSpeed;
        psPlayerInfo.mVideoCacheDuration = info.mVideoCacheDuration;
        psPlayerInfo.mSeekLoadDuration = info.mSeekLoadDuration;
        psPlayerInfo.mVideoDecoder = info.mVideoDecoder;
        psPlayerInfo.mVideoDecodePts = info.mVideoDecodePts;
        return psPlayerInfo;
    }

    @Override
    public long getNativeMediaPlayer() {
        // Returns 0 in place of a native handle when no player exists.
        if (mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getNativeMediaPlayer();
    }

    public PSMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public MediaErrorInfo getMediaErrorInfo() {
        ErrorInfo errorInfo = mediaPlayer.getErrorInfo();
        MediaErrorInfo mediaErrorInfo = MediaErrorInfo.getInstance();
        // State 7 replaces the player's error with fixed values, code 7, player code 7 and message
        // "PSChannelNotExist"; any other state copies all three fields from the player's
        // ErrorInfo.
        if (this.playerStatus != 7) {
            mediaErrorInfo.mErrorCode = errorInfo.mErrorCode;
            mediaErrorInfo.mErrorMsg = errorInfo.mErrorMsg;
            mediaErrorInfo.mPlayerErrorCode = errorInfo.mPlayerErrorCode;
        } else {
            mediaErrorInfo.mErrorCode = 7;
            mediaErrorInfo.mErrorMsg = "PSChannelNotExist";
            mediaErrorInfo.mPlayerErrorCode = 7;
        }
        return mediaErrorInfo;
    }

}
