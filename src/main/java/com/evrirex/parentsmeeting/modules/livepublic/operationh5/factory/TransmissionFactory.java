/*
 * Builds the JSON string that tells the page to show or hide the media controller.
 * createMediaData(true) yields an outer object with type 550 and a nested "transmission" object
 * with type 2002 and mediaController true. If a JSONException occurs, the stack trace is printed
 * and whatever was built so far is returned.
 */
package com.evrirex.parentsmeeting.modules.livepublic.operationh5.factory;

import org.json.JSONException;
import org.json.JSONObject;

public class TransmissionFactory {

  public static String createMediaData(boolean isShow) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("type", 550);

      JSONObject data = new JSONObject();
      data.put("type", 2002);
      data.put("mediaController", isShow);
      jsonObject.put("transmission", data);

    } catch (JSONException e) {
      e.printStackTrace();
    }

    return jsonObject.toString();
  }
}
