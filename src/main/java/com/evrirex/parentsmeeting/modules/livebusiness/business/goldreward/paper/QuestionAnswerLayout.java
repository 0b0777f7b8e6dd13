/*
 * Shows a question's correct answer and the user's answer as two labelled, colored rows in a
 * wrapping flexbox. add rebuilds the two comma-joined answer strings from the result item's
 * details and turns them into spans. The correct answer is colored as a whole. The user's answer
 * is colored per question, or per letter for choice type 2, against the correct answer.
 * getLineCount combines the rows' text lines with the flexbox lines to report the control's height
 * in lines.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.flexbox.FlexLine;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.entity.QuestionAnswerResultItem;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.entity.QuestionResultDetailItemDetail;

import java.util.List;

public class QuestionAnswerLayout extends FlexboxLayout {
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    /**
     * Comma-joined answers built by appendAnswerStringBuilder. The span getters build them only
     * while they are null, so the getters assume the text came from the same list they are given.
     */
    private StringBuilder questionRightAnswer;
    private StringBuilder questionUserAnswer;

    /**
     * Inflated once without a parent and reused by every add.
     */
    private AnswerContentLayout rightAnswerContentLayout ;
    private AnswerContentLayout userAnswerContentLayout ;

    public QuestionAnswerLayout(Context context) {
        this(context, null);
    }

    public QuestionAnswerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        rightAnswerContentLayout = (AnswerContentLayout)
                LayoutInflater.from(context).inflate(R.layout.live_business_question_answer_layout_view, null);

        userAnswerContentLayout = (AnswerContentLayout)  LayoutInflater.from(context).inflate(R.layout.live_business_question_answer_layout_view, null);

        // Wrapping lets both rows share one flex line when they fit and move to separate lines
        // otherwise; dividers go only between items and between lines, not at the edges.
        setFlexWrap(FlexWrap.WRAP);
        setShowDividerVertical(SHOW_DIVIDER_MIDDLE);
        setDividerDrawableVertical(ContextCompat.getDrawable(getContext(),
                R.drawable.live_business_question_answer_flexbox_divider1));
        setShowDividerHorizontal(SHOW_DIVIDER_MIDDLE);
        setDividerDrawableHorizontal(ContextCompat.getDrawable(getContext(),
                R.drawable.live_business_question_answer_flexbox_divider3));
    }

    public void add(QuestionAnswerResultItem questionAnswerResultItem) {
        // Clearing is required because the same two row views are added again below, and adding a
        // view that already has a parent throws; a null item or an empty detail list leaves the
        // layout empty.
        removeAllViews();
        if (questionAnswerResultItem == null) {
            return;
        }
        List<QuestionResultDetailItemDetail> questionDetailItemList = questionAnswerResultItem.getDetail();
        if (questionDetailItemList == null || questionDetailItemList.isEmpty()) {
            return;
        }
        // Must run first: the span getters search these strings for each answer and skip
        // rebuilding because the fields are now non-null.
        appendAnswerStringBuilder(questionDetailItemList);
        setQuestionAnswer(questionDetailItemList);
    }

    /**
     * 设置问题对错
     */
    private void setQuestionAnswer(List<QuestionResultDetailItemDetail> list) {
        rightAnswerContentLayout.setQuestionAnswer("正确答案：", getRightSpannableStringBuilder(list));
        userAnswerContentLayout.setQuestionAnswer("你的答案：", getUserSpannableStringBuilder(list));
        addView(rightAnswerContentLayout);
        addView(userAnswerContentLayout);
    }

    /**
     * Rebuilds both strings on each call; an empty right answer adds nothing, but every detail
     * adds a user answer, e.g. details A/A and type 2 AB/AC give right "A,A B" and user "A,A C".
     */
    private void appendAnswerStringBuilder(List<QuestionResultDetailItemDetail> detailItemList) {
        questionRightAnswer = new StringBuilder();
        questionUserAnswer = new StringBuilder();

        for (QuestionResultDetailItemDetail detailItem : detailItemList) {
            String rightAnswer = detailItem.getRightAnswer();
            if (!TextUtils.isEmpty(rightAnswer)) {
                if (questionRightAnswer.length() > 0) {
                    questionRightAnswer.append(",");
                }
                // Type 2 answers are spaced letter by letter so each letter can be colored on its
                // own.
                if (detailItem.getChoiceType() == 2) {
                    questionRightAnswer.append(addStringSpace(detailItem.getRightAnswer()));
                } else {
                    questionRightAnswer.append(detailItem.getRightAnswer());
                }
            }

            if (questionUserAnswer.length() > 0) {
                questionUserAnswer.append(",");
            }
            if (detailItem.getChoiceType() == 2) {
                questionUserAnswer.append(addStringSpace(detailItem.getUserAnswer()));
            } else {
                questionUserAnswer.append(detailItem.getUserAnswer());
            }
        }
    }

    /**
     * 字符串添加空格
     *
     * @param str 原始字符串
     * @return 字符串
     */
    public String addStringSpace(String str) {
        // Puts a space after every character and trims the last one, e.g. "ABC" becomes "A B C";
        // null gives an empty string.
        return str == null ? "" : str.replaceAll("(.)", "$1" + " ").trim();
    }

    public SpannableStringBuilder getRightSpannableStringBuilder(List<QuestionResultDetailItemDetail> list) {
        if(questionRightAnswer == null) {
            appendAnswerStringBuilder(list);
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(questionRightAnswer.toString());
        // COLOR_0FC9A3 is the same color used below for the right parts of the user's answer.
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.COLOR_0FC9A3)), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }

    public SpannableStringBuilder getUserSpannableStringBuilder(List<QuestionResultDetailItemDetail> list) {
        if(questionUserAnswer == null) {
            appendAnswerStringBuilder(list);
        }

        String userAnswer = questionUserAnswer.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(userAnswer);
        // Base color for the whole text; the loop overlays per-item spans, and items of a choice
        // type other than 0, 1 or 2 keep this color.
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.COLOR_5B4837)), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // Search start in userAnswer; it moves past each colored piece so a repeated answer such
        // as "A,A" matches at its own position.
        int currAppendIndex = 0;

        for(int i = 0; i < list.size(); i++) {
            QuestionResultDetailItemDetail questionItem = list.get(i);

            int choiceType = questionItem.getChoiceType();
            String rightAnswer = "";
            String answer = "";

            if (choiceType == 2) {
                answer = addStringSpace(questionItem.getUserAnswer());
                rightAnswer = addStringSpace(questionItem.getRightAnswer());

                // Each letter is judged alone: COLOR_0FC9A3 if the spaced right answer contains
                // it, else COLOR_E02727, e.g. user AC with right AB on text "A C" colors A at 0..1
                // right and C at 2..3 wrong.
                String[] s = answer.split(" ");
                int indexOf = userAnswer.indexOf(answer, currAppendIndex);
                for (int j = 0; j < s.length; j++) {
                    String s1 = s[j];
                    if (rightAnswer.contains(s1)) {
                        // A letter's position is its first occurrence within this answer, offset
                        // by where the answer starts in the whole text.
                        int startIndex = indexOf + answer.indexOf(s1);
                        currAppendIndex = startIndex + s1.length();
                        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),
                                R.color.COLOR_0FC9A3)), startIndex, currAppendIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    } else {
                        int startIndex = indexOf + answer.indexOf(s1);
                        currAppendIndex = startIndex + s1.length();
                        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),
                                R.color.COLOR_E02727)), startIndex, currAppendIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
            } else if (choiceType == 0 ||
                    choiceType == 1) {
                answer = String.valueOf(questionItem.getUserAnswer());
                // Types 0 and 1 color the whole answer by isRight: 0 gives COLOR_E02727, any other
                // value COLOR_0FC9A3.
                if (questionItem.getIsRight() == 0) {
                    int startIndex = userAnswer.indexOf(answer, currAppendIndex);
                    currAppendIndex = startIndex + answer.length();
                    ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),
                            R.color.COLOR_E02727)), startIndex, currAppendIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                } else {
                    int startIndex = userAnswer.indexOf(answer, currAppendIndex);
                    currAppendIndex = startIndex + answer.length();
                    ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),
                            R.color.COLOR_0FC9A3)), startIndex, currAppendIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }

        return ssb;
    }

    /**
     * 获取该控件所有内容的占用行数(文字超过一行会换行)
     */
    public int getLineCount() {
        int totalTextLineCount = rightAnswerContentLayout.getLineCount() + userAnswerContentLayout.getLineCount();
        // Flex lines come from the last measure pass, so this count is meaningful only after the
        // view has been measured.
        List<FlexLine> flexLines = getFlexLines();
        int totalFlexLineCnt = flexLines.size();
        // Both rows on one flex line with one text line each (total 2) return 1; equal counts,
        // e.g. two rows on two flex lines, return that count; any other mix, e.g. 1 flex line with
        // 3 text lines, returns the text total 3.
        if (totalFlexLineCnt == 1 && totalTextLineCount == 2) {
            return totalFlexLineCnt;
        } else if (totalTextLineCount == totalFlexLineCnt) {
            return totalFlexLineCnt;
        }

        return totalTextLineCount;
    }
}
