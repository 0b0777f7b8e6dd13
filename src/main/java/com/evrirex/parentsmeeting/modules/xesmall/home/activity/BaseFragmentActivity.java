package com.evrirex.parentsmeeting.modules.xesmall.home.activity;

import com.evrirex.common.base.XesActivity;

/**
 * 商城里放 Fragment 的页面的基类
 */
public class BaseFragmentActivity extends XesActivity {
}
