/*
 * Shows the pay-success page's content cards in a RecyclerView. setData replaces the entity list,
 * getItemViewType reads each entity's view type, and onCreateViewHolder maps it to a card holder,
 * with any unlisted type falling back to ContentWxViewHolder. Every web card holder created is
 * also kept in webViewHolders so the page can forward onResume, onPause and onDestroy to all of
 * them; onDestroy then clears that list.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.xesmall.activity.viewholder.BaseViewHolder;
import com.evrirex.parentsmeeting.modules.xesmall.activity.viewholder.ContentCreatorViewHolder;
import com.evrirex.parentsmeeting.modules.xesmall.activity.viewholder.ContentServiceViewHolder;
import com.evrirex.parentsmeeting.modules.xesmall.activity.viewholder.ContentSurveyViewHolder;
import com.evrirex.parentsmeeting.modules.xesmall.activity.viewholder.ContentWebViewHolder;
import com.evrirex.parentsmeeting.modules.xesmall.activity.viewholder.ContentWxViewHolder;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderSuccessBuryEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.content.BaseContentEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付成功页的内容卡片：按 viewType 用对应的卡片；网页卡片跟着页面的 onResume、onPause、onDestroy
 */
public class OrderPaySuccessContentAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final List<BaseContentEntity> mData = new ArrayList<>();
    /**
     * Grows with each web holder created, including holders the RecyclerView no longer shows,
     * until onDestroy clears it.
     */
    private final List<ContentWebViewHolder> webViewHolders = new ArrayList<>();
    /**
     * buryEntity and surveySubmitListener are read at bind and create time, so setData must run
     * before cards are shown.
     */
    private OrderSuccessBuryEntity buryEntity;
    private ContentSurveyViewHolder.OnClickSurveySubmitListener surveySubmitListener;

    public void setData(OrderSuccessBuryEntity buryEntity, List<BaseContentEntity> data,
                        ContentSurveyViewHolder.OnClickSurveySubmitListener surveySubmitListener) {
        this.buryEntity = buryEntity;
        this.surveySubmitListener = surveySubmitListener;
        // Copies into the adapter's own list, so later changes to the caller's list do not show;
        // null gives an empty list.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getViewType();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case BaseContentEntity.VIEW_TYPE_CREATOR:
                return new ContentCreatorViewHolder(parent);
            case BaseContentEntity.VIEW_TYPE_SERVICE:
                return new ContentServiceViewHolder(parent);
            case BaseContentEntity.VIEW_TYPE_WEB:
                ContentWebViewHolder webViewHolder = new ContentWebViewHolder(parent);
                webViewHolders.add(webViewHolder);
                return webViewHolder;
            case BaseContentEntity.VIEW_TYPE_SURVEY:
                // A survey holder keeps the listener current when it was created; a later setData
                // does not reach existing holders.
                return new ContentSurveyViewHolder(parent, surveySubmitListener);
            default:
                // Covers every view type not listed, so this method never returns null.
                return new ContentWxViewHolder(parent);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Each card also receives the entity before it, or null for the first card; e.g. position
        // 2 gets mData.get(1).
        holder.setItem(mData.get(position), buryEntity, position > 0 ? mData.get(position - 1) : null);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void onResume() {
        for (ContentWebViewHolder holder : webViewHolders) {
            holder.onResume();
        }
    }

    public void onPause() {
        for (ContentWebViewHolder holder : webViewHolders) {
            holder.onPause();
        }
    }

    public void onDestroy() {
        for (ContentWebViewHolder holder : webViewHolders) {
            holder.onDestroy();
        }
        // Cleared after destroying so a destroyed holder is not resumed or destroyed again by a
        // later call.
        webViewHolders.clear();
    }
}
