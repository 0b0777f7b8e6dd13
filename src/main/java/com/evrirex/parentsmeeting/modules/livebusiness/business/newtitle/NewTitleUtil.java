/*
 * Static helpers that look up the NewTitleBll registered for a context through ProxUtil and hand
 * the call to it. They return null or -1 when no such bll is registered.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.bll.NewTitleBll;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

public class NewTitleUtil {

    public static Drawable getTitleDrawable(Context context, int myTitleId) {
        NewTitleBll newTitleBll = ProxUtil.getProvide(context, NewTitleBll.class);
        if (newTitleBll == null) {
            return null;
        }
        // -1 means the student has no title. Any other id is passed on as the value that
        // NewTitleBll matches against configured counts.
        if (myTitleId == -1) {
            return null;
        }
        return newTitleBll.getTitleDrawable(context, myTitleId);
    }

    public static int getStudentTitleId(Context context) {
        NewTitleBll newTitleBll = ProxUtil.getProvide(context, NewTitleBll.class);
        if (newTitleBll == null) {
            return -1;
        }
        // Each call also sends a new honour request. The value returned is whatever myTitleId
        // holds at that moment, since the reply updates it only inside its callback.
        return newTitleBll.getTitleId();
    }
}
