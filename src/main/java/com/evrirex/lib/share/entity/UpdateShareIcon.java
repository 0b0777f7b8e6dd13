package com.evrirex.lib.share.entity;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 更新分享面板图标的方式：添加(3)或删除(2)
 */
@IntDef({UpdateShareIcon.DELETE, UpdateShareIcon.ADD})
@Retention(RetentionPolicy.SOURCE)
public @interface UpdateShareIcon {
    int DELETE = 2;
    int ADD = 3;
}
