/*
 * Static entry points for business tracking. The event methods pass their event id and extra map
 * unchanged to BizTrackImpl.baseBury, and logUpload passes its map to BizTrackImpl.logBury. The
 * view exposure methods send nothing themselves. Instead, they attach the event id, extra map,
 * interceptor, range tag and threshold to the view as tags. The range tag comes from the caller's
 * key, from a lifecycle owner's tag plus the key, or from a timestamp. pageView and pageViewEnter
 * register lifecycle observers that send an event on ON_START and, for pageView only, also on
 * ON_STOP.
 */
package com.xw.monitor.track;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.xw.monitor.track.entity.BizTrackImpl;
import com.xw.monitor.track.expose.DataCommitImp;
import com.xw.monitor.track.expose.IDataCommitInterceptor;
import com.xw.monitor.track.viewtracker.internal.process.biz.expourse.ExposureManager;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 业务日志采集类
 */

public class XwxBizTrack {

    public static void clickEvent4id(String slsEvent, Map<String, String> extra) {
        BizTrackImpl.baseBury(slsEvent, extra);
    }

    /**
     * Shorthand with no extra fields; null is passed through to baseBury as the extra map.
     */
    public static void clickEvent4id(String slsEvent) {
        clickEvent4id(slsEvent, null);
    }

    /**
     * Takes the same path as clickEvent4id; only the method name tells the call sites apart.
     */
    public static void pushEvent(String slsEvent, Map<String, String> extra) {
        BizTrackImpl.baseBury(slsEvent, extra);
    }

    /**
     * 展示事件埋点
     *
     * @param slsEvent 上报ID
     * @param extra    扩展字段
     */
    public static void showEvent4id(String slsEvent, Map<String, String> extra) {
        BizTrackImpl.baseBury(slsEvent, extra);
    }

    /**
     * 浏览事件埋点
     *
     * @param slsEvent 上报ID
     * @param extra    扩展字段
     */
    public static void viewEvent4id(String slsEvent, Map<String, String> extra) {
        BizTrackImpl.baseBury(slsEvent, extra);
    }

    /**
     * Threshold used by every exposure overload that takes no threshold argument. It is stored on
     * the view boxed as a Double.
     */
    private static final double DEFAULT_THRESHOLD = 0.6D;

    /**
     * Overload without an interceptor; a null interceptor is stored under the INTERCEPTOR key.
     */
    private static void innerViewExpose(@NonNull View view, String slsEvent, @Nullable Map<String, Object> extra,
                                        String tag, double threshold) {
        innerViewExpose(view, slsEvent, extra, tag, threshold, null);
    }

    /**
     * Writes three view tags: -9002 holds the range tag string, -9001 holds a map with the event
     * id, the extra map when non-empty, and the interceptor, and -9004 holds the threshold.
     * Calling this again on the same view overwrites all three, so the last registration wins,
     * which matters for recycled views.
     */
    private static void innerViewExpose(@NonNull View view, String slsEvent, @Nullable Map<String, Object> extra,
                                        String tag, double threshold,
                                        IDataCommitInterceptor iDataCommitInterceptor) {
        view.setTag(-9002, tag);
        Map<String, Object> viewData = new HashMap<>();
        viewData.put(DataCommitImp.BURY_ID, slsEvent);
        // A null or empty extra leaves the CONTENT key absent, rather than mapping it to an empty
        // map.
        if (extra != null && extra.size() > 0) {
            viewData.put(DataCommitImp.CONTENT, extra);
        }
        // The INTERCEPTOR key is always written, even when its value is null.
        viewData.put(DataCommitImp.INTERCEPTOR, iDataCommitInterceptor);
        view.setTag(-9001, viewData);
        view.setTag(-9004, threshold);
    }

    /**
     * view曝光埋点
     *
     * @param view
     * @param slsEvent
     * @param extra
     * @param rangeKey 范围tag（选填）
     */
    public static void viewExposeTrack(@NonNull View view, String slsEvent, @Nullable Map<String, Object> extra, String rangeKey) {
        // rangeKey is used as the range tag exactly as given, with no owner prefix and no
        // timestamp; a null key is stored as null.
        innerViewExpose(view, slsEvent, extra, rangeKey, DEFAULT_THRESHOLD);
    }

