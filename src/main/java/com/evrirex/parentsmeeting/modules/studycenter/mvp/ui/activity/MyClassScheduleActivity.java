/*
 * Shows a month calendar in which days that have classes are marked, with the course list for the
 * selected day below it. The selection starts from an optional "date" extra. Tapping a day, paging
 * months, the arrow buttons and the today button all update the title and reload the course list,
 * and a page change also fetches that month's marks. Marks come from the presenter, are cached per
 * month in cachedCourseDatesMap and merged into datesMap, and datesMap decides whether a day's
 * courses are requested at all. EventBus events re-request the selected day's courses, and
 * initEvent and initData read the views and selected date that initView assigns.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ldf.calendar.Utils;
import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.push.event.PushEvent;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.adapter.ScheduleCommonAdapter;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ActivityScMyClassScheduleBinding;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.RStudyScheduleBAdapter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.StudyScheduleContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyScheduleCourseResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyScheduleDateResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter.StudySchedulePresenter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.MVPBaseActivity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.DividerItemDecoration2;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.H5ParamsParser;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.RxViewUtils;
import com.evrirex.parentsmeeting.modules.studycenter.widget.CustomDayView;
import com.evrirex.common.widget.WrapperLinearLayoutManager;
import com.evrirex.ui.dataload.DataLoadEntity;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName MyClassScheduleActivity
 * @Description 月份日历页面
 */
public class MyClassScheduleActivity extends MVPBaseActivity<StudyScheduleContract.ViewCallback, StudySchedulePresenter> implements StudyScheduleContract.ViewCallback {

    private static final String TAG = "month";
    private static final Logger LOGGER = LoggerFactory.getLogger(TAG);

    private View vBack;
    private TextView tvSelectedMonth;
    private ImageView ivMonthLeft;
    private ImageView ivMonthRight;
    private View vNoCourse;
    private TextView tvToday;
    private RecyclerView rcyCourseList;
    private MonthPager vpMonthPager;

    private CalendarViewAdapter calendarAdapter;
    private CalendarDate currentSelectCalendarDate; // 当前选择的日历时间

    /**
     * One list instance is reused across responses: it is cleared and refilled, and it is the list
     * handed to both course adapters.
     */
    private List<StudyDetailInfo> studyInfoList = new ArrayList<>();
    /**
     * Holds an RStudyScheduleBAdapter or a ScheduleCommonAdapter, depending on the planA flag of
     * the last course response, and is null until the first course response arrives.
     */
    private RecyclerView.Adapter scheduleAdapter;// 课程列表的adapter
    private DividerItemDecoration2 dividerItemDecoration;
    /**
     * Keys are the date strings from every month fetched so far and are compared against
     * CalendarDate.toString() in loadCourseByDate; every value is "0", so only the presence of a
     * key matters.
     */
    private HashMap<String, String> datesMap = new HashMap<>(); // 需要mark的日期集合
    /**
     * Keyed by CalendarDate.toStringYearMoth(); loadDateForMonth sends no request for a month that
     * is present here.
     */
    private Map<String, List<String>> cachedCourseDatesMap = new HashMap<>(); // 缓存的已经拉取到的mark

    /**
     * Turns true on the first month response with dates, so the initial selection is pushed to the
     * calendar only once.
     */
    private boolean isFirstCreated = false;// 判断是否第一次进来的标记
    private DataLoadEntity courseDataLoadEntity;// 课程列表的dataloader
    private DataLoadEntity dateDataLoadEntity;
    private ActivityScMyClassScheduleBinding scheduleBinding;

    @H5ParamsParser.ParamKey private String test;
    @H5ParamsParser.ParamKey(key = "testB") private String testB;
    /**
     * Copied from each course response; it picks which adapter displays the list.
     */
    private boolean planA = false;


