/*
 * Constant strings for screenshot events, all posted under one bus key. Nested groups name the
 * start and end of the overall process and the start and result actions for course-ware and
 * course-stream shots. The two result keys name the success flag and the failure text inside the
 * event data.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant;

public interface IYwScreenShotEvent {

    String DATA_BUS_KEY_YW_SCREEN_SHOT = "key_yw_screen_shot";

    /**
     * 截图开始与结束
     */
    interface State {
        String START = "yw_screen_shoot_start";
        String END = "yw_screen_shoot_end";
    }

    String KEY_RESULT = "key_yw_screen_shoot_course_ware_result";
    /**
     * The bridges put this key only when the description is non-empty.
     */
    String KEY_FAILURE_DESC = "key_yw_screen_shoot_course_ware_failure_desc";

    class BaseCourseWare {
        /**
         * Posted by OtherMarkEventBridge, so listeners can tell it apart from RESULT, which
         * YwMarkEventBridge posts.
         */
        public static final String RESULT_SCREENSHOT = "normal_screen_shoot_course_ware_result";
        public static final String RESULT = "yw_screen_shoot_course_ware_result";
    }

    class CourseWare extends BaseCourseWare {
        public static final String START = "yw_screen_shoot_course_ware_start";
    }

    class CourseStreamCourseWare extends BaseCourseWare {
        public static final String START_COURSE_STREAM = "yw_screen_shoot_course_stream_start";
        public static final String RESULT_COURSE_STREAM = "yw_screen_shoot_course_stream_result";
    }

}
