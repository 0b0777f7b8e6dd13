/*
 * Concrete countdown view using live_business_countdown_layout, sized 108 by 52 dp. updatePosition
 * centres it on a point given as fractions of a content rectangle, using left and top margins.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.countdown.page;

import android.content.Context;
import android.graphics.Rect;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * 倒计时View
 */
public class CountdownPager extends BaseCountdownPager {


    public CountdownPager(Context context, int duration, long beginTime, boolean isPlayback) {
        super(context, duration, beginTime, isPlayback);
    }

    /**
     * Zero duration and zero begin time, so the elapsed-time correction is skipped until a
     * duration arrives through setDuration.
     */
    public CountdownPager(Context context, boolean isPlayBack) {
        super(context, 0, 0, isPlayBack);

    }

    @Override
    public void initViews() {
        tvMin = (TextView) findViewById(R.id.tv_live_business_rest_countdown_min);
        tvSec = (TextView) findViewById(R.id.tv_live_business_rest_countdown_sec);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_countdown_layout;
    }

    /**
     * 倒计时需求，X轴、Y轴在宽高范围内的比例，用margin定位
     */
    @Override
    public void updatePosition(float widthPro, float heightPro, Rect contentRC) {
        // The cast requires the parent to be a ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.getLayoutParams();
        // Clearing the right and bottom anchors leaves only the top and left margins to set the
        // position.
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.UNSET;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
        int width = contentRC.width();
        int height = contentRC.height();
        layoutParams.width = getCountdownViewWidth();
        layoutParams.height = getCountdownViewHeight();
        // Subtracting half the view size centres it on the point. Example: height 600 and
        // heightPro 0.25 at density 2 give 150 - 52 = 98 px.
        layoutParams.topMargin = (int) (height * heightPro) - getCountdownViewHeight() / 2;
        layoutParams.leftMargin = (int) (width * widthPro) - getCountdownViewWidth() / 2;
        this.setLayoutParams(layoutParams);
    }

    @Override
    protected int getCountdownViewWidth() {
        // Converted from dp, so the pixel size changes with screen density.
        return XesDensityUtils.dp2px(108f);
    }

    @Override
    protected int getCountdownViewHeight() {
        return XesDensityUtils.dp2px(52f);
    }

}
