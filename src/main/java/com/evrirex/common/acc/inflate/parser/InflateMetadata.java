/*
 * Holds the two values that InflateParserManager.inflate(InflateMetadata) reads: a parser class,
 * which keys the resulting view model, and the layout resource id to inflate.
 */
package com.evrirex.common.acc.inflate.parser;

/**
 * 描述 inflate 元数据
 */
public class InflateMetadata {

    /**
     * 解析器类
     */
    private Class<?> parserClz;

    /**
     * 布局id
     */
    private int layoutId;

    public Class<?> getParserClz() {
        return parserClz;
    }

    public void setParserClz(Class<?> parserClz) {
        this.parserClz = parserClz;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

}
