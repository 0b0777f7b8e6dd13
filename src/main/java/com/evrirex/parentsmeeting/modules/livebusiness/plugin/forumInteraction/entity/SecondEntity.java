/*
 * Pairs a time value in seconds with a sparse map from int keys to long counts, and orders
 * instances by that time value.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.entity;

import android.util.SparseLongArray;

import androidx.annotation.NonNull;

// 每一秒对象
class SecondEntity implements Comparable<SecondEntity> {
    long second;
    /**
     * Starts empty per instance; the setter replaces the whole array instead of merging into it.
     */
    SparseLongArray keyToCounts = new SparseLongArray();

    public long getSecond() {
        return second;
    }

    public void setSecond(long second) {
        this.second = second;
    }

    public SparseLongArray getKeyToCounts() {
        return keyToCounts;
    }

    public void setKeyToCounts(SparseLongArray keyToCounts) {
        this.keyToCounts = keyToCounts;
    }

    /**
     * Orders by second ascending, using comparisons because a long difference cannot be returned
     * as an int without possibly losing its sign.
     */
    @Override
    public int compareTo(@NonNull SecondEntity o) {
        if (second > o.getSecond()) {
            return 1;
        } else if (second < o.getSecond()) {
            return -1;
        } else {
            return 0;
        }
    }
}
