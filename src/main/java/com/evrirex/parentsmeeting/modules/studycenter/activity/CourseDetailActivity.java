/*
 * Shows one course's detail screen: a ViewPager holding a single LiveCoursePager, and a popup menu
 * of course actions such as study resources, recorded lessons, downloads, class swaps, plan
 * changes, cross-difficulty moves and joining a group. onCreate reads the course ids from intent
 * extras or an optional JSON parameter, builds the views and the popup, then creates the pager and
 * asks the server whether a cross-difficulty adjustment is allowed. The pager hands loaded course
 * data back through onLoadDataSuccess, which stores it in mStudyCourseTaskEntity and shows or
 * hides menu rows; most menu actions do nothing until that entity exists. EventBus events, push
 * messages and results from launched screens update planId or call refreshData to reload the
 * pager, and onDestroy undoes the registrations made in onCreate.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.dialog.DialogProductController;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.common.push.XesPushManager;
import com.evrirex.common.push.event.PushEvent;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.studycenter.OtherModuleEnter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.page.LiveCoursePager;
import com.evrirex.parentsmeeting.modules.studycenter.business.CourseInfoBll;
import com.evrirex.parentsmeeting.modules.studycenter.dialog.AdjustNoticeDialog;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyCourseTaskEntity;
import com.evrirex.parentsmeeting.modules.studycenter.event.CourseInfoEvent;
import com.evrirex.parentsmeeting.modules.studycenter.http.CourseHttpManager;
import com.evrirex.ui.widget.AppTitleBar;
import com.evrirex.ui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程单个科目详情
 *
 */
@Route(path = "/studycenterCourseDetail/xrsmodule")
public class CourseDetailActivity extends XesActivity implements LiveCoursePager.LoadDataSuccessListener {

    /**
     * Pages shown by the ViewPager; the adapter takes its count from this list and its titles from
     * a separate list, so the two must match index for index.
     */
    private List<BasePager> mLstPager = new ArrayList<>();
    private ViewPager mViewPager;
    private MyPagerAdapter mPageAdapter;
    private PagerSlidingTabStrip mPsTab;
    private String mTitle;
    private String mStuCouID;
    private String mCourseID;
    /**
     * Launch source: "OutOfDate" hides the whole menu in initView, and "push" adds task flags in
     * openCourseDetailActivity.
     */
    private String from;
    /**
     * Course data delivered by the pager; it is null until the first onLoadDataSuccess, and most
     * menu click handlers return early while it is null.
     */
    private StudyCourseTaskEntity mStudyCourseTaskEntity;
    private String planId;
    private View popupWindowLayout;
    private PopupWindow popupWindow;
    public RelativeLayout mMenuGroup;
    private View vStudyResRedpoint;//学习资源红点
    private RelativeLayout rlStudyResource;//学习资源
    private LinearLayout llRecordCourse;//录播
    private LinearLayout llDownLoadCourse;//普通直播下载
    private LinearLayout llDelayCourse;//延时
    private LinearLayout llAdjustCourse;//同类调换
    public LinearLayout llCrossDifficulty;//跨难度调整
    private LinearLayout llChangePlanCourse;//换科时间规划
    private LinearLayout llJoinQgroupRootCourse;//加入群聊

    private View vMenuRedpoint;
    private int courseType;
    public View vDividerPlan;//换科跨难度调整
    /**
     * Set from the cross-difficulty check response and forwarded to the change-plan and
     * change-course routes; it stays null if the response lacks it or the request fails.
     */
    private String ruleId;//跨难度 换科

    private static int times = -1;
    private boolean difficultyCrossable = false;
    private View vCrossdifficultyRedpoint;
    /**
     * Only value 1 counts as allowed: it shows the cross-difficulty row, can light the menu red
     * point and lets the row open the change-course route. Any other value, including the initial
     * 0, makes the row open a notice dialog instead.
     */
    public int crossStatus;//跨难度状态

