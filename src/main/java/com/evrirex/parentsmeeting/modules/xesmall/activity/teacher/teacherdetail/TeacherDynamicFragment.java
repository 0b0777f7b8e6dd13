/*
 * Shows a teacher's dynamic posts as a paged vertical list, with a footer that the user pulls to
 * load the next page. The tab and teacher entities arrive through the fragment arguments, and
 * onCreate takes the teacher id from them. The first load runs once, as soon as the fragment has
 * views and is marked visible. It starts from onCreateView if the fragment is already visible, or
 * from setUserVisibleHint otherwise. initData resets to page 1 and calls getTeacherDynamicData,
 * which appends each page to the adapter and drives the footer, the empty view and the error view.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.teacher.teacherdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.teacher.teacherdetail.adapter.TeacherDynamicAdapter;
import com.evrirex.parentsmeeting.modules.xesmall.business.TeacherDetailBll;
import com.evrirex.parentsmeeting.modules.xesmall.entity.teacherdetail.TeacherDetailTabEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.teacherdetail.TeacherDynamicEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.teacherdetail.TeacherDynamicListEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.teacherdetail.TeacherInfoEntity;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.footer.ClassicsFooter;
import com.evrirex.ui.smartrefresh.listener.OnLoadMoreListener;

/**
 * 老师主页---动态
 */
public class TeacherDynamicFragment extends TeacherDetailBaseFragment implements OnLoadMoreListener, TeacherDynamicAdapter.TeacherDetailDynamicListener {

    /**
     * Stays "" when the arguments carry no teacher info, and is sent as-is in every page request.
     */
    private String mTeacherId = "";
    /**
     * 1-based number of the next page to request. initData resets it to 1, and it grows only after
     * a non-empty page arrives, so after an empty or failed page the next load-more asks for the
     * same page again. For example, after pages 1 and 2 have loaded it holds 3.
     */
    private int pagerIndex = 1;
    private TeacherDetailBll teacherDetailBll;
    private TeacherDynamicAdapter teacherDynamicAdapter;
    private DataLoadView mLoadView;
    private SmartRefreshLayout mSmartRefreshLayout;
    TeacherInfoEntity teacherInfoEntity;
    /**
     * Makes sure the visibility-driven first load runs only once. The retry click on mLoadView
     * calls initData directly and does not use this flag.
     */
    private boolean isInit = false;
    private TeacherDetailTabEntity mTabInfo;

