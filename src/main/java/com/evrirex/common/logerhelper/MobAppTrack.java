/*
 * Sends conversion events for registration, login, adding to cart and payment. Every method
 * funnels into track, which sends one statistics event under a single event id and tells the
 * actions apart by an action entry in the map.
 */
package com.evrirex.common.logerhelper;

import android.content.Context;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 推广转化统计：注册、登录、加购物车、支付完成
 */
public class MobAppTrack {
    private static final String EVENT_ID = "xes_app_track";

    /**
     * Adds to the map it is given, so each caller passes a fresh map; an action key supplied by
     * the caller would be overwritten.
     */
    private static void track(Context context, String action, Map<String, String> map) {
        map.put("action", action);
        // Uses the statistics channel, not the debug channel that MobAgent uses.
        UmsAgentManager.umsAgentStatistics(context, EVENT_ID, map);
    }

    public static void registerAppTrack(Context context) {
        track(context, "registerApp", new HashMap<String, String>());
    }

    public static void registerTrack(Context context) {
        track(context, "register", new HashMap<String, String>());
    }

    public static void loginTrack(Context context) {
        track(context, "login", new HashMap<String, String>());
    }

    /**
     * Values go in unconverted, so a null courseId or price is stored as null.
     */
    public static void addCartTrack(Context context, String courseId, String price) {
        Map<String, String> map = new HashMap<>();
        map.put("courseId", courseId);
        map.put("price", price);
        track(context, "addCart", map);
    }

    /**
     * Same shape as addCartTrack, with the order number and pay type added to the map.
     */
    public static void finishPaymentTrack(Context context, String orderNumber, String courseId, String price, String payType) {
        Map<String, String> map = new HashMap<>();
        map.put("orderNumber", orderNumber);
        map.put("courseId", courseId);
        map.put("price", price);
        map.put("payType", payType);
        track(context, "finishPayment", map);
    }
}
