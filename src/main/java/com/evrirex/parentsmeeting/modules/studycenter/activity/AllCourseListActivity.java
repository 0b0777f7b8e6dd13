/*
 * Shows a course list with two tabs, one for the user's own courses and one for local courses.
 * Each tab has a fragment that is attached while the tab is selected and detached otherwise.
 * onCreate reads the starting tab, takes back any fragments the FragmentManager restored under
 * their tab tags, and then selects the starting tab through initView and onTabChanged.
 * onTabChanged restyles both labels and commits the transaction that doTabChanged builds, with
 * mLastTab recording which tab's fragment is showing. The activity stays registered with the event
 * bus from onCreate to onDestroy.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.XesActivity;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.xesrouter.route.ReflexCenter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.fragment.MyCourseFragment;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;

public class AllCourseListActivity extends XesActivity implements View.OnClickListener {

    /**
     * Starting tab from the whichTab extra, defaulting to MYCOURSE_TAB.
     */
    private int mWhichTab;

    /**
     * 我的课程
     */
    public static final int MYCOURSE_TAB = 100;

    /**
     * 本地课程
     */
    public static final int LOCAL_TAB = 101;

    private FragmentManager mFragmentManager;

    private int mCurrentTab = MYCOURSE_TAB;
    /**
     * Fragments keyed by tab constant, filled from restored fragments in onCreate and by
     * createFragment.
     */
    private SparseArray<Fragment> mTabsToFragment = new SparseArray<>();
    /**
     * Starts at 0, meaning no tab is shown yet. Both tab constants are nonzero, so the first
     * switch always adds or attaches a fragment.
     */
    private int mLastTab;
    private TextView myCourseView;
    private TextView localCourseView;
    private View mGradeNameGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sc_course_list);
        super.onCreate(savedInstanceState);
        mWhichTab = getIntent().getIntExtra("whichTab", MYCOURSE_TAB);
        EventBusUtil.register(this);
        mFragmentManager = getFragmentManager();
        // After recreation the FragmentManager may already hold fragments tagged "100" or "101",
        // the tags doTabChanged gives them. Reusing them here keeps a second copy from being
        // added.
        for (int tab : new int[]{MYCOURSE_TAB, LOCAL_TAB}) {
            Fragment restored = mFragmentManager.findFragmentByTag(String.valueOf(tab));
            if (restored != null) {
                mTabsToFragment.put(tab, restored);
            }
        }
        initView();
    }

    private void initView() {
        View backBtn = findViewById(R.id.imgbtn_sc_course_title_bar_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
        backBtn.setOnTouchListener(mBtnBackPressEffectListener);
        mGradeNameGroup = findViewById(R.id.rl_sc_course_grade_select_group);
        initTab();
    }

    private void initTab() {
        myCourseView = findViewById(R.id.tv_sc_course_my);
        myCourseView.setOnClickListener(this);
        localCourseView = findViewById(R.id.tv_sc_course_local);
        localCourseView.setOnClickListener(this);
        onTabChanged(mWhichTab);
    }

    /**
     * 返回按钮按下动画
     */
    private View.OnTouchListener mBtnBackPressEffectListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.5F);// 设置透明度
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1.0F);// 设置透明度
                    break;
            }
            // Returning false leaves the event unconsumed, so the click listener still runs and
            // finishes the activity.
            return false;
        }
    };

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_sc_course_my) {
            //切换到我的课程
            onTabChanged(MYCOURSE_TAB);
            // Each tab click also sends a tracking event, even when that tab is already shown.
            XrsBury.clickBury(getString(R.string.study_click_03_04_001));
        } else if (id == R.id.tv_sc_course_local) {
            //切换到本地课程
            onTabChanged(LOCAL_TAB);
            XrsBury.clickBury(getString(R.string.study_click_03_03_004), "", "", "");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * 切换选项卡
     *
     * @param which 选中的哪个选项卡
     */
    private void onTabChanged(int which) {
        Drawable selected = UIUtil.getDrawable(R.drawable.ic_sc_select_title_selected);
        // setCompoundDrawables draws nothing without bounds, so the indicator is given its
        // intrinsic size first.
        selected.setBounds(0, 0, selected.getIntrinsicWidth(), selected.getIntrinsicHeight());
        if (which == MYCOURSE_TAB) {
            myCourseView.setTextColor(UIUtil.getColor(R.color.COLOR_333333));
            myCourseView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            myCourseView.setCompoundDrawables(null, null, null, selected);
            localCourseView.setTextColor(UIUtil.getColor(R.color.COLOR_666666));
            localCourseView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            localCourseView.setCompoundDrawables(null, null, null, null);
            // The grade selector is shown only on the my-course tab.
            mGradeNameGroup.setVisibility(View.VISIBLE);
        } else {
            localCourseView.setTextColor(UIUtil.getColor(R.color.COLOR_333333));
            localCourseView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            localCourseView.setCompoundDrawables(null, null, null, selected);
            myCourseView.setTextColor(UIUtil.getColor(R.color.COLOR_666666));
            myCourseView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            myCourseView.setCompoundDrawables(null, null, null, null);
            mGradeNameGroup.setVisibility(View.GONE);
        }
        // With a null transaction passed in, one is begun only when the tab really changes.
        // Choosing the tab already shown returns null, so nothing is committed.
        FragmentTransaction transaction = doTabChanged(which, null);
        if (transaction != null) {
            // commitAllowingStateLoss does not throw if the activity's state has already been
            // saved.
            transaction.commitAllowingStateLoss();
        }
        mCurrentTab = which;
    }

    /**
     * 具体切换fragment的方法
     */
    private FragmentTransaction doTabChanged(int which, FragmentTransaction ft) {
        if (mLastTab != which) {
            if (ft == null) {
                ft = mFragmentManager.beginTransaction();
            }
            // On a normal switch, only the previously shown tab's fragment is detached.
            if (mLastTab != 0 && mTabsToFragment.get(mLastTab) != null) {
                ft.detach(mTabsToFragment.get(mLastTab));
            } else if (mLastTab == 0) {
                for (int i = 0; i < mTabsToFragment.size(); i++) {
                    if (mTabsToFragment.keyAt(i) != which) {
                        ft.detach(mTabsToFragment.valueAt(i));
                    }
                }
            }
            if (mTabsToFragment.get(which) == null) {
                // The tab constant as a string is the tag, which lets onCreate find the fragment
                // again after recreation.
                ft.add(R.id.fl_sc_course_content, createFragment(which), String.valueOf(which));
            } else {
                ft.attach(mTabsToFragment.get(which));
            }
            mLastTab = which;
        }
        return ft;
    }

    private Fragment createFragment(int which) {
        Fragment fragment = null;
        if (MYCOURSE_TAB == which) {
            fragment = new MyCourseFragment();
        } else if (LOCAL_TAB == which) {
            // The local-course fragment comes from another module through ReflexCenter, which
            // calls createFragment on the named class by name.
            fragment = (Fragment) ReflexCenter.invokeMethod("com.evrirex.parentsmeeting.modules.downLoad.DownLoadEnter","createFragment");
        }
        // Cached before returning so that later switches attach this instance instead of adding a
        // new one.
        mTabsToFragment.put(which, fragment);
        return fragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }
}
