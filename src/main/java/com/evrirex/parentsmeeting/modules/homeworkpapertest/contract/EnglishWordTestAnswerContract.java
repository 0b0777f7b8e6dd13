/*
 * Pairs the view and presenter for the word test page. The presenter uploads answer records and
 * reports the result through the two upload callbacks. getVoiceScore answers synchronously.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.contract;

import android.content.Context;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.dialog.HomeWorkPaperTestUploadingDialog;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;

import java.util.List;

/**
 * 单词测试作答页：上传作答记录、取语音题得分
 */
public interface EnglishWordTestAnswerContract {

    interface View {
        void showToast(String msg);

        /**
         * Both callbacks receive the same type that was passed to the upload call, so the view can
         * tell which upload finished.
         */
        void uploadEnglishWordRecordSuccess(int type, ResponseEntity responseEntity);

        void uploadEnglishWordRecordFailure(int type, String errorMsg);
    }

    interface Presenter {
        /**
         * Takes the uploading dialog as well, so the presenter can drive it during the request.
         */
        void uploadEnglishWordRecordHttpManager(Context context, HomeWorkPaperTestUploadingDialog upLoadingDialog, int type,
                                                String paperId, String stuCourseId, List<QuestionEntity> questionEntityList,
                                                String courseId, String chapterId, String chapterName);

        /**
         * Returns an int directly rather than through a callback, unlike the upload.
         */
        int getVoiceScore(String paperId, String questionId);
    }
}
