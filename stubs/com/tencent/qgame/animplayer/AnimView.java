/*
 * Nothing is decoded or drawn here, unlike VAP's AnimView, which renders the alpha video. The
 * listener, if set, only ever gets onFailed, posted to the main thread. The fetchResource and
 * scaleType set here are stored but never read.
 */
package com.tencent.qgame.animplayer;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.inter.IFetchResource;
import com.tencent.qgame.animplayer.util.ScaleType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for Tencent VAP (com.tencent.qgame.animplayer, not served; an alpha-video animation renderer): the view that plays an animation file. The hardware alpha-video decoder isn't available
 * here, so a play reports onFailed to the listener (a missing file as FILE_NOT_FOUND, any other
 * as DECODER_NOT_AVAILABLE) and the view is not running afterwards.
 */
public class AnimView extends FrameLayout {
    public static final int FILE_NOT_FOUND = 10005;
    public static final int DECODER_NOT_AVAILABLE = 10001;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IAnimListener animListener;
    private IFetchResource fetchResource;
    private ScaleType scaleType = ScaleType.FIT_XY;
    private boolean running;

    public AnimView(Context context) {
        this(context, null);
    }

    public AnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimListener(IAnimListener animListener) {
        this.animListener = animListener;
    }

    public void setFetchResource(IFetchResource fetchResource) {
        this.fetchResource = fetchResource;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public boolean isRunning() {
        return running;
    }

    public void startPlay(File file) {
        play(file != null && file.isFile() ? DECODER_NOT_AVAILABLE : FILE_NOT_FOUND,
                file == null ? "null" : file.getPath());
    }

    public void startPlay(AssetManager assetManager, String assetsPath) {
        int error = FILE_NOT_FOUND;
        try (InputStream in = assetManager.open(assetsPath)) {
            error = DECODER_NOT_AVAILABLE;
        } catch (IOException ignored) {
            // stays FILE_NOT_FOUND
        }
        play(error, assetsPath);
    }

    private void play(final int error, final String source) {
        running = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                running = false;
                if (animListener != null) {
                    animListener.onFailed(error, error == FILE_NOT_FOUND ? "file not found: " + source
                            : "alpha video decoder not available: " + source);
                }
            }
        });
    }

    public void stopPlay() {
        if (running) {
            running = false;
            if (animListener != null) {
                animListener.onVideoDestroy();
            }
        }
    }
}
