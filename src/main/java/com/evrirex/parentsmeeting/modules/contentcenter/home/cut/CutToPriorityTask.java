/*
 * Wraps one cut message as a popup-queue task. When the queue runs it, the task opens the cut
 * screen through the router with the message under the key "CutMsg", then passes control back to
 * PopupMgr.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.cut;

import android.app.Activity;
import android.os.Bundle;

import com.evrirex.common.manager.PopupMgr;
import com.evrirex.common.manager.PopupPriority;
import com.evrirex.common.manager.PriorityTask;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;

/**
 * 弹窗队列里的首页纸条：打开纸条页 HomeCutToActivity（它自己关闭），然后继续下一个弹窗
 */
public class CutToPriorityTask extends PriorityTask {
    private final Activity activity;
    private final CutMsg cutMsg;

    public CutToPriorityTask(Activity activity, CutMsg cutMsg) {
        super(PopupPriority.POPUP_PRIORITY_1);
        this.activity = activity;
        this.cutMsg = cutMsg;
    }

    @Override
    public void run() {
        // The screen is skipped when the activity is gone or finishing, or when there is no
        // message.
        if (activity != null && !activity.isFinishing() && cutMsg != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("CutMsg", cutMsg);
            EvriRexRouter.startModule(activity, "/contentcenter/cutto/xrsmodule", bundle);
        }
        // Runs on every path, right after the screen is started. The queue therefore never stalls,
        // and it does not wait for the cut screen to close.
        PopupMgr.getInstance().executeNextTask();
    }

    @Override
    public void onPostRun() {
    }
}
