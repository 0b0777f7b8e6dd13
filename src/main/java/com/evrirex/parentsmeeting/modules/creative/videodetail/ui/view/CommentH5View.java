/*
 * Builds the header for the video-detail comment list. It inflates a header layout and takes the
 * CommentAdapter held by the ViewDetailHead that CommentFun keeps. It adds the header to that
 * adapter and attaches the adapter to the binding's comment RecyclerView. Titles, counts and sort
 * labels are written to both its own header views and the binding's title bar. CommentFun drives
 * loading and owns sortType and the comment entity, whose counters this view edits as comments and
 * replies are added or removed. Paging, empty and error states go through the adapter's load-more
 * calls and a DataLoadView. onShow turns scroll offsets into show reports that fire once per
 * crossing.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.ui.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.contentcommon.comment.adapter.CommentAdapter;
import com.evrirex.contentcommon.comment.entity.CommentListBean;
import com.evrirex.contentcommon.comment.entity.CommentPKInfo;
import com.evrirex.contentcommon.comment.entity.ReciteInfo;
import com.evrirex.contentcommon.comment.entity.VideoCommentEntity;
import com.evrirex.contentcommon.comment.entity.VideoViewPointEntity;
import com.evrirex.contentcommon.comment.entity.VideoViewPointResultEntity;
import com.evrirex.contentcommon.comment.listener.VideoCommentListener;
import com.evrirex.contentcommon.comment.store.CommentType;
import com.evrirex.contentcommon.comment.utils.CommentUtil;
import com.evrirex.contentcommon.comment.utils.RecyclerViewExposureUtil;
import com.evrirex.contentcommon.comment.view.CommentLoadMoreView;
import com.evrirex.contentcommon.comment.view.CtCommentVoteView;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.common.utils.CtBuryUtil;
import com.evrirex.parentsmeeting.modules.creative.databinding.CtVideoActivityDetailBinding;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.detailfun.CommentFun;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.detailfun.ViewDetailHead;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtDetailLog;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtLiteracyCommentViewModel;
import com.evrirex.ui.dataload.DataLoadDialog;
import com.evrirex.ui.dataload.DataLoadView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Also receives vote-type clicks from the embedded vote view, which registers this object as its
 * listener in init.
 */
public class CommentH5View extends RelativeLayout implements CtCommentVoteView.VoteViewListener {
    private String TAG = "CommentH5View";
    private Logger logger = LoggerFactory.getLogger(TAG);
    private CommentFun commentFun;


    public RelativeLayout commentTitleLayout;
    public View dividerView;
    public CtCommentVoteView mVoteView;
    private TextView tvCommendTitle;
    private TextView tvCommentTitleNum;
    private LinearLayout llCommentSort;
    private TextView tvCommentSortTitle;
    private CtVideoActivityDetailBinding mBinding;
    private CommentAdapter commentAdapter;
    private DataLoadView dataLoadView;
    private RecyclerViewExposureUtil recyclerViewExposureUtil;
    private Handler mHandler = AppMainHandler.getMainHandler();
    /**
     * True once the title show report has been posted for the current crossing of the threshold;
     * onShow clears it when the offset drops below, and reLoad clears it too.
     */
    private boolean hasSend = false;
    //评论投票
    private VideoViewPointEntity mViewPointEntity;
    private String itemId;
    /**
     * A second latch, like hasSend, for the report sent when the offset passes 120.
     */
    private boolean isCommentShow = false;

    /**
     * init runs from here, so commentFun.detailHead must already be a ViewDetailHead holding an
     * adapter. itemId feeds the show reports, while click reports read commentFun.getItemId().
     */
    public CommentH5View(Context context, CommentFun commentFun, CtVideoActivityDetailBinding binding, String itemId) {
        super(context);
        this.commentFun = commentFun;
        this.mBinding = binding;
        this.itemId = itemId;
        logger.setLogMethod(false);
        init();
    }

