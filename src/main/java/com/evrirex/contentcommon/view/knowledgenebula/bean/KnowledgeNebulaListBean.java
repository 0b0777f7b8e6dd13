/*
 * One titled group of knowledge points; the group can be built by setters, while each nested Items
 * entry has getters only and is filled by deserialization.
 */
package com.evrirex.contentcommon.view.knowledgenebula.bean;

import java.util.List;

/**
 * 知识星云的一组知识点
 */
public class KnowledgeNebulaListBean {
    private String header_title;
    private List<Items> items;

    public String getHeader_title() {
        return header_title;
    }

    public void setHeader_title(String header_title) {
        this.header_title = header_title;
    }

    /**
     * Null when the group arrives without items.
     */
    public List<Items> getItems() {
        return items;
    }

    public void setItems(List<Items> items) {
        this.items = items;
    }

    /**
     * 一个知识点：星级、是否得到奖杯和跳转
     */
    public static class Items {
        private String title;
        /**
         * Defaults to 0 when the payload has no star count.
         */
        private int star_count;
        /**
         * An int flag, not a boolean; an absent key reads as 0, the same as a stored 0.
         */
        private int is_have_cup;
        private String jump_scheme;

        public String getTitle() {
            return title;
        }

        public int getStar_count() {
            return star_count;
        }

        public int getIs_have_cup() {
            return is_have_cup;
        }

        public String getJump_scheme() {
            return jump_scheme;
        }
    }
}
