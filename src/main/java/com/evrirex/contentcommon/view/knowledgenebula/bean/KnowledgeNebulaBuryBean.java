/*
 * Mutable holder that callers build in code through its setters and then send as the context of a
 * knowledge card's buries; every field is null until it is set.
 */
package com.evrirex.contentcommon.view.knowledgenebula.bean;

/**
 * The content a knowledge card is shown on, sent with the card's buries.
 */
public class KnowledgeNebulaBuryBean {
    private String item_id;
    /**
     * Kept as a String, so any comparison against a content type is a text comparison, not a
     * numeric one.
     */
    private String con_type;
    private String creator_id;

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getCon_type() {
        return con_type;
    }

    public void setCon_type(String con_type) {
        this.con_type = con_type;
    }

    public String getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(String creator_id) {
        this.creator_id = creator_id;
    }
}
