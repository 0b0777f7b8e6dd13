/*
 * A junior choice-question page built on JuniorQuestionPager. initView inflates the layout and
 * finds the title, option list, answer and analysis views. initData fills them once: the title,
 * the right answer and user answer as coloured text, the option adapter, the correct/wrong result
 * label, and the analysis block. Option taps come back through onItemClick. It updates the
 * selected answer keys (one key when chooseType is "1", many otherwise), sorts them and writes
 * them to the entity. It also repaints the affected rows through selectChange.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.widget.practice;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.chinesepreview.R;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.inter.OnItemClickListener;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.QuestionEntity;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.adapter.SelectOptionAdapter;
import com.evrirex.parentsmeeting.modules.chinesepreview.widget.SelectOptItemDecor;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.entity.MutuallyTextEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择题
 */
public class JuniorSelectQuestionPager extends JuniorQuestionPager implements OnItemClickListener {


    private RecyclerView mLvOptions;
    private SelectOptionAdapter mAdapter;


    private String rightAnswer;
    private List<String> userAnswer;
    private TextView mAnswerResult;

    public JuniorSelectQuestionPager(Context context, QuestionEntity entity) {
        super(context, entity);
    }


    @Override
    protected View initView(int type) {
        // Inflated with a null parent, so layout params are set by hand to match the parent's
        // width and wrap the content height.
        mView = mInflater.inflate(R.layout.junior_page_question_select, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mView.setLayoutParams(layoutParams);

        mTitle = mView.findViewById(R.id.mtv_pager_select_question_title);//题干
        mLvOptions = mView.findViewById(R.id.lv_pager_select_question_options);//选项
        mRightAnswer = mView.findViewById(R.id.tv_pager_select_question_user_correct_answer);//正确答案
        ll_analysis = mView.findViewById(R.id.ll_junior_select_question_user_answer);//用户答案
        mUserAnswer = mView.findViewById(R.id.tv_pager_select_question_user_answer);
        mTvAnalysis = mView.findViewById(R.id.mtv_pager_select_question_analysis_content);
        mAnswerResult = mView.findViewById(R.id.tv_pager_select_question_is_right);
        mTvAnalysisHint = mView.findViewById(R.id.tv_pager_select_question_analysis_title);
        mLvOptions.setLayoutManager(new LinearLayoutManager(mContext));
        mLvOptions.setNestedScrollingEnabled(true);
        // Adds spacing around each option row; the argument order follows SelectOptItemDecor's
        // constructor.
        mLvOptions.addItemDecoration(new SelectOptItemDecor(XesDensityUtils.dp2px(4),0,XesDensityUtils.dp2px(4),XesDensityUtils.dp2px(10)));
        return mView;
    }


    @Override
    public void initData() {
        // Makes setup run once: initData is called from the base constructor and again from
        // onPageSelect, and every call after the first returns here.
        if (hasVisible2User) return;

        userAnswer = new ArrayList<>();

        mTitle.setMutuallyText(mEntity.getTitle());

        //判断用户是否有答案
        setUserAnswer();

        // The adapter is created only if the entity has options, and it receives the right-answer
        // string built by setUserAnswer, so setUserAnswer must run first.
        if (mAdapter == null) {
            if (mEntity.getOptions() != null) {
                mAdapter = new SelectOptionAdapter(mContext, mEntity, rightAnswer, this);
                mLvOptions.setAdapter(mAdapter);
            }
        } else {
            // This branch is only reached if the adapter already exists when initData runs past
            // the guard.
            mAdapter.notifyDataSetChanged();
        }

        //根据是否显示解析刷新答案区域
        newAnswerStatus();
        // 解析显示
        showAnalysisRightAnswer();

        // hasVisible2User is declared without an initializer, so it keeps the value set here even
        // though this first runs inside the super constructor.
        hasVisible2User = true;
    }

    /**
     * When analysis is visible, shows the heading and either the entity's analysis pieces or a
     * single plain-text entity reading "无解析" if the list is null or empty. When analysis is
     * hidden, only the heading is hidden; the body's visibility is left to newAnswerStatus.
     */
    private void showAnalysisRightAnswer() {
        if (mEntity.isAnalysisVisible()) {
            mTvAnalysisHint.setVisibility(View.VISIBLE);
            mTvAnalysis.setTextColor(mContext.getColor(R.color.COLOR_666666));
            if (mEntity.getAnalysis() != null && mEntity.getAnalysis().size() > 0) {
                mTvAnalysis.setMutuallyText(mEntity.getAnalysis());
            } else {
                List<MutuallyTextEntity> datas = new ArrayList<>();
                MutuallyTextEntity mutuallyTextEntity = new MutuallyTextEntity();
                mutuallyTextEntity.setText("无解析");
                mutuallyTextEntity.setType(1);
                datas.add(mutuallyTextEntity);
                mTvAnalysis.setMutuallyText(datas);
            }
        } else {
            mTvAnalysisHint.setVisibility(View.GONE);
        }
    }

    private boolean hasVisible2User;


    /**
     * 初始化监听
     */
    @Override
    public void initListener() {
    }


    /**
     * isRight is true only when is_correct exactly equals "15". The right answer and the user
     * answer are each joined without separators; for example, the user answers A and C give "你的答案
     * AC". The user answer turns green and hidden when correct, red and shown when wrong. Either
     * answer line is left untouched when its list is empty.
     */
    private void setUserAnswer() {

        isRight = TextUtils.equals(mEntity.getIs_correct(), "15");

        if (XesEmptyUtils.isNotEmpty(mEntity.getRightAnswer())) {
            StringBuilder rightAnswerSB = new StringBuilder();
            for (int i = 0; i < mEntity.getRightAnswer().size(); i++) {
                rightAnswerSB.append(mEntity.getRightAnswer().get(i).getText());// 正确答案
                rightAnswer = rightAnswer + mEntity.getRightAnswer().get(i).getText();
            }
            // The StringBuilder result replaces whatever the loop built up in rightAnswer, so only
            // the joined text is kept.
            rightAnswer = rightAnswerSB.toString();
            setSpannableString(mRightAnswer, "正确答案 " + rightAnswer, "#0FC9A3");
        }

        //---------------用户答案-------------------------------
        if (XesEmptyUtils.isNotEmpty(mEntity.getUserAnswer())) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < mEntity.getUserAnswer().size(); i++) {
                stringBuilder.append(mEntity.getUserAnswer().get(i));
            }
            setSpannableString(mUserAnswer, "你的答案 " + stringBuilder.toString(), !isRight ? "#e02727": "#0FC9A3");
            /**
             * 答对时隐藏用户答案
             */
            mUserAnswer.setVisibility(isRight ? View.GONE : View.VISIBLE);
        }

