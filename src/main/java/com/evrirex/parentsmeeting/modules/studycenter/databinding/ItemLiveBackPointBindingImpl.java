/*
 * Fills one live-back-point row from a NoteDetailBean. setData stores the bean, sets dirty bit 0x1
 * and requests a rebind; executeBindings later turns the bean into a star count, a title, a status
 * text and rounded-up minutes on four views. Bit 0x2 is set by invalidateAll, and either bit
 * triggers the full pass. Bits 0x4 and 0x8 are set only inside that pass, to pick the status text
 * branch. The recommend TextView is mapped by id but never written here.
 */
package com.evrirex.parentsmeeting.modules.studycenter.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.evrirex.parentsmeeting.modules.studycenter.BR;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvvm.livebackpoint.LiveBackPointEntity;

public class ItemLiveBackPointBindingImpl extends ItemLiveBackPointBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the recommend view is found by id, at slot 5; slots 0–4 are found through the tags
        // the constructor later clears, hence the six-slot array.
        sViewsWithIds.put(R.id.tv_live_back_point_recommend, 5);
    }

    /**
     * Every bit is dirty until the constructor's invalidateAll sets 0x2.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout constraintRoot;

    public ItemLiveBackPointBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ItemLiveBackPointBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.evrirex.ui.widget.RatingBar) bindings[2]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[3]
        );
        this.llLiveBackPointScore.setTag(null);
        // Kept privately because the parent class has no field for the root ConstraintLayout.
        this.constraintRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.constraintRoot.setTag(null);
        this.tvLiveBackPointName.setTag(null);
        this.tvLiveBackPointStatus.setTag(null);
        this.tvLiveBackPointTime.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the invalidate-all bit, leaving 0x1 to mark a data change.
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
        // Only BR.data is accepted; any other id changes nothing and returns false.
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
            // OR keeps a pending 0x2 while recording the data change as 0x1.
            mDirtyFlags |= 0x1L;
        }
        // Observers of this binding hear about the new bean before the rebind is requested.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Snapshot of the field, so a setData arriving during this pass affects only the next
        // pass.
        LiveBackPointEntity.NoteDetailBean data = mData;
        java.lang.String dataShowTitle = null;
        java.lang.String dataDurationTimeMin = null;
        java.lang.String dataWatchTimesText = null;
        java.lang.String dataStatusText = null;
        boolean dataIsVideoLook = false;
        int dataStar = 0;
        int dataWatchTimes = 0;
        int dataDurationTime = 0;

        if ((dirtyFlags & 0x3L) != 0) {


            // A null bean leaves the defaults: 0 stars, a null title, zero watch times (so the
            // status literal 未学习) and the time text "0min".
            if (data != null) {
                // read data.watchTimes
                dataWatchTimes = data.getWatchTimes();
                // read data.showTitle
                dataShowTitle = data.getShowTitle();
                // read data.star
                dataStar = data.getScore();
                // read data.durationTime
                dataDurationTime = data.getDurationTime();
            }


            // read data.watchTimes == 0
            dataIsVideoLook = (dataWatchTimes) == (0);
            // 0x8 selects the "not studied" text, 0x4 the watch count text
            if (dataIsVideoLook) {
                dirtyFlags |= 0x8L;
            } else {
                dirtyFlags |= 0x4L;
            }
            // read data.durationTime / 60.0f + "min"
            dataDurationTimeMin = ((int) Math.ceil((((float) dataDurationTime) / 60.0f))) + "min";
        }
        // 0x4 is set only in the block above, so this runs only in a full pass with nonzero watch
        // times; for example, 3 gives 学习3次.
        if ((dirtyFlags & 0x4L) != 0) {
            // read "学习" + data.watchTimes + "次"
            dataWatchTimesText = ("学习" + dataWatchTimes) + "次";
        }
        // When watch times are zero, dataWatchTimesText stays null, but the ternary picks the
        // literal branch instead.
        if ((dirtyFlags & 0x3L) != 0) {

            // read data.watchTimes == 0 ? "未学习" : "学习" + data.watchTimes + "次"
            dataStatusText = ((dataIsVideoLook) ? ("未学习") : (dataWatchTimesText));
        }
        // Views are written only when the data or invalidate bit was set; a pass with neither bit
        // leaves them untouched.
        if ((dirtyFlags & 0x3L) != 0) {

            // The star count comes from getScore on the bean.
            this.llLiveBackPointScore.setStar(dataStar);
            TextViewBindingAdapter.setText(this.tvLiveBackPointName, dataShowTitle);
            TextViewBindingAdapter.setText(this.tvLiveBackPointStatus, dataStatusText);
            TextViewBindingAdapter.setText(this.tvLiveBackPointTime, dataDurationTimeMin);
        }
    }

}
