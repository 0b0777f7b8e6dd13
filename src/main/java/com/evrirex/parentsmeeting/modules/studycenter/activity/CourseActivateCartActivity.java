/*
 * Shows a paged list of courses that can be claimed, loaded through CourseActivateCartBll into the
 * shared `entities` list behind one adapter. Pull-down reloads page 1 and replaces the list,
 * pull-up asks for the next page and appends it, and the pull mode is switched from the server
 * total after every page. Tapping a row fetches that course's card info the first time, then opens
 * CourseActivateDialog. A successful activation shows a toast, redraws the list and posts a
 * refresh event. The activity registers on EventBus in onCreate and unregisters in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseActivity;
import com.evrirex.common.event.AppEvent;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.item.CourseActivateCardItem;
import com.evrirex.parentsmeeting.modules.studycenter.business.CourseActivateCartBll;
import com.evrirex.parentsmeeting.modules.studycenter.config.StudyCenterConfig;
import com.evrirex.parentsmeeting.modules.studycenter.dialog.CourseActivateDialog;
import com.evrirex.parentsmeeting.modules.studycenter.entity.EnglishCourseEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.pulltorefresh.PullToRefreshBase;
import com.evrirex.ui.pulltorefresh.PullToRefreshListView;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

/**
 * 选课正式页面
 */

public class CourseActivateCartActivity extends BaseActivity {
    PullToRefreshListView lvCardList;
    CourseActivateCartBll courseActivateCartBll;
    /**
     * Page numbers start at 1. Pull-down resets this to 1, pull-up increments it before the
     * request, and onDataFail rolls it back.
     */
    int curPage = 1;

    /**
     * This list is the adapter's backing data, and click positions index straight into it.
     */
    ArrayList<EnglishCourseEntity> entities = new ArrayList<>();
    CommonAdapter<EnglishCourseEntity> adapter;
    /**
     * Read from the "times" intent extra, default 0, and passed to every analytics call and to
     * each dialog.
     */
    int times;
    AbstractBusinessDataCallBack callBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objects) {
            lvCardList.onRefreshComplete();
            // The business layer delivers the page's items in objects[0] and the overall item
            // count in objects[1].
            ArrayList<EnglishCourseEntity> list = (ArrayList<EnglishCourseEntity>) objects[0];
            AtomicInteger total = (AtomicInteger) objects[1];
            // Pages after the first are appended. Page 1 replaces everything, so a pull-down drops
            // all earlier pages.
            if (curPage > 1) {
                entities.addAll(list);
            } else {
                entities.clear();
                entities.addAll(list);
            }

            // Example: total 25 with 20 loaded gives BOTH, which allows a pull-up for more. Once
            // 25 are loaded only pull-down remains.
            if (entities.size() >= total.get()) {
                lvCardList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                lvCardList.setMode(PullToRefreshBase.Mode.BOTH);
            }
            // The adapter is built on the first successful load and reused afterwards through
            // updateData.
            if (adapter == null) {
                adapter = new CommonAdapter<EnglishCourseEntity>(entities) {
                    @Override
                    public AdapterItemInterface<EnglishCourseEntity> getItemView(Object type) {
                        return new CourseActivateCardItem(CourseActivateCartActivity.this, onItemClickListener);
                    }
                };
                lvCardList.setAdapter(adapter);
            } else {
                adapter.updateData(entities);
            }
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            lvCardList.onRefreshComplete();
            // Undoes the increment made in onPullUpToRefresh. Example: page 3 fails, curPage goes
            // back to 2, and the next pull-up asks for page 3 again.
            if (curPage > 1) {
                --curPage;
            }
        }
    };
    CourseActivateCardItem.OnItemClickListener onItemClickListener = new CourseActivateCardItem.OnItemClickListener() {
        @Override
        public void onItemClickListener(int position) {
            final EnglishCourseEntity englishCourseEntity = entities.get(position);
            UmsAgentManager.umsAgentStatistics(mContext, StudyCenterConfig.STUDY_CENTER_ACTIVATE_COURSE,
                    "times=" + times + ",ItemClick:courseId=" + englishCourseEntity.getCourseId());
            final ArrayList englishCourseSelects = englishCourseEntity.getEnglishCourseSelects();
            // An empty select list means card info has not been fetched yet. After the first fetch
            // the list is non-empty, so later taps open the dialog at once with no request. Only
            // the success path opens a dialog here.
            if (englishCourseSelects.isEmpty()) {
                courseActivateCartBll.courseCardInfo(englishCourseEntity.getCourseId(), new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objects) {
                        UmsAgentManager.umsAgentStatistics(mContext, StudyCenterConfig.STUDY_CENTER_ACTIVATE_COURSE,
                                "times=" + times + ",ItemClick:courseId=" + englishCourseEntity.getCourseId() + ",success");
                        // The fetched items are appended after a leading null entry, so the list's
                        // first element is null.
                        englishCourseSelects.add(null);
                        ArrayList englishCourseSelectArrayList = (ArrayList) objects[0];
                        englishCourseSelects.addAll(englishCourseSelectArrayList);
                        CourseActivateDialog courseActivateDialog = new CourseActivateDialog(CourseActivateCartActivity.this, mBaseApplication.getApplication(), times);
                        courseActivateDialog.setEnglishCourseEntity(courseActivateCartBll, englishCourseEntity, onActivateSuccess);
                        courseActivateDialog.showDialog();
                    }
                });
            } else {
                CourseActivateDialog courseActivateDialog = new CourseActivateDialog(CourseActivateCartActivity.this, mBaseApplication.getApplication(), times);
                courseActivateDialog.setEnglishCourseEntity(courseActivateCartBll, englishCourseEntity, onActivateSuccess);
                courseActivateDialog.showDialog();
            }
        }
    };
    CourseActivateDialog.OnActivateSuccess onActivateSuccess = new CourseActivateDialog.OnActivateSuccess() {
        @Override
        public void onActivateSuccess() {
            XesToastUtils.showToast("领取成功");
            // Redraws from the same `entities` list without asking the server again.
            adapter.notifyDataSetChanged();
            EventBus.getDefault().post(new AppEvent.OnCourseChapterInfoRefreshEvent("", ""));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_english_select_list);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    private void initView() {
        mTitleBar = new AppTitleBar(this, "选课");
        lvCardList = findViewById(R.id.plv_study_center_course_card_list);
        new View(this);
    }

    private void initData() {
        times = getIntent().getIntExtra("times", 0);
        courseActivateCartBll = new CourseActivateCartBll(this);
        // The first page is requested before the refresh listener is attached. Both use the same
        // callBack.
        courseActivateCartBll.getCartList(callBack, curPage);

        lvCardList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                curPage = 1;
                courseActivateCartBll.getCartList(callBack, curPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ++curPage;
                courseActivateCartBll.getCartList(callBack, curPage);
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
