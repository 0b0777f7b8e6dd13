/*
 * Looks up the VideoTitleBll registered for a context and asks it for the drawable of a title
 * name. It returns null when no bll is registered or the name is null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.bll.VideoTitleBll;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

public class VideoTitleUtils {

    public static Drawable getTitleDrawable(Context context, String title) {
        VideoTitleBll newTitleBll = ProxUtil.getProvide(context, VideoTitleBll.class);
        if (newTitleBll == null) {
            return null;
        }
        if (title == null) {
            return null;
        }
        return newTitleBll.getTitleDrawable(context, title);
    }
}
