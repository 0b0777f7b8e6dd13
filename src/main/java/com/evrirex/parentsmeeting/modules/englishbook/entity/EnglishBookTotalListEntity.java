package com.evrirex.parentsmeeting.modules.englishbook.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a category's books (getPicBooksList, parsed with fastjson): the page, the last page,
 * the books (list), and the books in rows of three for the list view.
 */
public class EnglishBookTotalListEntity {
    private int currentPage;
    private int lastPage;
    private List<EnglishBookListEntity> list = new ArrayList<>();
    private List<EnglishBookAdapterEntity> englishBookAdapterList;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getLastPage() {
        return lastPage;
    }

    public void setLastPage(int lastPage) {
        this.lastPage = lastPage;
    }

    public List<EnglishBookListEntity> getList() {
        return list;
    }

    public void setList(List<EnglishBookListEntity> list) {
        this.list = list;
    }

    /**
     * The books in rows of three, built once from list.
     */
    public List<EnglishBookAdapterEntity> getEnglishBookAdapterList() {
        if (englishBookAdapterList == null) {
            englishBookAdapterList = new ArrayList<>();
            for (int i = 0; list != null && i < list.size(); i++) {
                if (i % 3 == 0) {
                    englishBookAdapterList.add(new EnglishBookAdapterEntity());
                }
                englishBookAdapterList.get(englishBookAdapterList.size() - 1).getEnglishBookList().add(list.get(i));
            }
        }
        return englishBookAdapterList;
    }
}
