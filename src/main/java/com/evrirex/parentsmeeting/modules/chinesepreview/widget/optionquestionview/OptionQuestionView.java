/*
 * Builds a multiple-choice question as a vertical stack: a QuestionView for the question on top
 * and an OptionListView for the answers below, both full width with wrapped height.
 * setOptionQuestionData splits one TopicContent between the two. The view registers itself as the
 * listener on both children, so image clicks and selection changes reach whatever callbacks its
 * owner sets.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.widget.optionquestionview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.QuestionOption;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicContent;

/**
 * 选择题View
 */
public class OptionQuestionView extends LinearLayout implements QuestionView.ImageClickCallback, OptionAdapter.ItemSelectedCallback {

    private QuestionView questionView;

    /**
     * Created in the constructor; getOptionView exposes it for settings this class does not wrap,
     * such as span count, disabled clicks or the click callback.
     */
    private OptionListView optionView;
    private QuestionView.ImageClickCallback imageClickCallback;

    private OptionAdapter.ItemSelectedCallback itemSelectedCallback;

    public OptionQuestionView(Context context) {
        this(context, null);
    }

    public OptionQuestionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptionQuestionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        questionView = new QuestionView(context);
        optionView = new OptionListView(context);
        questionView.setImageClickCallback(this);
        // Only selection changes are relayed; option click events stay inside the list unless a
        // callback is set through getOptionView.
        optionView.setSelectedCallback(this);
        addView(questionView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(optionView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public OptionListView getOptionView() {
        return optionView;
    }

    public void setOptionQuestionData(TopicContent optionQuestion) {
        questionView.setQuestionData(optionQuestion);
        // The option list needs its measured width before choosing columns, so the option layout
        // may only settle after the next layout pass.
        optionView.setOptionData(optionQuestion.getOptions());
    }

    @Override
    public void onClicked(Object data) {
        if (imageClickCallback != null) {
            imageClickCallback.onClicked(data);
        }
    }

    public QuestionView.ImageClickCallback getImageClickCallback() {
        return imageClickCallback;
    }

    public void setImageClickCallback(QuestionView.ImageClickCallback imageClickCallback) {
        this.imageClickCallback = imageClickCallback;
    }

    @Override
    public void onSelectedChange(int position, QuestionOption questionOption) {
        if (itemSelectedCallback != null) {
            itemSelectedCallback.onSelectedChange(position, questionOption);
        }
    }

    public OptionAdapter.ItemSelectedCallback getItemSelectedCallback() {
        return itemSelectedCallback;
    }

    public void setItemSelectedCallback(OptionAdapter.ItemSelectedCallback itemSelectedCallback) {
        this.itemSelectedCallback = itemSelectedCallback;
    }
}
