/*
 * Drives the title bar of an audit room and switches it between a light look and a dark look as an
 * AppBarLayout scrolls. The constructor takes the room's context and builds an AppTitleBar on it.
 * initData then registers the driver for activity callbacks, shows the plan name and routes back
 * presses to the room. onOffsetChanged compares the scroll offset with the total scroll range and
 * calls changeAppTitle only when the look must flip; darkStyle remembers the current look. The
 * dark look shows a cached label with an icon and re-expands the bar on a title tap; the light
 * look restores the plan name.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.evrirex.base.live.framework.callback.LiveActivityCallback;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.ui.util.StatusBar2Util;
import com.evrirex.ui.widget.AppTitleBar;
import com.evrirex.ui.widget.CenterAlignImageSpan;

public class AuditTitleBarDriver extends BaseLivePluginDriver implements LiveActivityCallback {
    AppTitleBar mTitleBar;
    Context mContext;
    private SpannableString pptExpendString;
    private boolean darkStyle = false;

    public AuditTitleBarDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
        // The context comes from a weak reference and is cast to Activity, so the constructor
        // needs it still present and an Activity at this point.
        mContext = provider.getWeakRefContext().get();
        mTitleBar = new AppTitleBar((Activity) mContext);
        initData();
    }

    private void initData() {
        mLiveRoomProvider.addActivityCallback(this);
        mTitleBar.setTitle(mLiveRoomProvider.getDataStorage().getPlanInfo().getName());
        mTitleBar.setOnBtnBackListener(new AppTitleBar.OnBackForActivityImpl() {
            @Override
            public void onBack() {
                mLiveRoomProvider.backLiveRoom();
            }
        });

    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean onActivityDispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean onActivityDispatchTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The bar counts as fully collapsed when the offset's size reaches the scroll range, e.g.
        // offset -300 with range 300. Checking darkStyle first avoids reapplying the same look on
        // every scroll tick.
        if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            //折叠  黑
            if (!darkStyle) {
                changeAppTitle(appBarLayout, true);
            }
        } else {
            //展开  白
            if (darkStyle) {
                changeAppTitle(appBarLayout, false);
            }
        }
    }

    @Override
    public void onMessage(String msgEvent, String data) {

    }

    private void changeAppTitle(final AppBarLayout appBarLayout, boolean setExpand) {
        // setExpand true selects the dark, collapsed look. darkStyle is updated first so the next
        // offset change compares against the look being applied now.
        darkStyle = setExpand;
        if (setExpand) {
            // The label is built once and reused. The span covers index 4 to 5, the '#'
            // placeholder after the four leading characters, and draws an 18dp icon in its place.
            if (pptExpendString == null) {
                pptExpendString = new SpannableString("课件展开# ");
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_audit_ppt_expend);
                drawable.setBounds(0, 0, XesDensityUtils.dp2px(18), XesDensityUtils.dp2px(18));
                CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(drawable);
                pptExpendString.setSpan(imageSpan, 4, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mTitleBar.setBtnBackDrawable(R.drawable.cy_bars_bockwite_icon_normal);
            mTitleBar.setTitle(pptExpendString);
            mTitleBar.setTitleBackGroundColor(R.color.COLOR_333333);
            mTitleBar.setTitleTextColor(ContextCompat.getColor(mContext, R.color.white));
            StatusBar2Util.setStatusBarColor((Activity) mContext, ContextCompat.getColor(mContext, R.color.COLOR_333333));
            StatusBar2Util.clearStatusBarLight((Activity) mContext);
            // In the dark look, tapping the title expands the app bar again, and the next offset
            // change then brings back the light look.
            mTitleBar.setOnTitleClickListener(new AppTitleBar.OnTitleClickImpl() {
                @Override
                public void onTitleClick() {
                    appBarLayout.setExpanded(true);
                }
            });
        } else {
            mTitleBar.setBtnBackDrawable(R.drawable.cy_bars_bock_icon_normal);
            mTitleBar.setTitle(mLiveRoomProvider.getDataStorage().getPlanInfo().getName());
            mTitleBar.setTitleBackGroundColor(R.color.white);
            mTitleBar.setTitleTextColor(ContextCompat.getColor(mContext, R.color.COLOR_333333));
            StatusBar2Util.setStatusBarColor((Activity) mContext, ContextCompat.getColor(mContext, R.color.white));

            StatusBar2Util.setStatusBarLight((Activity) mContext);
            // A no-op title listener replaces the expand action, so taps in the light look do
            // nothing.
            mTitleBar.setOnTitleClickListener(new AppTitleBar.OnTitleClickImpl() {
                @Override
                public void onTitleClick() {
                }
            });
        }
    }

    @Override
    public void onDestroy() {

    }
}
