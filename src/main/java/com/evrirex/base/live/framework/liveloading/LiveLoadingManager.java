/*
 * Keeps one loading overlay attached over whichever registered screen has the highest level.
 * showLoading records an entity under its class key in a static map, and hideLoading removes that
 * key. The single LiveLoadingPager root view is moved between the entities' parent views, so it is
 * attached to at most one parent at a time. Every change to this state runs inside a Runnable
 * posted through LiveMainHandler, so the changes are applied in the order they were posted. When
 * the map empties, the overlay is detached and the level resets to -1; clearLoadingView also
 * discards the pager.
 */
package com.evrirex.base.live.framework.liveloading;

import android.app.Activity;
import android.view.ViewGroup;

import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述: LiveLoadingManager
 */
public class LiveLoadingManager {
    private static final String Tag = "LiveLoadingManager";
    /**
     * 当前loading等级
     */
    private int CurrentLoadingLevel = -1;
    /**
     * 当前loading布局实体类
     */
    private LiveLoadingEntity CurrentLiveLoadingEntity;
    /**
     * The one overlay in use; it is created lazily by showLoading and set to null only by
     * clearLoadingView.
     */
    private LiveLoadingPager liveLoadingPager;
    /**
     * 重复添加，多次移除的保护机制
     */
    private static final Map<Class, LiveLoadingEntity> liveLoadingMap = new HashMap<>();
    private static LiveLoadingManager mLiveLoadingManager;
    Logger logger = LoggerFactory.getLogger(Tag);

    private LiveLoadingManager() {

    }

    /**
     * Despite its name, this returns the same shared instance on every call and creates it on the
     * first call.
     */
    public static LiveLoadingManager newInstance() {
        if (mLiveLoadingManager == null) {
            mLiveLoadingManager = new LiveLoadingManager();
        }
        return mLiveLoadingManager;
    }

    /**
     * 全局tag代表界面
     *
     * @param activity  activity必须是直播间界面
     * @param mClass    直播间界面tag
     * @param loadingEntity 等待页实体bean
     */
    public <T> void showLoading(Activity activity, Class<T> mClass, LiveLoadingEntity loadingEntity) {
        // A finishing activity is not registered at all, so a later hideLoading for the same class
        // finds nothing to remove.
        if (activity.isFinishing()) {
            return;
        }
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The entity is registered before the level check, so a lower-level screen is
                    // remembered and can take the overlay after higher ones are hidden. Putting
                    // the same class again replaces its earlier entity.
                    liveLoadingMap.put(mClass, loadingEntity);
                    logger.d("添加类" + mClass + "当前层级" + CurrentLoadingLevel);
                    // Only a strictly higher level moves the overlay. Example: at level 2, a new
                    // entity of level 2 or 1 leaves the overlay where it is, while level 3 moves
                    // it.
                    if (CurrentLoadingLevel >= loadingEntity.getLevel()) {
                        return;
                    }
                    if (liveLoadingPager == null) {
                        // The pager is inflated with the first activity passed here and is reused
                        // for later calls until it is cleared.
                        liveLoadingPager = new LiveLoadingPager(activity);
                    }
                    if (CurrentLoadingLevel > -1 && CurrentLiveLoadingEntity != null) {
                        // The root view is detached from its old parent before it is added to the
                        // new one, because an Android View can have only one parent.
                        CurrentLiveLoadingEntity.getParentView().removeView(liveLoadingPager.getRootView());
                    }

                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    loadingEntity.getParentView().addView(liveLoadingPager.getRootView(), params);
                    CurrentLoadingLevel = loadingEntity.getLevel();
                    CurrentLiveLoadingEntity = loadingEntity;
                    logger.d("显示loading类" + mClass+ "层级" + CurrentLoadingLevel);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Failures are logged and swallowed, and the map entry put above stays
                    // registered.
                    logger.e(e.getMessage());
                }
            }
        });
    }

    /**
     * 全局tag代表界面
     *
     * @param mClass       直播间界面tag
     */
    public <T> void hideLoading(Class<T> mClass) {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Hiding a class that is unknown or already removed does nothing, so repeated
                    // hides cannot remove another screen's entry.
                    if (!liveLoadingMap.containsKey(mClass)) {
                        return;
                    }
                    liveLoadingMap.remove(mClass);
                    logger.d("移除类" + mClass + "当前层级" + CurrentLoadingLevel);
                    // Once the last entry is gone, the overlay is detached and the level goes back
                    // to -1. The pager itself is kept for reuse.
                    if (liveLoadingMap.size() == 0) {
                        if (liveLoadingPager != null) {
                            if (CurrentLiveLoadingEntity != null) {
                                CurrentLiveLoadingEntity.getParentView().removeView(liveLoadingPager.getRootView());
                            }
                            CurrentLiveLoadingEntity = null;
                            CurrentLoadingLevel = -1;
                            logger.d("隐藏loading类" + mClass+ "层级" + CurrentLoadingLevel);
                        }
                        return;
                    }

                    Class levelClass = null;
                    for (Map.Entry<Class, LiveLoadingEntity> entry : liveLoadingMap.entrySet()) {
                        Class aClass = entry.getKey();
                        // This picks the highest level among the remaining entries. Example: with
                        // A at level 1 and B at level 3, B is chosen. On a tie, the first entry in
                        // HashMap iteration order wins.
                        if (levelClass == null || entry.getValue().getLevel() > liveLoadingMap.get(levelClass).getLevel()) {

                            levelClass = aClass;
                        }
                    }
                    if (liveLoadingPager != null) {
                        // If the highest remaining level equals the current level and the current
                        // entry is still registered, the view stays on its current parent.
                        if (CurrentLoadingLevel == liveLoadingMap.get(levelClass).getLevel()
                                && liveLoadingMap.containsValue(CurrentLiveLoadingEntity)) {
                            return;
                        }
                        // Example: the current level-3 entity is hidden and a level-1 entity
                        // remains. Because 3 differs from 1, the overlay moves to the level-1
                        // parent and the current level becomes 1.
                        if (CurrentLiveLoadingEntity != null){
                            CurrentLiveLoadingEntity.getParentView().removeView(liveLoadingPager.getRootView());
                        }
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        liveLoadingMap.get(levelClass).getParentView().addView(liveLoadingPager.getRootView(), params);
                        CurrentLoadingLevel = liveLoadingMap.get(levelClass).getLevel();
                        CurrentLiveLoadingEntity = liveLoadingMap.get(levelClass);
                        logger.d("遍历显示loading类" + levelClass + "层级" + CurrentLoadingLevel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    logger.e(e.getMessage());
                }
            }
        });
    }

    /**
     * 清除所有loadingview
     */
    public void clearLoadingView() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The map is static, so this drops every registration, not only those made through
                // this instance.
                liveLoadingMap.clear();
                if (liveLoadingPager != null && CurrentLiveLoadingEntity != null) {
                    // The animation is stopped before the view is detached. Both steps are skipped
                    // when nothing is currently shown.
                    liveLoadingPager.hideLoadView();
                    CurrentLiveLoadingEntity.getParentView().removeView(liveLoadingPager.getRootView());
                }
                // Dropping the pager makes the next showLoading inflate a new one with that call's
                // activity.
                liveLoadingPager = null;
                CurrentLiveLoadingEntity = null;
                CurrentLoadingLevel = -1;
                logger.d("清除所有loading");
            }
        });
    }

    public void destroy(){
        // Teardown is the same posted clear, so it runs after any show or hide calls posted
        // earlier.
        clearLoadingView();
    }

}
