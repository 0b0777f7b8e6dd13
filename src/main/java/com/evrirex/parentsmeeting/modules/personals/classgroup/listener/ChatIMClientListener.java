/*
 * Adapts the chat SDK's client-level callbacks to a ClassGroupMessageListener. A login response
 * with code 0 becomes onLoginSuccess, and any other or null response becomes onLoginFailed. A
 * non-null kick-out notice is forwarded with its code and info. Each non-null network status is
 * stored before it is forwarded, so getNetStatus returns the latest value even when no listener is
 * set. Logout notices are ignored.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.listener;

import com.ixlatra.chatsdk.IChatClientListener;
import com.ixlatra.chatsdk.PMDefs;
import com.evrirex.lib.log.XesLog;

/**
 * 登陆监听
 */
public class ChatIMClientListener extends IChatClientListener{
    private ClassGroupMessageListener groupMessageListener;
    /**
     * Holds the last status from onNetStatusChanged; it reads 0 until the first non-null status
     * arrives.
     */
    private int netStatus;

    public ChatIMClientListener(ClassGroupMessageListener groupMessageListener) {
        this.groupMessageListener = groupMessageListener;
    }

    @Override
    public void onLoginResponse(PMDefs.LoginResp loginResp) {
        if (groupMessageListener == null) {
            return;
        }
        // Only code 0 counts as success; a null response takes the failure branch, which carries
        // no code or info.
        if (loginResp != null && loginResp.code == 0) {
            groupMessageListener.onLoginSuccess(loginResp.code, loginResp.info);
            XesLog.d("IMChat", "登录成功 onLoginResponse code = " + loginResp.code + ", " + loginResp.userInfo.nickname);
        } else {
            groupMessageListener.onLoginFailed();
            XesLog.d("IMChat", "登录失败 onLoginResponse code = ");
        }
    }

    /**
     * 重复登陆
     */
    @Override
    public void onKickoutNotice(PMDefs.KickoutNotice kickoutNotice) {
        if (groupMessageListener == null) {
            return;
        }
        if (kickoutNotice == null) {
            return;
        }
        groupMessageListener.onKickoutNotice(kickoutNotice.code, kickoutNotice.info);
    }

    @Override
    public void onLogoutNotice(PMDefs.LogoutNotice logoutNotice) {

    }

    /**
     * 网络状态变化，记录并通知监听者
     */
    @Override
    public void onNetStatusChanged(PMDefs.NetStatusResp netStatusResp) {
        if (netStatusResp == null) {
            return;
        }
        // Recorded before the listener null check, so the stored value stays current even when no
        // listener is set.
        netStatus = netStatusResp.netStatus;
        XesLog.d("IMChat", "网络状态 " + netStatusResp.netStatus);
        if (groupMessageListener != null){
            groupMessageListener.onNetStatusChanged(netStatus);
        }
    }

    public int getNetStatus(){
        return netStatus;
    }
}
