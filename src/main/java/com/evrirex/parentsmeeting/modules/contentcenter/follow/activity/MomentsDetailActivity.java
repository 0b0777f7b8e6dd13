/*
 * Shows one moments post in detail. It reads the item id and scroll targets from a JSON intent
 * extra, asks MomentsDetailViewModel for the detail, and fills a header placed above a comment
 * list: the creator bar, the title with topics, images, an audio reader, exercises and the
 * knowledge nebula. A bottom toolbar handles likes and sharing. A failed load swaps in an error
 * page, inflated on first use, whose retry button repeats the request. Four loads (comments, the
 * exercise web area, answers and the large image) each OR one bit into loadState, and once all
 * four bits are set the page scrolls once to the comments or to the knowledge nebula. EventBus
 * events for follows, logins and comment deletions refresh the header or reload the detail, and
 * the lifecycle callbacks pause, resume and release the embedded players and web views.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.sharebusiness.http.GrowthSystemHttpManager;
import com.evrirex.common.entity.ImageGalleryEntity;
import com.evrirex.common.entity.MomentEntity;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.login.LoginActionEvent;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.HandleHtmlTagUtil;
import com.evrirex.common.util.NineGridViewUtils;
import com.evrirex.common.widget.personheart.VideoCollect;
import com.evrirex.common.widget.personheart.VideoCollectLayout;
import com.evrirex.contentcommon.Utils.ShareLog;
import com.evrirex.contentcommon.comment.CommentView;
import com.evrirex.contentcommon.comment.entity.BubbleInfoBean;
import com.evrirex.contentcommon.comment.entity.DeleteCommentEvent;
import com.evrirex.contentcommon.comment.listener.OnDataLoadedListener;
import com.evrirex.contentcommon.comment.store.CommentType;
import com.evrirex.contentcommon.comment.view.CtVideoCommentDetailView;
import com.evrirex.contentcommon.entity.AnswerResultEntity;
import com.evrirex.contentcommon.view.exercise.bean.ExerciseBuryBean;
import com.evrirex.contentcommon.view.exercise.listener.OnMoreExerciseListener;
import com.evrirex.contentcommon.view.knowledgenebula.bean.KnowledgeNebulaBuryBean;
import com.evrirex.lib.contentbase.base.BaseActivity;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.os.XesDeviceYearClass;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.UIData;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.framework.utils.listener.LinkMovementClickMethod;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.imageloader.transformation.RoundedCornersTransformation;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.share.ShareFragment;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.entity.XesShareEntity;
import com.evrirex.lib.share.listener.XesShareClickListener;
import com.evrirex.lib.share.listener.XesShareListener;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.module.audio.reader.ReaderAudioPlayerView;
import com.evrirex.parentsmeeting.module.browser.provider.WebFunctionProvider;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.databinding.ActivityMomentsDetailBinding;
import com.evrirex.parentsmeeting.modules.contentcenter.databinding.ContentMomentsDetailBinding;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.bean.MomentDetailBean;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.iBury.IMomentsDetailBurySender;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.viewmodel.MomentsDetailViewModel;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.widget.RecommendView;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.widget.UserExpandHeaderBar;
import com.evrirex.parentsmeeting.modules.contentcenter.gallery.ImageGalleryActivity;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.CommonConvertUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.TopicLog;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.title.NormalShareTitleBar;
import com.evrirex.parentsmeeting.share.business.comment.LikeEvent;
import com.evrirex.parentsmeeting.share.business.follow.FollowEvent;
import com.evrirex.parentsmeeting.widget.XesGrowthToast;
import com.evrirex.ui.widget.NineGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 朋友圈动态详情页。
 * 参数通过 "extrakey_jsonparam" 传入JSON字符串，包含 itemId、localComment、locationType 等字段。
 */
