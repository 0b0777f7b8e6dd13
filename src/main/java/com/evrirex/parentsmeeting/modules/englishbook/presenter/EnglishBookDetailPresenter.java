/*
 * Serves a book's detail page: it loads the book info from the server, checks the storage for the
 * unpacked package, asks which steps are already submitted, and downloads the package. Every
 * result goes back to the one view given at construction, as a parsed entity or a failure message.
 * The network calls report later through callbacks, not before these methods return. When a stored
 * local copy is passed in, it overrides the server's copy for the fields that describe this
 * device's progress.
 */
package com.evrirex.parentsmeeting.modules.englishbook.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.DownloadCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.parentsmeeting.modules.englishbook.apis.EnglishBookApiAlls;
import com.evrirex.parentsmeeting.modules.englishbook.contract.EnglishBookDetailContract;
import com.evrirex.parentsmeeting.modules.englishbook.entity.BookQuizEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookListEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.SubmitStatusEntity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A book's detail page: the book info, whether its package is unpacked on the storage, its
 * download, and the steps the student finished.
 */
public class EnglishBookDetailPresenter {
    private EnglishBookDetailContract.View mView;

    public EnglishBookDetailPresenter(EnglishBookDetailContract.View view) {
        this.mView = view;
    }

    /**
     * Fetches the book info; a local copy keeps its own progress and files.
     */
    public void requestEnglishBookById(Context context, final EnglishBookListEntity localEntity, String bookId, boolean isStudy) {
        EnglishBookApiAlls.getInstance(context).getEnglishBook(bookId, isStudy, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                EnglishBookListEntity entity = JSON.parseObject(responseEntity.getJsonObject().toString(), EnglishBookListEntity.class);
                // Fields taken from the local copy: its id, unpacked folder, saved page scores,
                // the listening, evaluation and answer continue pages, and whether the result page
                // was reached. The server copy supplies every other field.
                if (localEntity != null) {
                    entity.setId(localEntity.getId());
                    entity.setLocalBookUrl(localEntity.getLocalBookUrl());
                    entity.setBookPages(localEntity.getBookPages());
                    entity.listenContinuePage = localEntity.listenContinuePage;
                    entity.evaluteContinuePage = localEntity.evaluteContinuePage;
                    entity.answerContinuePage = localEntity.answerContinuePage;
                    entity.isAtResultPage = localEntity.isAtResultPage;
                }
                // The quiz arrives as a JSON string and is parsed into quizList only when it is
                // non-empty; otherwise quizList keeps whatever the parse left there.
                if (!TextUtils.isEmpty(entity.quiz)) {
                    entity.quizList = JSON.parseArray(entity.quiz, BookQuizEntity.class);
                }
                mView.requestEnglishBookSuccess(entity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mView.requestEnglishBookFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                mView.requestEnglishBookFailure(responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * Whether the book's package is unpacked (its folder holds files), with the folder.
     */
    public void getResource(String bookZipfile) {
        // The folder that holds the first lrc.json found becomes the book root, so it can differ
        // from zipDir itself.
        File zipDir = EnglishBookApiAlls.getZipDir(bookZipfile);
        File lrc = zipDir.exists() ? XesFileUtils.searchFileInDirForFirst(zipDir, "lrc.json") : null;
        if (lrc != null) {
            mView.isResourceExist(true, lrc.getParent());
        } else {
            // Without lrc.json the package still counts as present if its folder lists at least
            // one entry. A null or empty listing reports false with a null path.
            boolean exists = zipDir.exists() && XesFileUtils.listFilesInDir(zipDir) != null && !XesFileUtils.listFilesInDir(zipDir).isEmpty();
            mView.isResourceExist(exists, exists ? zipDir.getPath() : null);
        }
    }

    public void getSubmitStatus(Context context, Bundle bundle) {
        // A null bundle sends an empty parameter map on the non-study request.
        boolean isFromStudy = bundle != null && bundle.getBoolean("isFromStudy", false);
        Map<String, Object> params = new HashMap<>();
        if (bundle != null) {
            params.put("bookId", bundle.getString("bookId"));
            if (isFromStudy) {
                params.put("stuCourseId", bundle.getString("stuCourseId"));
                params.put("courseId", bundle.getString("courseId"));
                params.put("planId", bundle.getString("chapterId"));
                // In the study flow the chapterId extra is sent as planId, and the student id is
                // read from the logged-in user when the call is made.
                params.put("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
            }
        }
        // Only success is handled, so on a failure or an error response the view gets no callback.
        EnglishBookApiAlls.getInstance(context).getSubmitStatus(params, isFromStudy, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                mView.getSubmitStatusSuccess(JSON.parseObject(responseEntity.getJsonObject().toString(), SubmitStatusEntity.class));
            }
        });
    }

    /**
     * Downloads the book's package to its file (EnglishBookApiAlls.getDownFile).
     */
    public void downloadload(Context context, String bookZipfile, String bookName) {
        // The target path comes from EnglishBookApiAlls.getDownFile; the download is not unpacked
        // here.
        File zipFile = EnglishBookApiAlls.getDownFile(bookName, bookZipfile);
        EnglishBookApiAlls.getInstance(context).download(bookZipfile, zipFile.getPath(), new DownloadCallBack() {
            @Override
            public void onDownloadSuccess() {
                mView.downSuccess();
            }

            @Override
            public void onDownloadFailed() {
                mView.downFailure();
            }

            @Override
            public void onDownloading(long current, long total) {
                // Progress is forwarded only when the total size is positive, so a zero or unknown
                // total never reaches the view. Note that the view receives total before current.
                if (total > 0) {
                    mView.downProgress(total, current);
                }
            }
        });
    }
}
