/*
 * Checks courseware page data against the answer types this app handles. isShowUpdateApp looks
 * only at the first interaction of page 0 and reports whether its type is unknown.
 * getBusinessQuestionAnswer walks every page, takes page 0's first interaction as the baseline
 * type and answer area, and requires each later page to be compatible with it. On the first
 * violation it shows the message as a toast, logs it and replaces the page list with an empty one,
 * so callers detect bad data by an empty list. isNeedUpdateApp holds the set of supported types
 * for both.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.util;

import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.QuestionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * des： 题型 工具类
 */
public class BusinessCourseUtil {

    /**
     * 第一页题型当前app不支持时，需要提示升级app
     */
    public static boolean isShowUpdateApp(CourseWarePageEntity entity) {
        // Page 0 is read without a size or null check, so the caller must pass an entity with at
        // least one page.
        CourseWarePageEntity.PageListBean pageListBean = entity.getPageList().get(0);
        List<QuestionInfo> interactList = pageListBean.getInteractList();
        if (interactList == null || interactList.isEmpty()) {
            return false;
        }
        // -1 is excluded before the support check, so a type of -1 returns false here; for example
        // type 4 returns true and type 5 returns false.
        int answerType = pageListBean.getInteractList().get(0).getAnswerType();
        if (answerType != BusinessCourse.QUESTION_ANSWER_TYPE_ERROR && isNeedUpdateApp(answerType)) {
            return true;
        }
        Loger.d("不需要升级");
        return false;
    }

    /**
     * True for any type outside the five supported codes 0, 1, 2, 3 and 5, including -1; callers
     * that treat -1 separately test it first.
     */
    private static boolean isNeedUpdateApp(int answerType) {
        return answerType != BusinessCourse.QUESTION_ANSWER_TYPE_NOUGHT &&
                answerType != BusinessCourse.QUESTION_ANSWER_TYPE_SWITCH &&
                answerType != BusinessCourse.QUESTION_ANSWER_TYPE_CHOOSE &&
                answerType != BusinessCourse.QUESTION_ANSWER_TYPE_BLANK &&
                answerType != BusinessCourse.QUESTION_ANSWER_TYPE_LIGHT_CHOICE;
    }

