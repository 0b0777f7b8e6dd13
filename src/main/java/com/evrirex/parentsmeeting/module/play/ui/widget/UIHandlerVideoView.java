/*
 * Moves player callbacks, which can arrive on any thread, onto the main thread. Each one goes
 * first to this view's own ui* hook and then, for open, failure, completion and buffering events,
 * to a cover view layered over the video. The cover is built and attached whenever a player is
 * created, and again when a failed open is retried. The ui* hooks with empty bodies are left for
 * subclasses to override. uiOpenSuccess decides whether playback starts or only seeks, and the
 * open hooks finish by notifying playerListener.
 */
package com.evrirex.parentsmeeting.module.play.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleObserver;

import com.evrirex.parentsmeeting.module.play.entity.EventMessage;
import com.evrirex.parentsmeeting.module.play.entity.NetConstant;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;

/**
 * 播放器回调切到主线程后分发给 UI 和封面视图
 */
public abstract class UIHandlerVideoView extends BasePlayVideoView {
    /**
     * Bound to the main looper, so every Runnable posted below runs on the UI thread, whatever
     * thread the player callback came from.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays null until createCover runs, and every dispatch checks it, so events that arrive
     * before the cover exists reach only the ui* hooks.
     */
    protected IPlayerCoverView playerCoverView;

    public UIHandlerVideoView(Context context) {
        super(context);
    }

    public UIHandlerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Created on the first cover attach and reused after that; when the gap changes it moves the
     * cover's left margin.
     */
    OnVideoChange onVideoChange;

