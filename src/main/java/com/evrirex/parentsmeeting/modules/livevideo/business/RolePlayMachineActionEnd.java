/*
 * Callback taking an id and a RolePlayAction, not a RolePlayMachineAction.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

public interface RolePlayMachineActionEnd {

    void endRolePlayMachineAction(String id, RolePlayAction rolePlayAction);
}
