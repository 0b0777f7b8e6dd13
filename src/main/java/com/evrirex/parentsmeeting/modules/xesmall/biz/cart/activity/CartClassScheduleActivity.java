/*
 * Shows a class timetable for the products passed in the intent's "productList" extra: a swipeable
 * month calendar with marked days, and below it the course list for the selected day. onCreate
 * binds the views and the list adapter, then requests calendar data. On success, setCalendarInfo
 * builds the month pages and date marks, and loadCourseInfo then requests courses for the default
 * day. Later taps on a day or arrow, or swipes, run onSelectDate or onPageSelected, which update
 * the shared fields currentDate and mCurrentPage. A day is only requested from the server when
 * datesMap marks it.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ldf.calendar.Utils;
import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.component.LimitCalendarViewAdapter;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.common.widget.WrapperLinearLayoutManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.InterceptFastClickSingleton;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.business.CartClassScheduleBll;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.schedulecourse.CartScheduleCourserEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.schedulecourse.CartScheduleParserResult;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.schedulemonth.ScheduleMonthParserResult;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.item.CartClassScheduleItem;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.widget.MallCustomDayView;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/mall/cartclassschedule/xrsmodule")
public class CartClassScheduleActivity extends XesActivity implements View.OnClickListener {
    /**
     * The pager is not in the layout; initCalendarView creates it after calendar data arrives, so
     * code that runs before then must null-check it.
     */
    private RecyclerView mRecyclerView;
    private MonthPager vpMonthPager;
    private LinearLayout llMonthParent;
    private DataLoadView mDataLoadView;
    private NestedScrollView mNestedScrollView;
    private RCommonAdapter mCourseAdapter;
    private TextView tvSelectedMonth;
    private ImageView ivMonthLeft;
    private ImageView ivMonthRight;
    /**
     * Zero-based index of the shown month page; it is also the key used to look up that month's
     * label in monthMap.
     */
    private int mCurrentPage;
    private FrameLayout flNoCourseTip;
    private TextView tvConflictNotice;

    private LimitCalendarViewAdapter calendarAdapter;
    private List<CartScheduleCourserEntity> courseList;

    //用来标记阳历日期
    private HashMap<String, String> datesMap = new HashMap<>();
    // 需要显示的月份
    private Map<Integer, String> monthMap = new LinkedHashMap<>();
    private CalendarDate currentDate;
    private String TAG = CartClassScheduleActivity.class.getSimpleName();
    private CartClassScheduleBll mCartClassScheduleBll;

    /**
     * Date string of the day shown first, taken from the calendar response; refreshCalendar also
     * uses it to pick the starting page.
     */
    private String dayPos;
    private String startTime;
    private String endTime;
    private List<String> mCalendarList;
    private List<String> productList;
    /**
     * Stays null until a response with a non-null calendarDate arrives; getPvBuryParams reports
     * that null state as abnormal.
     */
    private ScheduleMonthParserResult mCalendarInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_classschedule);

        // initViews must run first because it creates courseList and reads productList, which
        // initCourse hands to the adapter and the item delegate.
        initViews();
        initCourse();
        loadCalendarInfo();
    }


    private void initCourse() {
        // The adapter holds the courseList instance, so later code clears and refills that same
        // list and then calls notifyDataSetChanged rather than swapping adapters.
        mCourseAdapter = new RCommonAdapter<CartScheduleCourserEntity>(this, courseList);
        CartClassScheduleItem cartClassScheduleItem = new CartClassScheduleItem(productList);
        mCourseAdapter.addItemViewDelegate(cartClassScheduleItem);
        mRecyclerView.setLayoutManager(new WrapperLinearLayoutManager(mContext));
        // Scrolling is left to the enclosing NestedScrollView, so the list scrolls together with
        // the calendar above it.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(mCourseAdapter);
    }

    private void initViews() {
        productList = getIntent().getStringArrayListExtra("productList");
        mCartClassScheduleBll = new CartClassScheduleBll(this);

        courseList = new ArrayList<>();
        mTitleBar = new AppTitleBar(this, "课程表");
        tvSelectedMonth = (TextView) findViewById(R.id.tv_schedule_month);
        llMonthParent = (LinearLayout) findViewById(R.id.rlMonthParent);
        ivMonthLeft = (ImageView) findViewById(R.id.iv_schedule_calendar_left);
        ivMonthLeft.setOnClickListener(this);
        ivMonthRight = (ImageView) findViewById(R.id.iv_schedule_calendar_right);
        ivMonthRight.setOnClickListener(this);
        tvConflictNotice = (TextView) findViewById(R.id.tvConflictNotice);

        mRecyclerView = (RecyclerView) findViewById(R.id.rcy_course_list);
        flNoCourseTip = (FrameLayout) findViewById(R.id.fl_no_course_tip);
        mNestedScrollView = (NestedScrollView) findViewById(R.id.nsv_schedule_sv);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(mContext.getResources().getDrawable(R.drawable.shape_divider_h_16dp));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        initDataLoadView();
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initDataLoadView() {
        mDataLoadView = (DataLoadView) findViewById(R.id.mDataLoadView);
        // Returning true consumes every touch, so taps do not reach the views underneath while the
        // loading or error view covers them.
        mDataLoadView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mDataLoadView.setWebErrorTipResource("加载失败，请检查网络");
        mDataLoadView.setErrorRefreshListener(new DataLoadView.OnClickLoadListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the whole chain, so calendar and course data are both fetched
                // again.
                loadCalendarInfo();
            }
        });
    }


    /**
     * 请求日历数据
     */
    private void loadCalendarInfo() {
        // The first course request passes showLoading=false because this loading view is still up
        // until that request ends.
        showLoading();
        mCartClassScheduleBll.loadCalendarInfo(productList, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                // setCalendarInfo assigns dayPos, so it must run before dayPos is read on the next
                // line.
                setCalendarInfo((ScheduleMonthParserResult) objects[0]);
                loadCourseInfo(false, dayPos);
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                hideLoading();
                // With no calendar data there is nothing else to show, so the error view is used
                // instead of the empty-course tip.
                mCartClassScheduleBll.showError(mDataLoadView);
            }
        });
    }

    /**
     * 请求课程数据
     */
    private void loadCourseInfo(boolean showLoading, String dayPos) {
        Loger.i(TAG, "loadCourseInfo:" + dayPos);
        // Only days marked in datesMap are requested, which saves a round trip for days that have
        // no classes.
        boolean hasCourse = hasCourse(dayPos);

        if (hasCourse) {

            if (showLoading) {
                showLoading();
            }
            String startPos = "";
            String endPos = "";
            // Only the products the calendar data links to this day are sent. The range bounds
            // fall back to empty strings when the calendar data lacks them.
            List<String> productFromDay = mCartClassScheduleBll.getProductFromDay(mCalendarInfo, dayPos);
            if (mCalendarInfo != null && mCalendarInfo.calendarDate != null) {
                startPos = mCalendarInfo.calendarDate.dayPosStime;
                endPos = mCalendarInfo.calendarDate.dayPosEtime;
            }
            mCartClassScheduleBll.loadCourseInfo(dayPos,
                    startPos,
                    endPos,
                    productFromDay,
                    new AbstractBusinessDataCallBack() {
                        @Override
                        public void onDataSucess(Object... objects) {
                            hideLoading();

                            setCourseInfo((CartScheduleParserResult) objects[0]);
                        }

                        @Override
                        public void onDataFail(int errStatus, String failMsg) {
                            super.onDataFail(errStatus, failMsg);
                            hideLoading();
                            // The third argument is 2 for a failed request; this method passes 1
                            // for a day with no courses, and showLoading passes 0.
                            mCartClassScheduleBll.setEmptyCourse(flNoCourseTip, vpMonthPager.getBottom(), 2);
                        }
                    });
        } else {

            // The 100 ms delay lets the layout settle so that getBottom() returns the real
            // position for the empty tip. courseShow(null) reports an empty exposure.
            llMonthParent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    courseShow(null);
                    if (llMonthParent != null) {
                        mCartClassScheduleBll.setEmptyCourse(flNoCourseTip, llMonthParent.getBottom(), 1);
                    }
                }
            }, 100);
        }
    }

    /**
     * 加载日历相关组件
     */
    private void initCalendarView() {
        // Built in code and added to llMonthParent. The 276dp height set below is only a start
        // value, since setCalendarHeight replaces it to fit the month's rows.
        vpMonthPager = new MonthPager(this);
        llMonthParent.addView(vpMonthPager);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vpMonthPager.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = Utils.dpi2px(this, 276);
        layoutParams.setMargins(Utils.dpi2px(this, 16), 0, Utils.dpi2px(this, 16), 0);
        vpMonthPager.setLayoutParams(layoutParams);

        final OnSelectDateListener onSelectDateListener = new OnSelectDateListener() {
            @Override
            public void onSelectDate(CalendarDate date) {
                // The order matters: currentDate is stored and the header is refreshed before
                // courses are cleared and refetched with date.toString() as the key.
                currentDate = date;
                setSelectedDate();
                XrsBury.clickBury(BaseApplication.getContext().getString(R.string.click_02_93_001));
                // The old day's courses are removed at once so that they never appear under the
                // new date while the request runs.
                courseList.clear();
                mCourseAdapter.notifyDataSetChanged();
                mCartClassScheduleBll.setCourseLoadingHeight(mDataLoadView, vpMonthPager.getBottom());
                loadCourseInfo(true, date.toString());
            }

            @Override
            public void onSelectOtherMonth(int month) {
                vpMonthPager.selectOtherMonth(month);
            }
        };

        MallCustomDayView view = new MallCustomDayView(this, R.layout.view_mall_sc_calendar_custom_day);
        // currentDate must already be set from endTime, because the adapter receives it here.
        // mCalendarList limits the adapter to the months being shown.
        calendarAdapter = new LimitCalendarViewAdapter(
                this, onSelectDateListener, CalendarAttr.CalendayType.MONTH, view, currentDate, true, mCalendarList);

        // Called after the adapter exists, because initMarkData only passes the marks to a
        // non-null adapter.
        initMarkData();

        vpMonthPager.setAdapter(calendarAdapter);
        vpMonthPager.setCurrentItem(MonthPager.CURRENT_DAY_INDEX);
        vpMonthPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Fades pages as they move off center. The centered page at position 0 has alpha
                // 1; a page at 0.5 has about 0.71; a page at ±1 is invisible.
                page.setAlpha((float) Math.sqrt(1 - Math.abs(position)));
            }
        });
        vpMonthPager.addOnPageChangeListener(new MonthPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Loger.i(TAG, "mCurrentPage======>" + mCurrentPage);
                if (isFinishing() || calendarAdapter == null) {
                    return;
                }
                // The direction is worked out before mCurrentPage is overwritten: 0 when moving to
                // an equal or lower page, 1 when moving forward.
                XrsBury.clickBury(BaseApplication.getContext().getString(R.string.click_02_93_002), mCurrentPage >= position ? 0 : 1);
                mCurrentPage = position;
                List pagers = calendarAdapter.getPagers();
                if (pagers == null) {
                    return;
                }
                // The adapter recycles a small pool of pages, so the page for a position is found
                // by position modulo the pool size.
                if (pagers.get(position % pagers.size()) instanceof Calendar) {
                    Calendar mcv = (Calendar) pagers.get(position % pagers.size());
                    CalendarDate seedDate = mcv.getSeedDate();
                    currentDate = seedDate;
                    setSelectedDate();
                    setCalendarHeight(seedDate);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Sizes the pager to the month containing dayPos before any swipe happens.
        setCalendarHeight(new CalendarDate(dayPos));
    }

    private void initMarkData() {
        datesMap.clear();
        if (mCalendarInfo != null) {
            if (mCalendarInfo.normalDate != null) {
                for (Map.Entry<String, ?> stringStringEntry : mCalendarInfo.normalDate.entrySet()) {
                    // Clash dates are written after normal dates, so a date found in both maps
                    // ends up as "1".
                    datesMap.put(stringStringEntry.getKey(), "0");
                }
            }
            if (mCalendarInfo.clashDate != null) {
                for (Map.Entry<String, ?> stringStringEntry : mCalendarInfo.clashDate.entrySet()) {
                    datesMap.put(stringStringEntry.getKey(), "1");
                }
            }
        }
        if (calendarAdapter != null) {
            calendarAdapter.setMarkData(datesMap);
        }
    }

    private void setCalendarInfo(ScheduleMonthParserResult calendarInfo) {
        // The scroll view is made visible even when the response is null; the conflict notice is
        // set before calendarDate is checked.
        mNestedScrollView.setVisibility(View.VISIBLE);
        if (calendarInfo == null) {
            return;
        }
        mCartClassScheduleBll.setNotice(tvConflictNotice, calendarInfo.calendarDayTip);
        if (calendarInfo.calendarDate == null) {
            return;
        }
        this.mCalendarInfo = calendarInfo;
        // startTime and endTime set the first and last months, which getShowMonthList fills into
        // monthMap. endTime also seeds currentDate below.
        startTime = mCartClassScheduleBll.formatData(this.mCalendarInfo.calendarDate.startTime, true);
        endTime = mCartClassScheduleBll.formatData(this.mCalendarInfo.calendarDate.endTime, false);
        dayPos = this.mCalendarInfo.calendarDate.dayPos;
        mCartClassScheduleBll.getShowMonthList(monthMap, startTime, endTime);

        initCalendarMonth();

        currentDate = new CalendarDate(endTime);

        initCalendarView();
        refreshCalendar();
    }

    private void initCalendarMonth() {
        if (mCalendarList == null) {
            mCalendarList = new ArrayList<>();
        }
        for (int i = 0; i < monthMap.size(); i++) {
            // Reads keys 0 to size-1, so monthMap is expected to be keyed by page index. Adding
            // "-01" turns each month string into the first day of that month.
            final String s = monthMap.get(i) + "-01";
            mCalendarList.add(s);
        }
    }

    private boolean hasCourse(String showDate) {
        if (datesMap == null || datesMap.isEmpty()) {
            return false;
        }
        // Returns false for an empty map, so until marks are loaded every day counts as having no
        // course.
        return datesMap.containsKey(showDate);
    }

    private void setCourseInfo(CartScheduleParserResult entity) {
        courseList.clear();
        if (entity.calendarDayList != null && entity.calendarDayList.size() > 0) {
            courseList.addAll(entity.calendarDayList);
        }
        mCourseAdapter.notifyDataSetChanged();
        // Passes 1 when the list came back empty and 0 when courses are shown, so the no-course
        // tip appears only for an empty result.
        mCartClassScheduleBll.setEmptyCourse(flNoCourseTip, vpMonthPager.getBottom(), courseList.isEmpty() ? 1 : 0);
        courseShow(entity);
    }

    private void courseShow(CartScheduleParserResult entity){
        int showCourse = 0;
        int clashCourse = 0;
        String productIds = "";
        String clashProductIds = "";
        if (entity != null && entity.calendarDayList != null && entity.calendarDayList.size() != 0) {
            for (CartScheduleCourserEntity courserEntity : entity.calendarDayList) {
                // Each id gets a trailing comma, and the checks below strip the last one. For
                // example, ids 11 and 12, with 12 clashing, give "11,12" and "12", and both flags
                // become 1.
                productIds += courserEntity.productId + ",";
                if (courserEntity.clashType == 1) {
                    clashProductIds += courserEntity.productId + ",";
                }
            }
            if (!TextUtils.isEmpty(productIds) || productIds.endsWith(",")) {
                productIds = productIds.substring(0, productIds.length() - 1);
            }

            // An empty clash string fails both tests and is left unchanged, so substring never
            // runs on an empty string.
            if (!TextUtils.isEmpty(clashProductIds) || clashProductIds.endsWith(",")) {
                clashProductIds = clashProductIds.substring(0, clashProductIds.length() - 1);
            }

            showCourse = 1;

            if (!TextUtils.isEmpty(clashProductIds)) {
                clashCourse = 1;
            }
        }

        // Always sent, even with no courses, in which case the flags are 0 and the id strings are
        // empty.
        XrsBury.showBury(BaseApplication.getContext().getString(R.string.show_02_93_005),
                showCourse,productIds ,clashCourse,clashProductIds);
    }

    /**
     * 设置当前属于某个月的日历高度
     */
    private void setCalendarHeight(CalendarDate date) {
        try {
            int year = date.year;
            int month = date.month;
            int monthDays = Utils.getMonthDays(year, month);
            int firstDayWeekPosition = Utils.getFirstDayWeekPosition(year, month, CalendarViewAdapter.weekArrayType);
            int leftDays = 0, shangyue = 0;
            // leftDays counts the days left after the first row. For example, 31 days with
            // firstDayWeekPosition 3 gives 31-4=27, so rows = 27/7 + 1 + (27%7>0 ? 1 : 0) = 3+1+1
            // = 5, and the height is 5 × 46dp.
            leftDays = monthDays - (7 - firstDayWeekPosition);
            shangyue = 1;
            // A 28-day month with firstDayWeekPosition 0 gives leftDays 21 and exactly 4 rows,
            // because the remainder term adds nothing.
            final int rowNumber = (leftDays / 7) + shangyue + ((leftDays % 7 > 0) ? 1 : 0);
            // 月视图中的行数决定日历的高度
            Loger.d(TAG, "The month ( " + date.toStringYearMoth() + " ) has " + rowNumber + " weeks .");

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vpMonthPager.getLayoutParams();
            layoutParams.height = XesDensityUtils.dp2px(46) * rowNumber;
            vpMonthPager.setLayoutParams(layoutParams);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据月份设置是否显示日历图标等
     */
    private void setSelectedDate() {
        if (tvSelectedMonth == null || monthMap == null || mCartClassScheduleBll == null) {
            return;
        }
        // The month label comes from monthMap by page index, so mCurrentPage must be updated
        // before this is called.
        String s = monthMap.get(mCurrentPage);
        tvSelectedMonth.setText(mCartClassScheduleBll.formatShow(s));
        if (calendarAdapter == null) {
            return;
        }
        int count = calendarAdapter.getCount();
        // Both arrows are disabled when there is a single month. Otherwise the edge arrow is
        // disabled: with 3 pages, page 0 disables left and page 2 disables right.
        if (count < 2) {
            ivMonthLeft.setEnabled(false);
            ivMonthRight.setEnabled(false);
        } else {
            if (mCurrentPage == 0) {
                ivMonthLeft.setEnabled(false);
                ivMonthRight.setEnabled(true);
            } else if (mCurrentPage == count - 1) {
                ivMonthLeft.setEnabled(true);
                ivMonthRight.setEnabled(false);
            } else {
                ivMonthLeft.setEnabled(true);
                ivMonthRight.setEnabled(true);
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgbtn_title_bar_back) {
            onBackPressed();
        } else if (v.getId() == R.id.iv_schedule_calendar_left) {
            // Taps within 500 ms of the previous one are ignored. Changing the item fires
            // onPageSelected, which updates the label, the arrows and the height.
            if (InterceptFastClickSingleton.getInstance().isFastClick(500)) {
                return;
            }
            if (vpMonthPager != null) {
                vpMonthPager.setCurrentItem(vpMonthPager.getCurrentItem() - 1);
            }
        } else if (v.getId() == R.id.iv_schedule_calendar_right) {
            if (InterceptFastClickSingleton.getInstance().isFastClick(500)) {
                return;
            }
            if (vpMonthPager != null) {
                vpMonthPager.setCurrentItem(vpMonthPager.getCurrentItem() + 1);
            }
        }
    }


    public void showLoading() {
        if (mDataLoadView == null) {
            return;
        }
        mDataLoadView.showLoadingView();
        // The empty-course tip is reset with 0 while loading, but only once the pager exists to
        // give its bottom position.
        if (flNoCourseTip != null && vpMonthPager != null) {
            mCartClassScheduleBll.setEmptyCourse(flNoCourseTip, vpMonthPager.getBottom(), 0);
        }
    }

    public void hideLoading() {
        if (mDataLoadView == null) {
            return;
        }
        mDataLoadView.hideLoadingView();
    }

    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        super.onStatusBarConfig(statusBarConfig);
        statusBarConfig.setEnableStatusBar(true);
        statusBarConfig.setStatusBarColor(R.color.COLOR_FDFDFF);
    }


    /**
     * 校正日历的当月显示
     */
    private void refreshCalendar() {
        if (calendarAdapter == null) {
            return;
        }
        // Delayed so the pager has laid out its pages. isFinishing stops the task from touching a
        // closing screen.
        vpMonthPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                CalendarViewAdapter.saveDate(new CalendarDate(dayPos));
                calendarAdapter.invalidateCurrentCalendar();
                // The month count from startTime to dayPos becomes a zero-based page. A count of 3
                // gives page 2. A count above the page total is reset to 0, and 0 then becomes -1,
                // which is clamped to page 0.
                int monthCount2 = mCartClassScheduleBll.getMonthCount(startTime, dayPos);
                if (monthCount2 > calendarAdapter.getCount()) {
                    monthCount2 = 0;
                }
                mCurrentPage = --monthCount2 < 0 ? 0 : monthCount2;
                vpMonthPager.setCurrentItem(mCurrentPage, false);
                setSelectedDate();
            }
        }, 100);
    }

    @Override
    public void finish() {
        // The adapter is released here; onPageSelected and refreshCalendar check isFinishing or a
        // null adapter before using it.
        mCalendarList = null;
        if (calendarAdapter != null) {
            calendarAdapter.notifyDataSetChanged();
            calendarAdapter = null;
        }
        super.finish();
    }

    @Override
    protected Object getPvBuryParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            // is_abnormal is 1 when no usable calendar data was ever stored, meaning the request
            // failed or calendarDate was missing.
            jsonObject.put("is_abnormal", mCalendarInfo == null ? 1 : 0);
            return jsonObject.toString();
        } catch (JSONException e) {
            logger.w("getPvBuryParams Error.");
        }
        return super.getPvBuryParams();
    }
}
