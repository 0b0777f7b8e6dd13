/*
 * Describes one bottom tab of the home page as parsed data: a type and id, an optional display
 * window, and, for operation slots, the display content in ItemInfoBean with its tracking data in
 * BuryInfoBean. It has no logic; callers read itemType to decide whether itemId or itemInfo
 * applies.
 */
package com.evrirex.parentsmeeting.module.entity;

/**
 * 首页底部的一个Tab：原生Tab（itemType 0，itemId 0-3）或运营位（itemType 1）
 */
public class HomeTabNewEntity {
    /**
     * The class comment gives 0 for a native tab and 1 for an operation slot; nothing here rejects
     * other values.
     */
    private int itemType;
    /**
     * For native tabs this is one of 0 to 3. It is primitive, so a missing value reads as 0, the
     * same as the first native tab.
     */
    private int itemId;
    /**
     * 运营位的展示时间窗，单位秒，0为不限
     */
    private long startTime;
    /**
     * Closes the same window that startTime opens and uses the same unit; both default to 0 when
     * absent.
     */
    private long endTime;
    /**
     * Holds the display content of an operation slot; it stays null unless set.
     */
    private ItemInfoBean itemInfo;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public ItemInfoBean getItemInfo() {
        return itemInfo;
    }

    public void setItemInfo(ItemInfoBean itemInfo) {
        this.itemInfo = itemInfo;
    }

    /**
     * 运营位的展示内容
     */
    public static class ItemInfoBean {
        private String title;
        private String titleColor;
        private String img;
        /**
         * An int code with no values defined in this class.
         */
        private int style;
        /**
         * Kept as a raw string; this class does not parse or check it.
         */
        private String scheme;
        private BuryInfoBean buryInfo;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public void setTitleColor(String titleColor) {
            this.titleColor = titleColor;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getStyle() {
            return style;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public String getScheme() {
            return scheme;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        public BuryInfoBean getBuryInfo() {
            return buryInfo;
        }

        public void setBuryInfo(BuryInfoBean buryInfo) {
            this.buryInfo = buryInfo;
        }
    }

    /**
     * 运营位的打点信息
     */
    public static class BuryInfoBean {
        private String buryId;
        private String showBuryId;
        /**
         * Typed as Object, so a reader must check its runtime type before using it.
         */
        private Object busiInfo;

        public String getBuryId() {
            return buryId;
        }

        public void setBuryId(String buryId) {
            this.buryId = buryId;
        }

        public String getShowBuryId() {
            return showBuryId;
        }

        public void setShowBuryId(String showBuryId) {
            this.showBuryId = showBuryId;
        }

        public Object getBusiInfo() {
            return busiInfo;
        }

        public void setBusiInfo(Object busiInfo) {
            this.busiInfo = busiInfo;
        }
    }
}
