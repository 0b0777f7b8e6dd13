/*
 * Lays tab items out horizontally and keeps a single checked item among them. Each admitted child
 * gets one shared listener. When a child reports it was checked, the previous item is unchecked
 * and the outside listener gets onChecked with the child's index, or onRechecked if that child was
 * already checked. Click-only events from type 1 items are passed on with their index. Items can
 * be selected by position or by the key in their entity.
 */
package com.evrirex.common.widget.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.util.List;
import java.util.Objects;

/**
 * 底部导航栏
 */
public class BottomNavigation extends LinearLayout {

    private final Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    private IBaseBottomItem checkedItem;

    private OnBottomItemCheckedListener onBottomItemCheckedListener;

    public BottomNavigation(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOrientation(LinearLayout.HORIZONTAL);
    }

    public BottomNavigation(Context context) {
        this(context, null);
    }

    public BottomNavigation(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Every addView overload ends here, so children that are not items are logged and dropped;
        // this keeps the casts in the methods below valid.
        if (child instanceof IBaseBottomItem) {
            setupChild(child);
            super.addView(child, index, params);
        } else {
            this.logger.e("child view is not instanceof BaseBottomItem");
        }
    }

    private void setupChild(View child) {
        ((IBaseBottomItem) child).setOnChildCheckedListener(onChildCheckedListener);
    }

    /**
     * A single instance, built in a field initializer and shared by all children.
     */
    private final OnChildCheckedListener onChildCheckedListener = new OnChildCheckedListener() {
        @Override
        public void onChecked(IBaseBottomItem view) {
            onChildChecked(view);
        }

        @Override
        public void onClickedOnly(IBaseBottomItem view) {
            if (onBottomItemCheckedListener != null) {
                onBottomItemCheckedListener.onClickedOnly(indexOfChild((View) view), view);
            }
        }
    };

    private void onChildChecked(IBaseBottomItem view) {
        // A child checked again, such as a second tap on the current tab, yields onRechecked and
        // nothing is unchecked.
        if (Objects.equals(checkedItem, view)) {
            if (onBottomItemCheckedListener != null) {
                onBottomItemCheckedListener.onRechecked(indexOfChild((View) view), view);
            }
        } else {
            if (checkedItem != null) {
                // setChecked(false) on the old item only re-renders it; the base class notifies
                // only on true, so this does not recurse.
                checkedItem.setChecked(false);
            }
            checkedItem = view;
            if (onBottomItemCheckedListener != null) {
                onBottomItemCheckedListener.onChecked(indexOfChild((View) view), view);
            }
        }
    }

    public void setBottomItems(List<IBaseBottomItem> list) {
        if (list == null) {
            return;
        }
        // A null list keeps the current children; otherwise they are all replaced, in list order.
        this.removeAllViews();
        for (IBaseBottomItem item : list) {
            addView((View) item);
        }
    }

    public void setCheckedItemByIndex(int index) {
        // getChildAt gives null outside 0..childCount-1, so an out-of-range index does nothing.
        IBaseBottomItem item = (IBaseBottomItem) getChildAt(index);
        if (item == null) {
            return;
        }
        item.setChecked(true);
    }

    public void setCheckedItemByKey(int key) {
        for (int i = 0; i < getChildCount(); i ++) {
            IBaseBottomItem item = (IBaseBottomItem) getChildAt(i);
            // Only the first child with the key is checked; items without an entity are skipped.
            if (item != null && item.getEntity() != null && item.getEntity().getKey() == key) {
                item.setChecked(true);
                break;
            }
        }
    }

    public IBaseBottomItem getCheckedItem() {
        return checkedItem;
    }

    public int getCheckedItemIndex() {
        // Returns -1 when nothing is checked or the item is no longer a child.
        return indexOfChild((View) checkedItem);
    }

    public void setOnBottomItemCheckedListener(OnBottomItemCheckedListener listener) {
        onBottomItemCheckedListener = listener;
    }

    public interface OnBottomItemCheckedListener {

        void onChecked(int index, IBaseBottomItem view);

        void onRechecked(int index, IBaseBottomItem view);

        void onClickedOnly(int index, IBaseBottomItem view);
    }

}
