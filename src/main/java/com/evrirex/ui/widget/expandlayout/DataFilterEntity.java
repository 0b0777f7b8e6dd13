/*
 * Stores one filter option, a title to show and a value to query with, plus a list of child
 * options one level down.
 */
package com.evrirex.ui.widget.expandlayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组筛选项(如一个年级)及其下一级的筛选项(如该年级的学科)
 */
public class DataFilterEntity implements DataFilterImpl {
    private String title;
    private String value;
    private List<DataFilterImpl> lstFilterEntity = new ArrayList<>();

    public DataFilterEntity(String title, String value) {
        this.title = title;
        this.value = value;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * 下一级筛选项；调用方按它放入的类型取用(如公开课的学科)
     */
    @SuppressWarnings("unchecked")
    public <T extends DataFilterImpl> List<T> getLstFilterEntity() {
        // Returns the same list every time, so callers add child options through it. The cast is
        // unchecked: T is not verified, and if types are mixed a ClassCastException appears only
        // where an element is read as T.
        return (List<T>) lstFilterEntity;
    }
}
