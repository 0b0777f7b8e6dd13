package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bean;

import java.io.Serializable;

/**
 * A knowledge point of a teacher's diagnosis mark.
 */
public class KnowledgeBean implements Serializable {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
