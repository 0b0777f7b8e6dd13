/*
 * Senders pick which of the three cases a tap is, and each one passes the adapter position
 * together with the background prop.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.callback;

import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationThemeProp;

/**
 * 背景道具的点击：已下载的选中或再次选中，未下载的交给下载
 */
public interface OnThemePropClickedCallback {
    void onLocalPropSelected(int position, OrationThemeProp prop);

    void onLocalPropReselected(int position, OrationThemeProp prop);

    void onRemotePropSelected(int position, OrationThemeProp prop);
}
