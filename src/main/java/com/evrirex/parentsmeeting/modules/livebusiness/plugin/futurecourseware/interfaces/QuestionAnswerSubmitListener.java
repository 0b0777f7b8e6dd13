/*
 * A callback contract for handing off a question's answer submission, implemented elsewhere and
 * invoked with the full submission context.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.interfaces;

import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureCourseWarePagerManager;

public interface QuestionAnswerSubmitListener {
    /**
     * Carries the action code, a button-click flag, the request payload and the pager manager
     * together in one call.
     */
    void submitQuestionAnswer(int action,
                              boolean isBtnClick,
                              FeatureAnswerRequestInfo featureAnswerRequestInfo,
                              FutureCourseWarePagerManager futureCourseWarePagerManager);
}
