/*
 * Declares the view side of the recommended tab, which gets either the parsed catalogue or a
 * failure message.
 */
package com.evrirex.parentsmeeting.modules.englishbook.contract;

import com.evrirex.parentsmeeting.modules.englishbook.entity.RecommendBookCatEntity;

/**
 * The recommended tab and its catalogue request.
 */
public class RecommendFragmentContract {
    public interface View {
        void getCatalogSuccess(RecommendBookCatEntity entity);

        void getCatalogFailure(String msg);
    }
}
