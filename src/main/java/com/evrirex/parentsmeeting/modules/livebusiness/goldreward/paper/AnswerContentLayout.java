/*
 * A LinearLayout that shows an answer title and an optional styled answer body in two child
 * TextViews. The children are looked up after XML inflation, so setQuestionAnswer and getLineCount
 * rely on onFinishInflate having run first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.goldreward.paper;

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
        // The child views are found only here, so an instance built in code without these children
        // keeps null fields.
        tv_live_business_answer_title = findViewById(R.id.tv_live_business_answer_title);
        tv_live_business_answer_content = findViewById(R.id.tv_live_business_answer_content);
    }

    public void setQuestionAnswer(String questionAnswerRight, SpannableStringBuilder wantAnswerStr) {
        tv_live_business_answer_title.setText(questionAnswerRight);
        // With a null body, only the title changes and the earlier content text stays.
        if (wantAnswerStr == null) {
            return;
        }
        tv_live_business_answer_content.setText(wantAnswerStr);
    }

    public int getLineCount() {
        // TextView reports 0 lines until it has been laid out.
        return tv_live_business_answer_content.getLineCount();
    }
}
