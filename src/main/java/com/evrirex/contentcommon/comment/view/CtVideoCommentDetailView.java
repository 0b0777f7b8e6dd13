/*
 * Shows one parent comment with its paged replies in an overlay panel that slides in and out.
 * setController supplies the store, parent comment, its outer position and an id, and
 * setCommentView supplies the host listener. refreshData(true) then loads page 0 and puts the
 * parent at row 0, and each load-more request fetches the next page. Row actions such as like,
 * delete and reply go to the host listener along with the parent's outer position. Clicks are
 * blocked while an EventBus reader-recording event marks recording as active, and onDestroy
 * unregisters from EventBus.
 */
package com.evrirex.contentcommon.comment.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.comment.adapter.CommentAdapter;
import com.evrirex.contentcommon.comment.entity.CommentListBean;
import com.evrirex.contentcommon.comment.entity.ReplyCommentEntity;
import com.evrirex.contentcommon.comment.entity.WriteCommentEntity;
import com.evrirex.contentcommon.comment.interfaceback.CtLiteracyFetchBack;
import com.evrirex.contentcommon.comment.listener.ICommentDetailView;
import com.evrirex.contentcommon.comment.listener.VideoCommentListener;
import com.evrirex.contentcommon.comment.store.CommentStore;
import com.evrirex.contentcommon.comment.store.CommentType;
import com.evrirex.contentcommon.comment.utils.CtGsonUtil;
import com.evrirex.contentcommon.comment.utils.RecyclerViewExposureUtil;
import com.evrirex.contentcommon.readers.ReadersRecorderEvent;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.ui.dataload.DataLoadView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Passes itself to the adapter as its VideoCommentListener, so row actions call back into the
 * methods below, which then forward them to mCommentListener.
 */
public class CtVideoCommentDetailView extends RelativeLayout implements View.OnClickListener, VideoCommentListener {

    private final String TAG = "CtVideoCommentDetailView";
    private final Logger logger = LoggerFactory.getLogger(TAG);
    private CommentDetailRecyclerView rvCommentDetail;
    private RelativeLayout creativeRlVideoExerAnim;
    private DataLoadView dataLoadView;
    private View creativeVVideoExerBlack;
    private CommentAdapter mAdapter;
    private CommentStore commentStore;
    private TextView mCommentDetailTitle, tvWriteComment;
    private ImageView ivCommentDetailClose;
    /**
     * Empty list given to the adapter at construction; later reads go through mAdapter.getData(),
     * because setNewData swaps in other lists.
     */
    private final List<CommentListBean> list = new ArrayList<>();
    private boolean isPlaying = true;
    private boolean isEnd = false;
    private boolean disable = false;
    /**
     * Zero-based page index: reset to 0 on refresh and raised by one on each load-more.
     */
    private int pageNum = 0;
    /**
     * Parent comment shown at row 0; mParentPosition is its index in the host's list and is passed
     * back on like, delete and reply-removal callbacks.
     */
    private CommentListBean mParentBean;
    private int mParentPosition;
    private final Context mContext;
    private String itemId;
    private RecyclerViewExposureUtil recyclerViewExposureUtil;
    private ICommentDetailView mCommentListener;
    private int sourceType;
    private Animation fromBotAnimator, fromTopAnimator;
    /**
     * Logical visibility, updated at once by setVisibility, while the real view visibility only
     * changes when the hide animation ends.
     */
    private int visibility;
    /**
     * Set from ReadersRecorderEvent; while true, isReadersIntercepted blocks clicks, retries and
     * replies.
     */
    private boolean isReadersRecording;

    @Override
    public void clickCommentDetailMore(int position) {

    }

    @Override
    public void loadCommentDataSort(boolean isMySort) {

    }

    @Override
    public void removeChildrenComment(int index, int id, int position) {

    }

    public CtVideoCommentDetailView(Context context) {
        this(context, null);
    }

