/*
 * A concrete binding for the study-note layout. A static table gives each of the fourteen view ids
 * a slot, mapBindings walks the root into a 15-slot array, and the private constructor casts slots
 * 1 to 14 into the base fields. The layout has no variables and no observed fields, so the dirty
 * flags only mark one pending rebind after construction and clear it when executeBindings runs.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;

public class ActivityStudyNoteLayoutBindingImpl extends ActivityStudyNoteLayoutBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, which has no id entry.
        sViewsWithIds = new SparseIntArray();
        // These slot numbers must match the casts in the private constructor. For example,
        // group_empty is slot 2 and is cast to Group, while share_view is slot 7 and is cast to
        // StudyNoteShareView. Changing one side alone breaks the cast or wires the wrong view.
        sViewsWithIds.put(R.id.group_data, 1);
        sViewsWithIds.put(R.id.group_empty, 2);
        sViewsWithIds.put(R.id.guile_line, 3);
        sViewsWithIds.put(R.id.iv_study_note_back, 4);
        sViewsWithIds.put(R.id.rl_loading_root, 5);
        sViewsWithIds.put(R.id.rv_study_note_photos, 6);
        sViewsWithIds.put(R.id.share_view, 7);
        sViewsWithIds.put(R.id.tv_note_course_name, 8);
        sViewsWithIds.put(R.id.tv_note_date, 9);
        sViewsWithIds.put(R.id.tv_note_desc, 10);
        sViewsWithIds.put(R.id.tv_note_empty, 11);
        sViewsWithIds.put(R.id.tv_note_max_photo, 12);
        sViewsWithIds.put(R.id.tv_note_take_photo, 13);
        sViewsWithIds.put(R.id.tv_submit_note, 14);
    }
    @NonNull
    private final View mboundView0;

    public ActivityStudyNoteLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the array size: the root in slot 0 plus fourteen ids. The null means this layout
        // has no included layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, null, sViewsWithIds));
    }

    private ActivityStudyNoteLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Group) bindings[1]
            , (androidx.constraintlayout.widget.Group) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.RelativeLayout) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.StudyNoteShareView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            );
        this.mboundView0 = (View) bindings[0];
        // The root's tag is cleared, then setRootTag stores this binding on the root so a later
        // bind call on that view finds it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0 is the only flag this layout uses, and hasPendingBindings reports true until
            // executeBindings clears it.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Returns true for every variable id, although nothing is stored.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout has no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * There are no expressions to evaluate; a rebind only clears the dirty flags.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts with every bit set; the field initializer runs before the constructor body, whose
     * invalidateAll narrows the flags to 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
