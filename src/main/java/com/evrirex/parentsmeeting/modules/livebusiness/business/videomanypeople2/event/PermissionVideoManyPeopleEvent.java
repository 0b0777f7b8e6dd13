/*
 * Mutable pair of flags, isGetPermission and isFirst, set independently and both false until their
 * setters run.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class PermissionVideoManyPeopleEvent {

    private boolean isGetPermission;

    private boolean isFirst;

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public boolean isGetPermission() {
        return isGetPermission;
    }

    public void setGetPermission(boolean getPermission) {
        isGetPermission = getPermission;
    }
}
