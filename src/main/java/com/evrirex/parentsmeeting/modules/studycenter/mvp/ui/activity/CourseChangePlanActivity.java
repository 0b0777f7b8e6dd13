/*
 * Screen that fetches the adjustable sessions for the course ID passed in the intent. It shows
 * them in a CourseChangePlanDialog, or shows a toast when none come back. The presenter answers
 * through showChangePlanList. Loading states are forwarded as AppEvent.OnDataLoadingEvent posts on
 * EventBus. The activity stays registered on EventBus from onCreate until onDestroy.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evrirex.common.event.AppEvent;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.business.CourseInfoBll;
import com.evrirex.parentsmeeting.modules.studycenter.dialog.CourseChangePlanDialog;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyChapterTaskEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.CourseChangePlanContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter.CourseChangePlanPresenter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.MVPBaseActivity;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 加营课调整进度列表界面
 */
public class CourseChangePlanActivity extends MVPBaseActivity<CourseChangePlanContract.ViewCallBack, CourseChangePlanPresenter> implements CourseChangePlanContract.ViewCallBack {

    //Key
    private static final String KEY_V_STU_COURSE_ID = "V_STU_COURSE_ID";
    /**
     * Static, so it counts dialogs across every instance of this activity in the process. It
     * starts at -1 and is incremented before each dialog, so the first dialog receives 0 and the
     * second receives 1.
     */
    private static int times = -1;
    //变量
    private String vStuCourseID;
    private DataLoadEntity dataLoadEntity;


    /**
     * The caller's Context starts the activity; vStuCourseId is read back from the extras in
     * initData.
     */
    public static void start(Context mContext, String vStuCourseId) {
        Intent intent = new Intent(mContext, CourseChangePlanActivity.class);
        intent.putExtra(KEY_V_STU_COURSE_ID, vStuCourseId);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set before super.onCreate so it already exists when the base class setup
        // runs.
        setContentView(R.layout.activity_course_change_plan);
        super.onCreate(savedInstanceState);
        initEvent();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        dataLoadEntity = new DataLoadEntity(R.id.rl_change_plan_root_loading_main, 1);
    }

    private void initEvent() {
        EventBus.getDefault().register(this);
    }


    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        vStuCourseID = intent.getStringExtra(KEY_V_STU_COURSE_ID);
        if (mPresenter != null){
            // The request is made only when createPresenter returned a presenter; results come
            // back to showChangePlanList.
            mPresenter.getCourseChangePlanList(vStuCourseID);
        }
    }

    @Override
    protected CourseChangePlanPresenter createPresenter() {
        CourseChangePlanPresenter mSCEPresenter = new CourseChangePlanPresenter();
        // Passes whatever dataLoadEntity holds at this moment, which is non-null only if initView
        // has already run.
        mSCEPresenter.setDataLoadEntity(dataLoadEntity);
        return mSCEPresenter;
    }

    @Override
    public void showChangePlanList(List<StudyChapterTaskEntity> data,StringBuilder timeList) {
        if (data != null && !data.isEmpty()){
            // A new CourseInfoBll and dialog are built for every non-empty result; the counter and
            // the current time in milliseconds are handed to the dialog.
            CourseInfoBll courseInfoBll = new CourseInfoBll(this);
            times++;
            long currentTimeMillis = System.currentTimeMillis();
            CourseChangePlanDialog courseChangePlanDialog = new CourseChangePlanDialog(this, getApplication(), courseInfoBll, times, currentTimeMillis);
            courseChangePlanDialog.initData();
            courseChangePlanDialog.setLstCaptureEntity(vStuCourseID, data,timeList);
            courseChangePlanDialog.showDialog(true, false);
            return;
        }
        // Reached for both a null list and an empty list.
        XesToastUtils.showToast("没有可调场次");
    }

    @Override
    public void showLoading(DataLoadEntity dataLoadEntity) {
        if (dataLoadEntity != null) {
            EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.beginLoading()));
        }
    }

    @Override
    public void hideLoading(DataLoadEntity dataLoadEntity) {
        if (dataLoadEntity != null) {
            EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.webDataSuccess()));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
