/*
 * A media controller that, while the controls are hidden, lets a horizontal swipe move a group of
 * overlay views with the finger and then either snaps them back or slides them off screen. It also
 * adds a bottom mini progress bar in live mode and in landscape, and moves the brightness/volume
 * overlays into the supplied content view. onRealSeekControl moves the views during the swipe and
 * onRealSeekControlEnd decides on release. The two share mLeftToRightPercent, the mFirstDirection
 * lock and the lazily built getViews() list, whose element 1 is the reference for every position
 * check. isShow ties the controller's visibility to the bottom toolbar sitting at x 0.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.module.play.ui.widget.VideoLightLayout;
import com.evrirex.parentsmeeting.module.play.ui.widget.VideoVoiceLayout;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.MediaControllerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.ViewTranslationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播/回放 竖屏 控制组件
 */
public class VerticalLiveBackMediaCtr extends LivebackMediaCtr {

    /**
     * 左右滑动动画时间
     */
    private final long DURATION = 400L;
    /**
     * 横屏时的滑动阈值
     */
    private static final float THRESHOLD_HORIZONTAL = 0.07f;
    /**
     * 竖屏时的滑动阈值
     */
    private static final float THRESHOLD_VERTICAL = 0.3f;
    /**
     * 记录左右滑动的比例
     */
    float mLeftToRightPercent;

    /**
     * Direction lock for one swipe; DEFAULT means not yet decided.
     */
    private static final byte FIRST_DIRECTION_DEFAULT = 0;
    private static final byte FIRST_DIRECTION_LEFT = 1;
    private static final byte FIRST_DIRECTION_RIGHT = 2;

    /**
     * Set by the first non-zero sample of a swipe, since a zero sample leaves it at DEFAULT, and
     * reset at the end of the swipe.
     */
    private byte mFirstDirection = FIRST_DIRECTION_DEFAULT;
    /**
     * Container that receives the brightness/volume overlay once addView2RootView moves it.
     */
    private RelativeLayout mContentView;
    private AppCompatSeekBar miniProgressBar;
    private View miniProgressBarContainer;
    private VideoLightLayout videoLightLayout;
    private VideoVoiceLayout videoVoiceLayout;

    public VerticalLiveBackMediaCtr(Context context, BackMediaPlayerControl mediaPlayer,
                                    boolean onTheLive, MediaControllerEntity entity, RelativeLayout contentView) {
        super(context, mediaPlayer, onTheLive, entity);
        mContentView = contentView;
        // At construction the mini bar exists only in live mode, though a later switch to
        // landscape adds it in either mode.
        if (onTheLive) {
            addMiniProgressbar();
        }
    }

