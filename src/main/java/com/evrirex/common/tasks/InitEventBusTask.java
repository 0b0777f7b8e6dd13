/*
 * Launch task that installs the app's default EventBus and registers the Application given to the
 * constructor on it, on the main thread in every process.
 */
package com.evrirex.common.tasks;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.framework.launchTask.task.Task;

import org.greenrobot.eventbus.EventBus;

/**
 * 配置默认的 EventBus，并注册 Application 上的订阅（订阅异常上报、登录状态、局部更新）
 */
public class InitEventBusTask extends Task {
    private final BaseApplication application;

    public InitEventBusTask(BaseApplication application) {
        this.application = application;
    }

    @Override
    public boolean onlyInMainProcess() {
        return false;
    }

    @Override
    public boolean runOnMainThread() {
        return true;
    }

    @Override
    public void run() {
        try {
            // installDefaultEventBus throws if a default bus already exists, so the catch lets the
            // task keep using that bus.
            EventBus.builder()
                    .logNoSubscriberMessages(AppConfig.DEBUG)
                    .sendNoSubscriberEvent(false)
                    .installDefaultEventBus();
        } catch (Exception e) {
            // 默认 EventBus 已被创建过，沿用它
        }
        // register throws on a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(application)) {
            EventBus.getDefault().register(application);
        }
    }
}
