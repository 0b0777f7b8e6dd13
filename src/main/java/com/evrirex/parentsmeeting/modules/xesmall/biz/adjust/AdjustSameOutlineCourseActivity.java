/*
 * Opens the same-outline course change screen and hosts AdjustCourseAdjustFragment in the shared
 * layout container. The intentTo overloads fill the Intent, initData reads the student course id
 * and entry source, and only the student course id goes to the fragment. The source stays on the
 * activity for getComeType. EventBus registration lasts from onCreate to onDestroy, and
 * setBackgroundAlpha lets other code dim the whole window.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.fragment.AdjustCourseAdjustFragment;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.fragment.CrossDifficultyBaseFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/xesmall/changeCourseSameOutline/xrsmodule")
public class AdjustSameOutlineCourseActivity extends CrossDifficultyBaseActivity {
    private String stuCouId;
    /**
     * Intent key for the entry source; its value is one of the int constants below.
     */
    public static final String COME_TYPE = "comeType";
    /** 错误,不应该存在的标识符 */
    public static final int OTHER_COME = -1;
    /** 计划模式-课表列表标识符值 */
    public static final int PLAN_LIST_COME = 1;
    /** 个人中心 */
    public static final int PERSONAL_CENTET_COME = 2;
    /** 跳转来源 */
    private int mComeType;

    @Override
    protected boolean needAutoPvBury() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        if (getIntent() != null) {
            stuCouId = getIntent().getStringExtra("stuCourseId");
            // Defaults to OTHER_COME (-1) when the extra is absent, which is the case for both
            // intentTo overloads that take no comeType.
            mComeType = getIntent().getIntExtra(COME_TYPE, OTHER_COME);
        }
        Bundle bundle = new Bundle();
        // The fragment reads the id under "stuCouId", while the Intent carries it as
        // "stuCourseId".
        bundle.putString("stuCouId", stuCouId);
        startFragment(fragment(AdjustCourseAdjustFragment.class, bundle), true);
    }

    @Override
    protected void onBackPressedNotice(List<CrossDifficultyBaseFragment> crossDifficultyBaseFragmentList) {

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_mall_adjust_course;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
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
     * Returns PLAN_LIST_COME, PERSONAL_CENTET_COME or whatever int the caller passed, and
     * OTHER_COME when no source was given.
     */
    public int getComeType() {
        return mComeType;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Sends the course id, student course id and entry source; both shorter overloads leave the
     * source unset.
     */
    public static void intentTo(Activity activity, String courseId, String stuCourseId, int comeType) {
        Intent intent = new Intent(activity, AdjustSameOutlineCourseActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("stuCourseId", stuCourseId);
        intent.putExtra(COME_TYPE, comeType);
        activity.startActivity(intent);
    }


    public static void intentTo(Activity activity, String courseId, String stuCourseId) {
        Intent intent = new Intent(activity, AdjustSameOutlineCourseActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("stuCourseId", stuCourseId);
        activity.startActivity(intent);
    }

    /**
     * Sends no course id and no entry source, so getComeType will return OTHER_COME.
     */
    public static void intentTo(Activity activity, String stuCourseId) {
        Intent intent = new Intent(activity, AdjustSameOutlineCourseActivity.class);
        intent.putExtra("stuCourseId", stuCourseId);
        activity.startActivity(intent);
    }

    /**
     * 设置背景半透明
     */
    public void setBackgroundAlpha(float alpha) {
        //设置透明度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The alpha applies to the whole window, for example 0.5f dims it by half and 1f restores
        // it. The window only takes the change once setAttributes passes the params back.
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

}
