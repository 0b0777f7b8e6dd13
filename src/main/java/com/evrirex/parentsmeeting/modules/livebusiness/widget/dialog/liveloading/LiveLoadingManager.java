/*
 * Keeps one shared loading pager on screen for whichever registered requester has the highest
 * level. Each requester class registers an entity through showLoading and withdraws it through
 * hideLoading. The manager tracks the entity now hosting the pager and its level, and moves the
 * pager between parent views as the top level changes. Map and view work is posted to
 * LiveMainHandler and runs in posting order, with exceptions logged and sent to LiveCrashReport
 * instead of thrown. clearLoadingView drops everything, including the pager, so the next
 * showLoading builds a new one.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading;

import android.app.Activity;
import android.view.ViewGroup;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * @ClassName : LiveLoadingManager
 * @Package : com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading
 */
public class LiveLoadingManager {
    private static final String Tag = "LiveLoadingManager";
    Logger logger = LoggerFactory.getLogger(Tag);
    private static LiveLoadingManager mLiveLoadingManager;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so all
     * callers share one manager.
     */
    public static LiveLoadingManager newInstance() {
        if (mLiveLoadingManager == null) {
            mLiveLoadingManager = new LiveLoadingManager();
        }
        return mLiveLoadingManager;
    }

    private LiveLoadingManager() {
    }

    /**
     * Level of the entity currently hosting the pager, or -1 when nothing is shown, so any level
     * of 0 or more beats it.
     */
    private int CurrentLoadingLevel = -1;
    private LiveLoadingEntity CurrentLiveLoadingEntity;

    /**
     * Static and keyed by requester class, so each class holds one entry, and registering again
     * replaces its earlier entity.
     */
    private static final Map<Class, LiveLoadingEntity> liveLoadingMap = new HashMap<>();

    private LiveLoadingPager liveLoadingPager;

    public <T> void showLoading(final Activity activity, final Class<T> mClass, final LiveLoadingEntity loadingEntity) {
        // A finishing activity gets no registration at all, not even a map entry.
        if (activity.isFinishing()) {
            return;
        }
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    liveLoadingMap.put(mClass, loadingEntity);
                    logger.d("添加类" + mClass + "当前层级" + CurrentLoadingLevel);
                    // The entity was recorded before this check, so one that is not shown can
                    // still take over later in hideLoading. For example, with level 2 showing, a
                    // level 2 request is stored but returns here, while a level 3 request moves
                    // the pager.
                    if (CurrentLoadingLevel >= loadingEntity.getLevel().getLevel()) {
                        return;
                    }
                    // The pager is built once with the first activity seen and reused until
                    // clearLoadingView discards it.
                    if (liveLoadingPager == null) {
                        liveLoadingPager = new LiveLoadingPager(activity);
                    }
                    // Detaches from the previous parent first, because a view can have only one
                    // parent and addView would throw otherwise.
                    if (CurrentLoadingLevel > -1) {
                        if (CurrentLiveLoadingEntity != null) {
                            CurrentLiveLoadingEntity.getParentView().removeView(liveLoadingPager.getRootView());
                        }
                    }
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    loadingEntity.getParentView().addView(liveLoadingPager.getRootView(), layoutParams);
                    CurrentLoadingLevel = loadingEntity.getLevel().getLevel();
                    CurrentLiveLoadingEntity = loadingEntity;
                    logger.d("显示loading类" + mClass + "层级" + CurrentLoadingLevel);
                } catch (Exception e) {
                    e.printStackTrace();
                    logger.e(e.getMessage());
                    LiveCrashReport.postCatchedException(Tag, e);
                }
            }
        });
    }

    /****
     * 隐藏类的视图
     */
    public <T> void hideLoading(final Class<T> mClass) {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!liveLoadingMap.containsKey(mClass)) {
                        return;
                    }
                    liveLoadingMap.remove(mClass);
                    logger.d("移除类" + mClass + "当前层级" + CurrentLoadingLevel);
                    // When the last requester is gone, the pager is detached and the state is
                    // reset to -1, but the pager object is kept for reuse by the next showLoading.
                    if (liveLoadingMap.size() == 0) {
                        if (liveLoadingPager != null) {
                            if (CurrentLiveLoadingEntity != null) {
                                CurrentLiveLoadingEntity.getParentView().removeView(liveLoadingPager.getRootView());
                            }
                            CurrentLiveLoadingEntity = null;
                            CurrentLoadingLevel = -1;
                            logger.d("隐藏loading类" + mClass + "层级" + CurrentLoadingLevel);
                        }
                        return;
                    } else {
                        // Finds the remaining entry with the highest level; the strict
                        // greater-than keeps the first one met on ties, and HashMap iteration
                        // order decides which that is.
                        Class maxLevelClass = null;
                        Set<Map.Entry<Class, LiveLoadingEntity>> entries = liveLoadingMap.entrySet();
                        for (Map.Entry<Class, LiveLoadingEntity> entry : entries) {
                            Class key = entry.getKey();
                            if (maxLevelClass == null) {
                                maxLevelClass = key;
                            } else {
                                if (entry.getValue().getLevel().getLevel() > liveLoadingMap.get(maxLevelClass).getLevel().getLevel()) {
                                    maxLevelClass = key;
                                }
                            }
                        }
                        if (liveLoadingPager != null) {
                            // Already showing at the highest remaining level on a still registered
                            // entry, so the pager is left where it is.
                            if (CurrentLoadingLevel == liveLoadingMap.get(maxLevelClass).getLevel().getLevel()
                                    && liveLoadingMap.containsValue(CurrentLiveLoadingEntity)) {
                                return;
                            }
                            // Otherwise the pager moves to the winner's parent; for example, after
                            // a level 5 entity is removed it moves to a remaining level 3 one, and
                            // the current level drops to 3.
                            if (CurrentLiveLoadingEntity != null) {
                                CurrentLiveLoadingEntity.getParentView().removeView(liveLoadingPager.getRootView());
                            }
                            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                            liveLoadingMap.get(maxLevelClass).getParentView().addView(liveLoadingPager.getRootView(), layoutParams);
                            CurrentLoadingLevel = liveLoadingMap.get(maxLevelClass).getLevel().getLevel();
                            CurrentLiveLoadingEntity = liveLoadingMap.get(maxLevelClass);
                            logger.d("遍历显示loading类" + maxLevelClass + "层级" + CurrentLoadingLevel);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    logger.e(e.getMessage());
                    LiveCrashReport.postCatchedException(Tag, e);
                }
            }
        });

    }

    public void clearLoadingView() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike hideLoading, this stops the loading view and discards the pager, so the
                // next showLoading inflates a fresh one.
                liveLoadingMap.clear();
                if (liveLoadingPager != null) {
                    if (CurrentLiveLoadingEntity != null) {
                        liveLoadingPager.hideLoadView();
                        CurrentLiveLoadingEntity.getParentView().removeView(liveLoadingPager.getRootView());
                    }
                }
                liveLoadingPager = null;
                CurrentLiveLoadingEntity = null;
                CurrentLoadingLevel = -1;
                logger.d("清除所有loading");
            }
        });

    }

    /**
     * Same as clearLoadingView; the singleton itself stays and can be used again.
     */
    public void destroy() {
        clearLoadingView();
    }
}
