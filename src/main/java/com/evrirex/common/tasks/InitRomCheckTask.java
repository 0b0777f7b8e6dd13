/*
 * Launch task that checks free data storage on the main thread. When StorageChecker says space is
 * too low, it logs the storage description and shows a toast.
 */
package com.evrirex.common.tasks;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.storage.StorageChecker;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.launchTask.task.Task;

/**
 * 检查手机存储（数据盘）空间，不够运行时提示用户
 */
public class InitRomCheckTask extends Task {

    @Override
    public boolean runOnMainThread() {
        return true;
    }

    @Override
    public void run() {
        if (!StorageChecker.isDataEnoughSpace2Running()) {
            XrsCrashReport.d("InitRomCheckTask", "data storage not enough:" + StorageChecker.getDataStorageDesc());
            XesToastUtils.showToast("手机存储空间不足，请清理后再使用");
        }
    }
}
