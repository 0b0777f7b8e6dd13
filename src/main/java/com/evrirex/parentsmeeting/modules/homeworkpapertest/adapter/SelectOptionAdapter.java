/*
 * Shows the choice options of one question as rows, one per entry of the entity's option list, and
 * each entry is a list of text pieces drawn by MTextView. Each row's label comes from
 * QuestionConfig.SELECT_OPTIONS at its position. Tapping the row or plain text in its content
 * reports that label and position to the listener under the tag "SelectOptionAdapter". setData
 * first resets a row to the unselected look. setOptionAnalysis then matches the label against the
 * user's answers and, when analysis is visible, marks a chosen option right or wrong from
 * rightAnswer or the entity's edit flag.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.observer.OnItemClickListener;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.config.QuestionConfig;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.MutuallyTextEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.MTextView;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.span.ClickableMovementMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：作业考试-选择题选项
 */

public class SelectOptionAdapter extends RecyclerView.Adapter<SelectOptionAdapter.QuestionItemOptionHolder> {
    /**
     * One entity backs every row: its options give the row count and content, and its user answers
     * and flags drive the marking.
     */
    private QuestionEntity mEntity;
    private Context context;
    /**
     * A chosen answer counts as right when it appears anywhere in this string, so "AC" accepts
     * both A and C.
     */
    private String rightAnswer;

    private OnItemClickListener mItemClickListener;

    public SelectOptionAdapter(Context context, QuestionEntity mEntity, String rightAnswer, OnItemClickListener mItemClickListener) {
        this.context = context;
        this.mEntity = mEntity;
        this.mItemClickListener = mItemClickListener;
        this.rightAnswer = rightAnswer;
    }

