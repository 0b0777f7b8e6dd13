package com.evrirex.parentsmeeting.modules.englishbook.entity;

/**
 * The result page's share reward tip: shown when display is 1.
 */
public class RewardTipsEntity {
    public int display;
    public String tips;
    public String title;
    public String content;
}
