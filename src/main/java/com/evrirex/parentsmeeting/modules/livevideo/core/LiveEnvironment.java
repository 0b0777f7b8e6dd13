/*
 * Gives live-room businesses the Activity that hosts them.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core;

import android.app.Activity;

/**
 * 直播间业务的运行环境：业务所在的页面
 */
public interface LiveEnvironment {
    Activity getActivity();
}
