/*
 * Holds string constants for course-list requests and list rendering. FilterParam supplies the
 * keys for request filter fields. ListType supplies the codes for list item styles and for
 * schedule locations. Interface fields are implicitly public static final, so all of these are
 * compile-time constants.
 */
package com.evrirex.parentsmeeting.modules.xesmall.list;

public class CourseListConfig {
    /**
     * Each key's value is spelled the same as its constant name. Renaming a constant leaves the
     * key that is sent unchanged, but editing the string changes the field the server receives.
     */
    public interface FilterParam {
        String gradeId = "gradeId";
        String termId = "termId";
        String subjectId = "subjectId";
        String provinceId = "provinceId";
        String timeId = "timeId";
        String versionId = "versionId";
        String type = "type";
        String progressId = "progressId";
        String difficultyId = "difficultyId";
        String timeType = "timeType";
        String timeSlotId = "timeSlotId";
        String perpage = "perpage";
        String curpage = "curpage";
        String liveTypeId = "liveTypeId";
        String studyPhaseId = "studyPhaseId";
        String knowledgeId = "knowledgeId";
        String labelId = "labelId";
        String title = "title";
        String promotionId = "promotionId";
        String courseType = "courseType";
        String styleType = "styleType";
        String device = "device";
        String location = "location";
        String timeSort = "timeSort";
        String courseId = "courseId";
        String textbookContentId = "textbookContentId";
        String category = "category"; //challenge 堂堂练接口的课类型  1课类型下拉：全部课程、笔试课
    }

    /**
     * Style and location codes are strings, not ints, so comparisons must use equals.
     */
    public interface ListType {

        String STYLE_TYPE_ONE_IMG_A = "1";                  //列表类型-单图列表样式A类型
        String STYLE_TYPE_ONE_IMG_B = "2";                  //列表类型-单图列表样式B类型
        String STYLE_TYPE_DOUBLE_IMG = "3";                 //列表类型-双图列表样式
        String STYLE_TYPE_NORMAL = "4";                     //列表类型-普通列表样式
        String STYLE_TYPE_TEACHER_COURSE = "5";             //列表类型-师资课程列表样式
        String STYLE_TYPE_GOOD_COURSE = "6";                //列表类型-好课专区列表样式
        String STYLE_TYPE_EXAM = "11";                      //列表类型-考试列表样式
        /**
         * The negative codes "-2" and "-1" mark the see-more and empty-page rows, separate from
         * the positive style codes.
         */
        String STYLE_TYPE_MORE = "-2";                      //列表类型-查看更多
        String STYLE_TYPE_EMPTY = "-1";                     //列表类型-空页面

        /**
         * The location codes reuse "1" to "4", which are also the values of the first four style
         * codes. A code is therefore only meaningful together with the field it came from.
         */
        String LOCATION_SYNC_COURSE = "1";                  //课程表-同步课研列表
        String LOCATION_SPECIAL_COURSE = "2";               //课程表-教材专辑列表
        String LOCATION_LITERACY_COURSE = "3";              //课程表-素养课列表(选修课)
        String LOCATION_THREE_COURSE = "4";                 //课程表-培优课列表（练思课）
    }
}
