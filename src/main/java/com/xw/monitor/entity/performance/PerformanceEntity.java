/*
 * Mutable container for one performance record: the same four shared device, system, app and
 * context parts as RealTimeLogEntity, plus a payload typed as BaseDataEntity, so a subclass such
 * as ColdStartupEntity can be stored as that payload.
 */
package com.xw.monitor.entity.performance;

import com.xw.monitor.entity.AppEntity;
import com.xw.monitor.entity.ContextEntity;
import com.xw.monitor.entity.DeviceIdentifier;
import com.xw.monitor.entity.SystemEntity;

/**
 * performance 实体
 */
public class PerformanceEntity {
    private DeviceIdentifier device;
    private SystemEntity system;
    private AppEntity app;
    private ContextEntity context;
    /**
     * Read back through getData with the static type BaseDataEntity, so a caller needs a cast to
     * reach subclass getters such as getContent_rendered.
     */
    private BaseDataEntity data;

    public DeviceIdentifier getDevice() {
        return device;
    }

    public void setDevice(DeviceIdentifier device) {
        this.device = device;
    }

    public SystemEntity getSystem() {
        return system;
    }

    public void setSystem(SystemEntity system) {
        this.system = system;
    }

    public AppEntity getApp() {
        return app;
    }

    public void setApp(AppEntity app) {
        this.app = app;
    }

    public ContextEntity getContext() {
        return context;
    }

    public void setContext(ContextEntity context) {
        this.context = context;
    }

    public BaseDataEntity getData() {
        return data;
    }

    public void setData(BaseDataEntity data) {
        this.data = data;
    }
}
