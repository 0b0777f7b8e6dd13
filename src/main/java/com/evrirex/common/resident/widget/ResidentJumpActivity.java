/*
 * A transparent pass-through page started by a notification click. It logs the click, routes to
 * the schema in the intent (or to home when there is none), then finishes at once.
 */
package com.evrirex.common.resident.widget;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.common.MainEnter;
import com.evrirex.common.business.JumpBll;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;

/**
 * 常驻通知栏点击的中转页(透明)：按通知带的 xesschema 跳转，没有时打开首页，随后关闭自己
 */
public class ResidentJumpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String schema = getIntent().getStringExtra("xesschema");
        String statistics = getIntent().getStringExtra("extrakey_jsonparam");
        UmsAgentManager.umsAgentDebug(this, "ResidentNotify", "click " + schema + " " + statistics);
        // A null schema and an empty schema both open home.
        if (TextUtils.isEmpty(schema)) {
            MainEnter.openHome(this);
        } else {
            // The statistics JSON travels with the parsed schema and may be null.
            JumpBll.getInstance(this).startMoudle(Uri.parse(schema), statistics);
        }
        // Finishing in onCreate on both paths means the page never stays visible or remains on the
        // stack.
        finish();
    }
}
