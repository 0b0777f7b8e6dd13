/*
 * Callbacks for a book list page: the whole list entity on success, or a failure passed as a
 * string.
 */
package com.evrirex.parentsmeeting.modules.englishbook.contract;

import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookTotalListEntity;

/**
 * A category's book list page and its request.
 */
public class EnglishBookListPagerContract {
    public interface View {
        void getEnglishBookListsSuccess(EnglishBookTotalListEntity englishBookTotalListEntity);

        void getEnglishBookListsFailure(String exception);
    }
}
