/*
 * Plain data object for checking tracking events, split into top-level ids and times, a Bus part
 * for business fields and a Sys part for device, app and navigation fields. Every field is public
 * and has no accessor or default, so every field, bus and sys included, stays null until a caller
 * assigns it.
 */
package com.xw.monitor.entity;

import java.util.Map;

/**
 * 埋点校验数据
 */
public class TrackCheckEntity {

    public String         client_id;
    public String         client_time;
    public String         user_id;
    public String         app_id;
    public Bus            bus;
    public Sys            sys;


    /**
     * 业务字段
     */
    public static class Bus {

        public String              project_id;
        public String              page_name;
        public String              bury_id;
        /**
         * Values here must be strings, while extra accepts any object type.
         */
        public Map<String, String> data;
        public Map<String, Object> extra;
        public String              businessinfo$json;

    }

    /**
     * 系统字段
     */
    public static class Sys {

        public String os;
        public String os_version;
        public String app_version;
        public String brand;
        public String device_model;
        public String resolution;
        public String carrier;
        public String language;
        public String access;
        public String lbs;
        public String city;
        public String province;
        public String client_ip;
        public String channel;
        public String source_id;
        public String ab_group;
        /**
         * All system fields are strings, including ones that could hold numbers or locations, so
         * callers convert values before storing them.
         */
        public String ev;
        public String bury_type;
        public String level_one;
        public String level_two;
        public String level_three;
        public String pre_page_id;
        public String pre_bury_id;
        public String loguniId;
        public String session_id;
        public String ua;
        /**
         * Separate from Bus.bury_id; setting one leaves the other unchanged.
         */
        public String bury_id;

    }
}
