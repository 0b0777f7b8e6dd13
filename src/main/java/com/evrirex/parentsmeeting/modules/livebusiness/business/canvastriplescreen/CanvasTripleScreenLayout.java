/*
 * Inflates the canvas triple-screen overlay into a decor view and keeps it in step with the live
 * video. A guide view's constraint ratio follows the video's width:height. A global frame ratio is
 * chosen from the mode, the audit flag, the pattern and the online flag, and the video view is
 * moved to one of three locations. initView sets mRootView and registers the size listener, so it
 * must run before changeMode, hide or getRootView. onDestroy undoes the registration and clears
 * the location helper.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.common.LiveVideoPointHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.common.VideoViewLayoutLocation;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveVideoView;

public class CanvasTripleScreenLayout {
    private final Context mContext;
    private final boolean isOnlineLive;
    private LiveGetInfo mGetInfo;

    private ViewGroup mRootView;
    private LiveVideoView mVideoView;
    private VideoViewLayoutLocation videoViewLayoutLocation;

    /**
     * Fixed by initView; when false, changeMode only changes ratio and visibility and leaves the
     * video location alone.
     */
    private boolean needReLayoutVideo;
    private LiveVideoPoint.VideoSizeChange videoSizeChange;

    public CanvasTripleScreenLayout(Context context, boolean isOnlineLive, LiveGetInfo getInfo) {
        mContext = context;
        this.isOnlineLive = isOnlineLive;
        mGetInfo = getInfo;
    }

    public void initView(@NonNull ViewGroup decorView, @NonNull LiveVideoView videoView, boolean needReLayoutVideo) {
        this.needReLayoutVideo = needReLayoutVideo;
        LayoutInflater inflater = LayoutInflater.from(mContext);

        ViewGroup root = mRootView = (ViewGroup) inflater.inflate(R.layout.live_business_canvas_triple_screen_layout, decorView, false);
        mVideoView = videoView;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        decorView.addView(root, layoutParams);
        View guideView = root.findViewById(R.id.live_business_canvas_triple_screen_guide);
        videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
            @Override
            public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                int videoWidth = liveVideoPoint.videoWidth;
                int videoHeight = liveVideoPoint.videoHeight;
                // Zero sizes are skipped, so no "0:0" ratio is ever set.
                if (videoHeight > 0 && videoWidth > 0) {
                    ConstraintLayout.LayoutParams curLayoutParams = (ConstraintLayout.LayoutParams) guideView.getLayoutParams();
                    String ratioString = videoWidth + ":" + videoHeight;
                    // Example: 1280x720 gives "1280:720", and the guide is relaid out only when
                    // this string differs from the current ratio.
                    if (!ratioString.equals(curLayoutParams.dimensionRatio)) {
                        curLayoutParams.dimensionRatio = ratioString;
                        guideView.setLayoutParams(curLayoutParams);
                        guideView.requestLayout();
                    }
                }
            }
        };
        LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, videoSizeChange);
        // Mode 1 only when info is present and its mode is "in-class"; otherwise 2, matching the
        // codes changeMode takes.
        int mode = 1;
        if (mGetInfo == null || !"in-class".equals(mGetInfo.getMode())) {
            mode = 2;
        }
        setVideoVisibleRatio(mode);
        // A null helper means the video view is never relocated.
        videoViewLayoutLocation = VideoViewLayoutLocation.getInstanceByView(videoView);
        if (videoViewLayoutLocation != null) {
            if (needReLayoutVideo) {
                // Offline pattern 53 puts the video on the right at 320x720; otherwise it goes to
                // the teacher header at 320x240.
                if (mGetInfo != null && mGetInfo.getPattern() == 53 && !isOnlineLive) {
                    videoViewLayoutLocation.updateLocation(VideoViewLayoutLocation.Location.Right_Full,
                            320.0F, 720.0F);
                } else {
                    videoViewLayoutLocation.updateLocation(VideoViewLayoutLocation.Location.Teacher_Header,
                            320.0F, 240.0F);
                }
            } else {
                videoViewLayoutLocation.updateLocation(VideoViewLayoutLocation.Location.Normal_Full,
                        1280.0F, 720.0F);
            }
        }
    }

    public void setGetInfo(LiveGetInfo getInfo) {
        mGetInfo = getInfo;
    }

    /**
     * A null info or an audit session always gives 1.7777778 (16/9). In mode 1, an online live
     * gives 1.936, and offline it gives 1.7777778 only for pattern 53 and 1.936 otherwise. Any
     * other mode gives 1.7777778.
     */
    private void setVideoVisibleRatio(int mode) {
        if (mGetInfo == null || mGetInfo.isAudit()) {
            LiveVideoPointHelper.setViewFrameRatio(1.7777778F);
        } else {
            if (mode == 1) {//上课模式
                if (isOnlineLive) {
                    LiveVideoPointHelper.setViewFrameRatio(1.936F);
                } else {
                    if (mGetInfo.getPattern() == 53) {
                        LiveVideoPointHelper.setViewFrameRatio(1.7777778F);
                    } else {
                        LiveVideoPointHelper.setViewFrameRatio(1.936F);
                    }
                }
            } else {//非上课模式
                LiveVideoPointHelper.setViewFrameRatio(1.7777778F);
            }
        }
    }

    public void changeMode(final int mode) {
        // In both branches the video is hidden first, resized and relocated, then revealed by the
        // delayed task below.
        if (1 == mode) {
            if (mVideoView != null) {
                mVideoView.setVisibility(View.INVISIBLE);
            }
            setVideoVisibleRatio(mode);
            if (needReLayoutVideo) {
                if (videoViewLayoutLocation != null) {
                    if (mGetInfo.getPattern() == 53 && !isOnlineLive) {
                        videoViewLayoutLocation.updateLocation(VideoViewLayoutLocation.Location.Right_Full,
                                320.0F, 720.0F);
                    } else {
                        videoViewLayoutLocation.updateLocation(VideoViewLayoutLocation.Location.Teacher_Header,
                                320.0F, 240.0F);
                    }
                }
            }

            // Needs mRootView from initView; mode 1 shows the overlay and other modes make it
            // invisible.
            mRootView.setVisibility(View.VISIBLE);
        } else {
            if (mVideoView != null) {
                mVideoView.setVisibility(View.INVISIBLE);
            }
            setVideoVisibleRatio(mode);
            if (needReLayoutVideo) {
                if (videoViewLayoutLocation != null) {
                    videoViewLayoutLocation.updateLocation(VideoViewLayoutLocation.Location.Normal_Full,
                            1280.0F, 720.0F);
                }
            }
            mRootView.setVisibility(View.INVISIBLE);
        }
        if (mVideoView != null) {
            // After 200 ms the video becomes visible again, except online in mode 1, where it
            // becomes GONE.
            mVideoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isOnlineLive && 1 == mode) {
                        mVideoView.setVisibility(View.GONE);
                    } else {
                        mVideoView.setVisibility(View.VISIBLE);
                    }
                }
            }, 200);
        }
    }

    public void onDestroy() {
        // The null checks let onDestroy run even if initView never ran. Nulling the helper keeps a
        // second call from clearing it twice.
        if (videoSizeChange != null) {
            LiveVideoPoint.getInstance().removeVideoSizeChange(mContext, videoSizeChange);
        }
        if (videoViewLayoutLocation != null) {
            videoViewLayoutLocation.clear(mContext);
            videoViewLayoutLocation = null;
        }
    }

    public ViewGroup getRootView() {
        return mRootView;
    }

    public void hide() {
        // Unlike changeMode's INVISIBLE, GONE also takes the overlay out of layout.
        mRootView.setVisibility(View.GONE);
    }
}
