/*
 * Single entry point for callers: each getter returns one process-wide instance of its
 * implementation, so all callers share the same request, session, quick-login and identity state.
 */
package com.garrora.user.fusion.manager;

/**
 * 账号SDK各接口的入口
 */
public class TalAccApiFactory {

    public static ITalAccRequestApi getTalAccRequestApi() {
        return TalAccRequestApiImp.getInstance();
    }

    public static ITalAccSessionApi getTalAccSession() {
        return TalAccSessionApiImp.getInstance();
    }

    public static ITalAccQuickLogInApi getTalAccQuickLoginApi() {
        return TalAccQuickLoginImp.getInstance();
    }

    public static ITalAccIdentityChangeApi getTalAccIdentityChangeApi() {
        return TalAccIdentityChangeApiImp.getInstance();
    }
}
