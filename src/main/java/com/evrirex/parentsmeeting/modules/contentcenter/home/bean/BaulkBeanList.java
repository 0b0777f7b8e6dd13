/*
 * Two-level model of the category list: groups, each with its function blocks, and both kinds
 * extend BaseBaulkBean. The JSON key public, a Java keyword, is bound to publicX through
 * @SerializedName and kept as a raw JsonElement. A node's groupPublicBean is not read from the
 * JSON; it is filled afterwards through setGroupPublicBean.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.bean;

import com.evrirex.common.data.RedDotBean;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 全部类目接口（/app/bz/list）的数据：各分组和组内的功能块，"public" 为埋点公共参数（由 Gson 填入）
 */
public class BaulkBeanList {
    private List<BaulkGroupBean> list;

    public List<BaulkGroupBean> getList() {
        return list;
    }

    public static class BaulkGroupBean extends BaseBaulkBean {
        private List<BaulkNodeBean> list;
        /**
         * Kept as an untyped JsonElement, so any JSON shape under public is accepted and read
         * later.
         */
        @SerializedName("public")
        private JsonElement publicX;

        public List<BaulkNodeBean> getList() {
            return list;
        }

        public JsonElement getPublicX() {
            return publicX;
        }

        /**
         * 功能块：图标、跳转地址、红点和点击/展示埋点；groupPublicBean 为所在分组的公共参数
         */
        public static class BaulkNodeBean extends BaseBaulkBean {
            private String icon;
            private String jumpUrl;
            private int jumpType;
            private String clickId;
            private String showId;
            private RedDotBean redInfo;
            @SerializedName("public")
            private JsonElement publicX;
            /**
             * transient, so Gson neither reads nor writes it; it stays null until
             * setGroupPublicBean is called.
             */
            private transient JsonElement groupPublicBean;

            public String getIcon() {
                return icon;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }

            public int getJumpType() {
                return jumpType;
            }

            public String getClickId() {
                return clickId;
            }

            public String getShowId() {
                return showId;
            }

            public RedDotBean getRedInfo() {
                return redInfo;
            }

            public JsonElement getPublicX() {
                return publicX;
            }

            public JsonElement getGroupPublicBean() {
                return groupPublicBean;
            }

            public void setGroupPublicBean(JsonElement groupPublicBean) {
                this.groupPublicBean = groupPublicBean;
            }
        }
    }
}
