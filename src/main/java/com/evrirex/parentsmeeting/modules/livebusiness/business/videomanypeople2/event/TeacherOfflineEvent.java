/*
 * Carries no fields; receiving the type itself is the whole signal.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

/**
 * 更新Unity老师或者组下线
 */
public class TeacherOfflineEvent {

    public TeacherOfflineEvent() {
    }
}
