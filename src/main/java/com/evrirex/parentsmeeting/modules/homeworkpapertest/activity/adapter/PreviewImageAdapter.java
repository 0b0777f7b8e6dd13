/*
 * Adapts a list of image URL strings to a recycler view through one item provider,
 * PreviewImageItem. Each constructor sets the submitted, audio and status fields before
 * finishInitialize, since registration reads them to build the provider; if they were set
 * afterwards, they would not reach it.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.item.PreviewImageItem;

import java.util.List;

public class PreviewImageAdapter extends MultipleItemRvAdapter<String, BaseViewHolder> {
    boolean submitted = false;
    boolean hasAudio = false;
    String statusName;


    public PreviewImageAdapter(@Nullable List<String> data) {
        super(data);
        finishInitialize();
    }

    public PreviewImageAdapter(@Nullable List<String> data, boolean isSubmmited, boolean ifhasAudio) {
        super(data);
        submitted = isSubmmited;
        hasAudio = ifhasAudio;
        finishInitialize();
    }

    public PreviewImageAdapter(@Nullable List<String> data, boolean isSubmmited, boolean ifhasAudio, String status) {
        super(data);
        submitted = isSubmmited;
        hasAudio = ifhasAudio;
        statusName = status;
        finishInitialize();
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new PreviewImageItem(submitted, hasAudio, statusName));
    }

    @Override
    protected int getViewType(String bean) {
        // Every URL gets type 0, the same type PreviewImageItem reports, so all rows go to that
        // one provider.
        return 0;
    }

}
