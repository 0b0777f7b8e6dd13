/*
 * A read-only holder for an option's list of text parts.
 */
package com.evrirex.parentsmeeting.share.business.practice.entity;

import java.util.List;

/**
 * 语音题的一个选项：它的文字
 */
public class Option {
    private List<String> content;

    public List<String> getContent() {
        return content;
    }
}
