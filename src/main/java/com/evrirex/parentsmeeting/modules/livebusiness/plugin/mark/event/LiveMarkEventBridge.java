/*
 * Static helpers that pack mark events into PluginEventData and post them on the "live_mark_event"
 * channel. The operation name set at obtainData tells subscribers which kind of event arrived. The
 * list helper also replaces the shared YwMarkConstant.mLists before posting, so receivers read the
 * new marks from there rather than from the event.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.event;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant.YwMarkConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity.MarkItemEntityV2;

import java.util.List;

/**
 * 标记事件桥接
 */

public class LiveMarkEventBridge {

    /**
     * 标记点击
     *
     * @param clazz
     * @param value
     * @param loc   xy坐标
     */
    public static void liveMarkClick(@NonNull Class clazz, String value, int[] loc, int width, int height) {
        PluginEventData data = PluginEventData.obtainData(clazz, "live_mark_click");
        data.putString("live_mark_click", value);
        // Coordinates are added only when the array has at least two entries; extra entries are
        // ignored.
        if (loc != null && loc.length >= 2) {
            data.putInt("live_mark_click_pos_x", loc[0]);
            data.putInt("live_mark_click_pos_y", loc[1]);
        }
        //可当点击目标
        if (width != -1) {
            data.putInt("live_mark_click_pos_width", width);
        }
        //可当点击目标
        if (height != -1) {
            data.putInt("live_mark_click_pos_height", height);
        }
        PluginEventBus.onEvent("live_mark_event", data);
    }

    /**
     * 添加标记成功之后请求回来的数据
     *
     * @param clazz
     * @param list
     */

    public static void requestBackTeacherMarkSuccess(@NonNull Class clazz, List<MarkItemEntityV2> list, boolean showLabel) {
        // The shared list is cleared and refilled before the event is posted, so subscribers that
        // react see the new contents.
        YwMarkConstant.mLists.clear();
        YwMarkConstant.mLists.addAll(list);
        //初始化竖屏和横屏进度条标记点
        PluginEventData data = PluginEventData.obtainData(clazz, "request_back_teacher_mark_success");
        data.putBoolean("live_mark_list_show_label", showLabel);
        PluginEventBus.onEvent("live_mark_event", data);
    }

    /**
     * 点击进度条之后
     *
     * @param clazz
     * @param pos
     */
    public static void clickToMarkPos(@NonNull Class clazz, int pos) {
        // pos travels under its own key, so receivers of "click_to_mark_pos" read it with that
        // key.
        PluginEventData data = PluginEventData.obtainData(clazz, "click_to_mark_pos");
        data.putInt("live_mark_click_to_pos", pos);
        PluginEventBus.onEvent("live_mark_event", data);
    }


}
