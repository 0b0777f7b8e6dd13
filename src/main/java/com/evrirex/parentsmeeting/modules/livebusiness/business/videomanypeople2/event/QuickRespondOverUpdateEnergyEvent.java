/*
 * Immutable wrapper around one org.json JSONArray. The array is stored by reference, so later
 * changes to it show through getArray.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

import org.json.JSONArray;

/**
 * 统计抢答结束更新助力值
 */
public class QuickRespondOverUpdateEnergyEvent {

    private JSONArray array;

    public QuickRespondOverUpdateEnergyEvent(JSONArray array) {
        this.array = array;
    }

    public JSONArray getArray() {
        return array;
    }
}
