/*
 * Read-only holder for the textbook edition picker: a title and a list of editions, each with a
 * numeric id, display text and a checked flag. Only getters exist, so values come from reflective
 * filling, and unset fields keep Java defaults: null, 0 and false.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.subject;

import java.util.List;

/**
 * 学科页的教材版本选择：标题和各版本（由 Gson 填入）
 */
public class EditionBean {
    private String title;
    private List<ItemListBean> list;

    public String getTitle() {
        return title;
    }

    public List<ItemListBean> getList() {
        return list;
    }

    /**
     * 一个教材版本，checked 为服务端默认选中的版本
     */
    public static class ItemListBean {
        private int editionId;
        private String text;
        private boolean checked;

        public int getEditionId() {
            return editionId;
        }

        public String getText() {
            return text;
        }

        public boolean isChecked() {
            return checked;
        }
    }
}
