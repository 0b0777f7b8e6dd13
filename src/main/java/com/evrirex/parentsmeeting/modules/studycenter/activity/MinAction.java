/*
 * Splits a page's setup into building its views and loading its data.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

/**
 * 学习中心页按登录状态（游客、已登录）的界面与数据
 */
public interface MinAction {

    void initView();

    void initData();
}
