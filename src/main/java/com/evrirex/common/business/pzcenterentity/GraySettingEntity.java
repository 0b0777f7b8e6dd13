/*
 * One gray-release entry: a list of setting strings plus a generic config value, read back typed
 * by passing its class.
 */
package com.evrirex.common.business.pzcenterentity;

import androidx.annotation.NonNull;

import com.evrirex.common.util.GsonUtils;

import java.util.ArrayList;

public class GraySettingEntity<T> {

    /**灰度设置列表*/
    public ArrayList<String> graySetting;

    /**灰度变量配置字段*/
    public T configValues;

    public T getConfigValues(@NonNull Class<T> tClass) {
        T t = null;
        if(configValues != null){
            // The JSON conversion turns a generically parsed configValues into an instance of
            // tClass. When configValues is null, the method returns null.
            t = GsonUtils.fromJson(GsonUtils.toJson(configValues), tClass);
        }
        return t;
    }

    public void setConfigValues(T configValues) {
        this.configValues = configValues;
    }

    public ArrayList<String> getGraySetting() {
        // Creates and stores an empty list on first access, so callers never get null.
        if(graySetting == null){
            graySetting = new ArrayList<>();
        }
        return graySetting;
    }

    public void setGraySetting(ArrayList<String> graySetting) {
        this.graySetting = graySetting;
    }
}
