/*
 * Shows one course unit in a ViewPager with a tab strip, plus a drop-down popup menu whose rows
 * open study resources, recorded lessons, downloads, lesson adjustment, drop-course guidance and
 * plan change. onCreate reads the intent extras, builds the title bar and the popup (which also
 * wires every menu handler), then creates one ExcellentDetailPager per tab title and attaches them
 * to the adapter. A pager that finishes loading calls onLoadDataSuccess, which stores the unit
 * entity that every menu handler reads; until then each handler returns at once. The EventBus and
 * push-filter registrations made in onCreate are both undone in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.common.push.XesPushManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.xesrouter.route.ReflexCenter;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.studycenter.OtherModuleEnter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.page.ExcellentDetailPager;
import com.evrirex.parentsmeeting.modules.studycenter.business.CourseInfoBll;
import com.evrirex.parentsmeeting.modules.studycenter.config.StudyCenterConfig;
import com.evrirex.parentsmeeting.modules.studycenter.dialog.CourseChangePlanDialog;
import com.evrirex.parentsmeeting.modules.studycenter.entity.UnitDetailEntity;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;
import com.evrirex.ui.widget.AppTitleBar;
import com.evrirex.ui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the pager's load listener so each ExcellentDetailPager can hand the loaded unit
 * entity back to the activity.
 */
public class ExcellentDetailActivity extends XesActivity implements ExcellentDetailPager.LoadDataSuccessListener {

    // 调场次点击次数，跨页面实例累计
    private static int times = -1;

    private String mTitle;
    private String mStuCourseID;
    private ViewPager mViewPager;
    private PagerSlidingTabStrip mPsTab;
    private MyPagerAdapter mPageAdapter;
    private List<BasePager> mLstPager = new ArrayList<>();
    private PopupWindow popupWindow;

    private String planId;
    private String unitId;
    /**
     * Read from the intent with default 0 and passed unchanged to every pager.
     */
    private int nonInx;

