/*
 * Drives a course detail screen: a video player sits in a collapsing app bar above a RecyclerView
 * whose header views (title, chapter list, recommendations, comment tab menu) are built from the
 * first load result, and whose items are paged comments. Launch extras are parsed into jsonParam,
 * and its ids are copied into static CtCommonConfigEntity fields that every analytics call reads.
 * EventBus Messages for play and pause switch the app bar between pinned and scrollable, while
 * footer placeholder views are added or removed so the list can scroll far enough to collapse the
 * bar. Network AppEvents and checkCanPlayDirect pause playback and show Wi-Fi or mobile-data
 * dialogs. playerControlHelper, created in initVideo, must exist before the header views, the
 * show-all view and initViewObservable use it.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.android.material.appbar.AppBarLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.widget.WrapperLinearLayoutManager;
import com.evrirex.contentcommon.comment.dialog.BoardCommentDialog;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.UIData;
import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.common.base.vmode.CtMVVMPageViewModel;
import com.evrirex.parentsmeeting.modules.creative.common.utils.CtBuryUtil;
import com.evrirex.parentsmeeting.modules.creative.common.utils.CtContextUtil;
import com.evrirex.parentsmeeting.modules.creative.common.utils.CtGsonUtil;
import com.evrirex.parentsmeeting.modules.creative.common.widget.pageState.CtPageError;
import com.evrirex.parentsmeeting.modules.creative.databinding.CtLiteracyActivityDetailBinding;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.adapter.CtLiteracyDetailCommentAdapter;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.base.CtMVVMLoadActivity;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CommentInfo;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CommentListReturnData;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CommentSubTitle;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CommentTitle;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtCommonConfigEntity;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyChapterDetailEntity;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyChapterInfoEntity;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyDetailHeadReturnData;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyDetailReturnData;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyJsonParam;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.TabEntity;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.helper.PlayHelper;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.helper.PlayerControlHelper;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.store.CtLiteracyCardDeal;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.store.CtLiteracyDetailDataStore;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.ui.view.CtLiteracyCoursePresentationView;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.ui.view.CtLiteracyRecommendView;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.ui.view.CtLiteracyShowAllCourseView;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.ui.view.CtLiteracyTitleHeadView;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.vmode.CtLiteracyClassDetailViewModel;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：识字详情页主界面
 */
