package com.evrirex.parentsmeeting.modules.englishbook.entity;

import java.util.ArrayList;

/**
 * One row of a book list: up to three books side by side.
 */
public class EnglishBookAdapterEntity {
    private ArrayList<EnglishBookListEntity> englishBookList = new ArrayList<>();

    public ArrayList<EnglishBookListEntity> getEnglishBookList() {
        return englishBookList;
    }
}
