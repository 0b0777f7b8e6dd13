/*
 * Contract between a red packet view and its controller: the view requests a gold claim through
 * one of two sendReceiveGold overloads and gets the outcome back through OnRedPackageSend.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.bll;

public interface ReceiveGold {

    void sendReceiveGold(String interactionId, final OnRedPackageSend onRedPackageSend);

    void sendReceiveGold(String interactionId, int luckyType, final OnRedPackageSend onRedPackageSend);

    interface OnRedPackageSend {
        void onReceiveGoldAndLevel(int gold, int level);

        void onReceiveGold(int gold, int level, String xesCoin);

        void onReceiveFail(int status, String msg);

        void onHaveReceiveGold(int errStatus, String msg, int status);

        void onReceiveError(int errStatus, String msg, int status, boolean isReceiveError);
    }
}
