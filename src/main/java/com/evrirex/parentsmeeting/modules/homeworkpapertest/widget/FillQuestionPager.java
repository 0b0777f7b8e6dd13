/*
 * Shows one fill-in-the-blank question as a pager page. initView inflates the layout and binds the
 * inherited title, answer, analysis and status views. initData then fills those views from the
 * QuestionEntity and builds one editable row per blank in a RecyclerView. Each row's EditText
 * writes its text into a map keyed by blank number ("1", "2", ...), hands that map back to the
 * entity and calls onQuestionAnswer, so the entity holds the live answers. initData does its work
 * only once per instance, guarded by hasViewVisible, and needs initView to have run first.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.widget;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.utils.PreGradeUtil;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.MutuallyTextEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.MTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FillQuestionPager extends QuestionPager {
    public FillQuestionPager(Context context, QuestionEntity questionEntity) {
        super(context, questionEntity);
    }
    RecyclerView mLvOptions;
    List<String> mOptions;
    FillOptionAdapter mAdapter;
    /**
     * Maps the 1-based blank number, as a string, to the typed text. When the entity already has a
     * map, this is that same object, so edits land in the entity's map directly.
     */
    Map<String,String> userAnswer;

    /**
     * Set at the end of initData. Once true, later initData calls return at once, so typed text
     * and the adapter are not rebuilt.
     */
    private boolean hasViewVisible ;

    @Override
    protected View initView(int currentPage) {
        // The base implementation runs first; mView is then replaced by this page's own layout.
        super.initView(currentPage);
        mView = mInflater.inflate(R.layout.page_question_fill, null);

        mTitle = (MTextView) mView.findViewById(R.id.mtv_pager_fill_question_title);
        mRightAnswer = (MTextView) mView.findViewById(R.id.mtv_pager_fill_question_right_answer);
        mUserAnswer = (TextView) mView.findViewById(R.id.tv_pager_fill_question_user_answer);
        mTvAnalysis = (MTextView) mView.findViewById(R.id.mtv_pager_fill_question_analysis_content);
        mTvMaterial = (MTextView) mView.findViewById(R.id.mtv_pager_fill_question_material);

        rlRightAnswer = (RelativeLayout) mView.findViewById(R.id.rl_pager_fill_question_right_answer);
        mRightAnswer.setTextColor(mContext.getResources().getColor(R.color.COLOR_20ABFF));
        mTvAnalysisHint = (TextView) mView.findViewById(R.id.tv_pager_fill_question_analysis_title);
        tvStatus = (TextView) mView.findViewById(R.id.tv_pager_fill_question_user_answer_status);
        mLvOptions = (RecyclerView) mView.findViewById(R.id.lv_pager_fill_question_blanks);
        mLvOptions.setLayoutManager(new LinearLayoutManager(mContext));
        return mView;
    }

    @Override
    public void initData() {
        if(hasViewVisible){
            return;
        }
        mStatus = mEntity.getQuestionStatus();

        // When isLocalAnswer is false and editing is enabled, the entity's blank-answer map is
        // emptied before anything reads it, so the rows start blank. Otherwise any saved answers
        // are shown in the rows.
        if(!mEntity.isLocalAnswer() && mEntity.getEnableEdit()){
            if(null != mEntity.getUserFillBlankAnswer()){
                mEntity.getUserFillBlankAnswer().clear();
            }
        }

        answerStatus();

        if(mEntity.getMaterial() != null && mEntity.getMaterial().size() > 0){
            mTvMaterial.setVisibility(View.VISIBLE);
            mTvMaterial.setMutuallyText(mEntity.getMaterial());
            // Material is display-only, so its embedded blanks are made non-editable.
            mTvMaterial.getXesTextSpan().setFillBlankEditable(false);
        }
        mTitle.setMutuallyText(mEntity.getTitle());
        tvStatus.setText(mEntity.getStatusText());
        tvStatus.setTextColor(mEntity.getStatusColor(mContext));
        setRlRightAnswer();

        mTvAnalysis.setMutuallyText(mEntity.getAnalysis());
        setUserAnswer();
        // A fresh map is used when the entity has none, so the watcher's put always has a map to
        // write into. In that case the entity receives the map on the first edit.
        userAnswer = new HashMap<>();
        //填充已填的答案
        if(null != mEntity.getUserFillBlankAnswer()){
            userAnswer = mEntity.getUserFillBlankAnswer();
        }

        mOptions = new ArrayList<>();
        for (int i = 0; i < mEntity.getOptionCount(); i++) {
            mOptions.add("");
        }
        mLvOptions.setVisibility(View.VISIBLE);
        // The adapter is created once; if it already exists, it is only refreshed.
        if (mAdapter == null) {
            mAdapter = new FillOptionAdapter(mContext, mOptions);
            mLvOptions.setAdapter(mAdapter);
        }else {
            mAdapter.notifyDataSetChanged();
        }

        String gradeId =  mEntity.getGradeId();
        // Both labels depend on PreGradeUtil.isPreGrade for the grade id. The user-answer label is
        // set only when there is no answer list, because otherwise setUserAnswer has already
        // filled that view.
        if (mTvAnalysisHint != null) {
            mTvAnalysisHint.setText(PreGradeUtil.isPreGrade(gradeId) ? "挑战攻略" : "题目解析");
        }
        if (mUserAnswer != null && (mEntity.getUserAnswer() == null || mEntity.getUserAnswer().size() == 0)) {
            mUserAnswer.setText(PreGradeUtil.isPreGrade(gradeId) ? "历史挑战" : "历史作答");
        }
        hasViewVisible = true;
    }

    @Override
    public void initListener() {

    }
    /**
     * Turns the right answers into one type-1 text entity per blank, numbered from 1, with every
     * entry after the first prefixed by a newline. For example, answers "a" and "b" give "1：a" and
     * "\n2：b". With no right answers, an empty list is passed.
     */
    private void setRlRightAnswer() {
        List<MutuallyTextEntity> options = new ArrayList<>();
        if (null != mEntity.getRightAnswer() && mEntity.getRightAnswer().size() > 0) {
            for (int i = 0; i < mEntity.getRightAnswer().size(); i++) {
                SpannableStringBuilder blancSb = new SpannableStringBuilder();
                MutuallyTextEntity mutuallyTextEntity = new MutuallyTextEntity();
                if (i != 0) {
                    blancSb.append("\n");
                }
                blancSb.append((i+1) + "：");
                blancSb.append(mEntity.getRightAnswer().get(i).getText());
                mutuallyTextEntity.setText(blancSb.toString());
                mutuallyTextEntity.setType(1);
                options.add(mutuallyTextEntity);
            }
        }
        mRightAnswer.setMutuallyText(options);
    }

    /**
     * Lists each past attempt from getUserAnswerHistory, with that attempt's blanks indented and
     * numbered from 1. For example, one attempt ["x","y"] gives "你的答案1：", then "    1:x" and "
     * 2:y" on their own lines. The history is read only when getUserAnswer is non-empty; otherwise
     * the view keeps its text so initData can label it.
     */
    private void setUserAnswer() {

        SpannableStringBuilder sb = new SpannableStringBuilder();

        if (null != mEntity.getUserAnswer() && mEntity.getUserAnswer().size() > 0) {

            for (int i = 0; i < mEntity.getUserAnswerHistory().size(); i++) {
                if (i != 0) {
                    sb.append("\n");
                }
                sb.append("你的答案" + (i + 1) + "：");
                List<String> itemAnswer = mEntity.getUserAnswerHistory().get(i);

                for (int j = 0; j < itemAnswer.size(); j++) {
                    sb.append("\n    " + (j + 1) + ":");
                    sb.append(itemAnswer.get(j));
                }
            }

            mUserAnswer.setText(sb);
        }
    }

    /**
     * The row count and prefilled text come from the entity, not from lstOptions.
     */
    private class FillOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        List<String> lstOptions;

        public FillOptionAdapter(Context context, List<String> lstOptions) {
            this.context = context;
            this.lstOptions = lstOptions;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_question_fill_options,parent, false);
            return new QuestionFillItemOptionHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            String answer ="";
            if (null != mEntity.getUserFillBlankAnswer()
                    && mEntity.getUserFillBlankAnswer().size()>0) {
                // Keys are 1-based strings, so row 0 reads key "1". A missing key yields null,
                // which bind treats as no answer.
                answer = mEntity.getUserFillBlankAnswer().get(""+(position+1));
            }
            ((FillQuestionPager.QuestionFillItemOptionHolder) holder).bind(context,answer, position);

            // Rows are not recycled, so a reused row cannot show another blank's text or carry its
            // watcher.
            holder.setIsRecyclable(false);
        }

        @Override
        public int getItemCount() {
            return mEntity.getOptionCount();
        }
    }

    public class QuestionFillItemOptionHolder extends RecyclerView.ViewHolder {

        private TextView tvOption;

        QuestionFillItemOptionHolder(View itemView) {
            super(itemView);
            etBlank = (EditText) itemView.findViewById(R.id.et_item_fill_question_answer);
            tvOption = (TextView) itemView.findViewById(R.id.tv_item_fill_question_answer_option);
        }

        void bind(Context context, String answer, int position) {

            tvOption.setText((position+1)+"");
            // An empty answer leaves the field as it is rather than clearing it.
            if (!TextUtils.isEmpty(answer)) {
                etBlank.setText(answer);
            }
            // With editing off, the watcher saved in the tag is detached, so text changes no
            // longer write back into the answers.
            etBlank.setEnabled(mEntity.getEnableEdit());
            if(mEntity.getEnableEdit()){
                onFillBlankTextWatcher(position);
            } else {
                TextWatcher textWatcher = (TextWatcher) etBlank.getTag(R.id.et_item_fill_question_answer);
                if (textWatcher != null) {
                    etBlank.removeTextChangedListener(textWatcher);
                }
            }
        }

        void onFillBlankTextWatcher(final int position) {
            // The tag under the EditText's own id holds its current watcher. A rebind removes the
            // old watcher first, so the field never has two watchers writing the same answer.
            TextWatcher textWatcher = (TextWatcher) etBlank.getTag(R.id.et_item_fill_question_answer);
            if (textWatcher != null) {
                etBlank.removeTextChangedListener(textWatcher);
            }
            textWatcher = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                   // Each change stores the whole field text under this row's 1-based key, hands
                   // the map to the entity and reports it through onQuestionAnswer.
                   userAnswer.put((position+1)+"",s.toString());
                    mEntity.setUserFillBlankAnswer(userAnswer);
                    onQuestionAnswer();
                }
            };
            etBlank.setTag(R.id.et_item_fill_question_answer, textWatcher);
            etBlank.addTextChangedListener(textWatcher);
        }
    }
}
