/*
 * An immutable value: both fields are final and are set only through the constructors.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.audioprocessor;

/**
 * 一段要播放的音频：文件路径和优先级（默认 1，数值越大越优先）
 */
public class AudioPlayTask {
    private final int priority;
    private final String source;

    public AudioPlayTask(String source) {
        this(1, source);
    }

    /**
     * Priority is stored as given, with no range check.
     */
    public AudioPlayTask(int priority, String source) {
        this.priority = priority;
        this.source = source;
    }

    public int getPriority() {
        return priority;
    }

    public String getSource() {
        return source;
    }
}
