/*
 * Callback contract between a red packet view and its controller: the view asks for gold with or
 * without a grab position, and the controller reports the outcome through OnRedPackageSend.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.bll;

public interface ReceiveGold {
    void sendReceiveGold(String interactionId, final int position, OnRedPackageSend onRedPackageSend);

    void sendReceiveGold(final String interactionId,final OnRedPackageSend onRedPackageSend);

    public interface OnRedPackageSend{
        void onReceiveGold(int gold,int isWin,String msg);
        void onReceiveError(int code, String errorMsg, int position);
        void onReceiveGoldAndLevel(int gold,int level);
        void onHaveReceiveGold();
        void onReceiveFail();
    }
}
