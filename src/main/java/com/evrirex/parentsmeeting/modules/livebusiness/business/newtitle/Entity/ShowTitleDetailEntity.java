/*
 * Holds one title record read from the honour reply: an id, a subId, a name and a from value, with
 * plain accessors. subId starts at -1, so a record whose subId is never set reads as no title.
 * That is the same value NewTitleUtil treats as no title.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.Entity;

public class ShowTitleDetailEntity {


    /**
     * id
     */
    private int id;
    /**
     * subId 学生当前使用大称号id
     */
    private int subId= -1;
    /**
     * name
     */
    private String name;
    /**
     * from
     */
    private int from;


    public String getName(){
        return name;
    }

    public int getFrom(){
        return from;
    }

    public int getId() {
        return id;
    }

    public int getSubId() {
        return subId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    @Override
    public String toString() {
        return "ShowTitle{" +
                "id=" + id +
                ", subId=" + subId +
                ", name='" + name + '\'' +
                ", from=" + from +
                '}';
    }

}