    protected void addCover() {
        // An existing cover is removed and added back so that it becomes the last child and draws
        // above the video. Adding a view that is still a child here would throw.
        if (playerCoverView != null) {
            removeView(playerCoverView.getView());
            addView(playerCoverView.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (isVerticalVideo) {
                playerCoverView.setVerticalVideo();
            }
            return;
        }
        // On the first attach a subclass may override createCover and leave the cover null, in
        // which case nothing is attached.
        createCover();
        // Beyond this check the context must be a FragmentActivity and the cover a
        // LifecycleObserver. Both are cast to register the cover with the activity lifecycle, and
        // a wrong type throws.
        if (playerCoverView == null) {
            return;
        }
        ((FragmentActivity) getContext()).getLifecycle().addObserver((LifecycleObserver) playerCoverView);
        if (playerCoverView.getView() != null) {
            addView(playerCoverView.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (onVideoChange == null) {
            onVideoChange = new OnVideoChange() {
                @Override
                public void onChange(int gay, int xAxis) {
                    if (playerCoverView.getView() != null) {
                        // Moves the margin only while the cover is still a child of this view, so
                        // a cover that has been taken out is left alone.
                        if (playerCoverView.getView().getParent() == UIHandlerVideoView.this) {
                            playerCoverView.setLeftMargin(xAxis);
                        }
                    }
                }
            };
        }
        // The value returned by getGap is applied at once as the cover's starting left margin.
        int gay = getGap(onVideoChange);
        if (playerCoverView.getView() != null) {
            playerCoverView.setLeftMargin(gay);
        }
        if (isVerticalVideo) {
            playerCoverView.setVerticalVideo();
        }
    }

    protected  void createCover(){
        playerCoverView = new PlayerCoverStatusPager(getContext(), this);
    }

    @Override
    public void setHeight(int videoHeight, int videoWidth) {
        super.setHeight(videoHeight,videoWidth);
        if (null != playerCoverView) {
            playerCoverView.setVerticalVideo();
        }
    }

    public void attachMediaController() {
        addCover();
    }

    public void detachedMediaController() {
    }


    @Override
    protected void createPlayer() {
        super.createPlayer();
        attachMediaController();
    }


    @Override
    protected void openStart() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                uiOpenStart();
                if (playerCoverView != null) {
                    playerCoverView.uiOpenStart();
                }
            }
        });
    }

    @Override
    protected void openSuccess() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                uiOpenSuccess();
                if (playerCoverView != null) {
                    playerCoverView.uiOpenSuccess();
                }
            }
        });
    }

    @Override
    public void showLockTips(boolean isLock) {
        if (playerCoverView != null){
            playerCoverView.showLockTips(isLock);
        }
    }

    @Override
    protected void openFailed(MediaErrorInfo errorInfo, final int what, final int extra) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posts event 4876 to the activity before any UI reacts. The cover then receives
                // the error details and a retry listener that calls onFailClick.
                EventMessage.post(activity, 4876);
                uiOpenFailed(what, extra);
                if (playerCoverView != null) {
                    playerCoverView.uiOpenFailed(errorInfo, what, extra, new IPlayerCoverView.ClickListener() {
                        @Override
                        public void click(View view) {
                            onFailClick();
                        }
                    });
                }
            }
        });

    }

    /**
     * 重新加载媒体控制器，播放器
     */
    protected void onFailClick() {
        // The cover is attached again before the replay, so the retry starts with the cover on
        // top.
        attachMediaController();
        playOldVideo();
    }


    @Override
    protected void playComplete() {
        // The base class handles completion on the calling thread first; only the UI part is
        // posted.
        super.playComplete();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                uiPlayComplete();
                if (playerCoverView != null) {
                    playerCoverView.uiPlayComplete(new IPlayerCoverView.ClickListener() {
                        @Override
                        public void click(View view) {

                        }
                    });
                }
            }
        });
    }


    @Override
    protected void bufferComplete() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                uiBufferComplete();
                if (playerCoverView != null) {
                    playerCoverView.uiBuffering(NetConstant.VIDEO_PLAYER_BUFFER_END);
                }
            }
        });
    }


    @Override
    protected void bufferStart() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                uiBufferStart();
                if (playerCoverView != null) {
                    playerCoverView.uiBuffering(NetConstant.VIDEO_PLAYER_BUFFER_START);
                }
            }
        });
    }

    @Override
    protected void onPlaying(final long currentPosition, final long duration) {
        // Progress ticks skip the cover and go straight to uiOnPlaying.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                uiOnPlaying(currentPosition, duration);
            }
        });
    }

    @Override
    protected void seekComplete() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                uiSeekComplete();
            }
        });
    }


    @Override
    protected void videoSizeChange(final int width, final int height) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                uiVideoSizeChange(width, height);
            }
        });
    }

    /**
     * Lays out again only once videoView exists; size changes that arrive earlier are dropped.
     */
    void uiVideoSizeChange(int width, int height) {
        //控制器布局
        if (videoView != null) {
            setVideoLayout();
        }
    }


    protected void uiOpenFailed(int what, int extra) {

    }


    void uiPlayComplete() {
    }

    void uiSeekComplete() {

    }

    void uiBufferComplete() {
    }

    void uiBufferStart() {
    }

    /**
     * Overrides should call super, or playingPosition stops receiving progress.
     */
    protected void uiOnPlaying(long currentPosition, long duration) {
        playingPosition(currentPosition, duration);
    }


    @Override
    protected void dispatchSuccess(int server, int supportHh, boolean isDispatch) {
        // Posts through View.post instead of mHandler; this also runs on the main thread.
        post(new Runnable() {
            @Override
            public void run() {
                uiDispatchSuccess();
            }
        });
    }

    void uiDispatchSuccess() {
    }

    /**
     * Runs on the main thread after a successful open. It restores saved player prefs and the
     * layout, then starts playback unless the user had paused, in which case it only seeks.
     */
    protected void uiOpenSuccess() {
        loadVPlayerPrefs();
        setVideoLayout();


        // When the player is disabled, the opened media is left idle and only logged.
        if (mIsPlayerEnable) {
            if (!isUserPause()) {
                logger.d("OPEN_SUCCESS startPlayer()");
                startPlayer();
            } else {
                logger.d("OPEN_SUCCESS  seekToPlayer()");
                seekToPlayer();
            }
        } else {
            logger.d("OPEN_SUCCESS 空");
        }

        // mySpeed outlives the reopen, so any speed other than exactly 1.0 is pushed to the new
        // player here.
        if (mySpeed != 1.0f) {
            vPlayer.setSpeed(mySpeed);
        }
        onPlayOpenSuccess();
    }

    /**
     * playerListener must be set before an open event fires, because both open hooks call it
     * without a null check.
     */
    protected void onPlayOpenSuccess() {
        //播放其他设置
        playerListener.onPlayOpenSuccess();
    }

    protected void uiOpenStart() {
        logger.d("OPEN_START");
        onPlayOpenStart();
    }

    protected void onPlayOpenStart() {
        playerListener.onPlayOpenStart();
    }


}
