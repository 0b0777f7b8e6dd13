/*
 * Serializable entity that carries one view type integer, read and written through a getter and a
 * setter.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.search.model;

import java.io.Serializable;

public class SearchVideoMoreEntity implements Serializable {
    private int viewType;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
