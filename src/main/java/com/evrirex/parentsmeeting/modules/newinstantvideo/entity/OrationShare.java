/*
 * Serializable result of a share action, holding a stat code, a gold amount, toast text and a
 * nested ShareInfo with the share_url. The nested class is Serializable too, which Java
 * serialization of the outer object requires whenever the field is non-null.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 分享结果：状态、金币与提示
 */
public class OrationShare implements Serializable {
    private int stat;
    private int gold;
    private String toast;
    @SerializedName("share_info")
    private ShareInfo shareInfo;

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public String getToast() {
        return toast;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }

    /**
     * This getter keeps the underscore name share_info although the field is shareInfo;
     * ShareInfo.getShare_url follows the same pattern.
     */
    public ShareInfo getShare_info() {
        return shareInfo;
    }

    /**
     * 分享的页面地址
     */
    public static class ShareInfo implements Serializable {
        @SerializedName("share_url")
        private String shareUrl;

        public String getShare_url() {
            return shareUrl;
        }
    }
}
