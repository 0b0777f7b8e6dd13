package com.evrirex.parentsmeeting.modules.livevideo.business;

/**
 * 一次角色扮演（和真人或和机器对读），结束时交给 RolePlayActionEnd / RolePlayMachineActionEnd
 */
public interface RolePlayAction {
}