        mAnswerResult.setText(isRight ? mContext.getString(R.string.answer_is_correct) : mContext.getString(R.string.answer_is_wrong));

        mAnswerResult.setTextColor(isRight ? mContext.getColor(R.color.chipv_color_0FC9A3) : mContext.getColor(R.color.chipv_color_ffe02727));
        
    }


    /**
     * Colours the text from the first space to the end, so the label before it keeps the default
     * colour. Callers here always pass a label followed by a space.
     */
    private void setSpannableString(TextView textView, String str, String hexColor) {
        SpannableString spannableString = new SpannableString(str);

        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(hexColor)),
                str.indexOf(" "), str.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }


    /**
     * Returns the index of value in JuniorQuestionConfig.SELECT_OPTIONS, or -1 if it is missing;
     * this matches a stored key to its row position.
     */
    private int getSelectPosition(String value) {
        for (int i = 0; i < JuniorQuestionConfig.SELECT_OPTIONS.length; i++) {
            if (JuniorQuestionConfig.SELECT_OPTIONS[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onItemClick(String tag, Object object, int position) {
        // Only events tagged by SelectOptionAdapter are handled, and the clicked object's string
        // form is used as the answer key.
        if ("SelectOptionAdapter".equals(tag)) {
            String key = object.toString();
            // On the first tap since the page was built, every option row is repainted as
            // unselected and the answer preloaded from the entity is dropped, so the tap starts a
            // fresh answer.
            if (!userSelect) {
                //-----开始答题，重置状态
                for (int i = 0; i < mEntity.getOptions().size(); i++) {
                    selectChange(i, false);
                }
                userAnswer = new ArrayList<>();
            }
            userSelect = true;
            if (userAnswer == null) userAnswer = new ArrayList<>();
            // Tapping an already selected key deselects it in both single and multiple choice.
            if (userAnswer.contains(key)) {
                selectChange(position, false);
                userAnswer.remove(key);
            } else {
                if ("1".equals(mEntity.getChooseType())) {
                    //----------单选题------------------------
                    if (userAnswer.size() > 0) {
                        // Single choice: the previously chosen key is mapped back to its row and
                        // unpainted before the new key replaces it. If the key is not in
                        // SELECT_OPTIONS, its row keeps the selected look.
                        int index = getSelectPosition(userAnswer.get(0));
                        if (index != -1) {
                            selectChange(index, false);
                        }
                    }
                    userAnswer.clear();
                    selectChange(position, true);
                    userAnswer.add(key);
                } else {
                    //----------多选题------------------------
                    selectChange(position, true);
                    // Multiple choice: the key is added with no limit on how many keys are chosen.
                    userAnswer.add(key);

                }
            }
            /* 答案排序*/
            Collections.sort(userAnswer);

            // Keys are sorted in natural string order first, so choosing C and then A stores [A,
            // C].
            mEntity.setUserAnswer(userAnswer);
        }
    }

    private void selectChange(int position, boolean select) {

        // Only rows currently laid out have a holder. For other positions this returns null, the
        // instanceof check fails, and nothing is repainted.
        RecyclerView.ViewHolder holder = mLvOptions.findViewHolderForAdapterPosition(position);
        if (holder instanceof SelectOptionAdapter.QuestionItemOptionHolder) {
            SelectOptionAdapter.QuestionItemOptionHolder optionHolder = (SelectOptionAdapter.QuestionItemOptionHolder) holder;
            if (select) {
                optionHolder.llSelect.setBackgroundResource(R.drawable.shape_junior_select_question);
                optionHolder.tvContent.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            } else {
                optionHolder.llSelect.setBackgroundResource(R.drawable.shape_junior_unselect_question);
                optionHolder.tvContent.setBackgroundColor(mContext.getResources().getColor(R.color.COLOR_FFFFFF));
            }
        }
    }
}