public class CtLiteracyClassDetailActivity extends CtMVVMLoadActivity<CommentInfo, CtLiteracyDetailReturnData,
        CtLiteracyDetailDataStore, CtLiteracyActivityDetailBinding, CtLiteracyClassDetailViewModel> implements CtLiteracyCardDeal.CtCardDealListener{

    /**
     * Created once per create load in initWriteCommentPop. showWriteCommentPop reuses it, and
     * hideSoftInput dismisses it when its dialog is showing.
     */
    private DialogFragment mWriteCommentDialogFragment;
    /**
     * Intent extra key for a Parcelable CtLiteracyJsonParam. The JSON string extra is only a
     * fallback.
     */
    public static final String EXTRAS_LITERACY_JSON_PARAM = "ct_literacy_json_param";
    /**
     * Non-null once initParamsByBase has run, because getJsonParam always returns an object. Every
     * later course id, type and plan id on this page comes from it.
     */
    private CtLiteracyJsonParam jsonParam;
    /**
     * Shared by the title, chapter, recommend, card and show-all views. Lifecycle, back press and
     * configuration changes are forwarded to it.
     */
    private PlayerControlHelper playerControlHelper;
    /**
     * Rebuilt on each create load in initCardDeal. This activity is its listener, so
     * refreshAdapterData, switchNext and showPopWindow are called back from it.
     */
    private CtLiteracyCardDeal cardDeal;
    /**
     * Chapter list header. It holds the playing index that goToNextChapter, videoProgress and the
     * show-all popup read. It stays null until the first create load.
     */
    private CtLiteracyCoursePresentationView coursePresentationView;

    private CtLiteracyDetailCommentAdapter mLiteracyListAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private List<View> headerViewList;
    /**
     * The video container's AppBarLayout params. playVideoStatus and stopVideoStatus change the
     * scroll flags on this same object and then set it back on the container so the change
     * applies.
     */
    private AppBarLayout.LayoutParams mAppBarlayoutParams;
    //标题区域Y偏移量
    private int mAppBarScroll = 0;
    /**
     * Distance the app bar can collapse, computed in initHeaders. It sets the height of the scroll
     * placeholder footer.
     */
    private int mAppBarTotalScrollRange = 0;
    /**
     * Head data from the latest create load. initWriteComment and refreshAdapterData read it, so
     * neither may run before the first create load.
     */
    private CtLiteracyDetailHeadReturnData returnData;
    private RecyclerView commentRecyclerView;
    /**
     * Comment count text in the comment menu header. Later comment-list loads overwrite it with
     * their message count.
     */
    private TextView commentMenuSubTitleView;
    /**
     * Comment filter tabs. A tab's position in mCommonTabLayout equals its index here, which
     * changeCommentType relies on.
     */
    private List<CommentSubTitle> subTitleList;
    private CommonTabLayout mCommonTabLayout;
    private CtLiteracyTitleHeadView titleHeadView;
    //滚动留白区域
    private View mScrollPlaceHolderView = null;
    //留白区域
    private View mCommentPlaceHolderView = null;
    //避免灵敏度高快速连点导致弹框多次show报错
    private long lastShowTime = 0;


    @Override
    protected void initParamsByBase() {
        // Runs before the course fields are assigned below. Those static fields feed the analytics
        // calls in the adapter, onResume and onPause.
        CtCommonConfigEntity.resetData();
        // Registers the two @Subscribe onEvent methods, for Message and AppEvent, delivered on the
        // main thread. onDestroy unregisters them.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // The Parcelable extra takes priority. The JSON string under "extrakey_jsonparam" is only
        // read when it is absent. With no extras, jsonParam is an object with nothing set.
        jsonParam = intent.getParcelableExtra(EXTRAS_LITERACY_JSON_PARAM);
        if (jsonParam == null) {
            if(intent!=null&&intent.getExtras()!=null) {
                jsonParam = getJsonParam(intent.getExtras().getString("extrakey_jsonparam"));
            } else {
                jsonParam = getJsonParam(null);
            }
        }
        // Copies the launch ids into static config, so analytics calls made without jsonParam at
        // hand still report this course and plan.
        if(jsonParam!=null) {
            CtCommonConfigEntity.courseId = jsonParam.getCourseId();
            CtCommonConfigEntity.courseType = jsonParam.getCourseType();
            CtCommonConfigEntity.planId = jsonParam.getPlanId();
            Loger.d("*****>", "传过来的场次" + jsonParam.getPlanId()
                    + " stuId = " + UserBll.getInstance().getMyUserInfoEntity().getStuId() + ";couseId = " + jsonParam.getCourseId());
        }

        // Paired with unRegisterAppEvent in onDestroy.
        AppBll.getInstance().registerAppEvent(this);
    }

    /**
     * Builds a param object from a JSON string. optString gives "" and optInt gives 0 for missing
     * keys, and optInt also converts numeric strings. For example,
     * {"courseId":"12","courseType":"3"} gives courseId "12" and courseType 3, with every other
     * field "". A null, empty or malformed string returns an object with nothing set, because the
     * constructor fails before any setter runs.
     */
    private CtLiteracyJsonParam getJsonParam(String json) {
        CtLiteracyJsonParam jsonParam = new CtLiteracyJsonParam();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                jsonParam.setStuCouId(jsonObject.optString("stuCouId"));
                jsonParam.setCourseId(jsonObject.optString("courseId"));
                jsonParam.setPlanId(jsonObject.optString("planId"));
                jsonParam.setPlanName(jsonObject.optString("planName"));
                jsonParam.setCourseName(jsonObject.optString("courseName"));
                jsonParam.setSourceType(jsonObject.optString("sourceType"));
                jsonParam.setCourseType(jsonObject.optInt("courseType"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonParam;
    }

    /**
     * Order matters: initVideo creates playerControlHelper, which the app bar listener and
     * intAllCourseView use. initAppBarLayout calls stopVideoStatus before initRecyclerView creates
     * the adapter, so that first call sets the scroll flags but adds no placeholder footer.
     */
    @Override
    protected void initViewByBase(View rootView) {
        super.initViewByBase(rootView);

        initVideo();
        initAppBarLayout();
        initRecyclerView();
        intAllCourseView();

    }

    @Override
    protected void initViewModel() {
        super.initViewModel();
        // Hands the parsed launch params to the view model, which uses them for its data requests.
        mViewModel.initParams(jsonParam);
    }

    @Override
    protected boolean enableLoadMore() {
        return true;
    }

    @Override
    protected boolean enableRefresh() {
        return false;
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.pageStateLayout;
    }


    @Override
    protected void initViewObservable() {
        // Maps the comment page state to the adapter: 1 is content, 2 is loading, 3 is empty, 4 is
        // error. A missing or non-Integer state becomes 0 and changes nothing. Loading adds the
        // comment placeholder footer so the list keeps its height while a new tab loads, and
        // content removes it again.
        mViewModel.getCommentUiChangeLiveData().commentPageStateObservable.observe(this, objectMap -> {
            if (objectMap == null || mLiteracyListAdapter == null) {
                return;
            }
            Object stateObj = objectMap.get(CtMVVMPageViewModel.PageViewModelParameterField.STATE);
            Object errorObj = objectMap.get(CtMVVMPageViewModel.PageViewModelParameterField.ERROR);
            Object loadStyleObj = objectMap.get(CtMVVMPageViewModel.PageViewModelParameterField.LOADSTYLE);
            Object loadTypeObj = objectMap.get(CtMVVMPageViewModel.PageViewModelParameterField.LOADTYPE);

            int state = stateObj instanceof Integer ? (int) stateObj : 0;
            switch (state) {
                case 1:
                    mLiteracyListAdapter.showContent();
                    removeEmptyFooterView(mCommentPlaceHolderView);
                    break;
                case 2:
                    // Missing style or type values fall back to 1.
                    int loadStyle = loadStyleObj instanceof Integer ? (int)loadStyleObj : 1;
                    int loadType = loadTypeObj instanceof Integer ? (int) loadTypeObj : 1;
                    mLiteracyListAdapter.showLoading(loadStyle, loadType);
                    addCommentEmptyFooterView();
                    break;
                case 3:
                    mLiteracyListAdapter.showEmpty();
                    break;
                case 4:
                    // An error without a CtPageError payload leaves the adapter unchanged.
                    if (errorObj instanceof CtPageError){
                        mLiteracyListAdapter.showError((CtPageError) errorObj);
                    }
                    break;
                default: break;
            }

        });
        // Runs after the comment observer so the player helper can bind its own observers to the
        // same view model.
        playerControlHelper.initViewModel();
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.pull_refresh;
    }


    @Override
    protected boolean needAutoPvBury() {
        return false;
    }

    @Override
    protected boolean isContentEmpty() {
        // Reports empty before initRecyclerView has created the adapter.
        return mLiteracyListAdapter == null || mLiteracyListAdapter.isEmpty();
    }

    @Override
    protected UIData initUIData() {
        return null;
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.ct_literacy_activity_detail;
    }

    /**
     * A create load carries the whole page: it builds the header views and the write-comment bar.
     * Any other load is a comment list, which only refreshes the comment count. When isFirstLoad
     * is true, the adapter's comments are replaced, or it shows empty for a null or empty list.
     * Otherwise the page is appended as load-more.
     */
    @Override
    protected void handContentUiByReturnData(CtLiteracyDetailReturnData curReturnData, boolean isFirstLoad) {
        List<CommentInfo> commentInfoList = curReturnData.getDataList();

        if (curReturnData.isCreateLoad()){
            // Precondition: create-load results are CtLiteracyDetailHeadReturnData, and other
            // results are CommentListReturnData, as the cast below also needs.
            returnData = (CtLiteracyDetailHeadReturnData) curReturnData;
            if (returnData.getCommonParams() != null) {
                // Must run before initWriteComment, because initWriteCommentPop reads this origin
                // from the view model.
                mViewModel.setOrigin(returnData.getCommonParams().getOrigin());
            }

            initHeaders(returnData);
            initWriteComment();
        }else {
            initHeaderCommentCount((CommentListReturnData) curReturnData);
        }

        if (isFirstLoad) {
            if (commentInfoList == null || commentInfoList.isEmpty()){
                mLiteracyListAdapter.showEmpty();
            }else {
                mLiteracyListAdapter.showContent();
                mLiteracyListAdapter.setData(commentInfoList);
            }
        } else {//加载更多
            mLiteracyListAdapter.addDatas(commentInfoList);
        }
    }

    @Override
    public Class<CtLiteracyClassDetailViewModel> getViewModelClass() {
        return CtLiteracyClassDetailViewModel.class;
    }

    /**
     * Builds the comment adapter. Its itemBuryShow override sends show analytics for three keys,
     * each with a larger set of static config fields; other keys send nothing. Exceptions from the
     * analytics call are logged, not thrown.
     */
    private void initRecyclerView() {
        mBinding.rvComment.setItemAnimator(null);
        commentRecyclerView = mBinding.rvComment;
        mLiteracyListAdapter = new CtLiteracyDetailCommentAdapter(this){
            @Override
            public void itemBuryShow(int key) {
                if (mContext == null){
                    return;
                }
                try {
                    switch (key) {
                        case 1:
                            CtBuryUtil.showBury(mContext.getString(R.string.find_show_03_31_003),
                                    CtCommonConfigEntity.courseId,
                                    CtCommonConfigEntity.courseType,
                                    CtCommonConfigEntity.planId);
                            break;
                        case 2:
                            CtBuryUtil.showBury(mContext.getString(R.string.find_show_03_31_004),
                                    CtCommonConfigEntity.courseId,
                                    CtCommonConfigEntity.courseType,
                                    CtCommonConfigEntity.planId,
                                    CtCommonConfigEntity.recommendId,
                                    CtCommonConfigEntity.recommendIndex);
                            break;
                        case 3:
                            CtBuryUtil.showBury(mContext.getString(R.string.find_show_03_31_005),
                                    CtCommonConfigEntity.courseId,
                                    CtCommonConfigEntity.courseType,
                                    CtCommonConfigEntity.planId,
                                    CtCommonConfigEntity.commentCount);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    Loger.e(CtLiteracyDetailCommentAdapter.class.getClass().getSimpleName() + ",error:" + e.getMessage());
                }
            }
        };
        mLinearLayoutManager = new WrapperLinearLayoutManager(this);
        commentRecyclerView.setLayoutManager(mLinearLayoutManager);
        commentRecyclerView.setAdapter(mLiteracyListAdapter);
        // The error retry reloads whichever filter tab is currently selected.
        mLiteracyListAdapter.setHandCommentErrorRetryListener(() -> changeCommentType(mCommonTabLayout.getCurrentTab()));
    }

    /**
     * Wires the full chapter list overlay. Closing it restores the paused layout only when video
     * is not playing. Tapping an item moves the playing index in the header chapter view.
     */
    private void intAllCourseView() {
        mBinding.ctLiteracyShowAllView.setCourseShowAllListener(new CtLiteracyShowAllCourseView.CourseShowAllListener() {
            @Override
            public void onCloseListener() {
                mBinding.ctLiteracyShowAllView.hideView();
                closeCourseView();
            }

            @Override
            public void onItemListener(CtLiteracyChapterDetailEntity item, int position) {
                coursePresentationView.upDataPlayingIndex(position);
            }
        });
        mBinding.ctLiteracyShowAllView.setPlayerControlHelper(playerControlHelper);
        // The int course type becomes a string by concatenation, e.g. 3 becomes "3".
        mBinding.ctLiteracyShowAllView.setCourseIdAndType(jsonParam.getCourseId(), jsonParam.getCourseType() + "");
    }

    /**
     * Rebuilds every header view from the create-load data, reusing the list object. Add order
     * fixes adapter positions: title, chapters, then recommendations if present, then the comment
     * menu. The card handler is created first but is not a header.
     */
    private void initHeaders(CtLiteracyDetailHeadReturnData detailReturnData) {
        if (detailReturnData == null) {
            return;
        }
        if (headerViewList == null) {
            headerViewList = new ArrayList<>();
        } else {
            headerViewList.clear();
        }
        //处理卡牌
        initCardDeal(detailReturnData);
        //标题区域
        initHeaderTitleView(detailReturnData);
        //目录区域
        initHeaderCoursePresentation(detailReturnData);
        //推荐区域
        initHeaderRecommend(detailReturnData);
        //评论列表
        initHeaderCommentMenu(detailReturnData);

        //设置header
        mLiteracyListAdapter.setHeaderViews(headerViewList);

        //计算滚动位移
        final int titleHeight = 44;
        // Example: a 600 px container at density 3 gives 600 − 132 = 468 px of scroll range.
        int headerHeight = mBinding.flVideoPorContainer.getLayoutParams().height;
        // The container's layout height, already in pixels, minus the 44dp title height converted
        // through dp2px. This is the height of the scroll placeholder footer,
        // which lets the list travel far enough to collapse the app bar.
        mAppBarTotalScrollRange = headerHeight - XesDensityUtils.dp2px(titleHeight);

    }

    /**
     * 卡牌处理类（不属于 header）
     *
     * @param detailReturnData
     */
    private void initCardDeal(CtLiteracyDetailHeadReturnData detailReturnData) {
        // The card handler gets the same player helper and the student course id as well as the
        // course id and type.
        cardDeal = new CtLiteracyCardDeal(this, playerControlHelper, detailReturnData);
        cardDeal.setCardDealListener(this);
        cardDeal.setCourseIdAndType(jsonParam.getCourseId(), jsonParam.getCourseType() + "", jsonParam.getStuCouId());
    }

    /**
     * 标题区域
     *
     * @param detailReturnData
     */
    private void initHeaderTitleView(CtLiteracyDetailHeadReturnData detailReturnData) {
        titleHeadView = new CtLiteracyTitleHeadView(this, playerControlHelper);
        RecyclerView.LayoutParams layoutParams1 = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleHeadView.setLayoutParams(layoutParams1);
        titleHeadView.fileData(detailReturnData, jsonParam);
        titleHeadView.setClickListener(() -> {
            // The tap puts adapter position 3 at the top of the list and collapses the app bar
            // without animation.
            mLinearLayoutManager.scrollToPositionWithOffset(3, 0);
            mBinding.ablTitle.setExpanded(false, false);
        });
        headerViewList.add(titleHeadView);
    }

    /**
     * 目录区域
     *
     * @param detailReturnData
     */
    private void initHeaderCoursePresentation(CtLiteracyDetailHeadReturnData detailReturnData) {
        if (detailReturnData == null) {
            XrsCrashReport.d("CtLiteracyClassDetailActivity", "initHeaderCoursePresentation");
            return;
        }
        coursePresentationView = new CtLiteracyCoursePresentationView(this);
        RecyclerView.LayoutParams layoutParams1 = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        coursePresentationView.setLayoutParams(layoutParams1);
        coursePresentationView.setPlayerControlHelper(playerControlHelper);
        coursePresentationView.fileData(jsonParam.getPlanId(), detailReturnData);
        coursePresentationView.setCourseIdAndType(jsonParam.getCourseId(), jsonParam.getCourseType() + "");
        // Opening the chapter overlay sizes it from the current app bar scroll before showing it,
        // so it fills the space below the bar at its current collapse.
        coursePresentationView.setCoursePresentationListener(() -> {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBinding.ctLiteracyShowAllView.getLayoutParams();
            layoutParams.height = getPopupWindowHeight(mAppBarScroll);
            mBinding.ctLiteracyShowAllView.setLayoutParams(layoutParams);
            mBinding.ctLiteracyShowAllView.showView(detailReturnData.getChapterInfo(), coursePresentationView.getPlayingIndex());
        });
        headerViewList.add(coursePresentationView);
    }

    /**
     * 推荐区域
     *
     * @param detailReturnData
     */
    private void initHeaderRecommend(CtLiteracyDetailHeadReturnData detailReturnData) {
        // Without at least one recommended item, no recommend header is added, so the header count
        // drops by one.
        if (detailReturnData == null ||
                detailReturnData.getCourseRecommend() == null ||
                detailReturnData.getCourseRecommend().getList() == null ||
                detailReturnData.getCourseRecommend().getList().getItemList() == null ||
                detailReturnData.getCourseRecommend().getList().getItemList().size() == 0) {
            return;
        }
        CtLiteracyRecommendView recommendView = new CtLiteracyRecommendView(this, playerControlHelper);
        recommendView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recommendView.setCourseIdAndType(jsonParam.getCourseId(), jsonParam.getCourseType() + "");
        recommendView.fileData(detailReturnData);
        headerViewList.add(recommendView);
    }

    /**
     * 评论标题区域
     *
     * @param detailReturnData
     */
    private void initHeaderCommentMenu(CtLiteracyDetailHeadReturnData detailReturnData) {
        // Nothing is added when the head data has no comment list. Without a title, the menu
        // header is added but the subtitle view and tab layout stay unset.
        if (detailReturnData == null) {
            return;
        }
        CommentListReturnData returnData = detailReturnData.getCommentListReturnData();
        if (returnData == null) {
            return;
        }
        View commentMenuView = LayoutInflater.from(this).inflate(R.layout.ct_literacy_comment_header_menu, commentRecyclerView, false);
        CommentTitle commentTitle = returnData.getTitle();
        if (commentTitle != null) {
            TextView commentMenuTitleView = commentMenuView.findViewById(R.id.tv_comment_menu_title);
            commentMenuSubTitleView = commentMenuView.findViewById(R.id.tv_comment_menu_subtitle);
            mCommonTabLayout = commentMenuView.findViewById(R.id.tabLayout);
            commentMenuTitleView.setText(commentTitle.getMainTitle());
            commentMenuSubTitleView.setText(commentTitle.getAssistTitle());
            try {
                // A non-numeric subtitle leaves the previous static comment count in place.
                CtCommonConfigEntity.commentCount = Integer.parseInt(commentTitle.getAssistTitle());
            } catch (Exception e) {
                Loger.e("CtCommonConfigEntity.commentCount error");
            }
            subTitleList = commentTitle.getSubTitle();
            if (subTitleList == null || subTitleList.isEmpty()) {
                mCommonTabLayout.setVisibility(View.GONE);
            } else {
                mCommonTabLayout.setVisibility(View.VISIBLE);
                ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
                int size = subTitleList.size();
                for (int i = 0; i < size; i++) {
                    CommentSubTitle info = subTitleList.get(i);
                    // One tab per subtitle, in list order, so tab position maps directly to
                    // subTitleList index.
                    mTabEntities.add(new TabEntity(info.getTitle(), 0, 0));
                }
                mCommonTabLayout.setTabData(mTabEntities);
                mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                    @Override
                    public void onTabSelect(int position) {
                        changeCommentType(position);
                    }

                    @Override
                    public void onTabReselect(int position) {
                    }
                });
            }
        }
        headerViewList.add(commentMenuView);
    }

    /**
     * Handles comment-list loads after the first page. The count text is shown only when the menu
     * header exists and the count is non-empty. The parse still runs, and a null or non-numeric
     * count keeps the previous static value.
     */
    private void initHeaderCommentCount(CommentListReturnData returnData){
        if (returnData == null){
            return;
        }
        String msgCount = returnData.getMsgCount();
        if (commentMenuSubTitleView != null && !TextUtils.isEmpty(msgCount)){
            commentMenuSubTitleView.setText(msgCount);
            if (titleHeadView != null){
                titleHeadView.setCommentCount(msgCount);
            }
        }
        try {
            CtCommonConfigEntity.commentCount = Integer.parseInt(msgCount);
        } catch (Exception e) {
            Loger.e("CtCommonConfigEntity.commentCount error");
        }
    }

    private void changeCommentType(int position) {
        changeCommentType(position, null);
    }

    /**
     * Reloads the comments for the tab at position. The tab's value is parsed as a status type,
     * and only a positive type reloads page 1, passing param through. For example, value "2" calls
     * changeCommentTab(style, 1, 2, param). An in-range position always sends the click analytics,
     * with -1 when parsing failed; an out-of-range position does nothing.
     */
    private void changeCommentType(int position, Object param) {
        if (subTitleList == null) {
            return;
        }
        if (position >= 0 && position < subTitleList.size()) {
            CommentSubTitle commentSubTitle = subTitleList.get(position);
            int statusType = -1;
            try {
                statusType = Integer.parseInt(commentSubTitle.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (statusType > 0) {
                mViewModel.changeCommentTab(getDefaultPageLoadingStyle(), 1, statusType, param);
            }
            int tAB = statusType;
            CtBuryUtil.clickBury(CtContextUtil.getContext().getString(R.string.find_click_03_50_014),
                    CtCommonConfigEntity.courseId,
                    CtCommonConfigEntity.courseType,
                    CtCommonConfigEntity.planId,
                    tAB);
        }
    }

    /**
     * Creates the player helper used by nearly every other part of the page.
     */
    private void initVideo() {
        playerControlHelper = new PlayerControlHelper(this);
        playerControlHelper.init();
    }

    /**
     * Runs on each create load. It shows the write bar, creates the dialog, and binds the tap,
     * which opens the dialog, raises the keyboard and sends click analytics. throttleFirst drops
     * taps within 500 ms of the last accepted one.
     */
    private void initWriteComment() {

        mBinding.rlWriteComment.setVisibility(View.VISIBLE);

        initWriteCommentPop();

        RxView.clicks(mBinding.tvWriteComment)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    showWriteCommentPop();
                    KeyboardUtils.showSoftInput(mBinding.tvWriteComment);
                    //点击"写评论"行为埋点
                    CtBuryUtil.clickBury(getString(R.string.find_click_03_50_016),
                            jsonParam.getCourseId(),
                            jsonParam.getCourseType(),
                            playerControlHelper.getCurPlanId());
                });

        // Gives the adapter the same origin and course id that the write dialog uses.
        if (returnData.getCommonParams() != null) {
            mLiteracyListAdapter.setOrigin(returnData.getCommonParams().getOrigin());
        }
        mLiteracyListAdapter.setCourseId(jsonParam.getCourseId());

    }

    private void initWriteCommentPop() {
        mWriteCommentDialogFragment = BoardCommentDialog.newInstance(
                jsonParam.getCourseId(), mViewModel.getOrigin());
    }

    /**
     * Shows the write dialog at most once per 810 ms. For example, with an accepted show at
     * t=1000, taps at 1600 (600 ms later) are logged and ignored, while one at 1900 shows it.
     * While the dialog is shown, orientation changes are banned until event 201 resets them in
     * onEvent.
     */
    private void showWriteCommentPop() {
        if (mWriteCommentDialogFragment != null ) {
                long nowTime = Calendar.getInstance().getTimeInMillis();
                if (nowTime - lastShowTime > 810L) {
                    lastShowTime = nowTime;
                    mWriteCommentDialogFragment.show(getSupportFragmentManager(), getClass().getSimpleName());
                    playerControlHelper.banCanChangeOrientation();
                } else {
                    XrsCrashReport.d("CtLiteracyClassDetailActivity","showWriteCommentPop");
                }
        }
    }

    /**
     * Initial stopVideoStatus(false) sets the scrollable flags. The offset listener records how
     * far the bar has collapsed, moves the video container with it in portrait, and shows the
     * sticky title only when the bar is fully collapsed.
     */
    private void initAppBarLayout() {
        mAppBarlayoutParams = (AppBarLayout.LayoutParams) mBinding.flVideoPorContainer.getLayoutParams();
        stopVideoStatus(false);
        mBinding.ablTitle.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // verticalOffset runs from 0 down to minus the total range, so this stores a
            // non-negative distance.
            mAppBarScroll = Math.abs(verticalOffset);
            PlayHelper playHelper = playerControlHelper.getPlayHelper();
            if (playHelper == null) {
                return;
            }
            if (!playerControlHelper.isLand()) {
                playHelper.translationVideoContainerY(verticalOffset);

                RelativeLayout rlStayTitle = playHelper.getTitleLayout();
                int scrollRange = appBarLayout.getTotalScrollRange();
                // The range check keeps a bar that cannot scroll, with range 0 and offset 0, from
                // counting as collapsed. Once fully collapsed, both placeholders are removed
                // because they are no longer needed for travel.
                if (scrollRange != 0 && Math.abs(verticalOffset) == Math.abs(scrollRange)) {
                    if (rlStayTitle.getVisibility() != View.VISIBLE) {
                        rlStayTitle.setVisibility(View.VISIBLE);
                    }
                    removeEmptyFooterView(mScrollPlaceHolderView);
                    removeEmptyFooterView(mCommentPlaceHolderView);
                } else {
                    if (rlStayTitle.getVisibility() != View.GONE) {
                        rlStayTitle.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Tapping the sticky title expands the bar and starts playback. When the list cannot
        // scroll further down, playVideoStatus also stops any ongoing list scroll.
        RxView.clicks(mBinding.rlStayTitleContainer)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    mBinding.rlStayTitle.setVisibility(View.GONE);
                    mBinding.ablTitle.setExpanded(true, false);
                    boolean canScrollVertically = mBinding.rvComment.canScrollVertically(1);
                    playVideoStatus(!canScrollVertically);
                    playerControlHelper.startPlan();
               });
        RxView.clicks(mBinding.ivRlStayBack)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(unit -> onBackPressed());
    }


    /**
     * Visible height below the app bar, plus the collapsed distance. For example, parent 2000, bar
     * 700 and scroll 300 give 1600.
     */
    private int getPopupWindowHeight(int appBarScroll) {
        return mBinding.rlParent.getHeight() - mBinding.ablTitle.getHeight() + appBarScroll;
    }

    /**
     * 点击播放
     */
    public void playVideoStatus(boolean hasScrolledToBottom) {
        // Clearing the flags pins the app bar while video plays. The change only takes effect when
        // the params are set on the container again below.
        mAppBarlayoutParams.setScrollFlags(0);

        if (hasScrolledToBottom) {
            mBinding.rvComment.stopScroll();
        }
        Loger.d("----->", "playVideoStatus " + hasScrolledToBottom + ",playerControlHelper.isLand()=" + playerControlHelper.isLand());

        //AppBarLayout设置不允许滚动
        mBinding.flVideoPorContainer.setLayoutParams(mAppBarlayoutParams);

        //目录区域弹框状态下点击播放(弹框高度修改)
        if (mBinding.ctLiteracyShowAllView.isShow()) {
            // In landscape the overlay height is left unchanged. In portrait it is resized to the
            // height below a fully expanded bar, since the bar is now pinned.
            if (!playerControlHelper.isLand()) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBinding.ctLiteracyShowAllView.getLayoutParams();
                layoutParams.height = getPopupWindowHeight(0);
                mBinding.ctLiteracyShowAllView.setLayoutParams(layoutParams);
            }
        }
        //点击播放时，移除留白区域(防止连续多次滑动)
        removeEmptyFooterView(mScrollPlaceHolderView);
    }

    /**
     * 点击暂停
     */
    public void stopVideoStatus(boolean isShowTitle) {
        // While the chapter overlay is open the bar stays pinned. closeCourseView calls this again
        // after the overlay closes.
        if (mBinding.ctLiteracyShowAllView.isShow()) {
            return;
        }

        //AppBarLayout恢复滚动
        mAppBarlayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);

        // A title-triggered pause also stops any list fling before the bar becomes scrollable.
        if (isShowTitle) {
            mBinding.rvComment.stopScroll();
        }
        mBinding.flVideoPorContainer.setLayoutParams(mAppBarlayoutParams);

        // Re-adds the scroll placeholder so the list has enough length to collapse the bar again.
        addScrollEmptyFooterView();
    }

    /**
     * 添加滚动区域 配置(手动滑动)
     * Y轴偏移量为全部偏移量
     */
    private void addScrollEmptyFooterView() {
        // The placeholder is created once, with the range known at that moment, so later range
        // changes do not resize it. It is added only when it is not already a footer.
        if (mLiteracyListAdapter == null) {
            return;
        }
        if (mScrollPlaceHolderView == null) {
            mScrollPlaceHolderView = new View(this);
            mScrollPlaceHolderView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mAppBarTotalScrollRange));
        }
        if (mLiteracyListAdapter.checkFooterViewIndex(mScrollPlaceHolderView) < 0) {
            mLiteracyListAdapter.addFooter(mScrollPlaceHolderView);
        }
    }

    /**
     * 添加留白区域(加载过程显示)
     */
    private void addCommentEmptyFooterView() {
        // Sizes a blank footer so the area below the comment menu stays filled while comments
        // load. Example: parent 2000, list top 600, the view at position 3 at top 400 with height
        // 200, write bar 150, and 180 dp at density 3 (540) give 2000−600−400−200−150−540 = 110
        // px. If position 3 is not laid out, or the result is not positive, the footer is removed.
        if (mLiteracyListAdapter == null) {
            return;
        }
        int commentEmptyHeight = 0;
        View fistCommentView = mLinearLayoutManager.findViewByPosition(3);
        if (fistCommentView != null) {
            commentEmptyHeight = mBinding.rlParent.getHeight()
                    - mBinding.pullRefresh.getTop()
                    - fistCommentView.getTop()
                    - fistCommentView.getHeight() - mBinding.rlWriteComment.getHeight() - XesDensityUtils.dp2px(180.0F);
        }
        if (commentEmptyHeight > 0) {
            // The view is created once. Later heights reach the adapter through
            // setCommentPlaceHolderHeight rather than through this view's layout params.
            if (mCommentPlaceHolderView == null) {
                mCommentPlaceHolderView = new View(this);
                mCommentPlaceHolderView.setTag(
                        R.id.tag_literacy_detail_recyclerView_foot_comment_place, true);
                mCommentPlaceHolderView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, commentEmptyHeight));
            }
            int footerViewIndex = mLiteracyListAdapter.checkFooterViewIndex(mCommentPlaceHolderView);
            if (footerViewIndex < 0) {
                mLiteracyListAdapter.setCommentPlaceHolderHeight(commentEmptyHeight);
                mLiteracyListAdapter.addFooter(mCommentPlaceHolderView);
            }else {
                mLiteracyListAdapter.setCommentPlaceHolderHeight(commentEmptyHeight);
                mLiteracyListAdapter.notifyFooterByIndex(footerViewIndex);
            }
        } else {
            removeEmptyFooterView(mCommentPlaceHolderView);
        }
    }

    /**
     * Detaches a placeholder footer. Callers use it for both the scroll and the comment
     * placeholders, once the adapter exists.
     */
    private void removeEmptyFooterView(View emptyFooterView) {
        if (mLiteracyListAdapter == null) {
            return;
        }
        mLiteracyListAdapter.removeFooter(emptyFooterView);
    }

    /**
     * 关闭目录弹框：视频正常播放时不切换状态，
     * 视频未播放时恢复暂停状态布局
     */
    private void closeCourseView() {
        boolean video = playerControlHelper.isPlaying();
        if (!video) {
            stopVideoStatus(true);
        }
    }


    /**
     * 处理播放、评论、切换章节等事件消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message msg) {
        // Dispatches by msg.what. 4871 (logged as video play) pins the bar, and 4872 (logged as
        // video pause) restores scrolling. For both, click analytics are sent only when arg1 is
        // positive. 201 lifts the orientation ban, 102 carries a posted comment, 4873 moves to the
        // next section, and 4874 to the next chapter.
        switch (msg.what) {
            case 4871:
                playVideoStatus(false);
                Loger.d("*****>", "收到Event EVENT_MSG_VIDEO_PLAY");
                if (msg.arg1 > 0) {
                    //点击"视频播放"行为埋点
                    CtBuryUtil.clickBury(getString(R.string.find_click_03_50_001),
                            jsonParam.getCourseId(),
                            jsonParam.getCourseType(),
                            playerControlHelper.getCurPlanId());
                }

                break;
            case 4872:
                stopVideoStatus(true);
                Loger.d("*****>", "收到Event EVENT_MSG_VIDEO_PAUSE");
                if (msg.arg1 > 0) {
                    //点击"视频暂停"行为埋点
                    CtBuryUtil.clickBury(getString(R.string.find_click_03_50_002),
                            jsonParam.getCourseId(),
                            jsonParam.getCourseType(),
                            playerControlHelper.getCurPlanId());
                }

                break;
            case 201:
                playerControlHelper.resetCanChangeOrientation();

                break;
            case 102:
                if (mCommonTabLayout != null) {
                    String sendComment = "";
                    Bundle data = msg.getData();
                    if (data != null) {
                        sendComment = data.getString("send_comment");
                    }
                    // With no bundle the string is "", which Gson turns into null, so the reload
                    // then passes no comment. The first tab is selected and reloaded either way.
                    CommentInfo commentInfo = CtGsonUtil.getGson().fromJson(sendComment, CommentInfo.class);
                    mCommonTabLayout.setCurrentTab(0);
                    changeCommentType(0, commentInfo);
                }
                break;
            case 4873:
                playerControlHelper.goToNextSection();
                break;
            case 4874:
                goToNextChapter();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // On pads, the configuration is forced to portrait before it reaches the base class and
        // the player helper, so rotation does not switch the player layout.
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad((Activity) mContext)) {
            newConfig = getResources().getConfiguration();
            newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
        }
        super.onConfigurationChanged(newConfig);
        playerControlHelper.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Loger.d("----->", "CtLiteracyClassDetailActivity onResume");
        // Resumes the player and refreshes like counts, then starts the page-view analytics with
        // the current static counters.
        playerControlHelper.onPagerResume();
        if(titleHeadView!=null) {
            titleHeadView.requestUpdateLikeFlower();
        }
        CtBuryUtil.pageStartBury(getResources().getString(R.string.pv_03_31),
                CtCommonConfigEntity.courseId,
                CtCommonConfigEntity.courseType,
                CtCommonConfigEntity.planId,
                CtCommonConfigEntity.playCount,
                CtCommonConfigEntity.starCount,
                CtCommonConfigEntity.praiseCount,
                CtCommonConfigEntity.recommendId,
                CtCommonConfigEntity.commentCount,
                CtCommonConfigEntity.recommendIndex, UserBll.getInstance().getMyUserInfoEntity().getStuId());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Loger.d("----->", "CtLiteracyClassDetailActivity onPause");
        // While the share view is open the pause is skipped here and done in onStop instead.
        if (titleHeadView != null && !titleHeadView.isOpenShare()) {
            playerControlHelper.onPagerPause();
        }
        CtBuryUtil.pageEndBury(getResources().getString(R.string.pv_03_31),
                CtCommonConfigEntity.courseId,
                CtCommonConfigEntity.courseType,
                CtCommonConfigEntity.planId,
                CtCommonConfigEntity.playCount,
                CtCommonConfigEntity.starCount,
                CtCommonConfigEntity.praiseCount,
                CtCommonConfigEntity.recommendId,
                CtCommonConfigEntity.commentCount,
                CtCommonConfigEntity.recommendIndex, UserBll.getInstance().getMyUserInfoEntity().getStuId());
    }

    @Override
    protected void onStop() {
        super.onStop();
        Loger.d("*****>", "CtLiteracyClassDetailActivity onStop");
        if (titleHeadView != null) {
            if (titleHeadView.isOpenShare()) {
                playerControlHelper.onPagerPause();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from both event buses first, so no event reaches the views being torn down
        // below.
        AppBll.getInstance().unRegisterAppEvent(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        Loger.d("*****>", "CtLiteracyClassDetailActivity onDestroy");
        playerControlHelper.onPagerDestroy();
        if (cardDeal != null) {
            cardDeal.destroy();
        }
        if (coursePresentationView != null) {
            coursePresentationView.destroy();
        }
        if (mBinding.ctLiteracyShowAllView != null) {
            mBinding.ctLiteracyShowAllView.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // The player helper gets the first chance to consume back. The activity closes only when
        // it returns false.
        if (!playerControlHelper.onBackPressed()) {
            super.onBackPressed();
        }
    }

    public PlayerControlHelper getPlayerControlHelper() {
        return playerControlHelper;
    }

    // ------------------------------------------路由启动---------------------------------------------
    public static void start(Context context) {
        // Starts with no extras, so jsonParam ends up with nothing set.
        context.startActivity(new Intent(context, CtLiteracyClassDetailActivity.class));
    }

    /**
     * Hides the keyboard using the focused view's window token, or the decor view's when nothing
     * has focus. It then dismisses the write dialog if it is showing.
     */
    public void hideSoftInput(){
        //隐藏键盘
        InputMethodManager manager = ((InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE));
        if (null != manager){
            if (getWindow().getCurrentFocus() != null){
                manager.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(),
                        InputMethodManager.RESULT_UNCHANGED_SHOWN);
            }else {
                manager.hideSoftInputFromWindow(
                        getWindow().getDecorView().getWindowToken(),
                        InputMethodManager.RESULT_UNCHANGED_SHOWN);
            }
        }
        //收起写留言弹窗
        if (mWriteCommentDialogFragment != null &&
                mWriteCommentDialogFragment.getDialog() != null &&
                mWriteCommentDialogFragment.getDialog().isShowing()){
            mWriteCommentDialogFragment.dismiss();
        }
    }


    /**
     * Asks the card handler to advance from the current playing index in the chapter list. If
     * there is no handler or no next chapter, it returns false and restores the paused, scrollable
     * layout.
     */
    public boolean goToNextChapter() {
        Loger.d("----->", "goToNextChapter");
        boolean have = false;
        if (cardDeal != null) {
            have = cardDeal.nextChapter(coursePresentationView.getPlayingIndex(), coursePresentationView.getEntityList());
        }
        if (!have) {
            stopVideoStatus(true);
        }

        return have;
    }

    boolean report = false;

    /**
     * 视频播放进度
     */
    public void videoProgress(long position, long duration) {
        // Forwards progress with the current chapter to the card handler. Progress that arrives
        // before the chapter header exists is ignored.
        Loger.d("CtLiteracyCardDeal", "videoProgress: ");
        if (coursePresentationView == null) {
            if (!report) {
                report = true;
            }
            return;
        }
        CtLiteracyChapterDetailEntity entity = coursePresentationView.getCurChapterEntity();
        if (cardDeal != null) {
            cardDeal.progressDeal(position, duration, entity);
        }
    }

    @Override
    public void refreshAdapterData() {
        // Card handler callback. It pushes the latest chapter info into both the header chapter
        // view and the full-list overlay so they stay in step.
        CtLiteracyChapterInfoEntity entity = returnData.getChapterInfo();
        coursePresentationView.refreshData(entity);
        mBinding.ctLiteracyShowAllView.refreshData(entity);
    }

    @Override
    public void switchNext(boolean cloudShow, boolean shareShow, boolean testShow) {
        // Applies the same three flags to both chapter views.
        coursePresentationView.switchNext(cloudShow, shareShow, testShow);
        mBinding.ctLiteracyShowAllView.switchNext(cloudShow, shareShow, testShow);
    }

    @Override
    public void showPopWindow(int position) {
        // The header view is told whether the overlay is open when it shows the popup for
        // position.
        coursePresentationView.showPopWindow(mBinding.ctLiteracyShowAllView.isShow(), position);
    }

    /** 是否已弹出用户切换网络确认框 */
    private boolean hasShowedUseInMobileNetHint = false;

    /** 是否已允许使用移动网络*/
    private boolean hasUserAcceptUseInMobileNet = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppEvent appEvent) {
        // Only mobile data, type 2 here, is handled. The Wi-Fi-only setting takes precedence over
        // the mobile-data prompt.
        if (appEvent.netWorkType == 2) {//3G/4G网络
            if (judgeOnlyUseInWifiButInMobileNet()) {
                //当前设置仅允许在wifi环境下听课
                handOnlyUseInWifi();
            } else if (judgeCanUseInMobileNetButNeedHint()) {
                //允许在4G等移动网络环境下听课，但是默认需要询问用户是否在4G等移动网络下听课
                handHintUseInMobileNet();
            }
        }

    }

    /**
     * 判断当前设置应用是否仅允许在wifi环境下听课
     *
     * @return
     */
    public boolean judgeOnlyUseInWifiButInMobileNet() {
        // Reads the app-wide Wi-Fi-only setting.
        return AppBll.getInstance().getAppInfoEntity().isNotificationOnlyWIFI();
    }

    /**
     * 判断是否当前设置默认需要询问用户是否在4G等移动网络下听课
     *
     * @return
     */
    public boolean judgeCanUseInMobileNetButNeedHint() {
        // Reads the app-wide setting that asks before using mobile data.
        return AppBll.getInstance().getAppInfoEntity().isNotificationMobileAlert();
    }

    /**
     * Returns whether playback may start now. Type 0 pauses and shows the no-network dialog,
     * giving false. Type 2 without prior acceptance checks the settings: the Wi-Fi-only setting
     * gives false, the prompt setting gives false, and with neither it gives true. Once the hint
     * was shown but not accepted, the call returns false without a dialog. Any other type, or
     * accepted mobile use, gives true.
     */
    public boolean checkCanPlayDirect() {
        boolean canPlay = false;
        int netWorkTypeNew = NetWorkHelper.getNetWorkState(this);
        if (netWorkTypeNew == 0) {
            canPlay = !handNoNetWork();
        } else if (netWorkTypeNew == 2 && !hasUserAcceptUseInMobileNet) {
            //4G网络可播放，是否需要提示用户是否允许使用4/3G等其他移动网络
            if (judgeOnlyUseInWifiButInMobileNet()) {
                //当前设置仅允许在wifi环境下听课
                handOnlyUseInWifi();
            } else if (judgeCanUseInMobileNetButNeedHint()) {
                //允许在4G等移动网络环境下听课，但是默认需要询问用户是否在4G等移动网络下听课
                handHintUseInMobileNet();
            } else {
                canPlay = true;
            }
        }else {
            canPlay = true;
        }
        return canPlay;
    }
    /**
     * Always returns true, so checkCanPlayDirect reports that playback is blocked.
     */
    private boolean handNoNetWork() {
        playerControlHelper.pausePlayer();
        new VerifyCancelAlertDialog(this, this.getApplication(), false, 3).initInfo("无网络连接").showDialog();
        return true;
    }

    private boolean handOnlyUseInWifi() {
        playerControlHelper.pausePlayer();
        new VerifyCancelAlertDialog(this, this.getApplication(), false, 3).initInfo("当前没有可用的Wi-Fi,请检查网络").showDialog();
        return true;
    }

    private boolean handHintUseInMobileNet() {
        // The prompt appears at most once per activity instance. Later calls return false without
        // pausing.
        if (hasShowedUseInMobileNetHint) {
            return false;
        }
        hasShowedUseInMobileNetHint = true;
        playerControlHelper.pausePlayer();
        VerifyCancelAlertDialog alertDialog = new VerifyCancelAlertDialog(this, this.getApplication(), false, 1);
        alertDialog.setCancelBtnListener(v -> {
            playerControlHelper.pausePlayer();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Accepting remembers the choice, so checkCanPlayDirect skips the prompts from then on,
        // and starts playback.
        alertDialog.setVerifyBtnListener(v -> {
            hasUserAcceptUseInMobileNet = true;
            playerControlHelper.startPlan();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        alertDialog.setCancelShowText("取消").setVerifyShowText("继续观看").initInfo("您当前使用的是3G/4G网络，是否继续观看？", 200).showDialog();
        return true;
    }

    /**
     * 点击行为埋点
     */
    public void handChangeOritationClickBluy() {
        // Click analytics for the orientation switch, using the helper's current plan id rather
        // than the launch plan id.
        CtBuryUtil.clickBury(getString(R.string.find_click_03_50_003),
                jsonParam.getCourseId(),
                jsonParam.getCourseType(),
                playerControlHelper.getCurPlanId());
    }
}
