/*
 * Concrete binding for the video comment bar layout. Its static table gives eleven view ids the
 * slots 1 to 11. The public constructor has the library collect the views into a 12-slot array,
 * and the private one casts each slot and passes it to the base constructor. No variables or
 * observed fields exist, so rebinding only toggles mDirtyFlags.
 */
package com.evrirex.parentsmeeting.modules.creative.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.evrirex.parentsmeeting.modules.creative.R;

public class CtVideoCourseDetailCommentBindingImpl extends CtVideoCourseDetailCommentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, found by its tag; the views the code uses are found by id.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers here must equal the cast positions below. For example, slot 5
        // (rl_create_collect) is cast to CtVideoCollectCommentLikeLayout, so a view of another
        // type at that id throws ClassCastException during construction.
        sViewsWithIds.put(R.id.iv_create_share, 1);
        sViewsWithIds.put(R.id.iv_create_write_comment, 2);
        sViewsWithIds.put(R.id.iv_voice_image, 3);
        sViewsWithIds.put(R.id.ll_declaimer_entrance, 4);
        sViewsWithIds.put(R.id.rl_create_collect, 5);
        sViewsWithIds.put(R.id.rl_create_comment, 6);
        sViewsWithIds.put(R.id.rl_write_comment, 7);
        sViewsWithIds.put(R.id.tv_create_write_comment, 8);
        sViewsWithIds.put(R.id.tv_create_write_comment_video_full_screen, 9);
        sViewsWithIds.put(R.id.tv_write_comment, 10);
        sViewsWithIds.put(R.id.v_write_comment_line, 11);
    }
    /**
     * All bits set at creation so the binding reads as pending; invalidateAll in the constructor
     * narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public CtVideoCourseDetailCommentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 = root slot 0 plus slots 1 to 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private CtVideoCourseDetailCommentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (com.evrirex.parentsmeeting.modules.creative.videodetail.ui.view.CtVideoCollectCommentLikeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.view.View) bindings[11]
            );
        ((View) bindings[0]).setTag(null);
        // Tags the root with this binding so the library can retrieve it from the view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared; any id returns true and nothing is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions to run, so clearing the flags completes the rebind.
            mDirtyFlags = 0;
        }
    }
}
