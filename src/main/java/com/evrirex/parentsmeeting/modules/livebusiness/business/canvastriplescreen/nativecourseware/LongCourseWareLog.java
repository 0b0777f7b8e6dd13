/*
 * Reports long courseware decoding problems as debug events, through the LiveAndBackDebug found
 * for a context, and to logcat. Each method packs rectangles and numbers into a string map. It
 * sends the map through umsAgentDebugInter and umsAgentDebugSys, then logs it. Any exception
 * raised while building or sending is caught and its stack trace printed, so it does not reach the
 * caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;
import java.util.Map;

public class LongCourseWareLog {

    private final static String EVENT_TYPE = "LongCourseWareLog";
    private final static String EVENT_TYPE_2 = "LongCourseWareLog2";

    /**
     * A null rectangle becomes "-1"; Rect(0,10,200,310) becomes "0,10,200,310".
     */
    private static String buildRectStr(Rect rect) {
        if (rect == null) {
            return "-1";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(rect.left).append(",").append(rect.top).append(",").append(rect.right).append(",").append(rect.bottom);
        return builder.toString();
    }

    /**
     * Records the three rectangles, the sample size and ex.toString() under the first event type.
     */
    public static void logException(Context context, Rect tileFileSRect, Rect viewSRegion, Rect viewPRegion, int inSampleSize, Exception ex) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("tileFileSRect", buildRectStr(tileFileSRect));
            params.put("viewSRegion", buildRectStr(viewSRegion));
            params.put("viewPRegion", buildRectStr(viewPRegion));
            params.put("sampleSize", String.valueOf(inSampleSize));
            params.put("ex", ex.toString());
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, params);
            getDebugInstance(context).umsAgentDebugSys(EVENT_TYPE, params);
            Log.e(EVENT_TYPE, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends under the second event type, while the logcat line keeps the first tag.
     */
    public static void logRectException(Context context, Rect rect, int decodeW, int decodeH) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("rect", buildRectStr(rect));
            params.put("decodeW", String.valueOf(decodeW));
            params.put("decodeH", String.valueOf(decodeH));
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE_2, params);
            getDebugInstance(context).umsAgentDebugSys(EVENT_TYPE_2, params);
            Log.e(EVENT_TYPE, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the LiveAndBackDebug registered for this context through ProxUtil, once per send
     * call.
     */
    private static LiveAndBackDebug getDebugInstance(Context context) {
        return ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
    }
}
