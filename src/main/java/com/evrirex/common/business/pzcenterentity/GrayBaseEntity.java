/*
 * Holds gray-release configuration: a default value plus a list of gray entries, each pairing
 * settings with a config value. Both getters pass the stored data through GsonUtils JSON
 * conversion. They return null when nothing is set.
 */
package com.evrirex.common.business.pzcenterentity;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.evrirex.common.util.GsonUtils;

import java.util.ArrayList;

public class GrayBaseEntity<T> {

    /**灰度数据集*/
    private ArrayList<GraySettingEntity<T>> grayValues;
    private T defaultValues;


    public T getDefaultValues(@NonNull Class<T> tClass) {
        T t = null;
        if(defaultValues != null){
            // Converting through JSON to tClass gives a properly typed T even when Gson parsed
            // defaultValues without knowing T.
            t = GsonUtils.fromJson(GsonUtils.toJson(defaultValues), tClass);
        }
        return t;
    }

    public void setDefaultValues(T defaultValues) {
        this.defaultValues = defaultValues;
    }

    public ArrayList<GraySettingEntity<T>> getGrayValues() {
        if (grayValues != null) {
            // T cannot be resolved at runtime here, so each entry's configValues stays in generic
            // JSON form. Read it through GraySettingEntity.getConfigValues(Class).
            return (ArrayList<GraySettingEntity<T>>) GsonUtils.fromJson(GsonUtils.toJson(grayValues),
                    new TypeToken<ArrayList<GraySettingEntity<T>>>() {
                    }.getType());
        }
        return null;
    }

    public void setGrayValues(ArrayList<GraySettingEntity<T>> grayValues) {
        this.grayValues = grayValues;
    }
}
