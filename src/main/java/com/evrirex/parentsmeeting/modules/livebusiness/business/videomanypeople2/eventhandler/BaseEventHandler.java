/*
 * Adds one helper that most handlers share: asking other pagers to close. The request goes out on
 * two paths, the multi-video dispatcher and EventBus, so listeners on either path receive it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler;

import android.content.Context;
import android.os.Message;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver.MultiVideoCallAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.ClosePagerEvent;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * 大部分handler共用的
 */
public  abstract class BaseEventHandler extends AbsEventHandler {


    public BaseEventHandler(Context context,
                            LiveBaseBll manyPeopleDriver,
                            MultiVideoCallAction multiVideoCallAction,
                            LiveGetInfo liveGetInfo,
                            LogToFile logToFile) {
        super(context, manyPeopleDriver, multiVideoCallAction, liveGetInfo, logToFile);


    }

    /**
     * Takes a pooled Message with what set to CLOSE_PAGERS and hands it to the dispatcher with
     * this handler as the sender. It then posts a ClosePagerEvent on the default EventBus. The
     * same 1017 code goes into arg1 and into the event, so receivers on both paths see one value.
     */
    protected void sendCloseOtherPagersEvent() {
        Message local = Message.obtain();
        local.what = HandlerMsgTypes.CLOSE_PAGERS;
        local.arg1 = 1017;
        mMultiVideoCallAction.dispatchEvent(this, local);
        EventBus.getDefault().post(new ClosePagerEvent(1017));
    }
}
