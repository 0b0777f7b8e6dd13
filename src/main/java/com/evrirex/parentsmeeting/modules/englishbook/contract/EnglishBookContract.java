package com.evrirex.parentsmeeting.modules.englishbook.contract;

import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookListEntity;

/**
 * A book of a list and its status request before its detail page opens.
 */
public class EnglishBookContract {
    public interface View {
        void getBookStatusSuccess(boolean hasAnswer, EnglishBookListEntity bookEntity, android.view.View v);

        void getBookStatusFailure(android.view.View v);
    }
}
