package com.ixlatra.chatsdk;

/**
 * Callbacks of ChatClient: login, logout of a user, kick-out and the connection status. Each has an
 * empty default so a listener overrides only what it needs. They run on the main thread.
 */
public abstract class IChatClientListener {

    public void onLoginResponse(PMDefs.LoginResp loginResp) {
    }

    public void onLogoutNotice(PMDefs.LogoutNotice logoutNotice) {
    }

    public void onKickoutNotice(PMDefs.KickoutNotice kickoutNotice) {
    }

    public void onNetStatusChanged(PMDefs.NetStatusResp netStatusResp) {
    }
}
