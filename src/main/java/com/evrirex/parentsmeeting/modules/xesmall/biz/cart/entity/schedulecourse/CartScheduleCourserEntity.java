/*
 * Fields are public and read directly by CartClassScheduleItem, which flags the course only when
 * clashType is 1.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.schedulecourse;

import java.io.Serializable;

public class CartScheduleCourserEntity implements Serializable {
    /** 1：与当天其他课程时间冲突 */
    public int clashType;
    public String productId;
    public String courseName;
    /** 当天的这一讲 */
    public String planName;
    public String time;
}
