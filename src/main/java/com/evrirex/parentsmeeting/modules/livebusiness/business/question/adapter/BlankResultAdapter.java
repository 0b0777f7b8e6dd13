/*
 * Lists a fill-in-the-blank result row by row: the correct answer, the user's answer and a
 * right/wrong icon. An answer counts as right when both strings are equal after
 * CommenFunction.getFilterAnswer. Each row is measured and its margins are adjusted so the texts
 * and icon line up under header labels whose widths the caller passes in.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.CommenFunction;

public class BlankResultAdapter extends RecyclerView.Adapter<BlankResultHolder> {
    private String[] rightAnswer;
    private String[] userAnswer;

    /**
     * Widths of the "right", "yours" and "answer" header labels, used to center each column's
     * content.
     */
    private int rightLableSize = 0;
    private int yoursLableSize = 0;
    private int answerLableSize = 0;

    public BlankResultAdapter(int rightLableSize, int yoursLableSize, int answerLableSize, String[] rightAnswer, String[] userAnswer) {
        this.rightLableSize = rightLableSize;
        this.yoursLableSize = yoursLableSize;
        this.answerLableSize = answerLableSize;
        this.rightAnswer = rightAnswer;
        this.userAnswer = userAnswer;
    }

    @Override
    public BlankResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.live_business_question_item_blankanswer, parent, false);
        return new BlankResultHolder(view);
    }

    @Override
    public void onBindViewHolder(BlankResultHolder holder, int position) {
        // userAnswer must be at least as long as rightAnswer, because the item count comes from
        // rightAnswer alone.
        holder.tvRight.setText(rightAnswer[position]);
        holder.tvYours.setText(userAnswer[position]);
        boolean right = CommenFunction.getFilterAnswer((userAnswer[position])).equals(CommenFunction.getFilterAnswer(rightAnswer[position]));
        // Opaque white for a correct answer, opaque red for a wrong one.
        holder.tvYours.setTextColor(right ? 0xffffffff : 0xffff4d45);
        holder.tvImage.setImageResource(right ? R.drawable.live_business_question_right_logo : R.drawable
                .live_business_question_wrong_logo);

        int rightViewWidth = testViewWidth(holder.tvRight);
        int marginLeft = 0;
        // A right answer narrower than its label is centered under it. For example, label 100 and
        // text 40 give a left margin of 50-20=30. A text as wide as the label or wider stays at 0.
        if (rightViewWidth < rightLableSize) {
            marginLeft = rightLableSize / 2 - rightViewWidth / 2;
        }

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.tvRight.getLayoutParams();
        layoutParams.leftMargin = marginLeft;
        holder.tvRight.setLayoutParams(layoutParams);

        int yoursViewWidth = testViewWidth(holder.tvYours);
        int yoursMarginLeft = 0;
        // Here the shift happens only when the text is wider than the label, by half the excess.
        // For example, text 120 and label 80 give 60-40=20.
        if (yoursViewWidth > yoursLableSize) {
            yoursMarginLeft = yoursViewWidth / 2 - yoursLableSize / 2;
        }

        ViewGroup.MarginLayoutParams yourslayoutParams = (ViewGroup.MarginLayoutParams) holder.tvYours.getLayoutParams();
        yourslayoutParams.leftMargin = yoursMarginLeft;
        holder.tvYours.setLayoutParams(yourslayoutParams);

        int answerViewWidth = testViewWidth(holder.tvImage);
        // This is applied without a condition, so an icon wider than its label gets a negative
        // right margin.
        int answerMarginRight = answerLableSize / 2 - answerViewWidth / 2;

        ViewGroup.MarginLayoutParams answerlayoutParams = (ViewGroup.MarginLayoutParams) holder.tvImage.getLayoutParams();
        answerlayoutParams.rightMargin = answerMarginRight;
        holder.tvImage.setLayoutParams(answerlayoutParams);
    }

    @Override
    public int getItemCount() {
        return rightAnswer.length;
    }

    /**
     * Measures the view's natural size without any limit. (1<<29)-1 is the largest size a
     * MeasureSpec can hold, and the same spec is used for height.
     */
    private int testViewWidth(View view) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((1 << 29) - 1, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, widthMeasureSpec);
        return view.getMeasuredWidth();
    }
}
