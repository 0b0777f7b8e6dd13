/*
 * Queues the grade popup at priority level 2 in the shared popup manager. When run, it asks the
 * page to show the popup and immediately advances the queue.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.task;

import com.evrirex.common.manager.PopupMgr;
import com.evrirex.common.manager.PopupPriority;
import com.evrirex.common.manager.PriorityTask;

/**
 * 弹窗队列里的年级选择：让页面展示年级弹窗（页面自己决定是否需要），然后继续下一个弹窗
 */
public class GradeTask extends PriorityTask {
    private final GradePopCallBack callBack;

    public GradeTask(GradePopCallBack callBack) {
        super(PopupPriority.POPUP_PRIORITY_2);
        this.callBack = callBack;
    }

    @Override
    public void run() {
        if (callBack != null) {
            callBack.show();
        }
        // The queue moves on right after show returns, not when the popup closes, so later popups
        // don't wait on this one.
        PopupMgr.getInstance().executeNextTask();
    }

    @Override
    public void onPostRun() {
    }
}
