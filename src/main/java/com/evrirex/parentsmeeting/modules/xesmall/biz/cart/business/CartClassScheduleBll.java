/*
 * Backs the cart's class-schedule calendar. It sends two requests through
 * CartClassScheduleManager: one for a month overview and one for a single day's courses. Each JSON
 * response is parsed into a result object and passed to an AbstractBusinessDataCallBack, and any
 * error reaches the callback as code 0 with a message. getProductFromDay takes a month result and
 * gathers the product IDs for one day, which a caller can pass back into loadCourseInfo. The other
 * methods set up loading, error, empty and notice views, and do the month arithmetic the calendar
 * pager needs: padding dates, counting months, mapping page indexes to months and formatting
 * labels.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.business;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.ldf.calendar.model.CalendarDate;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.schedulecourse.CartScheduleParserResult;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.schedulemonth.ScheduleMonthParserResult;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.http.CartClassScheduleManager;
import com.evrirex.ui.dataload.DataLoadView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 购物车页面的课头排课的状态业务
 */

public class CartClassScheduleBll extends BaseBll {
    private CartClassScheduleManager mCartClassScheduleManager;


    public CartClassScheduleBll(Context context) {
        super(context);
        // Created once per instance with the same context, and every request in this class goes
        // through it.
        mCartClassScheduleManager = new CartClassScheduleManager(context);
    }

