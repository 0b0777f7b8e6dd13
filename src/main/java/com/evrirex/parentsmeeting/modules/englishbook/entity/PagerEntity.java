package com.evrirex.parentsmeeting.modules.englishbook.entity;

/**
 * One page's result in a book's bookPages (a JSON array, one entry per page): its follow-read score.
 */
public class PagerEntity {
    public int page;
    public int totalScore;
}
