/*
 * Concrete binding for the moments detail layout. The static tables tell mapBindings where each
 * view goes among the 11 slots: the two root views, the include, and each view with an id. The
 * constructor then casts those slots into the parent's fields. The layout has no variables, so
 * binding work consists only of running the included comment-title binding and, once inflated, the
 * error stub's binding. Dirty flags are read and written under synchronized(this).
 */
package com.evrirex.parentsmeeting.modules.contentcenter.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.appbar.AppBarLayout;
import com.evrirex.contentcommon.comment.CommentView;
import com.evrirex.contentcommon.comment.view.BrowserBottomToolboxView;
import com.evrirex.contentcommon.comment.view.CommentBubbleView;
import com.evrirex.contentcommon.comment.view.CtVideoCommentDetailView;
import com.evrirex.contentcommon.databinding.CtBrowserVideoCommentHeadTitleBinding;
import com.evrirex.parentsmeeting.modules.contentcenter.BR;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.title.NormalShareTitleBar;
import com.evrirex.ui.dataload.DataLoadView;

public class ActivityMomentsDetailBindingImpl extends ActivityMomentsDetailBinding  {

    /**
     * Slot 1, the RelativeLayout, holds the include of ct_browser_video_comment_head_title, and
     * that binding lands in slot 2.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 3 to 10. Slots 0 and 1 are the container views, located by their
     * binding tags instead.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(1, 
            new String[] {"ct_browser_video_comment_head_title"},
            new int[] {2},
            new int[] {com.evrirex.contentcommon.R.layout.ct_browser_video_comment_head_title});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.abl_moments, 3);
        sViewsWithIds.put(R.id.moments_details_coll_titlebar, 4);
        sViewsWithIds.put(R.id.center_view_comment, 5);
        sViewsWithIds.put(R.id.moments_toolbar_btv, 6);
        sViewsWithIds.put(R.id.moments_detail_load_view, 7);
        sViewsWithIds.put(R.id.vs_error_root, 8);
        sViewsWithIds.put(R.id.moments_video_comment_detail, 9);
        sViewsWithIds.put(R.id.vs_comment_bubble, 10);
    }
    // views
    @NonNull
    private final CoordinatorLayout mboundView0;
    /**
     * The root CoordinatorLayout (slot 0) and the RelativeLayout (slot 1) are kept so their
     * binding tags can be cleared in the constructor.
     */
    @NonNull
    private final RelativeLayout mboundView1;

    public ActivityMomentsDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and returns an 11-entry array indexed by the slot
        // numbers set above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityMomentsDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 1 because only the included binding is observed, as local field
        // 0 in onFieldChange. The error stub arrives as a raw ViewStub in slot 8 and is wrapped
        // here.
        super(bindingComponent, root, 1
            , (AppBarLayout) bindings[3]
            , (CommentView) bindings[5]
            , (CtBrowserVideoCommentHeadTitleBinding) bindings[2]
            , (DataLoadView) bindings[7]
            , (NormalShareTitleBar) bindings[4]
            , (BrowserBottomToolboxView) bindings[6]
            , (CtVideoCommentDetailView) bindings[9]
            , (CommentBubbleView) bindings[10]
            , new ViewStubProxy((ViewStub) bindings[8])
            );
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Lets the stub's binding, once inflated, take part in this binding's rebinds.
        this.vsErrorRoot.setContainingBinding(this);
        setRootTag(root);
        // Marks the binding dirty so the first pass runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns flag 1 (0x2) rather than OR-ing it in, so a pending include flag is
                // dropped. The include is invalidated directly on the next line instead.
                mDirtyFlags = 0x2L;
        }
        includeTopCommentTitle.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includeTopCommentTitle.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * The layout has no variables, so nothing is stored and every id is reported as handled.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on, so lifecycle-aware data in the included layout follows the same
        // lifecycle.
        includeTopCommentTitle.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIncludeTopCommentTitle((CtBrowserVideoCommentHeadTitleBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludeTopCommentTitle(CtBrowserVideoCommentHeadTitleBinding IncludeTopCommentTitle, int fieldId) {
        // Only a whole-object change (BR._all) of the include sets flag 0x1. Any other field id
        // returns false and requests no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so changes reported during execution
            // start a fresh dirty set.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(includeTopCommentTitle);
        // The error stub's binding exists only after the stub is inflated, so it is skipped until
        // then.
        if (vsErrorRoot.getBinding() != null) {
            executeBindingsOn(vsErrorRoot.getBinding());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): includeTopCommentTitle
        flag 1 (0x2L): null
    flag mapping end*/
}
