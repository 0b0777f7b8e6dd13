/*
 * Gson model of an advertising section: a list of items, each pairing display data (image, size,
 * log ids) with a jump target. AdvertisingConntroller reads only the first item, and all fields
 * have getters only.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.Advertising;

import com.google.gson.JsonObject;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.util.List;

/**
 * 广告位（模板 113）：图片、宽高、跳转和曝光/点击打点的 id 与业务参数
 */
public class AdvertisingEntity extends TemplateEntity {
    /**
     * May be null or empty, and the controller then binds nothing.
     */
    private List<ItemListBean> itemList;

    public List<ItemListBean> getItemList() {
        return itemList;
    }

    public static class ItemListBean {
        private ItemMsg itemMsg;
        private JumpMsgBean jumpMsg;

        public ItemMsg getItemMsg() {
            return itemMsg;
        }

        public JumpMsgBean getJumpMsg() {
            return jumpMsg;
        }
    }

    public static class ItemMsg {
        private String itemId;
        private String image;
        /**
         * Width and height are strings. The controller parses both as integers to get the image
         * ratio and falls back to its default when either is missing or not numeric.
         */
        private String width;
        private String height;
        private LogMsg logMsg;

        public String getItemId() {
            return itemId;
        }

        public String getImage() {
            return image;
        }

        public String getWidth() {
            return width;
        }

        public String getHeight() {
            return height;
        }

        public LogMsg getLogMsg() {
            return logMsg;
        }
    }

    public static class LogMsg {
        private String showId;
        private String clickId;
        /**
         * Business info stays a raw Gson JsonObject, and the click report sends its toString form.
         */
        private JsonObject showBusinessInfo;
        private JsonObject clickBusinessInfo;

        public String getShowId() {
            return showId;
        }

        public String getClickId() {
            return clickId;
        }

        public JsonObject getShowBusinessInfo() {
            return showBusinessInfo;
        }

        public JsonObject getClickBusinessInfo() {
            return clickBusinessInfo;
        }
    }
}
