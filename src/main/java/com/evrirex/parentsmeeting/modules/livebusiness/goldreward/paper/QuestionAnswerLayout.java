/*
 * Renders one question's correct answer and the student's answer as two colored text rows inside a
 * wrapping flexbox. add clears the layout, joins the answers of every detail item into two
 * comma-separated strings kept in fields, then builds spans from those strings and adds the two
 * rows. The correct row gets one color. The user row is colored per item: by the isRight flag for
 * choice types 0 and 1, and character by character against the correct answer for choice type 2.
 * getLineCount combines the rows' own line counts with the flexbox's wrapped lines.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.goldreward.paper;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.entity.QuestionAnswerResultItem;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.entity.QuestionResultDetailItemDetail;

import java.util.List;

/**
 * 描述：每一道题的答案+结果
 */
public class QuestionAnswerLayout extends FlexboxLayout {

    /**
     * 正确答案
     */
    private AnswerContentLayout rightAnswerContentLayout;
    /**
     * 你的答案
     */
    private AnswerContentLayout userAnswerContentLayout;
    /**
     * 日志打印
     */
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * 正确答案
     */
    private StringBuilder questionRightAnswer;
    /**
     * 用户答案
     */
    private StringBuilder questionUserAnswer;

    public QuestionAnswerLayout(Context context) {
        this(context, null);
    }

    public QuestionAnswerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Both rows are inflated once, with no parent, and reused on every add. The root of that
        // layout must be an AnswerContentLayout or the cast fails.
        rightAnswerContentLayout = (AnswerContentLayout) LayoutInflater.from(context)
                .inflate(R.layout.live_business_question_answer_layout_view_new, null);
        userAnswerContentLayout = (AnswerContentLayout) LayoutInflater.from(context)
                .inflate(R.layout.live_business_question_answer_layout_view_new, null);

        // Wrapping lets the user row drop below the correct row when both don't fit on one line,
        // which getLineCount reads back through getFlexLines. Middle dividers go only between
        // items in a line and between wrapped lines.
        setFlexWrap(FlexWrap.WRAP);
        setShowDividerVertical(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
        setDividerDrawableVertical(ContextCompat.getDrawable(getContext(), R.drawable.live_business_question_answer_flexbox_divider1));
        setShowDividerHorizontal(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
        setDividerDrawableHorizontal(ContextCompat.getDrawable(getContext(), R.drawable.live_business_question_answer_flexbox_divider3));
    }

    public void add(QuestionAnswerResultItem resultItem) {
        // Removing first is required because the same two child views are re-added on each call,
        // and adding a view that still has a parent throws IllegalStateException. On null or empty
        // input the layout is left empty.
        removeAllViews();
        if (resultItem == null) {
            return;
        }
        List<QuestionResultDetailItemDetail> resultItemDetails = resultItem.getDetail();
        if (null == resultItemDetails || resultItemDetails.isEmpty()) {
            return;
        }
        // The strings must be built before setQuestionAnswer, because the span getters reuse the
        // fields rather than rebuilding them.
        appendAnswerStringBuilder(resultItemDetails);
        setQuestionAnswer(resultItemDetails);
    }

    private void setQuestionAnswer(List<QuestionResultDetailItemDetail> resultItemDetails) {
        rightAnswerContentLayout.setQuestionAnswer("正确答案：", getRightSpannableStringBuilder(resultItemDetails));
        userAnswerContentLayout.setQuestionAnswer("你的答案：", getUserSpannableStringBuilder(resultItemDetails));
        this.addView(rightAnswerContentLayout);
        this.addView(userAnswerContentLayout);
    }

    private void appendAnswerStringBuilder(List<QuestionResultDetailItemDetail> resultItemDetails) {
        questionRightAnswer = new StringBuilder();
        questionUserAnswer = new StringBuilder();
        // Empty correct answers add neither text nor a comma, but every user answer takes a slot.
        // For example, correct answers "A" and "" with user answers "B" and "C" give "A" and
        // "B,C".
        for (QuestionResultDetailItemDetail questionResultDetailItemDetail : resultItemDetails) {
            if (!TextUtils.isEmpty(questionResultDetailItemDetail.getRightAnswer())) {
                if (questionRightAnswer.length() > 0) {
                    questionRightAnswer.append(",");
                }
                // Type 2 answers are spaced out ("AB" becomes "A B"); other types are appended as
                // they are. A null user answer of those types is appended by StringBuilder as the
                // text "null".
                if (questionResultDetailItemDetail.getChoiceType() == 2) {
                    String rightAnswer = addStringSpace(questionResultDetailItemDetail.getRightAnswer());
                    questionRightAnswer.append(rightAnswer);
                } else {
                    questionRightAnswer.append(questionResultDetailItemDetail.getRightAnswer());
                }
            }
            if (questionUserAnswer.length() > 0) {
                questionUserAnswer.append(",");
            }
            if (questionResultDetailItemDetail.getChoiceType() == 2) {
                String userAnswer = addStringSpace(questionResultDetailItemDetail.getUserAnswer());
                questionUserAnswer.append(userAnswer);
            } else {
                questionUserAnswer.append(questionResultDetailItemDetail.getUserAnswer());
            }
        }
    }

    /**
     * Puts a space between characters, for example "ABC" becomes "A B C". trim drops the trailing
     * space. A null str, an unanswered item, gives "".
     */
    public String addStringSpace(String str) {
        //每个字符后面加空格
        String lastResult = str == null ? "" : str.replaceAll("(.)", "$1 ").trim();
        return lastResult;
    }

    public SpannableStringBuilder getRightSpannableStringBuilder(List<QuestionResultDetailItemDetail> resultItemDetails) {
        // Builds only when no string exists yet; otherwise the string from the last build is
        // reused and the list is not read here.
        if (questionRightAnswer == null) {
            appendAnswerStringBuilder(resultItemDetails);
        }
        // 设置字体方式
        SpannableStringBuilder spannableBuilderQuestion = new SpannableStringBuilder(questionRightAnswer.toString());
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.COLOR_0FC9A3));
        spannableBuilderQuestion.setSpan(foregroundColorSpan, 0, spannableBuilderQuestion.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableBuilderQuestion;
    }

