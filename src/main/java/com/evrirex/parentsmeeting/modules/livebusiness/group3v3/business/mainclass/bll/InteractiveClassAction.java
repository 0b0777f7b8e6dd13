/*
 * Declares the callbacks an interactive class component receives: live info ready, mode changes,
 * permission checks, pause and resume, team honor updates, class end and destroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public interface InteractiveClassAction {
    void onLiveInited(LiveGetInfo mGetInfo);
    void onModeChange(String oldMode, String aMode, boolean isPresent);
    void onDestroy();
    void onCheckPermission();
    void onPause();
    void onResume();
    void updateTeam(GroupHonorGroups3v3 honorData);
    void classEnd();
}
