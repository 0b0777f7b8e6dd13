/*
 * Turns validated courseware into an answer pager in two steps. getQuestionAnswerFunction reads
 * page 0's first interaction, the page count and the voice-test options and returns one of the
 * answer-function codes, or -1 for bad or unsupported data. getQuestionAnswerPager and
 * getOldQuestionAnswerPager then map that code to a pager instance for live courseware and old
 * replays respectively, returning null for codes they do not handle, so callers must check both
 * the -1 code and a null pager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.util;

import android.content.Context;

import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware.pager.OldH5CourseQuestionAnswerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware.pager.OldQuestionAnswerFunctionSwitchPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware.pager.OldVoiceAnswerQuestionPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager.H5CourseQuestionAnswerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager.LightChoicePager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager.LightQuestionAnswerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager.QuestionAnswerBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager.QuestionAnswerFunctionSwitchPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager.SimpleQuestionAnswerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager.VoiceAnswerQuestionPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.QuestionInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.VoiceTest;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.List;

public class BusinessFactory {

    /**
     * Log tag used by both pager creators.
     */
    private static final String TAG = "BusinessFactory";

    /**
     * 正常流程 课件答案器
     * 根据第一页interactList[0]的答题类型、输入方式和作答区域
     * <p>
     * 返回 答案器类型，-1 为异常
     */
    public static int getQuestionAnswerFunction(CourseWarePageEntity courseBean, boolean isVoiceRecognition) {
        List<CourseWarePageEntity.PageListBean> pageList = courseBean.getPageList();
        // An empty or null page list, or a first page without interactions, yields -1 rather than
        // an exception.
        if (pageList == null || pageList.isEmpty()) {
            return BusinessCourse.QUESTION_ANSWER_TYPE_ERROR;
        }
        // Only page 0's first interaction decides the result; later pages affect it only through
        // the page count.
        CourseWarePageEntity.PageListBean pageListBean = pageList.get(0);
        List<QuestionInfo> interactList = pageListBean.getInteractList();
        if (interactList == null || interactList.isEmpty()) {
            return BusinessCourse.QUESTION_ANSWER_TYPE_ERROR;
        }
        QuestionInfo questionInfo = interactList.get(0);
        int answerType = questionInfo.getAnswerType();
        int inputType = questionInfo.getInputType();

        // Voice answering needs exactly one page whose voice test has a non-empty option list;
        // with two or more pages this stays false and voice input falls back to the answer-type
        // mapping.
        boolean isVoiceOver = false;
        if (pageList.size() == 1) {//只有一页且带语音评测选项时才可语音答题
            VoiceTest voiceTest = pageListBean.getVoiceTest();
            if (voiceTest != null) {
                VoiceTest.AssessRef assessRef = voiceTest.getAssessRef();
                if (assessRef != null && assessRef.getOptions() != null && !assessRef.getOptions().isEmpty()) {
                    isVoiceOver = true;
                }
            }
        }
        // Voice wins over the answer type only when all three conditions hold: the interaction
        // asks for voice input (1), the page qualifies, and the caller enables recognition; e.g. a
        // single SWITCH page with voice input and options but isVoiceRecognition false still
        // returns SWITCH.
        if (inputType == BusinessCourse.QUESTION_ANSWER_INPUT_TYPE_VOICE && isVoiceOver && isVoiceRecognition) {
            return BusinessCourse.QUESTION_ANSWER_FUNCTION_VOICE;
        }

        // Answer types 0, 1 and 5 map directly; types 2 and 3 depend on page count, isOverPage and
        // answer area; any other value leaves the switch and reaches the final -1.
        switch (answerType) {
            case BusinessCourse.QUESTION_ANSWER_TYPE_ERROR:
                return BusinessCourse.QUESTION_ANSWER_TYPE_ERROR;
            case BusinessCourse.QUESTION_ANSWER_TYPE_NOUGHT:
                return BusinessCourse.QUESTION_ANSWER_FUNCTION_ONLY_H5;
            case BusinessCourse.QUESTION_ANSWER_TYPE_SWITCH:
                return BusinessCourse.QUESTION_ANSWER_FUNCTION_SWITCH;
            case BusinessCourse.QUESTION_ANSWER_TYPE_CHOOSE:
            case BusinessCourse.QUESTION_ANSWER_TYPE_BLANK:
                // Example: two pages with a CHOOSE first interaction in area 1 give SIMPLE (4);
                // the same with area 0 gives SWITCH (1).
                if (pageList.size() > 1) {//多页
                    if (questionInfo.getAnswerArea() == 1) {
                        return BusinessCourse.QUESTION_ANSWER_FUNCTION_SIMPLE;
                    } else {//开关
                        return BusinessCourse.QUESTION_ANSWER_FUNCTION_SWITCH;
                    }
                } else {//只有一页
                    // With a single page, isOverPage true uses the area as the multi-page case
                    // does; otherwise both areas return LIGHT (2).
                    if (questionInfo.isOverPage()) {
                        if (questionInfo.getAnswerArea() == 1) {
                            return BusinessCourse.QUESTION_ANSWER_FUNCTION_SIMPLE;
                        } else {//开关
                            return BusinessCourse.QUESTION_ANSWER_FUNCTION_SWITCH;
                        }
                    } else {//不管哪种 都是轻问答
                        if (questionInfo.getAnswerArea() == 1) {
                            return BusinessCourse.QUESTION_ANSWER_FUNCTION_LIGHT;
                        } else {
                            return BusinessCourse.QUESTION_ANSWER_FUNCTION_LIGHT;
                        }
                    }
                }
            // Every path in the CHOOSE/BLANK case returns, so control never falls into this case
            // from above.
            case BusinessCourse.QUESTION_ANSWER_TYPE_LIGHT_CHOICE:
                return BusinessCourse.QUESTION_ANSWER_FUNCTION_LIGHT_CHOICE;
        }
        // Reached for answer types not listed, e.g. 4, which the caller receives as -1.
        return BusinessCourse.QUESTION_ANSWER_TYPE_ERROR;
    }

    /**
     * 根据课件  创建题型答案器
     */
    public static QuestionAnswerBasePager getQuestionAnswerPager(int answerFunction,
                                                                 Context context, LiveGetInfo data, CourseWarePageEntity courseBean,
                                                                 boolean isVoiceRecognition, LiveAndBackDebug liveAndBackDebug) {

        Loger.d(TAG, "未来课件 创建答案器：" + answerFunction);

        // The code must come from getQuestionAnswerFunction; -1 and any unlisted value hit default
        // and return null. Each pager receives the same context, live info, courseware entity,
        // recognition flag and debug hook.
        switch (answerFunction) {
            //直接是H5题型
            case BusinessCourse.QUESTION_ANSWER_FUNCTION_ONLY_H5:
                return new H5CourseQuestionAnswerPager(context, data, courseBean, isVoiceRecognition, liveAndBackDebug);
            //开关题型
            case BusinessCourse.QUESTION_ANSWER_FUNCTION_SWITCH:
                return new QuestionAnswerFunctionSwitchPager(context, data, courseBean, isVoiceRecognition, liveAndBackDebug);
            //简单题型
            case BusinessCourse.QUESTION_ANSWER_FUNCTION_SIMPLE:
                return new SimpleQuestionAnswerPager(context, data, courseBean, isVoiceRecognition, liveAndBackDebug);
            //轻问答题型
            case BusinessCourse.QUESTION_ANSWER_FUNCTION_LIGHT:
                return new LightQuestionAnswerPager(context, data, courseBean, isVoiceRecognition, liveAndBackDebug);
            //语音题型
            case BusinessCourse.QUESTION_ANSWER_FUNCTION_VOICE:
                // The voice pager alone takes an extra fixed argument of 3 before the debug hook.
                return new VoiceAnswerQuestionPager(context, data, courseBean, isVoiceRecognition,
                        3, liveAndBackDebug);
            //轻选项
            case BusinessCourse.QUESTION_ANSWER_FUNCTION_LIGHT_CHOICE:
                return new LightChoicePager(context, data, courseBean, isVoiceRecognition, liveAndBackDebug);
            default:
                return null;

        }
    }


    /**
     * 老回放 课件问答器
     * 创建答案器H5
     */
    public static QuestionAnswerBasePager getOldQuestionAnswerPager(int answerFunction, Context context,
                                                                    LiveGetInfo data,
                                                                    CourseWarePageEntity courseBean, boolean isVoiceRecognition, LiveAndBackDebug liveAndBackDebug) {

        Loger.d(TAG, "老直播回放 课件创建答案器：" + answerFunction);


        // Old replays use their own H5, switch and voice pagers but reuse the current SIMPLE and
        // LIGHT pagers; LIGHT_CHOICE (5) has no case here, so it returns null in this path.
        switch (answerFunction) {
            //直接是H5题型
            case BusinessCourse.QUESTION_ANSWER_FUNCTION_ONLY_H5:
                return new OldH5CourseQuestionAnswerPager(context, data, courseBean, isVoiceRecognition, liveAndBackDebug);
            //开关题型
            case BusinessCourse.QUESTION_ANSWER_FUNCTION_SWITCH:
                return new OldQuestionAnswerFunctionSwitchPager(context, data, courseBean, isVoiceRecognition, liveAndBackDebug);
            //简单题型
            case BusinessCourse.QUESTION_ANSWER_FUNCTION_SIMPLE:
                return new SimpleQuestionAnswerPager(context, data, courseBean, isVoiceRecognition, liveAndBackDebug);
            //轻问答题型
            case BusinessCourse.QUESTION_ANSWER_FUNCTION_LIGHT:
                return new LightQuestionAnswerPager(context, data, courseBean, isVoiceRecognition, liveAndBackDebug);
            //语音题型
            case BusinessCourse.QUESTION_ANSWER_FUNCTION_VOICE:
                return new OldVoiceAnswerQuestionPager(context, data, courseBean, isVoiceRecognition,
                        3, liveAndBackDebug);
            default:
                return null;

        }
    }
}
