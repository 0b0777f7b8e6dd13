/*
 * Static row that opens the coupon rules page in the in-app browser when tapped; it shows nothing
 * taken from the coupon entity.
 */
package com.evrirex.parentsmeeting.modules.personals.activity.item;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.config.AppConfig;
import com.evrirex.parentsmeeting.module.browser.activity.BrowserActivity;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.CouponEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;

public class CouponRuleItem implements AdapterItemInterface<CouponEntity> {

    Context mContext;
    LinearLayout llRule;

    public CouponRuleItem(Context context){
        mContext = context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_coupon_rule;
    }

    @Override
    public void initViews(View rootView) {
        llRule = rootView.findViewById(R.id.ll_coupon_rule_content);
    }

    @Override
    public void bindListener() {
        llRule.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The page address is AppConfig.HOST_TOUCH plus a fixed article path, so it
                // follows whichever host that config holds.
                BrowserActivity.openBrowser(mContext, AppConfig.HOST_TOUCH + "/Article/detail/1353");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Nothing to bind, because the row's content comes entirely from its layout.
     */
    @Override
    public void updateViews(CouponEntity couponEntity, int index, Object objectEntity) {

    }
}
