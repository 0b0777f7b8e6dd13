/*
 * Shows a paged list of unfinished study plans with a course filter, a task-type filter, sticky
 * day headers and an empty state. Filter picks, paging and item taps go to
 * UnfinishedTaskPresenter, which holds the list, the page number, the last plan id, the filter ids
 * and the card selections. The adapter and the sticky decoration both read the presenter's list.
 * Results come back through the ViewCallBack methods, which close the loading overlay and redraw.
 * Tapping an item records its position, and onResume then fetches only that row to patch or remove
 * it.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ActivityUnfinishedTaskLayoutBinding;
import com.evrirex.parentsmeeting.modules.studycenter.entity.UnfinishedParams;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.UnfinishedTaskAdapter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.UnfinishedContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.JsonParamAction;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTask;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.UnfinishedTask;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.ISelectedListener;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.MoudleActionMgr;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter.BasePresenter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter.UnfinishedTaskPresenter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.MVPBaseActivity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.CustomGridFilterPop;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.CustomLinearFilterPop;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.StickyItemDecoration;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.GsonUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;
import com.evrirex.common.widget.WrapperLinearLayoutManager;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * <pre>
 *     desc   :  未完成任务页面
 * </pre>
 */
@Route(path = "/studycenterUnfinishedTaskActivity/xrsmodule")
public class UnfinishedTaskActivity extends MVPBaseActivity implements UnfinishedContract.ViewCallBack, UnfinishedTaskAdapter.MyClickListener {

