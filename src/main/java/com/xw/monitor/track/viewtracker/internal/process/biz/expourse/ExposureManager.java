/*
 * Reports a view's exposure data once, when enough of the view is on screen. setupExpose hooks
 * check to a root's layout and scroll callbacks, and check walks the root's whole tree. It
 * measures every view whose data tag holds a Map, and one shared set of keys covers all roots for
 * the singleton's lifetime.
 */
package com.xw.monitor.track.viewtracker.internal.process.biz.expourse;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.xw.monitor.track.expose.DataCommitImp;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 曝光检测：布局或滚动变化后，检查根 view 下带曝光数据（tag -9001）的 view，
 * 可见面积达到阈值（tag -9004）时上报一次；同一范围（tag -9002）内同一数据只上报一次，离开屏幕后可再次上报
 */
public class ExposureManager {
    private static final int TAG_DATA = -9001;
    private static final int TAG_RANGE = -9002;
    private static final int TAG_THRESHOLD = -9004;
    private static final double DEFAULT_THRESHOLD = 0.6D;

    private final Set<String> exposed = new HashSet<>();
    private final Rect rect = new Rect();

    private ExposureManager() {
    }

    public static ExposureManager getInstance() {
        return SingletonInstance.INSTANCE;
    }

    private static class SingletonInstance {
        private static final ExposureManager INSTANCE = new ExposureManager();
    }

    public void setupExpose(View root) {
        ViewTreeObserver observer = root.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(() -> check(root));
        observer.addOnScrollChangedListener(() -> check(root));
    }

    void check(View view) {
        Object data = view.getTag(TAG_DATA);
        if (data instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> viewData = (Map<String, Object>) data;
            // Views with equal range tag, bury id and content share one key, so duplicates report
            // once. With no range tag set, the key begins with "null".
            String key = view.getTag(TAG_RANGE) + "_" + viewData.get(DataCommitImp.BURY_ID) + "_" + viewData.get(DataCommitImp.CONTENT);
            Object threshold = view.getTag(TAG_THRESHOLD);
            long area = (long) view.getWidth() * view.getHeight();
            // A long area avoids int overflow, and area > 0 guards the division. Example: a 200 by
            // 100 view showing 200 by 60 gives 0.6, which reports at the default. A threshold tag
            // that is not a Double falls back to 0.6.
            boolean visible = view.isShown() && area > 0 && view.getGlobalVisibleRect(rect)
                    && (double) rect.width() * rect.height() / area >= (threshold instanceof Double ? (Double) threshold : DEFAULT_THRESHOLD);
            if (!visible) {
                exposed.remove(key);
            } else if (exposed.add(key)) {
                DataCommitImp.commit(viewData);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                check(group.getChildAt(i));
            }
        }
    }
}
