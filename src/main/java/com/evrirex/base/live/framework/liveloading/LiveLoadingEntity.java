/*
 * Pairs a loading page's parent container with its level; both are fixed at construction.
 */
package com.evrirex.base.live.framework.liveloading;

import android.view.ViewGroup;

/**
 * 等待页放在哪个容器里，及它的层级（层级高的盖住低的）
 */
public class LiveLoadingEntity {
    private final int level;
    private final ViewGroup parentView;

    public LiveLoadingEntity(int level, ViewGroup parentView) {
        this.level = level;
        this.parentView = parentView;
    }

    public int getLevel() {
        return level;
    }

    public ViewGroup getParentView() {
        return parentView;
    }
}
