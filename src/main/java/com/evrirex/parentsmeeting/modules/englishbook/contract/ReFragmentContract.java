package com.evrirex.parentsmeeting.modules.englishbook.contract;

import com.evrirex.parentsmeeting.modules.englishbook.entity.PicBookCatEntity;

/**
 * The RE tab and its catalogue request.
 */
public class ReFragmentContract {
    public interface View {
        void getCatalogSuccess(PicBookCatEntity entity);

        void getCatalogFailure(String msg);
    }
}