    /**
     * scheduleBinding must exist before initView, which takes every view from it; initEvent and
     * initData use views and currentSelectCalendarDate that initView assigns, so initView must
     * have run first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XesBusinessUtils.setSteep(this, true);

        scheduleBinding =
                DataBindingUtil.setContentView(this, R.layout.activity_sc_my_class_schedule);

        super.onCreate(savedInstanceState);
        initEvent();
        initData();
    }

    @Override
    protected void initView() {
        // 获取选择的日期
        String selectDate = getIntent().getStringExtra("date");
        // start() adds no "date" extra, so pages opened through it take the no-argument
        // CalendarDate branch; any other value goes through CalendarDate's string constructor.
        if (TextUtils.isEmpty(selectDate)) { // 为空选当前日期
            currentSelectCalendarDate = new CalendarDate();
        } else { // 设置选择的日期
            currentSelectCalendarDate = new CalendarDate(selectDate);
        }

        vBack = scheduleBinding.ibTitleBarBack;
        tvSelectedMonth = scheduleBinding.tvScheduleMonth;
        ivMonthLeft = scheduleBinding.ivScheduleCalendarLeft;
        ivMonthRight = scheduleBinding.ivScheduleCalendarRight;
        vNoCourse = scheduleBinding.flNoCourseTip;
        tvToday = scheduleBinding.tvScheduleToday;
        rcyCourseList = scheduleBinding.rcyCourseList;
        rcyCourseList.setNestedScrollingEnabled(false);
        rcyCourseList.setLayoutManager(new WrapperLinearLayoutManager(this));
        vpMonthPager = scheduleBinding.vpMonthPager;
        // This loader entity for the course area is shared with the presenter in createPresenter.
        courseDataLoadEntity = new DataLoadEntity(R.id.rl_course_container, 1)
                                                                .setShowLoadingTip(true)
                                                                .setShowLoadingBackground(false);

        // Must run after currentSelectCalendarDate is set above, because the adapter, the title
        // and the pager height are all built from it.
        initMPager();
    }

    /**
     * 初始化日历
     */
    private void initMPager() {
        // 自定义显示每一天的view，所以用到该类
        CustomDayView customDayView =
                new CustomDayView(this, R.layout.view_sc_calendar_custom_day);

        // 选中日期，切换日期，月份监听
        OnSelectDateListener onSelectDateListener = new OnSelectDateListener() {

            // A tapped day updates the title, re-renders the calendar around it and reloads that
            // day's course list; whether courses are actually requested depends on datesMap.
            @Override
            public void onSelectDate(CalendarDate date) {
                // 设置刚刚的时间
                currentSelectCalendarDate = date;

                // 设置选中的日期（切换左右按钮的月日）
                setSelectedDate(currentSelectCalendarDate);

                // 加载数据
                calendarAdapter.notifyDataChanged(date);
                loadCourseByDate(date.toString());

                BuryUtil.click(R.string.click_03_30_001);
            }

            // The library's offset is passed to the pager unchanged.
            @Override
            public void onSelectOtherMonth(int offset) {
                // 偏移量 -1表示刷新成上一个月数据， 1表示刷新成下一个月数据
                vpMonthPager.selectOtherMonth(offset);
            }
        };

        calendarAdapter = new CalendarViewAdapter(
                this,
                onSelectDateListener,
                CalendarAttr.CalendayType.MONTH,
                customDayView,
                currentSelectCalendarDate,
                true
        );

        vpMonthPager.setAdapter(calendarAdapter);

        // 设置当前显示的item
        vpMonthPager.setCurrentItem(MonthPager.CURRENT_DAY_INDEX);

        vpMonthPager.setPageTransformer(false, new ViewPager.PageTransformer() {

            @Override
            public void transformPage(View view, float v) {
                // Fades pages by their distance from centre: v = 0 gives alpha 1, v = ±0.75 gives
                // sqrt(0.25) = 0.5, and v = ±1 gives 0.
                view.setAlpha((float) Math.sqrt((1 - Math.abs(v))));
            }
        });

        vpMonthPager.addOnPageChangeListener(new MonthPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The page for an adapter position is taken from getPagers() modulo its size; for
                // example, with 3 pages, position 1000 maps to index 1.
                List<Calendar> pagers = calendarAdapter.getPagers();
                if (pagers != null) {
                    if (pagers.get(position % pagers.size()) instanceof Calendar) {
                        // The day is set to DEFAULT_SELECTED_DAY, so moving to another month
                        // always selects its 1st.
                        CalendarDate date = pagers.get(position % pagers.size()).getSeedDate();
                        date.setDay(DEFAULT_SELECTED_DAY);

                        // The new date goes to CalendarViewAdapter's static saveDate before the
                        // redraw calls that follow.
                        CalendarViewAdapter.saveDate(date);

                        calendarAdapter.notifyDataSetChanged();

                        if (scheduleAdapter != null) {
                            scheduleAdapter.notifyDataSetChanged();
                        }
                        calendarAdapter.invalidateCurrentCalendar();

                        // From here the new month's 1st drives the course list, title, month marks
                        // and pager height. Until that month's marks arrive, loadCourseByDate
                        // shows the no-course tip, and onScheduleDateSuccess reloads the list once
                        // they do.
                        currentSelectCalendarDate = date;
                        loadCourseByDate(currentSelectCalendarDate.toString());
                        setSelectedDate(currentSelectCalendarDate);
                        loadDateForMonth(currentSelectCalendarDate.toStringYearMoth());
                        // A month spans four to six week rows, so the pager height is recomputed
                        // for each month.
                        setMonthPagerHeight(currentSelectCalendarDate);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // 设置标题显示月日
        setSelectedDate(currentSelectCalendarDate);

        // 设置日历控件的高度
        setMonthPagerHeight(currentSelectCalendarDate);
    }

    private void initEvent() {
        // Paired with the unregister call in onDestroy; it is what delivers events to the three
        // @Subscribe handlers below.
        EventBusUtil.register(this);

        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The arrows only move the pager one position; the month switch and its data loads happen
        // in onPageSelected, which ViewPager calls when the current item changes.
        RxViewUtils.clicks(ivMonthLeft, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                vpMonthPager.setCurrentItem(vpMonthPager.getCurrentItem() - 1);
                BuryUtil.click(R.string.study_click_03_28_002, "", "", "", "", "");
            }
        });

        RxViewUtils.clicks(ivMonthRight, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                vpMonthPager.setCurrentItem(vpMonthPager.getCurrentItem() + 1);
                BuryUtil.click(R.string.study_click_03_28_002, "", "", "", "", "");
            }
        });