    private void addMiniProgressbar() {
        // Inflated without attaching, then added full width at the bottom; max 100 matches the
        // percentage that onPlayProgressChanged computes.
        miniProgressBarContainer = LayoutInflater.from(mContext).inflate(R.layout.livebusiness_vertical_live_mini_progress_bar, this, false);
        miniProgressBar = miniProgressBarContainer.findViewById(R.id.livebusiness_vertical_live_mimi_progress_bar);
        miniProgressBar.setMax(100);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        addView(miniProgressBarContainer, layoutParams);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape inflates a new bar if none exists or the old one was detached; portrait
        // detaches it but keeps the reference.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (miniProgressBarContainer == null || miniProgressBarContainer.getParent() == null) {

                addMiniProgressbar();
            }
        } else {
            if (miniProgressBarContainer != null && miniProgressBarContainer.getParent() != null) {
                removeView(miniProgressBarContainer);
            }
        }
    }

    @Override
    protected void setBrightnessScale(float percent) {
        // Created on first use and hosted in mOperationVolLum; only one of the brightness and
        // volume layouts is visible at a time.
        if (videoLightLayout == null) {
            videoLightLayout = new VideoLightLayout(getContext());
            addView2RootView(videoLightLayout);
        }
        setViewVisible(videoLightLayout, true);
        setViewVisible(videoVoiceLayout, false);
        setViewVisible(mOperationVolLum, true);
        videoLightLayout.setProgress(percent);

    }

    @Override
    protected void findViewItems() {
        super.findViewItems();
        // Re-resolves the inherited overlay container after the base class binds its views.
        mOperationVolLum = findViewById(R.id.icde_video_mediacontroller_operation_volume_brightness);
    }

    public void onPlayProgressChanged(long currentPosition, long duration) {
        // Percent of duration, e.g. 30000 of 120000 gives 25. With a duration of 0, a positive
        // position gives Integer.MAX_VALUE and position 0 gives 0 (NaN cast), and setProgress
        // clamps the value to the range 0..100.
        int progress = (int) ((currentPosition * 100f) / duration);
        if (miniProgressBar != null) {
            miniProgressBar.setProgress(progress);
        }
    }

    @Override
    protected void setVolumeScale(float percent) {

        if (videoVoiceLayout == null) {

            videoVoiceLayout = new VideoVoiceLayout(getContext());
            addView2RootView(videoVoiceLayout);
        }
        setViewVisible(videoLightLayout, false);
        setViewVisible(videoVoiceLayout, true);
        setViewVisible(mOperationVolLum, true);
        videoVoiceLayout.setProgress(percent);
    }

    @Override
    public boolean isShow() {
        // Shown only if the base class says so and the bottom toolbar is at x 0, that is, not slid
        // away by a swipe.
        View playBackBottomBarContainer = getRootView().findViewById(R.id.live_business_rl_playback_bottom_toolbar_container);
        return super.isShow() && playBackBottomBarContainer != null && playBackBottomBarContainer.getX() == 0;
    }

    private void setViewVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void addView2RootView(View v) {

        // Puts v into mOperationVolLum, then moves mOperationVolLum from its current parent into
        // mContentView 45dp from the top. The same params object goes to both, so v also carries
        // that margin. Each call re-parents the container again.
        if (mOperationVolLum != null && v != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            ((ViewGroup) mOperationVolLum).addView(v, layoutParams);
            ((ViewGroup) mOperationVolLum.getParent()).removeView(mOperationVolLum);
            layoutParams.topMargin = XesDensityUtils.dp2px(45);
            mContentView.addView(mOperationVolLum, layoutParams);
        }
    }

    private void removeViewForRootView(View v) {

        // Takes v out of the overlay container but leaves the container inside mContentView.
        if (mOperationVolLum != null && v != null) {
            ((ViewGroup) mOperationVolLum).removeView(v);
        }
    }


    @Override
    public void hide() {
        super.hide();
        // Hiding the controls reveals the other overlay views; the mini bar is visible only in
        // landscape.
        changeOtherViewState(true);
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeViewState(miniProgressBarContainer, true);
        } else {
            changeViewState(miniProgressBarContainer, false);
        }
    }

    @Override
    public void show() {
        super.show();
        // Showing the controls hides the overlay views, makes sure the bottom toolbar is visible
        // and hides the mini bar.
        changeOtherViewState(false);
        changeViewState(R.id.live_business_rl_playback_bottom_toolbar_container, true);
        changeViewState(miniProgressBarContainer, false);
    }

    private void changeOtherViewState(boolean visible) {
        changeViewState(R.id.rl_course_video_question_bottom, visible);
        changeViewState(R.id.rl_course_video_live_question_content, visible);
        changeViewState(R.id.rl_vertical_video_content, visible);
    }

    @Override
    public void showSystemUi(boolean returnBtnVisible) {
        super.showSystemUi(returnBtnVisible);
    }


    /**
     * Uses INVISIBLE rather than GONE so the layout keeps its space; clearing the animation first
     * stops a running animation from overriding the new state.
     */
    public void changeViewState(@IdRes int res, boolean visible) {
        View view = getRootView().findViewById(res);
        if (view != null) {
            view.clearAnimation();
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    List<View> views;

    /**
     * Built once on first call; entries may be null when an id is absent. The order matters,
     * because index 0 gates onRealSeekControlEnd and index 1 is the position reference. The mini
     * bar is included only if it existed at that first call.
     */
    private List<View> getViews() {
        if (views == null) {
            views = new ArrayList<>();
            View rl_course_video_question_bottom = getRootView().findViewById(R.id.rl_course_video_question_bottom);
            View rl_course_video_live_question_content = getRootView().findViewById(R.id.rl_course_video_live_question_content);
            View rl_vertical_video_content = getRootView().findViewById(R.id.rl_vertical_video_content);
            View live_business_rl_playback_bottom_toolbar_container = getRootView().findViewById(R.id.live_business_rl_playback_bottom_toolbar_container);
            views.add(rl_course_video_question_bottom);
            views.add(rl_course_video_live_question_content);
            views.add(rl_vertical_video_content);
            views.add(live_business_rl_playback_bottom_toolbar_container);
            if (miniProgressBarContainer != null) {
                views.add(miniProgressBarContainer);
            }
        }
        return views;
    }


    public void changeViewState(View view, boolean visible) {
        if (view != null) {
            view.clearAnimation();
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 控制栏未显示时，左右滑动随手指平移相关组件的位置
     */
    @Override
    public void onRealSeekControl(float xPercent) {
        logger.d("onRealSeekControl : " + xPercent);
        if (isShow()) {
            super.onRealSeekControl(xPercent);
        } else {
            //判断首次滑动时候的方向，然后根据其方向进行处理
            byte direction = FIRST_DIRECTION_DEFAULT;
            // A negative percent means a drag to the left, a positive one a drag to the right.
            if (xPercent == 0) {
                direction = FIRST_DIRECTION_DEFAULT;
            } else if (xPercent < 0) {
                direction = FIRST_DIRECTION_LEFT;
            } else {
                direction = FIRST_DIRECTION_RIGHT;
            }
            if (mFirstDirection == FIRST_DIRECTION_DEFAULT) {
                mFirstDirection = direction;
            }
            // Samples opposite to the locked direction are ignored until the swipe ends.
            if (direction != mFirstDirection) {
                return;
            }
            //左右
            this.mLeftToRightPercent = xPercent;
            if (xPercent < 0) {
                //往左拖动，视图从屏幕右侧移入
                if (getViews().get(1).getX() > 0 && getViews().get(1).getX() <= XesScreenUtils.getScreenWidth()) {
                    for (int i = 0; i < getViews().size(); i++) {
                        if (getViews().get(i) != null) {
                            getViews().get(i).clearAnimation();
                            getViews().get(i).setX(XesScreenUtils.getScreenWidth() + XesScreenUtils.getScreenWidth() * xPercent);
                        }
                    }
                }
            } else {
                //往右拖动，视图随手指向右移出
                if (getViews().get(1).getX() != 0 && getViews().get(1).getX() >= XesScreenUtils.getScreenWidth()) {
                    return;
                }
                for (int i = 0; i < getViews().size(); i++) {
                    if (getViews().get(i) != null) {
                        getViews().get(i).clearAnimation();
                        getViews().get(i).setX(XesScreenUtils.getScreenWidth() * xPercent);
                    }
                }
            }
        }
    }

    @Override
    public void onRealSeekControlEnd() {
        super.onRealSeekControlEnd();
        // The release threshold is a fraction of the swipe: 0.07 in landscape and 0.3 in portrait.
        float thresholdValue = mIsLand ? THRESHOLD_HORIZONTAL : THRESHOLD_VERTICAL;
        if (getViews().get(0) != null) {
            // Enters when percent ≤ -t or 0 ≤ percent < t. The views snap back if percent ≤ -t or
            // 0 < percent < t, and the reference x ≤ W*(1-t); a percent of exactly 0 does nothing.
            if (!(mLeftToRightPercent >= thresholdValue || (mLeftToRightPercent < 0 && mLeftToRightPercent > -thresholdValue))) {

                if (((mLeftToRightPercent <= -thresholdValue || (mLeftToRightPercent > 0 && mLeftToRightPercent < +thresholdValue)) &&
                        getViews().get(1).getX() <= XesScreenUtils.getScreenWidth() * (1 - thresholdValue))) {
                    //移回原位
                    mLeftToRightPercent = 0;
                    for (int i = 0; i < getViews().size(); i++) {
                        if (getViews().get(i) != null) {
                            getViews().get(i).clearAnimation();
                            // Duration scales with the distance left to travel; e.g. x=540 on
                            // W=1080 gives 200ms.
                            long duration = (long) ((getViews().get(i).getX() / XesScreenUtils.getScreenWidth()) * DURATION);
                            ViewTranslationUtil.startAnimX(getViews().get(i), getViews().get(i).getX(), 0, duration);
                            // The final x is set right away, so isShow's x==0 check passes without
                            // waiting for the animation.
                            getViews().get(i).setX(0);
                        }
                    }
                }
            } else if (getViews().get(1).getX() != 0 && getViews().get(1).getX() >= XesScreenUtils.getScreenWidth() * thresholdValue) {
                mLeftToRightPercent = 0;
                for (int i = 0; i < getViews().size(); i++) {
                    if (getViews().get(i) != null) {
                        getViews().get(i).clearAnimation();
                        ViewTranslationUtil.startAnimX(getViews().get(i), 0, XesScreenUtils.getScreenWidth(), DURATION);
                    }
                }
            }
        }
        // Releases the direction lock so the next swipe sets a new one.
        mFirstDirection = FIRST_DIRECTION_DEFAULT;
    }

}
