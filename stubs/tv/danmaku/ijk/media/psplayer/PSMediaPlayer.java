/*
 * Keeps the player's calls working without playing anything: static calls store global settings in
 * static fields, and setters keep their values in fields or in one options map, with keys like the
 * category and name joined by a colon. Every play, retry and line-change call goes through open,
 * which records the URL, clears the last error and the playing flag, and posts its listener
 * callbacks to the main thread, so they arrive only after the call returns. Position changes only
 * through seekTo, which clamps it at zero, while duration, SEI timestamp and the native handle
 * stay zero.
 */
package tv.danmaku.ijk.media.psplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's private ijkplayer fork (tv.danmaku.ijk.media.psplayer, not served; a native player). No decoder or streaming service runs here: a play call is accepted (0) and reported to the
 * state listener as preparing (1), then as a player error (-1) whose ErrorInfo says so. Options,
 * volume, speed and the surface are kept; login reports an error to its callback.
 */
public class PSMediaPlayer implements IMediaPlayer {
    public static final int STATE_PREPARING = 1;
    public static final int STATE_ERROR = -1;
    public static final int ERROR_NO_DECODER = -10000;

    public interface LoginCallback {
        void onSuccess();

        void onError(int code, String msg);
    }

    public interface AudioPCMCallback {
        int onPCM(PSMediaPlayer mp, byte[] pcmData, int offset, int size, int sampleRate);
    }

    public interface SeverListListener {
        void onServerList(IMediaPlayer mp, String msg);
    }

    public interface PlayerStateListener {
        void onPlayerState(IMediaPlayer mp, int playerState);
    }

    public interface VideoInfoListener {
        void onVideoInfo(IMediaPlayer mp, int width, int height, int videoDecoderType, int videoDecoderHandle,
                         int audioDecoderType, int audioDecoderHandle, int mediaHandle);
    }

    public interface UserDataListener {
        void onUserData(IMediaPlayer mp, String content);
    }

    private static boolean sLogEnabled;
    private static String sUserName;
    private static String sUserId;
    private static String sHostConfig;
    private static HttpDnsCallback sHttpDnsCallback;
    private static final List<PSDispatchData> sDispatchList = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> options = new HashMap<>();
    private final PlayerInfo playerInfo = new PlayerInfo();
    private ErrorInfo errorInfo;
    private PlayerStateListener playerStateListener;
    private SeverListListener severListListener;
    private VideoInfoListener videoInfoListener;
    private UserDataListener userDataListener;
    private OnDecodeStuckListener onDecodeStuckListener;
    private AudioPCMCallback audioPCMCallback;
    private SurfaceHolder surfaceHolder;
    private Surface surface;
    private boolean screenOnWhilePlaying;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private float speed = 1f;
    private int contentMode;
    private String url;

    public static void login(Context context, String appId, String appKey, String userId, String password, String token,
                             final LoginCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(ERROR_NO_DECODER, "player service is not available on this runtime");
                }
            }
        });
    }

    public static void enableLog(boolean enable) {
        sLogEnabled = enable;
    }

    public static void setUserInfo(String userName, String userId) {
        sUserName = userName;
        sUserId = userId;
    }

    public static void setHostConfig(String hostConfig) {
        sHostConfig = hostConfig;
    }

    public static void setHttpDnsCallback(HttpDnsCallback callback) {
        sHttpDnsCallback = callback;
    }

    public static void preDispatchList(List<PSDispatchData> list) {
        synchronized (sDispatchList) {
            sDispatchList.clear();
            if (list != null) {
                sDispatchList.addAll(list);
            }
        }
    }

    // ---- settings ----

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setDisplay(SurfaceHolder holder) {
        surfaceHolder = holder;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        screenOnWhilePlaying = screenOn;
        if (surfaceHolder != null) {
            surfaceHolder.setKeepScreenOn(screenOn);
        }
    }

    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setContentMode(int mode) {
        contentMode = mode;
    }

    public void enableAutoSpeedPlay(double minWaterMark, double maxWaterMark, double duration) {
        options.put("autoSpeed", new double[]{minWaterMark, maxWaterMark, duration});
    }

    public void setLongConnectionInfo(String serverList, String[] servers) {
        options.put("longConnection", serverList);
    }

    public void notifyPlayerMessage(String name, String value) {
        options.put("message:" + name, value);
    }

    public void addAudioPCMCallback(AudioPCMCallback callback) {
        audioPCMCallback = callback;
    }

    public void setPlayerStateListener(PlayerStateListener listener) {
        playerStateListener = listener;
    }

    public void setSeverListListener(SeverListListener listener) {
        severListListener = listener;
    }

    public void setVideoInfoListener(VideoInfoListener listener) {
        videoInfoListener = listener;
    }

    public void setUserDataListener(UserDataListener listener) {
        userDataListener = listener;
    }

    public void setOnDecodeStuckListener(OnDecodeStuckListener listener) {
        onDecodeStuckListener = listener;
    }

    // ---- playing ----

    public int playLive(String streamId, int sourceType) throws IOException {
        return open(streamId);
    }

    public int playLive(String streamId, int sourceType, int videoQuality) throws IOException {
        return open(streamId);
    }

    public int playLive(String url, int protocol, int token, int top) throws IOException {
        return open(url);
    }

    public int playVod(String path, long viewType, int protocolType) throws IOException {
        return open(path);
    }

    public int playVod(String path, long viewType, int videoFormat, int sourceType) throws IOException {
        return open(path);
    }

    public int playVod(String url, float startPos, int protocol, int token, int top) throws IOException {
        return open(url);
    }

    public int playFile(String path, int sourceType) throws IOException {
        return open(path);
    }

    public int playFile(String path, int sourceType, int playType) throws IOException {
        return open(path);
    }

    public int playFile(String path, float startPos, int playType, int top) throws IOException {
        return open(path);
    }

    public int playFakeLive(String url, int width, int height, long startTime, long endTime) throws IOException {
        return open(url);
    }

    public int playFakeLive(String url, int protocol, int top, long startTime, long speed, int autoSeekMode) throws IOException {
        return open(url);
    }

    public void tryPlayLive() {
        open(url);
    }

    public void tryPlayVod() {
        open(url);
    }

    public void changePlayLine(int lineIndex) {
        open(url);
    }

    private int open(String url) {
        this.url = url;
        errorInfo = null;
        playerInfo.mIsPlaying = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                state(STATE_PREPARING);
                errorInfo = new ErrorInfo(ERROR_NO_DECODER, "no decoder or stream service on this runtime", ERROR_NO_DECODER);
                state(STATE_ERROR);
            }
        });
        return 0;
    }

    private void state(int state) {
        if (playerStateListener != null) {
            playerStateListener.onPlayerState(this, state);
        }
    }

    public void start() {
        playerInfo.mIsPlaying = errorInfo == null && url != null;
    }

    public void pause() {
        playerInfo.mIsPlaying = false;
    }

    public void stop() {
        playerInfo.mIsPlaying = false;
        url = null;
    }

    public void seekTo(long msec) {
        playerInfo.mCurrentPosition = Math.max(0, msec);
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return playerInfo.mCurrentPosition;
    }

    public long getCurrentSeiTimetamp() {
        return 0;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    /**
     * No native player exists (0).
     */
    public long getNativeMediaPlayer() {
        return 0;
    }
}
