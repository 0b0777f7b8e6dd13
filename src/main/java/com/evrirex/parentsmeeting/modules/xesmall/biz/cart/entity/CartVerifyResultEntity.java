/*
 * Reads the nested verifyResult object of a server reply into four fields and exposes them
 * read-only; CartAlertDialogUtil uses them to decide whether to show a dialog and what it says.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 购物车结算和下单时服务端的校验结果：status 0 为通过，否则 title、msg 说明原因，btnText 是弹窗按钮
 */
public class CartVerifyResultEntity implements Serializable {
    private int status;
    private String title;
    private String msg;
    private String btnText;

    /**
     * When verifyResult is absent the fields keep their earlier values, so a fresh instance stays
     * at status 0 and counts as passed.
     */
    public void parseJsonObject(JSONObject jsonObject) {
        JSONObject verify = jsonObject.optJSONObject("verifyResult");
        if (verify == null) {
            return;
        }
        // The opt getters return defaults for missing keys instead of throwing, so a missing
        // status reads as 0, which isSucced treats as passed.
        status = verify.optInt("status");
        title = verify.optString("title");
        msg = verify.optString("msg");
        btnText = verify.optString("btnText");
    }

    public int getStatus() {
        return status;
    }

    public boolean isSucced() {
        return status == 0;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public String getBtnText() {
        return btnText;
    }
}
