package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.bll;

/**
 * The team PK as its pages and driver use it: the energy bar, the room's mode changes and the end.
 */
public interface ITeamPKAction {

    void setTeamPKEnergyProgress(int leftTeamCount, int rightTeamCount);

    void onModeChange(String oldMode, String mode, boolean isFromMessage);

    void onDestroy();
}
