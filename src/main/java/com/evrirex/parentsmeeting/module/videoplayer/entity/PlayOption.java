/*
 * Immutable option handed to the player core: a category, a name and a long value, all final and
 * set only by the constructor.
 */
package com.evrirex.parentsmeeting.module.videoplayer.entity;

/**
 * 播放前设给播放器内核的一个选项
 */
public class PlayOption {
    private final int category;
    private final String name;
    private final long value;

    public PlayOption(int category, String name, long value) {
        this.category = category;
        this.name = name;
        this.value = value;
    }

    public int getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public long getValue() {
        return value;
    }
}
