/*
 * Turns the generic response callback into a typed one. The bridge override reads the JSON
 * payload, finds the type argument that the concrete or anonymous subclass fixed, and forwards a
 * converted value to the abstract onPmSuccess(T).
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 口语接口的回调：把返回的 data 按子类声明的类型 T 解析后交给 onPmSuccess(T)；T 为 String 时交出 data 的文字
 */
public abstract class HttpCallback<T> extends HttpCallBack {

    public HttpCallback() {
        super();
    }

    public HttpCallback(DataLoadEntity dataLoadEntity) {
        super(dataLoadEntity);
    }

    public abstract void onPmSuccess(T data);

    @Override
    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
        Object data = responseEntity.getJsonObject();
        // Reflection sees T only when a subclass spells it out, as in new
        // HttpCallback<OrationPreloadRes>() {}; a raw subclass falls back to Object and receives
        // the payload unconverted.
        Type type = getClass().getGenericSuperclass() instanceof ParameterizedType
                ? ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0] : Object.class;
        // A missing payload yields null for every T, without any parsing.
        if (data == null) {
            onPmSuccess((T) null);
        } else if (type == String.class) {
            onPmSuccess((T) String.valueOf(data));
        } else if (type == Object.class) {
            onPmSuccess((T) data);
        } else {
            onPmSuccess((T) JsonUtil.jsonToObject(data.toString(), type));
        }
    }
}
