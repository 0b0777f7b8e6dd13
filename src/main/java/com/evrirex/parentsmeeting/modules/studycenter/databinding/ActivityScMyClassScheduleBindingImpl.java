/*
 * Concrete binding for the schedule layout: it locates the fourteen id-bearing views plus the root
 * LinearLayout, hands them to the abstract parent, and keeps one dirty-flag word that marks a
 * rebind as pending. No variables are stored and no fields are observed, so a rebind only clears
 * the flags.
 */
package com.evrirex.parentsmeeting.modules.studycenter.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ldf.calendar.view.MonthPager;
import com.evrirex.parentsmeeting.modules.studycenter.R;

public class ActivityScMyClassScheduleBindingImpl extends ActivityScMyClassScheduleBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. For example, R.id.vp_month_pager
        // maps to 11, so bindings[11] is cast to MonthPager and passed as vpMonthPager.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_app_title_main, 1);
        sViewsWithIds.put(R.id.ib_title_bar_back, 2);
        sViewsWithIds.put(R.id.tv_title_bar_content, 3);
        sViewsWithIds.put(R.id.tv_schedule_date, 4);
        sViewsWithIds.put(R.id.tv_schedule_today, 5);
        sViewsWithIds.put(R.id.fl_schedule_root_loading_main, 6);
        sViewsWithIds.put(R.id.nsv_schedule_sv, 7);
        sViewsWithIds.put(R.id.tv_schedule_month, 8);
        sViewsWithIds.put(R.id.iv_schedule_calendar_left, 9);
        sViewsWithIds.put(R.id.iv_schedule_calendar_right, 10);
        sViewsWithIds.put(R.id.vp_month_pager, 11);
        sViewsWithIds.put(R.id.rcy_course_list, 12);
        sViewsWithIds.put(R.id.fl_no_course_tip, 13);
        sViewsWithIds.put(R.id.rl_course_container, 14);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public ActivityScMyClassScheduleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 15 covers slot 0 for the root view and slots 1 to 14 from sViewsWithIds, so
        // adding a view id means raising this count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityScMyClassScheduleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[13]
            , (RelativeLayout) bindings[6]
            , (ImageButton) bindings[2]
            , (ImageView) bindings[9]
            , (ImageView) bindings[10]
            , (NestedScrollView) bindings[7]
            , (RecyclerView) bindings[12]
            , (RelativeLayout) bindings[1]
            , (RelativeLayout) bindings[14]
            , (TextView) bindings[4]
            , (TextView) bindings[8]
            , (TextView) bindings[5]
            , (TextView) bindings[3]
            , (MonthPager) bindings[11]
            );
        // Slot 0 is the layout root. Clearing its tag and then calling setRootTag leaves the root
        // tagged with this binding, so bind can find it later.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first pass through executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used, so invalidating sets the word to 1 rather than to all ones.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing the flags under the lock keeps a concurrent invalidateAll from
            // being lost; with nothing bound, the copied value is not read further.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