    /**
     * The keys "tabinfo" and "teacherInfo" must match the ones onCreate reads back. Both entities
     * are stored as Serializable.
     */
    public static TeacherDynamicFragment newInstance(TeacherDetailTabEntity tabInfo, TeacherInfoEntity teacherInfoEntity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("tabinfo", tabInfo);
        bundle.putSerializable("teacherInfo", teacherInfoEntity);
        TeacherDynamicFragment teacherDynamicFragment = new TeacherDynamicFragment();
        teacherDynamicFragment.setArguments(bundle);
        return teacherDynamicFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, mTeacherId stays "" and mTabInfo stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            teacherInfoEntity = (TeacherInfoEntity) bundle.getSerializable("teacherInfo");
            mTabInfo = (TeacherDetailTabEntity) bundle.getSerializable("tabinfo");
            if (teacherInfoEntity != null) {
                mTeacherId = teacherInfoEntity.getTeacherId();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_teacher_dynamic, container, false);
        initViews(rootView);
        // When the fragment is already visible at view creation, loading starts here, because
        // setUserVisibleHint returned early before the views existed.
        if (getUserVisibleHint() && !isInit) {
            initData();
            isInit = true;
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The adapter check delays loading until onCreateView has built the views that initData
        // uses. If the hint arrives earlier, onCreateView starts the load instead.
        if (isVisibleToUser && !isInit && teacherDynamicAdapter != null) {
            initData();
            isInit = true;
        }
    }

    private void initViews(View rootView) {
        mSmartRefreshLayout = rootView.findViewById(R.id.srl_teacher_dynamic_layout);
        // Pull-to-refresh and auto load-more are turned off, so onLoadMore runs only when the user
        // pulls the footer.
        mSmartRefreshLayout.setEnableRefresh(false);
        mSmartRefreshLayout.setEnableAutoLoadMore(false);
        mSmartRefreshLayout.setEnableNestedScroll(false);
        mSmartRefreshLayout.setOnLoadMoreListener(this);
        mLoadView = rootView.findViewById(R.id.dlv_teacher_dynamic_error);

        RecyclerView recyclerView = rootView.findViewById(R.id.rl_teacher_dynamic_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        teacherDynamicAdapter = new TeacherDynamicAdapter(mContext);
        teacherDynamicAdapter.setDynamicListener(this);
        recyclerView.setAdapter(teacherDynamicAdapter);

        // REFRESH_FOOTER_NOTHING is a static field, so this text applies to every ClassicsFooter
        // in the process.
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "没有更多数据了";
        mLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A retry restarts from page 1 and clears any shown items.
                initData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initData() {
        // Without a context no Bll can be built, so nothing is requested.
        if (mContext == null) {
            return;
        }
        teacherDetailBll = new TeacherDetailBll(mContext);
        // Page 1 makes the success callback clear the adapter and makes showErrorView show the
        // empty state.
        pagerIndex = 1;
        // 清除数据
        teacherDynamicAdapter.clear();
        mLoadView.showLoadingView();
        getTeacherDynamicData();
    }

    private void getTeacherDynamicData() {
        teacherDetailBll.getTeacherDynamic(mTeacherId, pagerIndex, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                mLoadView.hideLoadingView();
                // Reads the entity from the first callback argument.
                TeacherDynamicEntity teacherDynamicEntity = (TeacherDynamicEntity) objects[0];
                // An empty page only stops the footer spinner. showErrorView shows the empty view
                // only on page 1, so items already loaded stay on screen, and pagerIndex is not
                // advanced.
                if (teacherDynamicEntity == null || teacherDynamicEntity.getList() == null || teacherDynamicEntity.getList().isEmpty()) {
                    //无数据
                    mSmartRefreshLayout.finishLoadMore();
                    showErrorView(1, "");
                } else {
                    //有数据
                    if (pagerIndex == 1) {
                        teacherDynamicAdapter.clear();
                    }

                    teacherDynamicAdapter.addTeacherList(teacherDynamicEntity.getList());
                    // Compares the number of items shown with the server total. For example, with
                    // a total of 25 and pages of 10, 10 and 5, the count reaches 25 after the
                    // third page and the footer stops offering more.
                    if (teacherDynamicAdapter.getItemCount() >= teacherDynamicEntity.getTotal()) {
                        //全部加载完毕
                        mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        mSmartRefreshLayout.finishLoadMore();
                    }
                    // Advanced only here, after a non-empty page, so the next onLoadMore asks for
                    // the following page.
                    pagerIndex++;
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                // Stops the footer spinner. pagerIndex is left unchanged, so the next load-more
                // repeats the failed page.
                mSmartRefreshLayout.finishLoadMore();
                //无数据
                showErrorView(errStatus, failMsg);
            }
        });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        getTeacherDynamicData();
    }

    private void showErrorView(int errStatus, String failMsg) {
        // Status 1 is what the success path passes for an empty page. A failure that reports
        // status 1 is treated the same way, and any other status shows the network error.
        if (errStatus == 1) {
            // 显示无数据
            if (pagerIndex == 1) {
                mLoadView.setDataIsEmptyTipResource("暂无数据");
                mLoadView.showErrorView(4, 2);
            }
        } else {
            // 显示网络异常
            mLoadView.setWebErrorTipResource(failMsg);
            // The network error is shown whatever the page, with the server's failure text as the
            // tip.
            mLoadView.showErrorView(1, 1);
        }
    }

    @Override
    public void onDynamicItemShow(TeacherDynamicListEntity dynamicListEntity, int position) {
        // A null tab or teacher entity throws here and is swallowed, so a missing analytics field
        // never breaks the list.
        try {
            //动态列表展示事件
            BuryUtil.show((R.string.mall_show_02_35_004), Integer.valueOf(mTabInfo.getType()), teacherInfoEntity.getTeacherId(), teacherInfoEntity.getTeaherType(), dynamicListEntity.getId(), position);
        } catch (NullPointerException e) {
        }

    }
}