    /**
     * view曝光/滑动曝光埋点
     *
     * @param view
     * @param slsEvent
     * @param extra
     * @param rangeKey  范围tag（选填）
     * @param threshold 有效曝光阈值
     */
    public static void viewExposeTrack(@NonNull View view, String slsEvent, @Nullable Map<String, Object> extra, String rangeKey, double threshold) {
        // Same as the overload above, but with a caller-chosen threshold instead of
        // DEFAULT_THRESHOLD.
        innerViewExpose(view, slsEvent, extra, rangeKey, threshold);
    }

    /**
     * view曝光/滑动曝光埋点
     *
     * @param view
     * @param slsEvent
     * @param extra
     * @param rangeKey  范围tag（选填）
     * @param threshold 有效曝光阈值
     * @param iDataCommitInterceptor 数据拦截处理器
     */
    public static void viewExposeTrack(@NonNull View view, String slsEvent, @Nullable Map<String, Object> extra, String rangeKey, double threshold,
                                       IDataCommitInterceptor iDataCommitInterceptor) {
        innerViewExpose(view, slsEvent, extra, rangeKey, threshold, iDataCommitInterceptor);
    }

    /**
     * Fragment级别的view曝光/滑动曝光埋点
     *
     * @param view
     * @param slsEvent
     * @param extra
     * @param rangeKey       范围tag（选填）
     * @param lifecycleOwner 曝光bean所属的Fragment或者Activity
     */
    public static void viewExposeTrack(@NonNull View view, String slsEvent, @Nullable Map<String, Object> extra, String rangeKey, LifecycleOwner lifecycleOwner) {
        // Delegates with DEFAULT_THRESHOLD and no interceptor.
        viewExposeTrack(view, slsEvent, extra, rangeKey, lifecycleOwner, DEFAULT_THRESHOLD);
    }

    /**
     * Fragment级别的view曝光/滑动曝光埋点
     *
     * @param view
     * @param slsEvent
     * @param extra
     * @param rangeKey           范围tag（选填）
     * @param iDataCommitInterceptor 数据拦截处理器
     * @param lifecycleOwner     曝光bean所属的Fragment或者Activity
     */
    public static void viewExposeTrack(@NonNull View view, String slsEvent, @Nullable Map<String, Object> extra,
                                       String rangeKey, LifecycleOwner lifecycleOwner, IDataCommitInterceptor iDataCommitInterceptor) {
        // Delegates with DEFAULT_THRESHOLD, keeping the caller's interceptor.
        viewExposeTrack(view, slsEvent, extra, rangeKey, lifecycleOwner, DEFAULT_THRESHOLD, iDataCommitInterceptor);
    }

    /**
     * Fragment级别的view曝光/滑动曝光埋点
     *
     * @param view
     * @param slsEvent
     * @param extra
     * @param rangeKey       范围tag（选填）
     * @param lifecycleOwner 曝光bean所属的Fragment或者Activity
     * @param threshold      有效曝光阈值
     */
    public static void viewExposeTrack(@NonNull View view, String slsEvent, @Nullable Map<String, Object> extra,
                                       String rangeKey, LifecycleOwner lifecycleOwner, double threshold) {
        // Delegates with a null interceptor.
        viewExposeTrack(view, slsEvent, extra, rangeKey, lifecycleOwner, threshold, null);
    }

    /**
     * Fragment级别的view曝光/滑动曝光埋点
     *
     * @param view
     * @param slsEvent
     * @param extra
     * @param rangeKey           范围tag（选填）
     * @param lifecycleOwner     曝光bean所属的Fragment或者Activity
     * @param threshold          有效曝光阈值
     * @param iDataCommitInterceptor 数据拦截处理器
     */
    public static void viewExposeTrack(@NonNull View view, String slsEvent, @Nullable Map<String, Object> extra, String rangeKey,
                                       LifecycleOwner lifecycleOwner, double threshold, IDataCommitInterceptor iDataCommitInterceptor) {
        // The range tag is the owner's tag, an underscore, then rangeKey. For example, owner tag
        // 1700000000000 and rangeKey banner give 1700000000000_banner. A null rangeKey appends the
        // text null. getLifecycleTag creates a tag for an unseen owner but attaches no destroy
        // observer. Calling resetExposeLifecycleOwnerTag first changes the tag, so views
        // registered afterwards fall into a new range.
        StringBuilder viewBuilder = new StringBuilder();
        viewBuilder.append(LifecycleOwnerManager.getInstance().getLifecycleTag(lifecycleOwner));
        viewBuilder.append("_");
        viewBuilder.append(rangeKey);
        innerViewExpose(view, slsEvent, extra, viewBuilder.toString(), threshold, iDataCommitInterceptor);
    }

