/*
 * Mutable container for one real-time log record: the four shared device, system, app and context
 * parts of the types EntityUtil builds, plus one LogEntity. It only holds references and adds no
 * logic of its own.
 */
package com.xw.monitor.entity.log;

import com.xw.monitor.entity.AppEntity;
import com.xw.monitor.entity.ContextEntity;
import com.xw.monitor.entity.DeviceIdentifier;
import com.xw.monitor.entity.SystemEntity;

/**
 * 实时日志实体： 在原有基础上加上 LogEntity
 */
public class RealTimeLogEntity {

    /**
     * The first four fields match PerformanceEntity; only the last field differs in type and name.
     */
    private DeviceIdentifier device;
    private SystemEntity system;
    private AppEntity app;
    private ContextEntity context;
    /**
     * Unlike the other fields, its name keeps the type's name; getter and setter follow that name.
     */
    private LogEntity logEntity;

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

    public LogEntity getLogEntity() {
        return logEntity;
    }

    public void setLogEntity(LogEntity logEntity) {
        this.logEntity = logEntity;
    }
}
