/*
 * Adds nothing to the framework's ActivityResultEvent except this package's name. It passes
 * requestCode, resultCode and data to the parent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import android.content.Intent;

/**
 * 直播间 fragment 收到的 onActivityResult，经 EventBus 转给业务；与框架直播页发的是同一事件
 */
public class ActivityResultEvent extends com.evrirex.base.live.framework.event.ActivityResultEvent {

    public ActivityResultEvent(int requestCode, int resultCode, Intent data) {
        super(requestCode, resultCode, data);
    }
}
