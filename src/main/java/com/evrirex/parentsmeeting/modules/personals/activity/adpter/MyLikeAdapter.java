/*
 * List adapter for liked items that keeps a current mode plus one set of checked items per mode.
 * Its single item delegate is given this adapter, so it can read the mode and that mode's checked
 * set when binding a row. Item actions and long clicks go to an optional OnActionListener.
 */
package com.evrirex.parentsmeeting.modules.personals.activity.adpter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.evrirex.lib.framework.entity.BaseEvent;
import com.evrirex.parentsmeeting.modules.personals.entity.MyLikeEntity;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.HashSet;
import java.util.List;

/**
 * 我的喜欢列表：每种模式（0 普通，1 编辑）各有一组勾选的内容，条目按当前模式显示勾选状态
 */
public class MyLikeAdapter extends RCommonAdapter<MyLikeEntity> {
    private int mode;
    /**
     * Keyed by mode, with each set created on first access, so different modes never share checked
     * items. Membership depends on MyLikeEntity's equals and hashCode.
     */
    private final SparseArray<HashSet<MyLikeEntity>> checkedLists = new SparseArray<>();
    private OnActionListener onActionListener;

    public interface OnActionListener {
        /**
         * 条目上的操作，如勾选（CheckMyLikeActionEvent）
         */
        void onAction(BaseEvent event);

        /**
         * 长按条目
         */
        void onLognClick(int position);
    }

    public MyLikeAdapter(Context context, List<MyLikeEntity> dataList) {
        super(context, dataList);
        addItemViewDelegate(new MyLikeItemViewDelegate(this));
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Never returns null: a missing set is created and stored, so later calls for the same mode
     * get the same live set, and the adapter sees any change a caller makes to it.
     */
    public HashSet<MyLikeEntity> getCheckedList(int mode) {
        HashSet<MyLikeEntity> checked = checkedLists.get(mode);
        if (checked == null) {
            checked = new HashSet<>();
            checkedLists.put(mode, checked);
        }
        return checked;
    }

    /**
     * Replaces rather than merges: with {a, b} checked, setCheckedList(m, [c]) leaves {c}. A null
     * list just clears the set.
     */
    public void setCheckedList(int mode, List<MyLikeEntity> checkedList) {
        getCheckedList(mode).clear();
        addCheckedList(mode, checkedList);
    }

    public void addCheckedList(int mode, List<MyLikeEntity> checkedList) {
        // A null list is ignored, and duplicates collapse because the target is a set.
        if (checkedList != null) {
            getCheckedList(mode).addAll(checkedList);
        }
    }

    public OnActionListener getOnActionListener() {
        return onActionListener;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    @Override
    protected boolean onItemLongClickListener(View v, ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        // The position is negative when the holder is no longer bound to a row. In that case, and
        // when no listener is set, the long click is not consumed.
        if (onActionListener == null || position < 0) {
            return false;
        }
        onActionListener.onLognClick(position);
        return true;
    }
}
