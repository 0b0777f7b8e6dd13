/*
 * Validates and classifies courseware question data using the answer type and answer area of the
 * first interaction on each page. getBusinessQuestionAnswer walks every page. It takes its rules
 * from the first page's type and area and checks each later page against them. On the first
 * failure it empties the page list and shows the message as a toast. isShowUpdateApp and the
 * validation both rely on isNeedUpdateApp, which accepts only types 0, 1, 2, 3 and 5.
 * getQuestionAnswerFunction maps the first page of a checked entity to an answering-mode code, and
 * returns -1 when there are no pages or no interactions.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.util;

import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.QuestionInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.VoiceTest;

import java.util.ArrayList;
import java.util.List;

/**
 * describe : 处理 业务相关的试题数据工具类
 */
public class BusinessCourseUtil {
    /**
     * 判断  试题代码 是否可以支持
     *
     * @param coursewareInfo 课件数据
     * @return  true 表示 需要升级 false 表示 不需要升级
     */
    public static boolean isShowUpdateApp(CourseWarePageEntity coursewareInfo) {
        // Expects at least one page: get(0) throws on an empty page list, and a null list also
        // throws because it is not checked here.
        CourseWarePageEntity.PageListBean pageListBean = coursewareInfo.getPageList().get(0);
        List<QuestionInfo> interactList = pageListBean.getInteractList();
        if (interactList != null && !interactList.isEmpty()) {
            QuestionInfo questionInfo0 = pageListBean.getInteractList().get(0);
            int answerType0 = questionInfo0.getAnswerType();
            // A type of -1 skips the upgrade check and returns false. For example, type 4 returns
            // true and type 3 returns false.
            if (answerType0 != -1) {
                if (isNeedUpdateApp(answerType0))
                {
                    return true;
                }
            }
            // Reached for type -1 and for supported types alike.
            Loger.d( "不需要升级");
        }
        // Also false when the first page has no interactions.
        return false;
    }

