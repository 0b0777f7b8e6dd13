/*
 * Launch task that calls the device id, resolution and device level getters once during startup
 * and discards their results, running only for their side effects.
 */
package com.evrirex.common.tasks;

import com.evrirex.common.devicelevel.DeviceLevelLog;
import com.evrirex.common.util.DeviceInfoUtil;
import com.evrirex.lib.framework.launchTask.task.Task;

/**
 * 在子线程里算好设备信息（设备 id、分辨率、设备等级），后面用时直接取缓存
 */
public class InitDeviceinfoTask extends Task {

    @Override
    public void run() {
        DeviceInfoUtil.getDeviceId();
        DeviceInfoUtil.getResolution();
        DeviceLevelLog.getDeviceLevel(mContext);
    }
}
