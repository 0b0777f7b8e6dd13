/*
 * Extends the network video view with resume-position lookup, display-name handling, and
 * management of the media controller and of an end-of-video overlay. The end view and the
 * controller are largely exclusive for non-vertical videos: adding the end view detaches the
 * controller and blocks playback, and removing it re-enables playback and re-attaches the
 * controller. In landscape, controller views are kept horizontally inset to match the video by a
 * ViewOnVideoChange callback.
 */
package com.evrirex.parentsmeeting.module.play.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.pad.PadAdaptionPage;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.parentsmeeting.module.play.ui.cont.NewCtMediaControllerBottom;
import com.evrirex.parentsmeeting.module.play.ui.cont.NewCtMediaControllerView;
import com.evrirex.parentsmeeting.module.player.R;

/**
 * 网校播放的VideoView
 */
public class PlayVideoView extends NetVideoView {
    protected NewCtMediaControllerView mMediaController;
    /**
     * Lock state saved from the controller at the moment it is detached.
     */
    protected boolean tempVideoLock;

    public PlayVideoView(Context context) {
        super(context);
    }

    public PlayVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Whether the controller's bottom bar was in its large mode when the controller was last
     * detached.
     */
    public boolean isTempLarge;
    /**
     * Created once in landscape by addController; later calls retarget it to the newest controller
     * view.
     */
    ViewOnVideoChange onVideoChange;

