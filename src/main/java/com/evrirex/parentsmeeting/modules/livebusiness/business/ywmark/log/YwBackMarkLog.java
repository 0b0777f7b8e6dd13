/*
 * Sends analytics events for key-point marking during replay under the MarkKeyPointsReplay type.
 * Each method builds a StableLogHashMap with its own event name, stable value 1, an sno from 100.1
 * to 100.8 and the current memory use, then adds content or image URL fields where given. It hands
 * the data to the LiveAndBackDebug looked up from the context through ProxUtil. Each method
 * catches its own failures, so callers never see an exception.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.log;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

public class YwBackMarkLog {
    /**
     * Key shared by every method that reports an image URL.
     */
    private static final String KEY_IMAGE_URL = "imageUrl";
    private static final String EVENT_TYPE = "MarkKeyPointsReplay";

    /**
     * Resolved on each call; a missing instance ends in an exception that the calling method
     * catches.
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
            // The image URL is added after the stable fields.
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
     * 点击不会
     *
     * @param context
     */
    public static void clickNotKnow(Context context, String imageUrl) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("ClickDontKnow");
            // Sno 100.6 is also sent by clickMyMark; the event names ClickDontKnow and StartReview
            // are what tell the two apart.
            logHashMap.addStable("1").addSno("100.6").addUseMemMb();
            logHashMap.put(KEY_IMAGE_URL, imageUrl);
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
            // The typed content and the image URL go into the same payload.
            logHashMap.put("content", content);
            logHashMap.put(KEY_IMAGE_URL, imgUrl);
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 点击我的标记
     *
     * @param context
     */
    public static void clickMyMark(Context context) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("StartReview");
            // No extra fields; only the event name and the stable values are sent.
            logHashMap.addStable("1").addSno("100.6").addUseMemMb();
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 点击我的标记条目
     *
     * @param context
     */
    public static void clickItemMyMark(Context context) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("ClickVideo");
            // Event ClickVideo at sno 100.7, with no mark identifier attached.
            logHashMap.addStable("1").addSno("100.7").addUseMemMb();
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击我的标记编辑
     *
     * @param context
     */
    public static void clickItemMyMarkEdit(Context context) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("EditLabel");
            // Event EditLabel at sno 100.8, the highest sno in this class.
            logHashMap.addStable("1").addSno("100.8").addUseMemMb();
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