    @Override
    public QuestionItemOptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_question_select_options, parent, false);
        // Every holder shares the same entity and listener, so marking reads the entity's answers
        // as they stand at bind time.
        return new QuestionItemOptionHolder(context, mView, mEntity, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(QuestionItemOptionHolder holder, final int position) {
        // setData appends its entry to a copy, so the entity's own option list stays as it is.
        List<MutuallyTextEntity> texts = mEntity.getOptions().get(position);
        holder.setData(context, texts, position, rightAnswer);
    }

    @Override
    public int getItemCount() {
        // Positions index SELECT_OPTIONS, so the option count must not exceed that array's length.
        return mEntity.getOptions().size();
    }

    public static class QuestionItemOptionHolder extends RecyclerView.ViewHolder {
        public RelativeLayout llSelect;
        public MTextView tvContent;
        private TextView tvOption;
        private ImageView ivSelectStatus;
        private FrameLayout fl_selectStatus;
        private Context mContext;

        private QuestionEntity mEntity;
        private OnItemClickListener mListener;

        QuestionItemOptionHolder(Context context, View itemView, QuestionEntity mEntity, OnItemClickListener mListener) {
            super(itemView);
            llSelect = itemView.findViewById(R.id.ll_item_select_question_answer);
            tvContent = itemView.findViewById(R.id.mtv_item_select_question_answer);
            tvOption = itemView.findViewById(R.id.tv_item_select_question_answer_option);
            ivSelectStatus = itemView.findViewById(R.id.iv_item_select_question_status);
            fl_selectStatus = itemView.findViewById(R.id.fl_item_select_question_status_homeworkpapertest);
            this.mListener = mListener;
            this.mEntity = mEntity;
            this.mContext = context;
        }

        void setData(Context context, List<MutuallyTextEntity> texts, final int position, String rightAnswer) {
            tvContent.setTag(position);
            MutuallyTextEntity entity = new MutuallyTextEntity();
            StringBuilder text = new StringBuilder();
            // An extra piece of type 1 made of one space per position is appended: row 2 gets two
            // spaces and row 0 gets none. How type 1 is drawn is decided inside MTextView.
            for (int i = 0; i < position; i++) {
                text.append(" ");
            }
            entity.setText(text.toString());
            entity.setType(1);
            texts = new ArrayList<>(texts);
            texts.add(entity);
            // Plain-text taps inside the content report the same label and position as a tap on
            // the whole row, so the listener cannot tell the two apart.
            tvContent.setMutuallyText(texts, new ClickableMovementMethod.OnNormalTxtAreaListener() {
                @Override
                public void onNormalClick(int row, int column) {
                    String text = QuestionConfig.SELECT_OPTIONS[position];
                    mListener.onItemClick("SelectOptionAdapter", text, position);
                }
            });
            // Each bind resets the label, background, badge and content color, so a recycled row
            // never keeps another option's marking. setOptionAnalysis overrides these only for
            // options the user chose.
            tvOption.setText(QuestionConfig.SELECT_OPTIONS[position]);
            llSelect.setBackgroundResource(R.drawable.shape_un_select_question_pager);
            fl_selectStatus.setVisibility(View.GONE);
            tvContent.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));

            // Must run after tvOption gets its text, because matching compares the user's answers
            // with that label.
            setOptionAnalysis(rightAnswer);
            // Both specs are UNSPECIFIED with size 0, so the content is measured at its natural
            // size with no width or height limit.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            tvContent.measure(w, h);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    String text = QuestionConfig.SELECT_OPTIONS[position];
                    mListener.onItemClick("SelectOptionAdapter", text, position);
                    // The click is reported to SensorsData auto-tracking after the listener has
                    // run.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        private void setOptionAnalysis(String rightAnswer) {
            // A null or empty answer list leaves the unselected look from setData in place.
            if (mEntity.getUserAnswer() == null || mEntity.getUserAnswer().size() <= 0) {

            } else {
                //遍历用户答案
                List<String> ans = mEntity.getUserAnswer();
                // Every answer is compared with the label by exact text. Duplicate answers only
                // reapply the same styling.
                for (int i = 0; i < ans.size(); i++) {
                    if (TextUtils.equals(ans.get(i), tvOption.getText().toString())) {
                        //包含当前选项，根据正误显示对错结果
                        if (mEntity.getEnableEdit() || (!TextUtils.isEmpty(rightAnswer) && rightAnswer.contains(ans.get(i)))) {//正确
                            // With analysis visible, the row gets the true border, a tinted
                            // content background and a visible badge. With it hidden, only the
                            // neutral selected background is shown.
                            if (mEntity.isAnalysisVisible()) {//可显示解析
                                llSelect.setBackgroundResource(R.drawable.shape_select_question_pager_true);
                                tvContent.setBackgroundColor(mContext.getResources().getColor(R.color.COLOR_F7FCF6));
                                fl_selectStatus.setVisibility(View.VISIBLE);
                                fl_selectStatus.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_concer_select_question_true));
                                ivSelectStatus.setImageResource(R.drawable.bg_homework_papertest_select_true);
                            } else {
                                fl_selectStatus.setVisibility(View.GONE);
                                llSelect.setBackgroundResource(R.drawable.shape_select_question_pager);
                                tvContent.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));

                            }
                        } else {//错误
                            // This mirrors the correct branch with the false drawables. When
                            // analysis is hidden, right and wrong choices look the same, so
                            // selection shows without revealing the result.
                            if (mEntity.isAnalysisVisible()) {
                                llSelect.setBackgroundResource(R.drawable.shape_select_question_paper_false);
                                tvContent.setBackgroundColor(mContext.getResources().getColor(R.color.COLOR_FEF8F5));
                                fl_selectStatus.setVisibility(View.VISIBLE);
                                ivSelectStatus.setImageResource(R.drawable.bg_homework_papertest_select_false);
                                fl_selectStatus.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_concer_select_question_false));
                            } else {
                                fl_selectStatus.setVisibility(View.GONE);
                                llSelect.setBackgroundResource(R.drawable.shape_select_question_pager);
                                tvContent.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));

                            }
                        }
                    }
                }
            }
        }


    }

}