    /**
     * 简易view曝光/滑动曝光埋点
     *
     * @param view
     * @param slsEvent
     * @param extra
     */
    public static void viewExposeTrack(@NonNull View view, String slsEvent, @Nullable Map<String, Object> extra) {
        // Delegates with DEFAULT_THRESHOLD.
        viewExposeTrack(view, slsEvent, extra, DEFAULT_THRESHOLD);
    }

    /**
     * 简易view曝光/滑动曝光埋点
     *
     * @param view
     * @param slsEvent
     * @param extra
     * @param threshold 有效曝光阈值
     */
    public static void viewExposeTrack(@NonNull View view, String slsEvent, @Nullable Map<String, Object> extra, double threshold) {
        // Each call gets its own range tag: view_ followed by the current milliseconds, such as
        // view_1700000000000. Two calls within the same millisecond get the same tag.
        StringBuilder viewBuilder = new StringBuilder();
        viewBuilder.append("view_");
        viewBuilder.append(System.currentTimeMillis());

        innerViewExpose(view, slsEvent, extra, viewBuilder.toString(), threshold);
    }

    /**
     * 简易view曝光/滑动曝光埋点
     *
     * @param holder
     * @param slsEvent
     * @param extra
     * @param this_
     */
    public static void recyclerViewCellExposeTrack(RecyclerView.ViewHolder holder, String slsEvent, @Nullable Map<String, Object> extra, LifecycleOwner this_) {
        recyclerViewCellExposeTrack(holder, slsEvent, extra, this_, DEFAULT_THRESHOLD);
    }

    /**
     * 简易view曝光/滑动曝光埋点
     *
     * @param holder
     * @param slsEvent
     * @param extra
     * @param this_
     * @param iDataCommitInterceptor
     */
    public static void recyclerViewCellExposeTrack(RecyclerView.ViewHolder holder, String slsEvent, @Nullable Map<String, Object> extra, LifecycleOwner this_,
                                                   IDataCommitInterceptor iDataCommitInterceptor) {
        recyclerViewCellExposeTrack(holder, slsEvent, extra, this_, DEFAULT_THRESHOLD, iDataCommitInterceptor);
    }

    /**
     * 简易view曝光/滑动曝光埋点
     *
     * @param holder
     * @param slsEvent
     * @param extra
     * @param this_
     * @param threshold 有效曝光阈值
     */
    public static void recyclerViewCellExposeTrack(RecyclerView.ViewHolder holder, String slsEvent, @Nullable Map<String, Object> extra,
                                                   LifecycleOwner this_, double threshold) {
        recyclerViewCellExposeTrack(holder, slsEvent, extra, this_, threshold, null);
    }

    /**
     * 简易view曝光/滑动曝光埋点
     *
     * @param holder
     * @param slsEvent
     * @param extra
     * @param this_
     * @param threshold 有效曝光阈值
     * @param iDataCommitInterceptor 数据拦截处理器
     */
    public static void recyclerViewCellExposeTrack(RecyclerView.ViewHolder holder, String slsEvent, @Nullable Map<String, Object> extra,
                                                   LifecycleOwner this_, double threshold, IDataCommitInterceptor iDataCommitInterceptor) {
    }

    /**
     * 初始化view的曝光监听
     */
    public static void setupExposeInit(View view) {
        Log.d("", "setupExposeInit");
        // Exposure setup for the view is left entirely to the ExposureManager singleton.
        ExposureManager.getInstance().setupExpose(view);
    }

