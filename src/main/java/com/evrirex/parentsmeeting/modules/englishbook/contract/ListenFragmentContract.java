/*
 * Declares the two sides of the listening pager: the page has its pages and resources prepared
 * from the book entity and its progress saved, and the presenter only reports toasts back.
 */
package com.evrirex.parentsmeeting.modules.englishbook.contract;

import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookListEntity;

/**
 * The listening pages of a book.
 */
public class ListenFragmentContract {
    public interface View {
        void showToast(String msg);
    }

    public interface Presenter {
        void initPagerData(EnglishBookListEntity entity);

        void parseResource(EnglishBookListEntity entity);

        void saveBookEntity(EnglishBookListEntity entity);
    }
}
