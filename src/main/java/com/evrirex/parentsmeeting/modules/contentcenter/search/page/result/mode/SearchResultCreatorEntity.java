/*
 * Holds the creator part of a search response: total, trace id, search id, experiment tag and a
 * list of creators, with ItemEntity describing one creator row. It has no logic, and the creator
 * list is handed out by reference. SearchResultCreaorAdapter appends later pages straight into
 * that list, so whatever list is set here must accept additions.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode;

import java.util.List;

/**
 * 搜索结果的创作者部分：总数、搜索id和创作者
 */
public class SearchResultCreatorEntity {
    private int total;
    private String traceId;
    private String searchid;
    private String expTag;
    /**
     * Stays null until set. The adapter counts null as zero rows and stores the first appended
     * page here as the list.
     */
    private List<ItemEntity> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setSearchid(String searchid) {
        this.searchid = searchid;
    }

    public void setExpTag(String expTag) {
        this.expTag = expTag;
    }

    public List<ItemEntity> getList() {
        return list;
    }

    public void setList(List<ItemEntity> list) {
        this.list = list;
    }

    /**
     * 搜索到的一个创作者
     */
    public static class ItemEntity {
        private String creatorId;
        private String creatorName;
        private String creatorAvatar;
        private String creatorIntroduction;
        /**
         * Turned into tag chips by ItemSearchResultCreatorPresenter.getTags, where each label's
         * index becomes its tag id; a null list yields no tags.
         */
        private List<String> creatorLabel;
        /**
         * Route opened when the row is clicked. A null or empty value makes the click do nothing.
         */
        private String jumpUrl;
        private String identityInfo;

        public String getCreatorId() {
            return creatorId;
        }

        public void setCreatorId(String creatorId) {
            this.creatorId = creatorId;
        }

        public String getCreatorName() {
            return creatorName;
        }

        public void setCreatorName(String creatorName) {
            this.creatorName = creatorName;
        }

        public String getCreatorAvatar() {
            return creatorAvatar;
        }

        public void setCreatorAvatar(String creatorAvatar) {
            this.creatorAvatar = creatorAvatar;
        }

        public String getCreatorIntroduction() {
            return creatorIntroduction;
        }

        public void setCreatorIntroduction(String creatorIntroduction) {
            this.creatorIntroduction = creatorIntroduction;
        }

        public List<String> getCreatorLabel() {
            return creatorLabel;
        }

        public void setCreatorLabel(List<String> creatorLabel) {
            this.creatorLabel = creatorLabel;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getIdentityInfo() {
            return identityInfo;
        }

        public void setIdentityInfo(String identityInfo) {
            this.identityInfo = identityInfo;
        }
    }
}
