/*
 * Holds shared constants for the multi-person video room. These cover two log tags, display modes,
 * class and operation type codes, display flags, layout sizes, integer status codes for room
 * messages, keys for saved state, and two report endpoints. All are static final, so callers
 * compare incoming values against them directly. Declaration order is not numeric order:
 * STATUS_ROUND_OVER is 9 and STATUS_TAKE_PHOTO_NEW is 48. Every STATUS_ value is distinct.
 * SHOW_MEDAL and SHOW_ENERGY both hold "1", and SHOW_INSPECT_STYLE and ROUND_ANSWER_STATUS_SUCCESS
 * both hold 1, so a value alone does not tell which field it came from.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config;

import com.evrirex.common.config.AppConfig;

/** 类描述： 基本信息 */

public class VideoManyPeopleConfig {

    /**
     * Two separate tag strings, so log output for the room and for multi-video calls can be
     * filtered apart.
     */
    public static final String TAG = "VideoManyPeople";
    public static final String MULTI_VIDEO_CALL_TAG = "MultiVideoCall";

    /**
     * 课件ppt模式
     */
    public static final int VIDEO_MODE_COURSE_WARE = 1;

    /**
     * 视频模式
     */
    public static final int VIDEO_MODE_VIDEO = 2;

    /**
     * 特训
     */
    public static final int LIVE_CLASS_TYPE_FOCUS_STUDY_ROOM = 4;

    /**
     * 无黑板模式(买课)的标识
     */
    public static final int OPERATION_TYPE_PAY_STUDY_ROOM = 11;

    /**
     * 所有奖杯
     */
    public static final String SHOW_MEDAL = "1";
    /**
     * 能量值
     */
    public static final String SHOW_ENERGY = "1";

    /**
     * 初中、高中英语学科专用学科标识
     */
    public static final int SHOW_INSPECT_STYLE = 1;

    /**
     * 是否打开优化项
     */
    public static final String STATE_IS_OPEN_OPTIMIZE = "0";

    /**
     * 视图的圆角大小
     */
    public static final int VIEW_CORNER_SIZE = 8;
    /**
     * recyclerview 的间隔大小
     */
    public static final float RECYCLERVIEW_SPACE_SIZE = 0.5f;

    /**
     * 全部开麦
     */
    public static final int STATUS_ALL_MIC = 1;

    /**
     * 单人开麦
     */
    public static final int STATUS_SINGLE_MIC = 2;

    /**
     * 老师选中学生单人连麦
     */
    public static final int STATUS_TEACHER_SELECTED_STUDENT = 4;

    /**
     * 老师已进教室
     */
    public static final int STATUS_TEACHER_IN_ROOM = 6;

    /**
     * 全体奖杯
     */
    public static final int STATUS_PRAISE_ALL = 8;

    /**
     * 能量码
     */
    public static final int STATUS_ENERGY = 10;

    /**
     * 发送宝箱
     */
    public static final int STATUS_SEND_BOX = 11;

    /**
     * 回合开始
     */
    public static final int STATUS_ROUND_START = 12;

    /**
     * 回合结束
     */
    public static final int STATUS_ROUND_OVER = 9;

    /**
     * 回合答题状态
     */
    public static final int STATUS_ROUND_ANSWER_QUESTIONS_STATUS = 13;

    /**
     * 关闭组队PK排名
     */
    public static final int STATUS_CLOSE_RANK_VIEW = 14;

    /**
     * 发送回合答题
     */
    public static final int STATUS_SEND_QUICK_ANSWER = 15;

    /**
     * 回合答题结束状态
     */
    public static final int STATUS_QUICK_ANSWER_COMPLETED = 16;

    /**
     * 显示回合答题的结果
     */
    public static final int STATUS_SHOW_QUICK_ANSWER_RESULT = 17;

    /**
     * 关闭回合答题的结果
     */
    public static final int STATUS_CLOSE_QUICK_ANSWER_RESULT = 18;

    /**
     * 权限结果
     */
    public static final int STATUS_PERMISSION_RESULT = 21;

    /**
     * 拍照
     */
    public static final int STATUS_TAKE_PHOTO = 22;

    /**
     * 拍照
     */
    public static final int STATUS_TAKE_PHOTO_NEW = 48;

    /**
     * 生成海报
     */
    public static final int STATUS_GENERATE_POSTER = 23;

    /**
     * 开启私聊
     */
    public static final int STATUS_START_PRIVATE_CALL = 24;

    /**
     * 私聊结果
     */
    public static final int STATUS_PRIVATE_CALL_RESULT = 25;

    /**
     * 结束私聊
     */
    public static final int STATUS_END_PRIVATE_CALL = 26;

    /**
     * 申请权限（默认配置型）
     */
    public static final int STATUS_GRANT_PERMISSION = 27;

    /**
     * 权限授权返回（默认配置型）
     */
    public static final int STATUS_GRANT_PERMISSION_RESPONSE = 28;

    /**
     * 灯光提醒（默认配置型）
     */
    public static final int STATUS_LIGHT_REMIND = 29;

    /**
     * 灯光提醒响应（默认配置型）
     */
    public static final int STATUS_LIGHT_REMIND_RESPONSE = 30;

    /**
     * 认证黄牌自定义Message
     */
    public static final int STATUS_AUTHENTICATE_YELLOW = 35;

    /**
     * 点赞
     */
    public static final int STATUS_PRAISE = 52;

    /**
     * 其他手势的数据通知
     */
    public static final int STATUS_OTHER_GESTURE_RESULT = 53;

    /**
     * 用于能量弹幕的显示
     */
    public static final int STATUS_RECEIVE_ENERGY = 55;

    /**
     * 保存摄像头权限的key
     */
    public static final String VIDEO_MANY_PEOPLE_HAS_PERMISSION_KEY = "video_many_people_has_permission";

    /**
     * 保存教师全体状态的key
     */
    public static final String VIDEO_MANY_PEOPLE_ALL_MIC = "video_many_people_all_mic";

    /**
     * 第一次进入直播间
     */
    public static final String VIDEO_MANY_PEOPLE_LIVE_FIRST_ENTER_FLAG = "video_many_people_live_first_enter_flag";


    /**
     * 回合答题成功
     */
    public static final int ROUND_ANSWER_STATUS_SUCCESS = 1;

    /**
     * 回合答题鼓励
     */
    public static final int ROUND_ANSWER_STATUS_ENCOURAGE = 3;

    /**
     * 当前用户是否在麦上的状态
     */
    public static final String VIDEO_MANY_PEOPLE_ME_LAST_MIC_STATE = "video_many_people_me_last_mic_state";

    /**
     * Built once, when the class initializes, by appending the path to AppConfig.HOST_GENTLYAPI;
     * the resulting string never changes afterwards.
     */
    public static final String URL_REPORT_REMIND_ACTION = AppConfig.HOST_GENTLYAPI + "/front/remind/acknowledge";

    /**
     * Uses the same host prefix as URL_REPORT_REMIND_ACTION, so both endpoints always point at one
     * host.
     */
    public static final String URL_REPORT_USER_GUIDE = AppConfig.HOST_GENTLYAPI + "/user_guide/report/viewed/max_pages";
}
