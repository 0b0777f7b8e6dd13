/*
 * Holds the search page's hot-word data in three nested types: MutilHotWordContent for a single
 * hot word, HotSearchWordEntity for a titled ranking, and HotSearchItemEntity for one entry in a
 * ranking. The outer entity keeps a column name, a flat list of hot words and a list of rankings.
 * One object can therefore carry both the plain hot-word area and several ranking lists. Every
 * class here is plain mutable state with getters, setters and no checks, and any list not assigned
 * stays null.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.hotword.data;

import java.util.List;

/**
 * 搜索页的热词：热词区和“大家正在搜”的各个榜单
 */
public class MutiHotWordEntity {
    private String columnName;
    /**
     * contents and hotWordContentList are separate lists of different types. Filling one does not
     * touch the other.
     */
    private List<MutilHotWordContent> contents;
    private List<HotSearchWordEntity> hotWordContentList;

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public List<MutilHotWordContent> getContents() {
        return contents;
    }

    public void setContents(List<MutilHotWordContent> contents) {
        this.contents = contents;
    }

    public List<HotSearchWordEntity> getHotWordContentList() {
        return hotWordContentList;
    }

    public void setHotWordContentList(List<HotSearchWordEntity> hotWordContentList) {
        this.hotWordContentList = hotWordContentList;
    }

    /**
     * 一个热词：名称、跳转，icon 为 1 时带火焰图标
     */
    public static class MutilHotWordContent {
        private String name;
        private String jump;
        /**
         * jumpType is a String here but an int in HotSearchItemEntity, so the two cannot be
         * compared directly.
         */
        private String jumpType;
        /**
         * icon defaults to 0 when unset, which is not the flame value 1.
         */
        private int icon;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getJump() {
            return jump;
        }

        public void setJump(String jump) {
            this.jump = jump;
        }

        public String getJumpType() {
            return jumpType;
        }

        public void setJumpType(String jumpType) {
            this.jumpType = jumpType;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }
    }

    /**
     * 一个热搜榜：标题、类型和榜单
     */
    public static class HotSearchWordEntity {
        private String title;
        private int type;
        /**
         * rankTabId is kept as a String, unlike the int type beside it.
         */
        private String rankTabId;
        /**
         * Each ranking owns its own item list, which is null when not set.
         */
        private List<HotSearchItemEntity> searchList;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getRankTabId() {
            return rankTabId;
        }

        public void setRankTabId(String rankTabId) {
            this.rankTabId = rankTabId;
        }

        public List<HotSearchItemEntity> getSearchList() {
            return searchList;
        }

        public void setSearchList(List<HotSearchItemEntity> searchList) {
            this.searchList = searchList;
        }
    }

    /**
     * 榜单的一项
     */
    public static class HotSearchItemEntity {
        private String name;
        private String iconTitle;
        /**
         * iconType is an int paired with the iconTitle text. The two are set independently.
         */
        private int iconType;
        /**
         * jumpAction holds the jump target as a String, with the int jumpType stored beside it.
         */
        private String jumpAction;
        private String img;
        private String introduction;
        private int jumpType;
        /**
         * Both jumpType and type default to 0 when unset.
         */
        private int type;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIconTitle() {
            return iconTitle;
        }

        public void setIconTitle(String iconTitle) {
            this.iconTitle = iconTitle;
        }

        public int getIconType() {
            return iconType;
        }

        public void setIconType(int iconType) {
            this.iconType = iconType;
        }

        public String getJumpAction() {
            return jumpAction;
        }

        public void setJumpAction(String jumpAction) {
            this.jumpAction = jumpAction;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public int getJumpType() {
            return jumpType;
        }

        public void setJumpType(int jumpType) {
            this.jumpType = jumpType;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
