/*
 * Keeps the latest FPS junk issue per page and reports it when that page's lifecycle is destroyed.
 * addJunkIssueRecord stores Trace_FPS issues keyed by the scene's simple class name;
 * injectPageInfo registers a destroy observer that looks up the issue under the given page name,
 * sends a JunkEntity through PerformanceTrackUtil and then removes it.
 */
package com.xw.monitor.performance;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.tencent.matrix.report.Issue;
import com.xw.monitor.entity.performance.JunkEntity;

import java.util.HashMap;

public class JunkCollectionHelper {

    private HashMap<String, Lifecycle> pageMap = new HashMap<>();
    /**
     * Simple class name to the most recent FPS issue; a newer issue for the same scene replaces
     * the older one.
     */
    private HashMap<String, Issue> junkIssueMap = new HashMap<>();

    private JunkCollectionHelper() {
    }

    private static class SingletonInstance {
        private static final JunkCollectionHelper INSTANCE = new JunkCollectionHelper();
    }

    public static JunkCollectionHelper getInstance() {
        return SingletonInstance.INSTANCE;
    }

    //为Lifecycle addObserver
    //页面销毁时上报该页面记录的卡顿数据
    public void injectPageInfo(final String pageName, Lifecycle lifecycle) {
        lifecycle.addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner lifecycleOwner, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    pageMap.remove(pageName);

                    //当存在卡顿记录时
                    Issue issue = junkIssueMap.get(pageName);
                    String scene = "";
                    String sceneName = "";
                    long timeStamp = 0;
                    if (issue != null && issue.getContent() != null) {
                        scene = issue.getContent().optString("scene");
                        if (!TextUtils.isEmpty(scene)) {
                            String[] sceneArray = scene.split("\\.");
                            sceneName = sceneArray[sceneArray.length - 1];
                            // scene is reused to hold the page id, which is empty when the name
                            // isn't in PageEntityConfig.
                            scene = PageEntityConfig.getPageEntity(sceneName).getPageId();
                            timeStamp = issue.getContent().optLong("time");
                        }

                        // With an empty scene the entity is still sent, carrying an empty page
                        // name and id and timestamp 0.
                        JunkEntity junkEntity = new JunkEntity();
                        junkEntity.setPage_name(sceneName);
                        junkEntity.setPage_id(scene);
                        junkEntity.setTimestamp(timeStamp);

                        PerformanceTrackUtil.junkTrack(junkEntity);

                        //销毁卡顿数据，防止泄漏
                        junkIssueMap.remove(pageName);
                    }
                }
            }
        });

        pageMap.put(pageName, lifecycle);
    }

    //记录FPS卡顿Issue，以scene的简单类名为key
    public void addJunkIssueRecord(Issue issue) {
        if (!"Trace_FPS".equals(issue.getTag())) {
            return;
        }
        String scene = issue.getContent().optString("scene");
        if (!TextUtils.isEmpty(scene)) {
            // Keeps the text after the last dot, e.g. a.b.HomeActivity becomes HomeActivity; a
            // scene without dots is kept whole.
            String[] sceneArray = scene.split("\\.");
            scene = sceneArray[sceneArray.length - 1];
        } else {
            return;
        }
        junkIssueMap.put(scene, issue);
    }
}