        tvToday.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Re-selects the no-argument CalendarDate in the adapter and reloads its course
                // list. Month marks are not requested here, so courses load only if that date is
                // already in datesMap.
                currentSelectCalendarDate = new CalendarDate();
                calendarAdapter.notifyDataChanged(currentSelectCalendarDate);
                setSelectedDate(currentSelectCalendarDate);
                loadCourseByDate(currentSelectCalendarDate.toString());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initData() {
        // Fetches the marks for the initial month; when they first arrive, onScheduleDateSuccess
        // pushes the selection to the calendar and loads the day's courses.
        if (currentSelectCalendarDate != null) { // 初始化当月的课程标记数据
            loadDateForMonth(currentSelectCalendarDate.toStringYearMoth());
        }


        try {
            JSONObject actionParams = new JSONObject();
            actionParams.put("test", "1111");
            actionParams.put("testB", "2222");

            LOGGER.d("test value: " + test);
            LOGGER.d("testB value: " + testB);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected StudySchedulePresenter createPresenter() {
        final StudySchedulePresenter studySchedulePresenter = new StudySchedulePresenter();
        // Gives the presenter the course loader entity created in initView.
        studySchedulePresenter.setCourseDataLoadEntity(courseDataLoadEntity);
        return studySchedulePresenter;
    }

    /**
     * 默认选中当前月份的第一天
     */
    private int DEFAULT_SELECTED_DAY = 1;

    /**
     * 设置标题显示的年月
     */
    private void setSelectedDate(CalendarDate calendarDate) {
        LOGGER.d("currentCalendarDate: " + calendarDate.toString());
        // The title shows year + 年 + month + 月; the day part of the date is not shown.
        tvSelectedMonth.setText(calendarDate.getYear() + "年" + calendarDate.getMonth() + "月");
    }

    /**
     * 动态设置MonthPager的高度
     */
    private void setMonthPagerHeight(CalendarDate sd) {
        // Any exception here is printed and the resize is skipped, which leaves the previous
        // heights in place.
        try {
            int monthDays = Utils.getMonthDays(sd.year, sd.month);
            int firstWeekPosition = Utils.getFirstDayWeekPosition(sd.year, sd.month, CalendarViewAdapter.weekArrayType);
            // Utils gives the first day's position for the adapter's weekArrayType; 7 minus that
            // position is the number of the month's days in the first row.
            int firstWeekDay = (7 - firstWeekPosition); // 第一周的天数
            int remainingDays = monthDays - firstWeekDay;
            int weeks = remainingDays / 7;
            int remainingWeeks = remainingDays % 7;
            // Rows = first row + full weeks + a partial last row. For example, 31 days at position
            // 3 give firstWeekDay 4, remainingDays 27, weeks 3 and remainingWeeks 6, so 3 + 1 + 1
            // = 5 rows; 28 days at position 0 give 7, 21, 3 and 0, so 4 rows.
            int weakNum = (weeks + 1 + (remainingWeeks > 0 ? 1 : 0));// 获取到MonthPager的周的数目
            LOGGER.d("The month ( " + sd.toStringYearMoth() + " ) has " + weakNum + " weeks .");

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vpMonthPager.getLayoutParams();
            // Each row is 36dp, so 5 rows give 180dp converted to pixels.
            params.height = XesDensityUtils.dp2px(36) * weakNum;
            vpMonthPager.setLayoutParams(params);

            // 显示课程的控件内容
            RelativeLayout.LayoutParams tvMonthParam = (RelativeLayout.LayoutParams) tvSelectedMonth.getLayoutParams();
            int titleBarHight = XesDensityUtils.dp2px(44);
            // getHeight() is 0 until the label has been laid out, and then only its margins count.
            int tvMonthHeight = tvSelectedMonth.getHeight() + tvMonthParam.topMargin + tvMonthParam.bottomMargin;
            int tvTipHeight = XesDensityUtils.dp2px(40);// 没有课程 文本高度
            // The course area gets what is left of the screen height after the 44dp title bar, the
            // month label, the 40dp tip, the pager and another 10dp.
            int courseHeight = XesScreenUtils.getScreenHeight() - titleBarHight - tvMonthHeight - tvTipHeight - params.height - XesDensityUtils.dp2px(10);

            RelativeLayout.LayoutParams rlContainerParams = (RelativeLayout.LayoutParams) scheduleBinding.rlCourseContainer.getLayoutParams();
            rlContainerParams.height = courseHeight;
            scheduleBinding.rlCourseContainer.setLayoutParams(rlContainerParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only dates present in datesMap, with a presenter in place, are requested; any other date
     * shows the no-course tip instead. Both paths hide the list, and onScheduleCourseSuccess shows
     * it again when rows arrive.
     */
    private void loadCourseByDate(String day) {

        if (datesMap.containsKey(day) && mPresenter != null) {
            mPresenter.getCoursePlanByDate(day);

            vNoCourse.setVisibility(View.GONE);
        } else {
            // 显示没有文本的控件动态设置topMargin
            int marginTop = vpMonthPager.getBottom();

            // The tip is placed at the pager's bottom edge within its parent; getBottom() is 0
            // before layout.
            RelativeLayout.LayoutParams tvNoCourseParams = (RelativeLayout.LayoutParams) vNoCourse.getLayoutParams();
            tvNoCourseParams.topMargin = marginTop;
            vNoCourse.setLayoutParams(tvNoCourseParams);

            vNoCourse.setVisibility(View.VISIBLE);
        }

        rcyCourseList.setVisibility(View.GONE);
    }

    @Override
    public void onScheduleCourseSuccess(StudyScheduleCourseResponse data) {

        // The same list instance is refilled, so adapters built on it see the new rows; a null
        // list in the response leaves it empty.
        if (!studyInfoList.isEmpty()) {
            studyInfoList.clear();
        }

        if (data.getStudyInfoList() != null) {
            studyInfoList.addAll(data.getStudyInfoList());
        }

        planA = data.isPlanA();
        // In the planA branch, a new adapter is built on every response. The other branch builds
        // its adapter when none of its type is set, and then only pushes new data into it.
        if (planA) {
            scheduleAdapter = new RStudyScheduleBAdapter(this);
            ((RStudyScheduleBAdapter) scheduleAdapter).setData(studyInfoList);
            rcyCourseList.setAdapter(scheduleAdapter);

        } else {
            if (!(scheduleAdapter instanceof ScheduleCommonAdapter)) {
                scheduleAdapter = new ScheduleCommonAdapter(mContext, studyInfoList);
                rcyCourseList.setAdapter(scheduleAdapter);
            } else {
                ((ScheduleCommonAdapter) scheduleAdapter).updateData(studyInfoList);
            }
        }
        // Visibility follows the refilled list: an empty list shows the tip, otherwise the list is
        // shown, and the show event is logged only when the list is visible.
        vNoCourse.setVisibility(studyInfoList.isEmpty() ? View.VISIBLE : View.GONE);
        rcyCourseList.setVisibility(studyInfoList.isEmpty() ? View.GONE : View.VISIBLE);

        if (rcyCourseList.getVisibility() == View.VISIBLE) {
            BuryUtil.show(R.string.show_03_30_002);
        }
    }

    @Override
    public void onScheduleCourseFailure(String msg) {
        // The old rows are dropped and the adapter is told to redraw; the tip's visibility stays
        // as loadCourseByDate left it.
        if (!studyInfoList.isEmpty()) {
            studyInfoList.clear();
        }

        if (scheduleAdapter != null) {
            scheduleAdapter.notifyDataSetChanged();
        }
    }

    private void loadDateForMonth(String month) {
        LOGGER.d("month: " + month);

        // A cached month, or a call made before the presenter exists, sends no request; the pager
        // is only laid out again.
        if (cachedCourseDatesMap.containsKey(month) || mPresenter == null) {
            vpMonthPager.requestLayout(); // 避免没有数据进行刷新数据
        } else {
            mPresenter.getCourseDateForMonth(month);
        }
    }

    @Override
    public void onScheduleDateSuccess(String month, StudyScheduleDateResponse data) {
        // Null dates leave both maps untouched, so the month is requested again the next time it
        // is loaded.
        List<String> dates = data.getLiveDate().getDate();
        if (dates != null) {
            cacheResultData(dates);
            // datesMap keeps the dates of all fetched months, so marks from earlier months stay in
            // place; the adapter receives the whole map each time.
            cachedCourseDatesMap.put(month, dates);

            calendarAdapter.setMarkData(datesMap);

            // 第一次进入页面
            if (!isFirstCreated) {
                isFirstCreated = true;
                // On the first arrival the initial selection is handed to the calendar now that
                // its marks exist.
                calendarAdapter.notifyDataChanged(currentSelectCalendarDate);
            }

            // 重新刷新 或 增量刷新当月视图
            calendarAdapter.invalidateCurrentCalendar();

            LOGGER.d("CalendarRender vpMonthPager invalidateCurrentCalendar");

            // 更新界面
            String currentYearMoth = currentSelectCalendarDate.toStringYearMoth();
            // The user may have paged to another month while this request was running, so the
            // course list is reloaded only when the response is for the selected month, whose
            // dates are now in datesMap.
            if (!TextUtils.isEmpty(currentYearMoth) &&
                    currentYearMoth.equals(month)) {// 当前日期的月份和请求数据的月份相等就更新课程数据
                loadCourseByDate(currentSelectCalendarDate.toString());
            }
        }
    }

    @Override
    public void onScheduleDateFailure(String msg) {

    }

    /**
     * A duplicate date overwrites the same key; the "0" value is not read anywhere in this class.
     */
    private void cacheResultData(List<String> dates) {
        for (int i = 0, size = dates.size(); i < size; i++) {
            String dateAndStatus = dates.get(i);
            datesMap.put(dateAndStatus, "0");
        }
    }

    @Override
    public void showLoading(DataLoadEntity dataLoadEntity) {
        // A null entity posts nothing; otherwise the state returned by the entity is posted on the
        // default EventBus as an OnDataLoadingEvent, as in the two methods below.
        if (null == dataLoadEntity) {
            return;
        }

        EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.beginLoading()));
    }

    @Override
    public void hideLoading(DataLoadEntity dataLoadEntity) {
        if (null == dataLoadEntity) {
            return;
        }

        EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.webDataSuccess()));
    }

    @Override
    public void showError(String msg, DataLoadEntity dataLoadEntity) {
        if (dataLoadEntity == null) {
            return;
        }

        EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.webDataError(msg)));
    }

    /**
     * 收到课程章节刷新事件时刷新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnCourseChapterInfoRefreshEvent(AppEvent.OnCourseChapterInfoRefreshEvent event) {
        // Re-requests the selected day's courses on the main thread.
        refreshData();
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Only the current selection is reloaded and month marks are not refetched, so a day
        // missing from datesMap still shows the tip.
        if (currentSelectCalendarDate != null) {
            loadCourseByDate(currentSelectCalendarDate.toString());
        }
    }

    /**
     * 收到课程章节考试刷新事件时刷新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnCourseChapterInfoExamRefreshEvent(AppEvent.OnCourseChapterInfoExamRefreshEvent event) {
        refreshData();
    }

    /**
     * 收到推送时的刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnPushReceivedEvent(PushEvent.OnPushReceivedEvent event) throws JSONException {
        // Only pushes whose businessType equals "4" trigger a refresh; other pushes are ignored.
        if ("4".equals(event.businessType)) {
            refreshData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops event delivery to the finished activity.
        EventBusUtil.unregister(this);
    }


    /**
     * 启动本界面
     */
    public static void start(Activity activity) {
        // No "date" extra is added, so initView selects the no-argument CalendarDate.
        Intent intent = new Intent(activity, MyClassScheduleActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected Object getPvBuryParams() {
        // The page-view parameters carry the user's grade code as grade_id; on a JSONException the
        // error is reported and the superclass's parameters are returned instead.
        final JSONObject object = new JSONObject();
        try {
            object.put("grade_id", UserBll.getInstance().getMyUserInfoEntity().getGradeCode());
            final String param = object.toString();
            return param;
        } catch (JSONException e) {
            XrsCrashReport.d(getLocalClassName(), e.getMessage());
            return super.getPvBuryParams();
        }
    }
}