    /**
     * 加载月份的排课信息
     * @param mCartItemIds
     * @param callBack
     */
    public void loadCalendarInfo(List<String> mCartItemIds, final AbstractBusinessDataCallBack callBack) {
        Loger.i("result", "net params==>" + JsonUtil.GsonString(mCartItemIds));
        // A TreeMap keeps the parameters sorted by key. When the ID list is null or empty, no
        // productId is sent and the map is empty.
        Map<String, String> hashMap = new TreeMap<>();
        if (mCartItemIds != null && !mCartItemIds.isEmpty()) {
            // The whole ID list is sent as one JSON string under a single key, not as repeated
            // parameters.
            hashMap.put("productId", JsonUtil.GsonString(mCartItemIds));
        }
        mCartClassScheduleManager.loadCalendarInfo(hashMap, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                Loger.i("result", "net result==>" + responseEntity.getJsonObject().toString());
                // The response object is turned back into a string and parsed again. A parse
                // exception leaves onPmSuccess through its throws clause, so the callback is not
                // called.
                ScheduleMonthParserResult scheduleMonthParserResult =
                        JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(),
                                ScheduleMonthParserResult.class);
                if (callBack != null) {
                    callBack.onDataSucess(scheduleMonthParserResult);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // The base handling runs first; the callback then gets code 0 and the server's
                // error message.
                super.onPmError(responseEntity);
                if (callBack != null) {
                    callBack.onDataFail(0,responseEntity.getErrorMsg());
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Transport failures are reported the same way as server errors (code 0), so
                // callers cannot tell the two apart by code.
                super.onPmFailure(error, msg);
                if (callBack != null) {
                    callBack.onDataFail(0,msg);
                }
            }
        });
    }

    /**
     * 加载具体某天的排课信息
     * @param beginDate
     * @param endDate
     * @param currentDay
     * @param productId
     * @param callBack
     */
    public void loadCourseInfo(String beginDate,String endDate,String currentDay,List<String> productId, final AbstractBusinessDataCallBack callBack) {
        // Arguments map to keys by position: beginDate goes to "day", endDate to "dayPosStime" and
        // currentDay to "dayPosEtime". Callers must pass values in that order to fill those keys.
        Map<String, String> hashMap = new TreeMap<>();
        hashMap.put("day", beginDate);
        hashMap.put("dayPosStime", endDate);
        hashMap.put("dayPosEtime", currentDay);
        if (productId !=null && !productId.isEmpty()) {
            hashMap.put("productId", JsonUtil.GsonString(productId));
        }
        mCartClassScheduleManager.loadCourseInfo(hashMap, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                Loger.i("result", "net result==>" + responseEntity.getJsonObject().toString());
                CartScheduleParserResult cartScheduleParserResult =
                        JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(),
                                CartScheduleParserResult.class);
                if (callBack != null) {
                    callBack.onDataSucess(cartScheduleParserResult);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (callBack != null) {
                    callBack.onDataFail(0,responseEntity.getErrorMsg());
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (callBack != null) {
                    callBack.onDataFail(0,msg);
                }
            }
        });
    }

    /**
     * 网络请求失败，显示错误的界面
     * @param dataLoadView
     */
    public void showError(DataLoadView dataLoadView){
        if (dataLoadView == null){
            return;
        }
        dataLoadView.hideLoadingView();
        // The view must sit in a RelativeLayout, or this cast throws ClassCastException. The
        // height is switched to MATCH_PARENT so the error view fills its parent.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dataLoadView.getLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        dataLoadView.setLayoutParams(layoutParams);
        dataLoadView.showErrorView(1,1);
    }

    /**
     * 设置温馨提示NOTICE
     * @param tvNotice
     * @param strNotice
     */
    public void setNotice(TextView tvNotice,String strNotice) {
        // A null or empty notice hides the view. setText still runs, so old text is replaced
        // either way.
        tvNotice.setVisibility(TextUtils.isEmpty(strNotice) ? View.GONE : View.VISIBLE);
        tvNotice.setText(strNotice);
    }

    /**
     * type 0 hides the layout, 1 shows the empty picture and 2 shows the error picture. Any other
     * value leaves the layout as it was.
     */
    public void setEmptyCourse(FrameLayout layout,int margin,int type) {
        if (type == 0) {
            layout.setVisibility(View.GONE);
        } else if (type == 1) {
            setCourseNoticePic(layout,margin,R.drawable.bg_web_request_empty);
        } else if (type == 2) {
            setCourseNoticePic(layout,margin,R.drawable.bg_web_request_error);
        }
    }

    private void setCourseNoticePic(FrameLayout layout,int margin,@DrawableRes int id) {
        layout.setVisibility(View.VISIBLE);
        TextView tvNotice = layout.findViewById(R.id.tvCourseNotice);
        Drawable drawable = mContext.getResources().getDrawable(id,null);
        // setCompoundDrawables draws a drawable at its own bounds, so without explicit bounds the
        // picture would have zero size.
        drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
        tvNotice.setCompoundDrawables(null,drawable,null,null);

        // Like showError, this assumes a RelativeLayout parent. The margin pushes the notice below
        // the calendar area.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        params.topMargin = margin;
        layout.setLayoutParams(params);
    }

    /**
     * 获取当天的排课信息的ID
     * @param scheduleMonthResultEntity
     * @param simpleDateFormat
     * @return
     */
    public List<String> getProductFromDay(ScheduleMonthParserResult scheduleMonthResultEntity,String simpleDateFormat) {

        // A null month result gives null, not an empty list, so callers must check for both.
        if (scheduleMonthResultEntity==null){
            return null;
        }

        List<String> productIdsList;
        productIdsList = new ArrayList<>();
        // The key must match the map's date format exactly. Normal-day IDs come first, then
        // clash-day IDs, and duplicates are not removed. A day in neither map gives an empty list.
        if (scheduleMonthResultEntity.normalDate != null) {
            if (scheduleMonthResultEntity.normalDate.containsKey(simpleDateFormat)) {
                List<String> normalProductId = scheduleMonthResultEntity.normalDate.get(simpleDateFormat);
                if (normalProductId!=null&&!normalProductId.isEmpty()) {
                    productIdsList.addAll(normalProductId);
                }
            }
        }
        if (scheduleMonthResultEntity.clashDate != null) {
            if (scheduleMonthResultEntity.clashDate.containsKey(simpleDateFormat)) {
                List<String> clashProductId = scheduleMonthResultEntity.clashDate.get(simpleDateFormat);
                if (clashProductId!=null&&!clashProductId.isEmpty()) {
                    productIdsList.addAll(clashProductId);
                }
            }
        }
        return productIdsList;
    }

    /**
     * 设置课表加载View的margintop
     * @param loadingView
     * @param margin
     */
    public void setCourseLoadingHeight(DataLoadView loadingView, int margin) {
        // Requires RelativeLayout params, as in showError.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams ) loadingView.getLayoutParams();
        params.topMargin = margin;
        loadingView.setLayoutParams(params);
    }

    /**
     * 获取当前显示月份之间的月份
     * @param monthScheduleStartTime
     * @param monthScheduleEndTime
     * @return
     */
    public int getMonthCount(String monthScheduleStartTime, String monthScheduleEndTime) {

        CalendarDate startDate = new CalendarDate(monthScheduleStartTime);
        CalendarDate endDate = new CalendarDate(monthScheduleEndTime);

        // An end month before the start month counts as zero months rather than a negative number.
        if (endDate.getYear() < startDate.getYear()
                || (endDate.getYear() == startDate.getYear() && endDate.getMonth() < startDate.getMonth())) {
            return 0;
        }
        int monthCount = 0;
        if (startDate.getYear() == endDate.getYear()) {    //同年
            // Same year, both ends counted: 2018-03 to 2018-05 gives 5 - 3 + 1 = 3.
            monthCount = (Math.abs(endDate.getMonth() - startDate.getMonth())) + 1;
        } else {//隔年；首先算出相差几年，然后乘以12，算出月份差值，之后和起始或者结束差值相加
            // Months left in the start year, start month included: a start in November gives 12 -
            // 11 + 1 = 2.
            int differenceMonthCount = 12 - startDate.getMonth() + 1;
            int yearDif = endDate.getYear() - startDate.getYear();
            // Example, 2018-11 to 2020-02: yearDif = 2, so 2 + 2 + 12 * 1 = 16, which is Nov–Dec
            // 2018, all of 2019 and Jan–Feb 2020.
            monthCount = endDate.getMonth() + differenceMonthCount + 12 * Math.abs((yearDif - 1));

        }
        Log.i("monthCount", "MonthCount:" + monthCount);

        return monthCount;
    }

    /**
     * 不含日的日期补全日：起始时间补-01，结束时间补-28，如2018-01 ---> 2018-01-01 / 2018-01-28
     * @param monthScheduleStartTime
     * @param isStartTime
     * @return
     */
    public String formatData(String monthScheduleStartTime,boolean isStartTime) {
        // Null or empty input, or text without a dash, gives an empty string instead of a date.
        if (TextUtils.isEmpty(monthScheduleStartTime)) {
            return "";
        }
        if (!monthScheduleStartTime.contains("-")){
            return "";
        }
        // Only strings with fewer than three dash-separated parts are padded; a full date passes
        // through unchanged. Day 28 exists in every month, so the padded end date is always a
        // valid date.
        if (monthScheduleStartTime.split("-").length<3){
            if (isStartTime){
                monthScheduleStartTime = monthScheduleStartTime+"-01";
            }else{
                monthScheduleStartTime = monthScheduleStartTime+"-28";
            }
        }
        return monthScheduleStartTime;
    }

    /**
     * Fills the caller's map with page index (from 0) to "yyyy-MM". The map is not cleared, so any
     * entries above the new page count stay. The page count matches getMonthCount for the same
     * range.
     */
    public void getShowMonthList(Map<Integer,String> monthList,String beginMonth, String endMonth) {
        CalendarDate startDate = new CalendarDate(beginMonth);
        CalendarDate endDate = new CalendarDate(endMonth);
        int startMonth = startDate.getMonth();
        int endMonth1 = endDate.getMonth();
        int startYear = startDate.getYear();
        int endYear = endDate.getYear();
        int pageCount = 0;
        if (startYear == endYear) {
            // Within one year, an end month earlier than the start month adds nothing.
            for (int i = startMonth; i <= endMonth1; i++) {
                monthList.put(pageCount,startYear+"-"+formatData(i));
                pageCount+=1;
            }
        } else {
            pageCount = 0;
            // Example, 2018-11 to 2019-02 gives 0→2018-11, 1→2018-12, 2→2019-01, 3→2019-02. If the
            // end year is before the start year, the loop adds nothing.
            for (int year = startYear; year <=endYear; year++) {
                if (year == startYear) {
                    for (int month = startMonth; month <= 12; month++) {
                        monthList.put(pageCount,year +"-"+formatData(month));
                        pageCount+=1;
                    }
                } else if (year != startYear && year !=endYear) {
                    for (int month = 1; month <= 12; month++) {
                        monthList.put(pageCount,year +"-"+formatData(month));
                        pageCount+=1;
                    }
                } else if (year ==endYear) {
                    for (int month = 1; month <=endMonth1; month++) {
                        monthList.put(pageCount,year +"-"+formatData(month));
                        pageCount+=1;
                    }
                }
            }
        }
    }
    /**
     * Pads months 1–9 to two digits (3 → "03"). This overload differs from the String version only
     * by parameter type.
     */
    private String formatData(int month) {
        return month<=9?"0"+month:String.valueOf(month);
    }

    /**
     * 格式化成xxxx年xx月的格式
     * @param monthScheduleShowTime
     * @return
     */
    public String formatShow(String monthScheduleShowTime) {
        // Null or empty input is returned as it came.
        if (TextUtils.isEmpty(monthScheduleShowTime)){
            return monthScheduleShowTime;
        }
        if (monthScheduleShowTime.contains("-")) {
            String[] split = monthScheduleShowTime.split("-");
            // "2018-" splits into one part because trailing empty strings are dropped, so it is
            // returned unchanged.
            if (split.length<2){
                return monthScheduleShowTime;
            }
            // Only the first two parts are used, so both "2018-05" and "2018-05-01" become
            // "2018年05月".
            monthScheduleShowTime = split[0] +"年"+split[1]+"月";
        }
        return monthScheduleShowTime;
    }
}
