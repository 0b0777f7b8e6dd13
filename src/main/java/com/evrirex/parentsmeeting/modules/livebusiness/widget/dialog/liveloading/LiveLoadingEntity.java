/*
 * Describes where a loading view should appear: the requester's layer level, the parent view to
 * attach to, and a derived loading level one above the requester's level.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading;

import android.view.ViewGroup;

import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;

/**
 * @ClassName : LiveLoadingEntity
 * @Package : com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading
 */
public class LiveLoadingEntity {


    /**
     * loadingLevel is always level + 1; for example, level 3 gives loading level 4, and setLevel
     * recomputes it the same way. Only the two-argument constructor sets parentView, and
     * LiveLoadingManager attaches to getParentView, so entities passed there need it.
     */
    public LiveLoadingEntity(LiveVideoLevel level) {
        this.level = level;
        loadingLevel = new LiveVideoLevel(level.getLevel() + 1);
    }

    public LiveLoadingEntity(LiveVideoLevel level, ViewGroup parentView) {
        this.level = level;
        this.parentView = parentView;
        loadingLevel = new LiveVideoLevel(level.getLevel() + 1);
    }

    /***
     * 当前层级
     */
    private LiveVideoLevel level;

    /***
     * 当前loading层级
     */
    private LiveVideoLevel loadingLevel;
    
    /****
     * 父视图
     */
    private ViewGroup parentView;

    public LiveVideoLevel getLevel() {
        return level;
    }

    public void setLevel(LiveVideoLevel level) {
        this.level = level;
        this.loadingLevel = new LiveVideoLevel(level.getLevel() + 1);
    }

    public LiveVideoLevel getLoadingLevel() {
        return loadingLevel;
    }

    public ViewGroup getParentView() {
        return parentView;
    }
}
