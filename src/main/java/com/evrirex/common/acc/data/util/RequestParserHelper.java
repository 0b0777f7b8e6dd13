/*
 * Turns a form-url-encoded body into a stable string for cache keys. It drops the common fields
 * listed in whitePub, sorts the remaining keys, and joins each key and its value with no
 * separators. addWhitePub adds field names to the dropped set at runtime.
 */
package com.evrirex.common.acc.data.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RequestParserHelper {
    private static final String TAG = "Constants-PreLoad-TAG";
    /**
     * The match is exact and case-sensitive on the field name; duplicates do no harm.
     */
    private static final List<String> whitePub = new ArrayList();

    static {
        whitePub.add("logid");
        whitePub.add("requesttime");
        whitePub.add("datalogid");
        whitePub.add("device_token");
        whitePub.add("bcc_talaccsdkstoken");
        whitePub.add("identifierForClient");
        whitePub.add("device");
        whitePub.add("appVersionNumber");
        whitePub.add("appVersion");
        whitePub.add("systemVersion");
        whitePub.add("systemName");
        whitePub.add("deviceModel");
        whitePub.add("appChannel");
        whitePub.add("enstuId");
        whitePub.add("pageid");
        whitePub.add("DATA_ACCELERATED_X_UUID_TAG");
    }

    /**
     * Affects only bodies parsed after the call, because the list is read on each parse.
     */
    public static void addWhitePub(final String pFieldName) { whitePub.add(pFieldName); }

    /**
     * 获取指定类型数据作为字符串
     *
     * @param <R>    参数返回结果类型
     * @param <B>    源数据类型
     */
    public interface IRequestBodyParser<R, B> {
        /**
         * 解析数据
         *
         * @param data   源数据
         * @return 返回解析结果
         */
        R parser(final B data);

        IRequestBodyParser<String, String> DEFAULT_PARSER = new IRequestBodyParser<String, String>() {
            /**
             * 针对form-url-encoded的数据解析
             *
             * 解析数据
             *
             * @param data 原始数据
             * @return 返回默认的key value结果
             */
            @Override
            public String parser(String data) {
                // The TreeMap orders keys alphabetically, so field order in the body does not
                // change the result. A key that repeats keeps its last value.
                Map<String, String> kv = new TreeMap<>();
                String[] fv = data.split("&");
                for(String fvi: fv){
                    if(TextUtils.isEmpty(fvi)){ continue; }
                    // "a=" splits to just "a" and is stored with an empty value. "=" splits to an
                    // empty array and is skipped by the next check. "a=b=c" gives three parts and
                    // matches neither branch below, so it is left out.
                    String[] kvs = fvi.split("=");
                    if(kvs.length <= 0){ continue; }
                    String key = kvs[0];
                    // 1. 舍弃掉通用参数固定字段
                    if(whitePub.contains(key)){ continue; }
                    if(kvs.length == 2){
                        kv.put(key, kvs[1]);
                    } else if(kvs.length == 1){
                        kv.put(key, "");
                    }
                }
                // Example: "b=2&a=1&logid=9" yields "a1b2".
                StringBuilder sb = new StringBuilder();
                for(Map.Entry<String, String> kvsi: kv.entrySet()){
                    sb.append(kvsi.getKey())
                            .append(kvsi.getValue());
                }

                Log.d(TAG, "parser: " + sb.toString());
                return sb.toString();
            }
        };
    }

    public static String defaultBodyParser(final String data){
        return IRequestBodyParser.DEFAULT_PARSER.parser(data);
    }
}
