/*
 * Adapts the shared HTTP callback so that a subclass receives response data already typed. A
 * subclass fixes T by extending this class with a concrete type argument.
 * onPmSuccess(ResponseEntity) reads that argument by reflection and hands the converted data to
 * onPmSuccess(T).
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 语文预习接口的回调：把返回的 data 按子类声明的类型 T 解析后交给 onPmSuccess(T)
 */
public abstract class ChipvHttpCallback<T> extends HttpCallBack {

    public ChipvHttpCallback() {
        super();
    }

    public ChipvHttpCallback(boolean isShowTip) {
        super(isShowTip);
    }

    protected abstract void onPmSuccess(T data);

    @Override
    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
        Object data = responseEntity.getJsonObject();
        // Only a class that directly extends this one and names T concretely yields a
        // ParameterizedType, as an anonymous new ChipvHttpCallback<Foo>(){} does with Foo. A
        // deeper subclass or a raw one falls back to Object.
        Type type = getClass().getGenericSuperclass() instanceof ParameterizedType
                ? ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0] : Object.class;
        // Null data or an unresolved type pass the raw object through unchanged, String gets its
        // text, and any other type is serialized back to text and parsed by JsonUtil.
        if (data == null || type == Object.class) {
            onPmSuccess((T) data);
        } else if (type == String.class) {
            onPmSuccess((T) String.valueOf(data));
        } else {
            onPmSuccess((T) JsonUtil.jsonToObject(data.toString(), type));
        }
    }
}
