/*
 * Holds one second's value and a map from int key to long count for that second; compareTo orders
 * entities by ascending second, so collections of them sort in time order.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity;

import android.util.SparseLongArray;

import androidx.annotation.NonNull;

/**
 * 每一秒的数据实体，按秒数排序
 *
 */
class SecondEntity implements Comparable<SecondEntity>{

    long second;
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

    @Override
    public int compareTo(@NonNull SecondEntity o) {
        // Explicit comparisons avoid the int overflow that subtracting two longs could cause.
        if(this.second>o.getSecond())return 1;
        if(this.second<o.getSecond())return -1;
        return 0;
    }
}
