/*
 * Plain holder that carries the Builder's options to FloatWindowLayout; a layoutId of zero counts
 * as unset and makes show() throw.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.floatwindow.bean;

import androidx.annotation.LayoutRes;

import com.evrirex.parentsmeeting.modules.livebusiness.floatwindow.callback.FloatingCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.floatwindow.callback.LayoutCallBack;

public class FloatingWindowBean {
    public @LayoutRes
    int layoutId;
    public LayoutCallBack callBack;
    public FloatingCallBack floatingCallBack;
    public int gravity;
    public int offsetY;
}
