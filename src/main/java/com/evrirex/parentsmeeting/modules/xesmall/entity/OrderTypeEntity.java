/*
 * Holds one order-list tab: a name fixed at construction, an int type, a total, two header
 * strings, a filter list and the list of orders shown under it. Both lists start empty, so their
 * getters return non-null lists unless null is passed to setOrderListFilter.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.util.ArrayList;
import java.util.List;

public class OrderTypeEntity {

    private int type;

    private int total;
    private String header3X;
    private String headerX3X;

    private String name;

    /**
     * name has no setter, so the value given here is fixed for the object's life.
     */
    public OrderTypeEntity(String name) {
        this.name = name;
    }

    public List<SwitchYearEntity> getOrderListFilter() {
        return orderListFilter;
    }

    public void setOrderListFilter(List<SwitchYearEntity> orderListFilter) {
        this.orderListFilter = orderListFilter;
    }

    private List<SwitchYearEntity> orderListFilter = new ArrayList<>();

    public String getName() {
        return name;
    }

    /**
     * No setter exists; callers fill this list through the reference returned by getOrderEntitys.
     */
    private ArrayList<OrderEntity> orderEntitys = new ArrayList<OrderEntity>();

    public ArrayList<OrderEntity> getOrderEntitys() {
        return orderEntitys;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTotal() {
        return total;
    }

    /**
     * total is stored independently and is not kept in step with the size of orderEntitys.
     */
    public void setTotal(int total) {
        this.total = total;
    }

    public String getHeader3X() {
        return header3X;
    }

    public void setHeader3X(String header3X) {
        this.header3X = header3X;
    }

    public String getHeaderX3X() {
        return headerX3X;
    }

    public void setHeaderX3X(String headerX3X) {
        this.headerX3X = headerX3X;
    }
}
