/*
 * Declares the two sides of the result page: the presenter fetches the book's results, checks for
 * local recordings and sets the book's course ids, and reports each request's success or failure
 * through View. hasLocalAudio echoes the hasCoverVoice flag given to checkLocalAudio.
 */
package com.evrirex.parentsmeeting.modules.englishbook.contract;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.englishbook.entity.BookResultEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookListEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.OldUserAwardEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.RewardTipsEntity;

import java.util.Map;

/**
 * The follow-read result page.
 */
public class PbResultContract {
    public interface View {
        void getBookResultsSuccess(BookResultEntity bookResultEntity);

        void getBookResultsFailure(String msg);

        void hasLocalAudio(boolean state, boolean hasCoverVoice);

        void whetherShowShareSuccess(RewardTipsEntity data);

        void whetherShowShareFailure();

        void oldUserAwardSuccess(OldUserAwardEntity entity);

        void oldUserAwardFailure();

        void showToast(String msg);
    }

    public interface Presenter {
        /**
         * isStudy is passed through with the request parameters.
         */
        void getBookResults(Context context, Map<String, Object> params, boolean isStudy);

        void checkLocalAudio(EnglishBookListEntity bookEntity, boolean hasCoverVoice);

        void setCourseId(EnglishBookListEntity bookEntity, String stuCourseId, String courseId, String chapterId);
    }
}
