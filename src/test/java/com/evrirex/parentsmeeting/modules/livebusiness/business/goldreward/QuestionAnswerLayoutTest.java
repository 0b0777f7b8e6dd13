/*
 * Builds a QuestionAnswerLayout on the Robolectric application and passes it two answer items with
 * no user answer. The right-answer text must come out as "A,B C". The user-answer builder is
 * called on the same items, so it must not throw when the answers are null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward;

import static org.junit.Assert.assertEquals;

import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.QuestionAnswerLayout;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.entity.QuestionResultDetailItemDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The answer board's row texts: a student who left questions unanswered still gets the right
 * answers and his own coloured.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionAnswerLayoutTest {

    @Test
    public void unansweredItemsAreShown() {
        QuestionAnswerLayout layout = new QuestionAnswerLayout(RuntimeEnvironment.getApplication());
        // One item of choice type 0 with right answer A and one of type 2 with BC. Both user
        // answers are null.
        List<QuestionResultDetailItemDetail> details = Arrays.asList(detail(0, "A", null), detail(2, "BC", null));

        // Items are joined by a comma, and the type 2 item's letters are spaced: "A" and "BC"
        // become "A,B C".
        assertEquals("A,B C", layout.getRightSpannableStringBuilder(details).toString());
        // There is no assertion here, so the test only needs this call to return for null user
        // answers.
        layout.getUserSpannableStringBuilder(details);
    }

    /**
     * Builds one result item from a choice type, a right answer and a user answer, which may be
     * null.
     */
    private static QuestionResultDetailItemDetail detail(int choiceType, String right, String user) {
        QuestionResultDetailItemDetail detail = new QuestionResultDetailItemDetail();
        detail.setChoiceType(choiceType);
        detail.setRightAnswer(right);
        detail.setUserAnswer(user);
        return detail;
    }
}
