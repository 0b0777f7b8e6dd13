/*
 * A LinearLayout showing a question's answer as a title plus styled content; it binds both
 * TextViews once inflation finishes and reports how many lines the content wraps to.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class AnswerContentLayout extends LinearLayout {
    private TextView tv_live_business_answer_title;
    private TextView tv_live_business_answer_content;

    public AnswerContentLayout(Context context) {
        super(context);
    }

    public AnswerContentLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both lookups happen only here, so setQuestionAnswer and getLineCount must be called
        // after the layout has been inflated from XML.
        tv_live_business_answer_title = findViewById(R.id.tv_live_business_answer_title);
        tv_live_business_answer_content = findViewById(R.id.tv_live_business_answer_content);
    }

    public void setQuestionAnswer(String answerTitle, SpannableStringBuilder spannableStringBuilder) {
        tv_live_business_answer_title.setText(answerTitle);
        // A null builder still updates the title but leaves the previous content text in place.
        if (spannableStringBuilder == null) {
            return;
        }
        tv_live_business_answer_content.setText(spannableStringBuilder);
    }

    /**
     * TextView reports 0 before its first layout pass, so a real count is available only after the
     * content has been measured.
     */
    public int getLineCount() {
        return tv_live_business_answer_content.getLineCount();
    }
}
