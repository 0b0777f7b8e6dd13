/*
 * A log record whose toString turns its fields into JSON with a new Gson on each call; Gson leaves
 * null fields out.
 */
package com.xw.monitor.track.entity;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

public class LogEntity {
    public String className;//类名
    public String methodName;//方法名
    public String msg;//信息
    public String platform;//平台
    public String moduleName;//模块名

    @NonNull
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

}
