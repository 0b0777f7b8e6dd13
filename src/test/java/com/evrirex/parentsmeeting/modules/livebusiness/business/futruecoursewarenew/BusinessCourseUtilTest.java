/*
 * Checks BusinessCourseUtil.getBusinessQuestionAnswer on a courseware of two pages. Each page has
 * one question of answer type NOUGHT in answer area 0, and the result is expected to keep both
 * pages.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew;

import static org.junit.Assert.assertEquals;

import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.util.BusinessCourse;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.util.BusinessCourseUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.QuestionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The courseware's page rule: a courseware whose pages are all of the NOUGHT answer type, outside
 * answer area 1 as the first page must be, keeps every page.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessCourseUtilTest {

    @Test
    public void noughtPagesOutsideAreaOneAreAllKept() {
        List<CourseWarePageEntity.PageListBean> pages = new ArrayList<>();
        // Builds two identical pages, each with a single QuestionInfo of type
        // QUESTION_ANSWER_TYPE_NOUGHT and answer area 0.
        for (int i = 0; i < 2; i++) {
            QuestionInfo info = new QuestionInfo();
            info.setAnswerType(BusinessCourse.QUESTION_ANSWER_TYPE_NOUGHT);
            info.setAnswerArea(0);
            CourseWarePageEntity.PageListBean page = new CourseWarePageEntity.PageListBean();
            page.setInteractList(Collections.singletonList(info));
            pages.add(page);
        }
        CourseWarePageEntity entity = new CourseWarePageEntity();
        // Only the page list is set on the entity; no other field is filled.
        entity.setPageList(pages);

        // Two pages in and two pages out, so no page is dropped.
        assertEquals(2, BusinessCourseUtil.getBusinessQuestionAnswer(entity).getPageList().size());
    }
}
