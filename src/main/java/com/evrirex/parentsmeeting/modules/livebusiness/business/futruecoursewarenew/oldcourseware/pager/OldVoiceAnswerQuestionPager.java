/*
 * Handles voice answers to old live playback courseware. Before the base class loads the page, it
 * reads the first voice test's type and expected answer. It then turns a successful speech
 * evaluation into a chosen option or a filled blank, stores the result in fields and notifies the
 * submit listener. getSubmitAnswerData builds the upload JSON from those stored fields, in one of
 * two formats picked by the new-arts flag. setVideoQuestionLiveEntity must be called before
 * loadCourseWare and getSubmitAnswerData, because both read that entity.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware.pager;

import android.content.Context;

import com.garrora.speech.speechrecognizer.PhoneScore;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager.VoiceAnswerQuestionPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.VoiceTest;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldVoiceAnswerQuestionPager extends VoiceAnswerQuestionPager {
    private static final String TAG = "OldVoiceAnswerQuestionPager";
    /**
     * 是否是新版本课件
     */
    private boolean mIsNewArts;
    /**
     * 试题类型
     */
    private String mType;
    /**
     * 试题答案
     */
    String mAnswer = "";

    /**
     * Supplied by setVideoQuestionLiveEntity; gives the new-arts flag, the question id and the
     * answer day.
     */
    VideoQuestionLiveEntity videoQuestionLiveEntity;
    /**
     * answer, voiceTime and isRight are written together by postUserAnswer and read by
     * getSubmitAnswerData; until the first evaluation they hold null, 0.0 and false.
     */
    String answer;
    double voiceTime;
    boolean isRight;

    public OldVoiceAnswerQuestionPager(Context context, LiveGetInfo getInfo, CourseWarePageEntity entity, boolean isNewArts, int technologyType, LiveAndBackDebug liveBll) {
        super(context, getInfo, entity, isNewArts, technologyType, liveBll);
        mLogtf.d("老直播回放 创建 语音答题器");
    }

    /**
     * 初始化数据
     */
    @Override
    public void loadCourseWare() {
        // Must be read before setAnswer and before the base load, because setAnswer,
        // onEvaluatorSuccess and getSubmitAnswerData all branch on it.
        mIsNewArts = videoQuestionLiveEntity.isNewArtsH5Courseware();

        // Stored as a string so getSubmitAnswerData can compare it with literals; for example,
        // type 2 becomes "2".
        mType = mEntity.getPageList().get(0).getVoiceTest().getType() + "";
        // The expected answer is resolved once here and compared later in onEvaluatorSuccess.
        setAnswer(courseWarePageEntity.getPageList().get(0).getVoiceTest().getType(), mIsNewArts);
        super.loadCourseWare();
    }

    /**
     * 设置答案
     *
     * @param type       试题类型
     * @param isNewArts
     */
    private void setAnswer(int type, boolean isNewArts) {
        // Converted to a string only for the literal comparisons below.
        String strType = type + "";
        VoiceTest.AssessRef assessRef = courseWarePageEntity.getPageList().get(0).getVoiceTest().getAssessRef();
        // New-arts types 16 and 19, and old type 1, take the first entry of the answer list; every
        // other type takes the first content string of the first option.
        if (isNewArts) {
            if ("16".equals(strType)||"19".equals(strType)) {
                mAnswer = assessRef.getAnswer().get(0);
            } else {
                mAnswer = assessRef.getOptions().get(0).getContent().get(0);
            }
        } else {
            if ("1".equals(strType)) {
                mAnswer = assessRef.getAnswer().get(0);
            } else {
                mAnswer = assessRef.getOptions().get(0).getContent().get(0);
            }
        }
    }

    /**
     * 成功识别语音评测回调
     *
     * @param mRec   结果
     */
    @Override
    protected void onEvaluatorSuccess(ResultEntity mRec) {
        // Scores line up by position with the options, so score i describes option i.
        List<PhoneScore> lstPhonemeScore = mRec.getLstPhonemeScore();
        String type = mEntity.getPageList().get(0).getVoiceTest().getType() + "";
        if ("1".equals(type) ||"16".equals(type)||"19".equals(type)) {
            //选择题
            logger.e("选择题！！！");
            String selectAnswers = "";
            int selectAnswersSize = 0;
            int index = -1;
            boolean answerRight = false;
            // Counts scores exactly equal to 1 and keeps the position of the first one. For scores
            // [0,1,0], selectAnswersSize is 1 and index is 1, which picks the option at position
            // 1.
            for (int i = 0; i < lstPhonemeScore.size(); i++) {
                PhoneScore phoneScore = lstPhonemeScore.get(i);
                if (phoneScore.getScore() == 1) {
                    if (index == -1) {
                        index = i;
                    }
                    selectAnswers += phoneScore.getScore() + ",";
                    selectAnswersSize ++;
                }
            }

            // Zero or several matches without a forced end are treated as unclear speech: the log
            // is uploaded, evaluation is restarted after a delay and nothing is submitted. A
            // forced end falls through and submits.
            if (selectAnswersSize != 1) {
                if (isForceEnd) {
                    // 强制结束要上传数据
                } else {
                    // 未结束 重试，重新开始
                    uploadLOG();
                    startSpeechAssessDelay();
                    return;
                }
            }
            // 选择答案和正确答案
            isHasVoiceAnswer = true;
            if (mChangeHandAnswerRunnable != null) {
                mainHandler.removeCallbacks(mChangeHandAnswerRunnable);
            }
            try {
                List<VoiceTest.AssessRef.Option> options = mEntity.getPageList().get(0).getVoiceTest().getAssessRef().getOptions();
                String selectAnswer = "";
                // With no single match, selectAnswer stays empty.
                if (selectAnswersSize == 1) {
                    selectAnswer = options.get(index).getOption();
                }
                // Case-insensitive comparison of the option label with the answer resolved in
                // setAnswer.
                answerRight = selectAnswer.equalsIgnoreCase(mAnswer);
                // 1 marks a forced submit and 0 a normal one.
                int submitType = isForceEnd ? 1 : 0;
                postUserAnswer(submitType, selectAnswer, mRec.getSpeechDuration(), answerRight);
            } catch (Exception e) {
                // On any failure the volume is restored and the exception is reported; no answer
                // is posted.
                openVolume(true);
                LiveCrashReport.postCatchedException(TAG, e);
            }
        } else if (mEntity.getPageList().get(0).getVoiceTest().getType() == 2 || (mIsNewArts && "18".equals(type))) {
            //填空题
            String selectAnswer;
            logger.e("  填空题！！！type:");
            // An empty score list always restarts evaluation, even on a forced end.
            if (lstPhonemeScore ==null ||lstPhonemeScore.size()==0){
                // 空数据
                uploadLOG();
                startSpeechAssessDelay();
                return;
            }

            // A first score above 0 counts as a correct reading. A score of 0 without a forced end
            // restarts evaluation.
            boolean isShowPercent = lstPhonemeScore.get(0).getScore() > 0;
            if (isForceEnd || isShowPercent) {

            } else {
                // 未结束 重试，重新开始
                uploadLOG();
                startSpeechAssessDelay();
                return;
            }

            isHasVoiceAnswer = true;
            if (mChangeHandAnswerRunnable != null) {
                mainHandler.removeCallbacks(mChangeHandAnswerRunnable);
            }
            try {
                VoiceTest.AssessRef.Option option = mEntity.getPageList().get(0).getVoiceTest().getAssessRef().getOptions().get(0);
                selectAnswer = "";
                // A correct reading submits the first content of the first option; otherwise the
                // answer is empty.
                if (isShowPercent && option.getContent() != null) {
                    selectAnswer = option.getContent().get(0);
                }
                // For blanks, correctness is the score check itself; no text comparison is made.
                boolean answerRight = isShowPercent;
                int submitType = isForceEnd ? 1 : 0;
                postUserAnswer(submitType, selectAnswer, mRec.getSpeechDuration(), answerRight);
            } catch (Exception e) {
                openVolume(true);
                LiveCrashReport.postCatchedException(TAG, e);
            }
        }
    }

    /**
     * Only records the result. The listener is told the submit type, and the payload is built
     * later by getSubmitAnswerData.
     */
    protected void postUserAnswer(int submitType, String answer, double voiceTime, boolean answerRight){
        this.answer = answer;
        this.voiceTime = voiceTime;
        this.isRight = answerRight;

        if (questionAnswerSubmitNotifyListener != null) {
            questionAnswerSubmitNotifyListener.submitQuestionAnswerNotify(submitType, true);
        }
    }


    /**
     * Left empty with no super call, so the base speech manager setup does not run for this pager.
     */
    @Override
    protected void initSpeechManager() {

    }

    /**
     * Empty with no super call, so the base recognizer start does not run here.
     */
    @Override
    protected void startSpeechRecognizer() {

    }

    @Override
    public FeatureAnswerRequestInfo getSubmitAnswerData(int submitType) {

        JSONObject answerObj;
        String userAnswer;
        // The new-arts payload is a one-element array holding an object with separate blank and
        // choice arrays.
        if (mIsNewArts) {
            logger.d("onPutQuestionResultNewArts0");


            JSONArray answers = new JSONArray();
            answerObj = new JSONObject();
            JSONArray blank = new JSONArray();
            JSONArray choice = new JSONArray();
            // 2、18：填空
            if ("2".equals(mType) || "18".equals(mType)) {
                //填空题
                try {
                    // A wrong blank uploads an empty string. For example, type "2" with isRight
                    // false gives blank [""] and choice [].
                    if(isRight){
                        // 答对
                        blank.put(0, answer);
                        // LiveVideoConfig.userAnswer is static, so it is shared with every other
                        // reader of that config.
                        LiveVideoConfig.userAnswer = answer;
                    } else {
                        // 空格式数据上传服务
                        blank.put(0, "");
                        LiveVideoConfig.userAnswer = "";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Choice types put the selected option label, or an empty string on a forced
                    // unclear submit.
                    choice.put(0, answer);
                    LiveVideoConfig.userAnswer = answer;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                answerObj.put("blank", blank);
                answerObj.put("choice", choice);
                answerObj.put("useVoice", "1");
                answerObj.put("voiceTime", "" + voiceTime);
                answerObj.put("voiceUrl", "");
                answerObj.put("testId", mEntity.getPageList().get(0).getSourceIds());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            answers.put(answerObj);
            userAnswer = answers.toString();
            // The static answer is set only in the new-arts path.
            LiveVideoConfig.answer = answer;

        } else {
            // The old format sends one object carrying id, answer, useranswer, type, url and
            // voiceTime.
            answerObj = new JSONObject();
            JSONArray answers = new JSONArray();
            try {
                answerObj.put("id", mEntity.getPageList().get(0).getSourceIds());
                answerObj.put("answer", answer);
                // Type "2" sends the number 1 as useranswer; other types send the answer followed
                // by ":1", for example "B:1".
                if ("2".equals(mType)) {
                    answerObj.put("useranswer", 1);
                } else {
                    answerObj.put("useranswer", answer + ":1");
                }
                answerObj.put("type", mType);

                answerObj.put("url", "");
                answerObj.put("voiceTime", "" + voiceTime);
                answers.put(answerObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            userAnswer = answers.toString();
        }
        // Bundles the JSON string with the question id, answer day, live id, type, submit type,
        // voice time and correctness.
        FeatureAnswerRequestInfo subjectInfo = new FeatureAnswerRequestInfo(1, mIsNewArts, "",
                videoQuestionLiveEntity.id, userAnswer,videoQuestionLiveEntity.getAnswerDay(),
                mGetInfo.getId(),mType,String.valueOf(submitType), voiceTime, isRight);

        return subjectInfo;
    }

    /**
     * Any successful submit is passed to the base voice success handling.
     */
    @Override
    public void submitSuccess(JSONObject jsonObject, int mSolutionType, boolean isFromLocale) {
        mLogtf.d("老直播回放 语音答题器 提交成功");
        // 提交成功
        voiceSubmitSuccess();
    }

    /**
     * Failures and errors both go to the same base submitError handling.
     */
    @Override
    public void submitFailure(int errStatus, String msg, boolean isFromLocale) {
        submitError();
    }

    @Override
    public void submitError(int httpCode, int errStatus, String msg, boolean isFromLocale) {
        submitError();
    }


    /**
     * Must be called before loadCourseWare, which reads this entity.
     */
    @Override
    public void setVideoQuestionLiveEntity(VideoQuestionLiveEntity videoQuestionLiveEntity) {
        this.videoQuestionLiveEntity = videoQuestionLiveEntity;
    }
}
