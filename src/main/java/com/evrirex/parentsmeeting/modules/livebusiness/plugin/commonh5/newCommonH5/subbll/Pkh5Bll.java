/*
 * Forwards a transferUrlData message from the H5 page to other plugins. It copies the url and data
 * strings from the message's data object into a PluginEventData and posts it on PluginEventBus
 * under "REC_transferUrl_Data". Messages of any other type only reach the base class handler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.subbll;

import android.content.Context;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.NewCommonH5Pager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转发h5传来的url数据
 */
public class Pkh5Bll extends NewBaseSubBll {


    public Pkh5Bll(Context mContext, NewCommonH5Pager commonH5Pager, ILiveRoomProvider mILiveRoomProvider) {
        super(mContext, commonH5Pager, mILiveRoomProvider);
    }

    @Override
    public void onMessageFromH5(String interactionType, JSONObject jsonObject, String string) {
        super.onMessageFromH5(interactionType, jsonObject, string);
        // jsonObject must be non-null, because it is read without a check.
        String type = jsonObject.optString("type");
        if ("transferUrlData".equals(type)) {

            try {
                // getJSONObject and getString throw if a key is missing or has the wrong type. In
                // that case nothing is posted and the error is only logged.
                JSONObject jsonObject_REC_data = jsonObject.getJSONObject("data");
                String REC_url = jsonObject_REC_data.getString("url");
                String REC_data = jsonObject_REC_data.getString("data");
                PluginEventData pluginEventData = PluginEventData.obtainData(Pkh5Bll.class, "REC_url");
                // Subscribers must read the values with these exact keys, REC_url and REC_data.
                pluginEventData.putString("REC_url", REC_url);
                pluginEventData.putString("REC_data", REC_data);
                PluginEventBus.onEvent("REC_transferUrl_Data", pluginEventData);

            } catch (JSONException e) {
                logger.e("onMessageFromH5", e);
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
