/*
 * Extends the livevideo stability-log map with error fields: each add method puts one key and
 * returns this, so calls can be chained.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.entity;

/**
 * 直播业务的稳定性日志参数，同 livevideo 的 StableLogHashMap，另有错误类型、错误码和错误信息
 */
public class StableLogHashMap extends com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap {

    public StableLogHashMap() {
    }

    public StableLogHashMap(String logtype) {
        super(logtype);
    }

    /**
     * Overridden only to narrow the return type, so a chain that starts with addInteractionId can
     * still reach the error adders.
     */
    @Override
    public StableLogHashMap addInteractionId(String interactionId) {
        super.addInteractionId(interactionId);
        return this;
    }

    public StableLogHashMap addErrType(String errType) {
        put("errtype", errType);
        return this;
    }

    public StableLogHashMap addErrCode(String errCode) {
        put("errcode", errCode);
        return this;
    }

    public StableLogHashMap addErrMsg(String errMsg) {
        put("errmsg", errMsg);
        return this;
    }

    /** the result as ex: Y for success, N for failure */
    public StableLogHashMap addEx(boolean success) {
        // Turns true into "Y" and false into "N", then passes that to the inherited String
        // overload of addEx.
        addEx(success ? "Y" : "N");
        return this;
    }
}
