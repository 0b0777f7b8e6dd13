/*
 * Shows a RecyclerView list of keyword rows, each with a count prefixed by a multiplication sign,
 * using a row layout that each subclass supplies. Full binds read LianChengEntity items from the
 * held list. Partial binds read a Bundle of changed fields, keyed the way the nested DiffUtil
 * callback writes them, so both sides must agree on the two key strings.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.adapter;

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

public abstract class MultiplyContinuouslyAdapter extends RecyclerView.Adapter<MultiplyContinuouslyAdapter.ItemVH> {
    private List<LianChengEntity> mData = new ArrayList<>();
    private String multiplyStr = "×";
    /**
     * Bundle keys written by getChangePayload and read by the payload onBindViewHolder; renaming
     * one side alone makes partial updates change nothing.
     */
    private static String KEY_KEYWORD = "key_keyword";
    private static String KEY_NUMBER = "key_number";

    private int itemLayoutResId;

    public MultiplyContinuouslyAdapter() {
        // getItemLayoutResId runs from this constructor, before any subclass field initializers,
        // so an implementation must return a value that does not depend on subclass fields.
        this.itemLayoutResId = getItemLayoutResId();
    }

    abstract int getItemLayoutResId();

    public void setData(List<LianChengEntity> list) {
        // Keeps the caller's list reference rather than a copy and rebinds every row; a null list
        // makes getItemCount throw.
        mData = list;
        notifyDataSetChanged();
    }

    public List<LianChengEntity> getData() {
        return mData;
    }

    @Override
    public MultiplyContinuouslyAdapter.ItemVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(itemLayoutResId, parent, false);
        return new MultiplyContinuouslyAdapter.ItemVH(itemView);
    }

    @Override
    public void onBindViewHolder(MultiplyContinuouslyAdapter.ItemVH holder, int position) {
        LianChengEntity entity = mData.get(position);
        holder.tv_keyword.setText(entity.getKeyword().toUpperCase());
        // Counts above 99999 are capped for display: 123456 shows as ×99999+, while 42 shows as
        // ×42.
        if (entity.getNumber() > 99999) {
            holder.tv_numbers.setText(multiplyStr + "99999+");
        } else {
            holder.tv_numbers.setText(multiplyStr + entity.getNumber());
        }
    }

    @Override
    public void onBindViewHolder(MultiplyContinuouslyAdapter.ItemVH holder, int position, List<Object> payloads) {
        // Only the first payload is read, and the cast requires it to be a Bundle; with no
        // payloads the full bind runs instead.
        if ((payloads != null && !payloads.isEmpty())) {
            Bundle bundle = (Bundle) payloads.get(0);
            for (String key : bundle.keySet()) {
                if (KEY_KEYWORD.equals(key)) {
                    holder.tv_keyword.setText(bundle.getString(key).toUpperCase());
                }
                if (KEY_NUMBER.equals(key)) {
                    // The number arrives as text from getChangePayload and is shown as given,
                    // without the 99999+ cap that the full bind applies.
                    holder.tv_numbers.setText(multiplyStr + bundle.getString(key));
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

    private class DiffCallBack extends DiffUtil.Callback {
        private List<LianChengEntity> newList, oldList;

        public DiffCallBack(List<LianChengEntity> newList, List<LianChengEntity> oldList) {
            this.newList = newList;
            this.oldList = oldList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        /**
         * 判断是否是同一个item
         * true则继续调用areContentsTheSame方法
         */
        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Keyword equality decides row identity, so two entries with the same keyword count as
            // the same row; a null keyword in the old list throws here.
            return oldList.get(oldItemPosition).getKeyword().equals(newList.get(newItemPosition).getKeyword());
        }

        /**
         * 作用：判断内容是否改变。
         * true则证明当前内容（item）没有发生改变，该方法的调用在areItemsTheSame（）返回true时会被调用
         */
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).getNumber() == newList.get(newItemPosition).getNumber();
        }

        /**
         * 作用：区别改变的部分
         */
        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            LianChengEntity oldEntity = oldList.get(oldItemPosition);
            LianChengEntity newEntity = newList.get(newItemPosition);
            Bundle bundle = new Bundle();
            if (!newEntity.getKeyword().equals(oldEntity.getKeyword())) {
                // 如果有内容不同，就保存不同的内容
                bundle.putString(KEY_KEYWORD, newEntity.getKeyword());
            }
            // 添加其它的值，如果有新的类型，再继续add
            if (newEntity.getNumber() != oldEntity.getNumber()) {
                // 如果有内容不同，就保存不同的内容
                bundle.putString(KEY_NUMBER, "" + newEntity.getNumber());
            }
            // An empty Bundle becomes null, so DiffUtil passes no payload and the row goes through
            // the full bind.
            if (bundle.size() == 0)
                return null;
            return bundle;
        }
    }

    static class ItemVH extends RecyclerView.ViewHolder {
        TextView tv_keyword;
        TextView tv_numbers;

        public ItemVH(View itemView) {
            super(itemView);
            // The supplied layout must contain tv_keyword and tv_numbers views, because binding
            // writes to both without null checks.
            tv_keyword = itemView.findViewById(R.id.tv_keyword);
            tv_numbers = itemView.findViewById(R.id.tv_numbers);
        }
    }

}
