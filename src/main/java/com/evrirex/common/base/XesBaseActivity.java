package com.evrirex.common.base;

/**
 * 页面基类（旧名），行为与 XesActivity 相同
 */
public class XesBaseActivity extends XesActivity {
}
