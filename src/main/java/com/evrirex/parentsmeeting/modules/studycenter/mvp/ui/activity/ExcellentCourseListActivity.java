/*
 * Shows the unit outline of one course as a pull-to-refresh list, with a top-right menu that opens
 * a popup of operation entries. Intent extras are read in initView, listeners are wired in
 * initEvent, and initData asks the presenter for the list. The presenter answers through
 * showCourseList, showEmpty or showError. It drives loading states through showLoading and
 * hideLoading, which post AppEvent.OnDataLoadingEvent on EventBus. Pull-down refresh repeats the
 * request with the flag set to true. EventBus and a push filter are registered in onCreate and
 * released in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import androidx.databinding.DataBindingUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.push.XesPushManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.item.ExcellentListItem;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ActivityExcellentListBinding;
import com.evrirex.parentsmeeting.modules.studycenter.entity.UnitListEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.StudyExcellentEnContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.OpFunctionEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter.StudyExcellentEnPresenter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.MVPBaseActivity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.PopupOp;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.pulltorefresh.PullToRefreshBase;
import com.evrirex.ui.pulltorefresh.PullToRefreshListView;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的课程-优能数学和优能英语的课程列表
 */
public class ExcellentCourseListActivity extends MVPBaseActivity<StudyExcellentEnContract.ViewCallback, StudyExcellentEnPresenter>
        implements StudyExcellentEnContract.ViewCallback {

    private static final String KEY_CLASS_ID = "classId";
    private static final String KEY_COURSE_ID = "courseID";
    private static final String KEY_PLAN_ID = "planId";
    private static final String TAG = "ExcellentCourseList";
    private static final Logger LOGGER = LoggerFactory.getLogger(TAG);
    private static final String KEY_TITLE = "title";
    private static int times = -1;

    private static final String KEY_STU_COU_ID = "stuCouId";
    private ActivityExcellentListBinding binding;
    private String title;
    private PullToRefreshListView ptrRefresh;
    /**
     * Created on the first non-empty result and reused afterwards through updateData.
     */
    private CommonAdapter<UnitListEntity.OutLines> courseAdapter;
    /**
     * Latest result, stored even when null, and read by the menu click handler.
     */
    private UnitListEntity unitListEntity;
    private String stuCourseID;
    private DataLoadEntity dataLoadEntity;
    private String courseId;
    private String planId;
    private String classId;
    /**
     * Built on the first menu click that has operation entries, then reused.
     */
    private PopupOp popupOp;
    //右上角menu
    private View vRightTopMenuGroup;
    private View vMenuRedPoint;
    private View vStudyResRedPoint;

    /**
     * 传入参数 ： courseId vStuCourseID title
     */
    public static void openExcellentListActivity(Context mContext, String courseId, String vStuCourseId, String title) {
        // This entry point puts no classId or planId, so those fields read null when the screen is
        // opened this way.
        Intent intent = new Intent(mContext, ExcellentCourseListActivity.class);
        intent.putExtra(KEY_COURSE_ID, courseId);
        intent.putExtra(KEY_STU_COU_ID, vStuCourseId);
        intent.putExtra(KEY_TITLE, title);
        mContext.startActivity(intent);
    }

    public static void start(Activity mContext, String stuCouId, String courseId, String title, String classId, String planId) {
        Intent intent = new Intent(mContext, ExcellentCourseListActivity.class);
        intent.putExtra(KEY_STU_COU_ID, stuCouId);
        intent.putExtra(KEY_COURSE_ID, courseId);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_CLASS_ID, classId);
        intent.putExtra(KEY_PLAN_ID, planId);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Data binding sets the layout before super.onCreate, so the binding's views are ready
        // when initView reads them.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_excellent_list);
        super.onCreate(savedInstanceState);

        initEvent();
        initData();
    }

    @Override
    protected void initView() {
        // Extras are read first because title is needed for the title bar just below.
        getIntentData();
        dataLoadEntity = new DataLoadEntity(R.id.rl_excellent_course_list_loading, 1);
        mTitleBar = new AppTitleBar(this, title);
        ptrRefresh = binding.ptrExcellentCourseList;
        vRightTopMenuGroup = binding.rlActivityDetailMenuGroup;
        vMenuRedPoint = binding.ivActivityDetailMenuRedpoint;
        // The menu red point is hidden unless the shared-preference flag is true; false is used
        // when the flag is absent.
        boolean isVisiable = mShareDataManager.getBoolean("sp_has_click_study_res", false, 1);
        if (!isVisiable)
            vMenuRedPoint.setVisibility(View.GONE);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        title = intent.getStringExtra(KEY_TITLE);
        stuCourseID = intent.getStringExtra(KEY_STU_COU_ID);
        courseId = intent.getStringExtra(KEY_COURSE_ID);
        planId = intent.getStringExtra(KEY_PLAN_ID);
        classId = intent.getStringExtra(KEY_CLASS_ID);
    }

    private void initEvent() {
        EventBusUtil.register(this);
        // Registered with the same filter and class name that onDestroy unregisters.
        XesPushManager.getInstance(mContext).registerPushFilter("4", ExcellentCourseListActivity.class.getSimpleName());

        //刷新数据
        ptrRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (mPresenter != null) {
                    // Pull-down refresh passes true, while the first load in initData passes
                    // false.
                    mPresenter.getExcellentEnList(stuCourseID, true);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        vRightTopMenuGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1103009), new Object[0]);
                // When the entity or its operation entries are missing or empty, the click only
                // records tracking.
                if (unitListEntity != null && unitListEntity.getOpFunctionEntities() != null && !unitListEntity.getOpFunctionEntities().isEmpty()) {
                    List<OpFunctionEntity> value = unitListEntity.getOpFunctionEntities();
                    if (popupOp == null) {
                        // Built with the course name and IDs from the entity at the first click.
                        // Later results change only the entries passed to setData.
                        popupOp = new PopupOp(ExcellentCourseListActivity.this, unitListEntity.getCourseName(), unitListEntity.getCourseId(), unitListEntity.getStuCourseId(),
                                "", 1, "1", -1);
                    }
                    // Clicking while the popup is open closes it instead of showing it again.
                    if (popupOp.isShowing()) {
                        popupOp.dismiss();
                    } else {
                        popupOp.setData(value);
                        // The width is set to 170 dp converted to pixels, and update applies it
                        // before the popup is shown below the clicked view.
                        popupOp.setWidth(XesDensityUtils.dp2px(170));
                        popupOp.update();
                        popupOp.showAsDropDown(v);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 初始化优能英语的所有数据
     */
    private void initData() {
        if (mPresenter != null) {
            mPresenter.getExcellentEnList(stuCourseID, false);
        }
    }

    @Override
    public void showCourseList(final UnitListEntity unitListEntity) {
        // Ends the pull-to-refresh spinner on every result, including null or empty ones.
        ptrRefresh.onRefreshComplete();
        this.unitListEntity = unitListEntity;
        //显示数据
        if (unitListEntity != null && unitListEntity.getOutlineUnits() != null && !unitListEntity.getOutlineUnits().isEmpty()) {
            mTitleBar.setTitle(unitListEntity.getCourseName());
            this.unitListEntity = unitListEntity;
            if (courseAdapter == null) {
                courseAdapter = new CommonAdapter<UnitListEntity.OutLines>(unitListEntity.getOutlineUnits()) {
                    @Override
                    public AdapterItemInterface<UnitListEntity.OutLines> getItemView(Object type) {
                        // Each item view receives the entity captured when the adapter was first
                        // created, together with the IDs from the intent.
                        return new ExcellentListItem(mContext, unitListEntity, stuCourseID, courseId, classId);
                    }
                };
                ptrRefresh.setAdapter(courseAdapter);
            } else {
                courseAdapter.updateData(unitListEntity.getOutlineUnits());
            }
            String position = unitListEntity.getPosition();
            int nPos = 0;
            // Strings that are not digits only, such as "-1", leave nPos at 0.
            if (!TextUtils.isEmpty(position) && TextUtils.isDigitsOnly(position)) {
                nPos = Integer.parseInt(position);
            }
            // Scrolls only when 0 < nPos < the unit count. For example, "3" with 10 units selects
            // row 3, while "0" or "12" leaves the list where it is.
            if (nPos > 0 && nPos < unitListEntity.getOutlineUnits().size()) {
                ptrRefresh.setSelection(nPos);
            }
        }
    }

    @Override
    protected StudyExcellentEnPresenter createPresenter() {
        StudyExcellentEnPresenter mPresent = new StudyExcellentEnPresenter();
        // Hands over dataLoadEntity as it stands now, which is non-null only if initView has
        // already run.
        mPresent.setDataLoadEntity(dataLoadEntity);
        return mPresent;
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
    public void showEmpty(DataLoadEntity dataLoadEntity) {
        // Posts the empty state before ending the refresh; the existing list content is not
        // cleared.
        if (dataLoadEntity != null) {
            EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.dataIsEmpty()));
        }
        ptrRefresh.onRefreshComplete();
    }

    @Override
    public void showError(String e, DataLoadEntity dataLoadEntity) {
        // The error text is not shown; only the refresh spinner is stopped.
        ptrRefresh.onRefreshComplete();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
        // Uses the same filter and name that initEvent registered.
        XesPushManager.getInstance(mContext).unRegisterPushFilter("4", ExcellentCourseListActivity.class.getSimpleName());
    }


}