    public CtVideoCommentDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // init runs before registration, so all views exist by the time the first MAIN-thread
        // event can arrive; the instance stays registered until onDestroy.
        init();
        EventBusUtil.register(this);
    }

    private void init() {
        // Inflates into this RelativeLayout itself, so every findViewById below depends on ids in
        // this layout.
        inflate(getContext(), R.layout.ct_browser_comment_detail, this);

        creativeVVideoExerBlack = findViewById(R.id.creative_v_video_exer_black);
        creativeRlVideoExerAnim = findViewById(R.id.creative_rl_video_exer_anim);

        mCommentDetailTitle = findViewById(R.id.tv_comment_detail_title);
        rvCommentDetail = findViewById(R.id.rv_comment_detail);

        dataLoadView = findViewById(R.id.browser_loading_view);
        dataLoadView.setShowLoadingBackground(false);

        tvWriteComment = findViewById(R.id.tv_write_comment);

        ivCommentDetailClose = findViewById(R.id.iv_comment_detail_close);

        // Adapter runs in COMMENT_LIST_DETAILS mode; its source type is pushed later by
        // setSourceType.
        mAdapter = new CommentAdapter(list, itemId, CommentType.COMMENT_LIST_DETAILS);
        rvCommentDetail.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter.setLoadMoreView(new CommentLoadMoreView());
        mAdapter.setEnableLoadMore(true);
        mAdapter.enableLoadMoreEndClick(false);
        // Keeps load-more off when the first page does not fill the RecyclerView.
        mAdapter.disableLoadMoreIfNotFullPage(rvCommentDetail);
        rvCommentDetail.setAdapter(mAdapter);
        rvCommentDetail.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);

            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only adapter position 0, the parent row, gets an 8dp bottom gap separating it
                // from the replies; views with no adapter position (-1) get none.
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.bottom = XesDensityUtils.dp2px(8);
                }
            }
        });

        // Loaded once and reused on every show and hide.
        fromBotAnimator = AnimationUtils.loadAnimation(getContext(), R.anim.creative_anim_exer_from_bottom);
        fromTopAnimator = AnimationUtils.loadAnimation(getContext(), R.anim.creative_anim_exer_to_bottom);

        // Seeds the cached value so the first setVisibility call compares against the inflated
        // state.
        visibility = getVisibility();
        initListener();
        initExposure();
    }

    /**
     * Must run before refreshData, which dereferences commentStore and mParentBean. The show event
     * uses the current sourceType, so call setSourceType first if the event needs it.
     */
    public void setController(CommentStore c, CommentListBean commentListBean, int position, String envelopeId) {
        commentStore = c;
        mParentBean = commentListBean;
        mParentPosition = position;
        itemId = envelopeId;
        XrsBury.showBury(mContext.getString(R.string.show_12_08_003), sourceType, envelopeId);

    }

    /**
     * Video-details sources get a plain white panel. Any other source gets the rounded background,
     * a dim fill over the whole view, clickable so touches stop here, and the dark strip wired to
     * close on tap.
     */
    public void setSourceType(int fromSourceType) {
        sourceType = fromSourceType;
        if (mAdapter != null) {
            mAdapter.setSourceType(sourceType);
        }
        if (creativeRlVideoExerAnim != null) {
            if (sourceType == CommentType.FROM_VIDEO_DETAILS) {
                creativeRlVideoExerAnim.setBackgroundColor(Color.WHITE);
            } else {
                creativeRlVideoExerAnim.setBackgroundResource(R.drawable.shape_comment_detail_bg);
                setBackgroundColor(getResources().getColor(R.color.COLOR_80000000));
                setClickable(true);
                if (creativeVVideoExerBlack != null)
                    creativeVVideoExerBlack.setOnClickListener(this);
            }
        }
    }

    private void initExposure() {
        // Guard so a second call does not attach a second exposure listener.
        if (recyclerViewExposureUtil != null) return;
        recyclerViewExposureUtil = new RecyclerViewExposureUtil();
        recyclerViewExposureUtil.setRecyclerItemExposeListener(rvCommentDetail, new RecyclerViewExposureUtil.OnItemExposeListener() {
            @Override
            public void onItemViewVisible(int firstPosition, int lastPosition, List<Integer> list, int intoType) {
                // Only intoType 0 reports exposures. The size check drops positions past the
                // current data, for example after a refresh has cleared the rows.
                if (intoType == 0) {
                    for (int pos : list) {
                        if (mAdapter.getData().size() > pos) {
                            XrsBury.showBury(mContext.getString(R.string.show_12_08_008), sourceType, itemId,
                                    3, mAdapter.getData().get(pos).commentId);
                        }
                    }
                }
            }
        });
    }

    public void refreshData(boolean isRefresh) {
        // E.g. a refresh requests page 0, and two load-mores after it request pages 1 and 2.
        pageNum = isRefresh ? 0 : (pageNum + 1);
        if (isRefresh) {
            // Clears rows and ends load-more with the footer hidden, so no load-more fires while
            // page 0 is loading.
            mAdapter.setNewData(null);
            mAdapter.loadMoreEnd(true);
            dataLoadView.showLoadingView();
        }
        // Topic id comes from the host's entity, or an empty string when no host listener is set.
        commentStore.replyCommentlist(mCommentListener != null ? mCommentListener.getVideoCommentEntity().topicId + "" : "", mParentBean.commentId + "", pageNum, new CtLiteracyFetchBack<ReplyCommentEntity>() {
            @Override
            public void onDataSuccess(ReplyCommentEntity replyCommentEntity) {
                mAdapter.setCommentSize(replyCommentEntity.commentAmount);
                mAdapter.setTopicId(replyCommentEntity.topicId);

                if (isRefresh) {
                    dataLoadView.hideLoadingView();
                    // Prepending the parent means that, after a successful refresh, the parent
                    // sits at row 0; the position-0 checks in the callbacks below depend on this.
                    replyCommentEntity.commentList.add(0, mParentBean);
                    mAdapter.setNewData(replyCommentEntity.commentList);
                } else {
                    mAdapter.addData(replyCommentEntity.commentList);
                }
                // Loading stops once the adapter holds at least pageInfo.total replies, not
                // counting the parent row at index 0.
                if (mAdapter.getData().size() - 1 >= replyCommentEntity.pageInfo.total) {
                    // E.g. total 25: page 0 with 20 replies gives 21-1=20, so loading continues; a
                    // next page of 5 gives 26-1=25, so loading ends.
                    mAdapter.loadMoreEnd();
                } else {
                    mAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onFail(String message) {
                if (isRefresh) {
                    dataLoadView.hideLoadingView();
                }
                // Runs for load-more failures too, so loaded pages are cleared and the error view
                // replaces them.
                onDataIsEmpty(message);
            }
        });

    }


    /**
     * Shows the error view with the given text and empties the adapter; loadMoreEnd(true) also
     * hides the footer.
     */
    public void onDataIsEmpty(String hintMag) {
        if (dataLoadView != null) {
            dataLoadView.setDataIsEmptyTipResource(hintMag);
            dataLoadView.showErrorView(1, 1);
        }
        if (mAdapter != null) {
            mAdapter.setNewData(null);
            mAdapter.loadMoreEnd(true);
        }
    }

    private AppBarLayout mAppBarLayout;

    /**
     * This bar is hidden while the panel is shown and made visible again on hide.
     */
    public void setAppBarLayout(AppBarLayout appBarLayout) {
        mAppBarLayout = appBarLayout;
    }

    /**
     * Inserts the new reply at index 1, directly under the parent, so newest replies come first.
     * It raises the count, scrolls to the top so the reply is on screen, and refreshes adapter
     * position 2.
     */
    public void addCommentDetailReply(CommentListBean commentListBean) {
        rvCommentDetail.scrollToPosition(0);
        mAdapter.setCommentSize(mAdapter.getCommentSize() + 1);
        mAdapter.addData(1, commentListBean);
        mAdapter.refreshNotifyItemChanged(2);
    }


    private void initListener() {
        mCommentDetailTitle.setOnClickListener(this);
        ivCommentDetailClose.setOnClickListener(this);
        tvWriteComment.setOnClickListener(this);
        // Retry reloads page 0 unless recording blocks it; the click is tracked either way.
        dataLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (!isReadersIntercepted()) {
                    refreshData(true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                refreshData(false);
            }
        }, rvCommentDetail);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Row 0 is the parent and is not passed to setCommentListBean; reply rows are.
                if (isReadersIntercepted()) return;
                if (position != 0 && mCommentListener != null)
                    mCommentListener.setCommentListBean(mAdapter.getData().get(position));
                // Only reviewed comments (isReview == 1) can be replied to. The reply prefix with
                // the author's nickname is serialised to JSON for the write popup; otherwise a
                // toast says the comment is still under review.
                if (mAdapter.getData().get(position).isReview == 1) {
                    WriteCommentEntity writeCommentEntity = new WriteCommentEntity("回复" + mAdapter.getData().get(position).userList.nickName + ":");
                    String content = CtGsonUtil.toJson(writeCommentEntity);
                    if (mCommentListener != null)
                        mCommentListener.showWriteCommentPop(mAdapter.getData().get(position).commentId, content, 0);
                } else {
                    XesToastUtils.showToast("评论审核ing，请稍后回复");
                }
            }
        });
        mAdapter.setListener(this);
    }

    @Override
    public void removeComment(int id, int position) {
        if (position == 0) {
            close();
            if (mCommentListener != null)
                mCommentListener.removeComment(id, mParentPosition);
        } else {
            mAdapter.setCommentSize(mAdapter.getCommentSize() - 1);
            mAdapter.remove(position);
            //移除父类评论子评论
            if (mCommentListener != null)
                mCommentListener.removeChildrenComment(id, mParentPosition, position, new CopyOnWriteArrayList<>(mAdapter.getData().subList(1, mAdapter.getData().size())));
        }
    }

    @Override
    public void commentunLike(String commentId, int position) {
        if (position == 0 && mCommentListener != null) {
            mCommentListener.updateTopDetailLike(mParentPosition);
        }
        if (mCommentListener != null)
            mCommentListener.commentunLike(commentId);
    }

    @Override
    public void commentLike(String commentId, int position) {
        if (position == 0 && mCommentListener != null) {
            mCommentListener.updateTopDetailLike(mParentPosition);
        }
        if (mCommentListener != null)
            mCommentListener.commentLike(commentId);

    }

    @Override
    public void replyCommentChildren(int index, CommentListBean commentListBean) {
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (isReadersIntercepted()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_comment_detail_close || id == R.id.creative_v_video_exer_black) {
            close();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Stops voice playback before hiding; setVisibility(GONE) takes the animated path below.
     */
    private void close() {
        mContext.sendBroadcast(new Intent(VoicePlayerBrowserLayout.STOP_VOICE));
        setVisibility(GONE);
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    /**
     * Sets the height of the dark strip, which closes the panel on tap for non-video sources.
     */
    public void setHide(int height) {
        ViewGroup.LayoutParams creativeVVideoExerBlackLayoutParams = creativeVVideoExerBlack.getLayoutParams();
        creativeVVideoExerBlackLayoutParams.height = height;
        creativeVVideoExerBlack.setLayoutParams(creativeVVideoExerBlackLayoutParams);
    }


    @Override
    public void onVoicePlay() {
        if (mCommentListener != null)
            mCommentListener.onVoicePlay();
    }

    @Override
    public void onVoiceStop() {
        if (mCommentListener != null)
            mCommentListener.onVoiceStop();
    }


    @Override
    public void setVisibility(final int visibility) {
        logger.d("setVisibility:visibility=" + visibility + "," + this.visibility);
        if (this.visibility == visibility) {
            return;
        }
        this.visibility = visibility;
        if (visibility == View.VISIBLE) {
            super.setVisibility(visibility);

            creativeRlVideoExerAnim.startAnimation(fromBotAnimator);
            if (mContext != null) {
                mContext.sendBroadcast(new Intent(VoicePlayerBrowserLayout.STOP_VOICE));
            }
            if (mAppBarLayout != null) {
                mAppBarLayout.setVisibility(INVISIBLE);
            }
        } else {
            if (creativeRlVideoExerAnim == null) {
                return;
            }
            creativeRlVideoExerAnim.startAnimation(fromTopAnimator);
            // Replaces any earlier listener on each hide. If hide is followed by show before the
            // animation ends, the cached value is VISIBLE, the check below fails, and the view
            // stays shown.
            fromTopAnimator.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // apply the hide only if no other visibility change happened during the animation
                    if (CtVideoCommentDetailView.this.visibility == visibility) {
                        CtVideoCommentDetailView.super.setVisibility(visibility);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            if (mAppBarLayout != null) {
                mAppBarLayout.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Returns true and shows a centred toast while recording, so callers can return early.
     */
    private boolean isReadersIntercepted() {
        if (isReadersRecording) {
            String toast = getContext().getString(R.string.audio_reader_recording_toast);
            XesToastUtils.showToastCenterWithDuration(toast, R.drawable.browser_shape_mid_toast_bg, Toast.LENGTH_SHORT);
            return true;
        }
        return false;
    }

    /**
     * Owners must call this: it stops any running animation, lets the adapter clean up, and ends
     * EventBus delivery.
     */
    public void onDestroy() {
        logger.d("onDestroy");
        if (null != creativeRlVideoExerAnim) creativeRlVideoExerAnim.clearAnimation();
        if (mAdapter != null) {
            mAdapter.onDetailView();
        }
        EventBusUtil.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReaderRecorderUpdate(final ReadersRecorderEvent event) {
        if (null != event) {
            isReadersRecording = event.isShowing();
        } else {
            isReadersRecording = false;
        }
    }

    @Override
    public void dismiss() {
        close();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Set this before refreshData so the topic id is sent; every callback null-checks it, so
     * leaving it unset only drops host notifications.
     */
    public void setCommentView(ICommentDetailView commentView) {
        mCommentListener = commentView;
    }

    public CommentDetailRecyclerView getRvCommentDetail() {
        return rvCommentDetail;
    }

}