    /**
     * 业务相关的  试题作答方式校验
     *
     * @param coursewareInfo 课件数据
     * @return 校验后的课件数据，校验失败时页面列表为空
     */
    public static CourseWarePageEntity getBusinessQuestionAnswer(CourseWarePageEntity coursewareInfo) {
        List<CourseWarePageEntity.PageListBean> pageList = coursewareInfo.getPageList();
        // Pages that pass collect here and replace the original list only after every page has
        // passed; the catch block swaps in an empty list instead.
        List<CourseWarePageEntity.PageListBean> pageListNew = new ArrayList<>();

        try {
            final int pageCount = pageList.size();
            // Both values come from page 0 and govern every later page.
            int answerArea = 0;
            int answerType0 = -1;
            for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
                CourseWarePageEntity.PageListBean pageListBean = pageList.get(pageIndex);
                List<QuestionInfo> interactList = pageListBean.getInteractList();
                // A page without interactions fails the whole courseware, whatever its position.
                if (interactList == null || interactList.isEmpty()) {
                    throw new Exception("课件数据异常，稍后再试！");
                }

                // Only the first interaction of each page is checked.
                QuestionInfo questionInfo = interactList.get(0);
                if (pageIndex == 0) {   //第一个答题方式
                    answerType0 = questionInfo.getAnswerType();
                    answerArea = questionInfo.getAnswerArea();

                    if (answerType0 == -1) {
                        throw new Exception("课件数据异常，稍后再试！");
                    }

                    // On the first page, types 0 and 1 must not use area 1. Types 2, 3 and 5
                    // accept any area. Any other type is only logged and the page is kept, whereas
                    // on later pages an unsupported type throws.
                    switch (answerType0) {
                        case 0:
                        case 1:
                            if (answerArea == 1) {   //不属于页面内作答  异常
                                throw new Exception("课件数据异常，稍后再试！");
                            }
                            break;
                        case 2:
                        case 3:
                        case 5:
                            Loger.d("不判断 是否课件内作答");
                            break;
                        default:
                            Loger.d("该app不支持该互动，需要升级");
                            break;
                    }
                } else {
                    if (questionInfo.getAnswerType() == -1) {
                        throw new Exception("课件数据异常，稍后再试！");
                    }
                    // The upgrade message thrown here becomes the toast text.
                    if (isNeedUpdateApp(questionInfo.getAnswerType()))
                    {
                        throw new Exception("该app不支持该互动，需要升级");
                    }

                    if (answerType0 == 0) {   //后续页只支持卷面作答
                        // With a type-0 first page, every later page must be type 0 and in area 1.
                        if (questionInfo.getAnswerType() != 0 ) {
                            throw new Exception("课件数据异常，稍后再试！");
                        }
                        if (questionInfo.getAnswerArea() != 1){
                            throw new Exception("课件数据异常，稍后再试！");
                        }
                    } else if (answerType0 == 1) {
                        // With a type-1 first page, later pages may be types 1, 2 or 3, but not in
                        // area 1. For example, pages (1, area 0) then (3, area 0) pass, while (1,
                        // area 0) then (0, area 1) fail.
                        if ((questionInfo.getAnswerType() != 1) && (questionInfo.getAnswerType() != 2) && (questionInfo.getAnswerType() != 3)) {
                            throw new Exception("课件数据异常，稍后再试！");
                        }
                        if (questionInfo.getAnswerArea() == 1){
                            throw new Exception("课件数据异常，稍后再试！");
                        }
                    } else if (answerType0 == 2) {   //作答区域需与第一页一致
                        if ((questionInfo.getAnswerType() != 2) && (questionInfo.getAnswerType() != 3)&& (questionInfo.getAnswerType() != 1)) {
                            throw new Exception("课件数据异常，稍后再试！");
                        }
                        // For first-page types 2 and 3, each later page must match page 0 on area
                        // 1: both area 1, or both not area 1.
                        if (answerArea ==1){
                            if (questionInfo.getAnswerArea() !=1){
                                throw new Exception("课件数据异常，稍后再试！");
                            }
                        }else {
                            if (questionInfo.getAnswerArea() ==1){
                                throw new Exception("课件数据异常，稍后再试！");
                            }
                        }
                    } else if (answerType0 == 3) {   //辩论
                        if ((questionInfo.getAnswerType() != 2) && (questionInfo.getAnswerType() != 3)&& (questionInfo.getAnswerType() != 1)) {
                            throw new Exception("课件数据异常，稍后再试！");
                        }
                        if (answerArea ==1){
                            if (questionInfo.getAnswerArea() !=1){
                                throw new Exception("课件数据异常，稍后再试！");
                            }
                        }else {
                            if (questionInfo.getAnswerArea() ==1){
                                throw new Exception("课件数据异常，稍后再试！");
                            }
                        }

                    } else if (answerType0 == 5) {   //口语评测 不支持多页
                        throw new Exception("课件数据异常，稍后再试！");
                    }
                }
                pageListNew.add(pageListBean);
            }
            // The returned entity is the same object passed in, now holding the accepted pages.
            coursewareInfo.setPageList(pageListNew);
        } catch (Exception e) {
            // Every exception from the loop, runtime ones included, lands here, and its message is
            // shown as a toast and logged.
            XesToastUtils.showToast(e.getMessage());
            Loger.e(e.getMessage());
            // Pages accepted before the failure are dropped, so callers see an empty page list on
            // any failure.
            pageListNew.clear();
            coursewareInfo.setPageList(pageListNew);
        }
        return coursewareInfo;
    }


    /**
     * 获取 试题作答方式
     *
     * @param pageListNew 课件数据
     * @return 作答方式，-1 表示不支持
     */
    public static int getQuestionAnswerFunction(CourseWarePageEntity pageListNew, boolean continueCoursewareAnswer, boolean isVoiceMode) {
        // Per the inline comments: 0 is choice, 1 input, 3 answering inside the courseware, 4
        // paper area and 5 speech test. 2 is a single page that is not overPage, 6 is voice mode,
        // and -1 means unsupported or empty.
        List<CourseWarePageEntity.PageListBean> pageList = pageListNew.getPageList();
        if (pageList == null || pageList.isEmpty()) {
            return -1;
        }
        CourseWarePageEntity.PageListBean pageListBean = pageList.get(0);

        List<QuestionInfo> interactList = pageListBean.getInteractList();
        if (interactList == null || interactList.isEmpty()) {
            return -1;
        }

        // Voice mode overrides every answer type, but only after the empty checks, so an empty
        // entity still gives -1.
        if (isVoiceMode){
            return 6;
        }

        QuestionInfo mQuestionInfo = interactList.get(0);
        int answerType = mQuestionInfo.getAnswerType();
        int inputType = mQuestionInfo.getInputType();
        boolean containAnswerType = false;    //判断 是否有评测数据
        int pageSize = pageList.size();
        // Assessment options are read only for single-page courseware, so multi-page courseware
        // never returns 3.
        if (pageSize == 1) {
            VoiceTest voiceTest = pageListBean.getVoiceTest();
            if (voiceTest != null) {
                VoiceTest.AssessRef assessRef = voiceTest.getAssessRef();
                if (assessRef != null) {
                    if (assessRef.getOptions() != null && !assessRef.getOptions().isEmpty()) {
                        containAnswerType = true;
                    }
                }
            }
        }

        // Needs all three conditions: inputType 1, a single page with non-empty assessment
        // options, and the caller's continueCoursewareAnswer flag. It is tested before answerType
        // and so overrides it.
        if (inputType == 1 && containAnswerType && continueCoursewareAnswer) {   //课件内作答
            return 3;
        }

        switch (answerType) {
            case 0: {
                return 0;   //选择
            }
            case 1: {
                return 1;   //输入
            }
            case 2: {
                // Types 2 and 3 share one mapping. Multi-page questions, and single-page questions
                // that are overPage, give 4 for area 1 and 1 otherwise. A single page that is not
                // overPage gives 2 whatever its area. For example, two type-2 pages with area 1
                // give 4.
                if (pageSize > 1) {   //多页
                    if (mQuestionInfo.getAnswerArea() == 1) {//卷面
                        return 4;
                    } else {   //页面内
                        return 1;
                    }
                } else {   //单页
                    if (mQuestionInfo.isOverPage()) {
                        if (mQuestionInfo.getAnswerArea() == 1) {//卷面
                            return 4;
                        } else {   //页面内
                            return 1;
                        }
                    } else {
                        if (mQuestionInfo.getAnswerArea() == 1) {
                        }
                        return 2;
                    }
                }
            }
            case 3:  //辩论
            {
                if (pageSize > 1) {   //多页
                    if (mQuestionInfo.getAnswerArea() == 1) {//卷面
                        return 4;
                    } else {   //页面内
                        return 1;
                    }
                } else {   //单页
                    if (mQuestionInfo.isOverPage()) {
                        if (mQuestionInfo.getAnswerArea() == 1) {//卷面
                            return 4;
                        } else {   //页面内
                            return 1;
                        }
                    } else {
                        if (mQuestionInfo.getAnswerArea() == 1) {
                        }
                        return 2;
                    }
                }
            }
            case 5: {
                return 5;   //口语评测
            }
        }
        // Any other type, including -1, falls through to here.
        return -1;
    }


    /**
     * Exactly 0, 1, 2, 3 and 5 are supported. Every other value, -1 included, counts as needing an
     * upgrade, which is why callers test -1 first.
     */
    private static boolean isNeedUpdateApp(int answerType) {
        switch (answerType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 5: {
                return false;
            }
        }
        return true;
    }
}