    public SpannableStringBuilder getUserSpannableStringBuilder(List<QuestionResultDetailItemDetail> resultItemDetails) {
        // Same reuse rule. The list passed in must be the one the string was built from, since the
        // loop below maps its items onto positions in that string.
        if (questionUserAnswer == null) {
            appendAnswerStringBuilder(resultItemDetails);
        }
        int typeE = 0;
        int typeQ = 1;
        int typeS = 2;
        String userAnswerStr = questionUserAnswer.toString();

        // 设置字体方式
        SpannableStringBuilder spannableBuilderQuestionResult = new SpannableStringBuilder(userAnswerStr);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.COLOR_5B4837));
        // This base span covers the whole text; the narrower spans added later override it for
        // their own ranges.
        spannableBuilderQuestionResult.setSpan(foregroundColorSpan, 0, spannableBuilderQuestionResult.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // startIndex is where the next item's search begins; it moves past each colored range so
        // that repeated answers map to their own slots. For example, user answers "A" and "A" give
        // "A,A": the first search finds 0 and sets startIndex to 1, the second finds 2.
        int startIndex = 0;

        for (int i = 0; i < resultItemDetails.size(); i++) {
            QuestionResultDetailItemDetail resultItemDetail = resultItemDetails.get(i);
            int itemType = resultItemDetail.getChoiceType();
            // Example: user "AC" and correct "AB" give "A C" and "A B", split into "A" and "C".
            // "A" occurs in the correct answer and gets COLOR_0FC9A3, while "C" does not and gets
            // COLOR_E02727. Each range is offset by where "A C" starts in the full string.
            if (itemType == typeS) {
                //逐字比对用户答案，包含在正确答案中的标绿，否则标红
                String userAnswer = addStringSpace(resultItemDetail.getUserAnswer());
                String rightAnswer = addStringSpace(resultItemDetail.getRightAnswer());
                String[] rightAnswerArray = userAnswer.split(" ");
                //查找出现规则字符的起始下标
                int beginIndex = userAnswerStr.indexOf(userAnswer, startIndex);
                for (int j = 0; j < rightAnswerArray.length; j++) {
                    String item = rightAnswerArray[j];
                    if (rightAnswer.contains(item)) {
                        // A piece's offset is its first occurrence in the item's spaced answer,
                        // added to the item's start.
                        int indexUsers = userAnswer.indexOf(item);
                        int indexItem = indexUsers + beginIndex;
                        int lenghtIndex = indexItem + item.length();
                        startIndex = lenghtIndex;
                        spannableBuilderQuestionResult.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.COLOR_0FC9A3)), indexItem, lenghtIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    } else {
                        int indexUsers = userAnswer.indexOf(item);
                        int indexItem = indexUsers + beginIndex;
                        int lenghtIndex = indexItem + item.length();
                        startIndex = lenghtIndex;
                        spannableBuilderQuestionResult.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.COLOR_E02727)), indexItem, lenghtIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
            } else if (itemType == typeE || itemType == typeQ) {
                String item = String.valueOf(resultItemDetail.getUserAnswer());
                if (resultItemDetail.getIsRight() == 0) {
                    int beginIndex = userAnswerStr.indexOf(item, startIndex);
                    int endIndex = beginIndex + item.length();
                    startIndex = endIndex;
                    spannableBuilderQuestionResult.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.COLOR_E02727)), beginIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } else {
                    int beginIndex = userAnswerStr.indexOf(item, startIndex);
                    int endIndex = beginIndex + item.length();
                    startIndex = endIndex;
                    spannableBuilderQuestionResult.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.COLOR_0FC9A3)), beginIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                }
            }
        }
        return spannableBuilderQuestionResult;
    }


    /**
     * 此处需根据内容 多少行 进行不同的动态设置
     */
    public int getLineCount() {
        // The flex line count comes from the last measure pass, so the result is meaningful only
        // after layout. Example: one flex line with rows of one line each returns 1; rows of two
        // lines and one line return 3, whatever the flex line count.
        int rightAnswercount = rightAnswerContentLayout.getLineCount();
        int userAnswerCount = userAnswerContentLayout.getLineCount();
        int count = getFlexLines().size();
        if (count == 1 && ((rightAnswercount + userAnswerCount) == 2)) {
            return count;
        }
        int result = rightAnswercount + userAnswerCount;
        if (result == count) {
            return count;
        }
        return result;
    }
}
