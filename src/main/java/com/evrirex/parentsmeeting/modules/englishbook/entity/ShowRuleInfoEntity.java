package com.evrirex.parentsmeeting.modules.englishbook.entity;

/**
 * The library's rule notice (getToast): shown once when show is "1" and content is not empty.
 */
public class ShowRuleInfoEntity {
    public String show;
    public String content;
}