@Route(path = "/contentcenter/momentsDetail/xrsmodule")
public class MomentsDetailActivity extends BaseActivity<MomentsDetailViewModel, ActivityMomentsDetailBinding> {
    /**
     * Each load flag is a distinct bit, so loadState can record the four loads in any order by
     * OR-ing them; together 1, 2, 4 and 8 make 15.
     */
    private static final int COMMENTS_LOAD_SUCCESSED = 1;
    private static final int WEBVIEW_LOAD_SUCCESSED = 2;
    private static final int ANSWERS_LOAD_SUCCESSED = 4;
    private static final int BIG_IMG_LOAD_SUCCESSED = 8;
    private static final int COUNT_PAGE = 1;
    private static final int LOAD_STATE_DEFAULT = 0;
    /**
     * Value written once the auto scroll has run. 31 >> 1 is 15, the all-loaded value, but 31
     * itself never equals 15, and OR-ing any of the four bits into 31 leaves it at 31, so
     * isAllLoaded stays false until reset sets the state back to 0.
     */
    private static final int LOAD_STATE_INVALIDATE = 31;//0b11111;
    /**
     * Static, so every instance shares it. A recommendation click sets it, and the next instance's
     * initView reads it, skips trimming older detail pages and then clears it.
     */
    private static boolean IS_RECOMMEND = false;
    /**
     * Item id from the itemId key; when it is empty, initData and the delete-comment reload
     * request nothing.
     */
    private String mTempId;
    /**
     * Value "2" makes pendingToCommentTop scroll to the knowledge nebula once everything has
     * loaded.
     */
    private String locationType;
    private String prePageUid;
    /**
     * Held only so onActivityResult can forward the next result to it; onActivityResult clears it
     * afterwards.
     */
    private ShareFragment shareFragment;
    /**
     * Inflated from the ViewStub on the first error and reused for every later error.
     */
    private View vErrorLayout;
    private MomentDetailBean mDetailBean;
    /**
     * Value "1" makes pendingToCommentTop scroll to the comment section once everything has
     * loaded; it is checked before locationType.
     */
    private String localComment;
    private ContentMomentsDetailBinding headerLayoutBinding;
    private WebFunctionProvider webFunctionProvider;
    /**
     * Bit set of finished loads, built from the constants above and read by isAllLoaded.
     */
    private int loadState = LOAD_STATE_DEFAULT;
    private String spaceClassId;
    private String fromType;
    /**
     * 录音时为false，此时不可打开大图
     */
    private boolean isClickEnable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Malformed JSON makes initIntent call finish, but the rest of this method still runs.
        initIntent();
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_moments_detail);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because initIntent reads getIntent(); without it the old extras
        // would be parsed again.
        setIntent(intent);
        // Clearing loadState lets the one-time auto scroll run again for the new item.
        reset();
        // If the new intent has no JSON extra, initIntent changes nothing, and the previous item's
        // fields are requested again.
        initIntent();
        initData();
    }

    @Override
    protected UIData initUIData() {
        return null;
    }

    @Override
    protected void initView() {
        // A recommendation click sets IS_RECOMMEND before this page is created, and in that case
        // older detail pages are kept. Otherwise the activity list is trimmed. The flag is cleared
        // either way, so only the page opened by that click is affected.
        if (!IS_RECOMMEND) {
            adjustActivityUpperLimitThree();
        }
        IS_RECOMMEND = false;
        bindingView.momentsToolbarBtv.setVisibility(View.VISIBLE);
        bindingView.momentsToolbarBtv.setBurySender(viewModel.getBottomToolBar());
        bindingView.ablMoments.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A null outline provider removes the app bar's elevation shadow on Lollipop and
            // later.
            bindingView.ablMoments.setOutlineProvider(null);
        }
        XesBarUtils.setTransparentForImageView(this, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            XesBarUtils.setLightStatusBar(this, true);
        }
        // initCommentView inflates headerLayoutBinding, so it must run before
        // setContentViewsVisibility, which reads that binding.
        initCommentView();
        bindingView.momentsDetailsCollTitlebar.setRightViewVisibility(View.GONE);
        // The creator bar and the bottom toolbar stay hidden until a detail load succeeds and
        // onHideNetError shows them.
        setContentViewsVisibility(View.INVISIBLE);
    }

    private void initIntent() {
        // optString yields an empty string for a missing key, so absent fields become "" rather
        // than null. Example: {"itemId":"123","localComment":"1"} sets mTempId to "123",
        // localComment to "1" and the other four fields to "".
        String jsonparam = getIntent().getStringExtra("extrakey_jsonparam");
        if (!TextUtils.isEmpty(jsonparam)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonparam);
                mTempId = jsonObject.optString("itemId");
                prePageUid = jsonObject.optString("prepageuid-h5");
                localComment = jsonObject.optString("localComment");
                locationType = jsonObject.optString("locationType");
                spaceClassId = jsonObject.optString("spaceClassId");
                fromType = jsonObject.optString("fromType");
            } catch (Exception e) {
                e.printStackTrace();
                this.finish();
            }
        }
    }

    @Override
    protected void initData() {
        // The error retry button and login events also call this to reload the same item.
        if (!TextUtils.isEmpty(mTempId)) {
            requestMomentsDetail(mTempId, fromType);
        }
    }

    private void requestMomentsDetail(String itemId, String fromType) {
        //请求详情
        showLoading();
        // Each call subscribes a new observer, bound to this activity's lifecycle, to the LiveData
        // the view model returns. An error result or one that is not online shows the error page
        // with the server message; any other result hides the error page and fills the page. The
        // loading view is hidden in every case, even for a null result or a destroyed page.
        viewModel.requestMomentsDetailResponse(itemId, fromType).observe(this, new Observer<MomentDetailBean>() {
            @Override
            public void onChanged(MomentDetailBean momentDetailBean) {
                if (isAlive() && momentDetailBean != null) {
                    if (momentDetailBean.isError() || !momentDetailBean.isIsOnline()) {
                        onShowNetError(momentDetailBean.getMsg());
                    } else {
                        onHideNetError();
                        onDetailLoaded(momentDetailBean);
                    }
                }
                hideLoading();
            }
        });
    }

    @Override
    protected void initListener() {
        // Header taps only report analytics events. getBurySender can return null, so each
        // callback checks it first.
        headerLayoutBinding.momentsDetailsExpandTitlebar.setOnHeaderClickListener(new UserExpandHeaderBar.OnHeaderClickListener() {
            @Override
            public void onHeaderIconClick() {
                IMomentsDetailBurySender burySender = viewModel.getBurySender();
                if (burySender != null) {
                    burySender.onClickHeadBury();
                }
            }

            @Override
            public void onFollowClick() {
                IMomentsDetailBurySender burySender = viewModel.getBurySender();
                if (burySender != null) {
                    burySender.onClickFollowBury();
                }
            }
        });
        bindingView.centerViewComment.getRvLocalComment().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                bindingView.centerViewComment.setListenScroll();
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                View itemView0 = manager.findViewByPosition(0);
                int firstView = manager.findFirstVisibleItemPosition();
                // The floating copy of the comment title shows when item 0's bottom has reached
                // the in-list title height plus the vote view height, or when the first visible
                // item is past position 0. Example: bottom 300 px, title 120 px, vote 180 px gives
                // 0, so the floating title shows; a bottom of 301 gives 1, so it stays invisible
                // while item 0 is first.
                if ((itemView0 != null && (itemView0.getBottom() - headerLayoutBinding.browserVideoTitle.rlCenterVideoCommentTitle.getHeight() - bindingView.centerViewComment.mVoteView.getHeight()) <= 0)
                        || firstView > 0) {
                    bindingView.includeTopCommentTitle.rlCenterVideoCommentTitle.setVisibility(View.VISIBLE);
                } else {
                    bindingView.includeTopCommentTitle.rlCenterVideoCommentTitle.setVisibility(View.INVISIBLE);
                }
            }
        });
        bindingView.momentsToolbarBtv.setOnCollectStatusChangedListener(new VideoCollectLayout.OnCollectStatusChangedListener() {
            @Override
            public void onStatusChanged(boolean isLike, String countNum) {
                // Posts the toggled like state and count, keyed by the view model's item id, on
                // the app-wide event bus.
                EventBusUtil.post(new LikeEvent(viewModel.getItemID(), isLike, countNum));
            }
        });
        bindingView.centerViewComment.setListenScroll();
        bindingView.momentsDetailsCollTitlebar.setChildClickListener(new NormalShareTitleBar.FutureDetailTitleClickListenrer() {
            @Override
            public void onLeftClickListener(View v) {
                // The title bar's back button goes through onBackPressed, so the comment view can
                // consume it first.
                onBackPressed();
            }

            @Override
            public void onRightClickListener(View v) {
            }
        });
    }

    private void initCommentView() {
        bindingView.centerViewComment.setSpaceClassId(spaceClassId);
        // The header is inflated without a parent and handed to the comment view as its header
        // view, so all the moment content scrolls inside the comment list. The comment view is
        // then linked to the detail pane, the bottom toolbar, the bubble stub, the floating title
        // and the app bar, and the toolbar gets the comment view back for replies.
        headerLayoutBinding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.content_moments_detail, null, false);
        bindingView.centerViewComment.setHeaderView(headerLayoutBinding.getRoot());
        bindingView.centerViewComment.setSourceType(CommentType.FROM_MOMENTS_DETAIL);
        CtVideoCommentDetailView detailView = findViewById(R.id.moments_video_comment_detail);
        bindingView.centerViewComment.setDetailView(detailView, CommentType.FROM_MOMENTS_DETAIL);
        bindingView.centerViewComment.setBottomView(bindingView.momentsToolbarBtv);
        bindingView.momentsToolbarBtv.setReplyH5View(bindingView.centerViewComment);
        bindingView.centerViewComment.setBubbleView(bindingView.vsCommentBubble);
        RelativeLayout includeTopCommentTitle = findViewById(R.id.include_top_comment_title);
        bindingView.centerViewComment.setSuspendTitle(includeTopCommentTitle);
        bindingView.centerViewComment.setAppBarLayout(bindingView.ablMoments);
        bindingView.centerViewComment.setCommentViewListener(new CommentView.CommentViewListener() {
            @Override
            public void onVoiceStop() {

            }

            // Playing a voice comment pauses the article audio player, so the two do not play at
            // the same time.
            @Override
            public void onVoicePlay() {
                //录音播放时  自动暂停
                headerLayoutBinding.layoutCommonMomentsReaderPlayer.onPause();
            }

            @Override
            public void onRecorderShow() {
                // While the recorder is shown, image taps show a toast instead of opening the
                // gallery and the audio player is disabled; onRecorderDismiss restores both.
                isClickEnable = false;
                headerLayoutBinding.layoutCommonMomentsReaderPlayer.setEnable(false);
            }

            @Override
            public void onRecorderDismiss() {
                isClickEnable = true;
                headerLayoutBinding.layoutCommonMomentsReaderPlayer.setEnable(true);
            }
        });
        bindingView.centerViewComment.setOnDataLoadedListener(new OnDataLoadedListener() {
            @Override
            public void onLoaded() {
                // Sets the comments bit of loadState, which may complete the set and trigger the
                // auto scroll.
                MomentsDetailActivity.this.onCommentLoaded();
            }

            @Override
            public void onLoadEnd() {
                // Recommendations are added only when the comment list reports the end of its
                // loading. mDetailBean is null if no detail has loaded yet, and
                // onStrategyRecommend then adds nothing.
                onStrategyRecommend(mDetailBean);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindingView.momentsToolbarBtv.onResume(this);
        // The exercise web view is resumed only when visible, the same condition onPause uses.
        if (headerLayoutBinding.momDetailExecView.getVisibility() == View.VISIBLE) {
            headerLayoutBinding.momDetailExecView.onWebViewResume();
        }
    }

    private void showLoading() {
        bindingView.momentsDetailLoadView.setShowLoadingBackground(false);
        bindingView.momentsDetailLoadView.showLoadingView();
    }

    private void hideLoading() {
        bindingView.momentsDetailLoadView.hideLoadingView();
    }

    /**
     * Covers only the header's creator bar and the bottom toolbar; the rest of the header is shown
     * or hidden by the fill methods.
     */
    private void setContentViewsVisibility(int visibility) {
        headerLayoutBinding.momentsDetailsExpandTitlebar.setVisibility(visibility);
        bindingView.momentsToolbarBtv.setVisibility(visibility);
    }

    private void onShowNetError(String msg) {
        // A ViewStub inflates only once, so later errors just show the existing layout. The
        // message, the button text and the retry handler set below therefore come from the first
        // error.
        if (vErrorLayout != null) {
            vErrorLayout.setVisibility(View.VISIBLE);
            setContentViewsVisibility(View.INVISIBLE);
            return;
        }
        final ViewStub vsError = (ViewStub) findViewById(R.id.vs_error_root);
        vsError.setLayoutResource(R.layout.layout_error_refresh_img_tip_button);
        vErrorLayout = vsError.inflate();
        vErrorLayout.setVisibility(View.VISIBLE);
        setContentViewsVisibility(View.INVISIBLE);
        //定制错误提示页的背景
        RelativeLayout vError = vErrorLayout.findViewById(R.id.rl_error_main_refresh);
        vError.setBackgroundColor(0xffffffff);
        Button btnRefresh = vErrorLayout.findViewById(R.id.btn_error_refresh);
        // With a server message, the tip text is replaced and the button relabelled; an empty
        // message keeps the layout's defaults.
        if (!(TextUtils.isEmpty(msg))) {
            ((TextView) vErrorLayout.findViewById(R.id.tv_error_center_refresh_tip)).setText(msg);
            btnRefresh.setText("重试");
        }
        // Retry goes through initData, which requests nothing when mTempId is empty.
        btnRefresh.setOnClickListener(new OnUnDoubleClickListener(800) {
            @Override
            public void onUnDoubleClick(View v) {
                initData();
            }
        });
        // The collapsing title bar may be partly transparent, and forcing full opacity keeps it
        // visible over the error page.
        if (bindingView.momentsDetailsCollTitlebar.getAlpha() < 1f) {
            bindingView.momentsDetailsCollTitlebar.setAlpha(1f);
        }
    }

    private void onHideNetError() {
        if (vErrorLayout != null) {
            vErrorLayout.setVisibility(View.GONE);
        }
        // Content views are shown only when the view model already holds a detail. Otherwise the
        // detail is requested again, which subscribes one more observer.
        MomentDetailBean detailBean = viewModel.getMomentDetailBean();
        if (detailBean != null) {
            setContentViewsVisibility(View.VISIBLE);
        } else {
            requestMomentsDetail(mTempId, fromType);
        }
    }

    /**
     * Fill order: the comment item id, the creator header, the title, images and topics, the
     * bottom toolbar, the knowledge nebula, the exercises and then the audio. The creator list
     * must hold at least one entry, because element 0 is read directly here and again below.
     */
    private void onDetailLoaded(@NonNull MomentDetailBean detailBean) {
        mDetailBean = detailBean;
        //评论数据刷新
        if (!TextUtils.isEmpty(mTempId)) {
            // Skipped when mTempId is empty, and the comment view then keeps whatever id it had
            // before.
            bindingView.centerViewComment.setItemId(mTempId);
        }
        onFillHeaderData(detailBean.getCreatorInfo().getLists().get(0));
        onFillMomentsContent(detailBean);
        //底部转发
        onShowBottomToolbar(detailBean);
        //知识星云
        KnowledgeNebulaBuryBean bean = new KnowledgeNebulaBuryBean();
        // The nebula analytics bean carries the item id, the first creator's id as a string and
        // the con_type "5" that this page's other analytics calls also use.
        bean.setItem_id(mTempId);
        bean.setCreator_id(detailBean.getCreatorInfo().getLists().get(0).getCreatorId() + "");
        bean.setCon_type("5");
        headerLayoutBinding.momDetailKnowledgeNebulaView.setContent(detailBean.getKnowledgeNebulaBean(), bean);
        // Sets the web and answers bits of loadState before any exercise content is handled.
        setH5MoreQuestion(detailBean);
        //音频数据
        onFillReaderContent(detailBean);
    }


    private void onShowBottomToolbar(MomentDetailBean detailBean) {
        // The toolbar and the heart use the server's requestItemId rather than mTempId.
        bindingView.momentsToolbarBtv.setData(CommentType.FROM_MOMENTS_DETAIL, String.valueOf(detailBean.getRequestItemId()), detailBean.getLike().getLikeNum(), true);
        String itemId = String.valueOf(detailBean.getRequestItemId());
        bindingView.momentsToolbarBtv.getLikeCountTV().setOnHeartClick(detailBean.getLike(), new VideoCollect("1", itemId));
        bindingView.momentsToolbarBtv.setShareEnable(true);
        bindingView.momentsToolbarBtv.getShareView().setOnClickListener(new OnUnDoubleClickListener(800) {
            @Override
            public void onUnDoubleClick(View v) {
                // Reads the detail from the view model at tap time, so a reloaded detail's share
                // data is used; nothing opens when none is held.
                MomentDetailBean momentDetailBean = viewModel.getMomentDetailBean();
                if (momentDetailBean != null) {
                    showShareView(itemId, momentDetailBean.getShareMsg());
                }
            }
        });
    }

    private void onFillHeaderData(MomentDetailBean.CreatorInfoBean.ListsBean listsBean) {
        bindingView.momentsDetailsCollTitlebar.setTitle(listsBean.getCreatorName());
        // The collapsed title bar gets the creator name but starts fully transparent, while the
        // expanded creator bar in the header is shown and filled.
        bindingView.momentsDetailsCollTitlebar.mTitleTv.setAlpha(0);
        headerLayoutBinding.momentsDetailsExpandTitlebar.setVisibility(View.VISIBLE);
        headerLayoutBinding.momentsDetailsExpandTitlebar.fillData(listsBean);
    }

    /**
     * 填充音频内容
     */
    private void onFillReaderContent(MomentDetailBean detailBean) {
        // The player is hidden when there is no reader info or no audio URL, and in both cases no
        // show event is reported.
        MomentDetailBean.ReaderInfoBean readerInfoBean = detailBean.getReaderInfo();
        if (readerInfoBean == null) {
            headerLayoutBinding.layoutCommonMomentsReaderPlayer.setVisibility(View.GONE);
            return;
        }
        if (TextUtils.isEmpty(readerInfoBean.audioUrl)) {
            headerLayoutBinding.layoutCommonMomentsReaderPlayer.setVisibility(View.GONE);
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("item_id", viewModel.getItemID());
        params.put("con_type", "5");
        // One show event per fill, with item_id and con_type.
        XrsBury.showBury4id(getString(R.string.show_12_05_017), params);
        //显示音频
        headerLayoutBinding.layoutCommonMomentsReaderPlayer.setVisibility(View.VISIBLE);
        headerLayoutBinding.layoutCommonMomentsReaderPlayer.setOnPlayerClickListener(new ReaderAudioPlayerView.OnClickPlayListener() {
            @Override
            public void onClick(boolean isPlaying) {
                Map<String, String> params = new HashMap<>();
                params.put("item_id", viewModel.getItemID());
                params.put("con_type", "5");
                // audio_status is "1" when isPlaying is true and "0" otherwise.
                params.put("audio_status", isPlaying ? "1" : "0");
                XrsBury.clickBury4id(ContextManager.getContext().getString(R.string.click_12_05_018), params);
            }
        });
        headerLayoutBinding.layoutCommonMomentsReaderPlayer.setData(
                readerInfoBean.title,
                readerInfoBean.author,
                readerInfoBean.reader,
                readerInfoBean.audioUrl);
    }


    /**
     * 策略推荐
     *
     * @param detailBean
     */
    private void onStrategyRecommend(MomentDetailBean detailBean) {
        // Needs at least three sections. A list of two or fewer, or a null anywhere on the way,
        // adds nothing. Example: 3 sections add the footer, 2 do not.
        if (detailBean == null || detailBean.getStrategyRecommend() == null || detailBean.getStrategyRecommend().getSectionList() == null ||
                detailBean.getStrategyRecommend().getSectionList().size() <= 2) {
            return;
        }
        bindingView.centerViewComment.getCommentAdapter().setOpenFooterReversal(true);
        RecommendView recommendView = new RecommendView(BaseApplication.getContext());
        recommendView.setItemId(viewModel.getItemID());
        recommendView.fileData(detailBean);
        recommendView.setItemClickListener(new RecommendView.ItemClickListener() {
            @Override
            public void onClick() {
                // Marks the next detail page as opened from a recommendation, so its initView does
                // not trim the activity list.
                MomentsDetailActivity.IS_RECOMMEND = true;
            }
        });
        // Passing the current footer count as the index appends the view after any footers already
        // present.
        bindingView.centerViewComment.getCommentAdapter().setFooterView(recommendView, bindingView.centerViewComment.getCommentAdapter().getFooterLayoutCount());
    }

    private void onFillMomentsContent(MomentDetailBean detailBean) {
        logger.d("title:" + detailBean.getTitle());
        if (!TextUtils.isEmpty(detailBean.getTitle())) {
            logger.d(detailBean.getTitle());
            List<MomentEntity.Topic> topics = detailBean.getTopics();
            // The topic-aware builder is tried first, and topic span taps report the click event
            // with the view model's topic id rather than the tapped topic's id.
            SpannableStringBuilder spannable = HandleHtmlTagUtil.createBuilder(detailBean.getTitle(), topics, new HandleHtmlTagUtil.OnTopicClick() {
                @Override
                public void onClick(MomentEntity.Topic topic) {
                    TopicLog.click_12_05_014(viewModel.getItemID(), "5", viewModel.getTopicId());
                }
            });
            // An empty builder result means no topic markup applied, so the title is rendered as
            // HTML after HandleHtmlTagUtil.handle.
            if (spannable.length() == 0) {
                //没有话题 走老方式
                headerLayoutBinding.tvCommonMomentsTitle.setText(Html.fromHtml(HandleHtmlTagUtil.handle(detailBean.getTitle())));
            } else {
                //有话题
                headerLayoutBinding.tvCommonMomentsTitle.setText(spannable);
                // LinkMovementClickMethod is what lets the clickable topic spans receive taps;
                // without it they would render but not respond.
                headerLayoutBinding.tvCommonMomentsTitle.setMovementMethod(LinkMovementClickMethod.getInstance());
                TopicLog.show_12_05_014(viewModel.getItemID(), "5", viewModel.getTopicId());
            }
            headerLayoutBinding.tvCommonMomentsTitle.setVisibility(View.VISIBLE);
        } else {
            // A title that is empty or null hides the text view entirely.
            headerLayoutBinding.tvCommonMomentsTitle.setVisibility(View.GONE);
        }
        headerLayoutBinding.layoutCommonMommentsMorningRead.setMorningReadCardContent(detailBean);
        //处理图片展示
        MomentEntity.ContentMsg contentMsg = new MomentEntity.ContentMsg();
        // Display uses largeImageList. imageList is copied along so the gallery conversion
        // receives both lists and the topics.
        contentMsg.setImageList(detailBean.getImageList());
        contentMsg.setLargeImageList(detailBean.getLargeImageList());
        contentMsg.setTopicList(detailBean.getTopics());
        setGridImages(contentMsg);
        //家长圈话题
        addTopic(detailBean.getTopics());
    }


    private void setGridImages(final MomentEntity.ContentMsg contentMsg) {
        // Every path ends by setting the big-image bit: at once for no images or for the grid, and
        // after the single image finishes or fails to load. Without it, isAllLoaded could never
        // return true and the auto scroll would not happen.
        final List<String> imageList = contentMsg.getLargeImageList();
        if (XesEmptyUtils.isEmpty(imageList)) {
            headerLayoutBinding.gridCommonMomentsImages.setVisibility(View.GONE);
            onBigImgLoaded();
            return;
        }
        // A single image goes into its own rounded view instead of the grid.
        if (imageList.size() == 1) {
            headerLayoutBinding.ivCommonMomentsReaderImage.setVisibility(View.VISIBLE);
            headerLayoutBinding.gridCommonMomentsImages.setVisibility(View.GONE);
            headerLayoutBinding.ivCommonMomentsReaderImage.setCornerRadiiDP(4, 4, 4, 4);
            //单图采用FIT_START，按设备年份决定采样高度为屏幕高度的倍数
            final int finalcalY = (XesDeviceYearClass.getYear(BaseApplication.getContext()) > 2018) ? 3 : 2;
            // Width falls back to the screen width when the view has not been laid out and reports
            // 0. Height is the screen height times 3 when the device year class is above 2018,
            // else times 2. Example: a 1080 x 2340 screen on a 2019-class device gives an override
            // of 1080 x 7020 px.
            int calWidth = headerLayoutBinding.ivCommonMomentsReaderImage.getWidth() != 0 ? headerLayoutBinding.ivCommonMomentsReaderImage.getWidth() : XesScreenUtils.getScreenWidth();
            int calHeight = XesScreenUtils.getScreenHeight() * finalcalY;
            ImageLoader.with(BaseApplication.getContext())
                    .scaleType(ImageView.ScaleType.FIT_START)
                    .load(imageList.get(0))
                    .override(calWidth, calHeight)
                    .into(headerLayoutBinding.ivCommonMomentsReaderImage, new SingleConfig.BitmapListener() {
                        @Override
                        public void onSuccess(Drawable drawable) {
                            // After a successful load the bit is set 100 ms later; a failure sets
                            // it at once.
                            AppMainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MomentsDetailActivity.this.onBigImgLoaded();
                                }
                            }, 100);
                        }

                        @Override
                        public void onFail() {
                            MomentsDetailActivity.this.onBigImgLoaded();
                        }
                    });

            headerLayoutBinding.ivCommonMomentsReaderImage.setOnClickListener(new OnUnDoubleClickListener(800) {
                @Override
                public void onUnDoubleClick(View v) {
                    // A tap while recording (isClickEnable false) only shows a toast and opens
                    // nothing.
                    if (!isClickEnable) {
                        XesToastUtils.showToastCenterWithDuration(getString(R.string.content_center_reader_recording_toast),
                                R.drawable.player_shape_mid_toast_bg, Toast.LENGTH_SHORT);
                        return;
                    }
                    ImageGalleryEntity entity = CommonConvertUtil.convertToImageGalleryEntity(contentMsg);
                    if (entity != null) {
                        Rect bounds = new Rect();
                        // The image's global visible rect is passed as the only bounds entry, with
                        // no start position set.
                        headerLayoutBinding.ivCommonMomentsReaderImage.getGlobalVisibleRect(bounds);
                        List<Rect> imgBoundList = new ArrayList<>();
                        imgBoundList.add(bounds);
                        entity.setImgBounds(imgBoundList);
                        ImageGalleryActivity.startImageGalleryActivity(mContext, entity);
                    }

                }
            });
        } else {
            headerLayoutBinding.gridCommonMomentsImages.setVisibility(View.VISIBLE);
            headerLayoutBinding.gridCommonMomentsImages.setAdapter(new NineGridView.NineGridAdapter() {
                @Override
                public int getCount() {
                    // imageList is non-empty on this path, so this returns its size.
                    return XesEmptyUtils.isEmpty(imageList) ? 0 : imageList.size();
                }

                @Override
                public ImageView getView(int position, ImageView imageView) {
                    // A null imageView means there is nothing to reuse, so a new view is created
                    // to fill its cell.
                    if (imageView == null) {
                        imageView = new ImageView(headerLayoutBinding.gridCommonMomentsImages.getContext());
                        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    // The corner type depends on the position and the image count; a null type
                    // loads the image without rounding.
                    RoundedCornersTransformation.CornerType cornerType = NineGridViewUtils.getCornerType(position, imageList.size());
                    SingleConfig.ConfigBuilder configBuilder = ImageLoader.with(BaseApplication.getContext())
                            .scaleType(ImageView.ScaleType.CENTER_CROP);
                    if (cornerType != null) {
                        configBuilder.rectRoundCorner(4, cornerType);
                    }
                    configBuilder.load(imageList.get(position))
                            .into(imageView);
                    return imageView;
                }
            });
            headerLayoutBinding.gridCommonMomentsImages.setOnImageClickListener(new NineGridView.OnImageClickListener() {
                @Override
                public void onImageClick(int position, View view) {
                    if (!isClickEnable) {
                        XesToastUtils.showToastCenterWithDuration(getString(R.string.content_center_reader_recording_toast),
                                R.drawable.player_shape_mid_toast_bg, Toast.LENGTH_SHORT);
                        return;
                    }
                    // Opens the gallery at the tapped index with the grid's bounds. The analytics
                    // index is 1-based, so a tap on the first image reports 1, and the size check
                    // guards the list read.
                    MomentsDetailActivity.this.startImageGallery(contentMsg, position, headerLayoutBinding.gridCommonMomentsImages.getBounds());
                    IMomentsDetailBurySender burySender = viewModel.getBurySender();
                    if (imageList.size() > position && burySender != null) {
                        burySender.onClickImageItem(position + 1, imageList.get(position));
                    }
                }
            });
            // The grid sets the bit right away and does not wait for its images to load.
            onBigImgLoaded();
        }
    }

    private void addTopic(List<MomentEntity.Topic> topicList) {
        // Only the first topic is shown. Earlier children are removed first so a reload does not
        // stack duplicates, and a null or empty list hides the container.
        if (topicList != null && topicList.size() > 0) {
            if (headerLayoutBinding.ccLlTopicList.getChildCount() > 0) {
                headerLayoutBinding.ccLlTopicList.removeAllViews();
            }
            LayoutInflater inflater = LayoutInflater.from(this);
            final MomentEntity.Topic topic = topicList.get(0);
            View view = inflater.inflate(R.layout.item_moments_topic_list, headerLayoutBinding.ccLlTopicList, false);
            ((TextView) view.findViewById(R.id.cc_tv_video_play_topic)).setText(topic.title);
            headerLayoutBinding.ccLlTopicList.addView(view);
            headerLayoutBinding.ccLlTopicList.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    String jumpUrl = topic.jumpUrl;
                    // The view's context is cast to Activity for StartPath, and the topic's
                    // jumpUrl is passed unchanged.
                    StartPath.start((Activity) v.getContext(), jumpUrl);
                    TopicLog.click_12_05_013(viewModel.getItemID(), "5", viewModel.getTopicId());
                    // Reports the click to SensorsData auto-tracking, in line with the
                    // @SensorsDataInstrumented annotation.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            TopicLog.show_12_05_013(viewModel.getItemID(), "5", viewModel.getTopicId());
        } else {
            headerLayoutBinding.ccLlTopicList.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the single-image path, this sets the start position before opening the gallery.
     */
    private void startImageGallery(MomentEntity.ContentMsg entity, int position, List<Rect> rectList) {
        ImageGalleryEntity galleryEntity = CommonConvertUtil.convertToImageGalleryEntity(entity);
        if (galleryEntity != null) {
            galleryEntity.setCurrentPosition(position);
            galleryEntity.setImgBounds(rectList);
            ImageGalleryActivity.startImageGalleryActivity(mContext, galleryEntity);
        }
    }

    @Override
    protected Object getPvBuryParams() {
        JSONObject object = new JSONObject();
        try {
            // The object is returned as a string. When the view model has no item id, that string
            // is just "{}", and only a JSONException falls back to the superclass value.
            if (!TextUtils.isEmpty(viewModel.getItemID())) {
                object.put("item_id", viewModel.getItemID());
                object.put("creator_id", viewModel.getCreatorID());
                object.put("con_type", 5);
                object.put("prepageuid_hfive", prePageUid);
                object.put("page_has_question", viewModel.getHasQuestion());

                // audio_exist follows the player's current visibility, so it is "1" only after
                // onFillReaderContent has shown the player.
                boolean audioVisible = headerLayoutBinding.layoutCommonMomentsReaderPlayer.getVisibility() == View.VISIBLE;
                object.put("audio_exist", audioVisible ? "1" : "0");
            }
            return object.toString();
        } catch (JSONException e) {
            logger.w("getPvBuryParams Error.");
        }

        return super.getPvBuryParams();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(AppEvent.OnFollowResultEvent event) {
        // Two overloads handle two follow event types, and both update the view model's creator
        // and then refill the header. This one turns the numeric creator id into a string and also
        // passes the fan count.
        viewModel.setFollow(event.creatorId + "", event.isFollow, event.getFansNum()).observe(this, new Observer<MomentDetailBean.CreatorInfoBean.ListsBean>() {
            @Override
            public void onChanged(MomentDetailBean.CreatorInfoBean.ListsBean listsBean) {
                if (listsBean != null && isAlive()) {
                    onFillHeaderData(listsBean);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(FollowEvent event) {
        // This variant carries no fan count; the header is refilled only for a non-null result
        // while the page is not destroyed.
        viewModel.setFollow(event.creatorId, event.isFollowed).observe(this, new Observer<MomentDetailBean.CreatorInfoBean.ListsBean>() {
            @Override
            public void onChanged(MomentDetailBean.CreatorInfoBean.ListsBean listsBean) {
                if (listsBean != null && isAlive()) {
                    onFillHeaderData(listsBean);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginActionEvent event) {
        // Both this method and onEventMainThread receive every LoginActionEvent. This one reloads
        // the detail after a login, and the other logs the exercise web view in; unlike this one,
        // that method does not check the event for null.
        if (event != null && event.isAlreadyLogin()) {
            initData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginActionEvent event) {
        if (event.isAlreadyLogin()) {
            headerLayoutBinding.momDetailExecView.login();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteCommentEvent(DeleteCommentEvent event) {
        // Only type 1 deletions reload the whole detail, 500 ms later, and only when there is an
        // item id.
        if (event.getType() == 1 && !TextUtils.isEmpty(mTempId)) {
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestMomentsDetail(mTempId, fromType);
                }
            }, 500);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment receives only the first result after it opens, because the field is cleared
        // right after.
        if (shareFragment != null) {
            shareFragment.onActivityResult(requestCode, resultCode, data);
            shareFragment = null;
        }
    }

    private void showShareView(String itemId, MomentDetailBean.SharedBean shareMsg) {
        // A null share message logs an error and opens nothing. Otherwise the entity uses fixed
        // scene, type and business codes, the item id as the external id, and the
        // AppSDkInfo.getSogLen() text as both the tip and the description.
        if (shareMsg == null) {
            Loger.e("朋友圈信息分享错误");
            return;
        }
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setShareScene(31);
        shareEntity.setUrl(shareMsg.getLink());
        shareEntity.setTitle(shareMsg.getTitle());
        shareEntity.setImgUrl(shareMsg.getImageUrl());
        shareEntity.setIconUrl(shareMsg.getImageUrl());
        String tip = AppSDkInfo.getSogLen();
        shareEntity.setDefaultThumbDrawableId(R.drawable.ic_common_mine_new_task_monkey);
        shareEntity.setTip(tip);
        shareEntity.setDescription(tip);
        shareEntity.setShareType(1);
        shareEntity.setAgentKey("MomentsDetailActivity");
        shareEntity.setBusinessId(5);
        shareEntity.setExternalId(itemId);
        shareFragment = ShareFragment.openXesShare(MomentsDetailActivity.this, shareEntity,
                AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId(), new XesShareListener() {
                    @Override
                    public void onSuccess(int shareType) {
                        // A successful share of any type other than 3 triggers the growth-system
                        // call in onShareSuccess.
                        if (shareType != 3) {
                            onShareSuccess(MomentsDetailActivity.this);
                        }
                    }

                    @Override
                    public void onFailed(int shareType) {

                    }

                    @Override
                    public void onCancel(int shareType) {

                    }
                });
        viewModel.getBurySender().onSharePanelShow();
        shareFragment.setXesShareClickListener(new XesShareClickListener() {
            @Override
            public void onItemClick(int position, XesShareEntity shareEntity) {
                int mShareType = shareEntity.getType();
                // Only items whose pop type is 1 are reported. Share types map to channel codes: 5
                // to "4", 3 to "5", while 1, 2 and 7 keep their own number, and any other type
                // reports "3". Example: type 3 reports "5".
                if (shareEntity.getPopType() != 1) {
                    return;
                }
                String shareChannel = "3";
                if (5 == mShareType) {
                    shareChannel = "4";
                } else if (3 == mShareType) {
                    shareChannel = "5";
                } else if (1 == mShareType) {
                    shareChannel = "1";
                } else if (2 == mShareType) {
                    shareChannel = "2";
                } else if (7 == mShareType) {
                    shareChannel = "7";
                }
                viewModel.getBurySender().onClickShareChannel(shareChannel);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void onShareSuccess(Context context) {
        AppBll appBll = AppBll.getInstance();
        // Does nothing for a logged-out user. Otherwise it calls complete with "15". On success
        // the toast shows the score from the response; a missing score throws JSONException, which
        // skips both the toast and the ShareLog event.
        if (appBll.isAlreadyLogin()) {
            GrowthSystemHttpManager growthSystemHttpManager = new GrowthSystemHttpManager(context);
            growthSystemHttpManager.complete("15",
                    new HttpCallBack(false) {
                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) {
                            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                            logger.d("onShareSuccess:onPmSuccess:jsonObject=" + jsonObject);
                            try {
                                XesToastUtils.showToastCenterWithDuration("分享内容动态成功，+"
                                                + jsonObject.getString("score")
                                                + "学思力\n"
                                                + "请前往成长主页领取",
                                        R.drawable.player_shape_mid_toast_bg, Toast.LENGTH_SHORT);
                                ShareLog.show_12_05_015(mTempId, "5");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            super.onPmError(responseEntity);
                            logger.d("onShareSuccess:onPmError:err=" + responseEntity.getErrorMsg());
                        }
                    });
        }
    }

    @Override
    public void finish(int result) {
        super.finish(result);
    }

    @Override
    public void finishActivity(int requestCode) {
        super.finishActivity(requestCode);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The comment playback and the audio reader are always paused. The exercise web view and
        // its audio are paused only when it is visible, the same condition onResume uses.
        bindingView.centerViewComment.onPause();
        headerLayoutBinding.layoutCommonMomentsReaderPlayer.onPause();
        if (headerLayoutBinding.momDetailExecView.getVisibility() == View.VISIBLE) {
            headerLayoutBinding.momDetailExecView.onWebViewPause();
            headerLayoutBinding.momDetailExecView.onAudioPause();
        }
    }

    @Override
    public void onBackPressed() {
        // The comment view gets the back press first, and only when it returns false does the
        // activity handle it.
        if (!bindingView.centerViewComment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering events to this destroyed instance. Each
        // child view is then released, and any open exercise dialog is dismissed.
        EventBus.getDefault().unregister(this);
        bindingView.momentsToolbarBtv.onDestroy();
        bindingView.centerViewComment.onDestroy();
        headerLayoutBinding.momDetailExecView.destroy();
        headerLayoutBinding.layoutCommonMomentsReaderPlayer.onDestroy();
        headerLayoutBinding.detailCommonMoreExersice.dismissExerciseDialog();
    }


    /**
     * h5接口
     */
    private void setH5MoreQuestion(MomentDetailBean momentDetailBean) {
        //先标记网页和答题已加载
        onNoQuestion();
        // The web and answers bits are already set. A value of "0" returns with them set.
        // Otherwise the exercise view's onAnswerLoad sets the answers bit again, which leaves the
        // state unchanged, so the auto scroll does not wait for exercises.
        if (momentDetailBean.getHasQuestion().equals("0")) {
            return;
        }
        momentDetailBean.getRequestItemId();
        headerLayoutBinding.detailCommonMoreExersice.setVisibility(View.VISIBLE);
        headerLayoutBinding.detailCommonMoreExersice.setExerciseBuryBean(getExerciseBuryBean());
        // The creator id falls back to "" if it cannot be read, and the same con_type "5" as
        // elsewhere is passed.
        headerLayoutBinding.detailCommonMoreExersice.fileData(momentDetailBean.getQuestion(), mTempId, getCreatorId(momentDetailBean), "5");
        headerLayoutBinding.detailCommonMoreExersice.setOnMoreExerciseListener(new OnMoreExerciseListener() {
            @Override
            public void show(boolean isShow) {
                // Showing the exercise UI pauses the audio player.
                if(isShow && headerLayoutBinding.layoutCommonMomentsReaderPlayer != null) {
                    headerLayoutBinding.layoutCommonMomentsReaderPlayer.onPause();
                }
            }

            @Override
            public void showBubble(BubbleInfoBean bubbleInfoBean) {
                // Bubbles requested by the exercise view are shown through the comment view.
                bindingView.centerViewComment.showBubbleView(bubbleInfoBean);
            }

            @Override
            public void exercisesRewardAlert() {

            }

            @Override
            public void onAnswerLoad() {
                onAnswersLoaded();
            }
        });

    }


    /**
     * h5接口
     */
    @Deprecated
    private void setH5Question(MomentDetailBean momentDetailBean) {
        // Loads exercises from a web page. When the view model lacks a question id or URL, web and
        // answers are marked loaded at once and nothing is shown.
        String questionId = viewModel.getQuestionId();
        String questionUrl = viewModel.getQuestionUrl();
        String itemId = momentDetailBean.getRequestItemId();
        if (TextUtils.isEmpty(questionId) || TextUtils.isEmpty(questionUrl)) {
            onNoQuestion();
            return;
        }
        headerLayoutBinding.momDetailExecView.setVisibility(View.VISIBLE);
        // Answer list results are observed here but not used.
        viewModel.getAnswerList(itemId).observe(this, new Observer<AnswerResultEntity>() {
            @Override
            public void onChanged(AnswerResultEntity answerResultEntity) {
            }
        });
        bindingView.centerViewComment.setMomentWebView();
        // WebView calls JavaScript interface methods off the main thread, which is why the UI work
        // below is posted through AppMainHandler.
        webFunctionProvider = new WebFunctionProvider(headerLayoutBinding.momDetailExecView.getWebView()) {
            @Override
            @JavascriptInterface
            public String deviceInfo() {
                // stuId is removed from the base deviceInfo JSON when no user is logged in. If
                // that JSON cannot be parsed, the original string is returned unchanged.
                String extradata = super.deviceInfo();
                try {
                    JSONObject jsonObject = new JSONObject(extradata);
                    //未登录时移除stuId
                    boolean isLogin = AppBll.getInstance().isAlreadyLogin();
                    if (!isLogin) {
                        jsonObject.remove("stuId");
                    }
                    return jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return extradata;
            }

            @JavascriptInterface
            public void answerResult(String result) {
                //回答结果为"1"时刷新答题列表
                MomentsDetailActivity.this.logger.d("answerResult " + result);
                // Only the result "1" refreshes the answer list, 500 ms later, and that result is
                // again not used.
                if (TextUtils.equals("1", result)) {
                    AppMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewModel.getAnswerList(itemId).observe(MomentsDetailActivity.this, new Observer<AnswerResultEntity>() {
                                @Override
                                public void onChanged(AnswerResultEntity answerResultEntity) {
                                }
                            });
                        }
                    }, 500);
                }
            }

            @JavascriptInterface
            public void exercisesRewardAlert(final String text) {
                MomentsDetailActivity.this.logger.d("exercisesRewardAlert " + text);
                // The toast and its analytics event run together on the main thread.
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        XesGrowthToast.showGrowthStyle2Toast(text, false);
                        viewModel.getBurySender().onAnswerRewardShow();
                    }
                });
            }

            @JavascriptInterface
            public void showBubbles(final String obj) {
                logger.d("showBubbles " + obj);
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A parse failure is caught and printed, so no bubble appears.
                            BubbleInfoBean bubbleInfoBean = JsonUtil.jsonToObject(obj, BubbleInfoBean.class);
                            bindingView.centerViewComment.showBubbleView(bubbleInfoBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @JavascriptInterface
            public void webHeight(String webViewHeight) {
                try {
                    final JSONObject jsonObject = new JSONObject(webViewHeight);
                    logger.d("xiaote:jsonObject=" + jsonObject);
                    // Expects JSON such as {"height":400}. Bad JSON or a missing key is caught,
                    // and 0 is ignored. The value is scaled by the screen density, so 400 at
                    // density 2.75 gives 1100 px.
                    final int height = jsonObject.getInt("height");
                    if (height == 0) {
                        return;
                    }
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the resize if the exercise view is gone by the time the post
                            // runs.
                            if (headerLayoutBinding.momDetailExecView == null) {
                                return;
                            }
                            ViewGroup.LayoutParams layoutParams = headerLayoutBinding.momDetailExecView.getLayoutParams();
                            layoutParams.height = (int) (height * XesScreenUtils.getScreenDensity());
                            headerLayoutBinding.momDetailExecView.setLayoutParams(layoutParams);
                            headerLayoutBinding.momDetailExecView.getWebView().setVisibility(View.VISIBLE);
                            final ViewTreeObserver observer = headerLayoutBinding.momDetailExecView.getViewTreeObserver();
                            // Waits for the next draw after the resize, so loadH5Success runs once
                            // the new height is laid out. Returning false cancels that one draw
                            // pass. The second removal uses a fresh observer because the captured
                            // one can become dead.
                            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    if (observer.isAlive()) {
                                        observer.removeOnPreDrawListener(this);
                                    }
                                    headerLayoutBinding.momDetailExecView.loadH5Success();
                                    headerLayoutBinding.momDetailExecView.getViewTreeObserver().removeOnPreDrawListener(this);
                                    return false;
                                }
                            });
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        headerLayoutBinding.momDetailExecView.setOnDataLoadedListener(new OnDataLoadedListener() {
            @Override
            public void onLoaded() {
                // Sets the web bit of loadState when the exercise page reports it has loaded.
                onWebLoaded();
            }

            @Override
            public void onLoadEnd() {
            }
        });
        // Exposes the provider to page JavaScript under the name xesApp before loading the URL,
        // which is the question URL with the question id appended.
        headerLayoutBinding.momDetailExecView.addJavascriptInterface(webFunctionProvider, "xesApp");
        headerLayoutBinding.momDetailExecView.loadUrl(questionUrl + questionId);
        BuryUtil.show(R.string.show_12_05_016, itemId, questionId);
    }

    private void onBigImgLoaded() {
        // Sets the big-image bit and checks whether the auto scroll can run; the three methods
        // below do the same for their own bits.
        loadState = loadState | BIG_IMG_LOAD_SUCCESSED;
        pendingToCommentTop();
    }

    private void onCommentLoaded() {
        loadState = loadState | COMMENTS_LOAD_SUCCESSED;
        pendingToCommentTop();
    }

    private void onWebLoaded() {
        loadState = loadState | WEBVIEW_LOAD_SUCCESSED;
        pendingToCommentTop();
    }

    private void onNoQuestion() {
        // Used when there is no web exercise: it sets both the web and answers bits, so only the
        // comments and the image remain outstanding.
        onWebLoaded();
        onAnswersLoaded();
    }

    private void onAnswersLoaded() {
        loadState = loadState | ANSWERS_LOAD_SUCCESSED;
        pendingToCommentTop();
    }

    private boolean isAllLoaded() {
        // True only when exactly bits 1, 2, 4 and 8 are set, that is loadState == 15 (31 >> 1).
        // Example: after the image (8) and the comments (1) only, the state is 9 and this returns
        // false.
        return LOAD_STATE_INVALIDATE >> 1 == loadState;
    }


    private void invalidateLoadState() {
        // Makes later isAllLoaded checks fail, so the scroll runs once per load cycle.
        loadState = LOAD_STATE_INVALIDATE;
    }

    private void reset() {
        // Called here only from onNewIntent; the error retry and login reloads keep the current
        // state.
        loadState = LOAD_STATE_DEFAULT;
    }

    private void pendingToCommentTop() {
        //定位到精彩讨论
        if (isAllLoaded() && TextUtils.equals("1", localComment)) {
            if (!isFinishing() && !isDestroyed()) {
                invalidateLoadState();
                bindingView.centerViewComment.scrollCommentTop();
            }
        }
        //定位到知识星云
        if (isAllLoaded() && TextUtils.equals("2", locationType)) {
            if (!isFinishing() && !isDestroyed()) {
                invalidateLoadState();
                headerLayoutBinding.momDetailKnowledgeNebulaView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted so the nebula view's top is read after pending layout, and the
                        // scroll target is 15 dp above it. Example: a top of 900 px at density 3
                        // gives 900 - 45 = 855.
                        int top = headerLayoutBinding.momDetailKnowledgeNebulaView.getTop() - XesDensityUtils.dp2px(15);
                        bindingView.centerViewComment.scrollCommentTop(top);
                    }
                });
            }
        }
    }

    private boolean isAlive() {
        // Checks only isDestroyed, so an activity that is finishing but not yet destroyed still
        // counts as alive.
        return !isDestroyed();
    }

    /**
     * 从栈顶向下查找，关闭第二个详情页
     */
    private void adjustActivityUpperLimitThree() {
        // Walks the app's activity list from the last entry down, counting detail pages. The
        // second one found is finished and the walk stops, so at most one page is closed per call.
        // Example: [detail A, other, detail B] closes A, because B is counted first. Any exception
        // is printed and ignored.
        try {
            int count = 0;
            List<Activity> list = mBaseApplication.getListActivity();
            for (int i = list.size() - 1; i >= 0; i--) {
                Activity activity = list.get(i);
                if (activity instanceof MomentsDetailActivity) {
                    if (++count > 1) {
                        activity.finish();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private String getCreatorId(MomentDetailBean momentDetailBean) {
        // Returns "" when the creator info is missing or its list is empty, because every
        // exception is swallowed.
        String creator_id = "";
        try {
            creator_id = momentDetailBean.getCreatorInfo().getLists().get(0).getCreatorId() + "";
        } catch (Exception e) {

        }
        return creator_id;
    }

    private ExerciseBuryBean getExerciseBuryBean() {
        // Fixed analytics values for the exercise view, plus the current item id.
        ExerciseBuryBean buryBean = new ExerciseBuryBean();
        buryBean.setItem_id(mTempId);
        buryBean.setCon_type("5");
        buryBean.setClose_type("2");
        buryBean.setQuestion_video_type("1");
        buryBean.setTrigger_type("2");
        return buryBean;
    }
}
