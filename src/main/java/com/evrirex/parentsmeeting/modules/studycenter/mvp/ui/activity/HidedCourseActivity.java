/*
 * Lists the user's hidden ended courses page by page and lets the user restore one.
 * HidedCoursePresenter loads each page and reports back through onLoadSuccess or onLoadFailure.
 * Those callbacks append to mCourseList and hand it to HidedCourseAdapter, adding a CourseInfo of
 * item type 3 or 5 when no pages remain or the first page is empty. Tapping a row opens a confirm
 * dialog, and on confirm the presenter restores the course; onRestoreSuccess then removes the row
 * and chooses whether to reload, trim the type 3 entry or fetch another page. The presenter holds
 * the last course's type and id, which updateLastStuCouId keeps in step with the list. If any
 * restore succeeded, finish posts a message on the STUDYCENTER channel.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.msg.MsgCenterManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.HidedCourseAdapter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.HidedCourseContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyCenterResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.RecordItemClickListener;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter.BasePresenter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter.HidedCoursePresenter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.MVPBaseActivity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;
import com.evrirex.common.widget.WrapperLinearLayoutManager;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view callback, the pull layout's refresh and load-more listener, and
 * the adapter's row click listener.
 */
public class HidedCourseActivity extends MVPBaseActivity
        implements HidedCourseContract.ViewCallBack, OnRefreshLoadMoreListener, RecordItemClickListener {
    private RecyclerView rvHideCourse;
    private SmartRefreshLayout refreshLayout;
    private HidedCourseAdapter courseAdapter;
    private HidedCoursePresenter mPresenter;
    private boolean isLoading;
    private View mRootLoadingView;
    private DataLoadEntity mDataLoadEntity;
    private ConfirmAlertDialog confirmAlertDialog;
    /**
     * Backing list shared with the adapter; load, restore and placeholder code change it in place,
     * so it can hold synthetic CourseInfo entries besides real courses.
     */
    private List<CourseInfo> mCourseList = new ArrayList<>();
    /**
     * Set from each load response; true unless the response's has-more value equals "0", so a null
     * value counts as more pages.
     */
    private boolean hasMore;
    /**
     * Set once any restore succeeds; finish reads it to decide whether to post the change message.
     */
    private boolean hasChanged;
    //when first load || refresh set this param is false
    private boolean needLastParams;

    @Override
    protected com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter.BasePresenter createPresenter() {
        // Keeps a typed reference so HidedCoursePresenter methods can be called without casting
        // the base presenter.
        mPresenter = new HidedCoursePresenter(this);
        return mPresenter;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, HidedCourseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        XesBusinessUtils.setSteep(this, true);
        setContentView(R.layout.activity_hided_course_layout);
        super.onCreate(savedInstanceState);
        // startLoading only shows the overlay if mDataLoadEntity has already been created in
        // initView.
        startLoading(false);
        getHidedCourseList();
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.rl_back).setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                finish();
            }
        });
        mRootLoadingView = findViewById(R.id.rl_hide_course_loading);
        refreshLayout = findViewById(R.id.srl_course_refresh);
        rvHideCourse = findViewById(R.id.rv_hide_course_list);
        rvHideCourse.setLayoutManager(new WrapperLinearLayoutManager(this));
        rvHideCourse.setItemAnimator(new DefaultItemAnimator());
        courseAdapter = new HidedCourseAdapter(this, this);
        rvHideCourse.setAdapter(courseAdapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Loading state tied to the loading container; every overlay show, hide and error call in
        // this class goes through this entity.
        mDataLoadEntity = new DataLoadEntity(mRootLoadingView.getId(), 1);
    }

    /**
     * Handles one page of results. On the first page the list is cleared first, so a refresh
     * replaces rather than appends, and an empty first page shows the type 5 entry instead of
     * rows. Example: page one with 3 courses and has-more "0" clears the list, adds 3 rows, turns
     * off load more, and adds no type 3 entry because the size is not above 5.
     */
    @Override
    public void onLoadSuccess(StudyCenterResponse response) {
        stopLoading();
        if (response == null) {
            return;
        }
        hasMore = !TextUtils.equals(response.getHasMore(), "0");
        refreshLayout.setEnableLoadMore(hasMore);
        List<CourseInfo> endedCourses = response.getEndedCourses();
        if (mPresenter.isFirstPage()) {
            mCourseList.clear();
            if (XesEmptyUtils.isEmpty(endedCourses)) {
                buildEmptyView();
                return;
            }
        }
        buildListView(endedCourses);
    }

    /**
     * A first-page failure goes to webError, which shows an error view only while the overlay is
     * up; failures on later pages only toast a non-empty message.
     */
    @Override
    public void onLoadFailure(String message) {
        stopLoading();
        if (mPresenter.isFirstPage()) {
            webError(message);
        } else if (!TextUtils.isEmpty(message)) {
            XesToastUtils.showToast(message);
        }
    }

    /**
     * A course id that is not found in the list is ignored. Otherwise the row is removed and the
     * paging cursor is rebuilt from the new last valid course.
     */
    @Override
    public void onRestoreSuccess(String courseId) {
        stopLoading();
        int index = mPresenter.findPositionById(courseId, mCourseList);
        if (index < 0) {
            return;
        }
        XesToastUtils.showToast("恢复成功");
        hasChanged = true;
        // From here on, paging requests use the last course in the list as the cursor, until the
        // next pull-to-refresh clears this flag.
        needLastParams = true;
        courseAdapter.notifyItemRemoved(index);
        mCourseList.remove(index);
        courseAdapter.setData(mCourseList);
        updateLastStuCouId();
        // If no entry of item type 2 remains, the whole list reloads behind the overlay. Else,
        // with 4 or fewer items left, any type 3 entry is dropped. Else, with fewer than 8 items
        // left and more pages available, the next page is fetched.
        int notTipsIndex = mPresenter.getEndedCoursesIndex(2, mCourseList);
        if (notTipsIndex == -1) {
            startLoading(false);
            mPresenter.refreshData();
        } else if (courseAdapter.getItemCount() <= 4) {
            int index1 = mPresenter.getEndedCoursesIndex(3, mCourseList);
            if (index1 != -1) {
                courseAdapter.notifyItemRemoved(index1);
                mCourseList.remove(index1);
            }
            courseAdapter.setData(mCourseList);
        } else if (courseAdapter.getItemCount() < 8 && hasMore) {
            getHidedCourseList();
        }
    }

    /**
     * judge the card type for get hided course next page data params
     */
    private void updateLastStuCouId() {
        // The cursor comes from getLastValidCourse only when the list has entries and
        // needLastParams is set. When no valid course is found, or in every other case, type and
        // id are both reset to empty strings.
        if (XesEmptyUtils.isNotEmpty(mCourseList) && needLastParams) {
            CourseInfo course = mPresenter.getLastValidCourse(mCourseList);
            if (course != null) {
                mPresenter.setLastCouType(course.getType());
                mPresenter.setLastStuCouId(course.getStuCouId());
            } else {
                mPresenter.setLastStuCouId("");
                mPresenter.setLastCouType("");
            }
        } else {
            mPresenter.setLastStuCouId("");
            mPresenter.setLastCouType("");
        }
    }

    @Override
    public void onRestoreFailure(String message) {
        stopLoading();
        if (!TextUtils.isEmpty(message)) {
            XesToastUtils.showToast(message);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Requests the next page using whatever type and id the presenter currently holds.
        getHidedCourseList();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Cursor use is turned off before the reload, so the first page is requested with empty
        // type and id.
        needLastParams = false;
        mPresenter.refreshData();
    }

    private void getHidedCourseList() {
        mPresenter.getHidedCourseList();
    }

    private void buildListView(List<CourseInfo> list) {
        // The cursor is recomputed before any type 3 entry is appended, and the adapter then gets
        // the whole list.
        mCourseList.addAll(list);
        //refresh last params
        updateLastStuCouId();
        if (!hasMore) {
            buildNoMoreView();
        }
        courseAdapter.notifyDataSetChanged(mCourseList);
    }

    private void buildNoMoreView() {
        // Adds a single type 3 entry only when none exists yet and the list holds more than 5
        // items. For example, 6 courses with no more pages yield 7 entries, while 5 courses yield
        // none.
        int index = mPresenter.getEndedCoursesIndex(3, mCourseList);
        if (index == -1 && mCourseList.size() > 5) {
            CourseInfo info = new CourseInfo();
            info.setItemType(3);
            mCourseList.add(info);
        }
    }

    private void buildEmptyView() {
        // Adds the type 5 entry to the list the caller has just cleared, so it is the only item,
        // and load more is turned off.
        CourseInfo noCourseInfo = new CourseInfo();
        noCourseInfo.setItemType(5);
        mCourseList.add(noCourseInfo);
        courseAdapter.notifyDataSetChanged(mCourseList);
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * isBgColor true, used for a restore, gives a transparent overlay with its loading background
     * shown; false uses the default background without it. isLoading records that an overlay is
     * up, so stopLoading and webError act on it only once.
     */
    private void startLoading(boolean isBgColor) {
        if (mDataLoadEntity != null) {
            isLoading = true;
            if (isBgColor) {
                mDataLoadEntity.setOverrideBackgroundColor(R.color.transparent);
            } else {
                mDataLoadEntity.setOverrideBackgroundColor();
            }
            mDataLoadEntity.setShowLoadingBackground(isBgColor);
            DataLoadManager.newInstance()
                    .loadDataStyle(ContextUtil.getContext(), mRootLoadingView, mDataLoadEntity.beginLoading());
        }
    }

    @Override
    protected void stopLoading() {
        // Ends the pull gesture that matches the current page: refresh for the first page, load
        // more otherwise. The overlay is hidden only if one is up.
        if (mPresenter.isFirstPage()) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
        if (mDataLoadEntity != null && isLoading) {
            isLoading = false;
            DataLoadManager.newInstance()
                    .loadDataStyle(ContextUtil.getContext(), mRootLoadingView, mDataLoadEntity.webDataSuccess());
        }
    }

    @Override
    protected void webError(String errorMsg) {
        // If no overlay is up, as after a pull-to-refresh, nothing is shown. Otherwise the error
        // view appears over refreshLayout, with a retry that restarts the overlay and requests the
        // list again.
        if (mDataLoadEntity != null && isLoading) {
            isLoading = false;
            mDataLoadEntity.setRunableRefresh(new Runnable() {
                @Override
                public void run() {
                    startLoading(false);
                    getHidedCourseList();
                }
            });
            DataLoadManager.newInstance().loadDataStyle(ContextUtil.getContext(), refreshLayout,
                    mDataLoadEntity.webDataError(errorMsg));
        }
    }

    private void showConfirmDialog(String courseId, String couType, String stuCouId) {
        // The dialog is created once and reused. Each call replaces both button listeners, so
        // confirm always restores the course from the latest tap.
        if (confirmAlertDialog == null) {
            confirmAlertDialog = new ConfirmAlertDialog(this, getApplication(), false, 1);
        }
        confirmAlertDialog.setCancelShowText(UIUtil.getString(R.string.cancelBtn));
        confirmAlertDialog.setVerifyShowText(UIUtil.getString(R.string.confirm));
        String alertTitle = UIUtil.getString(R.string.dialog_whether_show_course_title);
        confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The dialog closes first, then the transparent overlay shows while the restore
                // runs; the result arrives in onRestoreSuccess or onRestoreFailure.
                confirmAlertDialog.cancelDialog();
                //restore course
                startLoading(true);
                mPresenter.restoreCourseRequest(courseId, couType, stuCouId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        confirmAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                confirmAlertDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        confirmAlertDialog.initInfo(alertTitle, "", 1);
        confirmAlertDialog.showDialog();
    }

    @Override
    public void onItemClick(int position, CourseInfo content) {
        // The position is not used; the course id, type and stuCouId are taken from the tapped
        // entry.
        showConfirmDialog(content.getCourseId(), content.getType(), content.getStuCouId());
    }

    @Override
    public void finish() {
        // The message goes out before the activity closes, and only if at least one restore
        // succeeded here.
        if (hasChanged) {
            postMsg();
        }
        super.finish();
    }

    private void postMsg() {
        Message message = Message.obtain();
        // Sends a message with what 1001 on the STUDYCENTER channel of MsgCenterManager.
        message.what = 1001;
        MsgCenterManager.getInstance().postMsg("STUDYCENTER", message);
    }
}