    private RelativeLayout mMenuGroup;
    private View popupWindowLayout;
    private View vMenuRedpoint;
    private View vStudyResRedpoint;
    private LinearLayout llRecordCourse;
    private LinearLayout llDownLoadCourse;
    private LinearLayout llDelayCourse;
    private LinearLayout llAdjustCourse;
    private LinearLayout llChangePlanCourse;
    private LinearLayout llReturnRootCourse;
    private RelativeLayout rlStudyResource;
    private CourseInfoBll mCourseInfoBll;
    /**
     * Null until the first non-null load result; every menu click handler checks it and does
     * nothing while it is null.
     */
    private UnitDetailEntity mExcellentEntity;

    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excellent_detail);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        // onDestroy unregisters with the same key and the same simple class name, so the two calls
        // must stay in step.
        XesPushManager.getInstance(mContext).registerPushFilter("4", ExcellentDetailActivity.class.getSimpleName());
        // getStringExtra returns null for an absent key, so planId and from are null when started
        // through openExcellentDetailActivity, which puts only title, vStuCourseID, unitId and
        // nonInx.
        this.mTitle = getIntent().getStringExtra("title");
        this.mStuCourseID = getIntent().getStringExtra("vStuCourseID");
        this.planId = getIntent().getStringExtra("planId");
        this.unitId = getIntent().getStringExtra("unitId");
        this.nonInx = getIntent().getIntExtra("nonInx", 0);
        this.from = getIntent().getStringExtra("from");
        // Order matters: initView creates the popup rows that onLoadDataSuccess toggles, and
        // initData needs mViewPager and mPsTab found by initView.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        this.mViewPager = findViewById(R.id.vp_detail_course_pager);
        this.mPsTab = findViewById(R.id.pts_detail_list_indicator);
        this.mPsTab.setIndicatorTextSize(14);
        this.mPsTab.setTextSize(14);

        // Starts with the intent title; onLoadDataSuccess later replaces it with the unit name.
        this.mTitleBar = new AppTitleBar(this, mTitle);
        mMenuGroup = (RelativeLayout) findViewById(R.id.rl_activity_detail_menu_group);
        ImageView menuView = (ImageView) findViewById(R.id.iv_activity_detail_menu);
        // Must run before the PopupWindow is built, because it inflates the content view and
        // assigns all the menu row fields.
        this.popupWindowLayout = popupWindowLayout();
        vMenuRedpoint = findViewById(R.id.iv_activity_detail_menu_redpoint);
        // The red dot stays until the study-resource row is clicked once; that click stores true
        // under the same key, so later screens start without the dot.
        if (!mShareDataManager.getBoolean("sp_has_click_study_res", false, 1)) {
            vMenuRedpoint.setVisibility(View.VISIBLE);
        }
        // Width is a fixed 124dp converted to pixels; height wraps the menu content.
        popupWindow = new PopupWindow(popupWindowLayout, XesDensityUtils.dp2px(124), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // Focusable plus outside-touchable with a non-null background lets a touch outside the
        // popup or the back key dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        mMenuGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow == null) {
                    return;
                }
                // Acts as a toggle: tapping the menu group while the popup is open closes it
                // instead of reopening it.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1103009));
                    // The x offset of -100dp moves the popup left of the menu icon; the y offset
                    // -dp2px(-5) equals +5dp, pushing it slightly below the anchor.
                    popupWindow.showAsDropDown(menuView, -XesDensityUtils.dp2px(100), -XesDensityUtils.dp2px(-5));
                }
            }
        });
    }

    private void initListener() {

    }

    /**
     * The CourseInfoBll created here is shared by every pager and by the plan-change request and
     * dialog. Clearing the list keeps a repeated call from adding duplicate pagers; one pager is
     * made per title, and getTitles returns one title, so one pager.
     */
    private void initData() {
        mCourseInfoBll = new CourseInfoBll(mContext);
        this.mLstPager.clear();
        ArrayList<String> titles = getTitles();
        for (int i = 0; i < titles.size(); i++) {
            ExcellentDetailPager pager = new ExcellentDetailPager(this, planId, mStuCourseID, unitId, nonInx, mCourseInfoBll);
            pager.setLoadDataSuccessListener(this);
            this.mLstPager.add(pager);
        }
        // getCount uses mLstPager while getPageTitle uses this title list, so both must hold the
        // same number of entries.
        this.mPageAdapter = new MyPagerAdapter(titles);
        this.mViewPager.setAdapter(mPageAdapter);
        setPagerSlidingTabStrip();
    }


    @Override
    public void onLoadDataSuccess(UnitDetailEntity excellentEntity) {
        if (excellentEntity == null) {
            return;
        }
        mTitleBar.setTitle(excellentEntity.getUnitName());
        this.mExcellentEntity = excellentEntity;
        if (mExcellentEntity != null) {
            if (mExcellentEntity.getAdjustStatus() == 1) {
                llAdjustCourse.setVisibility(View.VISIBLE);
            } else {
                llAdjustCourse.setVisibility(View.GONE);
            }
            if (mExcellentEntity.getChangePlanStatus() == 1) {
                llChangePlanCourse.setVisibility(View.VISIBLE);
            } else {
                llChangePlanCourse.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates the menu with no parent, looks up each row and attaches its click handler. Handlers
     * read mExcellentEntity when clicked, not when wired, so they always act on the latest loaded
     * unit.
     */
    private View popupWindowLayout() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layoutView = layoutInflater.inflate(R.layout.pop_coursedetail_live_menu, null);
        llRecordCourse = (LinearLayout) layoutView.findViewById(R.id.ll_course_detail_menu_record_root);
        llDownLoadCourse = (LinearLayout) layoutView.findViewById(R.id.ll_course_detail_menu_download_root);
        llDelayCourse = (LinearLayout) layoutView.findViewById(R.id.ll_course_detail_menu_delay_root);
        llAdjustCourse = (LinearLayout) layoutView.findViewById(R.id.ll_course_detail_menu_adjust_root);
        llChangePlanCourse = layoutView.findViewById(R.id.ll_course_detail_menu_change_plan_root);
        llReturnRootCourse = (LinearLayout) layoutView.findViewById(R.id.ll_course_detail_menu_return_root);
        vStudyResRedpoint = layoutView.findViewById(R.id.iv_course_detail_menu_study_resource_redpoint);
        if (!mShareDataManager.getBoolean("sp_has_click_study_res", false, 1)) {
            vStudyResRedpoint.setVisibility(View.VISIBLE);
        }
        rlStudyResource = (RelativeLayout) layoutView.findViewById(R.id.rl_course_detail_menu_study_resource);
        rlStudyResource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mExcellentEntity == null) {
                    return;
                }
                // Persisting the flag stops both red dots from appearing again; both are also
                // hidden right away on this screen.
                mShareDataManager.put("sp_has_click_study_res", true, 1);
                vMenuRedpoint.setVisibility(View.GONE);
                vStudyResRedpoint.setVisibility(View.GONE);
                DatumActivity.openDatumActivity(ExcellentDetailActivity.this, mExcellentEntity.getCourseId(), mExcellentEntity.getStuCourseId(), 1);
                UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.studycenter_1103042), mExcellentEntity.getCourseId());
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        //录播上课
        llRecordCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExcellentEntity == null) {
                    return;
                }
                // Logs with the course id before opening the recorded-lesson screen for this unit.
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1103010), mExcellentEntity.getCourseId());
                XesMobAgent.userMarkVideoPage();
                RecordCourseDetailActivity.openRecordCourseDetailActivity(ExcellentDetailActivity.this, mExcellentEntity.getUnitName(), mExcellentEntity.getStuCourseId(), mExcellentEntity.getOldCourseId(), 3);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        //下载功能
        llDownLoadCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExcellentEntity == null) {
                    return;
                }
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1103011));
                // Passes unit name, course id and student course id of the loaded unit to the
                // download screen.
                OtherModuleEnter.intentToDownLoadLivePlayBackActivityLive((Activity) mContext,
                        mExcellentEntity.getUnitName(), mExcellentEntity.getCourseId(), 1,
                        mExcellentEntity.getStuCourseId(), null);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        //调课功能
        llAdjustCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExcellentEntity == null) {
                    return;
                }
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1103016));
                XesMobAgent.courseInfoLiveMobAgent("Adjustlesson");
                // Status 1 with an empty message routes to the adjust-course module with courseId
                // and stuCourseId in a bundle; a non-empty message is toasted instead. Statuses 2
                // to 4 show fixed toasts; any other value shows nothing. The popup is dismissed in
                // every case.
                switch (mExcellentEntity.getAdjustStatus()) {
                    case 1:
                        if (TextUtils.isEmpty(mExcellentEntity.getMsgInfo())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("courseId", mExcellentEntity.getCourseId());
                            bundle.putString("stuCourseId", mExcellentEntity.getStuCourseId());
                            EvriRexRouter.startModule("/xesmall/adjustCourse/xrsmodule", bundle);
                        } else {
                            XesToastUtils.showToast(mExcellentEntity.getMsgInfo());
                        }
                        break;
                    case 2:
                        XesToastUtils.showToast("续报期不允许调课");
                        break;
                    case 3:
                        XesToastUtils.showToast("系统延期时间内不可调课");
                        break;
                    case 4:
                        XesToastUtils.showToast("课程已上完，不可调课");
                        break;
                }
                popupWindow.dismiss();
            }

        });
        //退课功能
        llReturnRootCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExcellentEntity == null) {
                    return;
                }
                XesMobAgent.courseInfoLiveMobAgent("Dropcourse");
                int returnCourseStatus = mExcellentEntity.getReturnCourseStatus();
                // Only status 1 shows the dialog pointing to the orders page; any other status
                // just closes the popup.
                if (returnCourseStatus == 1) {
                    VerifyCancelAlertDialog mVerifyCancelDialog = new VerifyCancelAlertDialog(mContext,
                            mBaseApplication.getApplication(), false, 2);
                    mVerifyCancelDialog.setVerifyShowText("去退课").initInfo("退课", "退课功能已搬家，“我-我的订单”，点击相应的订单详情进行退费");
                    mVerifyCancelDialog.setVerifyBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Calls the mall module's static openMyOrderActivity by class and
                            // method name through reflection, passing the activity as its single
                            // Activity argument, so no compile-time reference to that class is
                            // needed here.
                            ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.xesmall.XesMallEnter", "openMyOrderActivity", new Class[]{Activity.class}, new Object[]{(Activity) mContext});
                        }
                    });
                    mVerifyCancelDialog.showDialog();
                }
                popupWindow.dismiss();
            }
        });

        llChangePlanCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mExcellentEntity == null) {
                    return;
                }
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1103019));
                // Increment happens before the request, so both the empty-result statistics and
                // the dialog see the new value.
                times++;
                // Captured before the asynchronous request starts and handed to the dialog
                // together with times.
                final long beforeRequest = System.currentTimeMillis();
                mCourseInfoBll.changePlanList(mExcellentEntity.getStuCourseId(), new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objects) {
                        // objects[0] is read as the list of available sessions and objects[1] as a
                        // StringBuilder. With an empty list the user gets a toast and the
                        // statistics string looks like "times=0,vStuCourseID=<id>,isEmpty"; the
                        // popup stays open on this path.
                        List captureList = (List) objects[0];
                        if (captureList.isEmpty()) {
                            XesToastUtils.showToast("没有可调场次");
                            UmsAgentManager.umsAgentStatistics(mContext,
                                    StudyCenterConfig.STUDY_CENTER_CHANGE_PLAN,
                                    "times=" + times + ",vStuCourseID=" + mExcellentEntity.getStuCourseId() + ",isEmpty");
                            return;
                        }
                        StringBuilder stringBuilder = (StringBuilder) objects[1];
                        CourseChangePlanDialog changePlanDialog = new CourseChangePlanDialog(ExcellentDetailActivity.this,
                                ExcellentDetailActivity.this.getApplication(), mCourseInfoBll, times, beforeRequest);
                        // The dialog is initialised, then given the student course id and session
                        // list, then shown, in that order.
                        changePlanDialog.initData();
                        changePlanDialog.setLstCaptureEntity(mExcellentEntity.getStuCourseId(), captureList, stringBuilder);
                        changePlanDialog.showDialog(true, false);
                        popupWindow.dismiss();
                    }
                });
            }
        });
        return layoutView;
    }

    /**
     * The tab strip is bound to the pager first; selecting a page then calls initData on that
     * pager, in addition to the initData call in instantiateItem, so a page can load more than
     * once.
     */
    private void setPagerSlidingTabStrip() {
        this.mPsTab.setViewPager(mViewPager);
        this.mPsTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                BasePager pager = mLstPager.get(position);
                pager.initData();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        this.mViewPager.setCurrentItem(0);
    }

    /**
     * Only one title, so exactly one tab and one pager.
     */
    private ArrayList<String> getTitles() {
        ArrayList<String> lst = new ArrayList<>();
        lst.add("主要课程");
        return lst;
    }

    /**
     * Each page is a pager's root view; the count comes from mLstPager and titles from lstSubject.
     */
    class MyPagerAdapter extends PagerAdapter {

        List<String> lstSubject;
        /**
         * Set to the page count by notifyDataSetChanged; getItemPosition then answers
         * POSITION_NONE that many times, so ViewPager destroys and re-instantiates every existing
         * page. With one pager, the first query after a notify returns POSITION_NONE and later
         * ones fall back to the default.
         */
        private int mChildCount = 0;

        public void setList(List<String> lstSubject) {
            this.lstSubject = lstSubject;
        }

        public MyPagerAdapter(List<String> lstSubject) {
            this.lstSubject = lstSubject;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return lstSubject.get(position);
        }

        @Override
        public int getCount() {
            return ExcellentDetailActivity.this.mLstPager.size();
        }

        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each time a page is created its pager reloads through initData before its view is
            // attached.
            ExcellentDetailActivity.this.mLstPager.get(position).initData();
            container.addView(ExcellentDetailActivity.this.mLstPager.get(position).getRootView());
            // Returning the root view itself as the key lets isViewFromObject compare by identity
            // and lets destroyItem cast the key straight to View.
            return ExcellentDetailActivity.this.mLstPager.get(position).getRootView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

    /**
     * Launches the screen with title, student course id, unit id and index; planId and from are
     * not put, so they read back as null.
     */
    public static void openExcellentDetailActivity(Context context, String mTitle, String mStuCourseID, String unitId, int nonInx) {
        Intent intent = new Intent(context, ExcellentDetailActivity.class);
        intent.putExtra("title", mTitle);
        intent.putExtra("vStuCourseID", mStuCourseID);
        intent.putExtra("unitId", unitId);
        intent.putExtra("nonInx", nonInx);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations made in onCreate, using the same push key and class name.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        XesPushManager.getInstance(mContext).unRegisterPushFilter("4", ExcellentDetailActivity.class.getSimpleName());
    }

}
