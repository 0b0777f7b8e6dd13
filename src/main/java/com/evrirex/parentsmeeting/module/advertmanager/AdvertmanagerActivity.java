/*
 * Activity that only sets its content view from the activity_advertmanager layout and adds nothing
 * else.
 */
package com.evrirex.parentsmeeting.module.advertmanager;

import android.os.Bundle;

import com.evrirex.common.base.XesActivity;

public class AdvertmanagerActivity extends XesActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertmanager);

    }
}
