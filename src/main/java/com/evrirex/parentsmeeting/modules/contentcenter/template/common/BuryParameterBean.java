/*
 * Base class for template data that carries tracking: a click id and a show id, each paired with
 * its own parameter map, plus a map of public parameters shared by the response. Each setter
 * stores the reference it is given and each getter returns that same reference, so a caller that
 * changes a returned map changes the bean's data. Any field may be null.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.common;

import java.util.Map;

/**
 * 模板数据中的埋点信息：展示、点击的埋点 id 与参数，以及上层下发的公共参数（parsers merge the
 * public parameters into the show and click maps）
 */
public class BuryParameterBean {
    private String clickId;
    private String showId;
    /**
     * Values are typed as Object, so one map can hold strings, numbers or nested values side by
     * side.
     */
    private Map<String, Object> publicParameter;
    private Map<String, Object> clickParameter;
    private Map<String, Object> showParameter;

    public String getClickId() {
        return clickId;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public Map<String, Object> getPublicParameter() {
        return publicParameter;
    }

    public void setPublicParameter(Map<String, Object> publicParameter) {
        this.publicParameter = publicParameter;
    }

    public Map<String, Object> getClickParameter() {
        return clickParameter;
    }

    public void setClickParameter(Map<String, Object> clickParameter) {
        this.clickParameter = clickParameter;
    }

    public Map<String, Object> getShowParameter() {
        return showParameter;
    }

    public void setShowParameter(Map<String, Object> showParameter) {
        this.showParameter = showParameter;
    }
}
