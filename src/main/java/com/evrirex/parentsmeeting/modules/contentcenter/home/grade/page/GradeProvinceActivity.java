/*
 * Screen where the user picks a grade and a province, acting as the View for an IGradeProvince
 * presenter that is created in initData. The presenter pushes grade groups to onGradeListSuccess,
 * and each group becomes a title adapter followed by a children grid inside one DelegateAdapter.
 * Taps on a grade go to the presenter's select listener. Confirm shows a progress dialog and asks
 * the presenter to save. After a successful save the presenter handles the pending gift, then
 * onPendingGiftFinish opens home and finishes. Province choice is made in another activity loaded
 * by class name, and its result is handed back to the presenter.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.grade.page;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.XrsBaseFragmentActivity;
import com.evrirex.common.base.XrsUiManagerInterface;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.contentcommon.dialog.HighSchoolAppGuideDialog;
import com.evrirex.contentcommon.entity.HighSchoolAppEntity;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.framework.UIData;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.grade.GradeItemTitleAdapter;
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.GradeLevelBean;
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.GradeListBean;
import com.evrirex.ui.dataload.DataLoadDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 年级+省市编辑页
 */
@Route(path = "/contentcenter/gradeSwitch")
public class GradeProvinceActivity extends XrsBaseFragmentActivity implements IGradeProvince.View {
    public static final String KEY_GRADE = "grade";
    public static final String KEY_PROVINCE = "province";
    /**
     * Sent as true to the province screen opened from this page.
     */
    private static final String KEY_DO_NOT_SAVE = "doNotSave";
    /**
     * Matched in onActivityResult to recognise the province screen's result.
     */
    private static final int REQUEST_CODE_PROVINCE_LIST = 4010;
    private RecyclerView mRvGrade;
    private Button mBtnConfirm;
    private TextView mTvCity;
    private DataLoadDialog mProgressDialog;
    //年级列表
    private DelegateAdapter mAdapter;
    //旧adapter
    private List<DelegateAdapter.Adapter> mOldAdapters;
    private IGradeProvince.Presenter mPresenter;
    //描述
    private TextView mTvDesc = null;
    TextView tvJump;
    @Override
    protected void initView() {
        // The layout must be set before bindView, and the views must be bound before listeners and
        // the list are set up, because both use those views. The listeners read mPresenter only
        // when clicked.
        setContentView(R.layout.activity_grade_province);
        bindView();
        setTransparentStatusBar();
        initClickListener();
        initRecyclerView();
    }

    private void bindView() {
        mRvGrade = findViewById(R.id.rv_grade);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        mTvCity = findViewById(R.id.tv_city);
        mTvDesc = findViewById(R.id.tv_desc);
        tvJump = findViewById(R.id.tv_grade_jump);
    }

