/*
 * Defines view callbacks for loading a note and committing it. Loading ends in success, failure or
 * empty. Committing ends in success with a scheme path, or failure with a message and code.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.contract;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.StudyNoteEntity;

/**
 * 学习笔记上传页
 */
public interface StudyNoteContract {

    interface IView {
        void onNoteSuccess(StudyNoteEntity studyNoteEntity);

        void onGetNoteFailed(String message);

        void onEmpty();

        void onCommitSuccess(String schemepath);

        void onCommitFailed(String message, int code);
    }
}
