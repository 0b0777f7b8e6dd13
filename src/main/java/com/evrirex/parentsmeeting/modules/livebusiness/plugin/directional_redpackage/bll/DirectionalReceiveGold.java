/*
 * Callback contract for claiming a directional red package's gold. sendReceiveGold takes a gold
 * id, and the nested listener has four outcome methods for a claim: success with an amount, error,
 * already claimed, and failure.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.bll;

/********
 * 领取金币回调
 *
 */

public interface DirectionalReceiveGold {

    /**
     * Listener that a caller passes to sendReceiveGold to receive the outcome of that claim.
     */
    interface OnRedPackageSend {
        /**
         * 领取成功
         */
        public void onReceiveGold(int code, int goldNum, String msg);

        /**
         * 领取出错
         */
        public void onReceiveError(int code, String msg, int times, boolean hasError);

        /**
         * 已经领取过
         */
        public void onHaveReceiveGold(int status, String userId, int voiceCode);

        /**
         * 领取失败
         */
        public void onReceiveFail(int code, String msg);
    }

    /**
     * 发送领取金币请求
     *
     * @param goldId   金币id
     * @param callBack 回调
     */
    public void sendReceiveGold(String goldId, OnRedPackageSend callBack);
}
