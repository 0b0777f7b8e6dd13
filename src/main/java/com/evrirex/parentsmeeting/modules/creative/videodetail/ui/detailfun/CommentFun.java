/*
 * Runs the comment area of a video detail screen: it fetches the topic's basic comment info, then
 * pages of comments through CommentStore, and feeds them to a CommentH5View that it inserts into
 * the detail header. A single WriteCommentDialog, built in onLoad, serves every kind of post. Its
 * messages come back through onWriteMessageBack, which picks a top-level, reply, voice or
 * recitation request from the message and from state the caller left behind: replyBean,
 * parentPosition, replyWriteId and whether the reply-detail page is open. Shared flags pause the
 * player for audio, recording or writing and resume it only if it had been playing. onLoad must
 * run before the other screen methods, because it creates the view and the dialog they use.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.ui.detailfun;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.acc.data.util.MD5Util;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.entity.LikeEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.common.widget.personheart.VideoCollect;
import com.evrirex.common.widget.personheart.VideoCollectLayout;
import com.evrirex.contentcommon.Utils.BrowserTextUtil;
import com.evrirex.contentcommon.comment.entity.BasicCommentEntity;
import com.evrirex.contentcommon.comment.entity.BubbleInfoBean;
import com.evrirex.contentcommon.comment.entity.CommentLikeEntity;
import com.evrirex.contentcommon.comment.entity.CommentListBean;
import com.evrirex.contentcommon.comment.entity.DeleteCommentEntity;
import com.evrirex.contentcommon.comment.entity.ReciteInfo;
import com.evrirex.contentcommon.comment.entity.ReplyWriteBean;
import com.evrirex.contentcommon.comment.entity.TaskBean;
import com.evrirex.contentcommon.comment.entity.VideoCommentEntity;
import com.evrirex.contentcommon.comment.entity.VideoViewPointEntity;
import com.evrirex.contentcommon.comment.entity.VideoViewPointResultEntity;
import com.evrirex.contentcommon.comment.interfaceback.CtLiteracyFetchBack;
import com.evrirex.contentcommon.comment.listener.ICommentDetailView;
import com.evrirex.contentcommon.comment.listener.OnNestedPreScroll;
import com.evrirex.contentcommon.comment.listener.VideoCommentListener;
import com.evrirex.contentcommon.comment.store.CommentStore;
import com.evrirex.contentcommon.comment.store.CommentType;
import com.evrirex.contentcommon.comment.utils.CommentUtil;
import com.evrirex.contentcommon.comment.view.CtVideoCommentDetailView;
import com.evrirex.contentcommon.comment.view.VoicePlayerBrowserLayout;
import com.evrirex.contentcommon.entity.CommentMessage;
import com.evrirex.contentcommon.entity.EmojiBean;
import com.evrirex.contentcommon.fragment.CommentCallBack;
import com.evrirex.contentcommon.fragment.WriteCommentDialog;
import com.evrirex.contentcommon.readers.ReadersRecorder;
import com.evrirex.contentcommon.readers.ResultEntity;
import com.evrirex.contentcommon.view.CustomImageSpan;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.browser.fragment.WriteVoiceListener;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.common.utils.CtContextUtil;
import com.evrirex.parentsmeeting.modules.creative.common.utils.CtGsonUtil;
import com.evrirex.parentsmeeting.modules.creative.common.utils.CtScreenUtils;
import com.evrirex.parentsmeeting.modules.creative.databinding.CtVideoActivityDetailBinding;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyDetailHeadReturnData;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyJsonParam;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.ModuleInfo;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.WriteCommentEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.helper.PlayHelper;
import com.evrirex.parentsmeeting.modules.creative.videodetail.helper.PlayerControlHelper;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.activity.CtVideoDetailActivity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.view.CommentH5View;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtDetailLog;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtLiteracyCommentViewModel;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtVideoClassDetailViewModel;
import com.evrirex.parentsmeeting.share.business.comment.LikeEvent;

import io.reactivex.functions.Consumer;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * onLoad passes this object to CommentH5View.setListener, so the VideoCommentListener overrides
 * below act as the list view's entry points for likes, deletes, replies, sorting and voice
 * playback.
 */
public class CommentFun extends BaseDetailFun implements VideoCommentListener {
    private final String TAG = "CommentFun";
    private final Logger logger = LoggerFactory.getLogger(TAG);
    private CommentH5View commentH5View;
    private final CtLiteracyCommentViewModel ctLiteracyCommentViewModel;
    private CtVideoClassDetailViewModel ctVideoClassDetailViewModel;
    /**
     * 是否有设置发现清单可见
     */
    private boolean hasDiscoverShow;
    /**
     * One dialog is shared by every entry point: the bottom bar, the voice icon, replies, the
     * detail page and recitation. initWriteCommentPop creates it during onLoad, so it is null
     * before then, and methods that may run earlier check for null.
     */
    private WriteCommentDialog writeCommentDialog;
    /**
     * Holds unsent drafts keyed by an int. Key 0 is the top-level draft, key 1 is the reply-detail
     * page draft, and any other key is the draft of a reply to that comment id. The dialog's
     * onDismiss stores drafts, showWriteCommentPop restores them, and sending a text message
     * removes the entry under replyWriteId.
     */
    private HashMap replyWriteMap = new HashMap();
    /**
     * Draft key and the id of the comment being answered. replyCommentChildren, replyComment and
     * the detail page set it to a comment id. onDismiss overwrites it with 0 or 1 when no reply is
     * in progress.
     */
    private int replyWriteId;
    /**
     * Holds the last page returned by refreshCommentData. Its topicId is the topic used when
     * deleting, liking and posting replies.
     */
    private VideoCommentEntity videoCommentEntity = new VideoCommentEntity();
    /**
     * Result of getBasicCommentInfo. A topicId above zero is what every write entry checks before
     * letting the user write, and top-level posts use that topicId. A successful fetch can leave
     * it null, which is why the click handlers test for null.
     */
    private BasicCommentEntity mBasicCommentEntity = new BasicCommentEntity();
    public DetailHead detailHead;
    /**
     * True only after commentPosStatus last delivered 3; every other status resets it to false.
     */
    private boolean commentGrident;
    /**
     * 视频临近结束时因评论而暂停，用于之后恢复播放
     */
    private boolean saveCommentVideoStatus = false;
    /**
     * 暂停前视频是否在播放，用于之后恢复播放
     */
    private boolean saveVideoStatus = false;
    /**
     * The detail page's write request sets this, so onDismiss files that draft under the reply id
     * rather than key 1. Every dismiss clears it.
     */
    private boolean isDetailReply = false;
    /**
     * The json overload of showWriteCommentPop sets this. If it is still false at dismiss outside
     * the detail page, the draft is filed under key 0.
     */
    private boolean isReply = false;
    /**
     * Zero-based page index. A refresh resets it to 0, and each load-more raises it by one before
     * the request, giving 0, then 1, then 2.
     */
    private int pageNum = 0;
    /**
     * Sort order sent as a string with every page request. It is 1 by default and 2 when the
     * launch param's fromType is 1. It is public so other code can change it before
     * loadCommentDataSort reloads.
     */
    public int sortType = 1;
    private String item_id;
    /**
     * The child comment being answered, or null to answer the parent at parentPosition. When set,
     * addCommentChildren and addCommentVoiceChildren post to its commentId.
     */
    private CommentListBean replyBean;
    /**
     * 输入框弹出次数
     */
    private int index = 0;
    /**
     * Index into commentH5View.getList() of the top-level comment that a reply belongs to. It is
     * checked against the list size before any reply is posted or the detail page is bound.
     */
    private int parentPosition;
    /**
     * Bubble settings kept from the basic info, so that a later like through the heart can run
     * getBubbleInfo again.
     */
    private BubbleInfoBean mBubbleInfo;
    private CtDetailLog ctDetailLog;
    /**
     * Hint text shown in the bottom bar, the detail page and the dialog. A non-empty inputText
     * from the server replaces it, and it is sent as the copywriting value whenever a comment is
     * sent.
     */
    private String commentHintString = "说点什么，老师可以听的到";
    /**
     * Vote activity from the basic info. A detail point above zero means the user has voted: 1 is
     * red and any other positive value is blue. submitViewPoint updates this point after a vote.
     */
    private VideoViewPointEntity mViewPointEntity;
    /**
     * 朗读评测实例
     */
    private ReadersRecorder readersRecorder;
    /**
     * 是否已经显示过录音界面
     */
    private boolean isExistRecorder;

    /**
     * Performs every comment network request in this class; the constructor creates it with the
     * activity.
     */
    private final CommentStore commentStore;
    /**
     * The reply-detail page, taken from the binding the first time clickCommentDetailMore runs. It
     * is null until then, and showCommentDetailPage treats null as closed.
     */
    private CtVideoCommentDetailView ctVideoCommentDetailView;

    /**
     * Callbacks handed to the reply-detail page. Most forward to this class's own handlers; likes
     * pass 0 as the parent position.
     */
    private final ICommentDetailView iCommentDetailView = new ICommentDetailView() {
        @Override
        public void commentLike(String commentId) {
            CommentFun.this.commentLike(commentId, 0);
        }

        @Override
        public void commentunLike(String commentId) {
            CommentFun.this.commentunLike(commentId, 0);
        }

        @Override
        public void updateTopDetailLike(int parentPosition) {
            CommentFun.this.updateTopDetailLike(parentPosition);
        }

        @Override
        public void removeChildrenComment(int commentId, int parentPosition, int position, CopyOnWriteArrayList<CommentListBean> replyList) {
            CommentFun.this.removeChildrenComment(commentId, parentPosition, position, replyList);
        }

        @Override
        public void removeComment(int commentId, int position) {
            CommentFun.this.removeTopComment(commentId, position);
        }

        @Override
        public void showWriteCommentPop(int replyId, String json, int parentPosition1) {
            // isDetailReply makes the next dismiss save the draft under replyId instead of key 1.
            // The dialog opens without the vote badge.
            isDetailReply = true;
            replyWriteId = replyId;
            CommentFun.this.showWriteCommentPop(json, false);
        }

        @Override
        public void setCommentListBean(CommentListBean detailReplyCommentEntity) {
            CommentFun.this.replyBean = detailReplyCommentEntity;
        }

        @Override
        public VideoCommentEntity getVideoCommentEntity() {
            return videoCommentEntity;
        }

        @Override
        public void onVoicePlay() {
            // Voice playback on the detail page pauses the video and sets isVoicePlay, which
            // blocks the detail list's nested scroll until the audio stops.
            isVoicePlay = true;
            onVideoStop();
        }

        @Override
        public void onVoiceStop() {
            isVoicePlay = false;
            onVideoPlay();
        }
    };

