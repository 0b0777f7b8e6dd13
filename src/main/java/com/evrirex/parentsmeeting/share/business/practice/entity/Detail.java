/*
 * A read-only wrapper around one StuAnswer, read through getContent.
 */
package com.evrirex.parentsmeeting.share.business.practice.entity;

/**
 * 标准答案的一个空：它的内容
 */
public class Detail {
    private StuAnswer content;

    public StuAnswer getContent() {
        return content;
    }
}
