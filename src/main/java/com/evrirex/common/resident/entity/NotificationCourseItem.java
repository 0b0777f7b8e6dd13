/*
 * Holds one course entry for the resident notification as public fields, with no validation.
 * Equality and hashing use only courseId and courseStat, so items that differ only in times,
 * titles or jump info count as the same item in sets and maps.
 */
package com.evrirex.common.resident.entity;

import android.text.TextUtils;

import androidx.annotation.Nullable;

public class NotificationCourseItem {

    public String day;                            //当天日期
    public String showDay;                        //今天或明天
    public int courseStat;                        //课程状态
    public String title;                            //标题

    public String subject;                        //科目
    public String courseId;                       //课程ID
    public String startTime;                      //直播开始时间
    public String endTime;                        //直播结束时间
    public long startTimeStamp;                   //直播开始时间戳
    public long realStartTimeStamp;               //课程直播真正开始时间戳
    public long endTimeStamp;                     //课程直播结束时间戳
    public long realEndTimeStamp;                 //课程直播真正结束时间戳
    public long countdown;                        //倒计时
    public long nowTimeStamp;                      //当前时间戳

    public NotificationJumpInfo jumpInfo;          //跳转信息

    @Override
    public String toString() {
        // Prints only the status and the four timestamps; the text fields and jumpInfo are left
        // out.
        return "NotificationCourseItem{" +
                ",courseStat=" + courseStat +
                ",startTimeStamp=" + startTimeStamp +
                ", realStartTimeStamp=" + realStartTimeStamp +
                ", endTimeStamp=" + endTimeStamp +
                ", realEndTimeStamp=" + realEndTimeStamp +
                "}";
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        // The exact class match means a subclass instance is never equal to a plain
        // NotificationCourseItem.
        if (getClass() != obj.getClass()) {
            return false;
        }
        NotificationCourseItem item = (NotificationCourseItem) obj;
        // TextUtils.equals treats two null ids as equal.
        return TextUtils.equals(this.courseId, item.courseId) && (this.courseStat == item.courseStat);
    }

    @Override
    public int hashCode() {
        // Matches equals. A null id hashes as 0, so an item with no id and courseStat 2 gives 31 *
        // 0 + 2 = 2.
        int result = courseId != null ? courseId.hashCode() : 0;
        return 31 * result + courseStat;
    }
}
