/*
 * Rest-time countdown view using live_business_rest_countdown_layout, sized 184 by 52 dp.
 * updatePosition ignores its fractions and content rectangle and places the view a fixed 20 dp
 * from the top.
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
public class RestCountdownPager extends BaseCountdownPager {


    public RestCountdownPager(Context context, int duration, long beginTime, boolean isPlayback) {
        super(context, duration, beginTime, isPlayback);
    }

    /**
     * Starts with zero duration and zero begin time, so elapsed time is not subtracted.
     */
    public RestCountdownPager(Context context, boolean isPlayBack) {
        super(context, 0, 0, isPlayBack);
    }

    @Override
    public void initViews() {

        tvMin = (TextView) findViewById(R.id.tv_live_business_rest_countdown_min);
        tvSec = (TextView) findViewById(R.id.tv_live_business_rest_countdown_sec);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_rest_countdown_layout;
    }

    /**
     * 休息时间倒计时-更新位置，距顶部20dp，使用margin
     */
    @Override
    public void updatePosition(float widthPro, float heightPro, Rect contentRC) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.getLayoutParams();
        // Only the bottom anchor is cleared, so any top and side constraints from the layout still
        // apply.
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
        // The offset is converted from dp on each call, so it scales with screen density.
        layoutParams.topMargin = XesDensityUtils.dp2px(20f);
        layoutParams.width = getCountdownViewWidth();
        layoutParams.height = getCountdownViewHeight();
        this.setLayoutParams(layoutParams);
    }

    @Override
    protected int getCountdownViewWidth() {
        // Wider than CountdownPager's 108 dp, with the same 52 dp height.
        return XesDensityUtils.dp2px(184f);
    }

    @Override
    protected int getCountdownViewHeight() {
        return XesDensityUtils.dp2px(52f);
    }
}
