/*
 * Integer and boolean codes shared by the courseware question utilities: answer types read from a
 * page's first interaction, answer-function codes that pick a pager, input types, and
 * page-interaction flags.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.util;

public class BusinessCourse {

    /**
     * Answer types; BusinessCourseUtil treats any value outside 0, 1, 2, 3 and 5, other than -1,
     * as needing an app upgrade.
     */
    public static final int QUESTION_ANSWER_TYPE_ERROR = -1;//错误类型
    public static final int QUESTION_ANSWER_TYPE_NOUGHT = 0;//无
    public static final int QUESTION_ANSWER_TYPE_SWITCH = 1;//开关
    public static final int QUESTION_ANSWER_TYPE_CHOOSE = 2;//选择
    public static final int QUESTION_ANSWER_TYPE_BLANK = 3;//填空
    public static final int QUESTION_ANSWER_TYPE_LIGHT_CHOICE = 5;//轻选项

    /**
     * Function codes returned by BusinessFactory.getQuestionAnswerFunction, which signals failure
     * with -1 from the answer-type group instead.
     */
    public static final int QUESTION_ANSWER_FUNCTION_ONLY_H5 = 0;//只展示H5
    public static final int QUESTION_ANSWER_FUNCTION_SWITCH = 1;//展示开关
    public static final int QUESTION_ANSWER_FUNCTION_LIGHT = 2;//展示轻问答
    public static final int QUESTION_ANSWER_FUNCTION_VOICE = 3;//展示语音答题
    public static final int QUESTION_ANSWER_FUNCTION_SIMPLE = 4;//展示简单答题
    public static final int QUESTION_ANSWER_FUNCTION_LIGHT_CHOICE = 5;//展示轻选项

    public static final int QUESTION_ANSWER_INPUT_TYPE_NORMAL = 0;//正常输入，键盘
    public static final int QUESTION_ANSWER_INPUT_TYPE_VOICE = 1;//语音输入

    public static final boolean QUESTION_ANSWER_IS_OVER_PAGE_NO = false;//不是本页答题
    public static final boolean QUESTION_ANSWER_IS_OVER_PAGE_YES = true;//是本页答题

    public static final int QUESTION_ANSWER_PAGE_INTERACT_TYPE_H5_UNKNOWN = 0;//未知
    public static final int QUESTION_ANSWER_PAGE_INTERACT_TYPE_H5_OUT = 1;//本页答题，答完本页答案并继续播放课件时，通知h5
    public static final int QUESTION_ANSWER_PAGE_INTERACT_TYPE_H5_IN = 2;//本页答题，答完本页答案并继续播放课件时，不通知h5

}