    /**
     * Assigned only in createPresenter; every other method uses it without a null check.
     */
    private UnfinishedTaskPresenter mPresenter;
    /**
     * Loading state bound to rlLoading; startLoading, stopLoading and webError skip their overlay
     * work while it is null.
     */
    private DataLoadEntity mDataLoadEntity;
    private final String COURSE_MENU = "课程";
    private final String TASK_MENU = "任务";
    /**
     * Set by startLoading and cleared by stopLoading or webError, so only the first of those end
     * events updates the overlay. Both filter listeners return it from onSelectedMenuClick.
     */
    private boolean isLoading;
    private ActivityUnfinishedTaskLayoutBinding mBinding;
    private CustomLinearFilterPop mCourseFilter;
    private CustomGridFilterPop mTaskFilter;
    private StickyItemDecoration mStickyDecoration;
    private UnfinishedTaskAdapter mAdapter;
    /**
     * Tip text inside the empty layout, looked up in initEmptyUI and rewritten by onDataEmpty.
     */
    private TextView tvTips;
    /**
     * Rules page URL from the latest response; rlGroup is visible only while it is non-empty.
     */
    private String mRuleUrl;
    /**
     * Set by createRequestBody when an item is tapped and consumed once in onResume;
     * mRefreshPosition is the list index that onSingleTaskSuccess patches or removes.
     */
    private boolean mShouldRefresh;
    private int mRefreshPosition;
    /**
     * Task filter id sent as the type on every request, because getUnfinishedData passes it to
     * setType. It comes from the launch params, a task menu click or a task filter pick.
     */
    private String mSelectedId = "";
    /**
     * Null until the first onTaskSuccess; hasMore and updateUI read it.
     */
    private UnfinishedTask mData;
    /**
     * Request code used when opening the plan detail screen from onCourseClick.
     */
    public static final int REQUEST_CODE = 200;
    /**
     * Task menu label that updateUI restores after each full reload; seeded from the launch
     * params.
     */
    private String mTaskMenuName = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup lives in initData so that onNewIntent can run it again.
        initData();
    }

    private void initData() {
        XesBusinessUtils.setSteep(this, true);
        // The binding must exist before any later step reads mBinding.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_unfinished_task_layout);

        Intent intent = getIntent();
        if (intent != null) {
            // Optional JSON launch params; without them the task filter starts empty.
            String parems = intent.getStringExtra("extrakey_jsonparam");
            if (parems != null) {
                // The task name and id seed the task filter, so the first request is already
                // filtered by that type.
                UnfinishedParams mParams = JsonUtil.jsonToObject(parems, UnfinishedParams.class);
                mTaskMenuName = mParams.getTaskName();
                mSelectedId = mParams.getTaskId();
            }
        }
        // Created before startLoading, which does nothing while this entity is null.
        mDataLoadEntity = new DataLoadEntity(mBinding.rlLoading.getId(), 1).setOverrideBackgroundColor()
                .setShowLoadingBackground(false);
        startLoading();

        // The first request goes out before the list, filters and empty view exist, so updateUI
        // and onDataEmpty depend on the result arriving after initData returns.
        getUnfinishedData();
        initRecyclerView();
        initFilterView();
        initClickEvent();
        initEmptyUI();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that initData reads the new extras.
        setIntent(intent);
        // Resets paging the same way refresh does before the layout, adapter and filters are
        // rebuilt.
        mPresenter.setPage(0);
        mPresenter.setLastPlanId("");
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared here, so the single-row fetch runs once per recorded click.
        if (mShouldRefresh) {
            mShouldRefresh = false;
            startLoading();
            mPresenter.singleRefresh(mDataLoadEntity);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The decoration may not exist if setup never reached initRecyclerView.
        if (mStickyDecoration != null) {
            mStickyDecoration.onDestroy();
        }
    }


    private void initFilterView() {
        mCourseFilter = mBinding.llFilterContainer.findViewById(R.id.cfp_course_filter);
        // The course menu starts with the default label and the presenter's current course cards.
        mCourseFilter.setMenuName(COURSE_MENU).setSelections(mPresenter.getCourseCards())
                .setSelectListener(new ISelectedListener() {
                    @Override
                    public boolean onSelectedMenuClick(String key) {
                        BuryUtil.click(R.string.click_03_120_002);
                        // Reports the loading state back to the pop for this menu click.
                        return isLoading;
                    }

                    @Override
                    public void onSelectedChanged(int position, boolean selected) {
                        UnfinishedTask.CourseBean bean = mPresenter.getCourseSelections().get(position);
                        String menuName;
                        // A course with an empty name falls back to the default label "课程".
                        if (!TextUtils.isEmpty(bean.getCourseName())) {
                            menuName = bean.getCourseName();
                        } else {
                            menuName = COURSE_MENU;
                        }
                        BuryUtil.click(R.string.click_03_120_003);
                        // When selected is false, the list is cleared, the course and
                        // student-course ids are set, the card is marked, and page 0 is reloaded
                        // with the loading overlay.
                        if (!selected) {
                            mAdapter.clearData();
                            mPresenter.setCourseId(bean.getCourseId());
                            mPresenter.setStuCouId(bean.getStuCouId());
                            mPresenter.setFilterStatus(mPresenter.getCourseCards().get(position).getId(), mPresenter.getCourseCards());
                            mCourseFilter.setMenuName(menuName).setSelections(mPresenter.getCourseCards());
                            startLoading();
                            refresh();
                        }
                    }
                });

        mTaskFilter = mBinding.llFilterContainer.findViewById(R.id.cfp_task_filter);
        mTaskFilter.setMenuName(TASK_MENU).setSelections(mPresenter.getTaskCards())
                .setSelectListener(new ISelectedListener() {
                    @Override
                    public boolean onSelectedMenuClick(String key) {
                        BuryUtil.click(R.string.click_03_120_006);
                        // The key becomes the task filter id even when empty; only a non-empty key
                        // marks a card.
                        mSelectedId = key;
                        if (!TextUtils.isEmpty(key)) {
                            mPresenter.setFilterStatus(key, mPresenter.getTaskCards());
                        }
                        return isLoading;
                    }

                    @Override
                    public void onSelectedChanged(int position, boolean selected) {
                        UnfinishedTask.TypeBean bean = mPresenter.getTaskSelections().get(position);
                        String menuName;
                        // An empty type name falls back to the default label "任务".
                        if (!TextUtils.isEmpty(bean.getTypeName())) {
                            menuName = bean.getTypeName();
                        } else {
                            menuName = TASK_MENU;
                        }
                        // Kept so that updateUI can restore this label after the reload.
                        mTaskMenuName = menuName;
                        BuryUtil.click(R.string.click_03_120_007, menuName);
                        if (!selected) {
                            mAdapter.clearData();
                            mPresenter.setType(bean.getTypeId());
                            mPresenter.setFilterStatus(mPresenter.getTaskCards().get(position).getId(), mPresenter.getTaskCards());
                            // This card id is what getUnfinishedData later passes to setType,
                            // replacing the typeId set two lines above.
                            mSelectedId = mPresenter.getTaskCards().get(position).getId();
                            mTaskFilter.setMenuName(menuName).setSelections(mPresenter.getTaskCards());
                            startLoading();
                            refresh();
                        }
                    }
                });
    }


    private void initClickEvent() {
        mBinding.rlBack.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Closes the page with no further work.
                finish();
            }
        });

        mBinding.rlGroup.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Clears any pending row refresh from an earlier item tap, so returning from the
                // rules page does not refetch a row.
                mShouldRefresh = false;
                Bundle bundle = new Bundle();
                bundle.putString("url", mRuleUrl);
                bundle.putString("fixedTitle", "未完成任务说明");
                // Opens the browser module with the rules URL and a fixed title.
                EvriRexRouter.startModule(mContext, "/module/Browser", bundle);
                BuryUtil.click(R.string.click_03_120_004);
            }
        });
    }

    private void initRecyclerView() {
        mBinding.rvTaskList.setLayoutManager(new WrapperLinearLayoutManager(this));
        mBinding.rvTaskList.setItemAnimator(new DefaultItemAnimator());
        // The decoration reads the presenter's list by position, so its headers match the rows
        // only while the adapter shows that same list.
        mStickyDecoration = new StickyItemDecoration(this) {
            @Override
            public String getHeaderName(int pos) {
                // Positions outside the list get an empty header name.
                if (pos >= 0 && pos < mPresenter.getUnFinishedList().size()) {
                    UnfinishedTask.PlanBean planBean = mPresenter.getUnFinishedList().get(pos);
                    return planBean.getDay();
                } else {
                    return "";
                }
            }

            @Override
            public boolean isSticky(int pos) {
                // Out-of-range positions are never sticky.
                if (pos >= 0 && pos < mPresenter.getUnFinishedList().size()) {
                    // items of view type 3 get no sticky header
                    if (mPresenter.getUnFinishedList().get(pos).getItemViewType() != 3) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }.setHeaderHeight(XesDensityUtils.dp2px(40.0F))
                .setHeaderContentColor(Color.parseColor("#FFF7F7F8"))
                .setTextColor(Color.parseColor("#FF333333"));
        mBinding.rvTaskList.addItemDecoration(mStickyDecoration);
        // The adapter receives the presenter's list; presenter updates must be followed by the
        // matching notify or setData call.
        mAdapter = new UnfinishedTaskAdapter(this, mPresenter.getUnFinishedList(), this);
        mBinding.rvTaskList.setAdapter(mAdapter);
        // Pull-down reloads from page 0; pull-up requests the next page after the last plan id.
        mBinding.pullRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        // Kept in a field so the activity can call presenter methods not declared on
        // BasePresenter.
        mPresenter = new UnfinishedTaskPresenter(this);
        return mPresenter;
    }


    private void getUnfinishedData() {
        // The current task filter id is applied before every request, including refreshes and
        // load-more calls.
        mPresenter.setType(mSelectedId);
        mPresenter.refreshDataInfo(mDataLoadEntity);
    }

    @Override
    protected void startLoading() {
        // Marks loading first, so the filter menus and the end handlers see the overlay as active.
        if (mDataLoadEntity != null) {
            isLoading = true;
            DataLoadManager.newInstance().loadDataStyle(ContextUtil.getContext(), mBinding.rlLoading, mDataLoadEntity.beginLoading());
        }
    }

    @Override
    protected void stopLoading() {
        // A page other than 0 means a load-more just ended; page 0 means a refresh. Each case
        // closes its own pull indicator.
        if (mPresenter.getPage() != 0) {
            mBinding.pullRefresh.finishLoadMore();
        } else {
            mBinding.pullRefresh.finishRefresh();
        }
        // Runs only if the overlay is still active, so a repeated stop has no effect.
        if (mDataLoadEntity != null && isLoading) {
            isLoading = false;
            DataLoadManager.newInstance().loadDataStyle(ContextUtil.getContext(), mBinding.rlLoading, mDataLoadEntity.webDataSuccess());
        }
    }

    @Override
    protected void webError(String des) {
        if (mDataLoadEntity != null && isLoading) {
            isLoading = false;
            // The retry reloads with the current page and last plan id; it does not reset paging.
            mDataLoadEntity.setRunableRefresh(new Runnable() {
                @Override
                public void run() {
                    startLoading();
                    getUnfinishedData();
                }
            });
            DataLoadManager.newInstance().loadDataStyle(ContextUtil.getContext(), mBinding.rlLoading, mDataLoadEntity.webDataError(des));
        }
    }

    @Override
    public void onSingleTaskSuccess(UnfinishedTask.PlanItem item) {
        stopLoading();
        // The single-row reply either carries the updated row as its first element or is empty, in
        // which case the row is treated as gone.
        List<UnfinishedTask.PlanBean> itemList = item.getList();
        if (XesEmptyUtils.isNotEmpty(itemList)) {
            UnfinishedTask.PlanBean bean = itemList.get(0);
            // The row is notified first and then replaced in the presenter's list at the recorded
            // position.
            mAdapter.notifyItemChanged(mRefreshPosition);
            mPresenter.updateItem(mRefreshPosition, bean);
        } else {
            mAdapter.notifyItemRemoved(mRefreshPosition);
            mPresenter.removeItem(mRefreshPosition);
        }
        // The adapter's list is set again, and !hasMore() is passed as its second argument.
        mAdapter.setData(mPresenter.getUnFinishedList(), !hasMore());

        // An empty task count falls back to the default title.
        if (!TextUtils.isEmpty(item.getUnTaskNum())) {
            mBinding.tvTaskTitle.setText(item.getUnTaskNum());
        } else {
            mBinding.tvTaskTitle.setText("未完成任务");
        }
        // An empty list triggers a full refresh. With fewer than 8 rows and more pages, the list
        // is topped up; for example, 8 rows minus 1 removed row leaves 7, so loadMore runs.
        int childCount = mAdapter.getItemCount();
        if (childCount == 0) {
            refresh();
        } else if (childCount < 8 && hasMore()) {
            loadMore();
        }
    }

    @Override
    public void onTaskSuccess(UnfinishedTask data) {
        // Stored before stopLoading and updateUI, because hasMore reads mData.
        mData = data;
        stopLoading();
        updateUI();

        // Short pages are topped up; for example, 5 rows with hasMore not "0" calls loadMore at
        // page + 1.
        if (mPresenter.getUnFinishedList().size() < 8 && hasMore()) {
            loadMore();
        }
    }

    @Override
    public void onTaskFailure(String des) {
        stopLoading();
        XesToastUtils.showToast(des);
    }

    @Override
    public void onTaskError(String des) {
        // The full-screen error appears only when no rows are shown; otherwise a toast keeps the
        // current list visible.
        if (mPresenter.getUnFinishedList().isEmpty()) {
            webError(des);
        } else {
            onTaskFailure(des);
        }
    }

    @Override
    public void onDataEmpty(UnfinishedTask data, boolean isFilter) {
        stopLoading();
        mRuleUrl = data.getRuleUrl();
        // The rules entry follows the URL, as it does in updateUI.
        mBinding.rlGroup.setVisibility(TextUtils.isEmpty(mRuleUrl) ? View.GONE : View.VISIBLE);
        mBinding.llEmpty.setVisibility(View.VISIBLE);
        mBinding.pullRefresh.setVisibility(View.GONE);
        // A filtered empty result keeps the filter bar so the user can change the filter; an
        // unfiltered one hides it.
        if (isFilter) {
            tvTips.setText(UIUtil.getString(R.string.unfinished_task_filter_empty));
        } else {
            tvTips.setText(UIUtil.getString(R.string.unfinished_task_empty));
            mBinding.llFilterContainer.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.getTitle())) {
            mBinding.tvTaskTitle.setText(data.getTitle());
        } else {
            mBinding.tvTaskTitle.setText("未完成任务");
        }
    }

    @Override
    public void onCourseClick(UnfinishedTask.PlanBean bean, int pos) {
        // The position is recorded before leaving, so onResume refreshes only this row.
        createRequestBody(bean, pos);
        Bundle bundle = new Bundle();
        bundle.putString("stuCouId", bean.getStuCouId());
        bundle.putString("planId", bean.getPlanId());
        bundle.putString("code", bean.getType());
        bundle.putString("planDetailTitle", bean.getPlanDetailTitle());
        // The plan number and plan name are joined with one space.
        bundle.putString("planName", bean.getPlanNum() + " " + bean.getPlanName());
        EvriRexRouter.startModuleForResult(this, "/studycenter/PlanDetailActivity/xrsmodule", REQUEST_CODE, bundle);
        BuryUtil.click(R.string.click_03_120_005, bean.getCourseId(), bean.getSubjectId());
    }

    @Override
    public void onTaskClick(UnfinishedTask.PlanBean bean, StudyTask task, int pos) {
        createRequestBody(bean, pos);
        // The row is serialized to JSON and then merged with the task's own fields in startModule.
        startModule(GsonUtil.getGson().toJson(bean), task);
        BuryUtil.click(R.string.click_03_120_001, task.getButtonText(), bean.getCourseId(), bean.getSubjectId());
    }

    @Override
    public void onCardClick(UnfinishedTask.PlanBean bean, int pos) {
        // Only records the row for the single-row refresh in onResume.
        createRequestBody(bean, pos);
    }

    private void refresh() {
        // Page 0 with an empty last plan id asks for the first page.
        mPresenter.setPage(0);
        mPresenter.setLastPlanId("");
        getUnfinishedData();
    }

    private void loadMore() {
        // The page advances before the request; the id of the current last row becomes the cursor.
        mPresenter.setPage(mPresenter.getPage() + 1);
        if (XesEmptyUtils.isNotEmpty(mPresenter.getUnFinishedList())) {
            String planId = mPresenter.getUnFinishedList().get(mPresenter.getUnFinishedList().size() - 1).getPlanId();
            mPresenter.setLastPlanId(planId);
        }
        getUnfinishedData();

    }

    private void createRequestBody(UnfinishedTask.PlanBean bean, int pos) {
        // Arms the one-shot row refresh that onResume consumes.
        mShouldRefresh = true;
        mRefreshPosition = pos;
        mPresenter.createRequestBody(bean);
    }

    private void updateUI() {
        // An empty title leaves the current title text unchanged.
        String title = mData.getTitle();
        if (!TextUtils.isEmpty(title)) {
            mBinding.tvTaskTitle.setText(title);
        }
        mRuleUrl = mData.getRuleUrl();
        mBinding.llEmpty.setVisibility(View.GONE);
        mBinding.pullRefresh.setVisibility(View.VISIBLE);
        // Pull-up is enabled only while the response reports more pages.
        mBinding.pullRefresh.setEnableLoadMore(hasMore());
        mBinding.rlGroup.setVisibility(!TextUtils.isEmpty(mRuleUrl) ? View.VISIBLE : View.GONE);
        mBinding.llFilterContainer.setVisibility(View.VISIBLE);

        // Both filters are refilled with the presenter's cards from the latest response.
        mTaskFilter.setSelections(mPresenter.getTaskCards());
        mCourseFilter.setSelections(mPresenter.getCourseCards());

        mAdapter.setData(mPresenter.getUnFinishedList(), !hasMore());
        mAdapter.notifyDataSetChanged();

        // Records the cursor for the next loadMore, as loadMore itself does.
        if (XesEmptyUtils.isNotEmpty(mPresenter.getUnFinishedList())) {
            String planId = mPresenter.getUnFinishedList().get(mPresenter.getUnFinishedList().size() - 1).getPlanId();
            mPresenter.setLastPlanId(planId);
        }
        if (!TextUtils.isEmpty(mTaskMenuName)) {
            mTaskFilter.setMenuName(mTaskMenuName).setSelections(mPresenter.getTaskCards());
        }

        // Re-marks the chosen task card after the card list was reloaded.
        if (!TextUtils.isEmpty(mSelectedId)) {
            mPresenter.setFilterStatus(mSelectedId, mPresenter.getTaskCards());
            mTaskFilter.setSelectedId(mSelectedId);
        }
        BuryUtil.show(R.string.show_03_120_002);
        BuryUtil.show(R.string.show_03_120_006);
    }


    private boolean hasMore() {
        // Any value other than "0", including null, counts as more; for example, a null hasMore
        // gives true.
        return !TextUtils.equals(mData.getHasMore(), "0");
    }


    private void initEmptyUI() {
        ImageView mImgEmpty = (ImageView) mBinding.llEmpty.findViewById(R.id.iv_study_empty_tip);
        TextView mTvGo = (TextView) mBinding.llEmpty.findViewById(R.id.tv_choose);
        // Stored in a field for onDataEmpty; the image and button are only set up here.
        tvTips = (TextView) mBinding.llEmpty.findViewById(R.id.tv_tip);

        mImgEmpty.setImageResource(R.drawable.bg_web_request_empty);
        tvTips.setText(UIUtil.getString(R.string.unfinished_task_empty));
        // The empty state has no action button.
        mTvGo.setVisibility(View.GONE);
    }


    private void startModule(String item, StudyTask task) {
        // Decoding the row's JSON copies its matching fields into JsonParamAction; the task's
        // status, rstatus, dataInfo, mid and code then overwrite their counterparts.
        JsonParamAction jsonParamAction = GsonUtil.getGson().fromJson(item, JsonParamAction.class);
        jsonParamAction.setStatus(task.getStatus());
        jsonParamAction.setRstatus(task.getRstatus());
        jsonParamAction.setDataInfo(task.getDataInfo());
        jsonParamAction.setMid(task.getMid());
        jsonParamAction.setCode(task.getCode());
        // 任务跳转交给模块跳转管理
        MoudleActionMgr.start(task.getAction(), UnfinishedTaskActivity.this, GsonUtil.getGson().toJson(jsonParamAction));
    }

}
