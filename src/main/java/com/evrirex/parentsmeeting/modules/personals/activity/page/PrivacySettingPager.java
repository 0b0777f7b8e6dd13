/*
 * Shows a popup explaining personalized recommendations, with a settable title, a fixed Chinese
 * notice body and a close button. The view is built in initView, the notice text is filled in
 * initData, and show() wraps the built view in a BlurPopupWindow anchored to a given view. The
 * popup is kept in mPopup so the close button can dismiss it.
 */
package com.evrirex.parentsmeeting.modules.personals.activity.page;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BasePager;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;

public class PrivacySettingPager extends BasePager {

    /**
     * Both text views are looked up in initView, so they are null until the layout has been
     * inflated.
     */
    private TextView tvPrivacyTitle;
    private TextView tvPrivacyContent;
    /**
     * Close button. Its click dismisses mPopup and then records the click with the Sensors
     * analytics helper.
     */
    View rlClose;
    BlurPopupWindow mPopup;

    public PrivacySettingPager(Context context) {
        super(context);
        initData();
    }

    /**
     * Null or empty titles are shown as an empty string. This needs initView to have run first so
     * tvPrivacyTitle is set.
     */
    public void setCourseTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        tvPrivacyTitle.setText(title);
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.pager_privacy_setting, null);
        // The container is at least two fifths of the screen tall. For example, a 2000 px screen
        // gives a minimum of 800 px.
        view.findViewById(R.id.rl_privacy_setting).setMinimumHeight(XesScreenUtils.getScreenHeight() * 2 / 5);
        tvPrivacyTitle = view.findViewById(R.id.tv_privacy_title);
        tvPrivacyContent = view.findViewById(R.id.tv_privacy_content);
        rlClose = view.findViewById(R.id.imgbtn_privacy_close);
        tvPrivacyContent = view.findViewById(R.id.tv_privacy_content);
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // mPopup is only set by show(), so a click before show() does nothing but track.
                if (mPopup != null) {
                    mPopup.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return view;
    }

    @Override
    public void initData() {
        // This reads tvPrivacyContent, so it must run after initView has found that view.
        // Otherwise the call throws a NullPointerException.
        tvPrivacyContent.setText("为了您获取到对您更有价值的课程或产品信息、节约您的交易成本，希望学网校根据您提供的地区、" +
                "年级信息及您的历史购课情况向您推荐课程或产品。\n" +
                "\n" +
                "如果您不希望接收个性化推荐，您可以在“我的”-“设置”-“隐私设置”-“个性化推荐”中点击相应按钮选择关闭或开启接收个性化推荐。\n" +
                "\n" +
                "当您关闭个性化推荐后，您看到的广告数量并不会减少，但您看到的广告相关性会降低。");
    }

    /**
     * mContext is cast to Activity, so the pager must be created with an Activity context or this
     * throws ClassCastException. Each call builds a new popup and replaces the one in mPopup.
     */
    public void show(View view) {
        mPopup = new BlurPopupWindow.Builder((Activity) mContext)
                .setShowAtLocationType(1)
                .setContentView(mView)
                .show(view);
    }
}
