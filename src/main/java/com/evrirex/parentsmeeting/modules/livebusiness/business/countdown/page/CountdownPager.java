/*
 * Midway-dismissal countdown shown as a 108 × 52 dp box centred on a point. The point is given as
 * fractions of the courseware width and the video height. createLayoutParams places the box when
 * it is added, and updatePosition moves it later with the same formula. Both offset it by the x2
 * and y2 origin from LiveVideoPoint.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.countdown.page;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

public class CountdownPager extends BaseCountdownPager {

    public CountdownPager(Context context, int duration, long beginTime, boolean isPlayback) {
        super(context, duration, beginTime, isPlayback);
    }

    /**
     * Begin time 0 makes startCountdown skip the elapsed-time correction.
     */
    public CountdownPager(Context context, boolean isPlayback) {
        super(context, 0, 0, isPlayback);
    }
    
    @Override
    public View initView() {
        // Binds the minute and second fields that the base timer writes.
        mView = View.inflate(mContext, R.layout.live_business_countdown_layout, null);
        tvMin = mView.findViewById(R.id.tv_live_business_rest_countdown_min);
        tvSec = mView.findViewById(R.id.tv_live_business_rest_countdown_sec);
        return mView;
    }

    @Override
    public ViewGroup.LayoutParams createLayoutParams(float x, float y) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        int pptWidth = LiveVideoPoint.getInstance().pptWidth;
        int videoHeight = LiveVideoPoint.getInstance().videoHeight;
        layoutParams.width = getCountdownViewWidth();
        layoutParams.height = getCountdownViewHeight();
        // Centres the box on the point: with videoHeight 600, y 0.08 and a 156 px height (52 dp at
        // density 3), top is 48 - 78 + y2, that is y2 - 30.
        layoutParams.topMargin = (int) (videoHeight * y) - getCountdownViewHeight() / 2 + LiveVideoPoint.getInstance().y2;
        layoutParams.leftMargin = (int) (pptWidth * x) - getCountdownViewWidth() / 2 + LiveVideoPoint.getInstance().x2;
        return layoutParams;
    }

    @Override
    public void updatePosition(float x, float y) {
        if (mView == null) {
            return;
        }
        // Edits the params set by addView, so it works only once the view has been attached with
        // them.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
        int pptWidth = LiveVideoPoint.getInstance().pptWidth;
        layoutParams.topMargin = (int) (LiveVideoPoint.getInstance().videoHeight * y) - getCountdownViewHeight() / 2 + LiveVideoPoint.getInstance().y2;
        layoutParams.leftMargin = (int) (pptWidth * x) - getCountdownViewWidth() / 2 + LiveVideoPoint.getInstance().x2;
        mView.setLayoutParams(layoutParams);
    }

    private int getCountdownViewWidth() {
        return XesDensityUtils.dp2px(108);
    }

    private int getCountdownViewHeight() {
        return XesDensityUtils.dp2px(52);
    }
}
