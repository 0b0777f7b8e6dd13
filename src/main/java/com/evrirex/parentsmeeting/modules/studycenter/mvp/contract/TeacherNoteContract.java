/*
 * View callback that gets a TeacherNote on success or an error string on failure.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.contract;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.TeacherNote;

public interface TeacherNoteContract {

    interface ViewCallback {
        void getTeacherNoteSuccess(TeacherNote teacherNote);

        void getTeacherNoteFailure(String errorStr);
    }
}
