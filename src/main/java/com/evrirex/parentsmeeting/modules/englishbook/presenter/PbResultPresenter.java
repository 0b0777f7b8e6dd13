/*
 * Loads the book's follow-read result from the server, and checks whether the student's recording
 * of every page exists on this device. Both answers go to the view. When the entity has no pages
 * yet, they are built from the unpacked package first.
 */
package com.evrirex.parentsmeeting.modules.englishbook.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.englishbook.apis.EnglishBookApiAlls;
import com.evrirex.parentsmeeting.modules.englishbook.contract.PbResultContract;
import com.evrirex.parentsmeeting.modules.englishbook.entity.BookResultEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookListEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookPagesEntity;
import com.evrirex.parentsmeeting.modules.englishbook.utils.BookParserUtil;

import java.io.File;
import java.util.Map;

/**
 * The follow-read result: the server's result of the book, and whether the student's recordings
 * of its pages are on this device.
 */
public class PbResultPresenter implements PbResultContract.Presenter {
    private PbResultContract.View mView;

    public PbResultPresenter(PbResultContract.View view) {
        this.mView = view;
    }

    @Override
    public void getBookResults(Context context, Map<String, Object> params, boolean isStudy) {
        EnglishBookApiAlls.getInstance(context).getBookResults(params, isStudy, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                mView.getBookResultsSuccess(JSON.parseObject(responseEntity.getJsonObject().toString(), BookResultEntity.class));
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mView.getBookResultsFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                mView.getBookResultsFailure(responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * True when every page of the unpacked book has the student's recording.
     */
    @Override
    public void checkLocalAudio(EnglishBookListEntity bookEntity, boolean hasCoverVoice) {
        // The pages are built only when missing. As a side effect this also sets bookPages and the
        // cover fields on the entity.
        if (bookEntity.getEnglishBookPagesEntityList() == null || bookEntity.getEnglishBookPagesEntityList().isEmpty()) {
            BookParserUtil.initEnglishBookPageData(bookEntity);
        }
        // A book with no pages counts as having no local audio. Example: with three pages where r1
        // and r2 exist but r3 is missing, the result is false.
        boolean state = !bookEntity.getEnglishBookPagesEntityList().isEmpty();
        for (EnglishBookPagesEntity page : bookEntity.getEnglishBookPagesEntityList()) {
            // The loop stops at the first page whose recording was never found while scanning, or
            // whose file has since been deleted.
            if (page.myVoicePath == null || !new File(page.myVoicePath).exists()) {
                state = false;
                break;
            }
        }
        // hasCoverVoice is not checked here; it is passed to the view unchanged.
        mView.hasLocalAudio(state, hasCoverVoice);
    }

    /**
     * Only courseId and chapterId are stored on the entity; stuCourseId is accepted but not kept.
     */
    @Override
    public void setCourseId(EnglishBookListEntity bookEntity, String stuCourseId, String courseId, String chapterId) {
        bookEntity.setCourseId(courseId);
        bookEntity.setChapterId(chapterId);
    }
}
