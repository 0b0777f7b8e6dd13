/*
 * Routed screen that shows the full recommendation list by running the shared follow-list activity
 * with isFollow cleared.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * 类描述：推荐列表
 */
@Route(path = "/attention/allRecList/xrsmodule")
public class AllRecommendListActivity extends BaseFollowListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be set before super.onCreate, which reads it.
        isFollow = false;
        super.onCreate(savedInstanceState);
    }
}
