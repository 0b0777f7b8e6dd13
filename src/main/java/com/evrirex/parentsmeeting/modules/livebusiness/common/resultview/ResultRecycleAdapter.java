/*
 * Fills RecyclerView rows with ResultDetailItem data: a question number, the correct answer, the
 * student's answer and a status icon, all from one item layout. changeAnswerLocation scans every
 * item's answer text and stores two alignment flags, applying them to optional header views.
 * onBindViewHolder reads the same flags so each row's answer columns line up with those headers.
 * It must run before rows bind, or both flags stay 0 and answers are centred. mIsPrimary is fixed
 * at construction and selects the alternate icon set and text colours, both in MyHolder and during
 * binding.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.common.resultview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

import java.util.ArrayList;

public class ResultRecycleAdapter extends RecyclerView.Adapter {
    /**
     * Status icons for the standard style, indexed directly by getIsRight(): values 0, 1 and 2
     * pick the first, second and third drawable.
     */
    private int[] isRight = new int[]{R.drawable.live_business_result_view_wrong_img, R.drawable.live_business_result_view_right_img, R.drawable.live_business_result_view_halfright_img};
    /**
     * Same indexing as isRight, used instead of it when mIsPrimary is true.
     */
    private int[] isRight_primary = new int[]{R.drawable.live_business_result_view_wrong_primary_img, R.drawable.live_business_result_view_right_primary_img, R.drawable.live_business_result_view_halfright_primary_img};

    Context mContext;
    /**
     * Held by reference, not copied, so the owner's later changes are seen on the next count or
     * bind. getItemCount dereferences it directly, so it must be non-null once the adapter is
     * attached, even though changeAnswerLocation accepts null.
     */
    private ArrayList<ResultDetailItem> arrayList;
    boolean mIsPrimary;

    public ResultRecycleAdapter(Context mContext, ArrayList<ResultDetailItem> arrayList, boolean mIsPrimary) {
        this.mContext = mContext;
        this.arrayList = arrayList;
        this.mIsPrimary = mIsPrimary;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the view is not attached here; the RecyclerView attaches
        // it when the row is laid out.
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_item_big_question_result, null);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        // Ids of -1 or lower show as empty text, and 0 or higher show as digits; for example, id 7
        // shows "7".
        if (arrayList.get(position).getId() > -1) {
            myHolder.tv_question_num.setText(arrayList.get(position).getId() + "");
        } else {
            myHolder.tv_question_num.setText("");
        }
        myHolder.tv_correct_answer.setText(arrayList.get(position).getRightAnswer());
        // Reuses the flag from the latest changeAnswerLocation scan so every row matches the
        // header. The text is left-aligned if any correct answer in the list exceeds five
        // characters, and centred otherwise.
        if (mRight == 1) {
            myHolder.tv_correct_answer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            myHolder.tv_correct_answer.setGravity(Gravity.CENTER);
        }
        myHolder.tv_student_answer.setText(arrayList.get(position).getUserAnswer());
        if (mUser == 1) {
            myHolder.tv_student_answer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            myHolder.tv_student_answer.setGravity(Gravity.CENTER);
        }
        // Only getIsRight() == 1 keeps the normal colour (COLOR_5B4837 in primary style, white
        // otherwise). Every other value, including 2, turns the student answer COLOR_FFFF5E50. The
        // colour is set on every bind, so a recycled holder never keeps the previous row's colour.
        if (arrayList.get(position).getIsRight() == 1) {
            if (mIsPrimary) {
                myHolder.tv_student_answer.setTextColor(mContext.getResources().getColor(R.color.COLOR_5B4837));
            } else {
                myHolder.tv_student_answer.setTextColor(Color.parseColor("#ffffff"));
            }
        } else {
            myHolder.tv_student_answer.setTextColor(mContext.getResources().getColor(R.color.COLOR_FFFF5E50));
        }
        // Keeps the index inside the three-element arrays: only 0, 1 and 2 set an icon, and any
        // other value leaves the image view as it already was.
        if ((arrayList.get(position).getIsRight() < 3) && (arrayList.get(position).getIsRight() > -1)) {
            if (mIsPrimary) {
                myHolder.iv_student_answer_status.setImageResource(isRight_primary[arrayList.get(position).getIsRight()]);
            } else {
                myHolder.iv_student_answer_status.setImageResource(isRight[arrayList.get(position).getIsRight()]);
            }
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Alignment flags, where 1 means left-aligned and 0 means centred. Only changeAnswerLocation
     * writes them; onBindViewHolder and hasLineFeed read them.
     */
    int mRight = 0;
    int mUser = 0;

    /**
     * Sets a flag once any answer is longer than five characters, then gives the passed header
     * views the matching gravity; a null view is skipped. For example, answers "B" and "ABCDEF"
     * set mRight to 1 because "ABCDEF" has 6 characters, while "ABCDE" alone would leave it at 0.
     */
    public void changeAnswerLocation(TextView tv_correct_answer, TextView tv_student_answer) {
        // Reset before scanning so that a rescan of shorter data can return the columns to centred
        // alignment.
        mRight = 0;
        mUser = 0;
        // With a null list both flags stay 0 and both headers are centred.
        if (arrayList != null) {
            for (int i = 0; i < arrayList.size(); i++) {
                String rightAnswer = arrayList.get(i).getRightAnswer();
                if (!TextUtils.isEmpty(rightAnswer) && rightAnswer.length() > 5) {
                    mRight = 1;
                }
                String userAnswer = arrayList.get(i).getUserAnswer();
                if (!TextUtils.isEmpty(userAnswer) && userAnswer.length() > 5) {
                    mUser = 1;
                }
            }
        }
        if (tv_correct_answer != null) {
            if (mRight == 1) {
                tv_correct_answer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else {
                tv_correct_answer.setGravity(Gravity.CENTER);
            }
        }
        if (tv_student_answer != null) {
            if (mUser == 1) {
                tv_student_answer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else {
                tv_student_answer.setGravity(Gravity.CENTER);
            }
        }
    }

    /**
     * True when the latest scan found a long correct or student answer; false before any scan.
     */
    public boolean hasLineFeed() {
        return mRight == 1 || mUser == 1;
    }

    /**
     * Non-static inner class so it can read the adapter's mContext and mIsPrimary.
     */
    protected class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_question_num;
        TextView tv_correct_answer;
        TextView tv_student_answer;
        ImageView iv_student_answer_status;

        public MyHolder(View itemView) {
            super(itemView);
            tv_question_num = (TextView) itemView.findViewById(R.id.tv_question_num);
            tv_correct_answer = (TextView) itemView.findViewById(R.id.tv_correct_answer);
            tv_student_answer = (TextView) itemView.findViewById(R.id.tv_student_answer);
            iv_student_answer_status = (ImageView) itemView.findViewById(R.id.iv_student_answer_status);
            // Applied once, when the holder is created. Binding later overwrites the
            // student-answer colour, so only the question number and correct answer keep this
            // colour for the holder's lifetime.
            if (mIsPrimary) {
                tv_question_num.setTextColor(mContext.getResources().getColor(R.color.COLOR_5B4837));
                tv_correct_answer.setTextColor(mContext.getResources().getColor(R.color.COLOR_5B4837));
                tv_student_answer.setTextColor(mContext.getResources().getColor(R.color.COLOR_5B4837));
            }
        }
    }
}
