/*
 * Guide page showing an animated hand that slides right and fades over and over, closed by the
 * user's touch. A touch listener compares where the finger went down and came up; when it lifts at
 * or right of the down point, it cancels the hand animation and calls the close listener.
 * startAnim builds and starts the animation, and setOnCloseListener supplies the callback the
 * touch handler needs.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.evrirex.common.base.BasePager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * 类描述：滑动手势引导视图，手指抬起位置不在按下位置左侧时关闭
 */
public class VerticalGuideView extends BasePager {
    private ImageView ivHand;
    private OnCloseListener mListener;
    private AnimationSet animationSet;

    public VerticalGuideView(Context context) {
        super(context);
        // Relies on mView being non-null here, since the listener is attached to it.
        initListener();
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.live_business_vertical_guide, null);
        ivHand = (ImageView) mView.findViewById(R.id.iv_live_business_vertical_guide_hand);
        return mView;
    }


    @Override
    public void initListener() {
        super.initListener();
        mView.setOnTouchListener(new View.OnTouchListener() {
            // Kept per listener instance between the down and up events.
            float startx;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    startx = motionEvent.getX();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Example: down at x 200 and up at 260 or 200 closes; up at 150, a move left,
                    // keeps the guide open.
                    if (motionEvent.getX() >= startx) {
                        if (animationSet != null) {
                            animationSet.cancel();
                        }
                        // setOnCloseListener must have been called before a touch ends here.
                        mListener.onClose();
                    }
                }
                // Does not consume the event, so the view's own touch handling still runs.
                return false;
            }
        });
    }

    @Override
    public void initData() {

    }

    public void startAnim() {
        // Moves the hand 100 dp to the right of where it sits, in a loop. The deltas are relative
        // to the hand's own laid-out position.
        final TranslateAnimation translateAnimation = new TranslateAnimation(
                0, XesDensityUtils.dp2px(100), 0, 0);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setRepeatCount(AlphaAnimation.INFINITE);
        translateAnimation.setRepeatMode(AlphaAnimation.RESTART);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.5f);
        alphaAnimation.setRepeatMode(AlphaAnimation.RESTART);
        alphaAnimation.setRepeatCount(AlphaAnimation.INFINITE);
        alphaAnimation.setInterpolator(new LinearInterpolator());

        // One duration set on the group applies to both parts, so each cycle moves 100 dp and
        // fades from full to half opacity over 1200 ms.
        animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(1200);

        // setAnimation only attaches it to the hand; start() then begins it when the view next
        // draws.
        ivHand.setAnimation(animationSet);
        animationSet.start();
    }

    public void setOnCloseListener(OnCloseListener listener){
        mListener  = listener;
    }

    /**
     * Single callback fired when the guide is dismissed by touch.
     */
    public interface OnCloseListener{
        public void onClose();
    }
}
