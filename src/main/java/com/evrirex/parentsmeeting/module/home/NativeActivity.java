package com.evrirex.parentsmeeting.module.home;

import com.evrirex.common.base.XesActivity;

/**
 * <p>
 * 占位界面
 */


public class NativeActivity extends XesActivity {
}
