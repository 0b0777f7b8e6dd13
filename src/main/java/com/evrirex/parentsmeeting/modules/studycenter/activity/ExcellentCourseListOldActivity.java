/*
 * Shows one student's course as a single-tab ViewPager of ExcellentListPager pages, with a
 * drop-down menu of course actions. onCreate reads the student and course ids from the intent,
 * builds the popup menu and its item views, then creates the pagers, which report loaded course
 * data back through onLoadDataSuccess. That callback stores the UnitListOldEntity in
 * mExcellentlistEnty and sets which menu items are visible. Each menu item handler reads that
 * field and returns early while it is null. The EventBus and push-filter registrations made in
 * onCreate are undone in onDestroy.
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
import com.evrirex.parentsmeeting.modules.studycenter.activity.page.ExcellentListPager;
import com.evrirex.parentsmeeting.modules.studycenter.business.CourseInfoBll;
import com.evrirex.parentsmeeting.modules.studycenter.config.StudyCenterConfig;
import com.evrirex.parentsmeeting.modules.studycenter.dialog.CourseChangePlanDialog;
import com.evrirex.parentsmeeting.modules.studycenter.entity.UnitListOldEntity;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;
import com.evrirex.ui.widget.AppTitleBar;
import com.evrirex.ui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 旧的课程列表
 */

public class ExcellentCourseListOldActivity extends XesActivity implements ExcellentListPager.LoadDataSuccessListener {
    /**
     * Static counter shared by every instance in the process, starting at -1 so the first
     * change-plan click reports 0. It keeps counting across later launches of this activity.
     */
    private static int times = -1;
    private CourseInfoBll mCourseInfoBll;
    /**
     * One pager per title from getTitles. The adapter's page count comes from this list, not from
     * the title list.
     */
    private List<BasePager> mLstPager = new ArrayList<BasePager>();
    private ViewPager mViewPager;
    private PagerSlidingTabStrip mPsTab;//标题
    private MyPagerAdapter mPageAdapter;

    private RelativeLayout mMenuGroup;
    private PopupWindow popupWindow;
    private View popupWindowLayout;

