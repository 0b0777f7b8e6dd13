/*
 * Reads a caller's method name from a stack trace, and forwards an online batch upload by
 * reflection when a stored flag allows it.
 */
package com.evrirex.common.util;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.xesrouter.route.ReflexCenter;

public class MethodUtil {

    public static String getCallMethod(Throwable ex){
        String method = "";
        try{
            // Element 0 is the frame where ex was created and element 1 its caller; e.g. new
            // Throwable() made in foo called from bar gives bar. A shorter trace is reported and
            // yields an empty string.
            method = ex.getStackTrace()[1].getMethodName();

        }catch (Exception e){
            XrsCrashReport.postCatchedException(e);
        }

        return method;
    }



    public static void uploadUserOnLineBatch(String trace){
        // The upload runs only when the stored enableAQR value is exactly the string true, with
        // false as the default.
        String enable = ShareDataManager.getInstance().getString("enableAQR","false", 2);
        if ("true".equals(enable)) {
            UmsAgentManager.umsAgentDebug(ContextManager.getApplication(), "UserOnLineBatchPush", trace);
            ReflexCenter.invokeMethod("com.evrirex.parentsmeeting.modules.livebusiness.util.ReflexEntrance", "uploadUserOnLineBatch");
        }
    }
}
