package com.evrirex.parentsmeeting.modules.englishbook.contract;

import com.evrirex.parentsmeeting.modules.englishbook.entity.PicBookCatEntity;

/**
 * The A-Z tab and its catalogue request.
 */
public class AzFragmentContract {
    public interface View {
        void getPicBookCatalogSuccess(PicBookCatEntity data);

        void getPicBookCatalogFailure();
    }
}
