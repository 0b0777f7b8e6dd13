/*
 * Hosts the lecture course list fragment CourseChairFragment in a container and lets the user
 * switch grade from the title bar. onCreate builds the title bar, wires the grade button and
 * registers with EventBus. It then reads the saved grade, creates or reuses the fragment, and
 * passes it the grade and an optional subject from the "extrakey_jsonparam" JSON extra. Picking a
 * grade in the popup saves its id, marks it selected in gradeEntityList through setGradeSelect,
 * pushes it to the fragment, updates the button text and logs an analytics event. Activity results
 * that carry data are forwarded to the fragment, and EventBus is unregistered in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.grade.XesGradeEntity;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.data.AppCacheData;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CourseSearchGradePager;
import com.evrirex.parentsmeeting.modules.xesmall.business.interfaces.OnFilterSelect;
import com.evrirex.parentsmeeting.modules.xesmall.home.fragement.CourseChairFragment;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 公共模块 新公开课列表（讲座课） 放到主页面的容器中.
 * 复用主页面的 相见名称  {@see com.evrirex.parentsmeeting.modules.xesmall.home.fragement.CourseChairFragment}
 */

@Route(path = "/mall/chairList/xrsmodule")
public class PublicLectureCourseActivity extends XesActivity{
    private LinearLayout llTitleBar;
    private CourseChairFragment publicFragment;

    /**
     * Holds grade groups, each with its child grades. The right button opens the picker only when
     * this list is non-null and non-empty.
     */
    private List<XesGradeEntity> gradeEntityList;
    private TextView tvBarRight;
    private Drawable arrowImgOn;
    private Drawable arrowImgOff;
    /**
     * 选择的年级
     */
    private XesGradeEntity childGrade;

