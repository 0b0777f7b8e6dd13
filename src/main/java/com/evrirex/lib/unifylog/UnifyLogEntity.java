/*
 * Holds one log record as two parts. SysLog carries flat string fields for device, app and session
 * context, plus a field-by-field copy. BusLog carries the business payload: an arbitrary data
 * object, an event id and a map of extra string pairs. Every field starts non-null, so code that
 * reads a fresh entity never meets a missing value.
 */
package com.evrirex.lib.unifylog;

import java.util.HashMap;
import java.util.Map;

public class UnifyLogEntity {

    /**
     * Each entity gets its own new SysLog and BusLog, so two entities never share these parts
     * unless a caller reassigns them.
     */
    public SysLog sys = new SysLog();
    public BusLog bus = new BusLog();

    /**
     * All fields default to "" rather than null, so a field left unset still holds an empty
     * string.
     */
    public static class SysLog {
        public String lt = "";
        public String date = "";
        public String loguniId = "";  //唯一的日志id
        public String type = "";
        public String loglevel = "";
        public String ch = "";
        public String session_id = "";
        public String vn = "";
        public String app_id = "";
        public String st = "";
        public String ver = "";
        public String devid = "";
        public String app_clientid = "";
        public String user_id = "";
        public String usertype = "";
        public String imsi = "";
        public String r = "";
        public String sn = "";
        public String cr = "";
        public String os = "";
        public String lan = "";
        public String clientIdentifier = "";
        public String ac = "";
        public String deviceModel = "";
        public String dm = "";
        public String gps = "";
        public String lbs = "";
        public String access_subtype = "";
        public String ci = "";
        public String imei = "";
        public String br = "";

        /**
         * Every field is a String, and Strings are immutable. Changing a field on the copy
         * therefore never affects the original.
         */
        public SysLog copy() {
            SysLog log = new SysLog();
            log.lt = lt;
            log.date = date;
            log.loguniId = loguniId;  //唯一的日志id
            log.type = type;
            log.loglevel = loglevel;
            log.ch = ch;
            log.session_id = session_id;
            log.vn = vn;
            log.app_id = app_id;
            log.st = st;
            log.ver = ver;
            log.devid = devid;
            log.app_clientid = app_clientid;
            log.user_id = user_id;
            log.usertype = usertype;
            log.imsi = imsi;
            log.r = r;
            log.sn = sn;
            log.cr = cr;
            log.os = os;
            log.lan = lan;
            log.clientIdentifier = clientIdentifier;
            log.ac = ac;
            log.deviceModel = deviceModel;
            log.dm = dm;
            log.gps = gps;
            log.lbs = lbs;
            log.access_subtype = access_subtype;
            log.ci = ci;
            log.imei = imei;
            log.br = br;
            return log;
        }
    }

    public static class BusLog {
        /**
         * Declared as Object so that any payload type can be stored. It defaults to an empty
         * string, not null.
         */
        public Object data = "";
        public String eventid = "";
        /**
         * Each BusLog starts with its own empty HashMap, which callers fill in place.
         */
        public Map<String, String> extras = new HashMap<>();
    }

}
