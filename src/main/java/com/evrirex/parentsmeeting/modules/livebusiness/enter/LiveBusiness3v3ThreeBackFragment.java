/*
 * Handles playback for the 3v3 class using a Live1v6PointCalculator. It installs the calculator as
 * the global LiveVideoPoint calculator and keeps its mode and the 1V6 layout setting in step with
 * mode changes. Its custom video layout moves the video view between parents depending on whether
 * the mode is "in-class". It then sets top and bottom margins on the video and on the first RTC
 * container child. In class mode it also sizes the video to a fixed aspect ratio fitted to the
 * screen.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.module.videoplayer.media.CenterLayout;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.common.LiveVideoPointHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.Live1v6PointCalculator;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.BllConfigEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveVideoView;

public class LiveBusiness3v3ThreeBackFragment extends LiveBusinessBackFragment {
    /**
     * This field is null until createLivePointCalculator runs, which is why onModeChange checks
     * it.
     */
    Live1v6PointCalculator live1v6PointCalculator;

    @Override
    public void onModeChange(String mode, String mode1, String extra) {
        super.onModeChange(mode, mode1, extra);
        if (live1v6PointCalculator != null) {
            live1v6PointCalculator.setMode(mode1);
        }
        // liveId falls back to 0 when there is no main entity or its id does not parse.
        int liveId = mVideoMainEntity != null ? XesConvertUtils.tryParseInt(mVideoMainEntity.getLiveId(), 0) : 0;
        LiveVideoPointHelper.set1V6LayoutInter(liveId, mode1);
    }


    @Override
    protected void createLivePointCalculator() {
        int liveId = mVideoMainEntity != null ? XesConvertUtils.tryParseInt(mVideoMainEntity.getLiveId(), 0) : 0;
        // The same instance is set on the LiveVideoPoint singleton, so later setMode calls change
        // the shared calculator.
        live1v6PointCalculator = new Live1v6PointCalculator(currentModeType, true);
        LiveVideoPoint.getInstance().setCalculator(live1v6PointCalculator);
        LiveVideoPointHelper.set1V6LayoutInter(liveId, currentModeType);

    }

    @Override
    protected LiveBackBaseBll creatBll(BllConfigEntity pluginsBean) {
        return super.creatBll(pluginsBean);
    }

    @Override
    protected void onVideoCreate(Bundle savedInstanceState) {
        super.onVideoCreate(savedInstanceState);
        ((LiveVideoView) videoView).setVideoLayoutInter(new LiveVideoView.VideoLayoutInter() {
            @Override
            public boolean setVideoLayout(int dan_videoLayout, float dan_videoAspectRatio, final int videoWidth, final int videoHeight, final float sar) {
                final int bottomMargin;
                final int topMargin;
                // In class mode the margins come from the point singleton. For example,
                // studentHeight 200 and y2 40 give a topMargin of 40 and a bottomMargin of 240.
                if ("in-class".equals(currentModeType)) {
                    bottomMargin = LiveVideoPoint.getInstance().studentHeight + LiveVideoPoint.getInstance().y2;
                    topMargin = LiveVideoPoint.getInstance().y2;
                    ViewGroup parent = (ViewGroup) videoView.getParent();
                    if (parent instanceof CenterLayout) {
                        RelativeLayout parent2 = (RelativeLayout) parent.findViewById(R.id.rl_course_video_video);
                        // The view must be removed from CenterLayout before it is added to
                        // rl_course_video_video, because an Android view can have only one parent.
                        parent.removeView(videoView);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        parent2.addView(videoView, layoutParams);
                    }
                } else {
                    bottomMargin = 0;
                    topMargin = 0;
                    ViewGroup parent = (ViewGroup) videoView.getParent();
                    if (parent instanceof RelativeLayout) {
                        // Outside class mode the video leaves its RelativeLayout parent and is
                        // inserted into the grandparent just after that layout, so it is drawn
                        // over it, with zero margins.
                        ViewGroup partent2 = (ViewGroup) parent.getParent();
                        int index = partent2.indexOfChild(parent);
                        parent.removeView(videoView);
                        partent2.addView(videoView, index + 1);
                    }
                }
                RelativeLayout rtc_video_container = (RelativeLayout) liveViewAction.findViewById(R.id.rl_livebusiness_rtc_video_container);
                ViewGroup.MarginLayoutParams videoMarginLayoutParams = (ViewGroup.MarginLayoutParams) videoView.getLayoutParams();
                ViewGroup.MarginLayoutParams rtc_mlp = null;
                View rtc_view = null;
                // Only the first child of the RTC container follows the video's margins and width;
                // an absent or empty container leaves rtc_mlp null, and the RTC updates are
                // skipped.
                if (rtc_video_container != null && rtc_video_container.getChildCount() > 0) {
                    rtc_view = rtc_video_container.getChildAt(0);
                    rtc_mlp = (ViewGroup.MarginLayoutParams) rtc_view.getLayoutParams();
                }
                // Layout params are written back only when a value actually differs.
                if (videoMarginLayoutParams.bottomMargin != bottomMargin || videoMarginLayoutParams.topMargin != topMargin) {
                    videoMarginLayoutParams.bottomMargin = bottomMargin;
                    videoMarginLayoutParams.topMargin = topMargin;
                    LayoutParamsUtil.setViewLayoutParams(videoView, videoMarginLayoutParams);
                }
                if (rtc_mlp != null && (rtc_mlp.bottomMargin != bottomMargin || rtc_mlp.topMargin != topMargin)) {
                    rtc_mlp.topMargin = topMargin;
                    rtc_mlp.bottomMargin = bottomMargin;
                    LayoutParamsUtil.setViewLayoutParams(rtc_view, rtc_mlp);
                }
                if ("in-class".equals(currentModeType)) {
                    int mVideoWidth = XesScreenUtils.getScreenWidth();
                    int mVideoHeight = XesScreenUtils.getScreenHeight();
                    int height = mVideoHeight;
                    int width = mVideoWidth;
                    // On a 1920x1080 screen the ratio is about 1.78, below 1.936, so height
                    // becomes (int)(1920/1.936) = 991 and width stays 1920. On a 2340x1080 screen
                    // the ratio is about 2.17, so width becomes (int)(1080*1.936) = 2090 and
                    // height stays 1080.
                    if (mVideoWidth * 1.0f / mVideoHeight < 1.936f) {
                        height = (int) (mVideoWidth / 1.936f);
                        if (height > mVideoHeight) {
                            height = mVideoHeight;
                        }
                    } else {
                        width = (int) (mVideoHeight * 1.936f);
                        if (width > mVideoWidth) {
                            width = mVideoWidth;
                        }
                    }
                    if (videoMarginLayoutParams.width != width || videoMarginLayoutParams.height != height) {
                        videoMarginLayoutParams.width = width;
                        videoMarginLayoutParams.height = height;
                        LayoutParamsUtil.setViewLayoutParams(videoView, videoMarginLayoutParams);
                    }
                    // The RTC view takes only the width; its height is left unchanged.
                    if (rtc_mlp != null && rtc_mlp.width != width) {
                        rtc_mlp.width = width;
                        LayoutParamsUtil.setViewLayoutParams(rtc_view, rtc_mlp);
                    }
                    // Returns true only in class mode; other modes return false after the margins
                    // are applied.
                    return true;
                }
                return false;
            }
        });

    }
}