    private void init() {
        // Inflated with no parent because the root becomes an adapter header and is laid out by
        // the RecyclerView.
        View rootView = View.inflate(getContext(), R.layout.ct_video_comment_h5_test, null);
        commentTitleLayout = rootView.findViewById(R.id.layout_rl_video_comment_title);
        dividerView = rootView.findViewById(R.id.v_recommend_line);
        mVoteView = rootView.findViewById(R.id.creative_comment_vote_view);
        tvCommendTitle = rootView.findViewById(R.id.creative_video_comment_title);
        tvCommentTitleNum = rootView.findViewById(R.id.creative_video_comment_title_num);
        llCommentSort = rootView.findViewById(R.id.ll_comment_sort);
        tvCommentSortTitle = rootView.findViewById(R.id.tv_comment_sort_title);
        // Any exception here is printed and swallowed, including a failed cast if the context is
        // not a FragmentActivity, so the header still gets built.
        try {
            CtDetailLog.getInstance((FragmentActivity) getContext()).show_12_03_007();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mVoteView.setVoteViewListener(this);
        dataLoadView = rootView.findViewById(R.id.loading_view);
        dataLoadView.setShowLoadingBackground(false);
        dataLoadView.setEmptyBackgroundImageResId(R.drawable.bg_follow_request_empty);
        dataLoadView.setErrorBackgroundImageResId(R.drawable.bg_follow_request_error);
        // The adapter belongs to the detail head, so the settings below change it for every holder
        // of that instance.
        commentAdapter = ((ViewDetailHead) (commentFun.detailHead)).commentAdapter;
        commentAdapter.setSourceType(CommentType.FROM_VIDEO_DETAILS);
        commentAdapter.setLoadMoreView(new CommentLoadMoreView());
        commentAdapter.setEnableLoadMore(true);
        commentAdapter.enableLoadMoreEndClick(false);
        commentAdapter.disableLoadMoreIfNotFullPage(mBinding.rvComment);
        // The header is added before the adapter is set on the list, so the first layout already
        // includes it.
        commentAdapter.addHeaderView(rootView);
        mBinding.rvComment.setAdapter(commentAdapter);
        initListener();
        initExposure();
        initCommentSort();
    }

    public CommentAdapter getAdapter() {
        return commentAdapter;
    }

    public void setListener(VideoCommentListener listener) {
        if (commentAdapter != null) {
            commentAdapter.setListener(listener);
        }
    }

    private void initExposure() {
        // Registers the exposure listener only once, even if this method is called again.
        if (recyclerViewExposureUtil != null) {
            return;
        }
        recyclerViewExposureUtil = new RecyclerViewExposureUtil();
        recyclerViewExposureUtil.setRecyclerItemExposeListener(mBinding.rvComment, new RecyclerViewExposureUtil.OnItemExposeListener() {
            @Override
            public void onItemViewVisible(int first, int last, List<Integer> visiblePositions, int state) {
                // Reports only when state is 0; positions at or beyond the data size are skipped,
                // and each in-range visible comment is reported once per callback.
                if (state == 0) {
                    for (int position : visiblePositions) {
                        if (commentAdapter.getData().size() > position) {
                            XrsBury.showBury(commentFun.getActivity().getString(R.string.show_12_08_008), 1, itemId, 1, commentAdapter.getData().get(position).commentId);
                        }
                    }
                }
            }
        });
    }

    public void reLoad() {
        // Clearing the data and hasSend lets the next threshold crossing report again.
        commentAdapter.setNewData(null);
        hasSend = false;
    }

    public void initDeclaimer(ReciteInfo reciteInfo) {
        // A non-null recite info chooses the follow-read title; the same text goes to the header
        // and the binding's title bar.
        if (reciteInfo != null) {
            mBinding.layoutVideoCommentTitle.creativeVideoCommentTitle.setText("跟读评论");
            tvCommendTitle.setText("跟读评论");
        } else {
            mBinding.layoutVideoCommentTitle.creativeVideoCommentTitle.setText("评论");
            tvCommendTitle.setText("评论");
        }
    }

    /**
     * 初始化事件
     */
    private void initListener() {
        // Tapping the error or empty view asks CommentFun to reload the first page.
        dataLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            public void onClick(View view) {
                commentFun.loadBasicCommentData();
            }
        });
        // Load-more requests go to CommentFun; loadData later ends or completes the load-more
        // state.
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                commentFun.setOnLoadMore();
            }
        }, mBinding.rvComment);
        commentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // If not logged in, neither the reply nor the click report happens. getList() is
                // the adapter's data, so both lookups read the same list.
                if (!CommentUtil.isLogin()) return;
                // Only an isReview value of 1 opens a reply; anything else shows a toast. The
                // click is reported either way.
                if (getList().get(position).isReview == 1) {
                    commentFun.replyComment(commentAdapter.getData().get(position), position);
                } else {
                    XesToastUtils.showToast("评论审核ing，请稍后回复");
                }
                XrsBury.clickBury(commentFun.getActivity().getString(R.string.click_12_08_005), 1, commentFun.getItemId(), getList().get(position).commentId, 1);
            }
        });

        // The header's sort control and the title bar's sort control differ only in the flag
        // passed on to loadCommentDataSort.
        llCommentSort.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setCommentSort(false);
            }
        });

        mBinding.layoutVideoCommentTitle.llCommentSort.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCommentSort(true);
            }
        });
    }

    //设置评论排序
    private void setCommentSort(boolean isCommentTitle) {
        // The report is sent before the toggle. A sortType of 1 becomes 2, and any other value
        // becomes 1. The labels use the same mapping as initCommentSort.
        XrsBury.clickBury(commentFun.getActivity().getString(R.string.click_12_08_004), 1, commentFun.getItemId(), 1, 1);
        if (commentFun.sortType == 1) {
            commentFun.sortType = 2;
            tvCommentSortTitle.setText("按热度");
            mBinding.layoutVideoCommentTitle.tvCommentSortTitle.setText("按热度");
        } else {
            commentFun.sortType = 1;
            tvCommentSortTitle.setText("按时间");
            mBinding.layoutVideoCommentTitle.tvCommentSortTitle.setText("按时间");
        }
        commentFun.loadCommentDataSort(isCommentTitle);
    }

    //初始化排序
    private void initCommentSort() {
        // Shows the label for the current sortType without reloading: 1 maps to one label, and any
        // other value maps to the other.
        if (commentFun.sortType == 1) {
            tvCommentSortTitle.setText("按时间");
            mBinding.layoutVideoCommentTitle.tvCommentSortTitle.setText("按时间");
        } else {
            tvCommentSortTitle.setText("按热度");
            mBinding.layoutVideoCommentTitle.tvCommentSortTitle.setText("按热度");
        }
    }


    /**
     * 更新点赞
     *
     * @param position
     */
    public void updateTopDetailLike(int position) {
        if (commentAdapter != null) {
            // Redraws only that row after a like changes.
            commentAdapter.refreshNotifyItemChanged(position);
        }
    }

    /**
     * 添加评论
     *
     * @param bean 评论的数据信息
     */
    public void addComment(CommentListBean bean) {
        // The viewpoint is attached only when deploy is above 0, type is 1, and the detail has a
        // positive point. This is looser than onGetActivityInfo, which shows the vote view only
        // when deploy is exactly 1.
        if (mViewPointEntity != null && mViewPointEntity.getDeploy() > 0 && mViewPointEntity.getType() == 1
                && mViewPointEntity.getDetail() != null && mViewPointEntity.getDetail().getPoint() > 0) {

            CommentPKInfo pkInfo = new CommentPKInfo();
            pkInfo.viewPoint = mViewPointEntity.getDetail().getPoint();
            bean.pkInfo = pkInfo;
        }
        // Both the page total and the comment amount grow by one, and the new comment goes to the
        // top. For example, an amount of 9 becomes 10 and the title shows " · " plus the formatted
        // 10.
        commentFun.getCommentEntity().pageInfo.total++;
        setCommentCount(++commentFun.getCommentEntity().commentAmount);
        commentAdapter.addData(0, bean);

        commentFun.showBadgeDialog(bean);

        //延时500毫秒调用localComment
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                commentFun.localComment();
            }
        }, 500);
        // After an insert the size is at least 1, so this hides the empty view and recomputes
        // whether more pages remain.
        if (commentAdapter.getData().size() != 0) onHasData();
    }

    /**
     * 删除顶部的评论
     *
     * @param position 点的position
     */
    public void removeTopComment(int position) {
        commentFun.getCommentEntity().pageInfo.total--;
        // A removed top comment takes its replies out of the amount too. replyNum must be read
        // before remove(position). Example: an amount of 20 with replyNum 3 goes to 17, then 16 is
        // shown.
        commentFun.getCommentEntity().commentAmount -= commentAdapter.getData().get(position).replyNum;
        setCommentCount(--commentFun.getCommentEntity().commentAmount);
        commentAdapter.remove(position);
        // Removing the last comment switches to the empty state, which also clears the list and
        // ends load-more.
        if (commentAdapter.getData().size() == 0) onDataIsEmpty();
    }

    /**
     * 顶层评论的回复
     *
     * @param bean
     * @param position
     */
    public void addCommentChildren(CommentListBean bean, int position) {
        // The count rises even when position is out of range, and in that case the list is left
        // untouched. A valid reply is inserted first in the parent's reply list.
        setCommentCount(++commentFun.getCommentEntity().commentAmount);
        if (position >= 0 && position < commentAdapter.getData().size()) {
            commentAdapter.getData().get(position).replyNum++;
            commentAdapter.getData().get(position).replyComments.add(0, bean);
            commentAdapter.refreshNotifyItemChanged(position);
        }
    }

    /**
     * 删除顶层评论的回复
     *
     * @param position
     * @param position2l
     */
    public void removeCommentChildren(int position, int position2l) {
        // This overload removes the reply from the list and lowers replyNum.
        setCommentCount(--commentFun.getCommentEntity().commentAmount);
        // Both indexes are range-checked before any change; the count above is lowered either way.
        if (commentAdapter.getData().size() > position && commentAdapter.getData().get(position).replyComments.size() > position2l) {
            commentAdapter.getData().get(position).replyNum--;
            commentAdapter.getData().get(position).replyComments.remove(position2l);
            commentAdapter.refreshNotifyItemChanged(position);
        }
    }

    /**
     * 删除顶层评论的回复并替换回复列表
     *
     * @param position
     */
    public void removeCommentChildren(int position, int indexL, CopyOnWriteArrayList<CommentListBean> replyComments) {
        // Instead of removing by index, the parent's reply list is replaced with the caller's
        // list, and replyNum drops by one.
        setCommentCount(--commentFun.getCommentEntity().commentAmount);
        if (commentAdapter.getData().size() > position) {
            commentAdapter.getData().get(position).replyNum--;
            commentAdapter.getData().get(position).replyComments = replyComments;
            commentAdapter.refreshNotifyItemChanged(position);
        }
    }

    /**
     * 活动信息
     *
     * @param viewPointEntity
     */
    public void onGetActivityInfo(VideoViewPointEntity viewPointEntity) {
        // Stored even when null, because addComment reads it later to decide on the viewpoint.
        mViewPointEntity = viewPointEntity;
        if (viewPointEntity != null
                && viewPointEntity.getDeploy() == 1 && viewPointEntity.getType() == 1) {
            mVoteView.setData(viewPointEntity);
            mVoteView.setVisibility(View.VISIBLE);
        } else {
            mVoteView.setVisibility(View.GONE);
        }
    }

    public void onGetViewPointResult(VideoViewPointResultEntity resultEntity) {
        // Passes the vote result straight to the vote view.
        mVoteView.updateViewPoint(resultEntity);
    }

    /**
     * 加载数据
     *
     * @param entity
     */
    public void loadData(VideoCommentEntity entity, boolean refresh) {
        // The count is updated first, even for an empty page.
        this.setCommentCount(entity.commentAmount);
        if (entity.commentList != null && entity.commentList.size() != 0) {
            if (refresh) {
                // A refresh replaces the list; otherwise the page is appended.
                commentAdapter.setNewData(entity.commentList);
            } else {
                commentAdapter.addData(entity.commentList);
            }
            // Example: with a total of 25, 20 loaded calls loadMoreComplete; after the next page
            // brings 25, loadMoreEnd stops further requests.
            if (commentAdapter.getData().size() >= entity.pageInfo.total) {
                commentAdapter.loadMoreEnd();
            } else {
                commentAdapter.loadMoreComplete();
            }
        } else {
            // An empty page with no data shows the empty state; an empty page after earlier data
            // just means there are no more pages.
            if (commentAdapter.getData().size() == 0) {
                onDataIsEmpty();
            } else {
                commentAdapter.loadMoreEnd();
            }
        }
    }

    public List<CommentListBean> getList() {
        return commentAdapter.getData();
    }

    /**
     * 设置数量
     *
     * @param commentCount
     */
    private void setCommentCount(int commentCount) {
        // Positive counts are formatted and shown with a " · " prefix. Zero or negative clears the
        // text in the header and title bar and sends an empty status to the view model.
        if (commentCount > 0) {
            String commentAmount = CommentUtil.setPraiseFormat(commentCount);
            CtLiteracyCommentViewModel.changeCommentStatus(mBinding, (FragmentActivity) getContext(), commentAmount);
            tvCommentTitleNum.setText(" · " + commentAmount);
            mBinding.layoutVideoCommentTitle.creativeVideoCommentTitleNum.setText(" · " + commentAmount);
        } else {
            mBinding.layoutVideoCommentTitle.creativeVideoCommentTitleNum.setText("");
            tvCommentTitleNum.setText("");
            CtLiteracyCommentViewModel.changeCommentStatus(mBinding, (FragmentActivity) getContext(), "");
        }
    }

    /**
     * Posted by onShow to send the title show report. The catch guards against the context cast
     * failing.
     */
    Runnable showLog = new Runnable() {
        @Override
        public void run() {
            try {
                CtDetailLog.getInstance((FragmentActivity) getContext()).show_12_03_019();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void onShow(int show) {
        int b = getShowTitleThreshold();
        logger.d("onShow:show=" + show + ",b=" + b + ",hasSend=" + hasSend);
        // Going at or above the threshold posts the report once. Removing earlier callbacks first
        // keeps it from being queued twice. Falling below cancels any pending post and re-arms it.
        if (show >= b) {
            if (!hasSend) {
                hasSend = true;
                mHandler.removeCallbacks(showLog);
                mHandler.post(showLog);
            }
        } else {
            mHandler.removeCallbacks(showLog);
            hasSend = false;
        }
        // Reports once each time the offset rises past 120, with the current sortType, and re-arms
        // at 120 or below.
        if (show > 120) {
            if (!isCommentShow) {
                CtBuryUtil.showBury(commentFun.getActivity().getString(R.string.show_12_08_002), 1, itemId, commentFun.sortType);
                isCommentShow = true;
            }
        } else {
            isCommentShow = false;
        }
    }

    private int getShowTitleThreshold() {
        // The threshold depends on density: if dp2px(68f) gives 204, the threshold is 414.
        return 210 + XesDensityUtils.dp2px(68f);
    }

    @Override
    public void onVoteTypeClick(int index) {
        // Index 1 is reported as 10, and any other index as 11.
        commentFun.setInputVoteType(index);
        XrsBury.clickBury(commentFun.getActivity().getString(R.string.click_12_08_004), 1, commentFun.getItemId(), 1, index == 1 ? 10 : 11);
    }

    /**
     * The view-level loader and the dialog share this one flag.
     */
    private boolean isLoading;

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * 显示View的加载
     */
    public void showLoading() {
        if (dataLoadView != null) {
            isLoading = true;
            dataLoadView.showLoadingView();
        }
    }

    public void hideLoadView() {
        if (dataLoadView != null) {
            isLoading = false;
            dataLoadView.setShowLoadingBackground(false);
            dataLoadView.setLoadingTextTips("");
            dataLoadView.hideLoadingView();
        }
    }

    private DataLoadDialog dataLoadDialog;

    public void showLoading(String tips) {
        // A dialog is shown only while the activity is alive, and a dialog already showing is not
        // replaced.
        if (commentFun != null && commentFun.getActivity() != null && !commentFun.getActivity().isFinishing()) {
            if (dataLoadDialog != null && dataLoadDialog.isShowing()) {
                return;
            }
            dataLoadDialog = new DataLoadDialog(getContext(), tips);
            dataLoadDialog.setCancelable(true);
            dataLoadDialog.show();
            isLoading = true;
        }
    }

    public void hideLoading() {
        // isLoading is cleared only when a showing dialog is dismissed.
        if (dataLoadDialog != null && dataLoadDialog.isShowing()) {
            dataLoadDialog.dismiss();
            isLoading = false;
        }
    }

    /**
     * 数据有异常点击我们界面要重新加载
     */
    public void onDataIsError(String tips) {
        if (dataLoadView != null) {
            dataLoadView.setDataIsEmptyTipResource(tips);
            // Error and empty states both clear the list and call loadMoreEnd(true), which hides
            // the load-more footer, then resize the load view.
            dataLoadView.showErrorView(1, 1);
        }
        if (commentAdapter != null) {
            commentAdapter.setNewData(null);
            commentAdapter.loadMoreEnd(true);
            setDataIsEmptyOrErrorHeight();
        }
    }

    /**
     * 数据为空时显示发表评论的提示
     */
    public void onDataIsEmpty() {
        if (dataLoadView != null) {
            dataLoadView.setDataIsEmptyTipResource("快来发表你的评论吧");
            dataLoadView.showErrorView(1, 2);
        }
        if (commentAdapter != null) {
            commentAdapter.setNewData(null);
            commentAdapter.loadMoreEnd(true);
            setDataIsEmptyOrErrorHeight();
        }

    }

    /**
     * 根据页面、评论输入区域和头部的高度调整加载视图的高度
     */
    private void setDataIsEmptyOrErrorHeight() {
        // The 30 ms delay lets layout run first so the heights read below are measured. Example:
        // page 1600, input bar 120, header 900 gives 1480 of space; a 300-high load view grows to
        // 1480 - 900 + 300 = 880 and fills the rest. If the header already fills that space,
        // nothing changes.
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dataLoadView == null) {
                        return;
                    }
                    int pageH = mBinding.pageStateLayout.getHeight();
                    int conH = mBinding.includeCtVideoCourseDetailComment.rlWriteComment.getHeight();
                    int heardH = commentAdapter.getHeaderLayout().getHeight();
                    int pagePercentH = pageH - conH;
                    if (heardH < pagePercentH) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dataLoadView.getLayoutParams();
                        layoutParams.height = pagePercentH - heardH + dataLoadView.getHeight();
                        dataLoadView.setLayoutParams(layoutParams);
                    }
                } catch (Exception e) {
                    // Any failure while resizing is printed and ignored.
                    e.printStackTrace();
                }
            }
        }, 30);
    }

    public void onHasData() {
        if (dataLoadView != null) {
            dataLoadView.hideErrorView();
        }
        // Same end-or-complete rule as loadData, but the total comes from CommentFun's entity.
        if (commentAdapter.getData().size() >= commentFun.getCommentEntity().pageInfo.total) {
            commentAdapter.loadMoreEnd();
        } else {
            commentAdapter.loadMoreComplete();
        }
    }

    public void onDestroy() {
        logger.d("onDestroy");
        // Forwards destruction to the adapter, which is shared with the detail head.
        if (commentAdapter != null) {
            commentAdapter.onDestroy();
        }
    }
}
