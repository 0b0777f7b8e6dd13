/*
 * Holds the record flag and the behavior list, with lookups by behavior id built on top of them.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

import java.util.List;

/**
 * 学生在本课程里阿秋引导行为的记录；record 为 1 时首次引导已做过
 */
public class OratorAqiuBehaviors {
    private int record;
    private List<OratorAqiuBehavior> behaviours;

    public int getRecord() {
        return record;
    }

    public List<OratorAqiuBehavior> getBehaviours() {
        return behaviours;
    }

    public void setBehaviours(List<OratorAqiuBehavior> behaviours) {
        this.behaviours = behaviours;
    }

    /**
     * Returns null when the list is null or no entry matches, and the first matching entry
     * otherwise; a null behaviorId throws NullPointerException because equals is called on it.
     */
    public OratorAqiuBehavior getBehaviorById(String behaviorId) {
        if (behaviours == null) {
            return null;
        }
        for (OratorAqiuBehavior behavior : behaviours) {
            if (behaviorId.equals(behavior.getBehaviorId())) {
                return behavior;
            }
        }
        return null;
    }

    /**
     * 行为的状态，没有记录时为 "0"（未触发）
     */
    public String getBehaviorStateById(String behaviorId) {
        OratorAqiuBehavior behavior = getBehaviorById(behaviorId);
        // Gives "0" only when no entry exists; an entry whose value is null returns null.
        return behavior == null ? "0" : behavior.getValue();
    }
}
