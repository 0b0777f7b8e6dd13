package com.evrirex.parentsmeeting.modules.livebusiness.plugin.pushirc.bll;

import com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.driver.IRCMsgPushBaseBll.MsgPushEntityPart;

/**
 * Pushes the student's behaviour (flowers, follow, purchase, enter) to the room's chat.
 */
public interface IPushIRCAction {

    void pushIRCMsg(MsgPushEntityPart part);

    void onOutActivityDestroy();

    void requestXesLevel();
}
