/*
 * Choice-question page. initView inflates the layout and binds the shared views. initData runs
 * once and fills title, material, right answer and analysis, builds the history answer text,
 * attaches the options adapter and applies answerStatus. Taps on an option row or its content go
 * to dataSetChanged. It toggles the option in userAnswer, restyles visible option holders, writes
 * the sorted list back to the entity, notifies the page listener and rebuilds the history text.
 * Each holder's bind resets its option style and then highlights it from the entity's answer,
 * using rightAnswer and isRight for read-only pages.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.utils.PreGradeUtil;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.config.QuestionConfig;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.MutuallyTextEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.MTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择题
 */
public class SelectQuestionPager extends QuestionPager {

    RecyclerView mLvOptions;
    SelectOptionAdapter mAdapter;
    /**
     * Option letters picked so far. setOptionAnalysis points this at the entity's own list, and
     * the first tap in dataSetChanged replaces it with a new list.
     */
    List<String> userAnswer;
    /**
     * Right-answer texts joined in order, for example "A" and "C" give "AC". It stays null while
     * the entity has no right answer.
     */
    String rightAnswer;

    public SelectQuestionPager(Context context, QuestionEntity entity) {
        super(context, entity);
    }

    @Override
    protected View initView(int type) {
        // Inflated without a parent, so the root's XML layout params are not applied. They are set
        // here as full width and wrap-content height.
        mView = mInflater.inflate(R.layout.page_question_select, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mView.setLayoutParams(params);
        mTitle = mView.findViewById(R.id.mtv_pager_select_question_title);
        mLvOptions = mView.findViewById(R.id.lv_pager_select_question_options);
        mRightAnswer = mView.findViewById(R.id.tv_pager_select_question_right_answer);
        mUserAnswer = mView.findViewById(R.id.tv_pager_select_question_user_answer);
        mTvAnalysis = mView.findViewById(R.id.mtv_pager_select_question_analysis_content);
        rlRightAnswer = mView.findViewById(R.id.rl_pager_select_question_user_answer);
        mTvMaterial = mView.findViewById(R.id.mtv_pager_select_question_material);
        tvStatus = mView.findViewById(R.id.tv_pager_select_question_user_answer_status);
        mTvAnalysisHint = mView.findViewById(R.id.tv_pager_select_question_analysis_title);
        mLvOptions.setLayoutManager(new LinearLayoutManager(mContext));

        return mView;
    }


    /**
     * Makes initData render only once. Later onPageSelect calls, even after setEntity, leave the
     * views as they are.
     */
    private boolean hasViewVisible;


    @Override
    public void initData() {
        if(hasViewVisible) return;
        mStatus = mEntity.getQuestionStatus();

        // On an editable page, an answer not marked local is cleared so the options start
        // unselected.
        if (!mEntity.isLocalAnswer()) {
            if (mEntity.getEnableEdit()) {
                if (mEntity.getUserAnswer() != null) {
                    mEntity.getUserAnswer().clear();
                }
            }
        }

        userAnswer = new ArrayList<>();
        // Material is shown only when it is non-empty. Otherwise the view keeps its layout
        // visibility.
        if (mEntity.getMaterial() != null && mEntity.getMaterial().size() > 0) {
            mTvMaterial.setVisibility(View.VISIBLE);
            mTvMaterial.setMutuallyText(mEntity.getMaterial());
        }
        tvStatus.setText(mEntity.getStatusText());
        tvStatus.setTextColor(mEntity.getStatusColor(mContext));
        mTitle.setMutuallyText(mEntity.getTitle());
        mRightAnswer.setMutuallyText(mEntity.getRightAnswer());
        mTvAnalysis.setMutuallyText(mEntity.getAnalysis());
        // Runs before the adapter is attached, so rightAnswer and isRight are ready when holders
        // style their options in bind.
        setUserAnswer();

        // The adapter is built once around the entity's option list. notifyDataSetChanged rebinds
        // every holder with whatever that list holds now.
        if (mAdapter == null) {
            mAdapter = new SelectOptionAdapter(mContext, mEntity.getOptions());
            mLvOptions.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        String gradeId = mEntity.getGradeId();
        // A pre-grade id swaps the analysis title and the history label text. The label is set
        // only when there is no user answer, so the history text from setUserAnswer is not
        // overwritten.
        if(mTvAnalysisHint != null) mTvAnalysisHint.setText(PreGradeUtil.isPreGrade(gradeId) ? "挑战攻略" : "题目解析");
        if(mUserAnswer != null && (mEntity.getUserAnswer() == null || mEntity.getUserAnswer().size() == 0)) mUserAnswer.setText(PreGradeUtil.isPreGrade(gradeId) ? "历史挑战" : "历史作答");
        answerStatus();
        hasViewVisible = true;
    }

    /**
     * Joins the right answer into rightAnswer. When the current answer list is non-empty, it
     * writes one line per history entry, such as "你的答案1：AC", colored by getUserAnswerSpan. isRight
     * is set if the last entry equals rightAnswer.
     */
    private void setUserAnswer() {
        if (mEntity.getRightAnswer() != null && mEntity.getRightAnswer().size() > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < mEntity.getRightAnswer().size(); i++) {
                stringBuffer.append(mEntity.getRightAnswer().get(i).getText());
                rightAnswer = rightAnswer + mEntity.getRightAnswer().get(i).getText();
            }
            rightAnswer = stringBuffer.toString();
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        //用户作答
        if (mEntity.getUserAnswer() != null && mEntity.getUserAnswer().size() > 0) {
            String lastAnswer = "";
            // The loop reads getUserAnswerHistory, not getUserAnswer, so the history must be
            // non-null whenever the current answer is non-empty.
            for (int i = 0; i < mEntity.getUserAnswerHistory().size(); i++) {
                if(i != 0){
                    ssb.append("\n");
                }
                ssb.append("你的答案" + (i + 1) + "：");
                List<String> history = mEntity.getUserAnswerHistory().get(i);
                String userAnswerTemp = "";
                for (int j = 0; j < history.size(); j++) {
                    userAnswerTemp = userAnswerTemp + history.get(j);
                }
                lastAnswer = userAnswerTemp;
                ssb.append(getUserAnswerSpan(userAnswerTemp));
            }

            mUserAnswer.setText(ssb);
            // For example, with rightAnswer "AC", a last entry of "AC" sets isRight, while "A"
            // leaves it as it was. An empty side skips the comparison.
            if(!TextUtils.isEmpty(rightAnswer) && !TextUtils.isEmpty(lastAnswer)){
                if(rightAnswer.equals(lastAnswer)){
                    isRight = true;
                }
            }
        }
    }

    /**
     * 选项点击事件，需要判空
     *
     * @param option 选项值
     * @param index  选项索引
     */
    private void dataSetChanged(String option, int index) {

        if (mEntity.getEnableEdit()) {
            //点击之前全部取消颜色状态
            if (!userSelect) {
                initSelectStatus();
                userAnswer = new ArrayList<>();
            }

            userSelect = true;
            if (userAnswer == null) {
                userAnswer = new ArrayList<>();
            }

            if (userAnswer.contains(option)) {
                //原来存在改为不存在
                selectChange(index, false);
                userAnswer.remove(option);
            } else {
                //选择题只有一个答案所以点击之后清空一遍再添加
                if ("1".equals(mEntity.getChooseType())) {
                    if (userAnswer.size() > 0) {
                        // The index comes from the option letter's place in SELECT_OPTIONS. -1
                        // means it was not found and no restyle is done.
                        int position = getSelectPosition(userAnswer.get(0));
                        if(position != -1){
                            selectChange(position, false);
                        }
                    }
                    userAnswer.clear();
                    selectChange(index, true);
                    userAnswer.add(option);
                } else {
                    //不存在添加
                    selectChange(index, true);
                    userAnswer.add(option);
                }
            }
            // Sorting makes the stored answer independent of tap order. Tapping C and then A
            // stores [A, C], matching the order-sensitive join used for rightAnswer.
            Collections.sort(userAnswer);
            mEntity.setUserAnswer(userAnswer);
            onQuestionAnswer();
            // Only the history text is rebuilt here. Option styling was already changed directly
            // through selectChange.
            setUserAnswer();
        }

    }

    /**
     * 将position处的选项设置为选中或未选中状态
     * @param flagSelect 是否选中
     */
    private void selectChange(int position, boolean flagSelect) {
        {
            //改变该选项背景和字体颜色
            RecyclerView.ViewHolder viewHolder = mLvOptions.findViewHolderForAdapterPosition(position);
            if(viewHolder != null){
                if(viewHolder instanceof QuestionItemOptionHolder){
                    QuestionItemOptionHolder holder = (QuestionItemOptionHolder) viewHolder;
                    if(flagSelect){
                        //若此选项被选中时
                        int textColor = mContext.getResources().getColor(R.color.white);
                        Drawable drawable = mContext.getResources().getDrawable(R.drawable.bg_homework_voice_topic_pager_play);
                        holder.tvOption.setTextColor(textColor);
                        holder.tvOption.setBackgroundDrawable(drawable);

                    }else{

                        //若此选项未被选中时
                        int textColor = mContext.getResources().getColor(R.color.COLOR_333333);
                        Drawable drawable = mContext.getResources().getDrawable(R.drawable.bg_question_select_answer);
                        holder.tvOption.setTextColor(textColor);
                        holder.tvOption.setBackgroundDrawable(drawable);
                    }
                }
            }
        }
    }

    /**
     * Linear search returning the first index whose SELECT_OPTIONS entry equals the option, or -1.
     */
    private int getSelectPosition(String option) {
        int position = -1;
        for (int i = 0; i < QuestionConfig.SELECT_OPTIONS.length; i++) {
            if(QuestionConfig.SELECT_OPTIONS[i].equals(option)){
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Unhighlights every option index of the entity. Off-screen positions are skipped by
     * selectChange.
     */
    private void initSelectStatus() {
        for (int i = 0; i < mEntity.getOptions().size(); i++) {
            selectChange(i, false);
        }
    }

    /**
     * The whole text gets the right-answer color when it equals rightAnswer and the wrong-answer
     * color otherwise. For example, with rightAnswer "B", content "B" gets the first color. With
     * no right answer, the text is left unstyled.
     */
    private SpannableString getUserAnswerSpan(String content) {
        SpannableString spanString = new SpannableString(content);
        if (!TextUtils.isEmpty(rightAnswer)) {
            if (rightAnswer.equals(content)) {
                ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_6CBF4C));
                spanString.setSpan(span, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{
                ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_EF5C51));
                spanString.setSpan(span, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
        return spanString;
    }

    @Override
    public void initListener() {

    }

    /**
     * 选择题的Adapter
     */
    private class SelectOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        /**
         * One inner list per option. Its index also selects the letter from SELECT_OPTIONS, so
         * there must be no more options than letters.
         */
        List<List<MutuallyTextEntity>> lstOptions;

        public SelectOptionAdapter(Context context, List<List<MutuallyTextEntity>> options) {
            this.context = context;
            this.lstOptions = options;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_select_options, parent, false);
            return new QuestionItemOptionHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final List<MutuallyTextEntity> list = lstOptions.get(position);
            QuestionItemOptionHolder optionHolder = (QuestionItemOptionHolder) holder;
            optionHolder.bind(context, list, position);
            optionHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Row taps use the letter at this position. Content taps in bind use
                    // tvOption's text, which bind set to the same letter, so both reach
                    // dataSetChanged with the same arguments.
                    String option = QuestionConfig.SELECT_OPTIONS[position];
                    dataSetChanged(option, position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        @Override
        public int getItemCount() {
            return lstOptions.size();
        }
    }

    public class QuestionItemOptionHolder extends RecyclerView.ViewHolder {

        private MTextView tvContent;
        private TextView tvOption;

        QuestionItemOptionHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.mtv_item_select_question_answer);
            tvOption = itemView.findViewById(R.id.tv_item_select_question_answer_option);
        }

        /**
         * The option content is copied before a padding entry is appended, so the entity's option
         * list is never changed. Position 2, for example, gets a two-space entry.
         */
        void bind(Context context, List<MutuallyTextEntity> data, final int position) {
            tvContent.setTag(position);
            MutuallyTextEntity mutuallyTextEntity = new MutuallyTextEntity();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < position; i++) {
                //按选项位置补空格
                buffer.append(" ");
            }
            mutuallyTextEntity.setText(buffer.toString());
            mutuallyTextEntity.setType(1);
            data = new ArrayList<>(data);
            data.add(mutuallyTextEntity);
            tvContent.setMutuallyText(data);
            tvOption.setText(QuestionConfig.SELECT_OPTIONS[position]);
            tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    dataSetChanged(tvOption.getText().toString(), position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            //设置没点击状态的样式
            setSelectStatus(context);

            //设置选项是对还是错样式
            setOptionAnalysis(context);
        }

        private void setSelectStatus(Context context) {
            int textColor = context.getResources().getColor(R.color.COLOR_333333);
            Drawable drawable = context.getResources().getDrawable(R.drawable.bg_question_select_answer);
            tvOption.setTextColor(textColor);
            tvOption.setBackgroundDrawable(drawable);
        }

        /**
         * 设置选项是对是错样式 用户作答是对或是错
         */
        public void setOptionAnalysis(Context context) {
            // On an editable page, each picked option gets the selected drawable. On a read-only
            // page, it keeps that drawable only if rightAnswer contains the letter and isRight is
            // set, and gets the wrong drawable otherwise. For example, with right "AC" and last
            // answer "AB", both A and B show as wrong. Text turns white either way.
            if (mEntity.getUserAnswer() != null && mEntity.getUserAnswer().size() > 0) {
                // From here on userAnswer is the entity's own list, so later edits in
                // dataSetChanged after userSelect is set change the entity's list in place.
                userAnswer = mEntity.getUserAnswer();


                int textColor = context.getResources().getColor(R.color.white);
                Drawable drawable = context.getResources().getDrawable(R.drawable.bg_homework_voice_topic_pager_play);
                for (int i = 0; i < userAnswer.size(); i++) {
                    if (TextUtils.equals(userAnswer.get(i), tvOption.getText().toString())) {
                        // 这里应该是正确答案包含此答案才是ok的
                        if (mEntity.getEnableEdit()) {//可编辑的是可提交的正常解答流程(非历史作答)
                            tvOption.setBackgroundDrawable(drawable);
                        } else {//历史作答
                            if(!TextUtils.isEmpty(rightAnswer) && rightAnswer.contains(userAnswer.get(i)) && isRight){
                                tvOption.setBackgroundDrawable(drawable);
                            }else{
                                Drawable errorDrw = context.getResources().getDrawable(R.drawable.bg_question_select_answer_wrong);
                                tvOption.setBackgroundDrawable(errorDrw);
                            }
                        }
                        tvOption.setTextColor(textColor);
                    }
                }
            }
        }
    }
}
