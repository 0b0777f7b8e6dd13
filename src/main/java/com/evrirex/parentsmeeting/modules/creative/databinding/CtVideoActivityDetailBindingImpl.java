/*
 * Concrete binding for the video detail layout: it finds the views once, stores them in the
 * parent's fields, and tracks whether rebinding is needed. That state is a set of dirty bits
 * guarded by the object's lock. Bit 0x1 marks the course comment include as changed, 0x2 the
 * comment title include, and 0x4 a full invalidation. invalidateAll and the change callbacks set
 * bits. executeBindings clears them, then runs the pending bindings of both includes and of any
 * inflated stub, setting no view properties of its own.
 */
package com.evrirex.parentsmeeting.modules.creative.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.creative.BR;
import com.evrirex.parentsmeeting.modules.creative.R;

public class CtVideoActivityDetailBindingImpl extends CtVideoActivityDetailBinding  {

    /**
     * Describes the layouts included inside this one; built once per class and shared by every
     * instance.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(31);
        // The view in slot 1, creativeRlParent, contains two includes whose bindings go into slots
        // 2 and 3; names, slots and layout ids are matched by their position in the arrays.
        sIncludes.setIncludes(1, 
            new String[] {"ct_video_comment_head_title", "ct_video_course_detail_comment"},
            new int[] {2, 3},
            new int[] {R.layout.ct_video_comment_head_title,
                R.layout.ct_video_course_detail_comment});
        // Maps view ids to array slots, so each view found by id lands in the slot the private
        // constructor reads; slots 0 to 3 are absent because the root and creativeRlParent are
        // found by binding tags, and 2 and 3 hold include bindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rv_comment, 4);
        sViewsWithIds.put(R.id.ct_literacy_show_all_view, 5);
        sViewsWithIds.put(R.id.fl_video_container, 6);
        sViewsWithIds.put(R.id.videoPageStateLayout, 7);
        sViewsWithIds.put(R.id.ivTopWindowVideoBackground, 8);
        sViewsWithIds.put(R.id.vv_top_window_video_view_player, 9);
        sViewsWithIds.put(R.id.creative_rl_stay_title, 10);
        sViewsWithIds.put(R.id.rl_stay_title_container, 11);
        sViewsWithIds.put(R.id.iv_stay_title_img, 12);
        sViewsWithIds.put(R.id.tv_stay_title_content, 13);
        sViewsWithIds.put(R.id.iv_rl_stay_back, 14);
        sViewsWithIds.put(R.id.fl_verticalVideo_full_screen, 15);
        sViewsWithIds.put(R.id.fl_verticalVideo_attention, 16);
        sViewsWithIds.put(R.id.creative_rl_video_title, 17);
        sViewsWithIds.put(R.id.icde_app_title_main, 18);
        sViewsWithIds.put(R.id.rl_left_content, 19);
        sViewsWithIds.put(R.id.stub_title_bar_left, 20);
        sViewsWithIds.put(R.id.rl_right_content, 21);
        sViewsWithIds.put(R.id.stub_title_bar_right, 22);
        sViewsWithIds.put(R.id.layout_custom, 23);
        sViewsWithIds.put(R.id.v_include_app_title_main_line, 24);
        sViewsWithIds.put(R.id.creative_video_detail_back, 25);
        sViewsWithIds.put(R.id.creativeVideoDetailBackTemp, 26);
        sViewsWithIds.put(R.id.tvVideoName, 27);
        sViewsWithIds.put(R.id.rl_video_detail_exer, 28);
        sViewsWithIds.put(R.id.rl_video_comment_detail, 29);
        sViewsWithIds.put(R.id.bubble_video_comment, 30);
    }
    /**
     * All bits are set at creation, so hasPendingBindings reports true before any pass; the
     * constructor then replaces this with 0x4 through invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public CtVideoActivityDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Walks the view tree once and fills a 31-slot array: 0 is the root, 1 is
        // creativeRlParent, 2 and 3 are the include bindings, and 4 to 30 are the views from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    private CtVideoActivityDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 declares local fields 0 and 1, which onFieldChange dispatches on; each argument
        // casts the slot for that parameter, and the stub slots are wrapped in ViewStubProxy.
        super(bindingComponent, root, 2
            , (com.evrirex.contentcommon.comment.view.CommentBubbleView) bindings[30]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[26]
            , (com.evrirex.parentsmeeting.modules.creative.videodetail.ui.view.CtLiteracyShowAllCourseView) bindings[5]
            , (android.widget.FrameLayout) bindings[16]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[18]
            , (com.evrirex.parentsmeeting.modules.creative.databinding.CtVideoCourseDetailCommentBinding) bindings[3]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.FrameLayout) bindings[23]
            , (com.evrirex.parentsmeeting.modules.creative.databinding.CtVideoCommentHeadTitleBinding) bindings[2]
            , (com.evrirex.parentsmeeting.modules.creative.common.widget.pageState.CtPageStateLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.widget.RelativeLayout) bindings[11]
            , (com.evrirex.contentcommon.comment.view.CtVideoCommentDetailView) bindings[29]
            , (com.evrirex.parentsmeeting.modules.creative.videodetail.ui.view.CtVideoExercisesView) bindings[28]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[20])
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[22])
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[27]
            , (android.view.View) bindings[24]
            , (com.evrirex.parentsmeeting.modules.creative.videodetail.ui.widget.CtVideoPageStateLayout) bindings[7]
            , (com.evrirex.parentsmeeting.modules.creative.videodetail.ui.widget.playerwrapper.CommentObserverVideoView) bindings[9]
            );
        // Clears the tags mapBindings used to locate these views, leaving the tags free for other
        // use.
        this.creativeRlParent.setTag(null);
        this.pageStateLayout.setTag(null);
        // Lets bindings of layouts inflated later from the stubs attach to this binding as their
        // container.
        this.stubTitleBarLeft.setContainingBinding(this);
        this.stubTitleBarRight.setContainingBinding(this);
        // Stores this binding on the root view, so the library can return it for that view.
        setRootTag(root);
        // Marks everything dirty and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR, because a full invalidation makes the per-include
                // bits 0x1 and 0x2 redundant.
                mDirtyFlags = 0x4L;
        }
        // Each include keeps its own dirty flags, so it is invalidated separately; otherwise its
        // next pass could find nothing to do.
        layoutVideoCommentTitle.invalidateAll();
        includeCtVideoCourseDetailComment.invalidateAll();
        // Schedules executeBindings instead of running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True if this binding or either include has work waiting; stubs are not checked here.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (layoutVideoCommentTitle.hasPendingBindings()) {
            return true;
        }
        if (includeCtVideoCourseDetailComment.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the owner down, so the included layouts observe with the same lifecycle as this
        // binding.
        super.setLifecycleOwner(lifecycleOwner);
        layoutVideoCommentTitle.setLifecycleOwner(lifecycleOwner);
        includeCtVideoCourseDetailComment.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId 0 is the course comment include and 1 is the comment title, matching bits
        // 0x1 and 0x2; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeIncludeCtVideoCourseDetailComment((com.evrirex.parentsmeeting.modules.creative.databinding.CtVideoCourseDetailCommentBinding) object, fieldId);
            case 1 :
                return onChangeLayoutVideoCommentTitle((com.evrirex.parentsmeeting.modules.creative.databinding.CtVideoCommentHeadTitleBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludeCtVideoCourseDetailComment(com.evrirex.parentsmeeting.modules.creative.databinding.CtVideoCourseDetailCommentBinding IncludeCtVideoCourseDetailComment, int fieldId) {
        // Only a BR._all notice, meaning the whole object changed, sets the bit; a single-property
        // id returns false. Example: mDirtyFlags of 0x4 becomes 0x5.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutVideoCommentTitle(com.evrirex.parentsmeeting.modules.creative.databinding.CtVideoCommentHeadTitleBinding LayoutVideoCommentTitle, int fieldId) {
        // Same rule for the title include with bit 0x2: 0x4 becomes 0x6, and a later course
        // comment change makes it 0x7.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the flags under the lock, so a change that arrives during the pass
        // sets fresh bits for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the includes' pending bindings inside this pass, the comment title first and then
        // the course comment.
        executeBindingsOn(layoutVideoCommentTitle);
        executeBindingsOn(includeCtVideoCourseDetailComment);
        // getBinding() is null until the stub has been inflated with a bound layout, so only
        // inflated stubs are rebound.
        if (stubTitleBarLeft.getBinding() != null) {
            executeBindingsOn(stubTitleBarLeft.getBinding());
        }
        if (stubTitleBarRight.getBinding() != null) {
            executeBindingsOn(stubTitleBarRight.getBinding());
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Stores nothing and returns true for every id, so calling it leaves the views unchanged.
        return true;
    }
}