    /**
     * 以第一页的答题类型和作答区域为基准校验后续各页，
     * 数据不合规时提示并清空页列表
     */
    public static CourseWarePageEntity getBusinessQuestionAnswer(CourseWarePageEntity vo) {
        List<CourseWarePageEntity.PageListBean> pageList = vo.getPageList();
        // Only pages that pass their checks are added here, and it is cleared on failure, so the
        // list set back on vo holds either all pages in order or none.
        List<CourseWarePageEntity.PageListBean> pageListRule = new ArrayList<>();
        try {
            int size = pageList.size();
            int firstPageInteractType = -1;
            int firstPageAnswerArea = 0;
            for (int i = 0; i < size; i++) {
                CourseWarePageEntity.PageListBean pageListBean = pageList.get(i);
                List<QuestionInfo> interactList = pageListBean.getInteractList();
                // Every page, not just the first, needs at least one interaction, since only
                // interact[0] is examined.
                if (interactList == null || interactList.isEmpty()) throw new Exception("课件数据异常，稍后再试！");
                QuestionInfo questionInfo = interactList.get(0);
                if (i == 0) {//第一页
                    //记录第一页Interact[0]的答题类型和作答区域，作为后续页的基准
                    firstPageInteractType = questionInfo.getAnswerType();
                    firstPageAnswerArea = questionInfo.getAnswerArea();
                    if (firstPageInteractType == -1) throw new Exception("课件数据异常，稍后再试！");
                    if (firstPageInteractType == BusinessCourse.QUESTION_ANSWER_TYPE_NOUGHT ||
                            firstPageInteractType == BusinessCourse.QUESTION_ANSWER_TYPE_SWITCH) {
                        // Area 1 is rejected on a first page of type 0 or 1; types 2, 3 and 5
                        // accept any area.
                        if (firstPageAnswerArea == 1) throw new Exception("课件数据异常，稍后再试！");
                    } else if (firstPageInteractType == BusinessCourse.QUESTION_ANSWER_TYPE_CHOOSE ||
                            firstPageInteractType == BusinessCourse.QUESTION_ANSWER_TYPE_BLANK ||
                            firstPageInteractType == BusinessCourse.QUESTION_ANSWER_TYPE_LIGHT_CHOICE) {
                        Loger.d("不判断 是否课件内作答");
                    } else {
                        // An unknown first-page type only logs here and does not fail; later pages
                        // are still rejected by isNeedUpdateApp, and since no baseline branch
                        // below matches such a type, a supported later page passes.
                        Loger.d("该app不支持该互动，需要升级");
                    }
                } else {//非第一页 后续
                    // -1 is tested before isNeedUpdateApp so it raises the data-error message
                    // rather than the upgrade one.
                    if (questionInfo.getAnswerType() == BusinessCourse.QUESTION_ANSWER_TYPE_ERROR) {
                        throw new Exception("课件数据异常，稍后再试！");
                    }
                    if (isNeedUpdateApp(questionInfo.getAnswerType())) {
                        throw new Exception("该app不支持该互动，需要升级");
                    }
                    // Later pages must fit page 0. NOUGHT allows only NOUGHT pages outside area 1.
                    // SWITCH allows SWITCH, CHOOSE or BLANK pages outside area 1. CHOOSE and BLANK
                    // allow those three types when the page's area-1 choice matches page 0.
                    if (firstPageInteractType == BusinessCourse.QUESTION_ANSWER_TYPE_NOUGHT) {
                        if (questionInfo.getAnswerType() == BusinessCourse.QUESTION_ANSWER_TYPE_NOUGHT) {
                            if (questionInfo.getAnswerArea() == 1) throw new Exception("课件数据异常，稍后再试！");
                        } else throw new Exception("课件数据异常，稍后再试！");
                    } else if (firstPageInteractType == BusinessCourse.QUESTION_ANSWER_TYPE_SWITCH) {
                        if (questionInfo.getAnswerType() == BusinessCourse.QUESTION_ANSWER_TYPE_SWITCH ||
                                questionInfo.getAnswerType() == BusinessCourse.QUESTION_ANSWER_TYPE_CHOOSE ||
                                questionInfo.getAnswerType() == BusinessCourse.QUESTION_ANSWER_TYPE_BLANK) {
                            if (questionInfo.getAnswerArea() == 1) throw new Exception("课件数据异常，稍后再试！");
                        } else throw new Exception("课件数据异常，稍后再试！");

                    } else if (firstPageInteractType == BusinessCourse.QUESTION_ANSWER_TYPE_CHOOSE) {
                        if (questionInfo.getAnswerType() == BusinessCourse.QUESTION_ANSWER_TYPE_CHOOSE ||
                                questionInfo.getAnswerType() == BusinessCourse.QUESTION_ANSWER_TYPE_BLANK ||
                                questionInfo.getAnswerType() == BusinessCourse.QUESTION_ANSWER_TYPE_SWITCH) {
                            // Example: page 0 is CHOOSE with area 1 and page 1 is BLANK with area
                            // 0; the next check throws, the catch clears the list, and vo comes
                            // back with no pages.
                            if (firstPageAnswerArea == 1) {
                                if (questionInfo.getAnswerArea() != 1) throw new Exception("课件数据异常，稍后再试！");
                            } else {
                                if (questionInfo.getAnswerArea() == 1) throw new Exception("课件数据异常，稍后再试！");
                            }
                        } else throw new Exception("课件数据异常，稍后再试！");
                    } else if (firstPageInteractType == BusinessCourse.QUESTION_ANSWER_TYPE_BLANK) {
                        if (questionInfo.getAnswerType() == BusinessCourse.QUESTION_ANSWER_TYPE_CHOOSE ||
                                questionInfo.getAnswerType() == BusinessCourse.QUESTION_ANSWER_TYPE_BLANK ||
                                questionInfo.getAnswerType() == BusinessCourse.QUESTION_ANSWER_TYPE_SWITCH) {
                            if (firstPageAnswerArea == 1) {
                                if (questionInfo.getAnswerArea() != 1) throw new Exception("课件数据异常，稍后再试！");
                            } else {
                                if (questionInfo.getAnswerArea() == 1) throw new Exception("课件数据异常，稍后再试！");
                            }
                        } else throw new Exception("课件数据异常，稍后再试！");
                    } else if (firstPageInteractType == BusinessCourse.QUESTION_ANSWER_TYPE_LIGHT_CHOICE) {
                        // A LIGHT_CHOICE first page allows no second page, so such courseware must
                        // be a single page.
                        throw new Exception("课件数据异常，稍后再试！");
                    }
                }
                pageListRule.add(pageListBean);
            }
            vo.setPageList(pageListRule);
        } catch (Exception e) {
            // Any runtime failure inside the loop, such as a null page list, is caught here as
            // well and empties the list the same way.
            XesToastUtils.showToast(e.getMessage());
            Loger.e(e.getMessage());
            pageListRule.clear();
            vo.setPageList(pageListRule);
        }

        return vo;
    }


}