    /**
     * Assigned inside popupWindowLayout and null before it runs. onLoadDataSuccess toggles the
     * adjust, change-plan and record entries.
     */
    private LinearLayout llRecordCourse, llDownLoadCourse, llDelayCourse, llAdjustCourse, llChangePlanCourse, llReturnRootCourse;
    private RelativeLayout rlStudyResource;
    private View vMenuRedpoint, vStudyResRedpoint;
    private String mStuId;
    private String mStuCourseID;
    private String mTitle;
    /**
     * Most recent course data from a pager, null until the first successful load. Each menu action
     * reads its ids and statuses from here.
     */
    private UnitListOldEntity mExcellentlistEnty;
    private String planId;

    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_excellentlist_old);
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        // The same key and class name are passed to unRegisterPushFilter in onDestroy, so both
        // calls must be changed together.
        XesPushManager.getInstance(mContext).registerPushFilter("4", ExcellentCourseListOldActivity.class.getSimpleName());
        // These keys match the extras put by openExcellentListActivity. That launcher does not put
        // planId or from, so both read as null on that path.
        mStuId = getIntent().getStringExtra("stuId");
        mStuCourseID = getIntent().getStringExtra("vStuCourseID");
        planId = getIntent().getStringExtra("planId");
        from = getIntent().getStringExtra("from");
        mTitle = getIntent().getStringExtra("title");
        // Order matters: initView builds the popup and its menu item views before initData creates
        // the pagers whose load callback changes those views.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mViewPager = findViewById(R.id.vp_detail_course_pager);
        mPsTab = findViewById(R.id.pts_detail_list_indicator);
        mPsTab.setIndicatorTextSize(14);
        mPsTab.setTextSize(14);
        // 标题栏
        mTitleBar = new AppTitleBar(this, mTitle);

        mMenuGroup = findViewById(R.id.rl_activity_detail_menu_group);
        final ImageView menuView = findViewById(R.id.iv_activity_detail_menu);

        // Inflates the menu and assigns every ll* field and its click handler, so it must run
        // before any code touches those fields.
        popupWindowLayout = popupWindowLayout();

        vMenuRedpoint = findViewById(R.id.iv_activity_detail_menu_redpoint);
        // The dot stays visible until the study-resource entry is clicked, which stores true under
        // this key with the same third argument.
        if (!mShareDataManager.getBoolean("sp_has_click_study_res", false, 1)) {
            vMenuRedpoint.setVisibility(View.VISIBLE);
        }

        // Fixed width of 124dp; the height wraps the inflated menu.
        popupWindow = new PopupWindow(popupWindowLayout, XesDensityUtils.dp2px(124), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set along with outside-touchable so touches outside the popup
        // can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        /*点击选择按钮*/
        mMenuGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the menu group toggles the popup: a second tap while it is showing
                // closes it.
                if (popupWindow == null) {
                    return;
                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1103009));
                    // Anchored under the menu icon, shifted left by dp2px(100); the vertical
                    // offset is the negation of dp2px(-5). The analytics event is sent only when
                    // the popup opens.
                    popupWindow.showAsDropDown(menuView, -XesDensityUtils.dp2px(100), -XesDensityUtils.dp2px(-5));
                }
            }
        });
    }

    private void initListener() {

    }

    /**
     * 初始化一些数据
     */
    private void initData() {
        // One CourseInfoBll is shared by every pager and by the delay and change-plan actions.
        mCourseInfoBll = new CourseInfoBll(mContext);
        mLstPager.clear();
        // getTitles returns a single title, so this loop creates exactly one pager.
        ArrayList<String> isDivideTransformedArr = getTitles();
        for (int i = 0; i < isDivideTransformedArr.size(); i++) {
            ExcellentListPager pager = new ExcellentListPager(this, mStuId, mStuCourseID, mCourseInfoBll);
            pager.setLoadDataSuccessListener(this);
            mLstPager.add(pager);
        }

        // Titles supply the tab labels while the count comes from mLstPager. Both lists get one
        // entry per title here, so getPageTitle never reads past the end.
        mPageAdapter = new MyPagerAdapter(isDivideTransformedArr);
        mViewPager.setAdapter(mPageAdapter);
        setPagerSlidingTabStrip();
    }

    @Override
    public void onLoadDataSuccess(UnitListOldEntity excellentList) {
        // A null result is ignored, leaving the previous title, entity and menu visibility
        // unchanged.
        if (excellentList == null) {
            return;
        }
        mTitleBar.setTitle(excellentList.getCourseName());
        mExcellentlistEnty = excellentList;


        if (mExcellentlistEnty != null) {

            // Only an adjust status of 1 shows the adjust entry; any other value hides it.
            if (mExcellentlistEnty.getAdjustStatus() == 1) {
                llAdjustCourse.setVisibility(View.VISIBLE);
            } else {
                llAdjustCourse.setVisibility(View.GONE);
            }

            if (mExcellentlistEnty.getChangePlanStatus() == 1) {
                llChangePlanCourse.setVisibility(View.VISIBLE);
            } else {
                llChangePlanCourse.setVisibility(View.GONE);
            }

            int existRecord = mExcellentlistEnty.getExistRecord();
            // An existRecord of 1 shows the record entry; any other value, including 0, hides it.
            boolean isnotShowRedPoint = existRecord == 1;
            if (isnotShowRedPoint) {
                llRecordCourse.setVisibility(View.VISIBLE);
            } else {
                llRecordCourse.setVisibility(View.GONE);
            }
        }
    }

    /**
     * popwindow
     */
    private View popupWindowLayout() {

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent, so the popup created in initView supplies the size instead of a
        // container.
        View view = inflater.inflate(R.layout.pop_coursedetail_live_menu, null);

        llRecordCourse = (LinearLayout) view.findViewById(R.id.ll_course_detail_menu_record_root);
        llDownLoadCourse = (LinearLayout) view.findViewById(R.id.ll_course_detail_menu_download_root);
        llDelayCourse = (LinearLayout) view.findViewById(R.id.ll_course_detail_menu_delay_root);
        llAdjustCourse = (LinearLayout) view.findViewById(R.id.ll_course_detail_menu_adjust_root);
        llChangePlanCourse = (LinearLayout) view.findViewById(R.id.ll_course_detail_menu_change_plan_root);
        llReturnRootCourse = (LinearLayout) view.findViewById(R.id.ll_course_detail_menu_return_root);

        vStudyResRedpoint = view.findViewById(R.id.iv_course_detail_menu_study_resource_redpoint);
        // Same stored flag as the menu-icon dot, so both dots appear and disappear together.
        if (!mShareDataManager.getBoolean("sp_has_click_study_res", false, 1)) {
            vStudyResRedpoint.setVisibility(View.VISIBLE);
        }
        rlStudyResource = (RelativeLayout) view.findViewById(R.id.rl_course_detail_menu_study_resource);
        rlStudyResource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExcellentlistEnty == null) {
                    return;
                }
                // Persists the click so both red dots stay hidden on later launches, then hides
                // them now.
                mShareDataManager.put("sp_has_click_study_res", true, 1);
                vMenuRedpoint.setVisibility(View.GONE);
                vStudyResRedpoint.setVisibility(View.GONE);
                // Opens the study materials with the course id, student course id and a fixed 1.
                DatumActivity.openDatumActivity(ExcellentCourseListOldActivity.this, mExcellentlistEnty.getCourseId(), mExcellentlistEnty.getStuCourseId(), 1);
                UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.studycenter_1103042), mExcellentlistEnty.getCourseId());
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        llRecordCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mExcellentlistEnty == null) {
                    return;
                }
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1103010), mExcellentlistEnty.getCourseId());
                XesMobAgent.userMarkVideoPage();
                // Uses the old course id, not getCourseId, together with the fixed value 3.
                RecordCourseDetailActivity.openRecordCourseDetailActivity(ExcellentCourseListOldActivity.this, mExcellentlistEnty.getCourseName(),
                        mExcellentlistEnty.getStuCourseId(), mExcellentlistEnty.getOldCourseId(), 3);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        llDownLoadCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExcellentlistEnty == null) {
                    return;
                }
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1103015));
                String title = mExcellentlistEnty.getCourseName();
                // Passes the course name as the title, a fixed 1 and a null final argument.
                OtherModuleEnter.intentToDownLoadLivePlayBackActivityLive((Activity) mContext, title, mExcellentlistEnty.getCourseId(), 1, mExcellentlistEnty.getStuCourseId(), null);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        llAdjustCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mExcellentlistEnty == null) {
                    return;
                }

                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1103016));
                XesMobAgent.courseInfoLiveMobAgent("Adjustlesson");
                // Status 1 allows an adjustment; 2, 3 and 4 each show a fixed refusal toast; any
                // other value does nothing beyond closing the popup.
                switch (mExcellentlistEnty.getAdjustStatus()) {
                    case 1:
                        // An empty server message means the change is allowed, so the router opens
                        // the same-outline change screen with both ids. A non-empty message is
                        // shown as the refusal reason instead.
                        if (TextUtils.isEmpty(mExcellentlistEnty.getMsgInfo())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("courseId", mExcellentlistEnty.getCourseId());
                            bundle.putString("stuCourseId",
                                    mExcellentlistEnty.getStuCourseId());
                            EvriRexRouter.startModule("/xesmall/changeCourseSameOutline/xrsmodule", bundle);
                        } else {
                            XesToastUtils.showToast(mExcellentlistEnty.getMsgInfo());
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
                    default:
                        break;
                }
                // Reached for every adjust status, so the popup closes whichever branch ran.
                popupWindow.dismiss();
            }
        });

        llDelayCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExcellentlistEnty == null) {
                    return;
                }
                XesMobAgent.courseInfoLiveMobAgent("Postpone");
                // Status 1 asks for confirmation; 2 and 3 show explanatory toasts; other values
                // only close the popup.
                switch (mExcellentlistEnty.getDelayCourseStatus()) {
                    case 1:
                        final VerifyCancelAlertDialog verifyCancelAlertDialog = new VerifyCancelAlertDialog(mContext,
                                ((Activity) mContext).getApplication(),
                                false, 2);
                        // The remaining days come from getCurrentLastendDate. The 45-day extension
                        // is fixed text, not read from the entity.
                        verifyCancelAlertDialog.initInfo("确认要延期吗？", "本课程剩余时间" + mExcellentlistEnty.getCurrentLastendDate() + "天，您可延长" + 45
                                + "天有效期");
                        verifyCancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog is passed to requestDelayCourse with the ids and
                                // current end date. This listener does not close the dialog
                                // itself.
                                mCourseInfoBll.requestDelayCourse(verifyCancelAlertDialog, mExcellentlistEnty.getCourseId(),
                                        mExcellentlistEnty.getStuCourseId(), mExcellentlistEnty.getCurrentLastendDate());
                            }
                        });
                        verifyCancelAlertDialog.setCancelBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel only closes the dialog; no request is sent.
                                verifyCancelAlertDialog.cancelDialog();
                            }
                        });
                        verifyCancelAlertDialog.showDialog();
                        break;
                    case 2:
                        XesToastUtils.showToast("课程有效期大于1天小于31天时，您可以进行延期！（系统赠送时间内不可延期）");
                        break;
                    case 3:
                        XesToastUtils.showToast("课程已延期");
                        break;
                    default:
                        break;
                }
                popupWindow.dismiss();
            }
        });

        llReturnRootCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExcellentlistEnty == null) {
                    return;
                }
                XesMobAgent.courseInfoLiveMobAgent("Dropcourse");
                // Only status 1 shows the dialog, which sends the user to the order list; other
                // statuses just close the popup.
                int refundStatus = mExcellentlistEnty.getReturnCourseStatus();
                switch (refundStatus) {
                    case 1:
                        VerifyCancelAlertDialog mRefundOutDialog = new VerifyCancelAlertDialog(mContext,
                                mBaseApplication.getApplication(),
                                false, 2)
                                .setVerifyShowText("去退课")
                                .initInfo("退课", "退课功能已搬家，“我-我的订单”，点击相应的订单详情进行退费");
                        mRefundOutDialog.setVerifyBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reached by reflection through a class-name string, so this
                                // module has no compile-time dependency on the mall module.
                                // Renaming that class or method breaks this call silently.
                                ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.xesmall.XesMallEnter", "openMyOrderActivity",
                                        new Class[]{Activity.class}, new Object[]{(Activity) mContext});
                            }
                        });
                        mRefundOutDialog.showDialog();
                        break;
                    default:
                        break;
                }
                popupWindow.dismiss();
            }
        });

        llChangePlanCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExcellentlistEnty == null) {
                    return;
                }
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1103019));
                // Incremented before the request. With the static starting at -1, the first click
                // sends 0 and the second sends 1, both in the statistics string and to the dialog.
                times = times + 1;
                // Taken before the request starts and handed to the dialog with the counter.
                final long before = System.currentTimeMillis();
                mCourseInfoBll.changePlanList(mExcellentlistEnty.getStuCourseId(), new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objData) {
                        // The callback is expected to deliver the selectable sessions as a List in
                        // slot 0 and a StringBuilder in slot 1.
                        List lstCaptureEntity = (List) objData[0];
                        // With no sessions, a toast is shown and a statistics line such as
                        // "times=0,vStuCourseID=<id>,isEmpty" is logged. The popup is dismissed
                        // only on the non-empty path.
                        if (lstCaptureEntity.isEmpty()) {
                            XesToastUtils.showToast("没有可调场次");
                            UmsAgentManager.umsAgentStatistics(mContext, StudyCenterConfig.STUDY_CENTER_CHANGE_PLAN,
                                    "times=" + times + "," + "vStuCourseID=" + mExcellentlistEnty.getStuCourseId()
                                            + ",isEmpty");
                            return;
                        }
                        StringBuilder sbStu = (StringBuilder) objData[1];
                        CourseChangePlanDialog courseChangePlanDialog = new CourseChangePlanDialog(ExcellentCourseListOldActivity.this,
                                getApplication(), mCourseInfoBll, times, before);
                        // initData is called before the session list is set and before the dialog
                        // is shown.
                        courseChangePlanDialog.initData();
                        courseChangePlanDialog.setLstCaptureEntity(
                                mExcellentlistEnty.getStuCourseId(), lstCaptureEntity, sbStu);
                        courseChangePlanDialog.showDialog(true, false);
                        popupWindow.dismiss();
                    }
                });
            }
        });

        return view;
    }

    /**
     * 设置分页标题栏
     */
    private void setPagerSlidingTabStrip() {
        // Binds the tab strip to the pager; the tab labels come from the adapter's getPageTitle.
        mPsTab.setViewPager(mViewPager);
        mPsTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selecting a tab calls initData on that page's pager, on top of the call made
                // when the page is first instantiated.
                BasePager basePager = mLstPager.get(position);
                basePager.initData();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setCurrentItem(0);
    }

    /**
     * 获取含有标题的viewpage
     *
     * @return
     */
    private ArrayList<String> getTitles() {
        // The single entry here fixes the number of tabs and pagers created in initData.
        ArrayList<String> isDivideTransformedArr = new ArrayList<String>();
        isDivideTransformedArr.add("主要课程");
        return isDivideTransformedArr;
    }

    /**
     * 标题栏viewpage适配器
     */
    class MyPagerAdapter extends PagerAdapter {
        List<String> lstSubject;
        /**
         * How many upcoming getItemPosition calls should still return POSITION_NONE after a
         * data-set change.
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
            // Snapshots the page count before the base class asks for item positions. With one
            // pager, the next getItemPosition call returns POSITION_NONE.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Each call uses up one count. For example, a count of 1 gives POSITION_NONE once,
            // which makes the ViewPager drop and rebuild that page, and later calls fall back to
            // the default position.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The pager's initData runs each time its page is instantiated, including after the
            // ViewPager has destroyed and rebuilt the page.
            mLstPager.get(position).initData();
            container.addView(mLstPager.get(position).getRootView());
            return mLstPager.get(position).getRootView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is detached. The pager object stays in mLstPager and its root view is
            // added again on the next instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by the pager's root view, which instantiateItem both adds and
            // returns.
            return view == object;
        }
    }

    /**
     * Starts this activity with the student id, student course id and title under the keys
     * onCreate reads. No planId or from extra is added.
     */
    public static void openExcellentListActivity(Context mContext, String stuId, String stuCourseId, String mTitle) {
        Intent intent = new Intent(mContext, ExcellentCourseListOldActivity.class);
        intent.putExtra("stuId", stuId);
        intent.putExtra("vStuCourseID", stuCourseId);
        intent.putExtra("title", mTitle);
        mContext.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The base class is destroyed first, then the EventBus registration and push filter from
        // onCreate are removed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        XesPushManager.getInstance(mContext).unRegisterPushFilter("4", ExcellentCourseListOldActivity.class.getSimpleName());
    }
}
