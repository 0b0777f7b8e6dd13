/*
 * Runs startServer right after the base has placed the live-room fragment; checkAvailable reduces
 * to checkToken, which this class answers with true.
 */
package com.evrirex.parentsmeeting.modules.livevideo.fragment;

import android.os.Bundle;

/**
 * 直播的最外层页面：进入前查登录，进入后起直播要的服务
 */
public abstract class LiveVideoActivity extends LiveVideoActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startServer();
    }

    /**
     * 能否进入直播间
     */
    protected boolean checkAvailable() {
        return checkToken();
    }

    /**
     * 登录信息是否可用
     */
    protected boolean checkToken() {
        return true;
    }

    /**
     * 起直播要的服务
     */
    protected void startServer() {
    }
}
