/*
 * Shows one unpaged list of videos related to a search result, following the same flow as the
 * related-course screen but calling moreRelativeVideo. onCreate builds the views and an adapter
 * over videoList, then parses channelId, columnId, contentIds and the title from the JSON extra,
 * then requests the videos. The callback refills videoList in place and redraws. Empty data or
 * failure makes nestedScrollView visible with a tip in mLoadView, and tapping mLoadView requests
 * again.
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
import com.evrirex.parentsmeeting.modules.xesmall.activity.search.item.SearchVideoMoreItem;
import com.evrirex.parentsmeeting.modules.xesmall.activity.search.item.SearchVideoNoMoreItem;
import com.evrirex.parentsmeeting.modules.xesmall.activity.search.model.SearchVideoMoreEntity;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.adapter.RCommonExAdapter;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索结果 ---相关视频
 */
@Route(path = "/mall/searchTopicVideoMore/xrsmodule")
public class SearchRelativeVideoActivity extends XesActivity {

    private Logger logger = LoggerFactory.getLogger("SearchRelativeVideoActivity");
    private RecyclerView rcyTeacherCourse;
    private NestedScrollView nestedScrollView;
    private RCommonExAdapter adapter;
    private DataLoadView mLoadView;
    private CourseSearchBll mCourseSearchBll;
    /**
     * The adapter reads this same list instance, so the callback must clear and refill it rather
     * than assign a new list.
     */
    private List<SearchVideoMoreEntity> videoList = new ArrayList<>();


    private String channelId;
    private String columnId;
    private String contentIds;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xesmall_search_video_more);
        // Order matters here. parseIntent writes the title to mTitleBar, which initView creates,
        // and initData sends the ids that parseIntent fills in.
        initView();
        parseIntent();
        initData();
    }

    /**
     * If the extra is absent, empty or unparsable, a 数据异常 toast is shown and the title stays 更多.
     * After a parse failure the ids remain null, and keys missing from valid JSON become empty
     * strings through optString. The request still follows either way.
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
        requestVideoInfo();
    }

    private AbstractBusinessDataCallBack dataCallBack = new AbstractBusinessDataCallBack() {

        // The whole list is replaced on every success. A null or empty argument array and an empty
        // list both fall back to the empty-data tip via status 1.
        @Override
        public void onDataSucess(Object... objects) {
            mLoadView.hideLoadingView();
            // Hiding this container clears any tip left by an earlier failed or empty attempt.
            nestedScrollView.setVisibility(View.GONE);
            if (rcyTeacherCourse == null) {
                return;
            }

            if (objects == null || objects.length == 0) {
                showErrorView(1, "");
                return;
            }
            // The first argument is treated as the video list. The cast only verifies that it is a
            // List, since generic element types are erased at runtime.
            List<SearchVideoMoreEntity> list = (List<SearchVideoMoreEntity>) objects[0];
            if (list == null || list.size() <= 0) {
                showErrorView(1, "");
                return;
            }
            // Clearing first keeps a retry from duplicating rows from the previous response.
            videoList.clear();
            videoList.addAll(list);
            SearchVideoMoreEntity searchVideoNoMoreEntity = new SearchVideoMoreEntity();
            searchVideoNoMoreEntity.setViewType(-1);
            if (rcyTeacherCourse.getVisibility() == View.GONE) {
                rcyTeacherCourse.setVisibility(View.VISIBLE);
            }
            adapter.loadAll();
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            // Any errStatus other than 1 displays failMsg as a network-error tip, while 1 is shown
            // as empty data.
            showErrorView(errStatus, failMsg);
        }
    };

    private void initView() {
        //透明化状态栏
        XesBarUtils.setTransparent(this);
        //状态栏字体颜色切换，true黑色，false白色
        XesBarUtils.setLightStatusBar(this, true);
        mTitleBar = new AppTitleBar(this);

        mCourseSearchBll = new CourseSearchBll(SearchRelativeVideoActivity.this);
        rcyTeacherCourse = findViewById(R.id.rcy_teacher_course_list);
        nestedScrollView = findViewById(R.id.nsv_course);
        mLoadView = findViewById(R.id.mall_teacher_detail_course_loadingView);
        mLoadView.setShowLoadingBackground(false);
        // This retry hook reissues requestVideoInfo with the ids parsed when the screen started.
        mLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            public void onClick(View v) {
                requestVideoInfo();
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
        adapter.addItemViewDelegate(0, new SearchVideoNoMoreItem());
        // Unlike the course screen, the row delegate for videos gets this activity as a
        // constructor argument.
        adapter.addItemViewDelegate(1, new SearchVideoMoreItem(SearchRelativeVideoActivity.this));
        adapter.setOnItemClickListener(new RCommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int ps) {
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                return false;
            }
        });
        rcyTeacherCourse.setLayoutManager(new LinearLayoutManager(SearchRelativeVideoActivity.this));
        rcyTeacherCourse.setAdapter(adapter);

    }

    /**
     * The loading view appears before the asynchronous call and is hidden in onDataSucess or
     * replaced by showErrorView.
     */
    private void requestVideoInfo() {

        mLoadView.showLoadingView();
        mCourseSearchBll.moreRelativeVideo(channelId, columnId, contentIds, dataCallBack);
    }

    /**
     * Status 1 selects the empty-data tip 暂无数据, and anything else shows failMsg as a network
     * error. nestedScrollView is made visible again, reversing the hide done on success.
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
