/*
 * Callbacks carry no arguments, so a listener must keep any advert data itself.
 */
package com.evrirex.parentsmeeting.module.advertmanager.controller;

/**
 * 闪屏广告上的操作：点击广告、点击跳过
 */
public interface IAdListener {
    void onViewClick();

    void onSkip();
}
