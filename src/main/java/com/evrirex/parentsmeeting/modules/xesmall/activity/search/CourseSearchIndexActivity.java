/*
 * Forwards a search request to the content-center search list route and closes itself, so it never
 * shows a screen of its own. When the incoming intent has a non-empty extrakey_jsonparam, only
 * that value is passed on. Otherwise keyword and from are copied across, even when they are null.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evrirex.common.base.XesActivity;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;

@Route(path = "/mall/searchList/xrsmodule")
public class CourseSearchIndexActivity extends XesActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();

    }

    private void initData() {
        Intent intent = getIntent();
        String keyword = intent.getStringExtra("keyword");
        String from = intent.getStringExtra("from");
        //优先使用 jsonParam
        String jsonParam = intent.getStringExtra("extrakey_jsonparam");
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(jsonParam)) {
            bundle.putString("extrakey_jsonparam", jsonParam);
        } else {
            bundle.putString("keyword", keyword);
            bundle.putString("from", from);
        }

        // Calling finish right after starting the target removes this activity, so Back skips past
        // it.
        EvriRexRouter.startModule(this, "/contentcenter/searchList/xrsmodule", bundle);
        finish();
    }

}
