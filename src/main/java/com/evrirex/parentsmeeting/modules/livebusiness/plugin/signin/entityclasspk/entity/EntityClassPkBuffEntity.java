package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity;

import java.util.List;

/**
 * The sign-in's buff tasks of the class PK (Gson): each task done adds its buff to the class's energy, totalBuff in percent.
 */
public class EntityClassPkBuffEntity {

    /** a buff task: its name, its buff and 1 when the student has done it */
    public static class BuffTask {
        private String name;
        private int num;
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

    private int totalBuff;
    private List<BuffTask> buffTaskList;

    public int getTotalBuff() {
        return totalBuff;
    }

    public void setTotalBuff(int totalBuff) {
        this.totalBuff = totalBuff;
    }

    public List<BuffTask> getBuffTaskList() {
        return buffTaskList;
    }

    public void setBuffTaskList(List<BuffTask> buffTaskList) {
        this.buffTaskList = buffTaskList;
    }
}
