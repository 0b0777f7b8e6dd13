package com.evrirex.parentsmeeting.modules.livebusiness.business.feedbackteacher.listener;

/**
 * The replay's answers to the teacher feedback page: show it, remove it, and close the replay.
 */
public interface FeedBackTeacherInterface {

    boolean removeView();

    void onClose();

    boolean showPager();
}
