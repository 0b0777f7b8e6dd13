/*
 * Shows each option of one choice question as a RecyclerView row, with a label from
 * JuniorQuestionConfig.SELECT_OPTIONS and rich-text content. The adapter and every holder share
 * one QuestionEntity, listener and answer string. A bind first resets the row to the unselected
 * look. setOptionAnalysis then matches the user's answers against the row label and the answer
 * string to show a selected, correct or wrong state, depending on whether analysis is visible.
 * Clicks report the option label and position under the tag "SelectOptionAdapter", except while
 * analysis is visible.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.adapter;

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
import com.evrirex.parentsmeeting.modules.chinesepreview.R;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.inter.OnItemClickListener;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.QuestionEntity;
import com.evrirex.parentsmeeting.modules.chinesepreview.widget.practice.JuniorQuestionConfig;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.MTextView;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.entity.MutuallyTextEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择题选项item
 */
public class SelectOptionAdapter extends RecyclerView.Adapter<SelectOptionAdapter.QuestionItemOptionHolder> {
    private Context context;
    private QuestionEntity mEntity;
    private OnItemClickListener mItemClickListener;
    /**
     * Holds the constructor's question argument, which setOptionAnalysis searches for each chosen
     * label.
     */
    private String rightAnswer;


    public SelectOptionAdapter(Context context, QuestionEntity entity, String question, OnItemClickListener listener) {
        this.context = context;
        this.mEntity = entity;
        this.mItemClickListener = listener;
        this.rightAnswer = question;
    }

    @Override
    public QuestionItemOptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_junior_question_select_options, parent, false);
        return new QuestionItemOptionHolder(context, view, mEntity, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(QuestionItemOptionHolder holder, int position) {
        // Each row binds the text-entity list of the option at its position, plus the position and
        // the shared answer string.
        holder.setData(mEntity.getOptions().get(position), position, rightAnswer);
    }

    @Override
    public int getItemCount() {
        // There is one row per option, so getOptions must not return null here.
        return mEntity.getOptions().size();
    }

    public static class QuestionItemOptionHolder extends RecyclerView.ViewHolder {
        public RelativeLayout llSelect;
        public MTextView tvContent;
        public TextView tvOption;
        private ImageView ivSelectStatus;
        private FrameLayout fl_selectStatus;

        private OnItemClickListener mListener;
        private QuestionEntity mEntity;
        private Context mContext;

        /**
         * The holder keeps references to the shared entity and listener, so the user answers and
         * analysis visibility are read on each bind and click, not fixed when the holder is
         * created.
         */
        QuestionItemOptionHolder(Context context, View itemView, QuestionEntity entity, OnItemClickListener listener) {
            super(itemView);
            llSelect = (RelativeLayout) itemView.findViewById(R.id.ll_item_select_question_answer);
            tvContent = (MTextView) itemView.findViewById(R.id.mtv_item_select_question_answer);
            tvOption = (TextView) itemView.findViewById(R.id.tv_item_select_question_answer_option);
            ivSelectStatus = (ImageView) itemView.findViewById(R.id.iv_item_select_question_status);
            fl_selectStatus = (FrameLayout) itemView.findViewById(R.id.fl_item_select_question_status_junior);
            mListener = listener;
            mEntity = entity;
            mContext = context;
        }

        void setData(List<MutuallyTextEntity> entityList, int position, String detailAnswer) {
            tvContent.setTag(position);
            // Appends a type-1 entity made of position spaces to a copy of the option's list before
            // rendering, e.g. two spaces for the third option.
            MutuallyTextEntity mutuallyTextEntity = new MutuallyTextEntity();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < position; i++) {
                builder.append(" ");
            }
            mutuallyTextEntity.setText(builder.toString());
            mutuallyTextEntity.setType(1);
            // Appending to a copy leaves the option's own list unchanged, so rebinding the same
            // row does not keep adding entries to it.
            List<MutuallyTextEntity> shownList = new ArrayList<>(entityList);
            shownList.add(mutuallyTextEntity);
            tvContent.setMutuallyText(shownList);

            // position must be below the length of SELECT_OPTIONS, or this indexing throws.
            tvOption.setText(JuniorQuestionConfig.SELECT_OPTIONS[position]);
            // The background is reset and the status icon hidden before analysis runs, because a
            // recycled holder may still show the previous row's state.
            llSelect.setBackgroundResource(R.drawable.shape_junior_unselect_question);
            fl_selectStatus.setVisibility(View.GONE);
            setOptionAnalysis(detailAnswer);

            // Unspecified specs let the content view measure to its natural size with no width or
            // height limit.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            tvContent.measure(widthSpec, heightSpec);
            // A new listener is attached on each bind so it captures this row's current position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    String answer = JuniorQuestionConfig.SELECT_OPTIONS[position];
                    // While analysis is visible, a click is only tracked and never reaches the
                    // listener.
                    if (mEntity.isAnalysisVisible()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // The listener receives the tapped row's label as the answer, together with
                    // its position.
                    mListener.onItemClick("SelectOptionAdapter", answer, position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        private void setOptionAnalysis(String answer) {
            // With no user answers, the row keeps the unselected look set in setData.
            if (null != mEntity.getUserAnswer() && mEntity.getUserAnswer().size() > 0) {
                List<String> userAnswer = mEntity.getUserAnswer();
                for (int i = 0; i < userAnswer.size(); i++) {
                    // Matching uses the label text that setData put into tvOption just before, so
                    // this method must run after that setText call.
                    if (TextUtils.equals(userAnswer.get(i), tvOption.getText().toString())) {
                        // A chosen label counts as correct when it appears anywhere in the answer
                        // string, so one answer string can hold several correct labels. An empty
                        // answer string makes every chosen label wrong.
                        if (!TextUtils.isEmpty(answer) && answer.contains(userAnswer.get(i))) {
                            // Before analysis is shown, a chosen option gets only the plain
                            // selected background, with no correct icon.
                            if (mEntity.isAnalysisVisible()) {
                                llSelect.setBackgroundResource(R.drawable.shape_junior_select_question_true);
                                fl_selectStatus.setVisibility(View.VISIBLE);
                                ivSelectStatus.setImageResource(R.drawable.icon_correct_answer);
                            } else {
                                fl_selectStatus.setVisibility(View.GONE);
                                llSelect.setBackgroundResource(R.drawable.shape_junior_select_question);
                            }
                        } else {
                            // A chosen label missing from the answer string shows the wrong
                            // background and icon only once analysis is visible.
                            if (mEntity.isAnalysisVisible()) {
                                fl_selectStatus.setVisibility(View.VISIBLE);
                                llSelect.setBackgroundResource(R.drawable.shape_junior_select_question_false);
                                ivSelectStatus.setImageResource(R.drawable.icon_wrong_answer);
                            } else {
                                fl_selectStatus.setVisibility(View.GONE);
                                llSelect.setBackgroundResource(R.drawable.shape_junior_select_question);
                            }
                        }
                    }
                }
            }
        }

    }
}
