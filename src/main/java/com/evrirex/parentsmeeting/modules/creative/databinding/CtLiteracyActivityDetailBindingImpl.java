/*
 * Binds the literacy detail activity's layout: it looks up the root and 18 views with ids once and
 * hands them to the base binding's fields. The layout has no variables or observed fields, so
 * setting a variable changes nothing and a rebind only clears the dirty flag. The single flag bit
 * exists so that the first pass is scheduled and hasPendingBindings reports it until
 * executeBindings runs.
 */
package com.evrirex.parentsmeeting.modules.creative.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.evrirex.parentsmeeting.modules.creative.R;

public class CtLiteracyActivityDetailBindingImpl extends CtLiteracyActivityDetailBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, found by its tag; the views the code uses are found by id.
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings fills; slots 1 to 18 are
        // then passed to the super constructor in this order.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.abl_title, 1);
        sViewsWithIds.put(R.id.cdtl, 2);
        sViewsWithIds.put(R.id.ct_literacy_show_all_view, 3);
        sViewsWithIds.put(R.id.fake_place_holder, 4);
        sViewsWithIds.put(R.id.fl_video_container, 5);
        sViewsWithIds.put(R.id.fl_video_por_container, 6);
        sViewsWithIds.put(R.id.iv_rl_stay_back, 7);
        sViewsWithIds.put(R.id.iv_stay_title_img, 8);
        sViewsWithIds.put(R.id.pull_refresh, 9);
        sViewsWithIds.put(R.id.rl_parent, 10);
        sViewsWithIds.put(R.id.rl_stay_title, 11);
        sViewsWithIds.put(R.id.rl_stay_title_container, 12);
        sViewsWithIds.put(R.id.rl_write_comment, 13);
        sViewsWithIds.put(R.id.rv_comment, 14);
        sViewsWithIds.put(R.id.tv_stay_title_content, 15);
        sViewsWithIds.put(R.id.tv_write_comment, 16);
        sViewsWithIds.put(R.id.videoPageStateLayout, 17);
        sViewsWithIds.put(R.id.vv_course_detail_banner_video, 18);
    }
    /**
     * Starts with every bit set until the constructor's invalidateAll narrows it to the single
     * bit.
     */
    private long mDirtyFlags = -1L;

    public CtLiteracyActivityDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 slots: the root at 0 plus the 18 views mapped by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private CtLiteracyActivityDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed local fields; the root view in slot 0 is passed as the
        // CtPageStateLayout argument.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[2]
            , (com.evrirex.parentsmeeting.modules.creative.literacyclass.ui.view.CtLiteracyShowAllCourseView) bindings[3]
            , (android.view.View) bindings[4]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (com.evrirex.parentsmeeting.modules.creative.common.widget.pageState.CtPageStateLayout) bindings[0]
            , (com.evrirex.ui.smartrefresh.SmartRefreshLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.EditText) bindings[16]
            , (com.evrirex.parentsmeeting.modules.creative.literacyclass.ui.widget.CtVideoPageStateLayout) bindings[17]
            , (com.evrirex.parentsmeeting.modules.creative.literacyclass.ui.widget.XESVideoView2) bindings[18]
            );
        ((View) bindings[0]).setTag(null);
        // Tagging the root lets the binding be found again from its view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The only dirty bit; setting it and requesting a rebind schedules one
                // executeBindings pass.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from invalidateAll until the next executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id, although nothing is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is all a rebind does, since no view values come from binding
            // expressions.
            mDirtyFlags = 0;
        }
    }
}
