/*
 * Declares the operations that a sign-in entity-class component offers the live room. These cover
 * loading, showing and hiding its view, head and seating animations, student data updates, a time
 * offset, incoming private messages, courseware data, notices and lifecycle calls. Through
 * TopicAction it also receives topic updates.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass;

import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;

import org.json.JSONObject;

public interface EntityClassAction extends TopicAction {
    void loadEntityClassPager();

    void setSign(boolean sign);

    boolean getEntityState();

    void startHeadAnim();

    void startSeatedAnim();

    void showClassOverContentView();

    void showIvHead();

    void showCameraHead();

    void hideIvHead();

    boolean getBeforeClassClose();
     
    boolean getAfterClassClose();

    void updateStudentData(String studentData);

    void hideContentView();

    void onPlayOpenSuccess();

    void showContentView();

    /**
     * EntityClassBll only stores this value, and copies it into its pager when the pager is
     * created.
     */
    void setSysTimeOffset(long sysTimeOffset);

    void onPrivateMessage(boolean fromId, String pointTitle, String messageBody, String detailsInfoJson, String messageInfo, String messageSense);

    void receiveFromCourseware(JSONObject object);

    void onNotice(String type, String subType, JSONObject data, int module);

    void onResume();

    void onPause();

    void onDestroy();

    void sitDown(int i);
}
