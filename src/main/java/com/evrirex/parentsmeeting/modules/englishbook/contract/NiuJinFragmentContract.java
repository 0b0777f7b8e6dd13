/*
 * Declares the view and presenter sides of catalog loading: the presenter exposes
 * getCatalog(Context), and the view receives either a PicBookCatEntity or a failure response
 * string.
 */
package com.evrirex.parentsmeeting.modules.englishbook.contract;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.englishbook.entity.PicBookCatEntity;

public class NiuJinFragmentContract {
    public interface View {


        void getCatalogFailure(String response);

        void getCatalogSuccess(PicBookCatEntity picBookCatEntity);
    }

    public interface Presenter {

        void getCatalog(Context context);
    }
}
