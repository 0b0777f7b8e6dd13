/*
 * A live-room plugin view made of a like icon, a translucent container and a "+1" tip bubble. The
 * constructor stores a click listener and two layout flags, and getLayoutId picks one of three
 * layouts from those flags. initView then looks up the child views by id, so it must run before
 * any method that touches ivShow or tip. A click on the icon goes to the listener's clickLike and
 * is also reported to click tracking. Callers show or hide the tip, swap the icon and start either
 * scale animation.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.pager;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.listener.IPlayTheVideoListener;

public class PlayTheVideoView extends BaseLivePluginView {
    /**
     * Set to this in initView and returned by getRootView, so it stays null until initView has
     * run.
     */
    protected View mRootView;
    protected ImageView ivShow;
    protected LinearLayout linearLayout;
    protected RelativeLayout tip;
    private Context mContext;
    IPlayTheVideoListener playTheVideoListener;
    private boolean isHalf;
    private boolean isPad;

    public PlayTheVideoView(Context context, IPlayTheVideoListener playTheVideoListener, boolean half, boolean isPad) {
        super(context);
        this.mContext = context;
        this.playTheVideoListener = playTheVideoListener;
        this.isHalf = half;
        this.isPad = isPad;
    }

    /**
     * 初始化View
     */
    public void initView() {
        mRootView = this;
        ivShow = findViewById(R.id.iv_live_business_play_the_video_show_icon);
        linearLayout = findViewById(R.id.live_business_play_the_video_container);
        tip = findViewById(R.id.live_business_play_the_video_tip);

        // mutate() gives this view its own copy of the background drawable's state, so the alpha
        // of 33 (out of 255) does not leak into other views that share the drawable.
        linearLayout.getBackground().mutate().setAlpha(33);
        ivShow.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // playTheVideoListener is dereferenced without a check, so the constructor must be
                // given a non-null listener.
                playTheVideoListener.clickLike();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * 显示加1气泡
     */
    public void showTip() {
        tip.setVisibility(View.VISIBLE);

    }

    /**
     * 隐藏加1气泡
     */
    public void hideTip() {
        tip.setVisibility(View.GONE);
    }

    /**
     * Sets the same red image that clickAnimationFirst sets, but with no animation.
     */
    public void setIcon() {
        ivShow.setImageResource(R.drawable.live_business_future_video_praise_btn_red);
    }


    /**
     * 第一次点赞动画
     */
    public void clickAnimationFirst() {

        // The pivots are half the icon's current size, so scaling is centred. If the icon has not
        // been laid out yet its size is 0 and the pivot falls on the top-left corner.
        ScaleAnimation scaleAnimation1 = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, ivShow.getWidth() / 2f, ivShow.getHeight() / 2f);
        scaleAnimation1.setDuration(200);
        scaleAnimation1.setFillAfter(true);

        // Timeline: 0–200 ms shrink to 0.8, 200–500 ms grow by 1.4, 500–700 ms shrink by 0.8. The
        // set composes the children's scales, so the icon rests at 0.8 × 1.4 × 0.8 ≈ 0.9 of its
        // size, held by fillAfter.
        ScaleAnimation scaleAnimation2 = new ScaleAnimation(1f, 1.4f, 1f, 1.4f, ivShow.getWidth() / 2f, ivShow.getHeight() / 2f);
        scaleAnimation2.setDuration(300);
        scaleAnimation2.setStartOffset(200);
        scaleAnimation2.setFillAfter(true);

        ScaleAnimation scaleAnimation3 = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, ivShow.getWidth() / 2f, ivShow.getHeight() / 2f);
        scaleAnimation3.setDuration(200);
        scaleAnimation3.setStartOffset(500);
        scaleAnimation3.setFillAfter(true);

        AnimationSet set = new AnimationSet(true);
        set.setFillAfter(true);
        set.addAnimation(scaleAnimation1);
        set.addAnimation(scaleAnimation2);
        set.addAnimation(scaleAnimation3);

        ivShow.startAnimation(set);
        // The image switches as soon as the animation starts, not when it finishes.
        ivShow.setImageResource(R.drawable.live_business_future_video_praise_btn_red);

    }

    /**
     * 点赞动画
     */
    public void clickAnimation() {

        // false lets each child keep its own interpolator. The two steps compose to 1.2 × 0.8 =
        // 0.96, so the icon rests slightly smaller, held by fillAfter.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(true);

        ScaleAnimation scaleAnimation1 = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, ivShow.getWidth() / 2f, ivShow.getHeight() / 2f);
        scaleAnimation1.setDuration(200);
        scaleAnimation1.setFillAfter(true);

        ScaleAnimation scaleAnimation2 = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, ivShow.getWidth() / 2f, ivShow.getHeight() / 2f);
        scaleAnimation2.setStartOffset(200);
        scaleAnimation2.setDuration(200);
        scaleAnimation2.setFillAfter(true);

        set.addAnimation(scaleAnimation1);
        set.addAnimation(scaleAnimation2);

        ivShow.startAnimation(set);
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    public int getLayoutId() {
        // isPad is checked first, so a view built with both flags true uses the pad layout.
        if (isPad) {
            return R.layout.live_business_play_the_video_like_show_pad_new;
        } else if (isHalf) {
            return R.layout.live_business_play_the_video_like_show_half_new;
        } else {
            return R.layout.live_business_play_the_video_like_show_new;
        }

    }

}
