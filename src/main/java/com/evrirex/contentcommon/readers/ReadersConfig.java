package com.evrirex.contentcommon.readers;

/**
 * What a ReadersRecorder records (set by its Builder): the text with its title and author, the
 * content it belongs to (item and source type), the recording's length limits in ms, the panel's
 * look (full screen, corner radius), English or Chinese assessment, whether an H5 page takes the
 * result, and who is told when the recorder closes.
 */
public class ReadersConfig {
    private String title;
    private String creator;
    private String content;
    private int cornerRadius;
    private boolean h5Open;
    private long maxDuration;
    private long minDuration;
    private boolean fullscreen;
    private boolean persistence;
    private String itemId;
    private String sourceType;
    private boolean english;
    private ReadersRecorder.OnDismissListener onDismissListener;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public boolean getH5Open() {
        return h5Open;
    }

    public void setH5Open(boolean h5Open) {
        this.h5Open = h5Open;
    }

    public long getMaxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
    }

    public long getMinDuration() {
        return minDuration;
    }

    public void setMinDuration(long minDuration) {
        this.minDuration = minDuration;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public void setPersistence(boolean persistence) {
        this.persistence = persistence;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public boolean isEnglish() {
        return english;
    }

    public void setEnglish(boolean english) {
        this.english = english;
    }

    public ReadersRecorder.OnDismissListener getOnDismissListener() {
        return onDismissListener;
    }

    public void setOnDismissListener(ReadersRecorder.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}
