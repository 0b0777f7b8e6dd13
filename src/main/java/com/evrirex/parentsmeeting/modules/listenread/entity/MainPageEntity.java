/*
 * One task type with how many of its items are done, and a toString that prints all three fields.
 */
package com.evrirex.parentsmeeting.modules.listenread.entity;

public class MainPageEntity {
    /**
     * 1:选本 2:精听精练 3:听写跟读 4:听一听写一写 5:听音跟读
     */
    public int paperType;
    /**
     * completeCount and totalCount are stored as received; nothing here keeps completeCount at or
     * below totalCount.
     */
    public int completeCount;
    public int totalCount;

    @Override
    public String toString() {
        return "MainPageEntity{" +
                "paperType=" + paperType +
                ", completeCount=" + completeCount +
                ", totalCount=" + totalCount +
                '}';
    }
}
