/*
 * Builds the JSON text for a media-controller change: an outer type 550 holding a transmission
 * object of type 2002 with the flag. For example, visible true gives
 * {"type":550,"transmission":{"type":2002,"mediaController":true}}.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.factory;

import org.json.JSONException;
import org.json.JSONObject;

public class TransmissionFactory {
    public static String createMediaData(boolean visible) {
        JSONObject mediaObject = new JSONObject();
        try {
            mediaObject.put("type", 550);
            JSONObject transmission = new JSONObject();
            transmission.put("type", 2002);

            transmission.put("mediaController", visible);
            mediaObject.put("transmission", transmission);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mediaObject.toString();
    }
}