    public CommentFun(FragmentActivity activity, CtVideoActivityDetailBinding mBinding, CtVideoClassDetailViewModel mViewModel,
                      PlayerControlHelper playerControlHelper, CtLiteracyJsonParam jsonParam) {
        // The activity hosts both view models. The observers registered here through
        // observeViewModel use only mBinding, because commentH5View does not exist until onLoad.
        super(activity, mBinding, mViewModel, playerControlHelper, jsonParam);
        logger.setLogMethod(false);
        this.activity = activity;
        ctLiteracyCommentViewModel = ViewModelProviders.of(activity).get(CtLiteracyCommentViewModel.class);
        commentStore = new CommentStore(activity);
        observeViewModel(activity);
        spaceClassId = jsonParam.getSpaceClassId();
        // A fromType of 1 starts with sort order 2; every other launch keeps sort order 1.
        if (jsonParam.getFromType() == 1) {
            sortType = 2;
        }
    }

    public String getItemId() {
        // Set from the launch param in onLoad and reLoad, so it is null before the first onLoad.
        return item_id;
    }

    @Override
    public void onLoad(CtLiteracyDetailHeadReturnData entity, DetailHead detailHead, ModuleInfo moduleInfo) {
        // Builds the comment view and the dialog for a newly opened item and starts the first
        // load; reLoad reuses what this creates. The view is inserted as child index 5 of the
        // detail header.
        item_id = jsonParam.getItem_id();
        this.detailHead = detailHead;
        isLastComment = false;
        isExistRecorder = false;
        commentH5View = new CommentH5View(activity, this, mBinding, item_id);
        detailHead.addView(commentH5View, 5);
        VideoCollectLayout rlCreateCollect = mBinding.includeCtVideoCourseDetailComment.rlCreateCollect;
        LikeEntity like = entity.getLikeEntity();
        ctDetailLog = CtDetailLog.getInstance(activity);
        commentH5View.setListener(this);
        loadBasicCommentData();
        // Liking through the heart also runs getBubbleInfo with isGiveLike set. Both liking and
        // cancelling are logged, with "1" and "2".
        rlCreateCollect.setOnHeartClick(like, new VideoCollect("1", item_id) {
            @Override
            public void giveFlower(AbstractBusinessDataCallBack dataCallBack) {
                super.giveFlower(dataCallBack);
                getBubbleInfo(mBubbleInfo, true);
                ctDetailLog.click_12_03_013("1");
            }

            @Override
            public void cancelFlower(AbstractBusinessDataCallBack dataCallBack) {
                super.cancelFlower(dataCallBack);
                //点赞1,取消点赞2
                ctDetailLog.click_12_03_013("2");
            }
        });
        //小能量数量更改监听
        rlCreateCollect.setCollectStatusChangedListener(new VideoCollectLayout.OnCollectStatusChangedListener() {
            @Override
            public void onStatusChanged(boolean isCollected, String itemId) {
                EventBusUtil.post(new LikeEvent(jsonParam.getItem_id(), isCollected, itemId));
            }
        });
        CtVideoClassDetailViewModel vm = CtVideoClassDetailViewModel.getInstance(activity);
        // Opening the exercise panel closes a write dialog that is showing.
        vm.openExercises.observe(activity, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean open) {
                if (open) {
                    if (writeCommentDialog.isShowing()) {
                        writeCommentDialog.dismiss();
                    }
                }
            }
        });
        // Listeners and the dialog are created after loadBasicCommentData has been started. The
        // load's callbacks reach the dialog only through paths that check it for null.
        initListener();
        initWriteCommentPop();
    }

    @Override
    public void reLoad(CtLiteracyDetailHeadReturnData entity, DetailHead detailHead) {
        // Switches the same screen to another item. It resets the per-item flags, rebinds the
        // heart without the bubble and logging hooks that onLoad adds, reloads the view and the
        // basic data, and closes the dialog, the sticky title and the reply-detail page.
        item_id = jsonParam.getItem_id();
        this.detailHead = detailHead;
        isExistRecorder = false;
        isLastComment = false;
        isSendComment = false;
        isSendVoice = false;
        VideoCollectLayout rlCreateCollect = mBinding.includeCtVideoCourseDetailComment.rlCreateCollect;
        rlCreateCollect.setOnHeartClick(entity.getLikeEntity(), new VideoCollect("1", item_id) {
            @Override
            public void giveFlower(AbstractBusinessDataCallBack dataCallBack) {
                super.giveFlower(dataCallBack);
            }
        });
        //小能量数量更改监听
        rlCreateCollect.setCollectStatusChangedListener(new VideoCollectLayout.OnCollectStatusChangedListener() {
            @Override
            public void onStatusChanged(boolean isCollected, String itemId) {
                EventBusUtil.post(new LikeEvent(jsonParam.getItem_id(), isCollected, itemId));
            }
        });
        commentH5View.reLoad();
        mBinding.rvComment.scrollToPosition(0);
        loadBasicCommentData();
        if (writeCommentDialog != null && writeCommentDialog.isShowing()) {
            writeCommentDialog.dismiss();
        }
        mBinding.layoutVideoCommentTitle.rlVideoCommentTitle.setVisibility(View.GONE);
        // The detail page is hidden with INVISIBLE, which showCommentDetailPage counts as closed.
        if (showCommentDetailPage()) {
            ctVideoCommentDetailView.setVisibility(View.INVISIBLE);
        }
    }

    private void initListener() {
        // Wires the bottom bar. Every write entry requires login and a basic topicId above zero,
        // and shows a toast otherwise.
        mBinding.includeCtVideoCourseDetailComment.ivVoiceImage.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                if (!AppBll.getInstance().isAlreadyLogin()) {
                    LoginEnter.openLogin(activity, false, null);
                    // Click tracking is reported on every exit, including the redirect to login.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (mBasicCommentEntity != null && mBasicCommentEntity.topicId > 0) {
                    // The last bury argument tells the entry points apart: 5 for the voice icon, 2
                    // for the text box, 4 for discovery, and 3, 6, 7, 8 and 9 in the dialog's
                    // callbacks. The fourth argument is 3 while the detail page is open and 1
                    // otherwise.
                    XrsBury.clickBury(getActivity().getString(R.string.click_12_08_004), 1, jsonParam.getItem_id(), showCommentDetailPage() ? 3 : 1, 5);
                    showWriteCommentPop(true, true);
                } else {
                    XesToastUtils.showToastAtCenter("暂时不可发送评论");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // throttleFirst(500 ms) keeps only the first tap in each half second. Taps at 0 ms and 300
        // ms open the dialog once; a tap at 600 ms opens it again.
        RxView.clicks(mBinding.includeCtVideoCourseDetailComment.tvWriteComment)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        //判断是否登录
                        if (!AppBll.getInstance().isAlreadyLogin()) {
                            LoginEnter.openLogin(activity, false, null);
                            return;
                        }
                        if (mBasicCommentEntity != null && mBasicCommentEntity.topicId > 0) {
                            XrsBury.clickBury(getActivity().getString(R.string.click_12_08_004), 1, jsonParam.getItem_id(), showCommentDetailPage() ? 3 : 1, 2);
                            showWriteCommentPop(false, true);
                            ctDetailLog.click_12_03_014();
                        } else {
                            XesToastUtils.showToastAtCenter("暂时不可发送评论");
                        }
                    }
                });
        //发现清单
        RxView.clicks(mBinding.includeCtVideoCourseDetailComment.rlCreateComment)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        setClickBottomComment();
                    }
                });

        mBinding.layoutVideoCommentTitle.rlVideoCommentTitle.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (CommentUtil.doubleClick()) {
                    localComment();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //去朗读
        RxView.clicks(mBinding.includeCtVideoCourseDetailComment.llDeclaimerEntrance)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        //判断是否登录
                        if (!CommentUtil.isLogin()) {
                            return;
                        }
                        showReciteEntrance();
                    }
                });
    }

    /**
     * 将播放器设置成与留言同等的高度
     */
    private void setSameVideoHeight() {
        // Runs 30 ms later on the main thread and scrolls the app bar up by how far the video
        // view's bottom sits below the portrait video height plus the status bar. Example: a video
        // view with top 100 px and height 700 has its bottom at 800; portrait height 600 plus a 60
        // px status bar gives 660; the app bar is scrolled by -140. A zero or negative difference,
        // a missing helper or a missing video view leaves it alone.
        int delay = 30;
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (playerControlHelper == null) {
                    return;
                }
                PlayHelper playHelper = playerControlHelper.getPlayHelper();
                int[] location2 = new int[2];
                View videoView = ((CtVideoDetailActivity) activity).getVideoView();
                if (videoView == null) {
                    return;
                }
                videoView.getLocationOnScreen(location2);

                int videoHeight = videoView.getHeight();
                int bottomTop = location2[1] + videoHeight;

                int commentBottom = playHelper.getPortraitVideoHeight() + XesBarUtils.getStatusBarHeight(activity);
                int toBottomPixle = bottomTop - commentBottom;
                if (toBottomPixle > 0) {
                    playHelper.onAppBarScroll(-toBottomPixle);
                }
            }
        }, delay);
    }

    /**
     * 设置底部发现清单操作
     */
    private void setClickBottomComment() {
        // Reads the count shown on the discovery button. Any text other than empty or "0" means
        // comments exist: a vertical video first scrolls the player, and 40 ms later the list
        // jumps to the comments and the app bar is aligned. Otherwise the text writer opens, under
        // the same login and topic checks as the other entries. Example: "12" scrolls to the
        // comments, "0" opens the dialog.
        CharSequence stringDiscover = mBinding.includeCtVideoCourseDetailComment.tvCreateWriteComment.getText();
        //有评论
        boolean hasComment = !TextUtils.isEmpty(stringDiscover) && !"0".equals(stringDiscover.toString());
        PlayHelper playHelper = playerControlHelper.getPlayHelper();
        if (hasComment) {
            if (ctLiteracyCommentViewModel.isVerticalVideo()) {
                playHelper.scorllToVer();
            }
            int delay = 40;
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    localComment();
                    ctDetailLog.click_12_03_015();
                    setSameVideoHeight();
                }
            }, delay);
        } else {
            //判断是否登录
            if (!AppBll.getInstance().isAlreadyLogin()) {
                LoginEnter.openLogin(activity, false, null);
                return;
            }
            if (mBasicCommentEntity == null || mBasicCommentEntity.topicId <= 0) {
                XesToastUtils.showToastAtCenter("暂时不可发送评论");
                return;
            }
            ctDetailLog.click_12_03_015();
            showWriteCommentPop(false, true);
        }
        int isDiscovery = 1;
        // This bury is sent on both paths, even when the scroll has only been scheduled; only the
        // login and topic early returns skip it.
        XrsBury.clickBury(getActivity().getString(R.string.click_12_08_004), 1, jsonParam.getItem_id(), showCommentDetailPage() ? 3 : isDiscovery, 4);
    }

    /**
     * 获取基础评论信息
     */
    public void loadBasicCommentData() {
        // Shows loading, then either fills the area from the topic or shows the empty or error
        // state; every outcome refreshes the write hint through getResponseWrite. A success whose
        // entity is null or has a topicId of zero or below counts as empty. A failure message of
        // exactly "0" is also shown as empty rather than as an error.
        commentH5View.showLoading();
        commentStore.getBasicCommentInfo(jsonParam.getItem_id(), new CtLiteracyFetchBack<BasicCommentEntity>() {
            @Override
            public void onDataSuccess(BasicCommentEntity basicCommentEntity) {
                commentH5View.hideLoadView();
                mBasicCommentEntity = basicCommentEntity;
                if (basicCommentEntity == null || basicCommentEntity.topicId <= 0) {
                    commentH5View.onDataIsEmpty();
                    getResponseWrite();
                } else {
                    // inputText replaces the hint before getResponseWrite runs, so the bar, the
                    // dialog and any later vote badge all use it.
                    if (!TextUtils.isEmpty(basicCommentEntity.inputText)) {
                        commentHintString = basicCommentEntity.inputText;
                    }
                    refreshCommentData(true);
                    initDeclaimer(basicCommentEntity.reciteInfo);
                    getResponseWrite();
                    // Runs after getResponseWrite because it rewrites the bar text again, adding
                    // the vote badge when the user has already voted.
                    getActivityInfo(basicCommentEntity.activityInfo);
                    mBubbleInfo = basicCommentEntity.bubbleInfo;
                    getBubbleInfo(mBubbleInfo, false);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                commentH5View.hideLoadView();
                getResponseWrite();
                if (TextUtils.equals("0", errorMsg)) {
                    commentH5View.onDataIsEmpty();
                } else {
                    commentH5View.onDataIsError(errorMsg);
                }
            }
        });
    }

    private void setBubbleClick() {
        // Called whenever the dialog or the recorder opens: cancels the current bubble, then calls
        // setShowBubble(true).
        mBinding.bubbleVideoComment.cancelBubble();
        mBinding.bubbleVideoComment.setShowBubble(true);
    }

    private void getBubbleInfo(BubbleInfoBean mBubbleInfo, boolean isGiveLike) {
        // Does nothing without bubble info. After a like, guidance "4" and clickCollect are
        // applied unless bubbleTime is 1. Otherwise the guidance is "1" when bubbleTime is 1 and
        // "2" for any other value, and the bubble receives the data.
        if (mBubbleInfo == null) {
            return;
        }
        mBinding.bubbleVideoComment.setItemId(getItemId());
        if (isGiveLike) {
            if (mBubbleInfo.bubbleTime != 1) {
                mBinding.bubbleVideoComment.setCommentGuidance("4");
                mBinding.bubbleVideoComment.clickCollect();
            }
        } else {
            mBinding.bubbleVideoComment.setCommentGuidance(mBubbleInfo.bubbleTime == 1 ? "1" : "2");
            mBinding.bubbleVideoComment.setData(mBubbleInfo, false);
        }
    }

    /**
     * 设置底部写评论
     */
    private void getResponseWrite() {
        // Pushes commentHintString to the bottom bar and, once it exists, to the dialog. It works
        // before initWriteCommentPop because the dialog is checked for null.
        mBinding.includeCtVideoCourseDetailComment.tvWriteComment.setText(commentHintString);
        if (writeCommentDialog != null) {
            writeCommentDialog.setResponseWrite(commentHintString);
        }
    }

    /**
     * 获取评论数据
     *
     * @param isRefresh
     */
    public void refreshCommentData(final boolean isRefresh) {
        // A refresh resets the page to 0. Otherwise the page is raised before the request and
        // stays raised whatever the result: 0, then 1 and 2 after two load-mores. sortType is sent
        // as a decimal string.
        pageNum = isRefresh ? 0 : ++pageNum;
        commentStore.loadCommentData(jsonParam.getItem_id(), "" + sortType, pageNum, new CtLiteracyFetchBack<VideoCommentEntity>() {
            @Override
            public void onDataSuccess(VideoCommentEntity videoCommentEntity) {
                // Each page replaces the stored entity, so getCommentEntity and the topicId used
                // by deletes, likes and replies follow the latest page. The adapter receives the
                // topicId before loadData.
                CommentFun.this.videoCommentEntity = videoCommentEntity;
                commentH5View.getAdapter().setTopicId(CommentFun.this.videoCommentEntity.topicId);
                commentH5View.loadData(videoCommentEntity, isRefresh);
                // Discovery positioning runs only for the first successful page in this object's
                // life; reLoad does not reset hasDiscoverShow.
                if (!hasDiscoverShow) {
                    setDiscoverLocation();
                    hasDiscoverShow = true;
                }
            }

            @Override
            public void onFail(String errorMsg) {
                commentH5View.onDataIsError(errorMsg);
            }
        });
    }

    /**
     * 发现清单悬浮窗点击时定位
     */
    private void setDiscoverLocation() {
        // A launch param localComment of "1" is consumed by setting it to "0", so it acts once.
        // The list then scrolls to the comments the same way setClickBottomComment does. Any other
        // value sends the list to the top.
        if (TextUtils.equals(jsonParam.getLocalComment(), "1")) {
            jsonParam.setLocalComment("0");
            PlayHelper playHelper = playerControlHelper.getPlayHelper();
            if (ctLiteracyCommentViewModel.isVerticalVideo()) {
                playHelper.scorllToVer();
            }
            int delay = 40;
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    localComment();
                    setSameVideoHeight();
                }
            }, delay);
        } else {
            mBinding.rvComment.scrollToPosition(0);
        }
    }

    private ReciteInfo mReciteInfo;

    /**
     * 课文朗读初始化
     *
     * @param mReciteInfo
     */
    private void initDeclaimer(ReciteInfo mReciteInfo) {
        // Non-null recite info replaces the voice icon with the recitation entrance, and null
        // restores the voice icon. The value is kept for showReciteEntrance, which does nothing
        // while it is null.
        this.mReciteInfo = mReciteInfo;
        if (mReciteInfo != null) {
            mBinding.includeCtVideoCourseDetailComment.ivVoiceImage.setVisibility(View.GONE);
            mBinding.includeCtVideoCourseDetailComment.llDeclaimerEntrance.setVisibility(View.VISIBLE);
        } else {
            mBinding.includeCtVideoCourseDetailComment.ivVoiceImage.setVisibility(View.VISIBLE);
            mBinding.includeCtVideoCourseDetailComment.llDeclaimerEntrance.setVisibility(View.GONE);
        }
        commentH5View.initDeclaimer(mReciteInfo);
    }

    public boolean onBackPressed() {
        // Returns true when back was consumed. An open recorder handles back first, then an open
        // reply-detail page is dismissed; otherwise the host handles back.
        if (readersRecorder != null && readersRecorder.onBackPressed()) {
            return true;
        }
        if (showCommentDetailPage()) {
            ctVideoCommentDetailView.dismiss();
            return true;
        }
        return false;
    }

    private void showReciteEntrance() {
        // Entry to recitation. The bury is sent before the checks for permission code 202 and for
        // the network, so it is recorded even when they stop the flow. Next it broadcasts
        // STOP_VOICE so comment audio stops, pauses the video through onVideoStop, and opens a
        // full-screen recorder.
        if (mReciteInfo == null) {
            return;
        }
        //点击朗读入口
        Map<String, String> map1 = new HashMap<>();
        map1.put("con_type", "1");
        map1.put("item_id", getItemId());
        map1.put("read_enter", "1");
        XrsBury.clickBury4id("click_12_08_010", map1);
        if (!XesPermission.checkPermission(activity, new int[]{202})) {
            return;
        }
        boolean available = NetWorkHelper.isNetworkAvailable(activity);
        if (!available) {
            XesToastUtils.showToastCenterWithDuration("网络异常，请重试",
                    R.drawable.browser_shape_mid_toast_bg, Toast.LENGTH_SHORT);
            return;
        }
        activity.sendBroadcast(new Intent(VoicePlayerBrowserLayout.STOP_VOICE));
        onVideoStop();
        readersRecorder = new ReadersRecorder.Builder(activity)
                .setContent(mReciteInfo.audioContent)
                .setTitle(mReciteInfo.title)
                .setCreator(mReciteInfo.author)
                .setFullscreen(true)
                .setItemId(getItemId())
                .setSourceType(String.valueOf(CommentType.FROM_VIDEO_DETAILS))
                .setEnglish(mReciteInfo.audioType == 2)
                .setPersistence(false)
                .setOnDismissListener(new ReadersRecorder.OnDismissListener() {
                    @Override
                    public void onDismiss(ResultEntity resultEntity) {
                        // The recorder reference is cleared first, so onBackPressed and
                        // onPlayOpenSuccess treat it as closed. A result means a score was
                        // submitted: the text dialog opens without the vote badge and shows that
                        // result. No result resumes the video if onVideoStop had paused it. In
                        // both cases orientation changes are allowed again.
                        readersRecorder = null;
                        if (resultEntity != null) {//发表了评分
                            showWriteCommentPop(false, false);
                            if (writeCommentDialog != null) {
                                writeCommentDialog.showDeclaimer(resultEntity);
                            }
                        } else {
                            onVideoPlay();
                        }
                        setCanChangeOrientation(true);
                    }
                }).create();
        // Orientation is locked before the recorder shows, and only its dismiss listener unlocks
        // it.
        setCanChangeOrientation(false);
        readersRecorder.show();
        setBubbleClick();
    }

    /**
     * 设置是否可旋转在朗读结束和朗读时
     *
     * @param canChange
     */
    private void setCanChangeOrientation(boolean canChange) {
        // Does nothing when the control helper or its play helper is missing.
        if (playerControlHelper != null && playerControlHelper.getPlayHelper() != null) {
            playerControlHelper.getPlayHelper().setCanChangeOrientation(canChange);
        }
    }

    public void getActivityInfo(VideoViewPointEntity viewPointEntity) {
        // Ignores null. Otherwise it stores the vote activity and passes it to the view. When
        // deploy is above zero, type is 1 and the user's point is above zero, the bar shows a red
        // badge for point 1 or a blue badge for any other point, then a space and the hint. Every
        // other case shows the plain hint and sets the dialog's vote type to 0. Example: deploy 1,
        // type 1, point 2 gives the blue badge.
        if (viewPointEntity == null) {
            return;
        }
        mViewPointEntity = viewPointEntity;
        commentH5View.onGetActivityInfo(viewPointEntity);
        if (viewPointEntity.getDeploy() > 0 && viewPointEntity.getType() == 1) {//投票类型
            if (viewPointEntity.getDetail() != null && viewPointEntity.getDetail().getPoint() > 0) {
                if (writeCommentDialog != null) {
                    writeCommentDialog.setVoteType(viewPointEntity.getDetail().getPoint());
                }
                int point = viewPointEntity.getDetail().getPoint();
                String tx = "红方";
                String textColor = "#E02727";
                String bgColor = "#FBE9E9";
                if (point == 1) {
                } else {//蓝方
                    tx = "蓝方";
                    textColor = "#3E8DFF";
                    bgColor = "#EBF3FF";
                }
                Drawable icon = BrowserTextUtil.createVoteDrawable(tx, Color.parseColor(textColor), Color.parseColor(bgColor));
                // The image span covers both characters of the two-letter placeholder, indices 0
                // to 2, so the badge stands in their place at the start of the text.
                CustomImageSpan imageSpan = new CustomImageSpan(icon, 2);
                SpannableString spannableString = new SpannableString("xl");
                spannableString.setSpan(imageSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableStringBuilder spanString = new SpannableStringBuilder();
                spanString.append(spannableString).append(" ").append(commentHintString);
                mBinding.includeCtVideoCourseDetailComment.tvWriteComment.setText(spanString);
            } else {
                if (writeCommentDialog != null) {
                    writeCommentDialog.setVoteType(0);
                }
                mBinding.includeCtVideoCourseDetailComment.tvWriteComment.setText(commentHintString);
            }
        } else {
            if (writeCommentDialog != null) {
                writeCommentDialog.setVoteType(0);
            }
            mBinding.includeCtVideoCourseDetailComment.tvWriteComment.setText(commentHintString);
        }
    }

    /**
     * 投票
     *
     * @param status 1 红方 2蓝方
     */
    public void submitViewPoint(int topicId, int status) {
        // Posts the vote and mirrors the result. A status above zero updates the dialog and the
        // bar badge the same way getActivityInfo does. The status is written into mViewPointEntity
        // whatever its value, so a later showWriteCommentPop with showVote uses it. A failure
        // shows the message both as a toast and in the view.
        commentStore.submitViewPoint(topicId, status, new CtLiteracyFetchBack<VideoViewPointResultEntity>() {
            @Override
            public void onDataSuccess(VideoViewPointResultEntity videoViewPointResultEntity) {
                int vote = videoViewPointResultEntity.getStatus();
                if (vote > 0) {
                    if (writeCommentDialog != null) {
                        writeCommentDialog.setVoteType(vote);
                    }
                    String status = "红方";
                    String textColor = "#E02727";
                    String bacColor = "#FBE9E9";
                    if (vote == 1) {
                    } else {//蓝方
                        status = "蓝方";
                        textColor = "#3E8DFF";
                        bacColor = "#EBF3FF";
                    }
                    Drawable icon = BrowserTextUtil.createVoteDrawable(status,
                            Color.parseColor(textColor),
                            Color.parseColor(bacColor));
                    CustomImageSpan imageSpan = new CustomImageSpan(icon, 2);
                    SpannableString spannableString = new SpannableString("xl");
                    spannableString.setSpan(imageSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableStringBuilder spanString = new SpannableStringBuilder();
                    spanString.append(spannableString).append(" ").append(commentHintString);
                    mBinding.includeCtVideoCourseDetailComment.tvWriteComment.setText(spanString);
                }
                if (mViewPointEntity != null && mViewPointEntity.getDetail() != null) {
                    mViewPointEntity.getDetail().setPoint(vote);
                }
                commentH5View.onGetViewPointResult(videoViewPointResultEntity);
            }

            @Override
            public void onFail(String errorMsg) {
                XesToastUtils.showToastAtCenter(errorMsg);
                commentH5View.onDataIsError(errorMsg);
            }
        });
    }


    public VideoCommentEntity getCommentEntity() {
        return videoCommentEntity;
    }


    /**
     * 是否显示回复详情层
     */
    private boolean showCommentDetailPage() {
        // The page counts as open only when it exists and is VISIBLE; INVISIBLE and GONE both
        // count as closed. Buries, the draft keys and the routing of messages all branch on this.
        return ctVideoCommentDetailView != null && ctVideoCommentDetailView.getVisibility() == View.VISIBLE;
    }

    /**
     * 上拉加载更多评论
     */
    public void setOnLoadMore() {
        refreshCommentData(false);
    }

    /**
     * 排序方式发生变化，重新请求评论
     */
    @Override
    public void loadCommentDataSort(boolean isVerticlly) {
        // Reloads from page 0 with the current sortType. When the flag is true it also scrolls to
        // the comments at once, before the new page arrives.
        refreshCommentData(true);
        if (isVerticlly) {//根据isVerticlly判断是否调用本地定位方法
            localComment();
        }
    }

    /**
     * 删除主评论
     *
     * @param commentId 评论id
     */
    public void removeTopComment(int commentId, int position) {
        // Deletes using the topicId of the last loaded page. Only on success is the row at
        // position removed and the app bar realigned; a failure just hides the loading, with no
        // message.
        commentH5View.showLoading("删除中...");
        commentStore.removeComment("" + getCommentEntity().topicId, "" + commentId,
                new CtLiteracyFetchBack<DeleteCommentEntity>() {
                    @Override
                    public void onDataSuccess(DeleteCommentEntity deleteCommentEntity) {
                        commentH5View.hideLoading();
                        XesToastUtils.showToastAtCenter("评论删除成功");
                        commentH5View.removeTopComment(position);
                        setSameVideoHeight();
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        commentH5View.hideLoading();
                    }
                });
    }

    /**
     * 删除子评论
     *
     * @param commentId      评论id
     * @param parentPosition 父评论位置
     * @param position       评论位置
     */
    @Override
    public void removeChildrenComment(int commentId, int parentPosition, int position) {
        // Sends the same request as removeTopComment. On success, the child at position under
        // parentPosition is removed from the list view.
        commentH5View.showLoading("删除中...");
        commentStore.removeComment("" + getCommentEntity().topicId, "" + commentId,
                new CtLiteracyFetchBack<DeleteCommentEntity>() {
                    @Override
                    public void onDataSuccess(DeleteCommentEntity deleteCommentEntity) {
                        commentH5View.hideLoading();
                        XesToastUtils.showToastAtCenter("评论删除成功");
                        commentH5View.removeCommentChildren(parentPosition, position);
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        commentH5View.hideLoading();
                    }
                });
    }

    /**
     * 删除子评论
     *
     * @param commentId      评论id
     * @param parentPosition 父评论位置
     * @param position       评论位置
     * @param replyList      回复列表
     */
    public void removeChildrenComment(int commentId, int parentPosition, int position, CopyOnWriteArrayList<CommentListBean> replyList) {
        // Used by the reply-detail page. It passes that page's reply list to the view along with
        // the two positions.
        commentH5View.showLoading("删除中...");
        commentStore.removeComment("" + getCommentEntity().topicId, "" + commentId,
                new CtLiteracyFetchBack<DeleteCommentEntity>() {
                    @Override
                    public void onDataSuccess(DeleteCommentEntity deleteCommentEntity) {
                        commentH5View.hideLoading();
                        XesToastUtils.showToastAtCenter("评论删除成功");
                        commentH5View.removeCommentChildren(parentPosition, position, replyList);
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        commentH5View.hideLoading();
                    }
                });
    }

    /**
     * 更新主评点赞状态
     *
     * @param position 父评论位置
     */
    private void updateTopDetailLike(int position) {
        commentH5View.updateTopDetailLike(position);
    }

    /**
     * 评论点赞
     *
     * @param commentId 评论id
     */
    @Override
    public void commentLike(String commentId, int parentPostion) {
        // Both results are ignored and the parent position is not used, so any change to the like
        // display has to come from the caller.
        commentStore.addLike("" + getCommentEntity().topicId, commentId, new CtLiteracyFetchBack<CommentLikeEntity>() {
            @Override
            public void onDataSuccess(CommentLikeEntity commentLikeEntity) {
            }

            @Override
            public void onFail(String s) {

            }
        });
    }

    /**
     * 评论取消点赞
     */
    @Override
    public void commentunLike(String commentId, int parentPostion) {
        // Sends the unlike request the same way commentLike sends the like, with both results
        // ignored.
        commentStore.unLike("" + getCommentEntity().topicId, commentId, new CtLiteracyFetchBack<CommentLikeEntity>() {
            @Override
            public void onDataSuccess(CommentLikeEntity commentLikeEntity) {
            }

            @Override
            public void onFail(String s) {

            }
        });
    }

    /**
     * 回复子评论
     *
     * @param parentPosition 父评论位置
     * @param commentChildren 子评论
     */
    @Override
    public void replyCommentChildren(int parentPosition, CommentListBean commentChildren) {
        // Answers a child comment; requires login. replyBean holds the child, so the post targets
        // its id, and replyWriteId keys the draft by that id. The dialog receives a JSON
        // WriteCommentEntity whose text is "回复", the nickname and a colon.
        if (!CommentUtil.isLogin()) {
            return;
        }
        this.replyBean = commentChildren;
        this.parentPosition = parentPosition;
        replyWriteId = commentChildren.commentId;
        WriteCommentEntity commentEntity = new WriteCommentEntity(
                "回复" + commentChildren.userList.nickName + ":");
        showWriteCommentPop(CtGsonUtil.toJson(commentEntity), false);
        XrsBury.clickBury(getActivity().getString(R.string.click_12_08_005), 1, getItemId(), commentChildren.commentId, 1);
    }

    public void replyComment(CommentListBean commentEntity, int parentPosition) {
        // Answers a top-level comment. replyBean is cleared so the post targets the parent at
        // parentPosition, and unlike replyCommentChildren no click is buried.
        if (!CommentUtil.isLogin()) {
            return;
        }
        this.replyBean = null;
        this.parentPosition = parentPosition;
        replyWriteId = commentEntity.commentId;
        WriteCommentEntity writeCommentEntity = new WriteCommentEntity(
                "回复" + commentEntity.userList.nickName + ":");
        showWriteCommentPop(CtGsonUtil.toJson(writeCommentEntity), false);
    }

    /**
     * 添加主评论(文字 + 表情)
     *
     * @param sendComment
     * @param emojiBean   表情类
     */
    private void addComment(String sendComment, EmojiBean emojiBean) {
        // Posts a top-level text or emoji comment on the basic topic. The store reports twice:
        // first with the new comment, then with a task result. Loading is hidden on the first
        // callback's failure or the second callback's success, and both of those also schedule a
        // near-end video resume.
        commentH5View.showLoading("发表中...");
        commentStore.addComment(null, "" + mBasicCommentEntity.topicId, "", sendComment,
                emojiBean, spaceClassId, new CtLiteracyFetchBack<CommentListBean>() {
                    @Override
                    public void onDataSuccess(CommentListBean addCommentEntity) {
                        commentH5View.addComment(addCommentEntity);
                        setSameVideoHeight();
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        commentH5View.hideLoading();
                        XesToastUtils.showToastAtCenter(errorMsg);
                        onLastCommentVoicePlay();
                    }
                }, new CtLiteracyFetchBack<TaskBean>() {
                    @Override
                    public void onDataSuccess(TaskBean taskBean) {
                        commentH5View.hideLoading();
                        onLastCommentVoicePlay();
                    }

                    @Override
                    public void onFail(String errorMsg) {
                    }
                });
    }


    /**
     * 添加朗读评论
     *
     * @param sendComment
     * @param resultEntity
     */
    private void addDeclaimerComment(final String sendComment, final ResultEntity resultEntity) {
        // Posts a recitation. On the first success, the returned reciter info is copied into the
        // result so that the share dialog's confirm can open its reciterH5Url.
        commentH5View.showLoading("发表中...");
        String courseLiveid = "" + mBasicCommentEntity.topicId;
        commentStore.getAddReciterComment(courseLiveid, sendComment, resultEntity, spaceClassId, new
                CtLiteracyFetchBack<CommentListBean>() {
                    @Override
                    public void onDataSuccess(CommentListBean addCommentEntity) {
                        resultEntity.setReciterInfo(addCommentEntity.reciterInfo);
                        commentH5View.addComment(addCommentEntity);
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        commentH5View.hideLoading();
                        XesToastUtils.showToastAtCenter(errorMsg);
                        onLastCommentVoicePlay();
                    }
                }, new CtLiteracyFetchBack<TaskBean>() {
                    @Override
                    public void onDataSuccess(TaskBean taskBean) {
                        commentH5View.hideLoading();
                        onVideoStop();
                        // The video is paused while the share dialog is up. A nonzero task score
                        // puts the reward amount in the text, and a score of zero mentions only
                        // the title. Either button resumes playback.
                        CommentUtil.showShareDialog(getActivity(), "作品发表成功",
                                taskBean.score != 0 ?
                                        "【" + resultEntity.getEvaluateTitle() + "】恭喜你获得学思力+" + taskBean.score
                                                + "奖励，快去分享自己的作品吧" :
                                        "获得【" + resultEntity.getEvaluateTitle() + "】称谓可太棒了，快去分享自己的作品吧", new CommentUtil.Listener() {
                                    @Override
                                    public void verify() {
                                        onVideoPlay();
                                        if (resultEntity != null && resultEntity.getReciterInfo() != null) {
                                            CommentUtil.setActionReport(getActivity(), resultEntity.getReciterInfo().reciterH5Url);
                                        }
                                    }

                                    @Override
                                    public void cancel() {
                                        onVideoPlay();
                                    }
                                });
                    }

                    @Override
                    public void onFail(String errorMsg) {
                    }
                });
    }

    /**
     * 添加新评论(语音)
     *
     * @param mp3path 文件地址
     * @param mp3Dur  语音时长
     */
    private void addVoiceComment(String mp3path, final long mp3Dur) {
        // Voice version of addComment. The voice type is read from the dialog, and the digest that
        // MD5Util computes from the mp3path argument is sent along with the path and the duration.
        commentH5View.showLoading("发表中...");
        commentStore.addVoiceComment(null, "" + mBasicCommentEntity.topicId, "",
                writeCommentDialog.getVoiceType(), mp3path, MD5Util.md5(mp3path, "utf-8", false), mp3Dur,
                spaceClassId, new CtLiteracyFetchBack<CommentListBean>() {
                    @Override
                    public void onDataSuccess(CommentListBean addCommentEntity) {
                        commentH5View.addComment(addCommentEntity);
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        commentH5View.hideLoading();
                        XesToastUtils.showToastAtCenter(errorMsg);
                        onLastCommentVoicePlay();
                    }
                }, new CtLiteracyFetchBack<TaskBean>() {
                    @Override
                    public void onDataSuccess(TaskBean taskBean) {
                        commentH5View.hideLoading();
                        onLastCommentVoicePlay();
                    }

                    @Override
                    public void onFail(String errorMsg) {
                    }
                });
    }

    /**
     * 添加新评论(文字 + 表情)
     *
     * @param sendComment 发表的评论内容
     * @param emojiBean   选择的表情
     */
    public void addCommentChildren(String sendComment, EmojiBean emojiBean) {
        // Posts a text reply. An out-of-range parentPosition, such as -1 or 5 when the list has
        // five items, drops the message without feedback. The target is the child in replyBean
        // when set, otherwise the parent at parentPosition. On success the reply joins the list,
        // and the open detail page as well.
        if (parentPosition < 0 || parentPosition >= commentH5View.getList().size()) {
            return;
        }
        String commentId = replyBean == null ? commentH5View.getList().get(
                parentPosition).commentId + "" : replyBean.commentId + "";
        commentH5View.showLoading("发表中...");
        commentStore.addComment(replyBean, "" + getCommentEntity().topicId,
                commentId, sendComment, emojiBean, spaceClassId, new CtLiteracyFetchBack<CommentListBean>() {
                    @Override
                    public void onDataSuccess(CommentListBean addCommentEntity) {
                        commentH5View.addCommentChildren(addCommentEntity, parentPosition);
                        if (showCommentDetailPage()) {
                            ctVideoCommentDetailView.addCommentDetailReply(addCommentEntity);
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        commentH5View.hideLoading();
                        XesToastUtils.showToastAtCenter(errorMsg);
                        onLastCommentVoicePlay();
                    }
                }, new CtLiteracyFetchBack<TaskBean>() {
                    @Override
                    public void onDataSuccess(TaskBean taskBean) {
                        commentH5View.hideLoading();
                        onLastCommentVoicePlay();
                    }

                    @Override
                    public void onFail(String errorMsg) {
                    }
                });
    }


    /**
     * 添加新评论（语音）
     *
     * @param mp3path
     * @param mp3Dur
     */
    private void addCommentVoiceChildren(String mp3path, final long mp3Dur) {
        // Voice reply, with the same range check, target choice and detail-page update as
        // addCommentChildren.
        if (parentPosition < 0 || parentPosition >= commentH5View.getList().size()) {
            return;
        }
        String commentId = replyBean == null ? commentH5View.getList().get(
                parentPosition).commentId + "" : replyBean.commentId + "";
        commentH5View.showLoading("发表中...");
        commentStore.addVoiceComment(replyBean, "" + getCommentEntity().topicId, commentId,
                writeCommentDialog.getVoiceType(), mp3path, MD5Util.md5(mp3path, "utf-8", false), mp3Dur,
                spaceClassId, new CtLiteracyFetchBack<CommentListBean>() {
                    @Override
                    public void onDataSuccess(CommentListBean addCommentEntity) {
                        commentH5View.addCommentChildren(addCommentEntity, parentPosition);
                        if (showCommentDetailPage()) {
                            ctVideoCommentDetailView.addCommentDetailReply(addCommentEntity);
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        commentH5View.hideLoading();
                        XesToastUtils.showToastAtCenter(errorMsg);
                        onLastCommentVoicePlay();
                    }
                }, new CtLiteracyFetchBack<TaskBean>() {
                    @Override
                    public void onDataSuccess(TaskBean taskBean) {
                        commentH5View.hideLoading();
                        onLastCommentVoicePlay();
                    }

                    @Override
                    public void onFail(String errorMsg) {
                    }

                });
    }

    public void onLastCommentVoicePlay() {
        // Resumes a video that videoProgress paused near its end, once a post has finished. It
        // acts only while isLastComment is set and waits 2000 ms. saveCommentVideoStatus is
        // checked again when the wait ends, so whichever resume runs first clears it and later
        // ones do nothing.
        if (isLastComment) {
            int delay = 2000;
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (saveCommentVideoStatus) {
                        saveCommentVideoStatus = false;
                        playerControlHelper.startPlayer();
                    }
                }
            }, delay);
        }
    }

    public void onWriteMessageBack(CommentMessage message) {
        // A non-empty json or an open detail page makes the message a reply, sent as voice when
        // voiceUrl is set. Otherwise a result with an audio URL becomes a recitation post, and
        // anything else becomes a top-level text or voice post. Only text posts remove the draft
        // under replyWriteId.
        if (!TextUtils.isEmpty(message.json) || showCommentDetailPage()) {//快速回复
            if (TextUtils.isEmpty(message.voiceUrl)) {
                replyWriteMap.remove(replyWriteId);
                addCommentChildren(message.send_comment, message.emojiBean);
            } else {
                addCommentVoiceChildren(message.voiceUrl, message.voiceTime);
            }
        } else {
            if (message.resultEntity != null && !TextUtils.isEmpty(message.resultEntity.getAudioUrl())) {//朗读留言
                addDeclaimerComment(message.send_comment, message.resultEntity);
            } else {
                if (TextUtils.isEmpty(message.voiceUrl)) {
                    replyWriteMap.remove(replyWriteId);
                    addComment(message.send_comment, message.emojiBean);
                } else {
                    addVoiceComment(message.voiceUrl, message.voiceTime);
                }
            }
        }
    }

    @Override
    public void removeComment(int commentId, int position) {
        removeTopComment(commentId, position);
    }

    private void initWriteCommentPop() {
        // A fragment already registered under this class's simple name is dismissed if it is a
        // dialog and removed otherwise, before the new dialog is built.
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(getClass().getSimpleName());
        if (fragment != null) {
            XrsCrashReport.d(TAG, "initWriteCommentPop:fragment=" + fragment);
            if (fragment instanceof DialogFragment) {
                DialogFragment d = (DialogFragment) fragment;
                d.dismiss();
            } else {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.remove(fragment);
                ft.commit();
            }
        }
        CommentCallBack commentCallBack = new CommentCallBack() {
            @Override
            public void onWriteMessage(CommentMessage message) {
                onWriteMessageBack(message);
            }

            @Override
            public void onWriteMessageTooLength(CommentMessage message) {
                // Input that is too long only shows the message content as a toast; nothing is
                // posted.
                XesToastUtils.showToastAtCenter(message.content);
            }

            @Override
            public void onDissmissCacheMessage(String cachetext) {
            }
        };
        WriteCommentDialog.CommentListener commentListener = new WriteCommentDialog.CommentListener() {
            @Override
            public void voiceSend() {
                XrsBury.clickBury(getActivity().getString(R.string.click_12_08_004), 1, jsonParam.getItem_id(), showCommentDetailPage() ? 3 : 1, 6);
            }

            @Override
            public void sendComment() {
                // Marks a send so that dismissing the dialog leaves the near-end resume to the
                // post's callbacks.
                isSendComment = true;
                XrsBury.clickBury(getActivity().getString(R.string.click_12_08_004), 1, jsonParam.getItem_id(), showCommentDetailPage() ? 3 : 1, 3);
                Map<String, String> map = new HashMap<>();
                map.put("item_id", jsonParam.getItem_id());
                map.put("copywriting", commentHintString);
                XrsBury.clickBury4id("click_12_08_023", map);
            }

            @Override
            public void sendVoiceFail() {
                if (commentH5View != null) {
                    commentH5View.hideLoading();
                }
                // Clears the loading and lets a video paused near its end resume.
                onLastCommentVoicePlay();
            }

            @Override
            public void rerecording() {
                showReciteEntrance();
            }

            @Override
            public void sendVoice() {
                if (commentH5View != null) {
                    commentH5View.showLoading("发表中...");
                }
                // Voice sends show loading at once and mark the send, like sendComment does for
                // text.
                isSendVoice = true;
            }

            @Override
            public void clickEmoji() {
                XrsBury.clickBury(getActivity().getString(R.string.click_12_08_004), 1, jsonParam.getItem_id(), showCommentDetailPage() ? 3 : 1, 7);
            }

            @Override
            public void switchVoice(boolean isVoiceMode) {
                XrsBury.clickBury(getActivity().getString(R.string.click_12_08_004), 1, jsonParam.getItem_id(), showCommentDetailPage() ? 3 : 1, isVoiceMode ? 8 : 9);
            }

            @Override
            public void onVoiceStop() {
                isVoicePlay = false;
                onVideoPlay();
            }

            @Override
            public void onVoicePlay() {
                isVoicePlay = true;
                onVideoStop();
            }
        };
        WriteVoiceListener writeVoiceListener = new WriteVoiceListener() {
            @Override
            public void onVoiceStart() {
                // Recording overwrites saveVideoStatus with the current playing state and pauses
                // with pausePlayer, so onVideoPlay later resumes only if the video had been
                // playing.
                saveVideoStatus = playerControlHelper.isPlaying();
                if (saveVideoStatus) {
                    playerControlHelper.pausePlayer();
                }
            }

            @Override
            public void onVoiceQuite() {
            }

            @Override
            public void onDismiss() {
                // If the video was paused near its end and nothing was sent, it restarts now. The
                // dialog's text and emoji are then saved as a draft: under key 1 on the detail
                // page unless a detail reply is open, under key 0 elsewhere unless a reply is
                // open, and otherwise under the reply's id. Both reply flags reset for the next
                // opening.
                if (isLastComment) {
                    if (!isSendComment && !isSendVoice) {
                        if (saveCommentVideoStatus) {
                            saveCommentVideoStatus = false;
                            playerControlHelper.startPlayer();
                        }
                    }
                }
                ReplyWriteBean replyWriteBean = new ReplyWriteBean();
                replyWriteBean.text = writeCommentDialog.getEtWriteComment().getText().toString();
                replyWriteBean.emojiBean = writeCommentDialog.getImageEmojiBean();
                if (showCommentDetailPage()) {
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
        };
        writeCommentDialog = new WriteCommentDialog(activity)
                .setCommentCallBack(commentCallBack)
                .setVoiceListener(writeVoiceListener)
                .setBusinessFrom("1")
                .setCommentPage("1")
                .setCommentListener(commentListener)
                .showEmoji();
        writeCommentDialog.setResourceId(jsonParam.getItem_id());
        writeCommentDialog.onResume(activity);
    }

    /**
     * @param isVoiceMode true 语音输入, false 文字输入
     */
    public void showWriteCommentPop(boolean isVoiceMode, boolean showVote) {
        // Opens the dialog for a new top-level or detail-page post. Any opening within REPEAT_TIME
        // (510 ms) of the last one, from either overload, is dropped: an opening at 1000 ms blocks
        // one at 1400 ms but not one at 1600 ms. The vote badge uses the stored point only when
        // showVote is set.
        if (writeCommentDialog == null) {
            return;
        }
        final long nowTime = Calendar.getInstance().getTimeInMillis();
        if ((nowTime - lastShowTime) > REPEAT_TIME) {
            lastShowTime = nowTime;
        } else {
            XrsCrashReport.d(TAG, "showWriteCommentPop2");
            return;
        }
        if (showVote && mViewPointEntity != null && mViewPointEntity.getDetail() != null) {
            writeCommentDialog.setVoteType(mViewPointEntity.getDetail().getPoint());
        } else {
            writeCommentDialog.setVoteType(0);
        }
        // Clears any json left by an earlier reply opening.
        writeCommentDialog.setJson(null);
        if (isVoiceMode) {
            writeCommentDialog.showByVoice();
        } else {
            writeCommentDialog.showByInput();
            ReplyWriteBean replyWriteBean;
            // In text mode the draft is restored from key 1 on the detail page or key 0 elsewhere;
            // when there is none, an empty bean is used.
            if (showCommentDetailPage()) { //二级评论
                replyWriteBean = (ReplyWriteBean) replyWriteMap.get(1);
            } else {
                replyWriteBean = (ReplyWriteBean) replyWriteMap.get(0);
            }
            if (replyWriteBean == null) {
                replyWriteBean = new ReplyWriteBean();
            }
            writeCommentDialog.fillData(replyWriteBean);
        }
        // Each opening blocks orientation changes, is counted in index and resets the bubble.
        playerControlHelper.banCanChangeOrientation();
        index++;
        setBubbleClick();
    }

    /**
     * 发表文字评论，选择投票
     *
     * @param type 1:红方 2:蓝方
     */
    public void setInputVoteType(int type) {
        // Votes only when the topic is known; type 1 is red and 2 is blue. The result reaches the
        // bar through submitViewPoint.
        if (mBasicCommentEntity != null && mBasicCommentEntity.topicId > 0) {
            submitViewPoint(mBasicCommentEntity.topicId, type);
        }
    }

    /**
     * 回复评论时弹出输入框
     *
     * @param json
     */
    public void showWriteCommentPop(final String json, final boolean showVote) {
        // Opens the dialog for the reply described by json, with the same 510 ms throttle and vote
        // rule as the other overload. Parsing and showing are posted to the main handler. Voice
        // mode first needs permission code 202 and stops without feedback if it is denied. Text
        // mode restores the draft saved under replyWriteId.
        if (writeCommentDialog == null) {
            return;
        }
        isReply = true;
        final long nowTime = Calendar.getInstance().getTimeInMillis();
        if ((nowTime - lastShowTime) > REPEAT_TIME) {
            lastShowTime = nowTime;
        } else {
            XrsCrashReport.d(TAG, "showWriteCommentPop2");
            return;
        }
        if (showVote && mViewPointEntity != null && mViewPointEntity.getDetail() != null) {
            writeCommentDialog.setVoteType(mViewPointEntity.getDetail().getPoint());
        } else {
            writeCommentDialog.setVoteType(0);
        }
        XrsCrashReport.d(TAG, "showWriteCommentPop:json:index=" + index);
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean isVoice = false;
                try {
                    // A json such as {"used":{"isVoice":1}} opens voice mode. Any other value, a
                    // missing key or a parse error opens text mode.
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject used = jsonObject.getJSONObject("used");
                    int voice = used.getInt("isVoice");
                    isVoice = voice == 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isVoice) {//点击开启语音权限
                    boolean havePermission = XesPermission.checkPermission(activity, new int[]{202});
                    if (!havePermission) {
                        return;
                    }
                }
                writeCommentDialog.setJson(json);
                if (isVoice) {
                    writeCommentDialog.showByVoice();
                } else {
                    writeCommentDialog.showByInput();
                    ReplyWriteBean replyWriteBean;
                    if (replyWriteMap.containsKey(replyWriteId)) {
                        replyWriteBean = (ReplyWriteBean) replyWriteMap.get(replyWriteId);
                    } else {
                        replyWriteBean = new ReplyWriteBean();
                    }
                    writeCommentDialog.fillData(replyWriteBean);
                }
            }
        });
        // These lines run at once, before the posted block, so orientation is blocked and the
        // opening is counted even if the permission check later stops the dialog.
        playerControlHelper.banCanChangeOrientation();
        index++;
        setBubbleClick();
    }

    /**
     * 定位到发现清单
     */
    public void localComment() {
        // Scrolls the list so the first comment sits just below the sticky area. The offset is the
        // comment title height plus the vote view height, plus 44 dp when the player's title bar
        // is visible, or otherwise the video container's screen bottom minus the status bar.
        // Example: title 48, vote 0, no title bar, container bottom 800, status bar 60 gives 48 +
        // 740 = 788 px at position 1. An empty list is scrolled by the header's measured height
        // instead.
        int[] location2 = new int[2];
        mBinding.flVideoContainer.getLocationOnScreen(location2);
        int bottomYY = location2[1] + mBinding.flVideoContainer.getHeight();
        int offset = 0;
        offset = commentH5View.commentTitleLayout.getHeight() + commentH5View.mVoteView.getHeight();
        int bottom;
        if (playerControlHelper.getPlayHelper().getTitleLayout().getVisibility() == View.VISIBLE) {
            bottom = CtScreenUtils.dpToPxInt(CtContextUtil.getContext(), 44);
            offset += bottom;
        } else {
            bottom = bottomYY - XesBarUtils.getStatusBarHeight(getActivity());
            offset += bottom;
        }
        logger.d("offset:" + offset);
        int commentPosition = 1;
        if (commentH5View.getList() == null || commentH5View.getList().size() == 0) {
            mBinding.rvComment.scrollBy(0, commentH5View.getAdapter().getHeaderLayout().getMeasuredHeight());
        } else {
            ((LinearLayoutManager) mBinding.rvComment.getLayoutManager()).scrollToPositionWithOffset(
                    commentPosition, offset);
        }
    }

    /**
     * 显示徽章dialog
     *
     * @param addCommentEntity 新发表的评论
     */
    public void showBadgeDialog(final CommentListBean addCommentEntity) {
        // Does nothing when the badge's unHoldNotice is empty. Otherwise it loads the icon as a
        // bitmap and shows the badge dialog. The video is paused only when CommentUtil reports the
        // dialog shown, and cancel resumes it. If the icon fails to load, nothing is shown.
        if (TextUtils.isEmpty(addCommentEntity.userBadgeList.unHoldNotice)) {
            return;
        }
        ImageLoader.with(getActivity()).load(addCommentEntity.userBadgeList.unHoldIcon).asBitmap(
                new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        if (CommentUtil.showBadgeDialog(getActivity(), drawable, addCommentEntity.userBadgeList.unHoldNotice, addCommentEntity.userBadgeList.unHoldId + "",
                                getItemId(), mBasicCommentEntity.topicId + "", "1", new CommentUtil.Listener() {
                                    @Override
                                    public void verify() {
                                    }

                                    @Override
                                    public void cancel() {
                                        onVideoPlay();
                                    }
                                })) {
                            onVideoStop();
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    /**
     * 显示/隐藏底部灰色输入框
     *
     * @param show
     */
    public void showEdit(boolean show) {
        // Showing is skipped while ctLiteracyShowAllView is visible; hiding always applies.
        if (show) {
            if (mBinding.ctLiteracyShowAllView.getVisibility() != View.VISIBLE) {//非全屏
                mBinding.includeCtVideoCourseDetailComment.rlWriteComment.setVisibility(View.VISIBLE);
            }
        } else {
            mBinding.includeCtVideoCourseDetailComment.rlWriteComment.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新点赞区域（点赞人数，和自己的点赞状态）
     *
     * @param entity
     */
    public void refreshLikeArea(CtLiteracyDetailHeadReturnData entity) {
        // Rebinds the heart with fresh like data, without the bubble and logging hooks that onLoad
        // adds, and closes an open write dialog.
        String itemId = jsonParam.getItem_id();
        VideoCollectLayout rlCreateCollect = mBinding.includeCtVideoCourseDetailComment.rlCreateCollect;
        rlCreateCollect.setOnHeartClick(entity.getLikeEntity(), new VideoCollect("1", itemId) {
            @Override
            public void giveFlower(AbstractBusinessDataCallBack dataCallBack) {
                super.giveFlower(dataCallBack);
            }
        });
        //小能量数量更改监听
        rlCreateCollect.setCollectStatusChangedListener(new VideoCollectLayout.OnCollectStatusChangedListener() {
            @Override
            public void onStatusChanged(boolean isCollected, String itemId) {
                EventBusUtil.post(new LikeEvent(jsonParam.getItem_id(), isCollected, itemId));
            }
        });
        if (writeCommentDialog != null && writeCommentDialog.isShowing()) {
            writeCommentDialog.dismiss();
        }
    }


    @Override
    public View getView() {
        // Null until onLoad creates the view.
        return commentH5View;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    @Override
    public void onShow(int columnPos) {
        super.onShow(columnPos);
        if (commentH5View != null) {
            commentH5View.onShow(columnPos);
        }
    }


    /**
     * 评论顶部的发现清单、用户头像以及发表评论
     *
     * @param recyclerView
     * @param dx
     * @param dy
     */
    public void setCeilingTitle(RecyclerView recyclerView, int dx, int dy) {
        // Toggles the sticky comment title as the list scrolls, using the same heights as
        // localComment. The title stays hidden while item 0's bottom lies below otherHeight. It is
        // shown with a top margin of navigationHeight once item 0 is off screen or above that
        // line. Example: with otherHeight 788 and a title-bar-less navigationHeight of 740, an
        // item 0 bottom of 900 hides the title and 700 shows it 740 px down. A dy of 0 changes
        // nothing.
        if (dy == 0) {
            return;
        }
        LinearLayoutManager linear = (LinearLayoutManager) recyclerView.getLayoutManager();
        View firstChild = linear.findViewByPosition(0);
        int navigationHeight;
        int otherHeight;
        int[] location = new int[2];
        mBinding.flVideoContainer.getLocationOnScreen(location);
        int bottom = location[1] + mBinding.flVideoContainer.getHeight();
        int voteHeight = commentH5View.commentTitleLayout.getHeight() + commentH5View.mVoteView.getHeight();
        if (playerControlHelper.getPlayHelper().getTitleLayout().getVisibility() == View.VISIBLE) {
            navigationHeight = CtScreenUtils.dpToPxInt(CtContextUtil.getContext(), 44);
            otherHeight = voteHeight + CtScreenUtils.dpToPxInt(CtContextUtil.getContext(), 44);
        } else {
            navigationHeight = bottom - XesBarUtils.getStatusBarHeight(getActivity());
            otherHeight = voteHeight + bottom - XesBarUtils.getStatusBarHeight(getActivity());
        }
        if (firstChild != null && firstChild.getBottom() - otherHeight > 0) {
            mBinding.layoutVideoCommentTitle.rlVideoCommentTitle.setVisibility(View.GONE);
        } else {
            mBinding.layoutVideoCommentTitle.rlVideoCommentTitle.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lllp = (RelativeLayout.LayoutParams) mBinding.layoutVideoCommentTitle.rlVideoCommentTitle.getLayoutParams();
            lllp.setMargins(0, navigationHeight, 0, 0);
            mBinding.layoutVideoCommentTitle.rlVideoCommentTitle.setLayoutParams(lllp);
        }

    }

    private boolean isLand = false;
    public void showHideCommentHeadTitle(int orientation) {
        // Landscape cancels a visible bubble and broadcasts STOP_VOICE to stop comment audio;
        // portrait only updates the bubble's landscape flag.
        isLand = orientation == Configuration.ORIENTATION_LANDSCAPE;
        mBinding.bubbleVideoComment.setLand(isLand);
        if (isLand) {
            if (mBinding.bubbleVideoComment.isVisibility()) {
                mBinding.bubbleVideoComment.cancelBubble();
            }
            activity.sendBroadcast(new Intent(VoicePlayerBrowserLayout.STOP_VOICE));
        }
    }

    private void observeViewModel(FragmentActivity activity) {
        if (ctLiteracyCommentViewModel != null) {
            // commentHeight is set to 56 dp before the observers are registered.
            ctLiteracyCommentViewModel.commentHeight.setValue(XesDensityUtils.dp2px(56));
            ctLiteracyCommentViewModel.commentPosStatus.observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer status) {
                    // Status 1 gives a white background. Status 2 gives a black background with
                    // white text and a white share icon. Status 3 keeps the background transparent
                    // with white text, hides the divider and sets commentGrident. Any other value
                    // keeps the transparent background, grey text and the divider. Null is
                    // ignored.
                    if (status == null) {
                        return;
                    }
                    int backColor = R.color.COLORS_00000000;
                    int writeTextColor = R.color.COLOR_999999;
                    int writeShareDrawable = R.drawable.create_iv_write_share_enable;
                    int showLine = 1;
                    commentGrident = false;
                    if (status == 1) {//白色背景
                        backColor = R.color.COLOR_FFFFFF;
                    } else if (status == 2) {
                        backColor = R.color.COLOR_000000;
                        writeTextColor = R.color.COLOR_FFFFFF;
                        writeShareDrawable = R.drawable.create_iv_write_share_enable_white;
                    } else if (status == 3) {//内容区域渐变
                        writeTextColor = R.color.COLOR_FFFFFF;
                        writeShareDrawable = R.drawable.create_iv_write_share_enable_white;
                        commentGrident = true;
                        showLine = 0;
                    }
                    CtLiteracyCommentViewModel.changeCommentStatus(mBinding, activity);
                    CtLiteracyCommentViewModel.changeCommentLikeStatus(mBinding, activity);
                    mBinding.includeCtVideoCourseDetailComment.tvWriteComment.setHintTextColor(
                            ContextCompat.getColor(activity, writeTextColor));
                    mBinding.includeCtVideoCourseDetailComment.tvWriteComment.setTextColor(
                            ContextCompat.getColor(activity, writeTextColor));
                    mBinding.includeCtVideoCourseDetailComment.vWriteCommentLine.setVisibility(showLine == 0 ? View.GONE : View.VISIBLE);
                    mBinding.includeCtVideoCourseDetailComment.ivCreateShare.setImageDrawable(
                            activity.getDrawable(writeShareDrawable));
                    mBinding.includeCtVideoCourseDetailComment.rlWriteComment.setBackground(
                            activity.getDrawable(backColor));
                }
            });
            if (ctVideoClassDetailViewModel == null) {
                ctVideoClassDetailViewModel = ViewModelProviders.of(activity).get(CtVideoClassDetailViewModel.class);
            }
            ctVideoClassDetailViewModel.isFullScreen.observe(activity, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean full) {
                    if (full == null) {
                        return;
                    }
                    // A horizontal video in full screen hides the reply-detail page and the write
                    // bar. In any other case the bar is shown unless the show-all view is visible.
                    if (!ctLiteracyCommentViewModel.isVerticalVideo() && full) {
                        mBinding.rlVideoCommentDetail.setVisibility(View.GONE);//全屏收起评论详情
                        mBinding.includeCtVideoCourseDetailComment.rlWriteComment.setVisibility(View.GONE);
                    } else {
                        if (mBinding.ctLiteracyShowAllView.getVisibility() != View.VISIBLE) {//非全屏
                            mBinding.includeCtVideoCourseDetailComment.rlWriteComment.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
        mViewModel.playVerticalFullScreen.observe(activity, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean playVerticalFullScreen) {
                mBinding.bubbleVideoComment.setVerticalFullScreen(playVerticalFullScreen);
            }
        });
    }

    public void onPlayOpenSuccess() {
        // When the player opens while the recorder is up, the video is paused once.
        // isExistRecorder stays true until onLoad or reLoad, so later openings leave playback
        // alone.
        if (!isExistRecorder) {
            if (readersRecorder != null) {
                onVideoStop();
                isExistRecorder = true;
            }
        }
    }

    /**
     * 监听视频进度，决定是否关闭、恢复视频
     *
     * @param currentPosition
     * @param duration
     */
    public void videoProgress(long currentPosition, long duration) {
        // The pause window near the end starts after duration minus 2200 ms and ends before
        // duration minus 1200 ms; for a 60,000 ms video that is 57,800 to 58,800. At 58,000 ms, an
        // open dialog or a post still loading while playing pauses the video and sets
        // isLastComment and saveCommentVideoStatus for a later resume. Progress outside the
        // window, or inside it with neither condition, clears the near-end and send flags.
        if ((currentPosition + 2200) > duration && currentPosition < duration - 1200) {
            if (writeCommentDialog != null && writeCommentDialog.isShowing()) {
                saveCommentVideoStatus = true;
                playerControlHelper.pausePlayer();
                isLastComment = true;
                return;
            }
            if (commentH5View != null && commentH5View.isLoading() && playerControlHelper.isPlaying()) {
                //评论发表中时暂停视频
                saveCommentVideoStatus = true;
                playerControlHelper.pausePlayer();
                isLastComment = true;
                return;
            }
        }
        isLastComment = false;
        isSendComment = false;
        isSendVoice = false;
    }

    /**
     * True while comment audio plays; through getVoicePlay it blocks the detail list's nested
     * scroll.
     */
    private boolean isVoicePlay = false;
    /**
     * Set by videoProgress near the end of the video; it enables onLastCommentVoicePlay and the
     * resume when the dialog is dismissed.
     */
    private boolean isLastComment = false;
    /**
     * With isSendVoice below, records a send since the last progress reset, so dismissing the
     * dialog does not restart the paused video itself.
     */
    private boolean isSendComment = false;
    private boolean isSendVoice = false;
    /**
     * Class-space id from the launch param, sent with every post.
     */
    private String spaceClassId;

    @Override
    public void videoStatus(boolean isPlay) {
    }

    @Override
    public void onVoiceStop() {
        isVoicePlay = false;
        onVideoPlay();//开启播放
    }

    @Override
    public void onVoicePlay() {
        isVoicePlay = true;
        onVideoStop();
    }


    public boolean getVoicePlay() {
        return isVoicePlay;
    }

    /**
     * Pauses only if the video is playing, and records that it did. saveVideoStatus is captured
     * only while it is false, so nested pauses keep the first result. Example: while playing, a
     * voice pause saves true and pauses; a recorder pause that follows sees true and keeps it.
     */
    private void onVideoStop() {
        if (playerControlHelper == null) {
            return;
        }
        if (!saveVideoStatus) {
            saveVideoStatus = playerControlHelper.isPlaying();
        }
        if (saveVideoStatus) {
            playerControlHelper.pausePlayerUser();
        }
    }

    /**
     * Resumes only when something paused a playing video, and never while the host is paused. The
     * flag is cleared so that one resume matches one stop; while the host is paused the flag stays
     * set for a later call.
     */
    private void onVideoPlay() {
        if (playerControlHelper == null) {
            return;
        }
        if (isPaused) {
            return;
        }
        if (saveVideoStatus) {
            saveVideoStatus = false;
            playerControlHelper.startPlayer();
        }
    }

    @Override
    public void clickCommentDetailMore(final int parentPosition) {//点击查看全部
        // Opens or closes the reply-detail page for the top-level comment at parentPosition,
        // binding it to the store, that comment and the item. Each call rebinds the page's voice
        // and text entries, which clear replyBean so their posts answer the parent.
        this.parentPosition = parentPosition;
        ctVideoCommentDetailView = mBinding.rlVideoCommentDetail;
        ctVideoCommentDetailView.setSourceType(CommentType.FROM_VIDEO_DETAILS);
        if (parentPosition < 0 || parentPosition >= commentH5View.getList().size()) {
            return;
        }
        ctVideoCommentDetailView.setController(commentStore,
                commentH5View.getList().get(this.parentPosition), this.parentPosition, jsonParam.getItem_id());
        ctVideoCommentDetailView.setCommentView(iCommentDetailView);
        ctVideoCommentDetailView.findViewById(R.id.iv_voice_image).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                //判断是否登录
                if (!AppBll.getInstance().isAlreadyLogin()) {
                    LoginEnter.openLogin(activity, false, null);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                replyBean = null;
                XrsBury.clickBury(getActivity().getString(R.string.click_12_08_004), 1, jsonParam.getItem_id(), showCommentDetailPage() ? 3 : 1, 5);
                showWriteCommentPop(true, false);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        TextView tvWriteComment = (TextView) ctVideoCommentDetailView.findViewById(R.id.tv_write_comment);
        tvWriteComment.setText(commentHintString);
        tvWriteComment.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                //判断是否登录
                if (!AppBll.getInstance().isAlreadyLogin()) {
                    LoginEnter.openLogin(activity, false, null);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                replyBean = null;
                XrsBury.clickBury(getActivity().getString(R.string.click_12_08_004), 1, jsonParam.getItem_id(), showCommentDetailPage() ? 3 : 1, 2);
                showWriteCommentPop(false, false);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // A visible page is hidden with INVISIBLE. Otherwise the page is offset by the activity's
        // video top height and shown. The data refreshes in both cases.
        if (ctVideoCommentDetailView.getVisibility() == View.VISIBLE) {//打开状态收起
            ctVideoCommentDetailView.setVisibility(View.INVISIBLE);
        } else {
            int titleHeight = 0;
            if (activity instanceof CtVideoDetailActivity) {
                titleHeight = ((CtVideoDetailActivity) activity).getVideoTopHeight();
            }
            ctVideoCommentDetailView.setHide(titleHeight);
            ctVideoCommentDetailView.setVisibility(View.VISIBLE);
        }
        ctVideoCommentDetailView.refreshData(true);
        // The detail list may scroll only when the user has paused the video, the title bar is
        // hidden and no comment audio is playing.
        ctVideoCommentDetailView.getRvCommentDetail().setOnNestedPreScroll(new OnNestedPreScroll() {
            @Override
            public boolean onScorll(int dy) {
                //用户暂停、播放头部不显示且未播放语音时,允许评论列表滚动
                return playerControlHelper.getPlayHelper().getXesVideoView().isUserPause() &&
                        playerControlHelper.getPlayHelper().getTitleLayout().getVisibility() != View.VISIBLE && !getVoicePlay();
            }
        });
    }

    public void setAppBarScroll(int dy, boolean isIntercept) {

    }

    /**
     * Time of the last accepted dialog opening; both showWriteCommentPop overloads share it for
     * the REPEAT_TIME throttle.
     */
    private long lastShowTime = 0;
    /**
     * 重复显示的时间
     */
    private final long REPEAT_TIME = 510;
    /**
     * True between onPaused and onResume; onVideoPlay does nothing while it is set.
     */
    private boolean isPaused = false;

    @Override
    public void onResume() {
        super.onResume();
        // Clears the pause flag, then resumes the dialog and the bubble.
        isPaused = false;
        if (writeCommentDialog != null) {
            writeCommentDialog.onResume(activity);
        }
        mBinding.bubbleVideoComment.setPause(false);
    }

    @Override
    public void onPaused() {
        super.onPaused();
        // Set first, so that any onVideoPlay during the pause leaves the saved state for later.
        isPaused = true;
        if (writeCommentDialog != null) {
            writeCommentDialog.activityPause();
        }
        mBinding.bubbleVideoComment.setPause(true);
    }

    @Override
    public void onDestroy() {
        // Releases the view, the dialog, the detail page and the bubble; the first three are
        // checked for null because onLoad or the detail page may never have run.
        if (commentH5View != null) {
            commentH5View.onDestroy();
        }
        if (writeCommentDialog != null) {
            writeCommentDialog.activityDestroy();
        }
        if (ctVideoCommentDetailView != null) {
            ctVideoCommentDetailView.onDestroy();
        }
        mBinding.bubbleVideoComment.onDestroy();
    }

    @Override
    public void dismiss() {

    }

    @Override
    public String getMode() {
        return "commentList";
    }
}
