/*
 * Senders pick which of the three cases a tap is, and each one passes the adapter position
 * together with the sticker prop.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.callback;

import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationFaceProp;

/**
 * 贴纸道具的点击：已下载的选中或再次选中，未下载的交给下载
 */
public interface OnFacePropClickedCallback {
    void onLocalPropSelected(int position, OrationFaceProp prop);

    void onLocalPropReselected(int position, OrationFaceProp prop);

    void onRemotePropSelected(int position, OrationFaceProp prop);
}
