/*
 * Loads one literacy channel page for a grade, province and channel, and drives
 * LiteracyHomeActivity through its loading, title, empty, success and failure states. The activity
 * is held only through the WeakReference that attachView sets, so attachView must be called before
 * refreshData or the refresh does nothing. On success the template list is parsed through a filter
 * of template ids. The page's public parameters and page-view parameters are kept for
 * getPublicParam and getPvParam.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.Literacy;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.business.province.XesProvinceUtils;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.home.HomeHttpManager;
import com.evrirex.parentsmeeting.modules.contentcenter.template.ParseFilter;
import com.evrirex.parentsmeeting.modules.contentcenter.template.Template;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 素养频道页的数据：按年级、省份和频道请求页面，解析出各模板交给页面
 */
public class LiteracyHomePresenter {
    private final String gradeId;
    private final String provinceId;
    private final String channelId;
    private final String legaoSubjectId;
    private final HomeHttpManager homeHttpManager;
    private WeakReference<LiteracyHomeActivity> viewReference;
    private Map<String, String> publicParam;
    private Map<String, String> pvParam;

    /**
     * An empty gradeId or provinceId falls back to the globally selected grade or province, and a
     * null channelId becomes an empty string. legaoSubjectId is kept as given, null included.
     */
    public LiteracyHomePresenter(Context context, String gradeId, String provinceId, String channelId, String legaoSubjectId) {
        this.gradeId = TextUtils.isEmpty(gradeId) ? XesGradeUtils.getSelectGradeId() : gradeId;
        this.provinceId = TextUtils.isEmpty(provinceId) ? XesProvinceUtils.getSelectProvinceId() : provinceId;
        this.channelId = channelId == null ? "" : channelId;
        this.legaoSubjectId = legaoSubjectId;
        homeHttpManager = new HomeHttpManager(context);
    }

    public void attachView(LiteracyHomeActivity view) {
        viewReference = new WeakReference<>(view);
    }

    /**
     * Null until a successful response carries a public object, and set back to null when a later
     * response lacks one.
     */
    public Map<String, String> getPublicParam() {
        return publicParam;
    }

    /**
     * Null until a response yields at least one template; an empty response leaves the previous
     * map in place.
     */
    public Map<String, String> getPvParam() {
        return pvParam;
    }

    public void refreshData(final boolean showLoading) {
        // The view is read once here, so the callbacks below keep using this instance even if the
        // weak reference is cleared later.
        final LiteracyHomeActivity view = viewReference == null ? null : viewReference.get();
        if (view == null) {
            return;
        }
        if (showLoading) {
            view.showLoading(true);
        }
        homeHttpManager.getSubjectHomeList(gradeId, provinceId, channelId, "", new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                view.hideLoading();
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                view.onLoadTitleSucceed(jsonObject.optString("title"));
                // optString yields an empty string when sourceId is absent, and that empty value
                // is still passed on.
                XesBusinessUtils.setXesFunnelSourceID(jsonObject.optString("sourceId"));
                List<TemplateEntity> templateEntities = Template.parseTemplateList(jsonObject, new ParseFilter() {
                    @Override
                    public int accept(int templateId) {
                        // The listed ids return 1 and any other id returns -1; what each value
                        // means is decided inside Template.parseTemplateList.
                        switch (templateId) {
                            case 101:
                            case 102:
                            case 104:
                            case 202:
                            case 211:
                            case 212:
                            case 20001:
                                return 1;
                            default:
                                return -1;
                        }
                    }
                });
                // Set before the empty check, so the public parameters are kept even when the page
                // has no templates.
                publicParam = toStringMap(jsonObject.optJSONObject("public"));
                if (XesEmptyUtils.isEmpty(templateEntities)) {
                    view.onDataIsEmpty();
                    return;
                }
                // A new map is built on each non-empty success, holding the constructor's subject
                // id and the channel id (empty if none was given).
                pvParam = new HashMap<>();
                pvParam.put("subject_id", legaoSubjectId);
                pvParam.put("channel_id", channelId);
                view.onLoadDataSucceed(templateEntities);
                // Reached only on a non-empty result; the empty, failure and error paths never
                // call endTimeBury.
                view.endTimeBury();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                view.hideLoading();
                view.onLoadDataFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                view.hideLoading();
                view.onLoadDataFailure(responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * Copies each top-level key through optString, so numbers and nested objects become their
     * string form. A null input gives null and an empty object gives an empty map.
     */
    private static Map<String, String> toStringMap(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, jsonObject.optString(key));
        }
        return map;
    }
}
