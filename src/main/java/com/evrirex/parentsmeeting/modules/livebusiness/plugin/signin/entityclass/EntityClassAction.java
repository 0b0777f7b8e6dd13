/*
 * Declares the calls a controller of the entity-class view must answer: loading the view,
 * lifecycle hooks, three state queries, sign and time-offset setters, message and student-data
 * input, energy and seat updates, and calls that show or hide content and head images or start
 * animations.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass;

public interface EntityClassAction {

    void loadEntityClassPager();

    void onResume();

    void onPause();

    void onDestroy();


    boolean getBeforeClassClose();

    boolean getAfterClassClose();

    boolean getEntityState();


    void setSysTimeOffset(long sysTimeOffset);

    void setSign(boolean isSign);

    void onMessage(String eventType, String data);

    void updateStudentData(String data);

    void updateEnergy(int currentEnergy, int totalEnergy);

    void sitDown(int seat);


    void showClassOverContentView();


    void showContentView();

    void hideContentView();

    void startHeadAnim();

    void startSeatedAnim();

    void showIvHead();

    void showCameraHead();

    void hideIvHead();

}
