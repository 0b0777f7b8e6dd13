package com.evrirex.common.base;

/**
 * 页面基类（旧名），行为与 XesBaseActivity 相同
 */
public class BaseActivity extends XesBaseActivity {
}
