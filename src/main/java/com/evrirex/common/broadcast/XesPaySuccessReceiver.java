/*
 * Holds only the action name used for the pay-success broadcast.
 */
package com.evrirex.common.broadcast;

/**
 * 支付成功的广播：支付成功页发出，等着支付结果的页面收听
 */
public class XesPaySuccessReceiver {
    public static final String PAY_SUCCESS_ACTION = "com.evrirex.action.PAY_SUCCESS";
}
