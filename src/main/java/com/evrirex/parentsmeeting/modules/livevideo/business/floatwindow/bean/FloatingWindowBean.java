/*
 * Plain settings holder filled by the builder and read by the floating layout; a layoutId of 0
 * means unset, and show() rejects it.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.bean;

import androidx.annotation.LayoutRes;

import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.callback.FloatingCallBack;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.callback.LayoutCallBack;

public class FloatingWindowBean {
    public int gravity;
    public int offsetY;

    @LayoutRes
    public int layoutId;
    public LayoutCallBack callBack;
    public FloatingCallBack floatingCallBack;
}
