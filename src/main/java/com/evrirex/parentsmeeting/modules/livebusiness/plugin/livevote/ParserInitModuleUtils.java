/*
 * Reads one top-level string from a JSON text; unparsable text, or a key with no value, gives "".
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ParserInitModuleUtils {

    public static String getInitModuleString(String initModuleJsonStr, String key) {
        String string = null;
        // Null or empty input returns null rather than "", unlike the other failure cases.
        if (TextUtils.isEmpty(initModuleJsonStr)) {
            return string;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(initModuleJsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject != null) {
            string = jsonObject.optString(key);
        }
        return string == null ? "" : string;
    }
}
