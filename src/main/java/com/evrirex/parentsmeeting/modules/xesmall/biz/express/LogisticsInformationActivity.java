/*
 * Shows an order's packages in two tabs, delivered and undelivered, each backed by a
 * LogisticsDeliveredFragment. On create it takes the order number from the intent; an orderNumber
 * inside the JSON extra overrides the plain extra. It then asks OrderDetailBll for the packages,
 * and once they arrive it clicks one tab from code. Each tab click restyles both tabs and logs a
 * click, then shows that tab's fragment. The fetched LogisticsTypeEntity is shared state: until it
 * is set, a tab click only restyles and logs, because showFragment returns early.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.express;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XrsBaseFragmentActivity;
import com.evrirex.common.base.XrsUiManagerInterface;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.UIData;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.business.OrderDetailBll;
import com.evrirex.parentsmeeting.modules.xesmall.entity.LogisticsPackageEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.LogisticsTypeEntity;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 描述：物流信息查看页面
 **/
public class LogisticsInformationActivity extends XrsBaseFragmentActivity {

    public static final String TAG_DELIVERED = "delivered";
    public static final String TAG_UNDELIVERED = "undelivered";
    /**
     * 物流的数据
     */
    private LogisticsTypeEntity logisticsTypeEntity;
    /**
     * 订单编号
     */
    private String orderNum;
    /**
     * 获取订单的详细信息 类
     */
    private OrderDetailBll orderDetailBll;
    /**
     * 已发货的物流信息
     */
    private TextView tvDelivered;
    /**
     * 未发货的物流信息
     */
    private TextView tvUnDelivered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_logistics_information);
        super.onCreate(savedInstanceState);
        initEvent();
        // The no-argument overload does the real startup; the overridden initData(Bundle) is
        // empty.
        initData();
    }

    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        super.onStatusBarConfig(statusBarConfig);
        statusBarConfig.setEnableStatusBar(true);
        statusBarConfig.setStatusBarColor(R.color.COLOR_FFFFFF);
    }

    /**
     * 注册EventBus
     */
    private void initEvent() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    protected XrsUiManagerInterface initUi() {
        return null;
    }

    @Override
    protected UIData initUIData() {
        return null;
    }

    private void initData() {
        if (null != getIntent()) {
            // This value stands only if parserJsonParams finds no non-empty orderNumber in the
            // JSON extra.
            orderNum = getIntent().getStringExtra("orderNum");
            //取出json参数中的订单编号
            parserJsonParams(getIntent());
        }
        orderDetailBll = new OrderDetailBll(this);
        // The loading state is tied to the rl_logistics_main_loading view. On success, objects[0]
        // is cast to LogisticsTypeEntity.
        orderDetailBll.getOrderPackages(orderNum,
                1, new DataLoadEntity(R.id.rl_logistics_main_loading, 1), new AbstractBusinessDataCallBack() {

                    @Override
                    public void onDataSucess(Object... objects) {
                        // Stored before any performClick, because the click handlers and
                        // showFragment read this field and skip the fragment while it is null.
                        logisticsTypeEntity = (LogisticsTypeEntity) objects[0];
                        if (null != logisticsTypeEntity) {
                            // Tab choice: with no unsent packages, delivered is shown. If the sent
                            // list is empty, undelivered is shown. With both lists non-empty,
                            // setTabWhichChecked picks the tab.
                            if (logisticsTypeEntity.getUnSendList() == null || logisticsTypeEntity.getUnSendList().isEmpty()) {
                                tvDelivered.performClick();
                            } else {
                                if (logisticsTypeEntity.isEmptySentList()) {
                                    tvUnDelivered.performClick();
                                } else {
                                    setTabWhichChecked();
                                }
                            }
                        } else {
                            // With a null result this only restyles the delivered tab and logs;
                            // showFragment returns at once, so no fragment appears.
                            tvDelivered.performClick();
                        }

                    }
                });
    }

    /**
     * Delivered wins ties: if each list has a checked package, the delivered tab opens. If nothing
     * is checked in either list, the delivered tab opens as well.
     */
    private void setTabWhichChecked() {
        List<LogisticsPackageEntity> sentList = logisticsTypeEntity.getSentList();
        List<LogisticsPackageEntity> unSendList = logisticsTypeEntity.getUnSendList();
        for (int i = 0; i < sentList.size(); i++) {
            LogisticsPackageEntity logisticsPackageEntity = sentList.get(i);
            if (logisticsPackageEntity.isChecked()) {
                tvDelivered.performClick();
                return;
            }
        }
        for (int i = 0; i < unSendList.size(); i++) {
            LogisticsPackageEntity logisticsPackageEntity = unSendList.get(i);
            if (logisticsPackageEntity.isChecked()) {
                tvUnDelivered.performClick();
                return;
            }
        }
        tvDelivered.performClick();
    }

    /**
     * 解析json参数中的订单编号
     */
    private void parserJsonParams(Intent intent){
        // Any failure, such as malformed JSON, is swallowed, and orderNum keeps the value from the
        // plain "orderNum" extra.
        try {
            if (intent.hasExtra("extrakey_jsonparam")) {
                String itemStr = intent.getStringExtra("extrakey_jsonparam");
                if (TextUtils.isEmpty(itemStr)) {
                    return;
                }
                JSONObject p = new JSONObject(itemStr);
                // optString returns an empty string for a missing key, so an absent or blank
                // orderNumber leaves orderNum unchanged.
                String tempNum = p.optString("orderNumber");
                if (!TextUtils.isEmpty(tempNum)) {
                    orderNum = tempNum;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        tvDelivered = findViewById(R.id.tv_logistics_delivered);
        tvUnDelivered = findViewById(R.id.tv_logistics_undelivered);
        findViewById(R.id.imgbtn_title_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        setListener();
    }

    /**
     * 设置点击事件
     */
    private void setListener() {
        // The two handlers mirror each other. The tapped tab gets the filled red drawable and
        // white text; the other loses its background and gets red text.
        tvDelivered.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                tvDelivered.setBackgroundResource(R.drawable.shape_corners_14dp_solid_ff5e50);
                tvDelivered.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                tvUnDelivered.setBackground(null);
                tvUnDelivered.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_FF5E50));
                // The sent list is passed, but it is used only if the delivered fragment does not
                // exist yet.
                showFragment(TAG_DELIVERED, logisticsTypeEntity == null ? null : logisticsTypeEntity.getSentList());
                BuryUtil.click(R.string.xesmall_click_05_09_018, orderNum);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvUnDelivered.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                tvUnDelivered.setBackgroundResource(R.drawable.shape_corners_14dp_solid_ff5e50);
                tvUnDelivered.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                tvDelivered.setBackground(null);
                tvDelivered.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_FF5E50));
                // Each tab reports a different click event id, paired with the order number.
                showFragment(TAG_UNDELIVERED, logisticsTypeEntity == null ? null : logisticsTypeEntity.getUnSendList());
                BuryUtil.click(R.string.xesmall_click_05_09_017, orderNum);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * Fragments are found by tag, using TAG_DELIVERED or TAG_UNDELIVERED. So each tab has at most
     * one fragment, created on the first visit and shown again on later visits.
     */
    private void showFragment(String key, List<LogisticsPackageEntity> logisticsPackageEntityList) {
        if (null == logisticsTypeEntity) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        Fragment fragment = manager.findFragmentByTag(key);
        // The package list is handed over only at creation. A later show reuses the fragment with
        // the list it first got, even if logisticsTypeEntity has since changed.
        if (fragment == null) {
            fragment = new LogisticsDeliveredFragment();
            ((LogisticsDeliveredFragment) fragment).setLogisticsPackageEntityList(logisticsPackageEntityList);
            if (null != getIntent() && null != getIntent().getExtras()) {
                // The fragment gets the activity's intent extras, plus DELIVERED_TYPE: 1 for the
                // delivered key and 2 for any other key. Without extras it gets neither.
                fragment.setArguments(getIntent().getExtras());
                if (null != fragment.getArguments()) {
                    int deliveredType = 1;
                    if (!TAG_DELIVERED.equals(key)) {
                        deliveredType = 2;
                    }
                    fragment.getArguments().putInt("DELIVERED_TYPE", deliveredType);
                }
            }
            ft.add(R.id.fragment_container, fragment, key);
        } else {
            ft.show(fragment);
        }
        // Every other fragment the manager holds is hidden, so only the selected tab's fragment is
        // visible. Both stay added after their first use.
        List<Fragment> fragmentList = manager.getFragments();
        if (XesEmptyUtils.size(fragmentList) > 0) {
            for (Fragment item : fragmentList) {
                if (item != fragment) {
                    ft.hide(item);
                }
            }
        }
        // Allows committing even after the state has been saved, for example when the network
        // callback clicks a tab late. The transaction may then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * @param context
     * @param orderNum 订单编号
     */
    public static void start(Context context, String orderNum) {
        // Sets only the "orderNum" extra; with no JSON extra, parserJsonParams changes nothing.
        Intent intent = new Intent(context, LogisticsInformationActivity.class);
        intent.putExtra("orderNum", orderNum);
        context.startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initEvent, so the bus drops this activity when it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page-view start and end events share one resource id and the order number, bracketing
        // each visible period.
        BuryUtil.pageStartBury(R.string.xesmall_pv_142, orderNum);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BuryUtil.pageEndBury(R.string.xesmall_pv_142, orderNum);
    }
}
