/*
 * Provides the question cell of the result grid, which shares an Object-typed list with the header
 * item. It accepts only QuestionEntity rows, shows the adapter position as the number and colors
 * it by the entity's status. Taps are forwarded to an optional callback.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.item;

import android.view.View;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 结果页的一道题：题号与状态颜色，点击查看
 */
public class ExternalBizResultItem implements RItemViewInterface<Object> {

    /**
     * The click listener reads this field at click time, so a callback set after binding still
     * receives taps. While it is null, taps do nothing.
     */
    private ItemClickedCallback callback;

    public void setCallback(ItemClickedCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_homework_external_biz_result;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

    @Override
    public void convert(ViewHolder holder, Object data, int position) {
        // Declared final so each row's click listener captures that row's own entity.
        final QuestionEntity entity = (QuestionEntity) data;
        // This is the adapter position, not a count of questions. If the header item sits at
        // position 0, the first question shows 1.
        holder.setText(R.id.tv_item_external_biz_result_index, String.valueOf(position));
        // The status color needs a Context, which is taken from the bound row view.
        holder.setTextColor(R.id.tv_item_external_biz_result_index, entity.getStatusColor(holder.getConvertView().getContext()));
        holder.setOnClickListener(R.id.tv_item_external_biz_result_index, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.clicked(entity);
                }
            }
        });
    }

    @Override
    public boolean isShowView(Object data, int position) {
        return data instanceof QuestionEntity;
    }

    public interface ItemClickedCallback {
        void clicked(QuestionEntity data);
    }
}
