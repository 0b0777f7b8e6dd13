/*
 * The base for performance records: type starts as "performance", and each subclass shown sets
 * sub_type in its own constructor.
 */
package com.xw.monitor.entity.performance;

/**
 * 性能数据基类：type 与 sub_type 区分数据种类
 */
public class BaseDataEntity {
    protected String type = "performance";
    protected String sub_type;

    public String getType() {
        return type;
    }

    public String getSub_type() {
        return sub_type;
    }
}
