/*
 * A comment section widget that loads a topic's base settings, then pages its comment list into a
 * RecyclerView. It handles posting, replying, deleting, liking, voting and a read-aloud recording
 * entry. Hosts wire it with setHeaderView, setSuspendTitle and setBottomView before setItemId,
 * because setItemId starts loadBasicCommentData and its success path writes to header,
 * pinned-title and toolbar views without null checks. Data flows from CommentStore callbacks into
 * the adapter's list, which getList exposes, while videoCommentEntity holds the topic id and the
 * counters that the add and remove paths adjust locally. Drafts left in the write dialog are kept
 * in replyWriteMap keyed by replyWriteId, and an EventBus-fed flag blocks most clicks while a
 * recording is on screen.
 */
package com.evrirex.contentcommon.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.acc.data.util.MD5Util;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.Utils.BrowserTextUtil;
import com.evrirex.contentcommon.comment.adapter.CommentAdapter;
import com.evrirex.contentcommon.comment.entity.BasicCommentEntity;
import com.evrirex.contentcommon.comment.entity.BubbleInfoBean;
import com.evrirex.contentcommon.comment.entity.CommentLikeEntity;
import com.evrirex.contentcommon.comment.entity.CommentListBean;
import com.evrirex.contentcommon.comment.entity.CommentPKInfo;
import com.evrirex.contentcommon.comment.entity.DeleteCommentEntity;
import com.evrirex.contentcommon.comment.entity.ReciteInfo;
import com.evrirex.contentcommon.comment.entity.ReplyWriteBean;
import com.evrirex.contentcommon.comment.entity.TaskBean;
import com.evrirex.contentcommon.comment.entity.VideoCommentEntity;
import com.evrirex.contentcommon.comment.entity.VideoViewPointEntity;
import com.evrirex.contentcommon.comment.entity.VideoViewPointResultEntity;
import com.evrirex.contentcommon.comment.entity.WriteCommentEntity;
import com.evrirex.contentcommon.comment.interfaceback.CtLiteracyFetchBack;
import com.evrirex.contentcommon.comment.listener.IBottomToolbarBurySender;
import com.evrirex.contentcommon.comment.listener.ICommentDetailView;
import com.evrirex.contentcommon.comment.listener.ICommentView;
import com.evrirex.contentcommon.comment.listener.OnDataLoadedListener;
import com.evrirex.contentcommon.comment.listener.VideoCommentListener;
import com.evrirex.contentcommon.comment.store.CommentStore;
import com.evrirex.contentcommon.comment.store.CommentType;
import com.evrirex.contentcommon.comment.utils.CommentUtil;
import com.evrirex.contentcommon.comment.utils.CtGsonUtil;
import com.evrirex.contentcommon.comment.utils.RecyclerViewExposureUtil;
import com.evrirex.contentcommon.comment.view.BrowserBottomToolboxView;
import com.evrirex.contentcommon.comment.view.CommentBubbleView;
import com.evrirex.contentcommon.comment.view.CommentLoadMoreView;
import com.evrirex.contentcommon.comment.view.CtCommentVoteView;
import com.evrirex.contentcommon.comment.view.CtVideoCommentDetailView;
import com.evrirex.contentcommon.comment.view.VoicePlayerBrowserLayout;
import com.evrirex.contentcommon.entity.CommentMessage;
import com.evrirex.contentcommon.entity.EmojiBean;
import com.evrirex.contentcommon.fragment.WriteCommentDialog;
import com.evrirex.contentcommon.readers.ReadersRecorder;
import com.evrirex.contentcommon.readers.ReadersRecorderEvent;
import com.evrirex.contentcommon.readers.ResultEntity;
import com.evrirex.contentcommon.view.CustomImageSpan;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.ui.dataload.DataLoadDialog;
import com.evrirex.ui.dataload.DataLoadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentView extends LinearLayout implements VideoCommentListener, ICommentView, CtCommentVoteView.VoteViewListener {

    public CtCommentVoteView mVoteView;
    private RelativeLayout commentTitle;
    private TextView tvCommentTitleName;
    private TextView tvCommentTitleNum;
    /**
     * Starts as an empty entity and is replaced by each successful list page. Its topicId feeds
     * every like, delete and post request. Its commentAmount and pageInfo.total are kept in step
     * locally by the add and remove methods, so counts stay right without a reload.
     */
    public VideoCommentEntity videoCommentEntity = new VideoCommentEntity();
    /**
     * 滑动控件
     */
    private RecyclerView rvLocalComment;
    private CommentAdapter commentAdapter;
    private DataLoadView dataLoadView;
    private DataLoadDialog dataLoadDialog;
    /**
     * Passed to the adapter at construction; afterwards rows are read through getList, which
     * returns whatever list the adapter currently holds.
     */
    private final List<CommentListBean> lists = new ArrayList<>();
    private final Context mContext;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Zero-based page index: a refresh resets it to 0 and each load-more adds one before the
     * request is sent.
     */
    private int pageNum = 0;
    /**
     * Sort mode sent to the server as text; setCommentSort flips it between 1 and 2 and updates
     * both sort labels to match, 1 showing the time label and 2 the popularity label.
     */
    public int sortType = 1;
    private TextView tvCommentSort;
    private CommentStore commentStore;
    private BrowserBottomToolboxView mBottomView;
    private String itemId = "";
    private AppBarLayout mAppBarLayout;
    private RelativeLayout mSuspendTitleLayout;
    private TextView mSuspendTitleName;
    private TextView mSuspendTitle;
    private TextView mCommentSortLayout;
    /**
     * Unsent drafts keyed by replyWriteId. Key 0 holds the main input, key 1 the detail-page
     * input, and any other key a reply to the comment with that id. onDismiss fills the map and
     * the onlyShowInput overloads read it back.
     */
    private HashMap replyWriteMap = new HashMap();
    /**
     * Set by the reply paths to the target comment id, so onDismiss stores the draft under that id
     * instead of the fixed 0 or 1 keys.
     */
    private int replyWriteId;
    /**
     * True between a reply opening the dialog and onDismiss; it stops onDismiss from replacing
     * replyWriteId with 0.
     */
    private boolean isReply = false;
    /**
     * Same role as isReply for replies opened from the detail page; it stops onDismiss from
     * replacing the id with 1.
     */
    private boolean isDetailReply = false;
    /**
     * Hint shown in the reply field and the write dialog; replaced by the server's inputText when
     * that is non-empty.
     */
    private String commentHintString = "说点什么，老师可以听的到";
    /**
     * Index of the top-level row that the next reply belongs to, set by the reply and detail-page
     * paths and read when the reply request succeeds.
     */
    private int parentPosition;
    /**
     * 回复的已发表评论的Bean
     */
    private CommentListBean replyBean;
    private CtVideoCommentDetailView ctVideoCommentDetailView;
    private ReciteInfo mReciteInfo;
    /**
     * 跟读朗读
     */
    private ReadersRecorder readersRecorder;
    /**
     * Mirrors the recorder's showing state from ReadersRecorderEvent; while true,
     * isReadersIntercepted blocks clicks and shows a toast.
     */
    private boolean isReadersRecording;
    /**
     * 评论气泡
     */
    private CommentBubbleView commentBubbleView;
    private BubbleInfoBean mBubbleInfo;
    /**
     * Once setMomentWebView sets this, isCanBubbleView stays false for the life of this view;
     * nothing here resets it.
     */
    private boolean isMomentAnswer = false;
    /**
     * 埋点曝光
     */
    private RecyclerViewExposureUtil recyclerViewExposureUtil;


    public CommentView(Context context) {
        this(context, null);
    }

    public CommentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here. The layout, adapter and store are built in init, then the view
     * registers with EventBus, which onDestroy undoes.
     */
    public CommentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
        EventBusUtil.register(this);
    }

    private void init() {
        // The adapter is built with the current itemId, which is still empty at this point;
        // setItemId later pushes the real id into the adapter.
        LayoutInflater.from(getContext()).inflate(R.layout.browser_layout_comment, this, true);
        rvLocalComment = findViewById(R.id.rv_local_comment);
        dataLoadView = new DataLoadView(mContext);
        commentAdapter = new CommentAdapter(lists, itemId, CommentType.COMMENT_LIST);
        commentAdapter.setListener(this);
        linearLayoutManager = new LinearLayoutManager(mContext);
        rvLocalComment.setLayoutManager(linearLayoutManager);
        rvLocalComment.setNestedScrollingEnabled(false);
        commentAdapter.setLoadMoreView(new CommentLoadMoreView());
        commentAdapter.setEnableLoadMore(true);
        commentAdapter.enableLoadMoreEndClick(false);
        //当数据不满一页时，不自动加载更多
        commentAdapter.disableLoadMoreIfNotFullPage(rvLocalComment);
        rvLocalComment.setAdapter(commentAdapter);
        // The data load view is not shown on its own; the empty and error methods attach it as the
        // adapter footer.
        dataLoadView.setShowLoadingBackground(false);
        dataLoadView.setEmptyBackgroundImageResId(R.drawable.bg_follow_request_empty);
        dataLoadView.setErrorBackgroundImageResId(R.drawable.bg_follow_request_error);
        commentStore = new CommentStore(mContext);
        initExposure();
    }

    /**
     * Must run before any data arrives. It adds the header at adapter position 0, finds the title,
     * vote, count and sort views inside it, and only then wires listeners, because initListener
     * uses mVoteView and tvCommentSort directly.
     */
    public void setHeaderView(View headerView) {
        commentAdapter.addHeaderView(headerView);
        commentTitle = headerView.findViewById(R.id.browser_video_title);
        mVoteView = headerView.findViewById(R.id.browser_comment_vote_view);
        tvCommentTitleName = headerView.findViewById(R.id.center_video_comment_title);
        tvCommentTitleNum = headerView.findViewById(R.id.center_video_comment_title_num);
        tvCommentSort = headerView.findViewById(R.id.tv_comment_sort_title);
        initListener();
    }

    public RecyclerView getRvLocalComment() {
        return rvLocalComment;
    }

    public CommentAdapter getCommentAdapter() {
        return commentAdapter;
    }

    private int sourceType;

    public void setSourceType(int sourceType) {
        // sourceType decides bubble eligibility, the read-aloud entry and app-bar collapsing, and
        // it is sent with every tracking call; the adapter keeps its own copy.
        this.sourceType = sourceType;
        if (commentAdapter != null) {
            commentAdapter.setSourceType(sourceType);
        }
    }

    private String spaceClassId;

    public void setSpaceClassId(String spaceClassId) {
        // Passed unchanged to every add-comment request.
        this.spaceClassId = spaceClassId;
    }

    /**
     * 设置资源Id
     *
     * @param itemId
     */
    public void setItemId(String itemId) {
        // Pushes the id to the adapter and bubble view, then starts the whole load chain, so
        // calling it again reloads everything from the base settings. An empty id makes
        // loadBasicCommentData return without a request.
        this.itemId = itemId;
        if (commentAdapter != null) {
            commentAdapter.setItemId(itemId);
        }
        if (commentBubbleView != null) {
            commentBubbleView.setItemId(itemId);
        }
        loadBasicCommentData();
    }

    private void initListener() {
        // Load-more requests from the adapter fetch the next page; loadCommentData(false) raises
        // pageNum before it calls the store.
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadCommentData(false);
            }
        }, rvLocalComment);
        /** 投票点击处理 */
        mVoteView.setVoteViewListener(this);
        // Tapping the empty or error footer retries from the base settings, not just the list,
        // unless a recording is on screen. The tracking call runs on both branches.
        dataLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (isReadersIntercepted()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                loadBasicCommentData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Any child click in a row opens a reply to that row, but only when the user is logged in
        // and the row's isReview equals 1; other values show a wait toast. The tracking call still
        // fires on the wait-toast branch, but not when the click is intercepted or the user is
        // logged out.
        commentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (isReadersIntercepted()) {
                    return;
                }
                if (!CommentUtil.isLogin()) {
                    return;
                }
                if (getList().get(position).isReview == 1) {
                    replyComment(commentAdapter.getData().get(position), position);
                } else {
                    XesToastUtils.showToast("评论审核ing，请稍后回复");
                }
                XrsBury.clickBury(mContext.getString(R.string.click_12_08_005), sourceType, itemId, getList().get(position).commentId, 1);
            }
        });
        // The header sort toggle passes false, so the list is not scrolled; the pinned title's
        // toggle passes true.
        tvCommentSort.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                if (isReadersIntercepted()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                setCommentSort(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private VideoViewPointEntity mViewPointEntity;

    /**
     * 加载基本配置
     */
    public void loadBasicCommentData() {
        // Only this base-settings request shows the loading view; list page loads do not. Returns
        // silently while itemId is empty.
        if (TextUtils.isEmpty(itemId)) {
            return;
        }
        dataLoadView.showLoadingView();
        commentStore.getBasicCommentInfo(itemId, new CtLiteracyFetchBack<BasicCommentEntity>() {
            @Override
            public void onDataSuccess(BasicCommentEntity entity) {
                // Stored before the topic check, so it may be null or hold topicId 0 afterwards;
                // onVoteTypeClick checks it before use.
                mBasicCommentEntity = entity;
                dataLoadView.hideLoadingView();
                // A topicId above 0 means comments exist: the list is requested from page 0, then
                // read-aloud, hint text, vote and bubble are set up. Otherwise the empty footer
                // shows and the hint is still applied. onLoaded is reported here only on the empty
                // branch; on the topic branch, loadData or the list failure reports it.
                if (entity != null && entity.topicId > 0) {
                    if (!TextUtils.isEmpty(entity.inputText)) {
                        commentHintString = entity.inputText;
                    }
                    loadCommentData(true);
                    initDeclaimer(entity.reciteInfo);
                    getResponseWrite();
                    if (entity.activityInfo != null) {
                        getActivityInfo(entity.activityInfo);
                    }
                    mBubbleInfo = entity.bubbleInfo;
                    getBubbleInfo(mBubbleInfo, false);
                } else {
                    onDataIsEmpty();
                    getResponseWrite();
                    if (onDataLoadedListener != null) {
                        onDataLoadedListener.onLoaded();
                    }
                }
            }

            @Override
            public void onFail(String error) {
                dataLoadView.hideLoadingView();
                getResponseWrite();
                // An error text of exactly "0" is shown as the empty state; any other text becomes
                // the error footer with that text.
                if (TextUtils.equals("0", error)) {
                    onDataIsEmpty();
                } else {
                    onDataIsError(error);
                }
                if (onDataLoadedListener != null) {
                    onDataLoadedListener.onLoaded();
                }
            }
        });
    }

    public boolean isCanBubbleView() {
        // True only for the two listed source types, with a bubble view and bubble data both
        // present, and only until setMomentWebView has run.
        return (sourceType == CommentType.FROM_MOMENTS_DETAIL || sourceType == CommentType.FROM_IMAGE_TEXT)
                && commentBubbleView != null && mBubbleInfo != null && !isMomentAnswer;
    }

    /**
     * 取消气泡，之后不再展示气泡
     */
    public void setMomentWebView() {
        // Does nothing without a bubble view; otherwise it cancels the current bubble and sets
        // isMomentAnswer, so later base loads and like clicks skip bubbles.
        if (commentBubbleView == null) {
            return;
        }
        commentBubbleView.cancelBubble();
        isMomentAnswer = true;
        commentBubbleView.setCommentGuidance("3");
    }

    /**
     * Cancels the bubble in view and then calls setShowBubble(true); used when the write dialog or
     * the recorder opens.
     */
    private void setBubbleClick() {
        if (commentBubbleView == null) {
            return;
        }
        commentBubbleView.cancelBubble();
        commentBubbleView.setShowBubble(true);
    }

    /**
     * 批注气泡
     */
    private void getBubbleInfo(BubbleInfoBean mBubbleInfo, boolean isLikeClick) {
        // On a like click the guidance changes only when bubbleTime differs from 1. On a data load
        // the guidance is "1" when bubbleTime is 1 and "2" otherwise, and then the bubble data is
        // set with false.
        if (!isCanBubbleView()) {
            return;
        }
        if (isLikeClick) {
            if (mBubbleInfo.bubbleTime != 1) {
                commentBubbleView.setCommentGuidance("4");
                commentBubbleView.clickCollect();
            }
        } else {
            commentBubbleView.setCommentGuidance(mBubbleInfo.bubbleTime == 1 ? "1" : "2");
            commentBubbleView.setData(mBubbleInfo, false);
        }
    }

    /**
     * Unlike getBubbleInfo, this skips the isCanBubbleView check and passes true to setData.
     */
    public void showBubbleView(BubbleInfoBean mBubbleInfo) {
        if (commentBubbleView != null) {
            commentBubbleView.setData(mBubbleInfo, true);
        }
    }

    /**
     * 设置评论输入框的提示文案
     */
    private void getResponseWrite() {
        // Does nothing until setBottomView has run; each base load calls it again, so a later load
        // applies the current hint.
        if (mBottomView != null) {
            mBottomView.getReplyET().setText(commentHintString);
            mBottomView.getWriteCommentDialog().setResponseWrite(commentHintString);
        }
    }

    /**
     * Replies to a top-level comment. replyBean is cleared so addCommentChildren uses the row's
     * own id as the parent, and the comment id becomes the draft key. isReply stops onDismiss from
     * replacing that key with 0. The dialog opens with a reply prefix built from the author's
     * nickname, passed as JSON.
     */
    public void replyComment(CommentListBean replyBean, int position) {
        if (!CommentUtil.isLogin()) {
            return;
        }
        this.replyBean = null;
        parentPosition = position;
        replyWriteId = replyBean.commentId;
        String json = CtGsonUtil.toJson(new WriteCommentEntity("回复" + replyBean.userList.nickName + ":"));
        isReply = true;
        mBottomView.showWriteCommentPop(json, 0);
    }

    /**
     * Whether title exposure was already reported during the current stretch on screen;
     * setListenScroll clears it when the title leaves.
     */
    private boolean isCommentShow = false;

    /**
     * 设置评论排序
     */
    private void setCommentSort(boolean isScrollTop) {
        // Flips sortType and both labels, then reloads from the base settings with the new order;
        // isScrollTop true also jumps the list to its first comment.
        XrsBury.clickBury(mContext.getString(R.string.click_12_08_004), sourceType, itemId, showCommentDetailPage() ? 3 : 1, 1);
        if (sortType == 1) {
            sortType = 2;
            tvCommentSort.setText("按热度");
            if (mCommentSortLayout != null) {
                mCommentSortLayout.setText("按热度");
            }
        } else {
            sortType = 1;
            tvCommentSort.setText("按时间");
            if (mCommentSortLayout != null) {
                mCommentSortLayout.setText("按时间");
            }
        }
        loadCommentDataSort(isScrollTop);
    }

    private OnDataLoadedListener onDataLoadedListener;

    public void setOnDataLoadedListener(OnDataLoadedListener onDataLoadedListener) {
        this.onDataLoadedListener = onDataLoadedListener;
    }

    /**
     * 请求课件评论信息
     */
    public void loadCommentData(final boolean isRefresh) {
        // Example: a refresh requests page 0, and two load-more calls then request pages 1 and 2.
        // pageNum changes before the request, and on failure it keeps the raised value.
        if (isRefresh) {
            pageNum = 0;
        } else {
            pageNum = pageNum + 1;
        }
        commentStore.loadCommentData(itemId, sortType + "", pageNum, new CtLiteracyFetchBack<VideoCommentEntity>() {
            @Override
            public void onDataSuccess(final VideoCommentEntity videoCommentEntity) {
                // The whole entity is replaced with each page, so topicId and the counts reflect
                // the latest response; the adapter receives the topic id as well.
                CommentView.this.videoCommentEntity = videoCommentEntity;
                commentAdapter.setTopicId(CommentView.this.videoCommentEntity.topicId);
                loadData(videoCommentEntity, isRefresh);
            }

            @Override
            public void onFail(final String error) {
                // Any list failure, even on a load-more, clears the list and shows the error
                // footer with the server's text.
                onDataIsEmpty(error);
                if (onDataLoadedListener != null) {
                    onDataLoadedListener.onLoaded();
                }
            }
        });
    }

    /**
     * 跟读评论
     */
    private void initDeclaimer(ReciteInfo reciteInfo) {
        // Runs only for the moments-detail source with recite info present. The toolbar part needs
        // mBottomView and also writes to tvCommentTitleName and mSuspendTitleName, so
        // setHeaderView and setSuspendTitle must have run. It shows the read-aloud entry, hides
        // the voice button, and the entry click requires login.
        if (sourceType != CommentType.FROM_MOMENTS_DETAIL) {
            return;
        }
        if (reciteInfo == null) {
            return;
        }
        // Kept even when no toolbar is attached yet; showReciteEntrance reads its content, title,
        // author and audio type.
        mReciteInfo = reciteInfo;
        if (mBottomView != null) {
            tvCommentTitleName.setText("跟读评论");
            mSuspendTitleName.setText("跟读评论");
            mBottomView.getDeclaimerEntranceLayout().setVisibility(VISIBLE);
            mBottomView.getDeclaimerEntranceLayout().setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    if (!CommentUtil.isLogin()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    showReciteEntrance();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            mBottomView.getIvVoiceImage().setVisibility(GONE);
        }
    }

    private void showReciteEntrance() {
        Map<String, String> mHashMap = new HashMap<>();
        mHashMap.put("con_type", "5");
        mHashMap.put("item_id", itemId);
        mHashMap.put("read_enter", "1");
        // The click is reported first. The method then stops if the permission check fails or the
        // network is down, the latter with a toast.
        XrsBury.clickBury4id("click_12_08_010", mHashMap);
        if (!XesPermission.checkPermission(mContext, new int[]{202})) {
            return;
        }
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            XesToastUtils.showToastCenterWithDuration("网络异常，请重试", R.drawable.browser_shape_mid_toast_bg, Toast.LENGTH_SHORT);
            return;
        }
        // Any playing voice is stopped by broadcast before recording opens. mContext must be an
        // Activity, since the builder receives it cast.
        mContext.sendBroadcast(new Intent(VoicePlayerBrowserLayout.STOP_VOICE));
        readersRecorder = new ReadersRecorder.Builder((Activity) mContext)
                .setContent(mReciteInfo.audioContent)
                .setTitle(mReciteInfo.title)
                .setCreator(mReciteInfo.author)
                .setFullscreen(false)
                .setPersistence(false)
                .setItemId(itemId)
                .setSourceType(String.valueOf(CommentType.FROM_MOMENTS_DETAIL))
                .setEnglish(mReciteInfo.audioType == 2)
                .setOnDismissListener(new ReadersRecorder.OnDismissListener() {
                    @Override
                    public void onDismiss(ResultEntity resultEntity) {
                        // A non-null result means a recording was made. The write dialog opens in
                        // text mode and shows it, so a send arrives in onWriteMessageBack with
                        // resultEntity set and can reach addDeclaimerComment. The host listener is
                        // told on every dismiss.
                        if (resultEntity != null && mBottomView != null) {
                            mBottomView.showWriteCommentPop(false, 0);
                            if (mBottomView.getWriteCommentDialog() != null) {
                                mBottomView.getWriteCommentDialog().showDeclaimer(resultEntity);
                            }
                        }
                        if (mCommentViewListener != null) {
                            mCommentViewListener.onRecorderDismiss();
                        }
                    }
                }).create();
        readersRecorder.show();
        /** 打开跟读录音后取消气泡 */
        setBubbleClick();
        if (mCommentViewListener != null) {
            mCommentViewListener.onRecorderShow();
        }
    }

    @Override
    public void onlyShowInput(boolean isOnlySend, int beforeClick) {
        // Restores a fixed-key draft: key 1 while the detail page is visible, key 0 otherwise. An
        // empty bean is used when none was saved.
        ReplyWriteBean replyWriteBean;
        if (showCommentDetailPage()) {
            replyWriteBean = (ReplyWriteBean) replyWriteMap.get(1);
        } else {
            replyWriteBean = (ReplyWriteBean) replyWriteMap.get(0);
        }
        if (replyWriteBean == null) {
            replyWriteBean = new ReplyWriteBean();
        }
        mBottomView.getWriteCommentDialog().fillData(replyWriteBean);
    }

    @Override
    public void onlyShowInput(String text, int beforeClick) {
        // Restores the draft saved under the current replyWriteId, which the reply paths set just
        // before opening the dialog.
        ReplyWriteBean replyWriteBean;
        if (replyWriteMap.containsKey(replyWriteId)) {
            replyWriteBean = (ReplyWriteBean) replyWriteMap.get(replyWriteId);
        } else {
            replyWriteBean = new ReplyWriteBean();
        }
        mBottomView.getWriteCommentDialog().fillData(replyWriteBean);
    }

    @Override
    public void showWriteCommentPop(boolean isOnlySend, int beforeClick) {
        // Opening the write dialog dismisses the bubble; this overload and the JSON one below
        // behave the same.
        if (isCanBubbleView()) {
            setBubbleClick();
        }
    }

    @Override
    public void showWriteCommentPop(String json, int beforeClick) {
        if (isCanBubbleView()) {
            setBubbleClick();
        }
    }

    /**
     * 投票、ViewPoint
     *
     * @param item //投票信息
     */
    public void getActivityInfo(VideoViewPointEntity item) {
        // The entity is kept even when hidden. The vote view shows only when deploy and type are
        // both 1; null or any other values hide it. When the user already picked a side (point
        // above 0), the dialog receives that side and the reply field shows a badge before the
        // hint. Example: point 1 gives the red-side label and colors, and any other positive point
        // the blue-side ones.
        mViewPointEntity = item;
        if (item == null || item.getDeploy() != 1 || item.getType() != 1) {
            mVoteView.setVisibility(GONE);
            return;
        }
        mVoteView.setVisibility(VISIBLE);
        mVoteView.setData(item);
        if (item.getDeploy() > 0 && item.getType() == 1 && item.getDetail() != null && item.getDetail().getPoint() > 0) {
            int type = item.getDetail().getPoint();
            if (mBottomView.getWriteCommentDialog() != null) {
                mBottomView.getWriteCommentDialog().setVoteType(type);
            }
            if (mBottomView.getReplyET() != null) {
                int voteType = item.getDetail().getPoint();
                Drawable drawable = BrowserTextUtil.createVoteDrawable(voteType == 1 ? "红方" : "蓝方", Color.parseColor(voteType == 1 ? "#E02727" : "#3E8DFF"), Color.parseColor(voteType == 1 ? "#FBE9E9" : "#EBF3FF"));
                CustomImageSpan imgSpan = new CustomImageSpan(drawable, 2);
                // The two characters of "xl" are covered by the image span over indexes 0 to 2, so
                // the badge is drawn in place of the letters; a space then separates it from the
                // hint.
                SpannableString spannableString = new SpannableString("xl");
                spannableString.setSpan(imgSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append(spannableString).append(" ").append(commentHintString);
                mBottomView.getReplyET().setText(spannableStringBuilder);
            }
        }
    }

    /**
     * ViewPoint提交
     */
    public void submitViewPoint(int topicId, final int type) {
        // A positive status is the side the server recorded, and the dialog and reply field are
        // updated as in getActivityInfo. The status is copied into mViewPointEntity whatever its
        // value, so later new comments get pkInfo only while it is positive. Failures only show
        // the error text.
        commentStore.submitViewPoint(topicId, type, new CtLiteracyFetchBack<VideoViewPointResultEntity>() {
            @Override
            public void onDataSuccess(VideoViewPointResultEntity item) {
                int status = item.getStatus();
                if (status > 0) {
                    if (mBottomView.getWriteCommentDialog() != null) {
                        mBottomView.getWriteCommentDialog().setVoteType(status);
                    }
                    if (mBottomView.getReplyET() != null) {
                        Drawable drawable = BrowserTextUtil.createVoteDrawable(status == 1 ? "红方" : "蓝方", Color.parseColor(status == 1 ? "#E02727" : "#3E8DFF"), Color.parseColor(status == 1 ? "#FBE9E9" : "#EBF3FF"));
                        CustomImageSpan imgSpan = new CustomImageSpan(drawable, 2);
                        SpannableString spannableString = new SpannableString("xl");
                        spannableString.setSpan(imgSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                        spannableStringBuilder.append(spannableString).append(" ").append(commentHintString);
                        mBottomView.getReplyET().setText(spannableStringBuilder);
                    }
                }
                if (mViewPointEntity != null && mViewPointEntity.getDetail() != null) {
                    mViewPointEntity.getDetail().setPoint(status);
                }
                mVoteView.updateViewPoint(item);
            }

            @Override
            public void onFail(final String error) {
                XesToastUtils.showToastAtCenter(error);
            }
        });
    }

    @Override
    public void onVoteTypeClick(int type) {
        // Ignored until the base settings gave a topic above 0. It uses the base-settings topic,
        // not videoCommentEntity's. Type 1 and any other type are tracked with different values.
        if (mBasicCommentEntity != null && mBasicCommentEntity.topicId > 0) {
            submitViewPoint(mBasicCommentEntity.topicId, type);
            XrsBury.clickBury(mContext.getString(R.string.click_12_08_004), sourceType, itemId, showCommentDetailPage() ? 3 : 1, type == 1 ? 10 : 11);
        }
    }

    public void loadData(VideoCommentEntity videoCommentEntity, boolean isRefresh) {
        // Example with pageInfo.total 25 and ten rows per page: page 0 leaves 10 rows and
        // load-more stays open, while page 2 brings the count to 25 and ends loading. An empty
        // page ends loading when rows are already shown, and shows the empty footer when there are
        // none. onLoaded runs at the end in every case, after onLoadEnd where that applies.
        setCommentCount(videoCommentEntity.commentAmount);
        if (videoCommentEntity.commentList == null || videoCommentEntity.commentList.size() == 0) {
            if (commentAdapter.getData().size() == 0) {
                onDataIsEmpty();
            } else {
                commentAdapter.loadMoreEnd();
                if (onDataLoadedListener != null) {
                    onDataLoadedListener.onLoadEnd();
                }
            }
        } else {
            if (isRefresh) {
                commentAdapter.setNewData(videoCommentEntity.commentList);
            } else {
                commentAdapter.addData(videoCommentEntity.commentList);
            }
            if (commentAdapter.getData().size() >= videoCommentEntity.pageInfo.total) {
                commentAdapter.loadMoreEnd();
                if (onDataLoadedListener != null) {
                    onDataLoadedListener.onLoadEnd();
                }
            } else {
                commentAdapter.loadMoreComplete();
            }
        }
        if (onDataLoadedListener != null) {
            onDataLoadedListener.onLoaded();
        }
    }

    private void setCommentCount(int commentAmount) {
        // Writes the count to the header, the pinned title and the toolbar, so all three must be
        // set. Zero or a negative value clears the text and sets the toolbar count to 0; positive
        // counts go through CommentUtil.setPraiseFormat before display.
        if (commentAmount > 0) {
            String commentAmountString = CommentUtil.setPraiseFormat(commentAmount);
            tvCommentTitleNum.setText(" · " + commentAmountString);
            mSuspendTitle.setText(" · " + commentAmountString);
            mBottomView.setReplyCount(commentAmount);
        } else {
            tvCommentTitleNum.setText("");
            mSuspendTitle.setText("");
            mBottomView.setReplyCount(0);
        }
    }

    @Override
    public void clickCommentDetailMore(int parentPosition) {
        // Opens or closes the detail page for the top-level row at parentPosition, binding it to
        // this view's store, item and app bar. Its voice and write buttons get fresh click
        // handlers on each call. Both handlers block while recording, send logged-out users to
        // login, and clear replyBean so a send replies to the top-level comment.
        this.parentPosition = parentPosition;
        ctVideoCommentDetailView.setCommentView(iCommentDetailView);
        ctVideoCommentDetailView.setSourceType(sourceType);
        ctVideoCommentDetailView.setController(commentStore, getList().get(this.parentPosition), this.parentPosition, itemId);
        ctVideoCommentDetailView.setAppBarLayout(mAppBarLayout);
        ctVideoCommentDetailView.findViewById(R.id.iv_voice_image).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (isReadersIntercepted()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (!AppBll.getInstance().isAlreadyLogin()) {
                    LoginEnter.openLogin(mContext, false, null);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                replyBean = null;
                /** 语音回复评论点击 */
                onClickBottomVoiceImage();
                mBottomView.showWriteCommentPop(true, 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        TextView tvWriteComment = ctVideoCommentDetailView.findViewById(R.id.tv_write_comment);
        tvWriteComment.setText(commentHintString);
        tvWriteComment.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (isReadersIntercepted()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (!AppBll.getInstance().isAlreadyLogin()) {
                    LoginEnter.openLogin(mContext, false, null);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                replyBean = null;
                XrsBury.clickBury(mContext.getString(R.string.click_12_08_004), sourceType, itemId, showCommentDetailPage() ? 3 : 1, 2);
                mBottomView.showWriteCommentPop(false, 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // A visible page is hidden; otherwise it is shown after setHide(200). refreshData(true)
        // runs either way.
        if (ctVideoCommentDetailView.getVisibility() == VISIBLE) {
            ctVideoCommentDetailView.setVisibility(GONE);
        } else {
            ctVideoCommentDetailView.setHide(200);
            ctVideoCommentDetailView.setVisibility(VISIBLE);
        }
        ctVideoCommentDetailView.refreshData(true);
    }

    /**
     * 切换评论排序
     *
     * @param isScrollTop
     */
    @Override
    public void loadCommentDataSort(boolean isScrollTop) {
        // Reloads through the base settings rather than the list alone, so sortType takes effect
        // on the page-0 request made there. The scroll happens right away, before new data
        // arrives.
        loadBasicCommentData();
        if (isScrollTop) {
            scrollCommentTop();
        }
    }

    /***
     * 评论列表回到顶部
     */
    public void scrollCommentTop() {
        // In the moments-detail source the app bar is collapsed first, without animation.
        if (sourceType == CommentType.FROM_MOMENTS_DETAIL) {
            /** 固定头部，折叠 */
            if (mAppBarLayout != null) {
                mAppBarLayout.setExpanded(false, false);
            }
        }
        // Position 1 is the first comment, since the header sits at 0. The offset of title height
        // plus vote height leaves that much space above it.
        linearLayoutManager.scrollToPositionWithOffset(1, commentTitle.getHeight() + mVoteView.getHeight());
    }

    public void scrollCommentTop(int scrollDirection) {
        if (sourceType == CommentType.FROM_MOMENTS_DETAIL) {
            /** 固定头部，折叠 */
            if (mAppBarLayout != null) {
                mAppBarLayout.setExpanded(false, false);
            }
        }
        // Scrolls by a pixel amount instead of to a position; the sign of scrollDirection picks
        // the direction.
        rvLocalComment.scrollBy(0, scrollDirection);
    }

    /**
     * 取消点赞
     *
     * @param commentId
     * @param position
     */
    @Override
    public void commentunLike(String commentId, final int position) {
        // Sends the request with the current topic id. Both callbacks are empty and position is
        // not used, so no row is changed here.
        commentStore.unLike(videoCommentEntity.topicId + "", commentId, new CtLiteracyFetchBack<CommentLikeEntity>() {
            @Override
            public void onDataSuccess(CommentLikeEntity entity) {
            }

            @Override
            public void onFail(String error) {
            }
        });
    }

    /**
     * 点赞
     *
     * @param commentId
     * @param position
     */
    @Override
    public void commentLike(String commentId, final int position) {

        // Like commentunLike, the result is ignored and no row is touched by this method.
        commentStore.addLike(videoCommentEntity.topicId + "", commentId, new CtLiteracyFetchBack<CommentLikeEntity>() {
            @Override
            public void onDataSuccess(CommentLikeEntity entity) {
            }

            @Override
            public void onFail(String error) {
            }
        });
    }

    /**
     * 删除评论
     */
    @Override
    public void removeComment(int commentId, final int position) {
        // Shows the blocking dialog, then removes the row at position on success; failures only
        // close the dialog. position must still point at the same row when the response returns.
        showLoadingView("删除中...");
        commentStore.removeComment(videoCommentEntity.topicId + "", commentId + "", new CtLiteracyFetchBack<DeleteCommentEntity>() {
            @Override
            public void onDataSuccess(DeleteCommentEntity entity) {
                hideLoadingView();
                XesToastUtils.showToastAtCenter("评论删除成功");
                removeCommentView(position);
            }

            @Override
            public void onFail(String error) {
                hideLoadingView();
            }
        });
    }

    /**
     * 更新评论点赞数量,同步两处数据
     */
    public void updateTopDetailLike(int position) {
        // Redraws the top-level row, so a like changed on the detail page also shows in the list.
        if (commentAdapter != null) {
            commentAdapter.refreshNotifyItemChanged(position);
        }
    }

    /**
     * 删除一级评论
     *
     */
    public void removeCommentView(int position) {
        // Example: commentAmount 30 and the removed row has replyNum 4, so 30 - 4 = 26, then the
        // pre-decrement shows 25. replyNum is read before adapter.remove, because after removal
        // the same index holds the next row. pageInfo.total drops by one so the end-of-list checks
        // compare against the right total.
        videoCommentEntity.pageInfo.total--;
        videoCommentEntity.commentAmount = videoCommentEntity.commentAmount - getList().get(position).replyNum;
        setCommentCount(--videoCommentEntity.commentAmount);
        commentAdapter.remove(position);
        if (commentAdapter.getData().size() == 0) {
            onDataIsEmpty();
        }
    }

    /**
     * 删除二级评论
     *
     */
    @Override
    public void removeChildrenComment(int commentId, final int pos, final int parentPosition) {
        // Used by list rows; on success the reply is removed from the cached replies of the
        // top-level row.
        showLoadingView("删除中...");
        commentStore.removeComment(videoCommentEntity.topicId + "", commentId + "", new CtLiteracyFetchBack<DeleteCommentEntity>() {
            @Override
            public void onDataSuccess(DeleteCommentEntity entity) {
                hideLoadingView();
                XesToastUtils.showToastAtCenter("评论删除成功");
                removeCommentChildrenView(pos, parentPosition);
            }

            @Override
            public void onFail(String error) {
                hideLoadingView();
            }
        });
    }

    /**
     * Used by the detail page, which passes its own updated reply list; on success that list
     * replaces the row's replies.
     */
    public void removeChildrenComment(int commentId, final int parentPosition, final int position, final CopyOnWriteArrayList<CommentListBean> replyComments) {
        showLoadingView("删除中...");
        commentStore.removeComment(videoCommentEntity.topicId + "", commentId + "", new CtLiteracyFetchBack<DeleteCommentEntity>() {
            @Override
            public void onDataSuccess(DeleteCommentEntity entity) {
                hideLoadingView();
                XesToastUtils.showToastAtCenter("评论删除成功");
                removeCommentChildren(parentPosition, position, replyComments);
            }

            @Override
            public void onFail(String error) {
                hideLoadingView();
            }
        });
    }

    public void removeCommentChildren(int posParent, int posChildren, CopyOnWriteArrayList<CommentListBean> replyComments) {
        // The overall count drops by one even when posParent is out of range; only the row update
        // is skipped then.
        setCommentCount(--videoCommentEntity.commentAmount);
        if (commentAdapter.getData().size() > posParent) {
            getList().get(posParent).replyNum--;
            getList().get(posParent).replyComments = replyComments;
            commentAdapter.refreshNotifyItemChanged(posParent);
        }
    }

    /**
     * 删除二级评论
     *
     * @param pos
     * @param parentPosition
     */
    public void removeCommentChildrenView(int pos, int parentPosition) {
        // Here pos indexes the top-level list and parentPosition indexes that row's replyComments.
        // Both bounds are checked before the reply count drops and the reply is removed, while the
        // overall count drops regardless.
        setCommentCount(--videoCommentEntity.commentAmount);
        if (commentAdapter.getData().size() > pos && getList().get(pos).replyComments.size() > parentPosition) {
            getList().get(pos).replyNum--;
            getList().get(pos).replyComments.remove(parentPosition);
            commentAdapter.refreshNotifyItemChanged(pos);
        }
    }

    @Override
    public void replyCommentChildren(int position, CommentListBean child) {
        if (!CommentUtil.isLogin()) {
            return;
        }
        this.replyBean = child;
        parentPosition = position;
        replyWriteId = child.commentId;
        String json = CtGsonUtil.toJson(new WriteCommentEntity("回复" + child.userList.nickName + ":"));
        isReply = true;
        mBottomView.showWriteCommentPop(json, 0);
    }

    /**
     * 添加评论回复
     *
     * @param text
     */
    public void addCommentChildren(String text, EmojiBean emojiBean) {
        // Returns without a request if parentPosition no longer fits the list. On success the new
        // reply goes under the row, and also onto the detail page if it is open. The loading
        // dialog is closed by the task callback's success or by the comment callback's failure.
        if (parentPosition < 0 || parentPosition >= getList().size()) {
            return;
        }
        String parentCommentId = "";
        // 回复一级评论时使用一级评论的id
        if (replyBean == null) {
            parentCommentId = getList().get(parentPosition).commentId + "";
        } else {
            // 回复某个人的replyCommentId是此人的评论id
            parentCommentId = replyBean.commentId + "";
        }
        showLoadingView("发表中...");
        commentStore.addComment(replyBean, "" + videoCommentEntity.topicId, parentCommentId, text, emojiBean, spaceClassId, new CtLiteracyFetchBack<CommentListBean>() {
            @Override
            public void onDataSuccess(CommentListBean addCommentChildrenEntity) {
                addCommentChildren(addCommentChildrenEntity, parentPosition);
                if (showCommentDetailPage()) {
                    ctVideoCommentDetailView.addCommentDetailReply(addCommentChildrenEntity);
                }
            }

            @Override
            public void onFail(String error) {
                hideLoadingView();
                XesToastUtils.showToastAtCenter(error);
            }
        }, new CtLiteracyFetchBack<TaskBean>() {
            @Override
            public void onDataSuccess(TaskBean taskBean) {
                hideLoadingView();
            }

            @Override
            public void onFail(String error) {
            }
        });
    }

    /**
     * 添加评论回复
     *
     * @param addCommentChildrenEntity
     */
    public void addCommentChildren(CommentListBean addCommentChildrenEntity, int parentPosition) {
        // The count rises even if the index is out of range. The reply is inserted at index 0 of
        // replyComments, so the newest reply shows first, and replyNum grows by one.
        setCommentCount(++videoCommentEntity.commentAmount);
        if (parentPosition >= 0 && parentPosition < commentAdapter.getData().size()) {
            commentAdapter.getData().get(parentPosition).replyNum = commentAdapter.getData().get(parentPosition).replyNum + 1;
            commentAdapter.getData().get(parentPosition).replyComments.add(0, addCommentChildrenEntity);
            commentAdapter.refreshNotifyItemChanged(parentPosition);
        }
    }

    /**
     * 添加语音评论回复
     *
     * @param voiceUrl  语音地址
     * @param voiceTime 语音时长
     */
    private void addCommentVoiceChildren(String voiceUrl, long voiceTime) {
        // The parent id is chosen as in the text reply. The MD5 of the voice URL and the voice
        // type from the dialog are sent along with the URL and duration.
        String parentCommentId = replyBean == null ? getList().get(parentPosition).commentId + "" : replyBean.commentId + "";
        showLoadingView("发表中...");
        commentStore.addVoiceComment(replyBean, "" + videoCommentEntity.topicId, parentCommentId, mBottomView.getWriteCommentDialog().getVoiceType(), voiceUrl,
                MD5Util.md5(voiceUrl, "utf-8", false), voiceTime, spaceClassId, new CtLiteracyFetchBack<CommentListBean>() {
                    @Override
                    public void onDataSuccess(CommentListBean commentListBean) {
                        addCommentChildren(commentListBean, parentPosition);
                        if (showCommentDetailPage()) {
                            ctVideoCommentDetailView.addCommentDetailReply(commentListBean);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        hideLoadingView();
                        XesToastUtils.showToastAtCenter(error);
                    }
                }, new CtLiteracyFetchBack<TaskBean>() {
                    @Override
                    public void onDataSuccess(TaskBean taskBean) {
                        hideLoadingView();
                    }

                    @Override
                    public void onFail(String error) {
                    }
                });
    }

    /**
     * 添加评论
     *
     * @param text
     */
    private void addComment(String text, EmojiBean emojiBean) {
        // A top-level post uses a null reply bean and an empty parent id. On success
        // addCommentView inserts the row; the loading dialog closes on comment failure or when the
        // task callback returns, on either outcome.
        showLoadingView("发表中...");
        commentStore.addComment(null, "" + videoCommentEntity.topicId, "", text, emojiBean, spaceClassId, new CtLiteracyFetchBack<CommentListBean>() {
            @Override
            public void onDataSuccess(CommentListBean addCommentEntity) {
                addCommentView(addCommentEntity);
            }

            @Override
            public void onFail(String error) {
                hideLoadingView();
                XesToastUtils.showToastAtCenter(error);
            }
        }, new CtLiteracyFetchBack<TaskBean>() {
            @Override
            public void onDataSuccess(TaskBean taskBean) {
                hideLoadingView();
            }

            @Override
            public void onFail(String error) {
                hideLoadingView();
            }
        });
    }

    /**
     * 刷新评论
     *
     */
    public void addCommentView(final CommentListBean addCommentEntity) {
        // When the user holds a vote side, the new comment is tagged with it through pkInfo, so
        // the row can show the side.
        if (mViewPointEntity != null && mViewPointEntity.getDeploy() > 0 && mViewPointEntity.getType() == 1
                && mViewPointEntity.getDetail() != null && mViewPointEntity.getDetail().getPoint() > 0) {
            CommentPKInfo pkInfo = new CommentPKInfo();
            pkInfo.viewPoint = mViewPointEntity.getDetail().getPoint();
            addCommentEntity.pkInfo = pkInfo;
        }
        // Both pageInfo.total and commentAmount rise, so later end-of-list checks and displayed
        // counts match the inserted row.
        videoCommentEntity.pageInfo.total++;
        setCommentCount(++videoCommentEntity.commentAmount);
        commentAdapter.addData(0, addCommentEntity);
        // When the response carries an unHoldNotice, the badge icon is loaded with Glide and a
        // badge dialog opens once the image is ready; that dialog's callbacks do nothing here.
        if (!TextUtils.isEmpty(addCommentEntity.userBadgeList.unHoldNotice)) {
            Glide.with(mContext).load(addCommentEntity.userBadgeList.unHoldIcon).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    CommentUtil.showBadgeDialog(mContext, resource, addCommentEntity.userBadgeList.unHoldNotice, addCommentEntity.userBadgeList.unHoldId + "", itemId, mBasicCommentEntity.topicId + "",
                            sourceType + "", new CommentUtil.Listener() {
                                @Override
                                public void verify() {
                                }

                                @Override
                                public void cancel() {
                                }
                            });
                }
            });
        }
        scrollCommentTop();
        // After a first comment on an empty list, this hides the empty footer and resets the
        // load-more state.
        if (commentAdapter.getData().size() != 0) {
            onHasData();
        }
    }

    /**
     * 跟读评论
     */
    private void addDeclaimerComment(String text, final ResultEntity resultEntity) {
        // Uses the base-settings topic id. On success the server's reciter info is saved into
        // resultEntity before the row is added, because the share dialog's verify reads reciterUrl
        // from it.
        showLoadingView("发表中...");
        commentStore.getAddReciterComment(mBasicCommentEntity.topicId + "", text, resultEntity, spaceClassId, new CtLiteracyFetchBack<CommentListBean>() {
            @Override
            public void onDataSuccess(CommentListBean addCommentEntity) {
                resultEntity.setReciterInfo(addCommentEntity.reciterInfo);
                addCommentView(addCommentEntity);
            }

            @Override
            public void onFail(String error) {
                hideLoadingView();
                XesToastUtils.showToastAtCenter(error);
            }
        }, new CtLiteracyFetchBack<TaskBean>() {
            @Override
            public void onDataSuccess(TaskBean taskBean) {
                hideLoadingView();
                // The share dialog text has two forms: one naming the reward score when the task
                // score is non-zero, and one without it.
                CommentUtil.showShareDialog(mContext, "作品发表成功", taskBean.score != 0 ? "【" + resultEntity.getEvaluateTitle() + "】恭喜你获得学思力+" + taskBean.score + "奖励，快去分享自己的作品吧" : "获得【" + resultEntity.getEvaluateTitle() + "】称谓可太棒了，快去分享自己的作品吧", new CommentUtil.Listener() {
                    @Override
                    public void verify() {
                        if (resultEntity != null && resultEntity.getReciterInfo() != null) {
                            CommentUtil.setActionReport(mContext, resultEntity.getReciterInfo().reciterUrl);
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }

            @Override
            public void onFail(String error) {
                hideLoadingView();
            }
        });
    }

    /**
     * 添加语音评论
     *
     * @param voiceUrl  语音地址
     * @param voiceTime 语音时长
     */
    private void addVoiceComment(final String voiceUrl, long voiceTime) {
        // Same flow as addComment, but it sends the voice URL, its MD5 and its duration. The
        // loading dialog closes on comment failure or task success.
        showLoadingView("发表中...");
        commentStore.addVoiceComment(null, "" + videoCommentEntity.topicId, "", mBottomView.getWriteCommentDialog().getVoiceType(), voiceUrl,
                MD5Util.md5(voiceUrl, "utf-8", false), voiceTime, spaceClassId, new CtLiteracyFetchBack<CommentListBean>() {
                    @Override
                    public void onDataSuccess(CommentListBean commentListBean) {
                        addCommentView(commentListBean);
                    }

                    @Override
                    public void onFail(String error) {
                        hideLoadingView();
                        XesToastUtils.showToastAtCenter(error);
                    }
                }, new CtLiteracyFetchBack<TaskBean>() {
                    @Override
                    public void onDataSuccess(TaskBean taskBean) {
                        hideLoadingView();
                    }

                    @Override
                    public void onFail(String error) {
                    }
                });
    }

    public void onWriteMessageBack(final CommentMessage commentMessage) {
        // Routes one send. An empty json with the detail page hidden means a top-level post:
        // read-aloud when the result has an audio URL, otherwise text when there is no voice URL,
        // otherwise voice. Any json, or a visible detail page, means a reply, chosen as text or
        // voice by the same voice-URL test. Text sends drop the saved draft for replyWriteId;
        // voice sends keep it.
        if (TextUtils.isEmpty(commentMessage.json) && !showCommentDetailPage()) {
            if (commentMessage.resultEntity != null && !TextUtils.isEmpty(commentMessage.resultEntity.getAudioUrl())) {
                addDeclaimerComment(commentMessage.send_comment, commentMessage.resultEntity);
            } else {
                if (TextUtils.isEmpty(commentMessage.voiceUrl)) {
                    replyWriteMap.remove(replyWriteId);
                    addComment(commentMessage.send_comment, commentMessage.emojiBean);
                } else {
                    addVoiceComment(commentMessage.voiceUrl, commentMessage.voiceTime);
                }
            }
        } else {
            if (TextUtils.isEmpty(commentMessage.voiceUrl)) {
                replyWriteMap.remove(replyWriteId);
                addCommentChildren(commentMessage.send_comment, commentMessage.emojiBean);
            } else {
                addCommentVoiceChildren(commentMessage.voiceUrl, commentMessage.voiceTime);
            }
        }
    }

    @Override
    public void onWriteMessageTooLength(CommentMessage commentMessage) {
        // The message's content is shown as a toast; nothing is sent.
        XesToastUtils.showToastAtCenter(commentMessage.content);
    }

    private boolean showCommentDetailPage() {
        // The detail page counts as open only when it exists and is VISIBLE. This choice selects
        // draft keys, tracking values and reply routing.
        return ctVideoCommentDetailView != null && ctVideoCommentDetailView.getVisibility() == View.VISIBLE;
    }

    public void setBottomView(BrowserBottomToolboxView bottomView) {
        // Must run before data loads, since counts, hints and vote badges are written to this
        // toolbar unchecked. Its reply-count area scrolls to the comments, the write dialog
        // reports sends to writeCommentDialogListener, and a like click shows the like bubble when
        // bubbles apply.
        mBottomView = bottomView;
        mBottomView.setExtReplyLLClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                if (isReadersIntercepted()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                scrollCommentTop();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mBottomView.getWriteCommentDialog().setCommentListener(writeCommentDialogListener);
        mBottomView.setBurySender(new IBottomToolbarBurySender() {
            @Override
            public void onClickLikeBury(boolean isLike) {
                if (isLike && isCanBubbleView()) {
                    getBubbleInfo(mBubbleInfo, true);
                }
            }

            @Override
            public void onClickCommentInputBury() {

            }

            @Override
            public void onClickReplyView() {

            }

            @Override
            public void onClickPublishReplyView() {

            }
        });
    }

    public void setDetailView(CtVideoCommentDetailView ctVideoCommentDetailView, int sourceType) {
        // The detail page receives the source type here; clickCommentDetailMore uses this page
        // directly, so it must be set before any row opens it.
        this.ctVideoCommentDetailView = ctVideoCommentDetailView;
        this.ctVideoCommentDetailView.setSourceType(sourceType);
    }

    /**
     * 吸附title
     */
    public void setSuspendTitle(RelativeLayout suspendTitleLayout) {
        // Gives the pinned copy of the title its own name, count and sort views, which the other
        // methods keep in step with the header ones. A tap scrolls to the comments only when
        // CommentUtil.doubleClick returns true, and this sort toggle also scrolls to the top.
        mSuspendTitleLayout = suspendTitleLayout;
        mSuspendTitleLayout.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                if (isReadersIntercepted()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (CommentUtil.doubleClick()) {
                    scrollCommentTop();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mSuspendTitleName = mSuspendTitleLayout.findViewById(R.id.center_video_comment_title);
        mSuspendTitle = mSuspendTitleLayout.findViewById(R.id.center_video_comment_title_num);
        mCommentSortLayout = mSuspendTitleLayout.findViewById(R.id.tv_comment_sort_title);
        mCommentSortLayout.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                if (isReadersIntercepted()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                setCommentSort(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public void setAppBarLayout(AppBarLayout appBarLayout) {
        mAppBarLayout = appBarLayout;
    }

    public void setBubbleView(CommentBubbleView commentBubbleView) {
        // Must be set before base data loads if bubbles are wanted; the bubble methods skip when
        // it is null.
        this.commentBubbleView = commentBubbleView;
    }

    public void setListenScroll() {
        // Reports title exposure once when the gap between screen height and the title's top in
        // the window exceeds 120, and clears the flag otherwise, so the next entry reports again.
        // Example: screen height 2000 with title top 1900 gives 100 and no report; top 1800 gives
        // 200 and a report.
        int[] location = new int[2];
        commentTitle.getLocationInWindow(location);
        /** 评论标题进入屏幕时上报一次曝光 */
        if (XesScreenUtils.getScreenHeight() - location[1] > 120) {
            if (!isCommentShow) {
                XrsBury.showBury(mContext.getString(R.string.show_12_08_002), sourceType, itemId, sortType);
                isCommentShow = true;
            }
        } else {
            isCommentShow = false;
        }
    }

    private void initExposure() {
        // The helper is created only once. Only positions reported while the scroll state is 0,
        // RecyclerView's idle state, are tracked, and each one is checked against the adapter size
        // first.
        if (recyclerViewExposureUtil != null) {
            return;
        }
        recyclerViewExposureUtil = new RecyclerViewExposureUtil();
        recyclerViewExposureUtil.setRecyclerItemExposeListener(rvLocalComment, new RecyclerViewExposureUtil.OnItemExposeListener() {
            @Override
            public void onItemViewVisible(int firstVisibleItem, int lastVisibleItem, List<Integer> exposePositionList, int scrollState) {
                if (scrollState == 0) {
                    for (int position : exposePositionList) {
                        if (commentAdapter.getData().size() > position) {
                            XrsBury.showBury(mContext.getString(R.string.show_12_08_008), sourceType, itemId, 1, commentAdapter.getData().get(position).commentId);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClickCommentInputBury() {
        // These three tracking hooks send the same click event, differing only in the last value,
        // and use 3 or 1 depending on whether the detail page is open.
        XrsBury.clickBury(mContext.getString(R.string.click_12_08_004), sourceType, itemId, showCommentDetailPage() ? 3 : 1, 2);
    }

    @Override
    public void onClickBottomVoiceImage() {
        XrsBury.clickBury(mContext.getString(R.string.click_12_08_004), sourceType, itemId, showCommentDetailPage() ? 3 : 1, 5);
    }

    @Override
    public void onClickBottomReplyCount() {
        XrsBury.clickBury(mContext.getString(R.string.click_12_08_004), sourceType, itemId, showCommentDetailPage() ? 3 : 1, 4);
    }

    public void onPause() {
        // Stops voice playback through a broadcast and pauses the bubble; onResume lifts the
        // pause.
        mContext.sendBroadcast(new Intent(VoicePlayerBrowserLayout.STOP_VOICE));
        if (commentBubbleView != null) {
            commentBubbleView.setPause(true);
        }
    }

    @Override
    public void onWriteMessage(CommentMessage commentMessage) {
        onWriteMessageBack(commentMessage);
    }

    private void showLoadingView(String text) {
        // Shows a cancelable dialog only when mContext is an Activity that is not finishing. If a
        // dialog is already showing it is kept, so overlapping requests share one dialog and its
        // first text.
        if (mContext == null) {
            return;
        }
        Activity activity = null;
        if (mContext instanceof Activity) {
            activity = (Activity) mContext;
        }
        if (activity != null && !activity.isFinishing()) {
            if (dataLoadDialog != null && dataLoadDialog.isShowing()) {
                return;
            }
            dataLoadDialog = new DataLoadDialog(getContext(), text);
            dataLoadDialog.setCancelable(true);
            dataLoadDialog.show();
        }
    }

    private void hideLoadingView() {
        // Safe to call repeatedly; it only dismisses a dialog that is showing.
        if (dataLoadDialog != null && dataLoadDialog.isShowing()) {
            dataLoadDialog.dismiss();
        }
    }

    public void onDataIsEmpty() {
        // The three empty and error methods each clear the list, end load-more with the end view
        // hidden, and attach the data load view as the footer. They differ only in tip text and in
        // the second argument of showErrorView. onLoadEnd is sent, but not onLoaded.
        if (dataLoadView != null) {
            dataLoadView.setDataIsEmptyTipResource("快来发表你的评论吧");
            dataLoadView.showErrorView(1, 2);
        }
        if (commentAdapter != null) {
            commentAdapter.setNewData(null);
            commentAdapter.loadMoreEnd(true);
            commentAdapter.setFooterView(dataLoadView);
        }
        if (onDataLoadedListener != null) {
            onDataLoadedListener.onLoadEnd();
        }
    }

    public void onDataIsError(String error) {
        if (dataLoadView != null) {
            dataLoadView.setDataIsEmptyTipResource(error);
            dataLoadView.showErrorView(1, 1);
        }
        if (commentAdapter != null) {
            commentAdapter.setNewData(null);
            commentAdapter.loadMoreEnd(true);
            commentAdapter.setFooterView(dataLoadView);
        }
        if (onDataLoadedListener != null) {
            onDataLoadedListener.onLoadEnd();
        }
    }

    public void onDataIsEmpty(String error) {
        // Shows the same error state as onDataIsError, using the given text as the tip.
        if (dataLoadView != null) {
            dataLoadView.setDataIsEmptyTipResource(error);
            dataLoadView.showErrorView(1, 1);
        }
        if (commentAdapter != null) {
            commentAdapter.setNewData(null);
            commentAdapter.loadMoreEnd(true);
            commentAdapter.setFooterView(dataLoadView);
        }
        if (onDataLoadedListener != null) {
            onDataLoadedListener.onLoadEnd();
        }
    }

    public void onHasData() {
        // Relies on pageInfo.total being current, which addCommentView keeps true by raising it
        // before this call.
        if (dataLoadView != null) {
            dataLoadView.hideErrorView();
        }
        if (commentAdapter.getData().size() >= videoCommentEntity.pageInfo.total) {
            commentAdapter.loadMoreEnd();
        } else {
            commentAdapter.loadMoreComplete();
        }
    }

    public void onDestroy() {
        // Releases the adapter, detail page and bubble, stops voice, and removes the EventBus
        // registration made in the constructor. The loaded listener is dropped so callbacks
        // arriving later no longer reach the host.
        if (commentAdapter != null) {
            commentAdapter.onDestroy();
        }
        if (ctVideoCommentDetailView != null) {
            ctVideoCommentDetailView.onDestroy();
        }
        if (commentBubbleView != null) {
            commentBubbleView.onDestroy();
        }
        mContext.sendBroadcast(new Intent(VoicePlayerBrowserLayout.STOP_VOICE));
        EventBusUtil.unregister(this);
        onDataLoadedListener = null;
    }

    public void onResume(Activity activity) {
        // Passes the resuming Activity to the write dialog and lifts the bubble pause set by
        // onPause.
        if (mBottomView != null && mBottomView.getWriteCommentDialog() != null) {
            mBottomView.getWriteCommentDialog().onResume(activity);
        }
        if (commentBubbleView != null) {
            commentBubbleView.setPause(false);
        }

    }

    /**
     * Mostly tracking. rerecording reopens the recorder, and voice play and stop are passed up to
     * the host listener.
     */
    private final WriteCommentDialog.CommentListener writeCommentDialogListener = new WriteCommentDialog.CommentListener() {
        @Override
        public void sendComment() {
            XrsBury.clickBury(mContext.getString(R.string.click_12_08_004), sourceType, itemId, showCommentDetailPage() ? 3 : 1, 3);
            Map<String, String> mHashMap = new HashMap<>();
            mHashMap.put("item_id", itemId);
            mHashMap.put("copywriting", commentHintString);
            XrsBury.clickBury4id("click_12_08_023", mHashMap);
        }

        @Override
        public void sendVoice() {
        }

        @Override
        public void sendVoiceFail() {
        }

        @Override
        public void rerecording() {
            /** 重新打开跟读录音 */
            showReciteEntrance();
        }

        @Override
        public void onVoicePlay() {
            CommentView.this.onVoicePlay();
        }

        @Override
        public void onVoiceStop() {
            CommentView.this.onVoiceStop();
        }

        @Override
        public void clickEmoji() {
            XrsBury.clickBury(mContext.getString(R.string.click_12_08_004), sourceType, itemId, showCommentDetailPage() ? 3 : 1, 7);
        }

        @Override
        public void voiceSend() {
            XrsBury.clickBury(mContext.getString(R.string.click_12_08_004), sourceType, itemId, showCommentDetailPage() ? 3 : 1, 6);
        }

        @Override
        public void switchVoice(boolean isVoice) {
            XrsBury.clickBury(mContext.getString(R.string.click_12_08_004), sourceType, itemId, showCommentDetailPage() ? 3 : 1, isVoice ? 8 : 9);
        }
    };

    /**
     * Runs on the main thread; a null event counts as not recording.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReaderRecorderUpdate(ReadersRecorderEvent event) {
        if (event != null) {
            isReadersRecording = event.isShowing();
        } else {
            isReadersRecording = false;
        }
    }

    private boolean isReadersIntercepted() {
        // Every click guard calls this, so one toast is shown per blocked click while recording.
        if (isReadersRecording) {
            XesToastUtils.showToastCenterWithDuration(getContext().getString(R.string.audio_reader_recording_toast), R.drawable.browser_shape_mid_toast_bg, Toast.LENGTH_SHORT);
            return true;
        }
        return false;
    }

    @Override
    public void onDismiss() {
        // Saves whatever the dialog holds as a draft. On the detail page the key is 1 unless a
        // detail reply set the id; on the main page it is 0 unless a reply set it. Example:
        // replying to comment 57 stores the draft under 57, and reopening that reply restores it
        // through onlyShowInput(String). Both flags are then cleared, so the next plain open uses
        // a fixed key.
        ReplyWriteBean replyWriteBean = new ReplyWriteBean();
        replyWriteBean.text = mBottomView.getWriteCommentDialog().getEtWriteComment().getText().toString();
        replyWriteBean.emojiBean = mBottomView.getWriteCommentDialog().getImageEmojiBean();
        if (showCommentDetailPage()) {
            //保存两个输入框的记录：弹层页 回复的id为 1
            if (!isDetailReply) {
                replyWriteId = 1;
            }
        } else {
            if (!isReply) {
                replyWriteId = 0;
            }
        }
        replyWriteMap.put(replyWriteId, replyWriteBean);
        isDetailReply = false;
        isReply = false;
    }

    public boolean onBackPressed() {
        // The recorder handles back first; otherwise an open detail page is dismissed. Returns
        // false only when neither applies, leaving back to the host.
        if (readersRecorder != null && readersRecorder.onBackPressed()) {
            return true;
        } else if (showCommentDetailPage()) {
            ctVideoCommentDetailView.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void dismiss() {

    }

    @Override
    public VideoViewPointEntity getViewPointEntity() {
        return mViewPointEntity;
    }

    private CommentViewListener mCommentViewListener;

    public void setCommentViewListener(CommentViewListener commentViewListener) {
        mCommentViewListener = commentViewListener;
    }

    public List<CommentListBean> getList() {
        // Returns the adapter's current list rather than a copy, so the index-based methods read
        // and change the rows directly.
        return commentAdapter.getData();
    }

    /**
     * Last base-settings result, possibly null; read by vote clicks, the badge dialog and
     * read-aloud posts.
     */
    private BasicCommentEntity mBasicCommentEntity;

    /**
     * Bridges the detail page to this view. Like calls pass 0 as position, which the list methods
     * ignore. Opening the write dialog from there sets isDetailReply and uses the given id as the
     * draft key, and setCommentListBean sets the reply target that addCommentChildren sends.
     */
    private final ICommentDetailView iCommentDetailView = new ICommentDetailView() {
        @Override
        public void commentLike(String commentId) {
            CommentView.this.commentLike(commentId, 0);
        }

        @Override
        public void commentunLike(String commentId) {
            CommentView.this.commentunLike(commentId, 0);
        }

        @Override
        public void updateTopDetailLike(int position) {
            CommentView.this.updateTopDetailLike(position);
        }

        @Override
        public void removeChildrenComment(int commentId, final int parentPosition, final int position, final CopyOnWriteArrayList<CommentListBean> replyComments) {
            CommentView.this.removeChildrenComment(commentId, parentPosition, position, replyComments);
        }

        @Override
        public void removeComment(int commentId, final int position) {
            CommentView.this.removeComment(commentId, position);
        }

        @Override
        public void showWriteCommentPop(int id, String hintText, int beforeClick) {
            isDetailReply = true;
            replyWriteId = id;
            mBottomView.showWriteCommentPop(hintText, beforeClick);
        }

        @Override
        public void setCommentListBean(CommentListBean commentListBean) {
            replyBean = commentListBean;
        }

        @Override
        public VideoCommentEntity getVideoCommentEntity() {
            return videoCommentEntity;
        }

        @Override
        public void onVoicePlay() {
            CommentView.this.onVoicePlay();
        }

        @Override
        public void onVoiceStop() {
            CommentView.this.onVoiceStop();
        }
    };

    @Override
    public void onVoicePlay() {
        if (mCommentViewListener != null) {
            mCommentViewListener.onVoicePlay();
        }
    }

    @Override
    public void onVoiceStop() {
        if (mCommentViewListener != null) {
            mCommentViewListener.onVoiceStop();
        }
    }

    /**
     * Host callbacks for voice playback and for the read-aloud recorder; showReciteEntrance raises
     * the recorder ones when the recorder opens and on every dismiss.
     */
    public interface CommentViewListener {

        void onVoicePlay();

        void onVoiceStop();

        void onRecorderDismiss();

        void onRecorderShow();
    }

}
