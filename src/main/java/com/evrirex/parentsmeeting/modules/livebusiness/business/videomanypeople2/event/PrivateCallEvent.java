/*
 * Carries a list of string pairs and two private-call flags as public fields, assigned directly in
 * the constructor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

import android.util.Pair;

import java.util.List;

public class PrivateCallEvent {
    /**
     * Public and reassignable. The constructor keeps the list reference as passed without copying
     * it, so it is null if null was given.
     */
    public List<Pair<String, String>> stuList;
    public boolean inPrivateCall;
    public boolean meInPrivateCall;

    /**
     * @param stuList device_id - > nick_name
     */
    public PrivateCallEvent(List<Pair<String, String>> stuList, boolean inPrivateCall, boolean meInPrivateCall) {
        this.stuList = stuList;
        this.inPrivateCall = inPrivateCall;
        this.meInPrivateCall = meInPrivateCall;
    }
}
