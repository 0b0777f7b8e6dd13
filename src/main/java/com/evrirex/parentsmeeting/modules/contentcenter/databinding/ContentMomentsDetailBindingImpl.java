/*
 * Builds the concrete binding: static tables give each captured view a slot in a 16-entry array,
 * mapBindings fills that array from the root, and the private constructor casts each slot into the
 * matching parent field. Dirty state is the bit set mDirtyFlags, read and written only while
 * synchronized on this. invalidateAll and change notices from the included binding set bits and
 * request a rebind; executeBindings clears the bits and then runs the included binding's pending
 * work. setVariable returns true for every id and stores nothing.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.contentcenter.BR;
import com.evrirex.parentsmeeting.modules.contentcenter.R;

public class ContentMomentsDetailBindingImpl extends ContentMomentsDetailBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sixteen slots: 0 is the root, 1 the included layout, 2 to 15 the views with ids;
        // setIncludes places the include under the view in slot 0 with its binding in slot 1.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(16);
        sIncludes.setIncludes(0, 
            new String[] {"ct_browser_video_comment_head_title"},
            new int[] {1},
            new int[] {com.evrirex.contentcommon.R.layout.ct_browser_video_comment_head_title});
        // Only ids listed here are captured; a view id absent from this map gets no slot and no
        // field.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.moments_details_expand_titlebar, 2);
        sViewsWithIds.put(R.id.tv_common_moments_title, 3);
        sViewsWithIds.put(R.id.iv_common_moments_reader_image, 4);
        sViewsWithIds.put(R.id.grid_common_moments_images, 5);
        sViewsWithIds.put(R.id.barrier, 6);
        sViewsWithIds.put(R.id.layout_common_moments_reader_player, 7);
        sViewsWithIds.put(R.id.mom_detail_knowledge_nebula_view, 8);
        sViewsWithIds.put(R.id.mom_detail_exec_view, 9);
        sViewsWithIds.put(R.id.detail_common_more_exersice, 10);
        sViewsWithIds.put(R.id.cc_ll_topic_list, 11);
        sViewsWithIds.put(R.id.layout_common_momments_morning_read, 12);
        sViewsWithIds.put(R.id.space_divider, 13);
        sViewsWithIds.put(R.id.view_comment_divider, 14);
        sViewsWithIds.put(R.id.browser_comment_vote_view, 15);
    }

    public ContentMomentsDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree from root once, filling the array that the private
        // constructor then reads by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ContentMomentsDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 passed here matches the single case, local field 0, handled in onFieldChange.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.Barrier) bindings[6]
            , (com.evrirex.contentcommon.comment.view.CtCommentVoteView) bindings[15]
            , (com.evrirex.contentcommon.databinding.CtBrowserVideoCommentHeadTitleBinding) bindings[1]
            , (android.widget.LinearLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.evrirex.contentcommon.view.exercise.MoreExerciseCardView) bindings[10]
            , (com.evrirex.ui.widget.NineGridView) bindings[5]
            , (com.evrirex.ui.widget.SelectableRoundedImageView) bindings[4]
            , (com.evrirex.parentsmeeting.module.audio.reader.ReaderPlayerLayout) bindings[7]
            , (com.evrirex.parentsmeeting.modules.contentcenter.follow.widget.MommentsDetailMorningReadCard) bindings[12]
            , (com.evrirex.parentsmeeting.modules.contentcenter.widget.pratice.MomentWebViewLayout) bindings[9]
            , (com.evrirex.contentcommon.view.knowledgenebula.MommentsDetailKnowledgeNebulaCard) bindings[8]
            , (com.evrirex.parentsmeeting.modules.contentcenter.follow.widget.MomentsExpandHeaderBar) bindings[2]
            , (android.widget.Space) bindings[13]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[14]
            );
        // Clears the tag the mapping step read on the root, then setRootTag stores this binding on
        // the root so later lookups from that view find it.
        this.clMomentsContent.setTag(null);
        setRootTag(root);
        // Schedules the first binding pass so the included layout is bound once after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so a pending bit 0 is replaced; the call to the
                // included binding's invalidateAll below still marks it dirty.
                mDirtyFlags = 0x2L;
        }
        // Forwarding invalidation makes the included layout rebind along with this one.
        browserVideoTitle.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Checked after leaving the lock; the included binding guards its own flags.
        if (browserVideoTitle.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included binding observes LiveData with the same owner as this one.
        browserVideoTitle.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBrowserVideoTitle((com.evrirex.contentcommon.databinding.CtBrowserVideoCommentHeadTitleBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBrowserVideoTitle(com.evrirex.contentcommon.databinding.CtBrowserVideoCommentHeadTitleBinding BrowserVideoTitle, int fieldId) {
        // Only a change notice for every property, BR._all, marks bit 0 and returns true; any
        // other field id is ignored and leads to no rebind.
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
            // Snapshot and clear under the lock, so changes arriving during this pass set fresh
            // bits and schedule another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the included binding's bindings only if it has pending work.
        executeBindingsOn(browserVideoTitle);
    }
    /**
     * The constructor's invalidateAll replaces this starting value with 0x2; bit 0 marks a change
     * in the included binding and bit 1 a full invalidation.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): browserVideoTitle
        flag 1 (0x2L): null
    flag mapping end*/
}
