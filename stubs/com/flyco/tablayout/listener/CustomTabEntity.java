package com.flyco.tablayout.listener;

import androidx.annotation.DrawableRes;

/**
 * Stand-in for FlycoTabLayout's CustomTabEntity (not served): one tab's title and icons
 * (0 for none).
 */
public interface CustomTabEntity {
    String getTabTitle();

    @DrawableRes
    int getTabSelectedIcon();

    @DrawableRes
    int getTabUnselectedIcon();
}
