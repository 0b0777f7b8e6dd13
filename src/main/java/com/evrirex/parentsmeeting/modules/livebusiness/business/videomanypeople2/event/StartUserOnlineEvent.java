/*
 * Holds three flags. The start and new-user values come from the constructor, while the
 * media-controller-bottom update flag starts false and is set only through its chained setter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class StartUserOnlineEvent {

    private boolean mIsStart;

    private boolean mIsNewUser;

    private boolean mIsUpdateMediaControllerBottom;

    public StartUserOnlineEvent(boolean isStart, boolean isNewUser) {
        mIsStart = isStart;
        mIsNewUser = isNewUser;
    }

    public boolean isNewUser() {
        return mIsNewUser;
    }

    /**
     * setNewUser and setUpdateMediaControllerBottom return this for chaining, e.g. new
     * StartUserOnlineEvent(true, false).setUpdateMediaControllerBottom(true). setStart returns
     * void and cannot be chained.
     */
    public StartUserOnlineEvent setNewUser(boolean newUser) {
        mIsNewUser = newUser;
        return this;
    }

    public boolean isStart() {
        return mIsStart;
    }

    public void setStart(boolean start) {
        mIsStart = start;
    }

    public boolean isUpdateMediaControllerBottom() {
        return mIsUpdateMediaControllerBottom;
    }

    public StartUserOnlineEvent setUpdateMediaControllerBottom(boolean updateMediaControllerBottom) {
        mIsUpdateMediaControllerBottom = updateMediaControllerBottom;
        return this;
    }
}
