/*
 * Shows keyword tallies in a RecyclerView, with each keyword in upper case and its count prefixed
 * by a multiplication sign. setData keeps the caller's list itself and redraws everything. A
 * payload bind updates only the fields named in a Bundle. The nested DiffUtil callback produces
 * those Bundles by matching rows on keyword and comparing their numbers.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.LianChengEntity;

import java.util.ArrayList;
import java.util.List;

public class MultiplyContinuouslyAdapter extends RecyclerView.Adapter<MultiplyContinuouslyAdapter.ItemVH> {
    private static String KEY_KEYWORD = "key_keyword";
    private static String KEY_NUMBER = "key_number";
    /**
     * setData replaces this reference with the caller's list, so the adapter and the caller share
     * one list; edits made later show only after a notify call.
     */
    private List<LianChengEntity> mData = new ArrayList<>();
    private boolean isPrimarySchool;
    private String multiplyStr = "×";

    /**
     * item 布局id
     */
    private int itemLayoutResId;

    /**
     * Either half-body or three-state selects the half-body layout. Only when both flags are false
     * does isPrimarySchool choose between the ps layout and the normal one.
     */
    public MultiplyContinuouslyAdapter(boolean isPrimarySchool, boolean isHalfBody, boolean isThreeState) {
        this.isPrimarySchool = isPrimarySchool;

                if (isHalfBody || isThreeState) {
                    itemLayoutResId = R.layout.livebusiness_foruminteraction_halfbody_multiply;
                } else {
                    itemLayoutResId = isPrimarySchool ? R.layout.livebusiness_foruminteraction_ps_multiply : R.layout.livebusiness_foruminteraction_multiply;
                }

    }

    /**
     * No copy is taken. Passing null would make getItemCount throw on the next layout pass.
     */
    public void setData(List<LianChengEntity> data) {
        mData = data;

        notifyDataSetChanged();
    }

    public List<LianChengEntity> getData() {
        return mData;
    }

    @Override
    public ItemVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(itemLayoutResId, parent, false);
        return new ItemVH(itemView);
    }

    @Override
    public void onBindViewHolder(ItemVH holder, int position) {

        LianChengEntity LianChengEntity = mData.get(position);
        holder.tv_keyword.setText(LianChengEntity.getKeyword().toUpperCase());
        // Counts above 99999 are capped: 100000 shows as ×99999+, and 42 shows as ×42.
        if (LianChengEntity.getNumber() > 99999) {
            holder.tv_numbers.setText(multiplyStr + "99999+");
        } else {
            holder.tv_numbers.setText(multiplyStr + LianChengEntity.getNumber());
        }
    }

    @Override
    public void onBindViewHolder(ItemVH holder, int position, List<Object> payloads) {

        // Only the first payload is used, cast to Bundle; an empty list falls back to full binding
        // of the row.
        if (payloads != null && !payloads.isEmpty()) {
            Bundle bundle = (Bundle) payloads.get(0);
            for (String key : bundle.keySet()) {
                if (KEY_KEYWORD.equals(key)) {
                    String keyword = bundle.getString(key);
                    holder.tv_keyword.setText(keyword.toUpperCase());
                }
                if (KEY_NUMBER.equals(key)) {
                    String numbers = bundle.getString(key);
                    // The count from the payload is shown as given, without the cap applied in
                    // full binding.
                    holder.tv_numbers.setText(multiplyStr + numbers);
                }
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ItemVH extends RecyclerView.ViewHolder {

        TextView tv_keyword, tv_numbers;

        public ItemVH(View itemView) {
            super(itemView);

            // The views are found once here and reused every time this holder is rebound.
            tv_keyword = (TextView) itemView.findViewById(R.id.tv_keyword);
            tv_numbers = (TextView) itemView.findViewById(R.id.tv_numbers);
        }
    }

    /**
     * DiffUtil提供了局部刷新Item的功能
     */
    private class DiffCallBack extends DiffUtil.Callback {

        private List<LianChengEntity> oldList,newList;

        /**
         * Arguments are taken with the new list first and the old list second.
         */
        public DiffCallBack(List<LianChengEntity> newList,List<LianChengEntity> oldList){
            this.newList = newList;
            this.oldList = oldList;
        }
        @Override
        /*老数据集size*/
        public int getOldListSize() {
            return oldList.size();
        }
        @Override
        /*新数据集size*/
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        /*  如果返回true，areContentsTheSame就不会被调用*/
        /**
         * 被调用来判断是否是同一个Item
         */
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            //判断数据集中Item是否相同

            LianChengEntity old = oldList.get(oldItemPosition);
            LianChengEntity news = newList.get(newItemPosition);

            // Keyword equality alone marks two rows as the same item, so a change in count is
            // reported as a content change, not as a remove plus an insert.
            return old.getKeyword().equals(news.getKeyword());
        }

        @Override
        /**
         * 被调用来判断Item的显示内容是否发生改变
         */
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

            LianChengEntity old = oldList.get(oldItemPosition);
            LianChengEntity news = newList.get(newItemPosition);

            // For example, old 3 and new 3 returns true and the row is left untouched, while new 4
            // returns false and a payload is requested.
            return old.getNumber() == news.getNumber();  //true:不刷新;  false:刷新
        }

        @Nullable
        @Override
        /**
         * 当areItemTheSame方法返回true，并且areContentsTheSame方法返回false 时，此方法被调用
         * 我们要返回数据集中Item的不同，在RecyclerView局部刷新Item的对应部分
         */
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {

            LianChengEntity old = oldList.get(oldItemPosition);
            LianChengEntity news = newList.get(newItemPosition);

            // Only the fields that differ go into the Bundle. Numbers are stored as strings, so
            // old 7 and new 8 stores key_number "8".
            Bundle bundle = new Bundle();
            //找出数据不同的地方，并用bundle封装
            if (!news.getKeyword().equals(old.getKeyword())){
                bundle.putString(KEY_KEYWORD,news.getKeyword());
            }
            if (news.getNumber() != old.getNumber()){
                bundle.putString(KEY_NUMBER,news.getNumber()+"");
            }
            // Returning null instead of an empty Bundle makes RecyclerView do a full bind of the
            // row.
            if (bundle.size() == 0){
                return null;
            }
            return bundle;
        }

    }
}
