/*
 * Common surface for a player core. It covers opening sources in several forms, transport
 * controls, render targets, and queries for position, duration, buffering and frame size.
 * PlayerService holds one core through this type and expects it to raise prepared, info,
 * completion, size, error and server-list events back through MediaListener.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.evrirex.parentsmeeting.module.videoplayer.entity.PlayOption;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import tv.danmaku.ijk.media.psplayer.PSMediaPlayer;

/**
 * 播放器内核的统一接口，PSIJK把PSMediaPlayer适配成它；状态经MediaListener回调
 */
public interface XESMediaPlayer {
    void setDeinterlace(boolean deInterlace);

    void setContentMode(int mode);

    void setLongConnectionInfo(String serverList, String[] servers);

    void notifyPlayerMessage(String name, String value);

    void addAudioListener(PSMediaPlayer.AudioPCMCallback callback);

    void playFakeLive(String playBack, int width, int height, long startTime, long endTime) throws IOException;

    /**
     * PlayerService returns 0 in place of this when there is no core.
     */
    long getVideoCachedDuration();

    void pause();

    /**
     * PlayerService lets this exception reach its own caller and then skips entering PLAYING.
     */
    void start() throws IllegalStateException;

    void setScreenOnWhilePlaying(boolean screen);

    void setDisplay(SurfaceHolder sh);

    boolean isBuffering();

    void setBufferSize(long size);

    boolean isPlaying();

    int getVideoWidth();

    int getVideoHeight();

    long getDuration();

    long getCurrentPosition();

    long getCurrentSeiTimetamp();

    /**
     * Takes milliseconds; PlayerService passes its start position here after onPrepared.
     */
    void seekTo(long msec) throws IllegalStateException;

    void setVolume(float leftVolume, float rightVolume);

    void releaseDisplay();

    /**
     * A percentage; PlayerService divides it by 100 to report a value from 0 to 1.
     */
    int getBufferProgress();

    float getVideoAspectRatio();

    /**
     * PlayerService applies its stored speed after each prepare, so a value set before opening
     * still takes effect.
     */
    void setSpeed(float speed);

    void setSurface(Surface surface);

    void enableAutoSpeedPlay(PsIjkParameter autoSpeedPlayParam);

    /**
     * PlayerService calls stop and then release when freeing a core; if stop throws, release is
     * not reached.
     */
    void stop() throws IllegalStateException;

    void setUserInfo(String userName, String userId);

    boolean canPlay(String path);

    void prepareAsync() throws IllegalStateException;

    void tryPlayVod();

    void tryPlayLive() throws IllegalStateException;

    void release();

    void reset();

    void changePlayLine(int lineIndex) throws IllegalArgumentException, IllegalStateException;

    void setDataSource(Context context, Uri videoUri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void playVod(String path, long viewType, int protocolType) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void playVod(String videoPath, long viewType, int videoFormat, int sourceType, ArrayList<PlayOption> playOptions) throws IOException;

    void playLive(String streamId, int sourceType) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void playLive(String streamId, int sourceType, int videoQuality, ArrayList<PlayOption> playOptions) throws IOException;

    /**
     * PlayerService reaches all three playFile forms; its two-argument playFile maps to the
     * four-argument form with null headers and play type 0.
     */
    void playFile(String videoPath, int sourceType, HashMap<String, String> headers) throws IOException, IllegalArgumentException, IllegalStateException;

    void playFile(String videoPath, int sourceType, HashMap<String, String> headers, int playType) throws IOException;

    void playFile(String videoPath, int sourceType, HashMap<String, String> headers, ArrayList<PlayOption> playOptions, int playType) throws IOException;

    void seekToAccurate();

    /**
     * PlayerService returns 0 in place of this when there is no core.
     */
    long getNativeMediaPlayer();
}
