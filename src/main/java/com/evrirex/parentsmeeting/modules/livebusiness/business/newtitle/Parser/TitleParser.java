/*
 * Converts an honour reply into a list of ShowTitleDetailEntity records, one for each element of
 * its showTitle array.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.Parser;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.Entity.ShowTitleDetailEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TitleParser extends HttpResponseParser {

    public List<ShowTitleDetailEntity> parseTitleInfo(ResponseEntity responseEntity) throws Exception {
        List<ShowTitleDetailEntity> showTitleDetailEntities = new ArrayList<>();
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        // There are three outcomes: a null body gives null, a body without showTitle gives an
        // empty list, and otherwise the list holds one record per array element.
        if (jsonObject != null) {
            JSONArray array = jsonObject.optJSONArray("showTitle");
            if (jsonObject.has("showTitle")) {
                for (int i = 0; i < array.length(); i++) {
                    ShowTitleDetailEntity showTitleDetailEntity = new ShowTitleDetailEntity();
                    JSONObject jsonObject1 = array.optJSONObject(i);
                    // A missing from defaults to 1. The getInt and getString calls below throw
                    // JSONException when id, subId or name is missing, and the exception reaches
                    // the caller's onPmSuccess.
                    showTitleDetailEntity.setFrom(jsonObject1.optInt("from", 1));
                    showTitleDetailEntity.setId(jsonObject1.getInt("id"));
                    showTitleDetailEntity.setSubId(jsonObject1.getInt("subId"));
                    showTitleDetailEntity.setName(jsonObject1.getString("name"));
                    showTitleDetailEntities.add(showTitleDetailEntity);
                }
                return showTitleDetailEntities;
            }
        } else {
            return null;
        }

        return showTitleDetailEntities;
    }
}
