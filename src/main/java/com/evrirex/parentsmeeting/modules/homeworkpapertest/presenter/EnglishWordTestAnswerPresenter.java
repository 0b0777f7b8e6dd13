/*
 * Uploads a finished word test. It collects each question's answers in order into a map keyed by
 * question id and counts wrong answers with PaperTestObjectiveBll. It works out a single integer
 * score and sends everything through HomeWorkApis.uploadEnglishWordTestInfo, echoing the type back
 * to the view in both success and failure. For type 1 the score comes from voice scores looked up
 * per question through getVoiceScore. Any other type is scored like type 2, by the correct ratio.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.PaperTestObjectiveBll;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.contract.EnglishWordTestAnswerContract;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.dialog.HomeWorkPaperTestUploadingDialog;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.http.HomeWorkApis;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 单词测试：上传作答记录。type 1 语音测验，得分为各题评测分的平均；type 2 闯关，得分为答对题数的百分比，并带错题数
 */
public class EnglishWordTestAnswerPresenter implements EnglishWordTestAnswerContract.Presenter {

    private final EnglishWordTestAnswerContract.View mView;

    public EnglishWordTestAnswerPresenter(EnglishWordTestAnswerContract.View view) {
        mView = view;
    }

    @Override
    public void uploadEnglishWordRecordHttpManager(Context context, HomeWorkPaperTestUploadingDialog upLoadingDialog, final int type,
                                                   String paperId, String stuCourseId, List<QuestionEntity> questionEntityList,
                                                   String courseId, String chapterId, String chapterName) {
        PaperTestObjectiveBll bll = PaperTestObjectiveBll.getInstance(context);
        // LinkedHashMap keeps question order in the JSON sent up; a repeated question id
        // overwrites its earlier entry, while count below still counts every list element.
        Map<String, List<String>> stuAnswer = new LinkedHashMap<>();
        int scoreSum = 0;
        for (QuestionEntity entity : questionEntityList) {
            stuAnswer.put(entity.getId(), entity.getUserAnswer());
            // Only type 1 adds voice scores; for other types the sum stays 0 and is not used.
            scoreSum += type == 1 ? getVoiceScore(paperId, entity.getId()) : 0;
        }
        int count = questionEntityList.size();
        // Wrong-answer count is computed for every type and is sent even for type 1.
        int errorCount = bll.getErrorQuestionNum(questionEntityList);
        // A count of 0 gives 0 and avoids division by zero. Type 1 scores 80, 90 and 70 give 240 /
        // 3 = 80. Otherwise 10 questions with 3 wrong give 7 * 100 / 10 = 70, and integer division
        // truncates, so 2 right of 3 gives 66.
        int paperScore = count == 0 ? 0 : (type == 1 ? scoreSum / count : (count - errorCount) * 100 / count);
        // Question count and score go as strings, answers as a JSON object string, and the error
        // count as an int.
        HomeWorkApis.getInstance(context).uploadEnglishWordTestInfo(type, courseId, chapterId, stuCourseId, chapterName,
                String.valueOf(count), paperId, JSON.toJSONString(stuAnswer), String.valueOf(paperScore), errorCount,
                new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        mView.uploadEnglishWordRecordSuccess(type, responseEntity);
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        mView.uploadEnglishWordRecordFailure(type, msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        mView.uploadEnglishWordRecordFailure(type, responseEntity.getErrorMsg());
                    }
                });
    }

    @Override
    public int getVoiceScore(String paperId, String questionId) {
        // Looks scores up through the application context from ContextManager, not the context
        // passed to the upload method.
        return PaperTestObjectiveBll.getInstance(ContextManager.getContext()).getVoiceScore(paperId, questionId);
    }
}
