/*
 * Read-only holder with getters only. totalBuff is stored as given and is not summed here from the
 * tasks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.entity;

import java.util.List;

/**
 * 签到加成：各项加成任务和总加成(百分比)
 */
public class EntityClassPkBuffEntity {
    private int totalBuff;
    private List<BuffTask> buffTaskList;

    public int getTotalBuff() {
        return totalBuff;
    }

    public List<BuffTask> getBuffTaskList() {
        return buffTaskList;
    }

    public static class BuffTask {
        private String name;
        /**
         * num is stored for each task. An unset status reads as 0, which is not the completed
         * value.
         */
        private int num;
        /** 1 已完成 */
        private int status;

        public String getName() {
            return name;
        }

        public int getNum() {
            return num;
        }

        public int getStatus() {
            return status;
        }
    }
}
