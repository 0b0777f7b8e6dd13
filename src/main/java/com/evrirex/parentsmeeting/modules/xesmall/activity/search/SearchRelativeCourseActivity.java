/*
 * Shows one unpaged list of courses related to a search result. onCreate first builds the views
 * and an adapter that wraps videoList. It then reads channelId, columnId, contentIds and the title
 * from a JSON string extra, and asks CourseSearchBll for the courses. The callback refills
 * videoList in place and tells the adapter to redraw. Empty results and failures make
 * nestedScrollView visible and show a tip in mLoadView, and tapping mLoadView repeats the request.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.search.http.CourseSearchBll;
import com.evrirex.parentsmeeting.modules.xesmall.activity.search.item.SearchCourseMoreItem;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.item.CourseNoMoreItem;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.adapter.RCommonExAdapter;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索结果 ---相关课程
 */
@Route(path = "/mall/searchTopicCourseMore/xrsmodule")
public class SearchRelativeCourseActivity extends XesActivity {

    public static final int INIT_PAGE_INDEX = 1;

    private Logger logger = LoggerFactory.getLogger("SearchRelativeVideoActivity");
    private RecyclerView rcyTeacherCourse;
    private NestedScrollView nestedScrollView;
    private RCommonExAdapter adapter;
    private DataLoadView mLoadView;
    private CourseSearchBll mCourseSearchBll;
    /**
     * Handed to the adapter by reference and never reassigned, so refilling it in place is how new
     * results reach the screen.
     */
    private List<CourseListItemEntity> videoList = new ArrayList<>();

    private String channelId;
    private String columnId;
    private String contentIds;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xesmall_search_course_more);
        // initView must run before parseIntent, because parseIntent sets the title on mTitleBar,
        // which initView assigns. parseIntent must run before initData so that the request carries
        // the parsed ids.
        initView();
        parseIntent();
        initData();
    }

    /**
     * The title stays 更多 when the extra is missing, is not valid JSON, or has an empty title.
     * optString gives an empty string for absent keys, while a parse failure leaves all three ids
     * null. In every case the request is still sent afterwards.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        String defaultTitle = "更多";
        String title = defaultTitle;
        if (intent != null) {
            String jsonParam = getIntent().getStringExtra("extrakey_jsonparam");
            if (!TextUtils.isEmpty(jsonParam)) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonParam);
                    channelId = jsonObject.optString("channelId");
                    columnId = jsonObject.optString("columnId");
                    contentIds = jsonObject.optString("contentIds");
                    String jsonTitle = jsonObject.optString("title");
                    if (!TextUtils.isEmpty(jsonTitle)) {
                        title = jsonTitle;
                    }
                } catch (Exception e) {
                    logger.d("parseIntent", e);
                    XesToastUtils.showToast("数据异常");
                }
            } else {
                XesToastUtils.showToast("数据异常");
            }
        }
        mTitleBar.setTitle(title);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initData() {
        requestCourseInfo();
    }

    private AbstractBusinessDataCallBack dataCallBack = new AbstractBusinessDataCallBack() {

        // A response with no arguments, or with an empty first list, shows the empty-data tip
        // through status 1 and leaves videoList untouched.
        @Override
        public void onDataSucess(Object... objects) {
            mLoadView.hideLoadingView();
            // Hides the container that showErrorView reveals, so an earlier error or empty tip
            // disappears once data arrives.
            nestedScrollView.setVisibility(View.GONE);
            if (rcyTeacherCourse == null) {
                return;
            }

            if (objects == null || objects.length == 0) {
                showErrorView(1, "");
                return;
            }
            // The first callback argument is taken as the course list. The cast checks only that
            // it is a List, because element types are erased.
            List<CourseListItemEntity> list = (List<CourseListItemEntity>) objects[0];
            if (list == null || list.size() <= 0) {
                showErrorView(1, "");
                return;
            }
            // Clearing first means a retry replaces the earlier results instead of appending to
            // them.
            videoList.clear();
            videoList.addAll(list);
            if (rcyTeacherCourse.getVisibility() == View.GONE) {
                rcyTeacherCourse.setVisibility(View.VISIBLE);
            }
            adapter.loadAll();
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            // The failure status goes straight to showErrorView, so a status of 1 shows the
            // empty-data tip rather than failMsg.
            showErrorView(errStatus, failMsg);
        }
    };

    private void initView() {
        //透明化状态栏
        XesBarUtils.setTransparent(this);
        //状态栏字体颜色切换，true黑色，false白色
        XesBarUtils.setLightStatusBar(this, true);
        mTitleBar = new AppTitleBar(this);

        mCourseSearchBll = new CourseSearchBll(SearchRelativeCourseActivity.this);
        rcyTeacherCourse = findViewById(R.id.rcy_teacher_course_list);
        nestedScrollView = findViewById(R.id.nsv_course);
        mLoadView = findViewById(R.id.mall_teacher_detail_course_loadingView);
        mLoadView.setShowLoadingBackground(false);
        // Tapping the load view, including while it shows a tip, repeats the same request with the
        // ids parsed at start.
        mLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            public void onClick(View v) {
                requestCourseInfo();
            }
        });
        adapter = new RCommonExAdapter(mContext, videoList) {
            @Override
            public void itemBuryShow(int ps) {
                super.itemBuryShow(ps);
                if (videoList != null) {
                    videoList.size();
                }
            }
        };
        adapter.setLoadMoreItemThreshold(1);
        adapter.disableLoadMoreIfNotFullPage(rcyTeacherCourse);
        adapter.addItemViewDelegate(0, new CourseNoMoreItem());
        adapter.addItemViewDelegate(1, new SearchCourseMoreItem());
        adapter.setOnItemClickListener(new RCommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int ps) {
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                return false;
            }
        });
        rcyTeacherCourse.setLayoutManager(new LinearLayoutManager(SearchRelativeCourseActivity.this));
        rcyTeacherCourse.setAdapter(adapter);

    }

    /**
     * Shows the loading state before the asynchronous call. onDataSucess hides it, and
     * showErrorView replaces it on failure or empty data.
     */
    private void requestCourseInfo() {
        mLoadView.showLoadingView();
        mCourseSearchBll.moreRelativeCourse(channelId, columnId, contentIds, dataCallBack);
    }

    /**
     * Status 1 means an empty result and shows the fixed tip 暂无数据. Any other status shows failMsg
     * as a network-error tip. In both cases nestedScrollView becomes visible again, undoing the
     * hide done on success.
     */
    private void showErrorView(int errStatus, String failMsg) {
        nestedScrollView.setVisibility(View.VISIBLE);
        if (errStatus == 1) {
            mLoadView.setDataIsEmptyTipResource("暂无数据");
            mLoadView.showErrorView(4, 2);
        } else {
            mLoadView.setWebErrorTipResource(failMsg);
            mLoadView.showErrorView(1, 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
