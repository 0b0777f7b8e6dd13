/*
 * Callbacks for a group-success notice that carries a data string, and for changing the chat mode
 * by an integer code.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.bll;

public interface IForumInteractionAction {

    void notifyGroupSuccess(String data);

    void changeChatMode(int mode);
}
