package com.evrirex.parentsmeeting.modules.englishbook.entity;

/**
 * A book's follow-read result (getBookResults): the score, the book's cover and per-page results
 * (bookPagesDetail, the bookPages JSON) and what a share shows.
 */
public class BookResultEntity {
    public int bookScore;
    public BookInfo bookInfo;
    public ShareInfo shareInfo;

    public static class BookInfo {
        public String pic;
        public String bookPagesDetail;
    }

    public static class ShareInfo {
        public String shareUrl;
        public String title;
        public String description;
    }
}