    @Override
    protected long getStartPosition() {
        // Priority order: start from 0 if requested, then the position saved on error, then the
        // position stored under the key mUri + ".last" (default 0). A failed read falls back to 0.
        if (mFromStart) {
            return 0;
        } else if (mErrPosition > 0) {
            logger.d("getStartPosition:mUri=" + mUri + ".last,mErrPosition=" + mErrPosition);
            return mErrPosition;
        } else {
            try {
                long start = ShareDataManager.getInstance().getLong(mUri + ".last", 0, 1);
                logger.d("getStartPosition:mUri=" + mUri + ".last,start=" + start);
                return start;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    protected void setControllerFileName() {
        // getFileName() is called for its side effect of filling mDisplayName from the URI when no
        // name was set.
        if (getFileName() != null) {
            if (mMediaController != null) {
                mMediaController.setFileName(mDisplayName);
            }
        }
    }

    public void setControllerFileName(String name) {
        // The explicit name is stored first, so getFileName() keeps it rather than deriving one
        // from the URI.
        this.mDisplayName = name;
        setControllerFileName();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    protected void onPlayOpenSuccess() {
        super.onPlayOpenSuccess();
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    protected void playComplete() {
        super.playComplete();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs the new orientation; layout reactions are left to the superclass.
        boolean tempIsLand = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        logger.d("onConfigurationChanged:mIsLand=" + tempIsLand);
    }

    public void addController(View view, ViewGroup.LayoutParams layoutParams) {
        if (playerCoverView != null) {
            // Inserting at the cover view's index places the controller just below the cover, so
            // the cover stays drawn on top.
            addView(view, indexOfChild(playerCoverView.getView()), layoutParams);
        } else {
            addView(view, layoutParams);
        }
        boolean tempIsLand = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        // On pad pages the pad's full-screen state replaces the device orientation.
        if(WindowAdaptionUtil.getPadAdapterRules().isSupportPad(activity)){
            tempIsLand=((PadAdaptionPage) activity).isPadFullScreen();
        }
        logger.d("addController:mIsLand=" + tempIsLand);
        if (tempIsLand) {
            if (onVideoChange == null) {
                onVideoChange = new ViewOnVideoChange(view) {

                    @Override
                    public void onChange(int wVideo, int wMargin) {
                        // Margins are skipped if this view has since been removed or moved to
                        // another parent, and for negative margins.
                        if (this.view.getParent() != PlayVideoView.this) {
                            return;
                        }
                        if (wMargin < 0) {
                            return;
                        }
                        ViewGroup.MarginLayoutParams layout = (ViewGroup.MarginLayoutParams) this.view.getLayoutParams();
                        if (layout.leftMargin != wMargin || layout.rightMargin != wMargin) {
                            logger.d("view gap" + wMargin);
                            layout.leftMargin = wMargin;
                            layout.rightMargin = wMargin;
                            this.view.setLayoutParams(layout);
                        }
                    }
                };
            } else {
                onVideoChange.view = view;
            }
            // The initial gap is applied immediately; a negative value leaves the margins
            // unchanged.
            int gap = getGap(onVideoChange);
            if (gap >= 0) {
                ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                if (layoutParams1.leftMargin != gap || layoutParams1.rightMargin != gap) {
                    logger.d("child gap" + gap);
                    layoutParams1.leftMargin = gap;
                    layoutParams1.rightMargin = gap;
                    view.setLayoutParams(layoutParams1);
                }
            }
        }
    }

    protected String getFileName() {
        if (mUri != null) {
            String Name;
            // A URI with no scheme, or a file URI, is resolved through the file utility. Any other
            // URI uses its last path segment, for example clip.mp4 for the path /videos/clip.mp4.
            if (mUri.getScheme() == null || mUri.getScheme().equals("file")) {
                Name = XesFileUtils.getFileName(mUri);
            } else {
                Name = mUri.getLastPathSegment();
            }
            if (Name == null) {
                // A name that cannot be resolved becomes the literal text "null". If mUri is null,
                // the current mDisplayName, possibly null, is returned unchanged.
                Name = "null";
            }
            if (mDisplayName == null) {
                mDisplayName = Name;
            }
        }
        return mDisplayName;
    }

    protected View endView;

    @Override
    public void next() {
        // Does nothing unless an end view is present; otherwise it removes the view and re-enables
        // playback and controller touch.
        if (endView != null) {
            removeView(endView);
            endView = null;
            setIsCanPlay(true);
            if (mMediaController != null) {
                mMediaController.setCanTouch(true);
            }
        }
    }

    /**
     * 是否可以上下滑动
     *
     * @param canVer
     */
    public void setCanVer(boolean canVer) {
        if (mMediaController != null) {
            mMediaController.setCanVer(canVer);
        }
    }

    @Override
    public final void onBackPressed() {
        // In landscape with automatic orientation, back calls changeLOrP. Every other case goes to
        // the player listener.
        if (mIsLand) {
            if (mIsAutoOrientation) {
                changeLOrP();
            } else {
                onUserBackPressed();
            }
        } else {
            onUserBackPressed();
        }
    }

    protected void onUserBackPressed() {
        // playerListener must be set before back is pressed.
        playerListener.onUserBackPressed();
    }

    protected void setAutoOrientation(boolean isAuto) {
        this.mIsAutoOrientation = isAuto;
    }

    public NewCtMediaControllerView getmMediaController() {
        return mMediaController;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMediaController != null) {
            mMediaController.release();
        }
    }

    @Override
    protected void uiOpenFailed(int what, int extra) {
        // A failed open drops the controller through the same path as an explicit detach, so its
        // state is saved first.
        detachedMediaController();
    }

    @Override
    public void detachedMediaController() {
        if (mMediaController != null) {
            // Lock and large-mode state are copied into fields before the controller is released
            // and dropped.
            tempVideoLock = mMediaController.isLock();
            NewCtMediaControllerBottom controllerBottom = mMediaController.getControllerBottom();
            if (controllerBottom != null) {
                isTempLarge = controllerBottom.isLarge();
            }
            mMediaController.release();
            removeView(mMediaController);
            mMediaController = null;
        }
    }

    @Override
    protected void uiOpenStart() {
        super.uiOpenStart();
        // A new open clears any end view. If the controller was detached by addEndView or a failed
        // open, it is attached again, and any exception is only printed.
        if (endView != null) {
            removeView(endView);
            endView = null;
            setIsCanPlay(true);
            if (mMediaController != null) {
                mMediaController.setCanTouch(true);
            } else {
                try {
                    attachMediaController();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void uiOnPlaying(long position, long duration) {
        super.uiOnPlaying(position, duration);
        if (mMediaController != null) {
            mMediaController.uiPlaying(position, duration);
        }
    }

    protected void showLongMediaController() {
        // In portrait the controller uses its long display, in landscape the normal one; nothing
        // happens while paused or without a controller.
        if (!mIsLand && vPlayer.isPlaying() && mMediaController != null) {
            mMediaController.showLong();
        } else if (mIsLand && vPlayer.isPlaying() && mMediaController != null) {
            mMediaController.show();
        }
    }

    public View inflaterView(int layResId, boolean isShare) {
        return inflaterView(layResId, "", isShare);
    }

    public View inflaterView(int layResId, String title, boolean isShare) {
        // The content is inflated without attaching, then inserted at index 1 of the end-view
        // wrapper, so ct_layout_video_end must already contain at least one child.
        View inflate = LayoutInflater.from(getContext()).inflate(layResId, this, false);
        VideoEndView videoEndView = (VideoEndView) LayoutInflater.from(getContext()).inflate(R.layout.ct_layout_video_end, this, false);
        boolean videoIsVertical = isVerticalVideo;
        videoEndView.addView(inflate, 1);
        View backView = videoEndView.findViewById(R.id.player_iv_video_end_back);
        // Vertical videos get no back button; for others it behaves like the system back key.
        if (isVerticalVideo) {
            backView.setVisibility(View.GONE);
        } else {
            backView.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (isVerticalVideo) {
                        onBackPressed();
                    } else {
                        onBackPressed();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // An empty or null title falls back to the file name derived from the URI.
        if (TextUtils.isEmpty(title)) {
            videoEndView.setTitle(getFileName());
        } else {
            videoEndView.setTitle(title);
        }
        videoEndView.setShare(isShare);
        return videoEndView;
    }

    public View getEndView() {
        return endView;
    }

    public void addEndView(View view) {
        // Only one end view is kept; any previous one is removed first.
        if (this.endView != null) {
            removeView(this.endView);
            this.endView = null;
        }
        this.endView = view;
        if (mMediaController != null) {
            // Vertical videos keep their controller under the end view; other videos have it
            // detached, which saves its lock and large state.
            if (!isVerticalVideo) {
                detachedMediaController();
            }
        }
        // Added last, so the end view is drawn above the video and the controller.
        addView(endView);
        setIsCanPlay(false);
    }

    public void removeEndView(View view) {
        removeView(view);
        endView = null;
        if (mMediaController != null) {
            mMediaController.setCanTouch(true);
        }
        setIsCanPlay(true);
        // The controller is attached again even when it was never detached, for example for
        // vertical videos.
        attachMediaController();
    }
}
