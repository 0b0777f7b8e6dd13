/*
 * Reads the gold amount out of a receive response's JSON body.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.http;

import com.evrirex.common.http.ResponseEntity;

import org.json.JSONObject;

public class DirectionalRedPackageHttpParse {

    /**
     * getJsonObject must hold a JSONObject. optInt gives 0 when "value" is missing or not numeric.
     */
    public int parseGold(ResponseEntity entity) {
        JSONObject jsonObject = (JSONObject) entity.getJsonObject();
        return jsonObject.optInt("value");
    }
}
