/*
 * Implements DetailHead by placing header views as header rows of the comment list's
 * CommentAdapter. headerViewList is kept in the same order as the adapter's header layout, so a
 * list index is used as a layout index. Once a CommentH5View is present, other views go just
 * before it and course recommendations go just after the teacher view; recommendation views are
 * skipped when the view model flags recommendations as hidden. It also reports to HeadCallBack:
 * layout and configuration changes pass on the layout manager, and exposure and full-screen
 * changes call hideVideoAttentionBtn.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.ui.detailfun;

import android.content.res.Configuration;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.contentcommon.comment.adapter.CommentAdapter;
import com.evrirex.contentcommon.comment.entity.CommentListBean;
import com.evrirex.contentcommon.comment.store.CommentType;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.creative.databinding.CtVideoActivityDetailBinding;
import com.evrirex.parentsmeeting.modules.creative.newdiscover.vmode.HomePageExposeUtil;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.view.CommentH5View;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.view.CtCourseRecommendView;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.view.CtLiteracyTeacherView;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.view.CtVideoRecommendView;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtLiteracyCommentViewModel;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtVideoClassDetailViewModel;

import java.util.ArrayList;
import java.util.List;

public class ViewDetailHead implements DetailHead {
    private String TAG = "ViewDetailHead";
    protected Logger logger = LoggerFactory.getLogger(TAG);
    /**
     * header  View
     */
    private List<View> headerViewList = new ArrayList<>();
    private FragmentActivity activity;
    private CtLiteracyCommentViewModel ctLiteracyCommentViewModel;
    private HomePageExposeUtil homePageExposeUtil;
    /**
     * Comment data handed to the adapter at construction.
     */
    private List<CommentListBean> lists = new ArrayList<>();
    private RecyclerView commentRecyclerView;
    //header  CommentH5View view,方便获取其他的view
    private CommentH5View commentH5View = null;
    private LinearLayoutManager mLinearLayoutManager;
    private CtVideoActivityDetailBinding mBinding;
    /**
     * May be null; every use checks it first.
     */
    private HeadCallBack headCallBack;
    public CommentAdapter commentAdapter;

    public interface HeadCallBack {
        void attentionButton(LinearLayoutManager linearLayoutManager);

        void hideVideoAttentionBtn(boolean visiable);
    }

    public ViewDetailHead(FragmentActivity activity, String liveId, HeadCallBack headCallBack, CtVideoActivityDetailBinding mBinding, boolean isVideoOrPlayBack) {
        this.activity = activity;
        // Activity-scoped view model whose measured heights feed isVideoFullScreen.
        this.ctLiteracyCommentViewModel = ViewModelProviders.of(activity).get(CtLiteracyCommentViewModel.class);
        this.mBinding = mBinding;
        this.headCallBack = headCallBack;
        logger.setLogMethod(false);
        commentRecyclerView = this.mBinding.rvComment;

        // When vertical full screen turns true while the player does not overflow its parent,
        // hideVideoAttentionBtn(false) is called; null and false values are ignored.
        CtVideoClassDetailViewModel.getInstance(activity).isVerticalVideoFullScreen.observe(activity, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean != null && aBoolean) {
                    if (headCallBack != null && !isVideoFullScreen()) {
                        headCallBack.hideVideoAttentionBtn(false);
                    }
                }
            }
        });
        mLinearLayoutManager = new LinearLayoutManager(activity);
        commentRecyclerView.setLayoutManager(mLinearLayoutManager);
        commentAdapter = new CommentAdapter(lists, liveId, CommentType.COMMENT_LIST);
        commentRecyclerView.setAdapter(commentAdapter);
        // Every relayout of the comment list passes the layout manager on again.
        commentRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (headCallBack != null) {
                    headCallBack.attentionButton(mLinearLayoutManager);
                }
            }});
        homePageExposeUtil = new HomePageExposeUtil();
        homePageExposeUtil.setRecyclerItemExposeListener(commentRecyclerView, new HomePageExposeUtil.OnItemExposeListener() {
            @Override
            public void onItemViewBoundVisible(int firstPosition, int lastPosition, boolean[] visibles) {
                // The teacher view's header position, or 0 when there is none, so row 0 is tested
                // in that case; header rows are assumed to be the first adapter positions.
                int attenBtnPos = findAttenPosInList();
                // With the teacher at 2 and range 1..5 and that row visible, the first branch
                // applies. With range 4..8 and row 2 not visible, it has scrolled above, so the
                // second branch applies. With range 0..1, the else branch passes false.
                if (attenBtnPos <= lastPosition && visibles[attenBtnPos] && firstPosition <= attenBtnPos && lastPosition >= attenBtnPos) {
                    // 关注按钮所在项在可见范围内
                    if (headCallBack != null) headCallBack.hideVideoAttentionBtn(true);
                } else if (attenBtnPos <= lastPosition && !visibles[attenBtnPos] && firstPosition > attenBtnPos) {
                    // 关注按钮所在项已滑出顶部
                    if (headCallBack != null) headCallBack.hideVideoAttentionBtn(true);
                } else {
                    if (headCallBack != null) headCallBack.hideVideoAttentionBtn(false);
                }
            }
                @Override
                public void onItemViewVisible ( boolean bo, int pos){

                }
        });
    }

    /**
     * 查找 CtLiteracyTeacherView 在 header 中的位置
     * @return 找不到时返回 0
     */
    private int findAttenPosInList() {
        // Returns the first teacher view's index; the 0 returned when none exists looks the same
        // as a teacher at index 0.
        int pos = 0;
        for (int i = 0; i < headerViewList.size(); i++) {
            if (headerViewList.get(i) instanceof CtLiteracyTeacherView) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reports the layout manager again after rotation so the callback can recompute positions.
        if (headCallBack != null) {
            headCallBack.attentionButton(mLinearLayoutManager);
        }
    }

    /**
     * 是否全屏播放
     */
    private boolean isVideoFullScreen() {
        // True when player height plus comment height plus 2dp exceeds the parent height. With a
        // 1800px player, 100px comments and 2dp at 6px against a 1900px parent, 1906 > 1900 gives
        // true.
        return mBinding.vvTopWindowVideoViewPlayer.getMeasuredHeight() + ctLiteracyCommentViewModel.debugCommentHeight + XesDensityUtils.dp2px(2) > ctLiteracyCommentViewModel.deBugParentHeight;
    }

    @Override
    public void addView(View view, int index, int childViewListIndex) {
        // Uses childViewListIndex for both the list and the adapter and ignores index. An
        // out-of-range index makes List.add throw; the exception is printed and the view is not
        // added.
        if (interactAddView(view)) return;
        try {
            headerViewList.add(childViewListIndex, view);
            commentAdapter.addHeaderView(view, childViewListIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addView(View view, int index) {
        // Placement depends on the view's type and on whether the anchor exists, not on index.
        if (interactAddView(view)) return;
        // A CommentH5View is appended at the end and becomes the anchor.
        if (view instanceof CommentH5View) {
            commentH5View = (CommentH5View) view;
            headerViewList.add(view);
            commentAdapter.addHeaderView(view, headerViewList.size() - 1);
        } else if (commentH5View != null) {
            if (view instanceof CtCourseRecommendView) {
                // With [video, teacher, H5], a course view goes to index 2, giving [video,
                // teacher, course, H5]; with no teacher it lands at index 1.
                int attentionPos = findAttenPosInList();
                headerViewList.add(attentionPos + 1, view);
                commentAdapter.addHeaderView(view, attentionPos + 1);
            } else {
                // The list index comes from headerViewList and the adapter index from the header
                // layout; the two agree only while they stay in step.
                headerViewList.add(headerViewList.indexOf(commentH5View), view);
                commentAdapter.addHeaderView(view, commentAdapter.getHeaderLayout().indexOfChild(commentH5View));
            }
        } else {
            // Before any anchor exists, views are simply appended.
            headerViewList.add(view);
            commentAdapter.addHeaderView(view, headerViewList.size() - 1);
        }

    }

    @Override
    public void updateView(View view) {
        // Re-attaches the same view at its list index in the header layout so its new content is
        // laid out; views that are not in the list are ignored.
        int usingIndex = headerViewList.indexOf(view);
        if (usingIndex != -1) {
            commentAdapter.getHeaderLayout().removeViewAt(usingIndex);
            commentAdapter.getHeaderLayout().addView(view, usingIndex);
        }
    }

    private boolean interactAddView(View view) {
        // Returning true makes addView and removeView skip recommendation views while
        // getIsHideRecommend() is 1.
        if (CtVideoClassDetailViewModel.getInstance(activity).getIsHideRecommend() == 1 && view instanceof CtVideoRecommendView)
            return true;
        return false;
    }

    @Override
    public void removeView(View view) {
        if (interactAddView(view)) return;
        // The index is taken before removal so the adapter is only touched for views that were
        // actually in the list.
        int usingIndex = headerViewList.indexOf(view);
        headerViewList.remove(view);

        if (commentH5View == view) {
            // Clearing the anchor makes later views append again.
            commentH5View = null;
        }
        if (usingIndex != -1) {
            commentAdapter.removeHeaderView(view);
        }
    }

    @Override
    public boolean isEmpty() {
        return headerViewList.isEmpty();
    }

    @Override
    public void onDestroy() {
        // Both the list and the adapter's header rows are cleared so they stay in step.
        headerViewList.clear();
        commentAdapter.removeAllHeaderView();
    }


}
