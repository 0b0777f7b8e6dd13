/*
 * Launch task that builds DBManager's database handle early; the returned DbUtils is discarded,
 * since the call is made only for its side effect.
 */
package com.evrirex.common.tasks;

import com.evrirex.common.sharedata.db.DBManager;
import com.evrirex.lib.framework.launchTask.task.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开（必要时创建、升级）app 的数据库
 */
public class InitDataBaseTask extends Task {

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> dependsOnTasks = new ArrayList<>();
        // Runs only after InitXutilsTask has set up xUtils.
        dependsOnTasks.add(InitXutilsTask.class);
        return dependsOnTasks;
    }

    @Override
    public void run() {
        DBManager.getInstance().getDbUtils();
    }
}
