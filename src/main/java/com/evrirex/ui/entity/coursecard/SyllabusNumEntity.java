/*
 * Lesson count for a course with a prefix, suffix and description, all strings, in the same layout
 * as the text parts of PriceEntity.
 */
package com.evrirex.ui.entity.coursecard;

/**
 * 课程讲次数
 */
public class SyllabusNumEntity {

    /**
     * The count is a String, so it needs parsing before any arithmetic.
     */
    private String count;
    private String prefix;
    private String suffix;
    private String desc;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

}
