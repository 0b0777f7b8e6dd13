/*
 * Shows a paged, pull-to-refresh list of teachers and sends show and click tracking events for
 * each row. The activity owns teacherList and hands that same list object to
 * PopularTeacherAdapter, so each change made here is followed by notifyDataSetChanged. Requests go
 * through the presenter with the current page and a page size of 10. The presenter receives this
 * activity through onAttachView, and the view methods below update the loading view, the list and
 * load-more. A first load, a pull to refresh and a load-more differ only in the page number and
 * the two flags passed to requestList.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.subject.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.SectionBuryHelper;
import com.evrirex.parentsmeeting.modules.contentcenter.subject.adapter.PopularTeacherAdapter;
import com.evrirex.parentsmeeting.modules.contentcenter.subject.model.PopularTeacherEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.subject.mvp.PopularTeacherContact;
import com.evrirex.parentsmeeting.modules.contentcenter.subject.presenter.PopularTeacherPresenter;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/contentcenter/popularteacher/xrsmodule")
public class PopularTeacherActivity extends XesBaseActivity implements PopularTeacherContact.IPopularView {
    private PopularTeacherContact.IPopularPresenter presenter;
    private DataLoadView loading;
    private SmartRefreshLayout refresh_layout;
    private RecyclerView recyclerView;
    private ImageButton ib_back;
    /**
     * page is 1-based: the first load starts at 1, refresh resets it to 1, and load-more
     * increments it before requesting. showNetError steps it back after a failed load-more so the
     * same page is asked for again.
     */
    private int page, pageSize;
    /**
     * The adapter keeps this exact list through setData, so it must stay the same object. It may
     * end with one footer wrapper whose itemType is ITEM_TYPE_NO_MORE.
     */
    private List<PopularTeacherEntity.TeacherEntityWrapper> teacherList;
    private PopularTeacherAdapter adapter;
    private String subjectId;
    /**
     * Parsed from the intent's JSON extra; it stays null when the extra is empty, and requestList
     * then receives null.
     */
    private Map<String, String> params;

    public PopularTeacherActivity() {
        page = 1;
        teacherList = new ArrayList<>();
        pageSize = 10;
    }

    /**
     * A JSON extra that fails to parse closes the activity with finish().
     */
    private void parseH5Param() {
        subjectId = getIntent().getStringExtra("channelId");
        String jsonParam = getIntent().getStringExtra("extrakey_jsonparam");
        if(!TextUtils.isEmpty(jsonParam)){
            try {
                params = GSONUtil.GsonToMaps(jsonParam);
            }catch (Exception e){
                e.printStackTrace();
                finish();
            }
        }
    }

    /**
     * Page-view payload: the presenter's page-view parameters as JSON. With none, an empty map is
     * serialized.
     */
    @Override
    protected Object getPvBuryParams() {
        Map<String, Object> params = new HashMap<>();
        if (presenter.getPvParam() != null) {
            params.putAll(presenter.getPvParam());
        }
        return GSONUtil.GsonString(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.content_center_popular_teacher_layout);
        super.onCreate(savedInstanceState);
        // The presenter is created and attached before initData, which requests the first page
        // through it.
        presenter = new PopularTeacherPresenter(this);
        presenter.onAttachView(this);
        initView();
        initData();
    }

    /**
     * Also runs as the retry from the error view. It re-reads the intent and requests the current
     * page with the first-load flag set.
     */
    private void initData() {
        parseH5Param();
        presenter.requestList(params, page, pageSize, true, false);
    }

    /**
     * For example, after page 1 of 10 rows this requests page 2; if that fails, showNetError
     * brings page back to 1.
     */
    private void loadData() {
        page++;
        presenter.requestList(params, page, pageSize, false, false);
    }

    /**
     * Restarts at page 1 with the refresh flag instead of the first-load flag.
     */
    private void refresh() {
        page = 1;
        presenter.requestList(params, page, pageSize, false, true);
    }

    private void initView() {
        setStatusBar();
        loading = findViewById(R.id.loading);
        loading.setShowLoadingBackground(false);
        ib_back = findViewById(R.id.ib_back);
        refresh_layout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // The three callbacks follow the same steps. They ignore positions past the end of
        // teacherList and rows without publicX. They turn publicX into a map, then add the
        // page-view parameters and, for clicks, the event's own parameters. Each later putAll
        // overwrites keys that are already present.
        adapter = new PopularTeacherAdapter(this, new PopularTeacherAdapter.OnBuryTeacherListener() {
            @Override
            public void onItemClickBury(int position) {
                if (teacherList == null || teacherList.size() <= 0 || position >= teacherList.size()) {
                    return;
                }
                PopularTeacherEntity.TeacherEntityWrapper teacherEntityWrapper = teacherList.get(position);
                if (teacherEntityWrapper == null || teacherEntityWrapper.publicX == null) {
                    return;
                }
                // Row parameters go through a JSON round trip to become a map. A null result is
                // replaced by an empty map so the merges below still run.
                Map<String, Object> map = GSONUtil.GsonToMapsObj(GSONUtil.toJson2(teacherEntityWrapper.publicX));
                if (map == null) {
                    map = new HashMap<>();
                }
                if (presenter.getPvParam() != null) {
                    map.putAll(presenter.getPvParam());
                }
                if (teacherEntityWrapper.teacherClick != null) {
                    // Merged last, so teacher-click keys win over public and page-view keys with
                    // the same name.
                    map.putAll(GSONUtil.GsonToMaps(GSONUtil.toJson2(teacherEntityWrapper.teacherClick)));
                }
                SectionBuryHelper.click(teacherEntityWrapper.itemClickId, map);
            }

            @Override
            public void onCourseClickBury(int position) {
                if (teacherList == null || teacherList.size() <= 0 || position >= teacherList.size()) {
                    return;
                }
                PopularTeacherEntity.TeacherEntityWrapper teacherEntityWrapper = teacherList.get(position);
                if (teacherEntityWrapper == null || teacherEntityWrapper.publicX == null) {
                    return;
                }
                Map<String, Object> map = GSONUtil.GsonToMapsObj(GSONUtil.toJson2(teacherEntityWrapper.publicX));
                if (map == null) {
                    map = new HashMap<>();
                }
                if (presenter.getPvParam() != null) {
                    map.putAll(presenter.getPvParam());
                }
                if (teacherEntityWrapper.courseClick != null) {
                    map.putAll(GSONUtil.GsonToMaps(GSONUtil.toJson2(teacherEntityWrapper.courseClick)));
                }
                SectionBuryHelper.click(teacherEntityWrapper.coureseClickId, map);
            }

            @Override
            public void onItemShowBury(int position) {
                if (teacherList == null || teacherList.size() <= 0 || position >= teacherList.size()) {
                    return;
                }
                PopularTeacherEntity.TeacherEntityWrapper teacherEntityWrapper = teacherList.get(position);
                if (teacherEntityWrapper == null || teacherEntityWrapper.publicX == null) {
                    return;
                }
                Map<String, Object> map = GSONUtil.GsonToMapsObj(GSONUtil.toJson2(teacherEntityWrapper.publicX));
                if (map == null) {
                    map = new HashMap<>();
                }
                if (presenter.getPvParam() != null) {
                    map.putAll(presenter.getPvParam());
                }
                // Show events carry only the public and page-view parameters.
                SectionBuryHelper.show(teacherEntityWrapper.showId, map);
            }
        });
        adapter.setData(teacherList);
        recyclerView.setAdapter(adapter);
        refresh_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });
        ib_back.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                finish();
            }
        });
        loading.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
    }

    /**
     * The list is made invisible while the loading view shows; hideLoading reverses both.
     */
    @Override
    public void showLoading() {
        if (loading != null) {
            loading.showLoadingView();
        }
        if (refresh_layout != null) {
            refresh_layout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (refresh_layout != null) {
            refresh_layout.setVisibility(View.VISIBLE);
        }
        if (loading != null) {
            loading.hideLoadingView();
        }
    }

    /**
     * There is no null check here; refresh_layout is assigned in initView, which onCreate runs
     * before the first request.
     */
    @Override
    public void finishRefreshLoad() {
        refresh_layout.finishLoadMore();
        refresh_layout.finishRefresh();
    }

    @Override
    public void showNetError(String errorMsg) {
        if (refresh_layout != null) {
            refresh_layout.finishRefresh();
        }
        // This undoes loadData's increment. For example, if page 3 fails, page goes back to 2 and
        // the next pull-up asks for 3 again; page 1 stays 1.
        if (page > 1) {
            page--;
        }
        // If rows are already shown, the error is only a toast and the list stays. If the list is
        // empty, the error view replaces it.
        if (adapter != null && adapter.getItemCount() > 0) {
            XesToastUtils.showToast(getString(com.evrirex.parentsmeeting.base.R.string.error_net_exception));
            return;
        }
        if (loading != null) {
            loading.setWebErrorTipResource(errorMsg);
            loading.showErrorView(1, 1);
        }
        if (refresh_layout != null) {
            refresh_layout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showList(PopularTeacherEntity data, boolean isFirst) {
        if (data != null && data.getTeacherList() != null && data.getTeacherList().size() > 0) {
            if (isFirst) {
                teacherList.clear();
            }
            teacherList.addAll(data.getTeacherList());
            if (teacherList.size() >= data.getTotal()) {
                PopularTeacherEntity.TeacherEntityWrapper noMoreData = new PopularTeacherEntity.TeacherEntityWrapper();
                noMoreData.itemType = PopularTeacherAdapter.ITEM_TYPE_NO_MORE;
                teacherList.add(noMoreData);
            }
            adapter.notifyDataSetChanged();
        } else {
            // A null or empty page ends the list. A footer is added only if rows exist and the
            // last item is not already a footer, so repeated empty pages never add a second one.
            if (teacherList != null && teacherList.size() > 0 && teacherList.get(teacherList.size() - 1).itemType != PopularTeacherAdapter.ITEM_TYPE_NO_MORE) {
                PopularTeacherEntity.TeacherEntityWrapper noMoreData = new PopularTeacherEntity.TeacherEntityWrapper();
                noMoreData.itemType = PopularTeacherAdapter.ITEM_TYPE_NO_MORE;
                teacherList.add(noMoreData);
                adapter.notifyDataSetChanged();
            }
        }
        if (data != null) {
            // The size here may include the footer. Load-more stays off once the list ends with
            // the footer.
            if (teacherList != null && (teacherList.size() >= data.getTotal()
                    || (teacherList.size() > 0 && teacherList.get(teacherList.size() - 1).itemType == PopularTeacherAdapter.ITEM_TYPE_NO_MORE))) {
                refresh_layout.setEnableLoadMore(false);
            } else {
                // More pages remain; for example, 10 rows of a total of 23.
                refresh_layout.setEnableLoadMore(true);
            }
        }
    }

    public void setStatusBar() {
        XesBarUtils.setLightStatusBar(this, true);
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached after the base class's onDestroy.
        super.onDestroy();
        presenter.onDetachView();
    }
}
