/*
 * Plain holder with public fields; both stay null until assigned.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.utils;

/**
 * 预习页的一个动效（如开宝箱）：动画名与它的提示音
 */
public class ChipvEffectInfo {
    public String actionName;
    public String audioName;
}
