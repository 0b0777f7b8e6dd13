/*
 * Sends one advert tracking event: the action and the advert's tracking fields go into a JSON
 * object, which is passed as a string to UmsAgentManager.umsAgentDebug. Those fields are ids,
 * slot, grade, order, full-screen flag and the rest. The two public methods differ only in the
 * event id they send under.
 */
package com.evrirex.parentsmeeting.module.advertmanager.business;

import android.content.Context;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertUmsEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告的曝光、点击日志
 */
public class AdvertUmsManager {

    /**
     * @param action "exposure" 或 "click"
     */
    public static void umsAgent(Context context, String action, AdvertUmsEntity entity) {
        send(context, "advert_ums", action, entity);
    }

    /**
     * 运营位广告的曝光、点击
     */
    public static void umsAgentOperating(Context context, String action, AdvertUmsEntity entity) {
        send(context, "advert_operating_ums", action, entity);
    }

    private static void send(Context context, String eventId, String action, AdvertUmsEntity entity) {
        // A null entity sends nothing and raises no error.
        if (entity == null) {
            return;
        }
        JSONObject log = new JSONObject();
        try {
            log.put("action", action);
            log.put("ad_id", entity.getAd_id());
            log.put("material_id", entity.getMaterial_id());
            log.put("adslot_id", entity.getAdslot_id());
            log.put("grade_id", entity.getGrade_id());
            log.put("order", entity.getOrder());
            log.put("is_full_screen", entity.getIs_full_screen());
            log.put("dnf", entity.getDnf());
            log.put("extra", entity.getExtra());
        } catch (JSONException e) {
            // A failed put is only printed; the fields put before it are still sent.
            e.printStackTrace();
        }
        UmsAgentManager.umsAgentDebug(context, eventId, log.toString());
    }
}