    /**
     * 刷新当前lifecycle对应的view的tag
     */
    public static void resetExposeLifecycleOwnerTag(LifecycleOwner tag) {
        // Stamps a new millisecond tag for the owner's class and, the first time that class is
        // seen, attaches the ON_DESTROY cleanup observer. Owner-based exposure calls made
        // afterwards build their range tag from the new value.
        LifecycleOwnerManager.getInstance().updateLifecycleTag(tag);
    }

    /**
     * 刷新事件埋点
     *
     * @param slsEvent
     * @param extra
     */
    public static void refreshTrack(String slsEvent, @Nullable Map<String, Object> extra) {
        // The refresh, activation, launch and exit methods differ only by name; each forwards its
        // event id and extra map unchanged.
        BizTrackImpl.baseBury(slsEvent, extra);
    }

    /**
     * 激活事件埋点
     *
     * @param slsEvent
     * @param extra
     */
    public static void activationEvent(String slsEvent, @Nullable Map<String, Object> extra) {
        BizTrackImpl.baseBury(slsEvent, extra);
    }

    /**
     * 启动事件埋点
     *
     * @param slsEvent
     * @param extra
     */
    public static void launchEvent(String slsEvent, @Nullable Map<String, Object> extra) {
        BizTrackImpl.baseBury(slsEvent, extra);
    }


    /**
     * 退出App事件埋点
     *
     * @param slsEvent
     * @param extra
     */
    public static void exitAppEvent(String slsEvent, @Nullable Map<String, Object> extra) {
        BizTrackImpl.baseBury(slsEvent, extra);
    }

    /**
     * 页面进入（view_type=1）与离开（view_type=2）埋点
     *
     * @param lifecycle      绑定的类
     * @param slsEvent      上报ID
     * @param iPageViewParams 回调接口
     */
    public static void pageView(@NonNull Lifecycle lifecycle, String slsEvent, IPageViewParams iPageViewParams) {
        // Each call adds another observer, so calling pageView twice on one lifecycle reports each
        // enter and leave twice. Adding an observer to a lifecycle that is already started
        // delivers ON_START right away, so a page that is already visible still reports its entry.
        lifecycle.addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                // ON_START and ON_STOP fire each time the page becomes visible or hidden, not just
                // once. Returning from another screen therefore reports a new enter.
                if (event == Lifecycle.Event.ON_START) {
                    Log.d("", "page in");
                    Map<String, String> params = new HashMap<>();
                    if (iPageViewParams != null) {
                        params = iPageViewParams.enterParams();
                    }

                    // enterParams may return null; in that case a fresh empty map is used.
                    if (params == null) {
                        params = new HashMap<>();
                    }
                    // view_type is written last, so it overrides any view_type key the callback
                    // returned. 1 marks enter and 2 marks leave.
                    params.put("view_type", "1");
                    BizTrackImpl.baseBury(slsEvent, params);
                } else if (event == Lifecycle.Event.ON_STOP) {
                    Log.d("", "page out");
                    Map<String, String> params = new HashMap<>();
                    if (iPageViewParams != null) {
                        params = iPageViewParams.leaveParams();
                    }
                    // leaveParams may return null as well, and the same empty-map substitution
                    // applies.
                    if (params == null) {
                        params = new HashMap<>();
                    }
                    params.put("view_type", "2");
                    BizTrackImpl.baseBury(slsEvent, params);
                }
            }
        });
    }

    /**
     * Like pageView, but it reports only ON_START and adds no view_type key.
     */
    public static void pageViewEnter(@NonNull Lifecycle lifecycle, String slsEvent, IPageViewParams iPageViewParams) {
        lifecycle.addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_START) {
                    Log.d("", "page in");
                    Map<String, String> params = new HashMap<>();
                    if (iPageViewParams != null) {
                        params = iPageViewParams.enterParams();
                    }

                    if (params == null) {
                        params = new HashMap<>();
                    }
                    BizTrackImpl.baseBury(slsEvent, params);
                }
            }
        });
    }

    /**
     * 上传日志
     */
    public static void logUpload(Map<String, Object> extra) {
        // The extra map goes to BizTrackImpl.logBury rather than to baseBury.
        BizTrackImpl.logBury(extra);
    }


}
