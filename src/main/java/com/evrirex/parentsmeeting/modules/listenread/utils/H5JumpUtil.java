/*
 * Opens a web result page for one paper through the module router. startH5Result joins the base
 * address with query parameters for the current student id, paper type, id, name and index,
 * URI-encoding only the name, and passes a bundle that flags the launch as coming from outside.
 */
package com.evrirex.parentsmeeting.modules.listenread.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.evrirex.common.business.UserBll;
import com.evrirex.lib.xesrouter.route.module.ModuleHandler;
import com.evrirex.lib.xesrouter.route.module.entity.ModuleData;

public class H5JumpUtil {

    /**
     * Values are appended after a "?" (the paper name encoded), so url must not already carry a query string.
     */
    public static void startH5Result(Activity activity, String url, String paperType,
                                     String paperId, String paperName, String paperIdx) {
        Bundle bundle = new Bundle();

        String mUrl = url + "?stuId=" + UserBll.getInstance().getMyUserInfoEntity().getStuId()
                + "&paperType=" + paperType + "&paperId=" + paperId + "&paperName=" + Uri.encode(paperName)
                + "&paperIdx=" + paperIdx;
        bundle.putBoolean("fromoutside", true);
        ModuleHandler.start(activity,new ModuleData(mUrl,"",bundle));
    }
}
