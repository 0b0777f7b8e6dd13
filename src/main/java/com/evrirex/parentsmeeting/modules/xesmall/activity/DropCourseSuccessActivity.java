/*
 * Shows the success screen after a course is dropped and refunded. It records page-view start and
 * end analytics on resume and pause, and its only button sends the user to the home
 * course-selection tab. intentTo packs the product type, id, order number and reason into extras,
 * which onCreate reads back. Back key presses are swallowed, so the button is the exit path.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.MainEnter;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.parentsmeeting.modules.xesmall.R;

/**
 * 退课退款 - 成功页面
 */
public class DropCourseSuccessActivity extends XesActivity {

    private TextView tvGoOn;
    private int type;
    private String productId;
    private String orderNum;
    private String reason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drop_course_success);
        initView();
        // A missing productType reads as 0, which the analytics calls treat like any value other
        // than 230, that is, as "course".
        type = getIntent().getIntExtra("productType", 0);
        productId = getIntent().getStringExtra("id");
        orderNum = getIntent().getStringExtra("orderNum");
        reason = getIntent().getStringExtra("reason");
        initEvent();
    }

    private void initView() {
        tvGoOn = findViewById(R.id.tv_drop_course_success_go_on);
    }

    @Override
    public void onStatusBarConfig(StatusBarConfig config) {
        super.onStatusBarConfig(config);
        config.setEnableStatusBar(true);
        config.setStatusBarColor(R.color.COLOR_FFFFFF);
    }

    private void initEvent() {
        tvGoOn.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Type 230 is logged as "card" and every other type as "course".
                XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_13_001), orderNum, type != 230 ? "course" : "card", productId);
                MainEnter.gotoHomeSelectCourseTab(DropCourseSuccessActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public static void intentTo(Activity activity, int productType, String id, String orderNum, String reason) {
        Intent intent = new Intent(activity, DropCourseSuccessActivity.class);
        intent.putExtra("productType", productType);
        intent.putExtra("id", id);
        intent.putExtra("orderNum", orderNum);
        intent.putExtra("reason", reason);
        activity.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For courses the product id goes in the fourth argument; for type 230 it goes in the
        // fifth, with an empty string in the other slot. onPause sends the same arguments, so the
        // start and end records pair up.
        XrsBury.pageStartBury(mContext.getResources().getString(R.string.me_pv_060), orderNum, type != 230 ? "course" : "card", type != 230 ? productId : "", type == 230 ? productId : "", "", reason);
    }

    @Override
    protected void onPause() {
        super.onPause();
        XrsBury.pageEndBury(mContext.getResources().getString(R.string.me_pv_060), orderNum, type != 230 ? "course" : "card", type != 230 ? productId : "", type == 230 ? productId : "", "", reason);
    }

    //    禁止手机返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the activity is not closed; other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
