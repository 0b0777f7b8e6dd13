/*
 * Keeps the context and the Intent to open once a picture is chosen; the intent stays null until
 * setmIntent is called.
 */
package com.evrirex.lib.imageprocessor.album.business;

import android.content.Context;
import android.content.Intent;

/**
 * 相册选图的业务：记下选图后要打开的页面
 */
public class AlbumBll {

    private final Context mContext;
    private Intent mIntent;

    public AlbumBll(Context context) {
        this.mContext = context;
    }

    /**
     * @param intent 选图后跳转的页面，为空时把图片路径返回给调用页面
     */
    public void setmIntent(Intent intent) {
        this.mIntent = intent;
    }
}
