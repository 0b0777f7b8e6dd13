/*
 * Base of a download task: a subclass supplies the entity, the file path and cancel. Each other
 * getter here reads through getEntity on every call, so it returns whatever the entity holds at
 * that moment.
 */
package com.evrirex.parentsmeeting.taldownload.task;

import com.evrirex.parentsmeeting.taldownload.entity.AbsEntity;

/**
 * 下载任务
 */
public abstract class AbsTask {

    public abstract AbsEntity getEntity();

    public abstract String getFilePath();

    public abstract void cancel();

    public String getKey() {
        return getEntity().getKey();
    }

    public String getUrl() {
        return getEntity().getUrl();
    }

    public String getTaskName() {
        return getEntity().getTaskName();
    }

    public long getFileSize() {
        return getEntity().getFileSize();
    }

    public long getSpeed() {
        return getEntity().getSpeed();
    }
}