    private void setTransparentStatusBar() {
        XesBarUtils.setTransparentStatusBar(this);
        // The light status bar is requested only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            XesBarUtils.setLightStatusBar(this, true);
        }
    }


    private void initRecyclerView() {
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        mAdapter = new DelegateAdapter(layoutManager);
        mRvGrade.setLayoutManager(layoutManager);
        mRvGrade.setAdapter(mAdapter);
    }

    private void initClickListener() {
        mTvCity.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                openProvinceActivity();
            }
        });
        mBtnConfirm.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                // The dialog is shown before saving and is dismissed in onSaveSuccess or
                // onSaveFailure.
                showProgressDialog("正在保存");
                mPresenter.saveSelectInfo();
            }
        });
        tvJump.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Stores true under this shared-data key before asking the presenter to save the
                // jump choice.
                mShareDataManager.put("xes_home_grade_jump_tips_show", true, 2);
                mPresenter.saveJumpSelectInfo();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    protected void initData(Bundle bundle) {
        mPresenter = new GradeProvincePresenter(this);
    }

    @Override
    public void onGradeListSuccess(GradeListBean gradeListBean) {
        // Created lazily so the first call has an empty list to remove.
        if (mOldAdapters == null) {
            mOldAdapters = new ArrayList<>();
        }
        // When there are no grades, the current sections and the button state are left as they
        // are, but the tip and button text below are still applied.
        if (gradeListBean != null && !XesEmptyUtils.isEmpty(gradeListBean.getGrades())) {
            List<DelegateAdapter.Adapter> list = new ArrayList<>();
            for (GradeLevelBean data : gradeListBean.getGrades()) {
                list.add(new GradeItemTitleAdapter(this, data.getName()));
                // All children adapters share the presenter's single select listener.
                list.add(new GradeProvinceChildrenAdapter(data.getChildren(), mPresenter.getSelectListener()));
            }
            // Old sections are removed before the new ones are added, and the reference is swapped
            // afterwards, so the next call removes exactly this set.
            mAdapter.removeAdapters(mOldAdapters);
            mAdapter.addAdapters(list);
            mAdapter.notifyDataSetChanged();
            mOldAdapters = list;
            //更新完adapter后，需要判断是否选中（适用于点击后修改状态的情况）
            if (mPresenter.getSelectedGrade() == null) {
                mBtnConfirm.setEnabled(false);
            } else {
                mBtnConfirm.setEnabled(true);
            }
        }

        //描述
        if (mTvDesc != null && gradeListBean != null && !TextUtils.isEmpty(gradeListBean.getGradeTip())) {

                mTvDesc.setText(gradeListBean.getGradeTip());

        }
        //按钮文案
        if (mBtnConfirm != null && gradeListBean != null && !TextUtils.isEmpty(gradeListBean.getShowInfo())) {
            mBtnConfirm.setText(gradeListBean.getShowInfo());
        }
    }

    @Override
    public void onGradeListFailed() {

    }

    @Override
    public void updateProvince(String currentProvinceName, boolean need) {
        mTvCity.setText(currentProvinceName);
    }

    @Override
    public void onSaveSuccess() {
        dismissProgressDialog();
        //处理礼包
        IGradeProvince.Presenter presenter = mPresenter;
        // The presenter is null only after onDestroy; in that case the gift step is skipped and
        // home opens directly.
        if (presenter != null) {
            presenter.pendingUserGift();
        } else {
            openHome();
            finish();
        }

    }

    private void openHome() {
        //区分app启动Home

        try {
            // The home screen is looked up by class name; if that fails, the router path
            // "/home/Home" is opened instead and the error is logged.
            Class<?> aClass = Class.forName("com.evrirex.parentsmeeting.module.home.HomeV2Activity");
            startActivity(new Intent(this, aClass));
        } catch (Exception e) {
            EvriRexRouter.startModule(this, "/home/Home");
            logger.e(e);
        }
    }

    @Override
    public void onSaveFailure() {
        dismissProgressDialog();
        XesToastUtils.showToast("年级信息保存失败，请稍候重试");
    }

    @Override
    public void onPendingGiftFinish() {
        openHome();

        finish();
    }


    /**
     * Because super is not called, the back key never finishes this activity.
     */
    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }


    @Override
    public void onHighSchoolStart() {
        showProgressDialog("加载中");
    }

    @Override
    public void onHighSchoolSuccess(HighSchoolAppEntity highSchoolAppEntity, String gradeName) {
        dismissProgressDialog();
        // The guide dialog appears only when the entity is present and asks to be shown; the
        // progress dialog is dismissed either way.
        if (highSchoolAppEntity != null && highSchoolAppEntity.isDialogShow()) {
            //高中弹框
            showHighSchoolDialog(highSchoolAppEntity, gradeName);
        }
    }

    @Override
    public void onHighSchoolFail() {
        dismissProgressDialog();
    }

    private void openProvinceActivity() {
        //需要根据类名跳转
        try {
            Intent intent = new Intent();
            Class<?> aClass = Class.forName("com.evrirex.parentsmeeting.modules.xesmall.home.activity.ProvinceActivity");
            intent.setClass(this, aClass);
            // The province screen is opened for a result so the choice returns through
            // onActivityResult; if its class is missing, the error is only logged and nothing
            // opens.
            intent.putExtra(KEY_DO_NOT_SAVE, true);
            startActivityForResult(intent, REQUEST_CODE_PROVINCE_LIST);
        } catch (ClassNotFoundException e) {
            logger.e(e);
        }
    }


    private void showProgressDialog(String msg) {
        // A new cancelable dialog is built on every call, but it is shown only while the activity
        // is neither finishing nor destroyed.
        mProgressDialog = new DataLoadDialog(this, msg);
        mProgressDialog.setCancelable(true);
        if (!this.isFinishing() && !isDestroyed()) {
            mProgressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    private void showHighSchoolDialog(HighSchoolAppEntity entity, String gradeName) {
        HighSchoolAppGuideDialog mHighSchoolAppDialog = new HighSchoolAppGuideDialog(this);
        mHighSchoolAppDialog.initData(entity, XesGradeUtils.getSelectGradeId(), gradeName, "1");
        mHighSchoolAppDialog.showDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the province request is forwarded, along with its data intent.
        if (requestCode == REQUEST_CODE_PROVINCE_LIST && resultCode == RESULT_OK) {
            //省市选择返回
            mPresenter.onProvinceSelect(data);
        }
    }

    @Override
    protected XrsUiManagerInterface initUi() {
        return null;
    }

    @Override
    protected UIData initUIData() {
        return null;
    }

    @Override
    protected void onDestroy() {
        // The presenter is released and cleared before super.onDestroy, and any dialog still
        // showing is dismissed afterwards.
        IGradeProvince.Presenter presenter = mPresenter;
        if (presenter != null) {
            presenter.onDestroy();
            mPresenter = null;
        }
        super.onDestroy();
        dismissProgressDialog();
        mProgressDialog = null;
    }

}
