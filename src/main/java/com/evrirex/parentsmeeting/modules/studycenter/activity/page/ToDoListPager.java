package com.evrirex.parentsmeeting.modules.studycenter.activity.page;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BasePager;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.item.TodoListItem;
import com.evrirex.parentsmeeting.modules.studycenter.business.CourseInfoBll;
import com.evrirex.parentsmeeting.modules.studycenter.entity.ChapterStatusDetailEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.Undone;
import com.evrirex.parentsmeeting.modules.studycenter.entity.UndoneEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.dataload.PageDataLoadEntity;
import com.evrirex.ui.dataload.PageDataLoadManager;
import com.evrirex.ui.pulltorefresh.PullToRefreshBase;
import com.evrirex.ui.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 一类待办（预习、直播、课堂巩固、复习）的讲次列表；有网页的学习项打开它的网页
 */
public class ToDoListPager extends BasePager<UndoneEntity> implements TodoListItem.OnStatusItemClickListener {

    private final Activity mActivity;
    private final String mPlanId;
    private final int mType;
    private final CourseInfoBll mCourseInfoBll;
    /**
     * The adapter holds this same instance, which is cleared and refilled on each successful load,
     * so notifyDataSetChanged is enough to show the new rows.
     */
    private final ArrayList<Undone> mUndoneList = new ArrayList<>();
    private PullToRefreshListView mPullToRefreshListView;
    private CommonAdapter<Undone> mAdapter;
    private PageDataLoadEntity mPageDataLoadEntity;
    /**
     * Optional; it is told about the new data before the list is refilled.
     */
    private LoadDataSuccessListener mListener;
    /**
     * Each row built by getItemView receives the entity current at that moment, which is null
     * before the first successful load.
     */
    private UndoneEntity mUndoneEntity;

    public ToDoListPager(Context context, String planId, int type, CourseInfoBll courseInfoBll) {
        super(context);
        mActivity = (Activity) context;
        mPlanId = planId;
        mType = type;
        mCourseInfoBll = courseInfoBll;
        // Loading starts as soon as the pager is built, with no separate call needed from the
        // host.
        initData();
    }

    public void setLoadDataSuccessListener(LoadDataSuccessListener listener) {
        mListener = listener;
    }

    @Override
    public View initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.sc_page_todo_list, null);
        mPullToRefreshListView = mView.findViewById(R.id.lv_todo_list);
        // The two-callback listener separates pull-down from pull-up, and only pull-down reloads.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        return mView;
    }

    /**
     * 只在第一次建列表并加载
     */
    @Override
    public void initData() {
        // This guard makes later calls to initData no-ops, so they create neither a second adapter
        // nor a second request.
        if (mAdapter != null) {
            return;
        }
        mAdapter = new CommonAdapter<Undone>(mUndoneList) {
            @Override
            public AdapterItemInterface<Undone> getItemView(Object type) {
                TodoListItem item = new TodoListItem(mContext, mUndoneEntity);
                item.setOnStatusItemClickListener(ToDoListPager.this);
                return item;
            }
        };
        mPullToRefreshListView.setAdapter(mAdapter);
        // Ties the loading, empty and error tips to the fl_todo_list_parent container.
        mPageDataLoadEntity = new PageDataLoadEntity(mView, R.id.fl_todo_list_parent, 1)
                .setWebErrorTip(R.string.web_error_tip_default).setDataIsEmptyTip(R.string.data_is_empty_tip_study_center);
        loadData(true);
    }

    /**
     * showPreLoad 为整页加载样式；下拉刷新不显示
     */
    public void loadData(boolean showPreLoad) {
        if (showPreLoad) {
            // A pull-down skips the full-page loading style, so the list stays visible under the
            // refresh header.
            PageDataLoadManager.newInstance().loadDataStyle(mPageDataLoadEntity.beginLoading());
        }
        mCourseInfoBll.getUndoneList(mPageDataLoadEntity, mType, mPlanId, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                // Refreshing is stopped on both success and failure, so the pull-down header never
                // keeps spinning.
                mPullToRefreshListView.onRefreshComplete();
                mUndoneEntity = (UndoneEntity) objData[0];
                if (mListener != null) {
                    mListener.onLoadDataSuccess(mUndoneEntity);
                }
                mUndoneList.clear();
                mUndoneList.addAll(mUndoneEntity.getList());
                mAdapter.notifyDataSetChanged();
                // An empty result switches the page to the study-center empty tip, while the
                // cleared list stays behind it.
                if (mUndoneList.isEmpty()) {
                    PageDataLoadManager.newInstance().loadDataStyle(mPageDataLoadEntity.dataIsEmpty());
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                // On failure, refreshing is only stopped; the list keeps the rows from the
                // previous load.
                mPullToRefreshListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onStatusItemClick(ChapterStatusDetailEntity statusItemEntity, Undone undone) {
        // Only status items that carry a URL open anything; all other taps are ignored.
        if (!TextUtils.isEmpty(statusItemEntity.getUrl())) {
            Bundle bundle = new Bundle();
            bundle.putString("url", statusItemEntity.getUrl());
            EvriRexRouter.startModule(mActivity, "/module/Browser", bundle);
        }
    }

    public interface LoadDataSuccessListener {
        void onLoadDataSuccess(UndoneEntity undoneEntity);
    }
}
