/*
 * Popup-queue task that, when its turn comes, passes the stored timer flag and version info to
 * AppBll.popUpGrade.
 */
package com.evrirex.common.manager;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.entity.VersionEntity;

/**
 * 弹窗队列里的升级提示
 */
public class UpGradeTask extends PriorityTask {
    private final boolean isUseShowTimer;
    private final VersionEntity versionEntity;

    public UpGradeTask(boolean isUseShowTimer, VersionEntity versionEntity) {
        super(PopupPriority.POPUP_PRIORITY_4);
        this.isUseShowTimer = isUseShowTimer;
        this.versionEntity = versionEntity;
    }

    @Override
    public void run() {
        // No executeNextTask call is made in this method itself; the third argument is null.
        AppBll.getInstance().popUpGrade(isUseShowTimer, versionEntity, null);
    }

    @Override
    public void onPostRun() {
    }
}
