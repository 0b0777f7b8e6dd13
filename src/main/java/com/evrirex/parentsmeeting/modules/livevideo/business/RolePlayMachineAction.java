/*
 * Subtype of RolePlayAction that declares no members of its own.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

public interface RolePlayMachineAction extends RolePlayAction {


}
