/*
 * Opens the course-plan adjustment screen and hosts CoursePlanListFragment in the container
 * returned by fragmentLayoutId. Callers launch it through the static start overloads, which put
 * the student course id, rule id, course id and personal flag into the Intent. initData reads
 * these back and passes only the student course id and course id on to the fragment. ruleId and
 * the personal flag stay on the activity and are exposed through getters. The activity registers
 * with EventBus once super.onCreate returns and unregisters in onDestroy, so it receives events
 * only while it exists.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.fragment.CoursePlanListFragment;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.fragment.CrossDifficultyBaseFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 调整课表
 */
@Route(path = "/xesmall/adjustCoursePlan/xrsmodule")
public class AdjustCoursePlanActivity extends CrossDifficultyBaseActivity {
    /**
     * Intent extra keys shared by the start overloads and initData; the course id key is written
     * as a literal in both places, so the two must be kept equal by hand.
     */
    private static final String KEY_V_STU_COURSE_ID = "v_stu_course_id";
    private static final String KEY_RULE_ID = "ruleId";
    private static final String KEY_IS_FROM_PERSONAL = "isFromPersonal";
    private boolean isFromPersonal;
    private String vStuCourseID;
    private String ruleId;
    private String courseId;

    @Override
    protected boolean needAutoPvBury() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes after super.onCreate, and onDestroy is its only matching unregister.
        initEvent();
    }

    private void initEvent() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // If no extras were sent, the fields keep their defaults: null strings and false.
        if (getIntent() != null) {
            vStuCourseID = getIntent().getStringExtra(KEY_V_STU_COURSE_ID);
            ruleId = getIntent().getStringExtra(KEY_RULE_ID);
            courseId = getIntent().getStringExtra("courseId");
            isFromPersonal = getIntent().getBooleanExtra(KEY_IS_FROM_PERSONAL, false);
        }
        // The fragment expects the student course id under "stuCouId", which is not the key the
        // activity itself reads from the Intent.
        Bundle bundle = new Bundle();
        bundle.putString("stuCouId", vStuCourseID);
        bundle.putString("courseId", courseId);
        // The second argument is passed as true; what it does is decided in the base class's
        // startFragment.
        startFragment(fragment(CoursePlanListFragment.class, bundle), true);
    }

    @Override
    protected void onBackPressedNotice(List<CrossDifficultyBaseFragment> crossDifficultyBaseFragmentList) {

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_mall_adjust_course;
    }

    @Override
    protected int fragmentLayoutId() {
        return R.id.fl_cross_difficulty_content;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Null when the activity was opened through the single-id start overload, which never puts a
     * rule id.
     */
    public String getRuleId() {
        return ruleId;
    }

    public boolean isFromPersonal() {
        return isFromPersonal;
    }

    /**
     * Only the student course id is sent, so initData ends with null ruleId and courseId and
     * isFromPersonal false.
     */
    public static void start(Context context, String vStuCourseID){
        Intent intent = new Intent(context, AdjustCoursePlanActivity.class);
        intent.putExtra(KEY_V_STU_COURSE_ID, vStuCourseID);
        context.startActivity(intent);
    }

    public static void start(Context context, String vStuCourseID, String ruleId, boolean isFromPersonal){
        // Fills in an empty course id, so the fragment gets "" rather than null under "courseId".
        start(context, vStuCourseID, ruleId, "", isFromPersonal);
    }

    public static void start(Context context, String vStuCourseID, String ruleId, String courseId, boolean isFromPersonal){
        Intent intent = new Intent(context, AdjustCoursePlanActivity.class);
        intent.putExtra(KEY_V_STU_COURSE_ID, vStuCourseID);
        intent.putExtra(KEY_RULE_ID, ruleId);
        intent.putExtra("courseId", courseId);
        intent.putExtra(KEY_IS_FROM_PERSONAL, isFromPersonal);
        context.startActivity(intent);
    }

}
