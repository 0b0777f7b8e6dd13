/*
 * Wraps an ExoPlayer 2 SimpleExoPlayer and forwards its events to one ExoPlayEventCallback.
 * initPlayer must run first, because it builds the player and the media factory, which reads
 * network data through the shared ExoCache disk cache. After that, a caller builds a MediaSource
 * from a URL with setDataSource, hands it to the player with prepareSync, and toggles
 * playWhenReady with start and pause. Each player call is guarded by a null check, so before
 * initPlayer or after release the methods do nothing and the getters return 0 or false.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.videoplayview.exo;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;

public class ExoPlayManager {
    private static final String TAG = "ExoPlayManager";

    /**
     * The context comes from ContextManager and is used for the renderers, the data source and the
     * user agent.
     */
    private Context context;
    private MediaSource mediaSource;
    private LoadControl loadControl;
    private RenderersFactory renderersFactory;
    private TrackSelector trackSelector;
    private SimpleExoPlayer player;

    private DataSource.Factory dataFactory;
    private MediaSourceFactory mediaFactory;
    private CacheDataSourceFactory cacheFactory;

    private VideoListener videoListener;
    private Player.EventListener eventListener;

    /**
     * This is the only receiver of forwarded events; while it is null, events are just logged, and
     * errors still go to analytics.
     */
    private ExoPlayEventCallback playEventCallback;

    public void setPlayEventCallback(ExoPlayEventCallback callback){
        this.playEventCallback=callback;
    }

    public ExoPlayManager() {
        this.context= ContextManager.getContext();
    }

    /**
     * 初始化播放器，主要是一些监听回调和配置项的初始化
     */
    public void initPlayer(){

        // DefaultLoadControl is subclassed only to learn when the player has been prepared with a
        // new source; super.onPrepared must still run so the default buffering logic resets its
        // state.
        loadControl = new DefaultLoadControl() {
            @Override
            public void onPrepared() {
                super.onPrepared();
                if(playEventCallback!=null){
                    playEventCallback.onPrepared();
                }
            }
        };

        renderersFactory=new DefaultRenderersFactory(context);

        trackSelector=new DefaultTrackSelector();

        // The network factory sends a user agent built by Util.getUserAgent with "orator" as the
        // application name.
        dataFactory=new DefaultDataSourceFactory(context,
                Util.getUserAgent(this.context,"orator"));

        // Wrapping the network factory in a CacheDataSourceFactory makes reads look in the shared
        // disk cache first and store fetched bytes there, so replaying the same URL can be served
        // from disk.
        cacheFactory=new CacheDataSourceFactory(ExoCache.getCache()
                ,dataFactory);

        player=ExoPlayerFactory.newSimpleInstance(renderersFactory,
                trackSelector,loadControl);

        // The extractor source plays progressive media files, and all of its reads pass through
        // the caching factory above.
        mediaFactory=new ExtractorMediaSource.Factory(cacheFactory);

        videoListener = new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                Log.d(TAG, "onVideoSizeChanged() called with: width = [" + width + "], height = [" + height + "], unappliedRotationDegrees = [" + unappliedRotationDegrees + "], pixelWidthHeightRatio = ["+pixelWidthHeightRatio+"]");
                if(playEventCallback!=null){
                    playEventCallback.onVideoSizeChanged(width,height);
                }
            }

            @Override
            public void onRenderedFirstFrame() {
                Log.d(TAG, "onRenderedFirstFrame() called");
                if(playEventCallback!=null){
                    playEventCallback.onRenderedFirstFrame();
                }
            }
        };

        eventListener=new Player.EventListener(){
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.d(TAG, "onPlayerStateChanged() called with: playWhenReady = [" + playWhenReady + "], playbackState = [" + playbackState + "]");
                if(playEventCallback!=null){
                    playEventCallback.onStateChanged(playWhenReady,playbackState);
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Every error is reported to analytics as JSON before anything else, whether or
                // not a callback is set.
                UmsAgentManager.umsAgentDebug(ContextManager.getApplication(), "orator_player", JsonUtil.toJson(error));
                if(playEventCallback!=null){
                    String errorMessage = "";
                    // Each typed getter is called only for its own error.type; any other type
                    // leaves the message empty, and a null getMessage is passed on as null.
                    switch (error.type){
                        case ExoPlaybackException.TYPE_SOURCE:
                            errorMessage=error.getSourceException().getMessage();
                            break;
                        case ExoPlaybackException.TYPE_RENDERER:
                            errorMessage=error.getRendererException().getMessage();
                            break;
                        case ExoPlaybackException.TYPE_UNEXPECTED:
                            errorMessage=error.getUnexpectedException().getMessage();
                            break;
                    }
                    playEventCallback.onError(error.type,errorMessage);
                }
            }

        };
        player.addVideoListener(videoListener);
        player.addListener(eventListener);


        //参数配置
        player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        // The player starts paused, so nothing plays until start() sets playWhenReady.
        player.setPlayWhenReady(false);
        setLooping(false);

    }

    /**
     * A surface set here replaces any holder set through setSurfaceHolder, and the reverse is also
     * true.
     */
    public void setSurface(Surface surface){
        if(player!=null){
            player.setVideoSurface(surface);
        }
    }

    public void setSurfaceHolder(SurfaceHolder holder){
        if(player!=null){
            player.setVideoSurfaceHolder(holder);
        }
    }

    /**
     * This only builds the source and loads nothing until prepareSync. If it fails, for example
     * because mediaFactory is still null before initPlayer, the exception is reported to
     * analytics, not thrown, and the previous mediaSource stays in place.
     */
    public void setDataSource(String url){
        try {
            mediaSource=mediaFactory.createMediaSource(Uri.parse(url));
        }catch (Exception e){
            UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "player-setDataSource-exception",e.getMessage());
        }
    }

    /**
     * player.prepare returns at once; readiness arrives later through the load control's
     * onPrepared and then onPlayerStateChanged. The same mediaSource can be prepared again after a
     * stop or after a release followed by initPlayer.
     */
    public void prepareSync(){
        if(mediaSource==null || player==null)
            return;
        player.prepare(mediaSource);
    }

    /**
     * While the duration is unknown, the player reports C.TIME_UNSET rather than 0.
     */
    public long getDuration(){
        if(player!=null){
            return player.getDuration();
        }
        return 0L;
    }

    public long getPosition(){
        if(player!=null){
            return player.getContentPosition();
        }
        return 0L;
    }

    /**
     * REPEAT_MODE_ALL replays the current source when it ends, so STATE_ENDED is not reached while
     * looping.
     */
    public void setLooping(boolean looped){
        if(player!=null){
            player.setRepeatMode(looped?Player.REPEAT_MODE_ALL:Player.REPEAT_MODE_OFF);
        }
    }

    /**
     * This is true as soon as initPlayer has built a player, even before any source is prepared.
     */
    public boolean isReady(){
        return player!=null;
    }

    public void start(){
        if(player!=null){
            player.setPlayWhenReady(true);
        }
    }

    public void pause(){
        if(player!=null){
            player.setPlayWhenReady(false);
        }
    }

    /**
     * This stops playback but keeps the source and position, so a later prepareSync can resume
     * from there.
     */
    public void stop(){
        if(player!=null){
            player.stop();
        }
    }

    /**
     * stop(true) also clears the source and resets the position.
     */
    public void reset(){
        if(player!=null){
            player.stop(true);
        }
    }

    /**
     * The listeners are removed before release so no late callbacks arrive. Clearing the field
     * turns every later call into a no-op, and initPlayer must run again to play anything.
     */
    public void release(){
        if(player!=null){
            player.removeVideoListener(videoListener);
            player.removeListener(eventListener);
            player.release();
            player=null;
        }
    }

    public void seekTo(long position){
        if(player!=null){
            player.seekTo(position);
        }
    }

    /**
     * Returns true only while playback is wanted and the state is READY or BUFFERING; IDLE and
     * ENDED count as not playing, whatever playWhenReady is.
     */
    public boolean isPlaying(){
        if(player==null)
            return false;
        int state = player.getPlaybackState();
        if(state == Player.STATE_READY
                || state==Player.STATE_BUFFERING){
            return player.getPlayWhenReady();
        }
        return false;
    }

}
