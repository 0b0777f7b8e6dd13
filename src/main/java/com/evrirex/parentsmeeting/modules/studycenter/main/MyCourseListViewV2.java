/*
 * Shows one tab of a course list: a load-more list backed by MyCourseListAdapterV2, plus a general
 * page view that covers the loading, empty, error, recommendation and advert states. Data comes
 * from a MyCourseListViewLogic created in initData from a tag. The logic reports back through the
 * ViewCallBack field, which first forwards each result to the fragment callback and then fills the
 * adapter or picks a state page. A course item click opens a delete dialog. A successful delete
 * request leads to doLocalRemove, which updates the adapter and the logic's paging cursor and may
 * then refresh or load more. Only the tag constructor builds the logic, so every data method
 * guards against a null getLogic().
 */
package com.evrirex.parentsmeeting.modules.studycenter.main;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.MainEnter;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.PlanContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Card;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.GeneralPageConfig;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.HeaderInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.JsonParamAction;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyCenterResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.GeneralPageClickCallBack;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.OnStartRefreshListener;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.RecordItemClickListener;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.MoudleActionMgr;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.StudyCenterGeneralPageView;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ActivityUtils;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.GsonUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnRefreshLoadMoreListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的课程列表
 */
public class MyCourseListViewV2 extends FrameLayout {

    /**
     * Kept apart from getContext() for dialogs, toasts and module jumps; most uses first check it
     * with ActivityUtils.isActiveted.
     */
    private Activity mActivity;

    private SmartRefreshLayout mRefreshLayout;
    /**
     * Set from the tag in initData; getType and sendPV read the type from the logic's config
     * instead.
     */
    private String type;
    private RecyclerView mStudyRecyclerView;

    private StudyCenterGeneralPageView mGeneralPageView;
    private MyCourseListViewLogic mLogic;
    private MyCourseListAdapterV2 mMyCourseListAdapterV2;

    private StudyCenterFragmentLogic.StudyCenterLogicCallback mFragmentLogicCallBack;
    /**
     * Created on the first delete request and reused afterwards; both button listeners are set
     * again on every show, so they capture the course being deleted now.
     */
    private ConfirmAlertDialog deleteAlert;

    /**
     * Load-more gestures from the refresh layout are routed through this field, so replacing it
     * with setOthersOnClickListener changes how paging starts.
     */
    private onClickListener mOnClickListener = new onClickListener() {
        @Override
        public void onEmptyClick() {
            MainEnter.gotoHomeCourseTab(getContext());
        }

        @Override
        public void onLoadMore() {
            // Halts any fling before the logic starts fetching the next page.
            mStudyRecyclerView.stopScroll();
            if (getLogic() == null) {
                return;
            }
            getLogic().loadMoreData();
        }
    };

    /**
     * The AttributeSet constructors build the views only; mLogic stays null until initData is
     * called, so refresh, paging and deletes do nothing until then.
     */
    public MyCourseListViewV2(@NonNull Activity context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mActivity = context;
        initView();
    }

