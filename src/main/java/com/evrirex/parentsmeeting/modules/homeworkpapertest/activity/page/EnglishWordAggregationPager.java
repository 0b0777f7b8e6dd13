/*
 * Wraps one English word test question in a vertical layout, restores any answer saved for it
 * through PaperTestObjectiveBll, and grades new answers; type 1 is fill-in-the-blank and type 2 is
 * select. The constructor inflates the layout and restores the stored answer into questionEntity,
 * and addView must then attach a QuestionPager, since most later methods delegate to
 * mQuestionPager and fail with a NullPointerException before that. Select answers are saved and
 * graded inside the pager's onAnswer callback, while fill answers are saved there but graded only
 * when checkFillUserAnswer is called. Both grading paths store a pass/fail flag, set the status on
 * the entity, tell EnglishWordTestAnswerActivity to move on, and redraw the pager from the stored
 * answer through showAnalysisAnswer.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.page;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evrirex.common.base.BasePager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.EnglishWordTestAnswerActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.PaperTestObjectiveBll;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.QuestionPager;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.config.QuestionConfig;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.MutuallyTextEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class EnglishWordAggregationPager extends BasePager {

    /**
     * Set only by addView; getQuestionEntity, getEditBlank, the pause and page-select helpers and
     * every grading path that touches the analysis view read it.
     */
    private QuestionPager mQuestionPager;

    private EnglishWordTestAnswerActivity mEglishWordTestAnswerActivity;

    private Context mContext;
    private String mPaperId;
    /**
     * Starts as the entity given to the constructor; a fill-type onAnswer event replaces it with
     * the event's entity, so later grading reads the latest blanks.
     */
    private QuestionEntity questionEntity;
    /**
     * Stored fill answer keyed by blank number as a string, "1" for the first blank, "2" for the
     * second; reloaded from storage by showUserAnswer and showAnalysisAnswer.
     */
    private Map<String,String> fillUserAnswer;
    /**
     * Stored select answer, one string per option slot; empty strings are slots the user left
     * unanswered.
     */
    private List<String> selectUserAnswer;
    private LinearLayout linearLayout;

    /**
     * The three init steps run in this order; initView must come first because addView adds
     * children to the layout it finds, and initData changes only the entity, not any view.
     */
    public EnglishWordAggregationPager(Context context, String mPaperId,QuestionEntity questionEntity, EnglishWordTestAnswerActivity activity) {
        mContext = context;
        this.mPaperId = mPaperId;
        this.questionEntity = questionEntity;
        mEglishWordTestAnswerActivity = activity;
        initView();
        initData();
        initListener();
    }


    @Override
    public View initView() {

        // Inflated with a null parent and kept in mView, which initView also returns to BasePager.
        mView = LayoutInflater.from(mContext).inflate(R.layout.activity_english_word_aggregation_pager,null);
        linearLayout = mView.findViewById(R.id.ll_activity_english_word_aggregation_pager);

    return mView;
    }

    @Override
    public void initData() {

        showUserAnswer();

    }

    /**
     * A fill answer is restored only when the stored map has one entry per blank; with 3 blanks
     * and 2 stored entries nothing changes and the question stays editable. A select answer is
     * restored whenever its stored list is non-empty.
     */
    private void showUserAnswer(){
        switch (questionEntity.getType()){
            // fill-in-the-blank question
            case 1:
                fillUserAnswer = PaperTestObjectiveBll.getInstance(mContext).getWordFillUserAnswer(mPaperId,questionEntity.getId());
                if(fillUserAnswer != null && fillUserAnswer.size() > 0){
                    if(fillUserAnswer.size() == questionEntity.getOptionCount()){
                        questionEntity.setUserFillBlankAnswer(fillUserAnswer);
                        questionEntity.setLocalAnswer(true);
                        questionEntity.setEnableEdit(false);
                        questionEntity.setUserAnswer(new ArrayList<String>(fillUserAnswer.values()));
                        if(questionEntity.getUserAnswerHistory() != null){
                            questionEntity.getUserAnswerHistory().clear();
                        }
                        questionEntity.getUserAnswerHistory().add(new ArrayList<String>(fillUserAnswer.values()));
                        // Recomputes the right or to-be-corrected status from the stored blanks,
                        // so a reopened paper shows its earlier result without regrading or
                        // saving.
                        checkFillUserAnswerShow(fillUserAnswer,questionEntity);
                    }
                }
                break;
            // select question
            case 2:
                selectUserAnswer = PaperTestObjectiveBll.getInstance(mContext).getWordSelectUserAnswer(mPaperId,questionEntity.getId());
                if(selectUserAnswer != null && selectUserAnswer.size() > 0){
                    questionEntity.setUserAnswer(selectUserAnswer);
                    questionEntity.setLocalAnswer(true);
                    questionEntity.setEnableEdit(false);
                    questionEntity.setUserAnswer(selectUserAnswer);
                    if(questionEntity.getUserAnswerHistory() != null){
                        questionEntity.getUserAnswerHistory().clear();
                    }
                    questionEntity.getUserAnswerHistory().add(selectUserAnswer);
                    // Recomputes the display status from the stored choices in the same way, with
                    // no toast, upload or save.
                    checkSelectUserAnswerShow(selectUserAnswer,questionEntity);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The number argument is this question's page position; it is the value saved as the resume
     * index, so a reopened paper can return to this page.
     */
    public void addView(QuestionPager questionPager, int number){
        mQuestionPager = questionPager;
        linearLayout.addView(questionPager.getRootView());

        questionPager.setOnQuestionPageEvent(new QuestionPager.OnQuestionPageEvent() {

            @Override
            public void onAnswer(QuestionEntity entity) {

                switch (entity.getType()){
                    case 1:

                        // Keeps the event's entity so that a later checkFillUserAnswer grades what
                        // was just typed.
                        questionEntity = entity;

                        boolean fillState = false;

                        // Blanks are looked up by the keys "1" up to the map size, and the first
                        // empty one stops the scan.
                        for(int i = 0;i<questionEntity.getUserFillBlankAnswer().size();i++){
                            if(TextUtils.isEmpty(questionEntity.getUserFillBlankAnswer().get(String.valueOf(i +1)))){
                                fillState = true;
                                break;
                            }
                        }

                        // A complete fill answer saves number as the resume index, while any empty
                        // blank saves number - 1; with number 5 and blank 2 empty, the saved index
                        // is 4.
                        if(!fillState){
                            //保存答题历史记录
                            PaperTestObjectiveBll.getInstance(mContext).saveIndexPage(mPaperId, number);
                        }else{
                            //保存答题历史记录
                            PaperTestObjectiveBll.getInstance(mContext).saveIndexPage(mPaperId, number - 1);
                        }

                        //保存填空题用户答案
                        PaperTestObjectiveBll.getInstance(mContext).saveWordFillUserAnswer(mPaperId,questionEntity.getId(),entity.getUserFillBlankAnswer());

                        break;
                    case 2:

                        //保存答题历史记录
                        PaperTestObjectiveBll.getInstance(mContext).saveIndexPage(mPaperId, number);
                        //保存选择题用户答案
                        PaperTestObjectiveBll.getInstance(mContext).saveWordSelectUserAnswer(mPaperId,questionEntity.getId(),entity.getUserAnswer());

                        //判断作答质量设置状态栏
                        if(questionEntity.getRightAnswer().size() == questionEntity.getUserAnswer().size()){
                            // Grading runs only when the answer list is as long as the
                            // right-answer list; a shorter answer is saved but left ungraded. The
                            // check reads the questionEntity field.
                            if(checkSelectUserAnswer()){
                                PaperTestObjectiveBll.getInstance(mContext).saveValidationSelectAnswer(mPaperId,true);
                                XesToastUtils.showToast("恭喜你答对了！");
                                mQuestionPager.getEntity().setQuestionStatus(QuestionConfig.QuestionStatus.RIGHT);
                                // The activity is told to upload before showAnalysisAnswer, which
                                // then asks the activity to auto-advance.
                                mEglishWordTestAnswerActivity.upload();
                                showAnalysisAnswer(entity,true, true,QuestionConfig.QuestionStatus.RIGHT);
                                XesToastUtils.showToast("答案正确");
                            }else{
                                XesToastUtils.showToast("答案错误");
                                PaperTestObjectiveBll.getInstance(mContext).saveValidationSelectAnswer(mPaperId,false);
                                // On a wrong choice the analysis view is shown directly and the
                                // status title is hidden before the redraw.
                                mQuestionPager.getAnalysis().setVisibility(View.VISIBLE);
                                mQuestionPager.getEntity().setShowStatusTitle(false);
                                mQuestionPager.getEntity().setQuestionStatus(QuestionConfig.QuestionStatus.BE_CORRECTED);
                                mEglishWordTestAnswerActivity.upload();
                                showAnalysisAnswer(entity,false, true,QuestionConfig.QuestionStatus.BE_CORRECTED);
                            }
                        }


                        break;
                    default:
                        break;
                }



            }
        });
    }

    /**
     * Checks completeness only, with no grading or saving: true only when the map exists, holds
     * one entry per blank and has no empty value; otherwise it shows the "fill in the whole
     * answer" toast.
     */
    public boolean isFillUserAnswer(){

        if(questionEntity.getUserFillBlankAnswer() != null &&questionEntity.getUserFillBlankAnswer().size() == questionEntity.getOptionCount()){
            for(Map.Entry<String,String> entry :questionEntity.getUserFillBlankAnswer().entrySet()){
                if(TextUtils.isEmpty(entry.getValue())){
                    XesToastUtils.showToast("请将答案填写完整");
                    return false;
                }
            }
        }else{
            XesToastUtils.showToast("请将答案填写完整");
            return false;
        }

        return true;
    }

    /**
     * Runs the same completeness check, then grades, saves the pass/fail flag and redraws through
     * showAnalysisAnswer. It returns false both for an incomplete answer and for a wrong one, and
     * unlike the select path it does not call upload.
     */
    public boolean checkFillUserAnswer(){

        if(questionEntity.getUserFillBlankAnswer() != null && questionEntity.getUserFillBlankAnswer().size() == questionEntity.getOptionCount()){
            for(Map.Entry<String,String> entry : questionEntity.getUserFillBlankAnswer().entrySet()){
                if(TextUtils.isEmpty(entry.getValue())){
                    XesToastUtils.showToast("请将答案填写完整");
                    return false;
                }
            }

            if(checkFillBlankUserAnswer()){
                PaperTestObjectiveBll.getInstance(mContext).saveValidationFillAnswer(mPaperId,true);
                mQuestionPager.getAnalysis().setVisibility(View.VISIBLE);
                mQuestionPager.getEntity().setQuestionStatus(QuestionConfig.QuestionStatus.RIGHT);
                XesToastUtils.showToast("恭喜你答对了！");
                showAnalysisAnswer(questionEntity,true, true,QuestionConfig.QuestionStatus.RIGHT);
                return true;
            }else{
                PaperTestObjectiveBll.getInstance(mContext).saveValidationFillAnswer(mPaperId,false);
                mQuestionPager.getEntity().setShowStatusTitle(false);
                mQuestionPager.getEntity().setQuestionStatus(QuestionConfig.QuestionStatus.BE_CORRECTED);
                showAnalysisAnswer(questionEntity,false, true,QuestionConfig.QuestionStatus.BE_CORRECTED);
                return false;
            }

        }else{
            XesToastUtils.showToast("请将答案填写完整");
            return false;
        }
    }

    /**
     * Blank i + 1 is trimmed and compared with right answer i, and the scan stops at the first
     * empty or wrong blank. Each matching blank is appended, untrimmed, to the entity's user
     * answer list. An empty map returns false because check starts false. Example: {"1":"cat
     * ","2":"dog"} with right answers cat and dog matches both, appends "cat " and "dog", and
     * returns true.
     */
    public boolean checkFillBlankUserAnswer(){

        boolean check = false;

        for(int i = 0;i<questionEntity.getUserFillBlankAnswer().size();i++){
            if(!TextUtils.isEmpty(questionEntity.getUserFillBlankAnswer().get(String.valueOf(i + 1)))){
                MutuallyTextEntity entity = questionEntity.getRightAnswer().get(i);
                if(entity.checkAnswer(questionEntity.getUserFillBlankAnswer().get(String.valueOf(i + 1)).trim())){
                    questionEntity.getUserAnswer().add(questionEntity.getUserFillBlankAnswer().get(String.valueOf(i + 1)));
                    check = true;
                }else{
                    check = false;
                    break;
                }
            }else{
                check = false;
                break;
            }
        }
        return  check;
    }

    /**
     * Answer slot i is compared with right answer i. An empty list returns true, since check
     * starts true and the loop never runs. Example: ["A","","C"] checks only A and C.
     */
    public boolean checkSelectUserAnswer(){

        // empty answers are skipped; only a non-empty wrong answer fails the check
        boolean check = true;

        for(int i = 0;i<questionEntity.getUserAnswer().size();i++){
            if(!TextUtils.isEmpty(questionEntity.getUserAnswer().get(i))){
                if(questionEntity.getUserAnswer().size() > 0){
                    MutuallyTextEntity entity = questionEntity.getRightAnswer().get(i);
                    if(!entity.checkAnswer(questionEntity.getUserAnswer().get(i))){
                        check = false;
                        break;
                    }
                }else{
                    check = false;
                    break;
                }
            }
        }
        return  check;
    }

    /**
     * Sets status and analysis visibility on the given entity and returns nothing; when every item
     * is empty, the entity's status is left as it was.
     */
    public void checkSelectUserAnswerShow(List<String> list, QuestionEntity questionEntity1){

        // As in checkSelectUserAnswer, the first wrong non-empty item marks the question to be
        // corrected and stops; otherwise a right item marks it right. Empty items are skipped.
        for(int i = 0;i<list.size();i++){
            if(!TextUtils.isEmpty(list.get(i))){
                if(list.size() > 0){
                    // Right answers are indexed by the same position as the user's list, so the
                    // right-answer list must be at least as long as the user's list.
                    MutuallyTextEntity entity = questionEntity1.getRightAnswer().get(i);
                    if(!entity.checkAnswer(list.get(i))){
                        questionEntity1.setAnalysisVisible(true);
                        questionEntity1.setShowStatusTitle(false);
                        questionEntity1.setQuestionStatus(QuestionConfig.QuestionStatus.BE_CORRECTED);
                        break;
                    }else{
                        questionEntity1.setAnalysisVisible(true);
                        questionEntity1.setQuestionStatus(QuestionConfig.QuestionStatus.RIGHT);
                    }
                }
            }
        }

    }

    /**
     * Runs only when the map holds one entry per blank. Each checked blank is appended, untrimmed,
     * to the entity's user answer list, whether it matched or not.
     */
    public void checkFillUserAnswerShow(Map<String,String> map, QuestionEntity questionEntity1){

        if(map != null && map.size() == questionEntity1.getOptionCount()){
            // As in the select case, the first wrong non-empty blank marks the question to be
            // corrected, turns the status title off and stops; otherwise a right blank marks it
            // right.
            for(int i = 0;i<map.size();i++){
                    if(!TextUtils.isEmpty(map.get(String.valueOf(i + 1)))){
                        MutuallyTextEntity entity = questionEntity1.getRightAnswer().get(i);
                        // The blank is trimmed before matching, as in checkFillBlankUserAnswer, so
                        // trailing spaces do not count as wrong.
                        if(entity.checkAnswer(map.get(String.valueOf(i + 1)).trim())){
                            questionEntity1.getUserAnswer().add(map.get(String.valueOf(i + 1)));
                            questionEntity1.setAnalysisVisible(true);
                            questionEntity1.setQuestionStatus(QuestionConfig.QuestionStatus.RIGHT);
                        }else{
                            questionEntity1.getUserAnswer().add(map.get(String.valueOf(i + 1)));
                            questionEntity1.setAnalysisVisible(true);
                            questionEntity1.setShowStatusTitle(false);
                            questionEntity1.setQuestionStatus(QuestionConfig.QuestionStatus.BE_CORRECTED);
                            break;
                        }
                    }
            }
        }
    }

    /**
     * Forwards page selection to the attached pager.
     */
    public void getQuestionOnPageSelect(){
        mQuestionPager.onPageSelect();
    }

    /**
     * Pauses the attached pager, for example when the host is paused.
     */
    public void getOnPause() {
        mQuestionPager.onPause();
    }

    /**
     * Stops audio through the same pager onPause call as getOnPause.
     */
    public void getCancelVoice() {
        mQuestionPager.onPause();
    }

    @Override
    public void initListener() {

    }

    /**
     * Returns the pager's entity; after showAnalysisAnswer this is the entity it passed to
     * setEntity.
     */
    public QuestionEntity getQuestionEntity(){
        return mQuestionPager.getEntity();
    }

    /**
     * Exposes the pager's blank input field to the caller.
     */
    public EditText getEditBlank(){
        return mQuestionPager.getEtBlank();
    }

    /**
     * Locks editing, applies the given visibility and status, asks the activity to auto-advance
     * with the right/wrong result, then rebuilds the user answer from storage and redraws the
     * pager with setEntity, answerStatus and initData, in that order.
     */
    public void showAnalysisAnswer(QuestionEntity questionEntity, boolean isRight, boolean isShow, QuestionConfig.QuestionStatus status){

        switch (questionEntity.getType()){
            case 1:

                questionEntity.setEnableEdit(false);
                questionEntity.setAnalysisVisible(isShow);
                questionEntity.setQuestionStatus(status);

                mEglishWordTestAnswerActivity.autoNextPage(questionEntity.getType(),isRight);

                // Reads the fill answer back from storage, so the redraw shows what was saved in
                // onAnswer rather than the live map.
                fillUserAnswer = PaperTestObjectiveBll.getInstance(mContext).getWordFillUserAnswer(mPaperId,questionEntity.getId());
                if(questionEntity.getUserAnswerHistory() != null){
                    questionEntity.getUserAnswerHistory().clear();
                }
                List<String> array = new ArrayList<>();
                Object[] mapKey = fillUserAnswer.keySet().toArray();
                //对map中的key值进行排序
                Arrays.sort(mapKey);

                for (Object mapKeyNum : mapKey) {
                    array.add(fillUserAnswer.get(mapKeyNum));
                }
                questionEntity.setUserAnswer(array);
                // The history is cleared and then holds only this rebuilt answer as its single
                // entry.
                questionEntity.getUserAnswerHistory().add(array);
                mQuestionPager.setEntity(questionEntity);
                mQuestionPager.answerStatus();
                mQuestionPager.initData();

                break;
            case 2:

                questionEntity.setEnableEdit(false);
                questionEntity.setAnalysisVisible(isShow);
                questionEntity.setQuestionStatus(status);

                mEglishWordTestAnswerActivity.autoNextPage(questionEntity.getType(),isRight);


                // The stored select answer is looked up with the id of the questionEntity field,
                // not of the parameter.
                selectUserAnswer = PaperTestObjectiveBll.getInstance(mContext).getWordSelectUserAnswer(mPaperId,this.questionEntity.getId());
                if(questionEntity.getUserAnswerHistory() != null){
                    questionEntity.getUserAnswerHistory().clear();
                }
                questionEntity.setUserAnswer(selectUserAnswer);
                questionEntity.getUserAnswerHistory().add(selectUserAnswer);
                mQuestionPager.setEntity(questionEntity);
                mQuestionPager.answerStatus();
                mQuestionPager.initData();

                break;
            default:
                break;
        }

    }

}
