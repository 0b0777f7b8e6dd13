/*
 * Plain public-field result for one month of the cart timetable; nothing here converts the date
 * strings, so callers parse the month and day values themselves.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.schedulemonth;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 购物车课程表的月份排课（由 Gson 按字段名读出）：有课的日子（yyyy-MM-dd）和当天的课程 id，
 * 时间冲突的日子另列
 */
public class ScheduleMonthParserResult implements Serializable {
    public CalendarDateEntity calendarDate;
    public Map<String, List<String>> normalDate;
    public Map<String, List<String>> clashDate;
    /** 冲突提示 */
    public String calendarDayTip;

    /** 显示的月份范围（yyyy-MM）和默认选中的日子 */
    public static class CalendarDateEntity implements Serializable {
        public String startTime;
        public String endTime;
        /**
         * dayPos and its start and end companions are strings as well, and none is checked against
         * the month range here.
         */
        public String dayPos;
        public String dayPosStime;
        public String dayPosEtime;
    }
}