    /**
     * Popup width in dp, read each time the popup opens; the cross-difficulty check switches it
     * between the two constants below, so the wider width is used only when the extra row is
     * visible.
     */
    private int popWidth = 124;
    private static final int POP_WIDTH_DIFFICULTY = 170;

    private static final int POP_WIDTH_DEFAULT = 124;
    private CourseInfoBll mCourseInfoBll;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so the layout already exists when the
        // base class's onCreate runs.
        setContentView(R.layout.sc_science_course_activity);
        super.onCreate(savedInstanceState);
        // These registrations are paired with the unregister calls in onDestroy; the push filter
        // value "4" is the same businessType that OnPushReceivedEvent checks.
        EventBus.getDefault().register(this);
        XesPushManager.getInstance(mContext).registerPushFilter("4",
                CourseDetailActivity.class.getSimpleName());
        mTitle = getIntent().getStringExtra("title");
        mStuCouID = getIntent().getStringExtra("stuCouId");
        mCourseID = getIntent().getStringExtra("courseId");
        planId = getIntent().getStringExtra("planId");
        from = getIntent().getStringExtra("from");
        courseType = getIntent().getIntExtra("courseType", 3);
        // When this JSON is present, its values replace every extra read above, including keys
        // missing from the JSON, which become empty strings or, for courseType, 0 instead of the
        // default 3.
        String jsonparam = getIntent().getStringExtra("extrakey_jsonparam");
        if (!TextUtils.isEmpty(jsonparam)) {
            pareseH5Param(jsonparam);
        }
        // Order matters: initView creates the popup rows, which initData's network callback and
        // the pager's onLoadDataSuccess later show or hide.
        initView();
        initListener();
        initData();
    }

    /**
     * jsonparam key 需要双方约定
     *
     * @param jsonparam
     */
    private void pareseH5Param(String jsonparam) {
        try {
            JSONObject jsonObject = new JSONObject(jsonparam);
            mTitle = jsonObject.optString("title");
            mStuCouID = jsonObject.optString("stuCouId");
            mCourseID = jsonObject.optString("courseId");
            planId = jsonObject.optString("planId");
            from = jsonObject.optString("from");
            courseType = jsonObject.optInt("courseType");
        } catch (Exception e) {
            e.printStackTrace();
            // finish() only schedules the activity to close; onCreate still goes on to build the
            // views and start loading.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page-view tracking starts on every resume with the course id, and onPause ends it, so
        // each visible period is tracked as one span.
        XrsBury.pageStartBury(getString(R.string.study_pv_043), mCourseID, "", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        XrsBury.pageEndBury(getString(R.string.study_pv_043), mCourseID, "", "");
    }

    private void initView() {
        mViewPager = findViewById(R.id.vp_detail_course_pager);
        mPsTab = findViewById(R.id.pts_detail_list_indicator);
        mPsTab.setIndicatorTextSize(14);
        mPsTab.setTextSize(14);

        // mTitleBar is declared in the base class; onLoadDataSuccess later replaces this title
        // with the course name.
        mTitleBar = new AppTitleBar(this, mTitle);

        /** 右上角图标为带小红点的更多 **/
        mMenuGroup = findViewById(R.id.rl_activity_detail_menu_group);
        //过期课程不显示更多菜单
        if ("OutOfDate".equals(from)) {
            mMenuGroup.setVisibility(View.GONE);
        } else {
            mMenuGroup.setVisibility(View.VISIBLE);
        }
        ImageView menuView = findViewById(R.id.iv_activity_detail_menu);
        vMenuRedpoint = findViewById(R.id.iv_activity_detail_menu_redpoint);
        // This runs before the cross-difficulty check returns, so crossStatus is still 0 and only
        // the study-resource flag can light the menu red point here.
        setMenuRedViewVisibilty();
        popupWindowLayout = popupWindowLayout();
        // The popup is built at the default width; the click handler resets the width before every
        // show because the check may widen it later.
        popupWindow = new PopupWindow(popupWindowLayout,
                XesDensityUtils.dp2px(popWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A non-null background drawable is what lets a PopupWindow close on outside touches and
        // on back presses on older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        mMenuGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrsBury.clickBury(getString(R.string.study_click_03_15_002),
                        "", "", "","","");
                // A click while the popup is open dismisses it; otherwise the width is re-applied
                // and the popup is shown below the menu icon.
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1103009));
                        popupWindow.setWidth(XesDensityUtils.dp2px(popWidth));
                        popupWindow.update();
                        // With popWidth 124 the x offset is -99 dp, so the popup's right edge sits
                        // 25 dp right of the icon's left edge; with 170 it is -145 dp. The y
                        // offset negates -5 dp, moving the popup 5 dp down.
                        popupWindow.showAsDropDown(menuView, -XesDensityUtils.dp2px(popWidth - 25), -XesDensityUtils.dp2px(-5));
                    }
                }
            }
        });
    }

    public void initListener() {

    }

    public void initData() {
        mCourseInfoBll = new CourseInfoBll(mContext);
        // The list is cleared before pages are added, so a repeated call does not double the
        // pages.
        mLstPager.clear();
        List<String> titles = getTitles();
        // One LiveCoursePager is created per title; all of them share one CourseInfoBll and report
        // back to this activity through onLoadDataSuccess.
        for (int i = 0; i < titles.size(); i++) {
            LiveCoursePager pager = new LiveCoursePager(this,
                    planId, mStuCouID, mCourseID, courseType, mCourseInfoBll);
            pager.setLoadDataSuccessListener(this);
            mLstPager.add(pager);
        }
        mPageAdapter = new MyPagerAdapter(titles);
        // Called before the adapter is attached, this sets mChildCount to the page count;
        // getItemPosition uses that count to force pages to be recreated.
        mPageAdapter.notifyDataSetChanged();
        mViewPager.setAdapter(mPageAdapter);
        setPagerSlidingTabStrip();
        // Starts the asynchronous cross-difficulty check; its result arrives later and may change
        // row visibility, the red points and popWidth.
        checkCourseDifficultyCrossable();
    }

    /**
     * 右上角弹出框
     *
     * @return
     */
    private View popupWindowLayout() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the view becomes the popup's content, not a child of
        // the activity layout.
        View view = inflater.inflate(R.layout.pop_coursedetail_live_menu, null);
        rlStudyResource = view.findViewById(R.id.rl_course_detail_menu_study_resource);
        vStudyResRedpoint = view.findViewById(R.id.iv_course_detail_menu_study_resource_redpoint);
        // 跨难度调整 小红点
        vCrossdifficultyRedpoint = view.findViewById(R.id.iv_crossdifficulty_studycenter_red_icon);
        llRecordCourse = view.findViewById(R.id.ll_course_detail_menu_record_root);
        llDownLoadCourse = view.findViewById(R.id.ll_course_detail_menu_download_root);
        llDelayCourse = view.findViewById(R.id.ll_course_detail_menu_delay_root);
        llAdjustCourse = view.findViewById(R.id.ll_course_detail_menu_adjust_root);
        llChangePlanCourse = view.findViewById(R.id.ll_course_detail_menu_change_plan_root);
        llJoinQgroupRootCourse = view.findViewById(R.id.ll_course_detail_menu_join_qqgroup_root);
        llCrossDifficulty = view.findViewById(R.id.ll_crossdifficulty_studycenter);
        vDividerPlan = view.findViewById(R.id.v_divider_changeplan_studycenter);

        //设置默认学习资源红点信息
        if (!mShareDataManager.getBoolean("sp_has_click_study_res", false, 1)) {
            vStudyResRedpoint.setVisibility(View.VISIBLE);
        }

        //设置默认课程跨难度调整红点信息
        if (!mShareDataManager.getBoolean("sp_has_click_crossdifficulty_adjust", false, 1)) {
            vCrossdifficultyRedpoint.setVisibility(View.VISIBLE);
        } else {
            vCrossdifficultyRedpoint.setVisibility(View.GONE);
        }
        rlStudyResource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrsBury.clickBury(getString(R.string.study_click_03_15_006));
                // The flag is stored before setMenuRedViewVisibilty runs, so the menu dot
                // re-evaluates with the new value.
                mShareDataManager.put("sp_has_click_study_res", true, 1);
                vStudyResRedpoint.setVisibility(View.GONE);
                setMenuRedViewVisibilty();
                DatumActivity.openDatumActivity(CourseDetailActivity.this, mCourseID, mStuCouID, courseType);
                UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(
                        R.string.studycenter_1103042), mCourseID);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        llRecordCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record row needs the loaded entity for its course name and ids; before the
                // pager loads, clicks do nothing and the popup stays open.
                if (mStudyCourseTaskEntity == null) {
                    return;
                }
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1103010),
                        mStudyCourseTaskEntity.getCourseId());
                XesMobAgent.userMarkVideoPage();
                RecordCourseDetailActivity.openRecordCourseDetailActivity(CourseDetailActivity.this,
                        mStudyCourseTaskEntity.getCourseName(),
                        mStudyCourseTaskEntity.getvStuCourseID(), mStudyCourseTaskEntity.getOldCourseId(), 3);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        llDownLoadCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrsBury.clickBury(getString(R.string.study_click_03_15_003),
                        "", "", "","","");
                // The click is tracked even when the entity is still null; the handler then
                // returns without navigating.
                if (mStudyCourseTaskEntity == null) {
                    return;
                }
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1103011));
                OtherModuleEnter.intentToDownLoadLivePlayBackActivityLive((Activity) mContext,
                        mStudyCourseTaskEntity.getCourseName(), mStudyCourseTaskEntity.getCourseId(),
                        1, mStudyCourseTaskEntity.getvStuCourseID(),
                        mStudyCourseTaskEntity.getvCourseTeacherData());
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        llAdjustCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrsBury.clickBury(getString(R.string.study_click_03_15_004),
                        "", "", "", "");
                // A non-empty adjust message from the server blocks the swap and is shown as a
                // toast; only an empty message opens the same-outline change-course route.
                if (mStudyCourseTaskEntity == null)
                    return;
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1103016));
                XesMobAgent.courseInfoLiveMobAgent("Adjustlesson");
                String adjustCourseMsg = mStudyCourseTaskEntity.getAdjustCourseMsg();
                if (TextUtils.isEmpty(adjustCourseMsg)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("courseId", mStudyCourseTaskEntity.getCourseId());
                    bundle.putString("stuCourseId", mStudyCourseTaskEntity.getvStuCourseID());
                    bundle.putInt("comeType", -1); //-1:从我的课程进入; 0:从推送进入; -2:从通知栏进入;
                    EvriRexRouter.startModule("/xesmall/changeCourseSameOutline/xrsmodule", bundle);
                } else {
                    XesToastUtils.showToast(adjustCourseMsg);
                }
                popupWindow.dismiss();
            }
        });

        llChangePlanCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrsBury.clickBury(getString(R.string.study_click_03_15_005),
                        "", "", "","","");
                if (mStudyCourseTaskEntity == null) {
                    return;
                }
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1103019));
                times++;
                Bundle bundle = new Bundle();
                bundle.putString("v_stu_course_id", mStudyCourseTaskEntity.getvStuCourseID());
                // ruleId may still be null here if the cross-difficulty check has not returned yet
                // or has failed.
                bundle.putString("ruleId", ruleId);
                bundle.putString("courseId", mCourseID);
                bundle.putBoolean("isFromPersonal", false);
                EvriRexRouter.startModule("/xesmall/adjustCoursePlan/xrsmodule", bundle);
            }
        });
        llCrossDifficulty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server status decides the action: with 1, the row opens the change-course
                // route and clears its red point; with any other value, an AdjustNoticeDialog is
                // shown without navigation.
                if (crossStatus == 1) {
                    if (mStudyCourseTaskEntity == null) {
                        return;
                    }
                    mShareDataManager.put("sp_has_click_crossdifficulty_adjust", true, 1);
                    vCrossdifficultyRedpoint.setVisibility(View.GONE);
                    setMenuRedViewVisibilty();
                    Bundle bundle = new Bundle();
                    bundle.putString("stuCouId", mStudyCourseTaskEntity.getvStuCourseID());
                    bundle.putString("ruleId", ruleId);
                    EvriRexRouter.startModule("/xesmall/changeCourse/xrsmodule", bundle);
                } else {
                    AdjustNoticeDialog dialog = (AdjustNoticeDialog) new AdjustNoticeDialog().setClickListener(null);
                    new DialogProductController().construct(mContext, dialog);
                }
                popupWindow.dismiss();
            }
        });

        llJoinQgroupRootCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStudyCourseTaskEntity == null) {
                    return;
                }
                // The popup is dismissed before the key is checked; with an empty key nothing else
                // happens.
                popupWindow.dismiss();
                String qGroupNuber = mStudyCourseTaskEntity.getQqGroupNum();
                String qqKey = mStudyCourseTaskEntity.getQqGroupKey();
                if (!TextUtils.isEmpty(qqKey)) {
                    joinQQGroup(qqKey, qGroupNuber);
                }
            }
        });
        return view;
    }

    /**
     * The menu dot is visible if the study-resource row was never clicked, or if cross-difficulty
     * is allowed (crossStatus 1) and its row was never clicked. For example, with study resources
     * clicked, the cross row not clicked and crossStatus 0, the dot is hidden.
     */
    private void setMenuRedViewVisibilty() {
        boolean isStudyRes = mShareDataManager.getBoolean("sp_has_click_study_res", false, 1);
        boolean isCrossDifficulty = mShareDataManager.getBoolean("sp_has_click_crossdifficulty_adjust", false, 1);
        if (!isStudyRes) {
            vMenuRedpoint.setVisibility(View.VISIBLE);
        } else if (!isCrossDifficulty && crossStatus == 1) {
            vMenuRedpoint.setVisibility(View.VISIBLE);
        } else {
            vMenuRedpoint.setVisibility(View.GONE);
        }
    }


    /****
     * 加入QQ群
     *
     * @param key
     * @return
     */
    public boolean joinQQGroup(String key, String qGroupNum) {
        // Builds a deep link whose query carries the group key appended to a percent-encoded web
        // address; startActivity throws when no installed app handles the scheme.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq" +
                ".com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // On failure, the group number is formatted into the tip string and shown as a toast,
            // and the method returns false.
            XesToastUtils.showToast(String.format(mContext.getString(R.string.sc_join_qqgroup_tip_ft), qGroupNum));
            return false;
        }
    }

    /**
     * 设置PagerSlidingTabStrip
     */
    private void setPagerSlidingTabStrip() {
        mPsTab.setViewPager(mViewPager);
        mPsTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a tab re-runs initData on that pager, in addition to the call made
                // when the adapter instantiates it.
                mLstPager.get(position).initData();
            }
        });
        /**
         * 初始指定的显示的页
         */
        mViewPager.setCurrentItem(0);
    }

    private ArrayList<String> getTitles() {
        ArrayList<String> list = new ArrayList<>();
        // There is a single fixed tab title, so initData builds exactly one pager.
        list.add("主要课程");


        return list;
    }

    /**
     * Adapter over mLstPager whose page objects are the pagers' root views; titles come from
     * lstSubject, so lstSubject must be at least as long as mLstPager.
     */
    class MyPagerAdapter extends PagerAdapter {
        List<String> lstSubject = null;
        /**
         * Number of remaining getItemPosition calls that should report POSITION_NONE.
         */
        private int mChildCount = 0;

        public MyPagerAdapter(List<String> lstSubject) {
            this.lstSubject = lstSubject;
        }

        public void setList(List<String> lstSubject) {
            this.lstSubject = lstSubject;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return lstSubject.get(position);
        }

        @Override
        public int getCount() {
            return mLstPager.size();
        }

        @Override
        public void notifyDataSetChanged() {
            // The count is taken before the super call, because ViewPager queries getItemPosition
            // for each current item during the notify.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // With one page, the first query after a notify returns POSITION_NONE, so ViewPager
            // destroys and re-instantiates that page; later queries fall back to the default,
            // POSITION_UNCHANGED.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each instantiation reloads the pager's data before its root view is added; that same
            // root view is returned as the key, which isViewFromObject compares by identity.
            mLstPager.get(position).initData();
            container.addView(mLstPager.get(position).getRootView());
            return mLstPager.get(position).getRootView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * 检查 课程跨难度
     */
    private void checkCourseDifficultyCrossable() {
        // The request carries only the student-course id.
        CourseHttpManager courseHttpManager = new CourseHttpManager(mContext);
        HashMap<String, String> hashPairs = new HashMap<>(3);
        hashPairs.put("stuCouId", mStuCouID);
        courseHttpManager.checkAcrossStuCourse(hashPairs, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Fields are applied only when present: a response without acrossCourseStatus
                // leaves crossStatus, the row, the divider and popWidth unchanged.
                JSONObject responseObj = (JSONObject) responseEntity.getJsonObject();
                if (responseObj != null) {
                    if (responseObj.has("acrossCourseStatus")) {
                        // crossStatus is stored before setMenuRedViewVisibilty, so the menu dot
                        // reflects the new status.
                        crossStatus = responseObj.optInt("acrossCourseStatus");
                        setMenuRedViewVisibilty();
                        if (crossStatus == 1) {
                            llCrossDifficulty.setVisibility(View.VISIBLE);
                            vDividerPlan.setVisibility(View.VISIBLE);
                            // The wider width takes effect the next time the menu icon is clicked,
                            // because the click handler re-applies popWidth.
                            popWidth = POP_WIDTH_DIFFICULTY;


                        } else {
                            llCrossDifficulty.setVisibility(View.GONE);
                            // INVISIBLE keeps the divider's space in the layout, while the row is
                            // removed with GONE.
                            vDividerPlan.setVisibility(View.INVISIBLE);
                            popWidth = POP_WIDTH_DEFAULT;
                        }
                    }
                    if (responseObj.has("ruleId")) {
                        ruleId = responseObj.optString("ruleId");
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // On a server error or a network failure only the row is hidden; crossStatus keeps
                // its value and popWidth stays at the default.
                llCrossDifficulty.setVisibility(View.GONE);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                llCrossDifficulty.setVisibility(View.GONE);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLstPager != null) {
            // Each pager gets its own onDestroy before the bus and push registrations from
            // onCreate are removed.
            for (BasePager pager : mLstPager) {
                pager.onDestroy();
            }
        }
        EventBus.getDefault().unregister(this);
        XesPushManager.getInstance(mContext).unRegisterPushFilter("4",
                CourseDetailActivity.class.getSimpleName());
    }

    @Override
    public void onLoadDataSuccess(StudyCourseTaskEntity studyCourseTaskEntity) {
        // Null results are ignored, which keeps the previous entity and menu state.
        if (studyCourseTaskEntity == null) {
            return;
        }
        mTitleBar.setTitle(studyCourseTaskEntity.getCourseName());
        mStudyCourseTaskEntity = studyCourseTaskEntity;
        if (studyCourseTaskEntity != null) {
            // Each row is shown only when its server flag allows it: adjust and change-plan need
            // status 1, and the record row needs a live record. The download and delay rows are
            // not toggled here.
            if (studyCourseTaskEntity.getAdjustCourseStatus() == 1) {
                llAdjustCourse.setVisibility(View.VISIBLE);
            } else {
                llAdjustCourse.setVisibility(View.GONE);
            }
            if (studyCourseTaskEntity.getChangePlanStatus() == 1) {
                llChangePlanCourse.setVisibility(View.VISIBLE);
            } else {
                llChangePlanCourse.setVisibility(View.GONE);
            }
            if (studyCourseTaskEntity.isHaveLiveRecord()) {
                llRecordCourse.setVisibility(View.VISIBLE);
            } else {
                llRecordCourse.setVisibility(View.GONE);
            }
            //学部化分层 高中

            String qqKey = studyCourseTaskEntity.getQqGroupKey();
            boolean seniorOfHighSchool = studyCourseTaskEntity.isSeniorOfHighSchool();
            // The group-join row needs both the high-school flag and a non-empty group key; its
            // click handler checks the key again.
            if (seniorOfHighSchool && !TextUtils.isEmpty(qqKey)) {
                llJoinQgroupRootCourse.setVisibility(View.VISIBLE);
            } else {
                llJoinQgroupRootCourse.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnCourseChapterInfoRefreshEvent(AppEvent.OnCourseChapterInfoRefreshEvent event) {
        // The event's chapter id replaces planId before the pager reloads.
        planId = event.getChapterId();
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnCourseChapterInfoExamRefreshEvent(AppEvent.OnCourseChapterInfoExamRefreshEvent event) {
        planId = event.getChapterId();
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnDelayCourseSuccessEvent(CourseInfoEvent.OnDelayCourseSuccess event) {
        // Matching on the student-course id ignores events for other courses; the delay status
        // becomes 3, and the entity is re-applied so the menu rows refresh.
        if (mStudyCourseTaskEntity != null && mStudyCourseTaskEntity.getvStuCourseID().equals(event.stuCourseId)) {
            mStudyCourseTaskEntity.setDelayCourseStatus(3);
            onLoadDataSuccess(mStudyCourseTaskEntity);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnPushReceivedEvent(PushEvent.OnPushReceivedEvent event) throws JSONException {
        // Only pushes with the business type registered in onCreate are handled; their action
        // content must be JSON, otherwise a JSONException leaves the handler before planId
        // changes.
        if ("4".equals(event.businessType)) {
            JSONObject jsonObject = new JSONObject(event.getPushEntity().getActionContent());
            planId = jsonObject.optString("planId");
            refreshData();
        }
    }

    /**
     * 刷新列表
     */
    public void refreshData() {
        // Only the first pager is refreshed, cast to LiveCoursePager as built in initData; with an
        // empty list nothing happens.
        if (!mLstPager.isEmpty()) {
            LiveCoursePager liveCoursePager = (LiveCoursePager) mLstPager.get(0);
            liveCoursePager.refreshData();
        }

    }

    /**
     * 启动CourseDetailActivity
     */
    public static void openCourseDetailActivity(Context context, String stuCouId, String courseID,
                                                String planId, String mTitle, String from, int courseType) {
        // The extra keys match those read in onCreate.
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra("stuCouId", stuCouId);
        intent.putExtra("planId", planId);
        intent.putExtra("courseId", courseID);
        intent.putExtra("title", mTitle);
        intent.putExtra("from", from);
        intent.putExtra("courseType", courseType);
        // For push launches, NEW_TASK allows starting from a non-activity context, and CLEAR_TOP
        // removes activities above an existing instance in that task.
        if ("push".equals(from)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 103 refreshes whatever the result code; for other requests, a result code of 0
        // (RESULT_CANCELED) does nothing.
        if (requestCode == 103) {//上课身份
            refreshData();
        } else {
            if (resultCode != 0) {
                if (requestCode == 100) {
                    refreshData();
                    switch (resultCode) {
                        case 100://关闭页面提示 换课成功
                        case 101://提示 您已经在该班级中
                        case 102://补习班开班中
                        case 103://补习班未开班
                        case 104://直播位置推送数达到上限
                            // For result codes 100 to 104, the launched screen's "msg" extra is
                            // shown as a toast after the refresh; other codes only refresh.
                            String msg = data.getStringExtra("msg");
                            XesToastUtils.showToast(msg);
                            break;
                    }
                } else if (requestCode == 101 && resultCode == 102) {
                    // Request 101 refreshes only on result 102; other result codes for it are
                    // ignored.
                    refreshData();
                }
            }
        }
    }
}
