/*
 * Shows a vertical list of template entries for one course-difficulty page. The entries come from
 * a presenter that is built from fields parsed out of a JSON intent extra. onCreate parses those
 * fields first, then wires views, listeners and the status bar, then asks the presenter for data.
 * The presenter reports back through showLoading, hideLoading, onLoadDataSucceed and
 * onLoadDataFailure. The first load and a tap on the load view call refreshData with true, while
 * pull-to-refresh passes false. Page start and end tracking events are sent from onResume and
 * onStop with grade, province and version.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.subject.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.subject.CourseDifficultyListPresenter;
import com.evrirex.parentsmeeting.modules.contentcenter.subject.CourseDifficultyListView;
import com.evrirex.parentsmeeting.modules.contentcenter.subject.adapter.SubjectHomeAdapter;
import com.evrirex.parentsmeeting.modules.contentcenter.template.adapter.MultiTemplateAdapter;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.List;

import org.json.JSONObject;

/**
 * @category 高难度页面
 * @category 内容中心模块
 */
@Route(path = "/contentcenter/sysCourseDifficultyClassList")
public class CourseDifficultyListActivity extends XesActivity implements CourseDifficultyListView, OnRefreshListener {


    /**
     * Shows the loading and error states, and its click listener doubles as the retry action.
     */
    private DataLoadView dataLoadView;
    // view层
    private SmartRefreshLayout srlRefreshLayout;
    private RecyclerView rvContent;

    // 参数
    private String channelId;
    private String gradeId;
    private String provinceId;
    private String columnId;
    private String versionId;
    private String type;
    private String title;
    /**
     * Passed to the presenter as the raw string; optString yields an empty string for a key that
     * is absent.
     */
    private String params;
    private CourseDifficultyListPresenter mPresenter;

    // 适配器类
    private LinearLayoutManager mLinearLayoutManager;
    private MultiTemplateAdapter adapter;
    private RelativeLayout rlLoading;
    /**
     * Created when the activity is constructed, so it is bound to the main looper and posted
     * runnables touch views on the UI thread.
     */
    private Handler uiHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_difficulty_list);
        XesBusinessUtils.setSteep(this, true);

        // Must run before the presenter is built and before initView, because both read the fields
        // it fills in.
        parseH5Param();
        mPresenter = new CourseDifficultyListPresenter(mContext, channelId, gradeId, provinceId, columnId, versionId, type, params);
        mPresenter.attachView(this);
        // 初始化布局
        initView();
        // 初始化数据
        initData();
        // 初始化事件
        initListener();
        // 初始化状态栏
        initStatusBar();
        // Uses the same true flag as the retry tap, unlike pull-to-refresh.
        mPresenter.refreshData(true);
    }

    /**
     * 解析页面参数
     */
    private void parseH5Param() {
        String jsonParam = getIntent().getStringExtra("extrakey_jsonparam");
        // With a missing or empty extra every field stays null, including title, because the title
        // fallback only runs inside this branch.
        if (!TextUtils.isEmpty(jsonParam)) {
            try {
                JSONObject object = new JSONObject(jsonParam);
                channelId = object.optString("channelId");
                gradeId = object.optString("gradeId");
                provinceId = object.optString("provinceId");
                columnId = object.optString("columnId");
                versionId = object.optString("versionId");
                type = object.optString("type");
                title = object.optString("title");
                params = object.optString("params");
                if (TextUtils.isEmpty(title)) {
                    title = "高难度班型";
                }
            } catch (Exception e) {
                e.printStackTrace();
                // finish() only schedules teardown, so onCreate still goes on to build the
                // presenter from whatever fields were set before the exception.
                finish();
            }
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // The title bar reads title here, so parseH5Param has to have run already.
        mTitleBar = new AppTitleBar(this, title);

        dataLoadView = findViewById(R.id.dlv_subject_home);
        srlRefreshLayout = findViewById(R.id.srl_refresh_layout);
        rvContent = findViewById(R.id.rv_content);
    }

    private void initStatusBar() {
        XesBarUtils.setTransparent(this);
        // The light status bar is only requested on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            XesBarUtils.setLightStatusBar(this, true);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        initRecycleView();
    }

    /**
     * 初始化点击事件
     */
    private void initListener() {
        dataLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mPresenter.refreshData(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        srlRefreshLayout.setOnRefreshListener(this);
    }

    private void initRecycleView() {
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvContent.setLayoutManager(mLinearLayoutManager);
        // The field is typed as MultiTemplateAdapter, but the instance used is a
        // SubjectHomeAdapter.
        adapter = new SubjectHomeAdapter();
        rvContent.setAdapter(adapter);
    }

    @Override
    public void showLoading() {
        if (null != dataLoadView) {
            dataLoadView.showLoadingView();
        }
        if (null != srlRefreshLayout) {
            // INVISIBLE rather than GONE keeps the refresh layout's space while the loading view
            // is on top.
            srlRefreshLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (null != dataLoadView) {
            dataLoadView.hideLoadingView();
        }
        if (null != srlRefreshLayout) {
            srlRefreshLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onLoadDataSucceed(List<TemplateEntity> dataList) {
        if (null != dataLoadView) {
            dataLoadView.hideLoadingView();
        }
        if (null != srlRefreshLayout) {
            srlRefreshLayout.setVisibility(View.VISIBLE);
        }
        if (null != adapter) {
            // setNewData replaces the whole list, so an end marker appended after a previous load
            // is dropped on refresh.
            adapter.setNewData(dataList);
        }
        if (null != srlRefreshLayout) {
            // Stops the pull-to-refresh animation; the failure path does the same, so neither
            // outcome leaves the header spinning.
            srlRefreshLayout.finishRefresh();
        }

        // 添加完成态
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the work if the activity was destroyed during the 150 ms delay.
                if (isAlive()) {
                    // A marker is appended when the list can still scroll down, or when it is
                    // already scrolled and the adapter exists. A short list that fits on screen
                    // with no offset gets no marker.
                    if (rvContent.canScrollVertically(1)
                            || (rvContent.computeVerticalScrollOffset() > 0) && (adapter != null)) {
                        TemplateEntity endMark = new TemplateEntity();
                        // The marker entry carries nothing but template id 1.
                        endMark.setTemplateId(1);
                        adapter.addData(endMark);
                    }
                }
            }
        }, 150);
    }

    private boolean isAlive() {
        // isDestroyed needs API 17 or higher.
        return !isDestroyed();
    }

    @Override
    public void onLoadDataFailure(String msg) {
        if (null != dataLoadView) {
            dataLoadView.setWebErrorTipResource(msg);
            dataLoadView.showErrorView(1, 1);
        }
        if (null != srlRefreshLayout) {
            srlRefreshLayout.setVisibility(View.INVISIBLE);
        }
        if (null != srlRefreshLayout) {
            srlRefreshLayout.finishRefresh();
        }
    }

    /**
     * 刷新响应
     *
     * @param refreshLayout
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Passes false, unlike the first load and the retry tap.
        mPresenter.refreshData(false);
    }

    @Override
    protected boolean needAutoPvBury() {
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the start event in onResume, sending the same page key and the same grade,
        // province and version values.
        XrsBury.pageEndBury(mContext.getResources().getString(R.string.pv_08_01), gradeId, provinceId, versionId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        XrsBury.pageStartBury(mContext.getResources().getString(R.string.pv_08_01), gradeId, provinceId, versionId);
    }

}
