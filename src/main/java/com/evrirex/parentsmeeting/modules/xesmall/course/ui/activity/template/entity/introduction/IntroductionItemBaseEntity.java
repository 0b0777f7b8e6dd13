/*
 * Base bean for the items of a course introduction list. It holds tracking ids, a jump address, an
 * integer construct type and five maps of tracking and construction parameters, all reached only
 * through plain accessors. The class is Java-Serializable, and its eleven int constants are
 * distinct codes from 1 to 11 for the kinds of introduction item. Its one piece of logic is a
 * static helper that joins a course id and a class id into a single request id string.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction;

import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailCourseMsg;

import java.io.Serializable;
import java.util.Map;

/**
 * Subclasses such as PriceIntroductionEntity inherit all of these fields. Serializing an instance
 * with ObjectOutputStream also writes the five Object-valued maps, so every value placed in them
 * must itself be Serializable, or writing throws NotSerializableException.
 */
public class IntroductionItemBaseEntity implements Serializable {

    /**
     * 课程描述
     */
    public final static int COURSE_DESC_TYPE = 1;
    /**
     * 价格
     */
    public final static int PRICE_TYPE = 2;
    /**
     * 多人拼团折扣
     */
    public final static int DISCOUNT_PRICE_TYPE = 3;
    /**
     * 分组
     */
    public final static int GROUPING_TYPE = 4;
    /**
     * 优惠券
     */
    public final static int COUPON_TYPE = 5;
    /**
     * 复购
     */
    public final static int REPURCHASE_TYPE = 6;
    /**
     * 分组和微信群
     */
    public final static int GROUP_COPY_TYPE = 7;
    /**
     * 活动
     */
    public final static int ACTIVITY_TYPE = 8;
    /**
     * 服务
     */
    public final static int SERVICE_TYPE = 9;
    /**
     * 服务声明
     */
    public final static int DECLARATION_TYPE = 10;

    /**
     * 运营位
     */
    public final static int OPERATE_LOCATION_TYPE = 11;

    /**
     * 埋点需要的id
     */
    private String showId;
    private String clickId;
    /**
     * 参考结构的类型
     */
    private int constructType;


    /**
     * 课程介绍item跳转地址
     */
    private String itemJumpUrl;

    /**
     * 点击跳转埋点需要的参数，这个里面不包括公共参数
     */
    private Map<String, Object> clickBuryParams;
    /**
     * 展示时埋点需要的参数
     */
    private Map<String, Object> showBuryParams;

    /**
     * 当前结构里面公共的参数
     */
    private Map<String, Object> outPublicBuryParams;
    /**
     * 当前section level下面公共的参数
     */
    private Map<String, Object> sectionPublicBuryParams;

    /**
     * 当前的Item的构成需要的参数
     */
    private Map<String, Object> constructPublicParams;

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getClickId() {
        return clickId;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    public int getConstructType() {
        return constructType;
    }

    /**
     * constructType is a bare int; nothing in this class checks it against the type constants
     * above.
     */
    public void setConstructType(int constructType) {
        this.constructType = constructType;
    }

    public Map<String, Object> getClickBuryParams() {
        return clickBuryParams;
    }

    public void setClickBuryParams(Map<String, Object> clickBuryParams) {
        this.clickBuryParams = clickBuryParams;
    }

    public Map<String, Object> getShowBuryParams() {
        return showBuryParams;
    }

    public void setShowBuryParams(Map<String, Object> showBuryParams) {
        this.showBuryParams = showBuryParams;
    }

    public Map<String, Object> getOutPublicBuryParams() {
        return outPublicBuryParams;
    }

    public void setOutPublicBuryParams(Map<String, Object> outPublicBuryParams) {
        this.outPublicBuryParams = outPublicBuryParams;
    }

    public Map<String, Object> getConstructPublicParams() {
        return constructPublicParams;
    }

    public void setConstructPublicParams(Map<String, Object> constructPublicParams) {
        this.constructPublicParams = constructPublicParams;
    }

    public Map<String, Object> getSectionPublicBuryParams() {
        return sectionPublicBuryParams;
    }

    public void setSectionPublicBuryParams(Map<String, Object> sectionPublicBuryParams) {
        this.sectionPublicBuryParams = sectionPublicBuryParams;
    }

    public String getItemJumpUrl() {
        return itemJumpUrl;
    }

    public void setItemJumpUrl(String itemJumpUrl) {
        this.itemJumpUrl = itemJumpUrl;
    }

    /**
     * Starts from the course id and appends "-" plus the class id only when the class id is
     * non-empty. Course "1001" with class "7" gives "1001-7", and with a null or empty class id it
     * gives just "1001". The argument must not be null.
     */
    public static String getRequestOrderCourseIds(CourseDetailCourseMsg courseDetailCourseMsg) {
        String requestOrderCourseIds = courseDetailCourseMsg.getCourseId();
        // TextUtils.isEmpty treats null and "" alike, so both skip the suffix.
        if (!TextUtils.isEmpty(courseDetailCourseMsg.getClassId())) {
            requestOrderCourseIds += "-" + courseDetailCourseMsg.getClassId();
        }
        return requestOrderCourseIds;
    }
}
