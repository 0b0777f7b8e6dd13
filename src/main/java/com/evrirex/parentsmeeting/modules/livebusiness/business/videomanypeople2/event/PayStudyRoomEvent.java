/*
 * Event tagged by an int type code, with GUIDE_TYPE, INIT_TIME_TYPE and USER_TYPE defined for it;
 * the constructor does not check the value. An optional start time and an old-user flag are added
 * through chained setters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

import android.text.TextUtils;

/**
 * 专注力自习室支付
 */
public class PayStudyRoomEvent {

    private int mType;

    public static final int GUIDE_TYPE = 1;
    public static final int INIT_TIME_TYPE = 2;
    public static final int USER_TYPE = 3;

    /**
     * 开始时间
     */
    private String startTime;

    private boolean isOldUser;

    public PayStudyRoomEvent(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public String getStartTime() {
        // Never returns null: TextUtils.isEmpty treats null and an empty string alike, so an unset
        // start time comes back as an empty string.
        return TextUtils.isEmpty(startTime) ? "" : startTime;
    }

    public PayStudyRoomEvent setStartTime(String startTime) {
        this.startTime = startTime;
        return this;
    }

    public boolean isOldUser() {
        return isOldUser;
    }

    public PayStudyRoomEvent setOldUser(boolean oldUser) {
        isOldUser = oldUser;
        return this;
    }
}
