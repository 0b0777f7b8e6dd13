/*
 * Fills one live-review point row from a LiveBackPointEntity.NoteDetailBean. setData, or
 * setVariable with BR.data, stores the bean, sets dirty bit 0x1 and requests a rebind, while
 * invalidateAll sets bit 0x2. executeBindings takes and clears the flags under the lock. If either
 * bit was set, it reads the bean and writes the rating, name and status views together. The flags
 * are the only state shared between the setters and the rebind pass.
 */
package com.evrirex.parentsmeeting.modules.studycenter.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.evrirex.parentsmeeting.modules.studycenter.BR;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvvm.livebackpoint.LiveBackPointEntity;

/**
 * Binds the row's name, score and study status from data, like item_live_back_point; the time,
 * the recommend tag and the preview are set by LiveBackPointItem.
 */
public class ItemLiveBackPointNewBindingImpl extends ItemLiveBackPointNewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slots 4 to 9 are views only looked up by id. Slots 1 to 3 hold the three views written
        // by executeBindings and are found through their binding tags, so they have no entry here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_mark_point_icon, 4);
        sViewsWithIds.put(R.id.iv_mark_point_icon, 5);
        sViewsWithIds.put(R.id.tv_simple_title, 6);
        sViewsWithIds.put(R.id.tv_live_back_point_time, 7);
        sViewsWithIds.put(R.id.tv_live_back_point_recommend, 8);
        sViewsWithIds.put(R.id.btn_live_back_point, 9);
    }

    /**
     * Bit 0x1 means the data variable changed and bit 0x2 means a full refresh was requested; the
     * all-ones start is replaced in the constructor by invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ItemLiveBackPointNewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 slots hold the root LinearLayout at 0, the three bound views at 1 to 3 and the six
        // id-only views at 4 to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private ItemLiveBackPointNewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[9]
                , (com.evrirex.ui.widget.SelectableRoundedImageView) bindings[5]
                , (android.widget.RelativeLayout) bindings[4]
                , (com.evrirex.ui.widget.RatingBar) bindings[2]
                , (android.widget.LinearLayout) bindings[0]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[6]
        );
        // Clears the binding tags that mapBindings used to find the root and the three bound
        // views, once they are held in fields.
        this.llLiveBackPointScore.setTag(null);
        this.rlContainer.setTag(null);
        this.tvLiveBackPointName.setTag(null);
        this.tvLiveBackPointStatus.setTag(null);
        setRootTag(root);
        // Runs after every view field is set, so the first pass can write all three views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment drops a pending 0x1 without losing work, because executeBindings
            // tests 0x3 and rereads mData either way.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only BR.data is taken. Any other id returns false and leaves mData unchanged.
        if (BR.data == variableId) {
            setData((LiveBackPointEntity.NoteDetailBean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setData(@Nullable LiveBackPointEntity.NoteDetailBean Data) {
        this.mData = Data;
        synchronized (this) {
            // OR keeps a pending 0x2. The lock pairs with the read-and-clear in executeBindings,
            // so a bean set during a pass raises the bit again and triggers another pass.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that the data property changed, then schedules the pass
        // that writes the views.
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copy then zero in one locked step, so no bit set by another thread is lost between
            // the read and the clear.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The field is read once so the whole pass uses the same bean even if setData runs
        // meanwhile.
        LiveBackPointEntity.NoteDetailBean data = mData;
        java.lang.String dataShowTitle = null;
        java.lang.String dataStatusText = null;
        int dataStar = 0;
        int dataWatchTimes = 0;

        // Without 0x1 or 0x2 the pass writes nothing.
        if ((dirtyFlags & 0x3L) != 0) {
            // With a null bean the defaults stay in place: a null title, a score of 0 and a watch
            // count of 0. The name is blanked, the rating gets 0 and the status shows the
            // zero-count text.
            if (data != null) {
                // read data.watchTimes
                dataWatchTimes = data.getWatchTimes();
                // read data.showTitle
                dataShowTitle = data.getShowTitle();
                // read data.star
                dataStar = data.getScore();
            }
            // read data.watchTimes == 0 ? "未学习" : "学习" + data.watchTimes + "次"
            dataStatusText = dataWatchTimes == 0 ? "未学习" : ("学习" + dataWatchTimes) + "次";

            // The value from getScore goes through setStar on the rating bar held in
            // llLiveBackPointScore.
            this.llLiveBackPointScore.setStar(dataStar);
            // TextViewBindingAdapter.setText skips the update when the new text equals the current
            // one, so repeated passes do not redraw unchanged text.
            TextViewBindingAdapter.setText(this.tvLiveBackPointName, dataShowTitle);
            // For a watch count of 3 the text becomes 学习3次. A count of 0 gives the fixed 未学习
            // string, and any other count, negative included, takes the concatenation branch.
            TextViewBindingAdapter.setText(this.tvLiveBackPointStatus, dataStatusText);
        }
    }
}
