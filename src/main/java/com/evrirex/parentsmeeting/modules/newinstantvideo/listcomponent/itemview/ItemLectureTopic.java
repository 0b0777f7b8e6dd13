/*
 * Item delegate for lecture lists that claims only OrationTopicWrapper items and inflates the
 * topic row layout for them. convert reads the wrapper's plan sort name and plan name and its
 * topic's description, taking null or empty text as empty.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.itemview;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTopic;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTopicWrapper;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

public class ItemLectureTopic implements RItemViewInterface<Object> {
    private Context context;
    private ShowMoreCallback showMoreCallback;

    /**
     * item布局
     */
    @Override
    public int getItemLayoutId() {
        return R.layout.orator_layout_lecture_rv_item_topic;
    }

    @Override
    public boolean isShowView(Object item, int position) {
        // A null item fails instanceof, so null and every non-wrapper type are not claimed by this
        // delegate.
        if (item instanceof OrationTopicWrapper) {

            return true;
        }
        return false;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        if (item == null) {
            return;
        }
        // The cast has no check, so a non-wrapper item reaching convert would throw
        // ClassCastException.
        OrationTopicWrapper orationTopicWrapper = (OrationTopicWrapper) item;
        OrationTopic dataBean = orationTopicWrapper.getData();
        if (orationTopicWrapper != null) {
            // Sort name and plan name are joined with one space; for example "A" and a null plan
            // name give "A ".
            String title = (TextUtils.isEmpty(orationTopicWrapper.getPlanSortName()) ? ""
                    : orationTopicWrapper.getPlanSortName())
                    + " " + (TextUtils.isEmpty(orationTopicWrapper.getPlanName()) ? ""
                    : orationTopicWrapper.getPlanName());
        }

        if (dataBean != null) {
            // A null or empty description is taken as an empty string.
            String des = TextUtils.isEmpty(dataBean.getDescription()) ? ""
                    : dataBean.getDescription();
        }

    }

    public void setShowMoreCallback(ShowMoreCallback showMoreCallback) {
        this.showMoreCallback = showMoreCallback;
    }

    /**
     * showMore receives a whole wrapper, while shoeLargeImage receives only an image URL string.
     */
    public interface ShowMoreCallback {
        void showMore(OrationTopicWrapper orationTopicWrapper);

        void shoeLargeImage(String url);
    }
}
