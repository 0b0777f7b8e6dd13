/*
 * Single-method callback that receives a string id with a RolePlayAction.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

public interface RolePlayActionEnd {

    void endRolePlayAction(String id, RolePlayAction rolePlayAction);
}
