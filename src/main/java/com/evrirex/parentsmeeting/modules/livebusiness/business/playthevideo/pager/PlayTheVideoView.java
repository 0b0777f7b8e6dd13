/*
 * Inflates and drives a like button overlay made of an icon inside a translucent container, plus a
 * tip view. initView must run before any other method, because it assigns every view field; until
 * then the other methods throw and getRootView returns null. A tap on the icon only forwards to
 * IPlayTheVideoListener, so the caller chooses which animation, icon or tip to show in response.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.pager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.listener.IPlayTheVideoListener;

public class PlayTheVideoView {
    private Context mContext;
    private ImageView ivShow;
    private View mRootView;
    LinearLayout linearLayout;
    RelativeLayout tip;
    IPlayTheVideoListener playTheVideoListener;

    public PlayTheVideoView(Context context, IPlayTheVideoListener playTheVideoListener) {
        this.mContext = context;
        this.playTheVideoListener = playTheVideoListener;
    }

    public void initView() {
        mRootView = View.inflate(mContext, R.layout.live_business_play_the_video_like_show, null);
        ivShow = mRootView.findViewById(R.id.iv_live_business_play_the_video_show_icon);
        linearLayout = mRootView.findViewById(R.id.live_business_play_the_video_container);
        tip = mRootView.findViewById(R.id.live_business_play_the_video_tip);

        // mutate() gives this view its own copy of the drawable state, so other users of the same
        // background resource do not pick up the alpha. An alpha of 33 out of 255 is about 13
        // percent opacity.
        Drawable drawable = linearLayout.getBackground().mutate();
        drawable.setAlpha(33);

        ivShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called without a null check, so a null listener passed to the
                // constructor fails on the first tap.
                playTheVideoListener.clickLike();
            }
        });
    }

    /**
     * Resizes the icon to 40dp and the container to 52dp square. The cast means the container's
     * parent in the layout must be a LinearLayout, or a ClassCastException is thrown.
     */
    public void setPadSize() {
        ViewGroup.LayoutParams layoutParams = ivShow.getLayoutParams();
        layoutParams.height = XesDensityUtils.dp2px(40);
        layoutParams.width = XesDensityUtils.dp2px(40);
        ivShow.setLayoutParams(layoutParams);


        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        layoutParams1.height = XesDensityUtils.dp2px(52);
        layoutParams1.width = XesDensityUtils.dp2px(52);
        linearLayout.setLayoutParams(layoutParams1);
    }

    public void showTip(){
        tip.setVisibility(View.VISIBLE);
    }

    /**
     * GONE also gives up the tip's layout space, which INVISIBLE would keep.
     */
    public void hideTip(){ tip.setVisibility(View.GONE);}

    public void setIcon() {

        ivShow.setImageResource(R.drawable.live_business_future_video_praise_btn_red);
    }

    /**
     * Plays three scale steps around the icon's centre: shrink to 0.8 from 0 to 200ms, grow by 1.4
     * from 200 to 500ms, then shrink by 0.8 from 500 to 700ms. Because a set composes its
     * children, the held end scale is 0.8 × 1.4 × 0.8 = 0.896. The pivot comes from the current
     * width and height, so before layout it is (0,0), the top-left corner.
     */
    public void clickAnimationFirst() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, ivShow.getWidth() / 2.0f, ivShow.getHeight() / 2.0f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setFillAfter(true);
        ScaleAnimation growAnimation = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f, ivShow.getWidth() / 2.0f, ivShow.getHeight() / 2.0f);
        growAnimation.setDuration(300);
        growAnimation.setStartOffset(200);
        growAnimation.setFillAfter(true);
        ScaleAnimation shrinkAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, ivShow.getWidth() / 2.0f, ivShow.getHeight() / 2.0f);
        shrinkAnimation.setDuration(200);
        shrinkAnimation.setStartOffset(500);
        shrinkAnimation.setFillAfter(true);
        // Passing true makes all three children share the set's interpolator.
        AnimationSet set = new AnimationSet(true);
        set.setFillAfter(true);
        set.addAnimation(scaleAnimation);
        set.addAnimation(growAnimation);
        set.addAnimation(shrinkAnimation);
        ivShow.startAnimation(set);
        // The red icon appears as soon as the animation starts, not when it ends.
        ivShow.setImageResource(R.drawable.live_business_future_video_praise_btn_red);
    }

    /**
     * Grows by 1.2 over 200ms, then shrinks by 0.8 from 200 to 400ms. fillAfter leaves the icon at
     * 1.2 × 0.8 = 0.96, and passing false keeps each child's own interpolator.
     */
    public void clickAnimation() {
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setFillAfter(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, ivShow.getWidth() / 2.0f, ivShow.getHeight() / 2.0f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setFillAfter(true);
        ScaleAnimation shrinkAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, ivShow.getWidth() / 2.0f, ivShow.getHeight() / 2.0f);
        shrinkAnimation.setStartOffset(200);
        shrinkAnimation.setDuration(200);
        shrinkAnimation.setFillAfter(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(shrinkAnimation);
        ivShow.startAnimation(animationSet);
    }

    /**
     * Returns null until initView has inflated the layout.
     */
    public View getRootView() {
        return mRootView;
    }
}
