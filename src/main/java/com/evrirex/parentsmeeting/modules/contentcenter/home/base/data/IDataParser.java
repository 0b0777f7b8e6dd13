/*
 * Turns a JSON object into a typed result and signals input it cannot use with
 * IllegalArgumentException.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.base.data;

import org.json.JSONObject;

/**
 * 把接口返回的 JSON 解析成页面数据
 */
public interface IDataParser<T> {

    T parse(JSONObject jsonObject) throws IllegalArgumentException;
}
