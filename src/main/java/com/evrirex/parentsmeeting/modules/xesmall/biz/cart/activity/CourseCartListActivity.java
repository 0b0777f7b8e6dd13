/*
 * Shows the shopping cart list by hosting one CourseCartListFragment. initData collects the from
 * and cartPreaction values, first from plain intent extras and, when from is empty, from a JSON
 * string extra. It passes them in a bundle as the fragment's arguments. Results for one request
 * code are forwarded to that fragment, and CPU, memory and frame-rate monitoring runs between
 * onResume and onPause under one key.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evrirex.common.acc.annotation.InflateAccelerated;
import com.evrirex.common.acc.inflate.LayoutIdWrapper;
import com.evrirex.common.base.XrsBaseFragmentActivity;
import com.evrirex.common.base.XrsUiManagerInterface;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.framework.UIData;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.fragment.CourseCartListFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车列表
 */
@Route(path = "/shoppingCart/List/xrsmodule")
@InflateAccelerated(enable = false, layoutIdWrapper = CourseCartListActivity.LayoutId.class)
public class CourseCartListActivity extends XrsBaseFragmentActivity {
    private static final String TAG = "CourseCart-Inflate";

    CourseCartListFragment courseCartListFragment;

    /**
     * Supplies the layout id for the inflate-acceleration annotation above. It names the same
     * layout that onCreate sets.
     */
    public static class LayoutId extends LayoutIdWrapper {
        @Override
        public int getLayoutId() {
            return R.layout.activity_cart_list;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_list);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }
    @Override
    protected UIData initUIData() {
        return null;
    }

    @Override
    protected XrsUiManagerInterface initUi() {
        return null;
    }
    @Override
    public void onStatusBarConfig(StatusBarConfig config) {
        super.onStatusBarConfig(config);
        config.setEnableStatusBar(true);
        config.setFullScreenStable(true);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String from=null;
        String cartPreaction=null;
        if (intent != null) {
             from = intent.getStringExtra("from");
             cartPreaction = intent.getStringExtra("cartPreaction");
            // The JSON extra is read only when from is empty. If from is present, cartPreaction
            // comes from the plain extra alone. For example, from "x" with no cartPreaction extra
            // stores a null cartPreaction.
            if (TextUtils.isEmpty(from)) {
                String jsonParam = getIntent().getStringExtra("extrakey_jsonparam");
                if (jsonParam != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonParam);
                        // optString returns an empty string for a missing key, so JSON without
                        // from still yields a non-null, empty from.
                        from = jsonObject.optString("from");
                        cartPreaction = jsonObject.optString("cartPreaction");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The saved state bundle itself is reused as the fragment's arguments, so any restored
        // entries also reach the fragment.
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }

        if (from != null) {
            savedInstanceState.putString("from", from);
        }
        // Written even when null, so a prior value in a restored bundle is overwritten.
        savedInstanceState.putString("cartPreaction", cartPreaction);

        courseCartListFragment = new CourseCartListFragment();
        courseCartListFragment.setArguments(savedInstanceState);
        this.startFirstFragment(courseCartListFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started here and ended in onPause under the same key, covering the time the screen is in
        // the foreground.
        XesMonitor.startMonitor("shoppingCartList", new XesMonitorConfig().addCpu().addMem().addFps(this));
    }
    @Override
    protected void onPause() {
        super.onPause();
        XesMonitor.endMonitor("shoppingCartList", new XesMonitorConfig().addCpu().addMem().addFps(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code is forwarded to the fragment.
        if(requestCode==10012){
            if(courseCartListFragment !=null){
                courseCartListFragment.onActivityResult(requestCode,resultCode,data);
            }

        }
    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CourseCartListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected boolean needAutoPvBury() {
        return false;
    }

}