    /**
     * Passed to the grade picker built in initEvent, which calls back here when a grade is picked
     * and when the picker closes.
     */
    public OnFilterSelect onFilterSelect = new OnFilterSelect() {
        /**
         * 课程年级选项切换回调接口
         *
         * @param position
         * @param id
         * @param content
         */
        @Override
        public void onFilterSelect(int position, String id, String content, int grade) {
            // The id is saved on every pick. The rest runs only when the picked label differs from
            // the button text, so picking the current grade again changes nothing else.
            XesGradeUtils.saveXesSelectGradId(id);
            if (!TextUtils.equals(content, tvBarRight.getText())) {
                setGradeSelect(id);
                if (publicFragment != null) {
                    publicFragment.setSelectGradeEntity(childGrade);
                }
                tvBarRight.setText(content);
                // Analytics receives an empty grade id when no grade is selected.
                String gradeId = childGrade != null ? childGrade.getGradeId() : "";
                UmsAgentManager.umsAgentCustomerBusiness(PublicLectureCourseActivity.this, getString(R.string.xesmall_1803006), gradeId);
            }
        }

        @Override
        public void onDismiss(int position) {
            // Restores the closed-arrow icon that the click handler swapped for the open one.
            tvBarRight.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowImgOff, null);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_lecture_course);
        initView();
        initEvent();
        initData();
    }

    private void initView(){
        mTitleBar = new AppTitleBar(this,"讲座");
        llTitleBar = findViewById(R.id.layout_title_bar);
        XesBarUtils.setLightStatusBar(this, true);
        int statusBarHeight = XesBarUtils.getStatusBarHeight(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin equals the status bar height, so the title bar starts below the status
        // bar.
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        llTitleBar.setLayoutParams(layoutParams);
        TextView tvCenterTitle = mTitleBar.getTvCenterTitle();
        mTitleBar.setBtnBackDrawable(R.drawable.xesmall_list_nav_back_icon);
        tvCenterTitle.setTextSize(16);
        tvCenterTitle.setTextColor(getResources().getColor(R.color.COLOR_212831));
        mTitleBar.setTitleBackGroundColor(R.color.COLOR_FDFDFF);
        mTitleBar.setOnBtnRightListener(new AppTitleBar.OnRightClickImpl() {
            @Override
            public void onRightClick() {

            }
        });

        arrowImgOn = mContext.getResources().getDrawable(R.drawable.ic_course_select_index_grade_select);
        arrowImgOff = mContext.getResources().getDrawable(R.drawable.ic_course_select_index_grade);

        tvBarRight =  findViewById(R.id.btn_title_bar_right);
        tvBarRight.setTextColor(getResources().getColor(R.color.COLOR_333333));
        tvBarRight.setTextSize(16);
        tvBarRight.setCompoundDrawablePadding(XesDensityUtils.dp2px(4));
        tvBarRight.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowImgOff, null);
        // The grade button starts hidden.
        tvBarRight.setVisibility(View.GONE);

    }
    private void initEvent() {
        EventBus.getDefault().register(this);
        tvBarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The arrow switches to the open icon before the picker is shown, and onDismiss
                // switches it back.
                if (gradeEntityList != null && gradeEntityList.size() > 0) {
                    tvBarRight.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowImgOn, null);
                    CourseSearchGradePager courseSearchGradePager =
                            new CourseSearchGradePager((Activity) mContext,
                                    gradeEntityList, onFilterSelect,
                                    0, 350);
                    courseSearchGradePager.show(tvBarRight, AppCacheData.getHomeActivity(), 3, 44);
                    String gradeId = childGrade != null ? childGrade.getGradeId() : "";
                    UmsAgentManager.umsAgentCustomerBusiness(PublicLectureCourseActivity.this, getString(R.string.xesmall_1803005), gradeId);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private void initData() {
        getGradeList();

    }

    /**
     * 获取年级列表
     */
    private void getGradeList() {
        childGrade = XesGradeUtils.getSelectGradeEntity();
        // When the saved grade has a similar id, that id replaces the grade id before the fragment
        // receives the grade.
        String str = childGrade.getSimilarId();
        if (!TextUtils.isEmpty(str)) {
            childGrade.setGradeId(str);
        }
        initFragment();
    }

    /**
     * 初始化Fragment
     */
    private void initFragment(){
        FragmentManager fragmentManager = getFragmentManager();
        // After a recreation, the fragment manager restores the earlier fragment into the
        // container. Reusing it avoids adding a second fragment on top.
        if (fragmentManager.findFragmentById(R.id.fl_public_lecture_container) instanceof CourseChairFragment) {
            publicFragment = (CourseChairFragment) fragmentManager.findFragmentById(R.id.fl_public_lecture_container);
            parseH5Param();
            publicFragment.setSelectGradeEntity(childGrade);
            return;
        }
        publicFragment = new CourseChairFragment();
        parseH5Param();
        publicFragment.setSelectGradeEntity(childGrade);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fl_public_lecture_container, publicFragment);
        // commitAllowingStateLoss lets the add go through even after state has been saved, but the
        // transaction is then lost if that saved state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 解析H5 参数配置页面
     */
    private void parseH5Param() {
        try {
            String extraKey = getIntent().getStringExtra("extrakey_jsonparam");
            // Only subjectId is read. A missing or empty extra leaves the fragment's default
            // subject, and malformed JSON is logged and ignored.
            if(!TextUtils.isEmpty(extraKey)) {
                JSONObject jsonObject = new JSONObject(extraKey);
                publicFragment.setDefaultSubjectId(jsonObject.optString("subjectId"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置选中的年级
     * @param gradeId
     */
    private void setGradeSelect(String gradeId) {
        if (gradeEntityList != null && gradeEntityList.size() > 0) {
            // Each child grade whose id matches is marked selected and becomes childGrade, and the
            // others are cleared; position and child keep the last match. For example, an id found
            // in group 1 at child 2 gives position 1 and child 2, so group 1 is marked selected
            // and that child is kept. If nothing matches, both stay 0 and the first child of the
            // first group becomes childGrade.
            int position = 0;
            int child = 0;
            for (int i = 0; i < gradeEntityList.size(); i++) {
                if (gradeEntityList.get(i).getChildGradeList() != null &&
                        gradeEntityList.size() > 0) {
                    for (int j = 0; j < gradeEntityList.get(i).getChildGradeList().size(); j++) {
                        if (gradeEntityList.get(i).getChildGradeList().get(j) != null) {
                            if (TextUtils.equals(gradeEntityList.get(i).getChildGradeList().get(j).getGradeId(), gradeId)) {
                                gradeEntityList.get(i).getChildGradeList().get(j).setSelected(true);
                                childGrade = gradeEntityList.get(i).getChildGradeList().get(j);
                                position = i;
                                child = j;
                            } else {
                                // The group flag is cleared here for each non-matching child, and
                                // the matched group is set again after the loop.
                                gradeEntityList.get(i).setSelected(false);
                                gradeEntityList.get(i).getChildGradeList().get(j).setSelected(false);
                            }
                        }
                    }
                }
            }
            gradeEntityList.get(position).setSelected(true);
            childGrade = gradeEntityList.get(position).getChildGradeList().get(child);
        }
    }

    /**
     * 回调方法
     *
     * @param requestCode
     * @param resultCode  RESULT_OK：成功
     *                    RESULT_CANCELED：失败
     * @param data        用于传递返回值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are not forwarded to the fragment.
        if (publicFragment != null && data != null) {
            publicFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Starts the activity with no extras, so parseH5Param sets no subject.
     */
    public static void start(Context context){
        context.startActivity(new Intent(context,PublicLectureCourseActivity.class));
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
