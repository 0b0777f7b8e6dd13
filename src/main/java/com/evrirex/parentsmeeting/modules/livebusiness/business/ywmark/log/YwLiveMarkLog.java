/*
 * Sends analytics events for key-point marking in a live class under the MarkKeyPointsLive type.
 * Each method fills a StableLogHashMap with its event name, stable value 1, an sno from 100.1 to
 * 100.6 and the current memory use, then adds an image URL or content where given. It passes the
 * data to the LiveAndBackDebug found through ProxUtil. The event names and sno values match those
 * of the replay logger, so the event type is the only field that separates live from replay. Every
 * method catches and prints exceptions.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.log;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

public class YwLiveMarkLog {
    private static final String KEY_IMAGE_URL = "imageUrl";
    private static final String EVENT_TYPE = "MarkKeyPointsLive";

    /**
     * Looked up on every call rather than cached, so each event uses whatever instance the context
     * provides at that moment.
     */
    private static LiveAndBackDebug getDebugInstance(Context context) {
        return ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
    }

    /**
     * 点击查看重点难题按钮
     *
     * @param context
     */
    public static void clickMarkButton(Context context) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("start");
            logHashMap.addStable("1").addSno("100.1").addUseMemMb();
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重点难题列表展示
     *
     * @param context
     */
    public static void showMarkList(Context context) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            logHashMap.addStable("1").addSno("100.2").addUseMemMb();
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击重点、难点
     *
     * @param context
     */
    public static void clickMarkImportance(Context context, String imageUrl) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("ClickDifficulties");
            logHashMap.addStable("1").addSno("100.3").addUseMemMb();
            // The image URL is stored under the shared imageUrl key.
            logHashMap.put(KEY_IMAGE_URL, imageUrl);
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击自定义标记
     *
     * @param context
     */
    public static void clickMarkCustomize(Context context) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("ClickUserDefined");
            logHashMap.addStable("1").addSno("100.4").addUseMemMb();
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 自定义标记填写保存成功
     *
     * @param context
     * @param content
     * @param imgUrl
     */
    public static void clickMarkCustomizeSave(Context context, String content, String imgUrl) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("ClickSave");
            logHashMap.addStable("1").addSno("100.5").addUseMemMb();
            // The content and the image URL are both added before the data is sent.
            logHashMap.put("content", content);
            logHashMap.put(KEY_IMAGE_URL, imgUrl);
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击不会
     *
     * @param context
     */
    public static void clickNotKnow(Context context, String imageUrl) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("ClickDontKnow");
            // Sno 100.6 is the last step in this class, which has no my-mark or edit events.
            logHashMap.addStable("1").addSno("100.6").addUseMemMb();
            logHashMap.put(KEY_IMAGE_URL, imageUrl);
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
