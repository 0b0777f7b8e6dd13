package com.evrirex.parentsmeeting.modules.englishbook.contract;

import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookListEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.SubmitStatusEntity;
import com.evrirex.parentsmeeting.modules.englishbook.imp.ViewVisible;

/**
 * A book's detail page: the book info, its package (on the storage or downloaded) and the steps
 * the student finished.
 */
public class EnglishBookDetailContract {
    public interface View extends ViewVisible {
        void requestEnglishBookSuccess(EnglishBookListEntity entity);

        void requestEnglishBookFailure(String msg);

        void isResourceExist(boolean isExist, String path);

        void downSuccess();

        void downFailure();

        void downProgress(long maxLength, long progressLength);

        void getSubmitStatusSuccess(SubmitStatusEntity submitStatusEntity);
    }
}
