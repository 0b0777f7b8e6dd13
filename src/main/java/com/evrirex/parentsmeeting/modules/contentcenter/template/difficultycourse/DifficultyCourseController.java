/*
 * Controller for the difficulty course card. It adds nothing to CourseCardController except its
 * own factory, so binding and layout come from that class.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.difficultycourse;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.parentsmeeting.modules.contentcenter.template.coursecard.CourseCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;

/**
 * 难度课程卡片（214）：学科页按难度列出的课程，与课程卡片同一份数据和样式
 */
public class DifficultyCourseController extends CourseCardController {
    /**
     * The factory ignores the lifecycle owner and builds a new controller from the context alone
     * on each call.
     */
    public static TemplateController.Factory<DifficultyCourseController> FACTORY = new TemplateController.Factory<DifficultyCourseController>() {
        @Override
        public DifficultyCourseController get(Context context, LifecycleOwner lifecycleOwner) {
            return new DifficultyCourseController(context);
        }
    };

    public DifficultyCourseController(Context context) {
        super(context);
    }
}
