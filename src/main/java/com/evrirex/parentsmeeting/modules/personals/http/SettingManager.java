/*
 * Gives the settings page a request manager built on BaseHttpBusiness; it only passes the Context
 * up to the parent and adds no requests of its own.
 */
package com.evrirex.parentsmeeting.modules.personals.http;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;

/**
 * 设置页的网络请求
 */
public class SettingManager extends BaseHttpBusiness {
    public SettingManager(Context context) {
        super(context);
    }
}