    public MyCourseListViewV2(@NonNull Activity context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mActivity = context;
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MyCourseListViewV2(@NonNull Activity context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mActivity = context;
        initView();
    }

    /**
     * initView runs first so the refresh layout, adapter and page view exist before the logic is
     * bound to the ViewCallBack that drives them.
     */
    public MyCourseListViewV2(@NonNull Activity context, StudyCenterResponse.Tag tag,
            StudyCenterFragmentLogic.StudyCenterLogicCallback callback) {
        super(context);
        mActivity = context;
        initView();
        initData(tag);
        setFragmentLogicCallBack(callback);
    }

    private void initView() {
        // Inflates with this view as parent and attaches it, so the findViewById calls below find
        // the layout's children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_my_course_list_v2, this);
        mRefreshLayout = findViewById(R.id.course_refresh_layout);
        mStudyRecyclerView = findViewById(R.id.rc_study_center_container);

        // The adapter's item click is used only as a delete request; it always opens the confirm
        // dialog for that course.
        mMyCourseListAdapterV2 = new MyCourseListAdapterV2((Activity) getContext(), new RecordItemClickListener() {
            @Override
            public void onItemClick(int position, CourseInfo info) {
                showDeleteDialog(info);
            }
        });
        mStudyRecyclerView.setAdapter(mMyCourseListAdapterV2);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mStudyRecyclerView.setLayoutManager(layoutManager);
        initGeneralView();
        initListener();
    }

    private void initGeneralView() {
        mGeneralPageView = findViewById(R.id.view_study_center_courselist_general);
        mGeneralPageView.setGeneralPageClickCallback(new GeneralPageClickCallBack() {
            @Override
            public void onHasCourseClick() {
                // Serializes the params object and passes it to the header's action; nothing
                // starts when the activity is inactive or when no response or header is loaded
                // yet.
                JsonParamAction mPramAction = new JsonParamAction();
                mPramAction.setCode("37");
                String parma = GsonUtil.getGson().toJson(mPramAction);
                if (ActivityUtils.isActiveted(mActivity) && getData() != null && getData().getHeadInfo() != null) {
                    MoudleActionMgr.start(getData().getHeadInfo().getAction(), mActivity, parma);
                }
            }

            @Override
            public void onAdvertisementClick(StudyCenterResponse.Advert advert) {
                if (!ActivityUtils.isActiveted(mActivity)) {
                    return;
                }
                if (advert == null || TextUtils.isEmpty(advert.getJumpUrl())) {
                    return;
                }
                // Click tracking fires only when the business info is a Map; the cast assumes
                // String keys and values.
                Object clickBusinessInfo = advert.getLogMsg().getClickBusinessInfo();
                if (clickBusinessInfo instanceof Map<?, ?>) {
                    Map<String, String> xrsBury = (Map<String, String>) clickBusinessInfo;
                    XrsBury.clickBury4id(advert.getLogMsg().getClickId(), xrsBury);
                }
                // The advert's jump URL is parsed and handed to JumpBll, which opens the matching
                // module.
                Uri uri = Uri.parse(advert.getJumpUrl());
                JumpBll.getInstance(mActivity).startMoudle(uri);
            }

            @Override
            public void onErrorRetryClick() {
                if (getLogic() == null) {
                    return;
                }
                // Retry always goes through the loading page, because the error page only appears
                // when the list is empty.
                getLogic().refreshDataByLoadingView();
            }

            @Override
            public void showViewCallback(View targetView, int showType, Object data) {
                // Only adverts send a show event; any other data passed for a shown view is
                // ignored.
                if (!(data instanceof StudyCenterResponse.Advert)) {
                    return;
                }
                StudyCenterResponse.Advert advert = (StudyCenterResponse.Advert) data;
                Object showBusinessInfo = advert.getLogMsg().getShowBusinessInfo();
                if (showBusinessInfo instanceof Map<?, ?>) {
                    Map<String, String> xrsBury = (Map<String, String>) showBusinessInfo;
                    XrsBury.showBury4id(advert.getLogMsg().getShowId(), xrsBury);
                }
            }
        });
    }

    public void initData(StudyCenterResponse.Tag tag) {
        // Binds the new logic to this view's ViewCallBack; each call replaces the logic, and with
        // it the paging state and config.
        mLogic = new MyCourseListViewLogic(mMyCourseListViewCallBack, tag);
        type = tag.getType();
    }

    public void setFragmentLogicCallBack(StudyCenterFragmentLogic.StudyCenterLogicCallback callBack) {
        mFragmentLogicCallBack = callBack;
    }

    public StudyCenterFragmentLogic.StudyCenterLogicCallback getFragmentLogicCallBack() {
        return mFragmentLogicCallBack;
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        if (getLogic() == null) {
            return;
        }
        //这里刷新分为两种一种是有数据之后直接刷新，另一种情况是显示加载页进行刷新
        if (getLogic().getDataResponse() != null && getLogic().getDataResponse().hasCourseList()) {
            getLogic().refreshData();
        } else {
            getLogic().refreshDataByLoadingView();
        }
    }

    public void getFilterCourseList(HashMap filterMap) {
        if (getLogic() != null) {
            getLogic().getFilterCourseList(filterMap);
        }
    }

    private void initListener() {
        // Pull-to-refresh stays off for good. Load more starts off and is switched on only by a
        // success whose hasMore is not "0".
        mRefreshLayout.setEnableRefresh(false);
        setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mStudyRecyclerView.stopScroll();
                if (mOnClickListener != null) {
                    mOnClickListener.onLoadMore();
                }
            }
        });
        // The adapter's signal only marks the logic as needing a refresh; the reload happens
        // later, when a caller checks isNeedRefresh and calls refreshData.
        getStudyCenterCourseAdapterV2().setOnStartRefreshListener(new OnStartRefreshListener() {
            @Override
            public void onStartRefresh() {
                //标记需要刷新
                if (getLogic() != null) {
                    getLogic().setNeedRefresh(true);
                }
            }
        });
    }

    private void finishLoadMore(int delayed) {
        // The delay is in milliseconds; every caller here passes 0 to close the footer at once.
        mRefreshLayout.finishLoadMore(delayed);
    }

    private void setEnableLoadMore(boolean enable) {
        mRefreshLayout.setEnableLoadMore(enable);
    }

    public RecyclerView getRecyclerView() {
        return mStudyRecyclerView;
    }

    public void setOthersOnClickListener(onClickListener onClickListener) {
        // Replaces the default listener; with null, load-more gestures only stop scrolling and
        // nothing is fetched.
        mOnClickListener = onClickListener;
    }

    /**
     * 本地删除是已经之前已经异步删除成功了，这里主要是操作删除之后的数据
     * 本地删除涉及数据的还原
     */
    public void doLocalRemove(String stuCourseId) {
        if (getStudyCenterCourseAdapterV2() == null) {
            return;
        }
        // Stops when the adapter finds no row with this id, so an unknown id changes no paging
        // state and shows no toast.
        if (!getStudyCenterCourseAdapterV2().delCourseByStuCourseId(stuCourseId)) {
            return;
        }
        getStudyCenterCourseAdapterV2().clearTitleItem();

        if (getLogic() == null) {
            return;
        }
        //这里判断删除之后的数据是否为空的，会有两种情况，一种是比较多的时候，那就只需要在有数据的最后一条数据取stuCouId，另一种就是
        //把最后一条数据删掉之后需要去把本地初始化的值进行设置默认值再进行刷新
        CourseInfo courseInfo = getStudyCenterCourseAdapterV2().getLastValidCourse();
        if (courseInfo != null) {
            getLogic().setLastStuCouId(courseInfo.getStuCouId());
            getLogic().setLastCouType(courseInfo.getType());
        } else {
            getLogic().setLastStuCouId("");
            getLogic().setLastCouType("");
        }
        if (ActivityUtils.isActiveted(mActivity)) {
            XesToastUtils.showToast(mActivity.getString(R.string.current_course_was_hided));
        }
        //下划还有数据但是又少于8条，那就需要重新请求
        //下划已经没有请求了，那就不请求
        if (getStudyCenterCourseAdapterV2().getCourseInfoList().size() <= 0) {
            getLogic().setSubjectId("0");
            getLogic().setCouStatus("0");
            getLogic().refreshData();
        } else if (getStudyCenterCourseAdapterV2().getCourseInfoList().size() < 8) {
            if (getLogic().hasMore()) {
                getLogic().loadMoreData();
            }
        }
    }

    public StudyCenterResponse getData() {
        if (getLogic() == null) {
            return null;
        }
        return getLogic().getDataResponse();
    }

    /**
     * True when the response's combined course list holds at least one entry; it assumes the logic
     * already has a response.
     */
    private boolean hasCourseList() {
        if (getLogic() == null) {
            return false;
        }
        List<CourseInfo> courseInfoArrayList = getLogic().getDataResponse().getAllCourseInfoList();
        if (courseInfoArrayList != null && courseInfoArrayList.size() >= 1) {
            return true;
        }
        return false;
    }

    public int getItemCount() {
        // Counts every adapter row, title rows included, so it can exceed the number of courses.
        return getStudyCenterCourseAdapterV2().getItemCount();
    }

    public boolean isCourseListEmpty() {
        // Returns true for a null or empty list, and also for a list with no row of item type 2,
        // such as one that holds only title rows.
        List<CourseInfo> infoList = getStudyCenterCourseAdapterV2().getCourseInfoList();

        if (XesEmptyUtils.isEmpty(infoList)) {
            return true;
        }
        for (CourseInfo courseInfo : infoList) {
            // 2 为课程条目类型
            if (courseInfo != null && courseInfo.getItemType() == 2) {
                return false;
            }
        }
        return true;
    }

    private void startLoading() {
        // Page state 6 is the one this class uses for loading.
        mGeneralPageView.showView(6);
    }

    public void hideLoadingView() {
        mGeneralPageView.hideView();
    }

    /**
     * 设置是否需要刷新
     *
     * @param needRefresh
     */
    public void setNeedRefresh(boolean needRefresh) {
        if (getLogic() != null) {
            getLogic().setNeedRefresh(needRefresh);
        }
    }

    /**
     * 获取是否需要刷新
     */
    public boolean isNeedRefresh() {
        if (getLogic() != null) {
            return getLogic().isNeedRefresh();
        }
        return false;
    }

    /**
     * 是否是第一次请求原始数据
     *
     * @return
     */
    public boolean isFirstLoadData() {
        if (getLogic() != null) {
            return getLogic().isFirstLoadData();
        }
        return false;
    }

    public void sendPV() {
        if (getLogic() == null || getLogic().getConfig() == null) {
            return;
        }
        String type = getLogic().getConfig().getType();
        // Tab type "1" and tab type "2" each send their own show event; any other type sends
        // nothing.
        switch (type) {
            case "1":
                BuryUtil.show(R.string.show_03_92_003);
                break;
            case "2":
                BuryUtil.show(R.string.show_03_92_004);
                break;
            default:
        }
    }

    /**
     * 显示没有课程
     */
    public void showNoCourse() {
        mMyCourseListViewCallBack.showNoCourse();
    }

    /**
     * Handed to the logic in initData; the logic calls these methods to push its results and
     * questions into this view.
     */
    ViewCallBack mMyCourseListViewCallBack = new ViewCallBack() {
        @Override
        public void onStudySuccess(StudyCenterResponse response, int pos) {
            // The fragment is told first, then the loading page is hidden. A null response only
            // closes the load-more footer.
            if (getFragmentLogicCallBack() != null) {
                getFragmentLogicCallBack().onStudySuccess(response, pos, MyCourseListViewV2.this);
            }
            hideLoadingView();
            if (response == null) {
                finishLoadMore(0);
                return;
            }
            setCourseInfoList(response);
            finishLoadMore(0);
            //判断hasMore
            setEnableLoadMore(!"0".equals(response.getHasMore()));
        }

        @Override
        public void onStudyFailure(String failureCode) {
            if (getFragmentLogicCallBack() != null) {
                getFragmentLogicCallBack().onStudyFailure(failureCode, MyCourseListViewV2.this);
            }
            hideLoadingView();
            finishLoadMore(0);
            showErrorViewOrToast(failureCode);
        }

        @Override
        public void onStudyStartLoading() {
            startLoading();
        }

        @Override
        public boolean isFragmentVisible() {
            if (getFragmentLogicCallBack() != null) {
                return getFragmentLogicCallBack().isFragmentVisible();
            }
            return false;
        }

        @Override
        public boolean isCurrentCourseTab() {
            if (getFragmentLogicCallBack() != null) {
                // Compares identity with the fragment's current tab, so only this exact instance
                // counts as current.
                return getFragmentLogicCallBack().getCurrentTab() == MyCourseListViewV2.this;
            }
            return false;
        }

        @Override
        public void showNoCourse() {
            if (getLogic() == null) {
                return;
            }
            // Nothing is shown until the logic holds a response, since the header and advert come
            // from it.
            if (getLogic().getDataResponse() == null) {
                return;
            }
            setNoCourse(getLogic().getDataResponse().getHeadInfo(), getLogic().getDataResponse().getAdvert());
        }

        @Override
        public void clearCourseList() {
            if (getStudyCenterCourseAdapterV2() == null) {
                return;
            }
            // The loading page goes up before the rows are cleared, so the tab is never shown
            // blank between two requests.
            startLoading();
            getStudyCenterCourseAdapterV2().clearData();
        }

        /**
         * 通过具体的处理方式要把数据少于一条的统一的进行处理
         *
         * @param response
         */
        private void setCourseInfoList(StudyCenterResponse response) {
            List<CourseInfo> temp = response.getAllCourseInfoList();
            // With no courses, a header hasCourse of "0" means the user has none at all and leads
            // to setNoCourse. Any other case shows the empty view, with a retry button only when
            // the response has no subject cards.
            if (temp == null || temp.size() == 0) {
                HeaderInfo headInfo = response.getHeadInfo();
                if (headInfo != null && "0".equals(headInfo.getHasCourse())) {
                    setNoCourse(headInfo, response.getAdvert());
                } else {
                    List<Card> subjectArrayList = response.getSubjects();
                    boolean canRetry = subjectArrayList == null || subjectArrayList.size() == 0;
                    showEmptyView(response.getNoCourseTips(), canRetry);
                }
            } else {
                if (getStudyCenterCourseAdapterV2() != null) {
                    getStudyCenterCourseAdapterV2().setCourseInfoList(temp);
                }
                // The course list show event carries the current user's grade code.
                BuryUtil.show(R.string.show_03_92_002, UserBll.getInstance().getMyUserInfoEntity().getGradeCode());
            }
        }

        public void setNoCourse(HeaderInfo headInfo, StudyCenterResponse.Advert advert) {
            // A non-empty advert URL wins over the header. Without it, a null headInfo shows the
            // recommendation page with the default tip.
            // Header type "1" shows the empty view with a button, and any other type shows the
            // recommendation page.
            if (advert != null && !TextUtils.isEmpty(advert.getAdvUrl())) {
                showAdvertisement(advert);
            } else if (headInfo != null && "1".equals(headInfo.getType())) {
                showEmptyView(headInfo.getTips(), true);
            } else {
                showGoodCourseView(headInfo == null ? null : headInfo.getTips());
            }
            // Load more is turned off whichever of the three pages is shown.
            setEnableLoadMore(false);
        }

        private void showEmptyView(String emptyTip, boolean canRetry) {
            // Falls back to the default text when the tip is null or empty.
            String tipText = TextUtils.isEmpty(emptyTip) ? "暂无课程" : emptyTip;
            mGeneralPageView.showView(3,
                    new GeneralPageConfig().setTipText(tipText).setButtonVisible(canRetry ? View.VISIBLE : View.GONE));
        }

        private void showGoodCourseView(String recommendTip) {
            String tipText = TextUtils.isEmpty(recommendTip) ? "暂无课程" : recommendTip;
            GeneralPageConfig generalPageConfig = new GeneralPageConfig().setTipText(tipText);
            // The recommendation button is hidden on the quality tag and shown on every other tag.
            generalPageConfig.setButtonVisible(mLogic.isCurrentQualityTag() ? View.GONE : View.VISIBLE);
            mGeneralPageView.showView(4, generalPageConfig);
        }

        private void showAdvertisement(StudyCenterResponse.Advert advert) {
            mGeneralPageView.showView(5,
                    new GeneralPageConfig().setAdvert(advert));
        }

        private void showErrorViewOrToast(String tips) {
            // With no rows on screen, the full-page error shows the failure code as its tip. With
            // rows already shown, they stay visible and a toast appears only when the network is
            // down.
            if (getItemCount() <= 0) {
                GeneralPageConfig generalPageConfig = new GeneralPageConfig().setTipText(tips);
                mGeneralPageView.showView(2, generalPageConfig);
            } else {
                hideLoadingView();
                boolean isNetworkAvailable = NetWorkHelper.isNetworkAvailable(getContext(), new StringBuilder());
                if (!isNetworkAvailable) {
                    XesToastUtils.showToast("网络异常，请重试");
                }
            }
            // Paging stays off after any failure until the next success response switches it back
            // on.
            setEnableLoadMore(false);
        }
    };

    public MyCourseListViewLogic getLogic() {
        return mLogic;
    }

    /**
     * 显示删除对话框
     *
     * @param courseInfo
     */
    private void showDeleteDialog(CourseInfo courseInfo) {
        if (deleteAlert == null) {
            // Built once per view with the activity and its application; later calls reuse the
            // same dialog.
            deleteAlert = new ConfirmAlertDialog(mActivity, mActivity.getApplication(), false, 2);
        }
        deleteAlert.setCancelShowText(UIUtil.getString(R.string.cancelBtn));
        deleteAlert.setVerifyShowText(UIUtil.getString(R.string.confirm));
        deleteAlert.setContentTextColor(UIUtil.getColor(R.color.color_ffe02727));
        String tip = UIUtil.getString(R.string.dialog_record_course_overdue_title);
        String content = UIUtil.getString(R.string.dialog_delete_can_not_recovery);
        deleteAlert.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                BuryUtil.click(R.string.click_03_01_016, courseInfo.getCourseId(), courseInfo.getSubjectId());
                // The dialog closes before the request starts, so a slow request leaves no open
                // dialog.
                deleteAlert.cancelDialog();
                if (getLogic() == null || courseInfo == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // The delete is keyed by course type and stuCouId. On success, doLocalRemove
                // updates the list and may trigger a refresh or a load-more; on failure, the list
                // is left unchanged.
                getLogic().deleteCourseRequest(courseInfo.getType(), courseInfo.getStuCouId(), new PlanContract.IRequestCallback() {
                    @Override
                    public void onRequestSuccess() {
                        if (courseInfo != null) {
                            doLocalRemove(courseInfo.getStuCouId());
                        }
                        hideLoadingView();
                    }

                    @Override
                    public void onRequestFailure(String errMsg) {
                        hideLoadingView();
                        if (ActivityUtils.isActiveted(mActivity)) {
                            XesToastUtils.showToast(mActivity.getString(R.string.course_deleted_failed));
                        }
                    }
                });
                // The instrumented handler reports the click at each of its exits, the early
                // return included.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        deleteAlert.setCancelBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                BuryUtil.click(R.string.click_03_01_017, courseInfo.getCourseId(), courseInfo.getSubjectId());
                deleteAlert.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Text and listeners are set before initInfo and showDialog, so the dialog opens fully
        // configured.
        deleteAlert.initInfo(tip, content, 2);
        deleteAlert.showDialog();
    }

    public String getType() {
        // Returns an empty string, not null, when there is no logic or no config yet.
        if (getLogic() != null && getLogic().getConfig() != null) {
            return getLogic().getConfig().getType();
        }
        return "";
    }

    /**
     * 当前 tab 是否是传入的 type 类型
     */
    public boolean isTargetTabType(String type) {
        // A null or empty type always gives false, as does a missing logic or config.
        if (getLogic() != null && getLogic().getConfig() != null && !TextUtils.isEmpty(type)) {
            return getLogic().getConfig().getType().equals(type);
        }
        return false;
    }

    public MyCourseListAdapterV2 getStudyCenterCourseAdapterV2() {
        return mMyCourseListAdapterV2;
    }

    /**
     * Contract the logic uses to report request results and loading, query the tab's visibility
     * and selection, and ask for the no-course page or a cleared list.
     */
    public interface ViewCallBack {
        void onStudySuccess(StudyCenterResponse response, int pos);

        void onStudyFailure(String failureCode);

        void onStudyStartLoading();

        boolean isFragmentVisible();

        /**
         * 是否为当前 tab
         *
         * @return true : 当前选中  false : 未选中
         */
        boolean isCurrentCourseTab();

        /**
         * 显示没有课程
         */
        void showNoCourse();

        void clearCourseList();
    }

    /**
     * Load-more requests from the refresh layout come here; setOthersOnClickListener swaps in
     * another implementation.
     */
    public interface onClickListener {
        void onEmptyClick();

        void onLoadMore();
    }

    public interface IRemoveListener {
        void onRemoveSuccess();
    }

    public StudyCenterResponse.Tag getConfig() {
        // Returns the tag held by the logic; it is null before initData.
        if (getLogic() != null) {
            return getLogic().getConfig();
        }
        return null;
    }
}
