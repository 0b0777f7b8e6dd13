/*
 * Keeps a single praise pager per instance, creating it on the first show and handing each praise
 * message's PraiseStatStr and Content to it. onDestroy releases the pager only if one was ever
 * created.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.bll;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.entity.WXCommonPraiseDataOuterClass;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.page.YWPraisePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;

public class YWPraiseBll {

    private YWPraisePager ywPraisePager;

    public void showLottie(Activity activity, LiveViewAction liveViewAction,
                           final WXCommonPraiseDataOuterClass.WXCommonPraiseData data) {
        // The pager is built once; later calls reuse it with the activity and view action given on
        // the first call and ignore the new ones.
        if (ywPraisePager == null) {
            ywPraisePager = new YWPraisePager(activity, liveViewAction);
        }
        // data is dereferenced here, so callers must pass a non-null message.
        ywPraisePager.showCommonThumbUp(data.getPraiseStatStr(), data.getContent());
    }

    public void onDestroy() {
        if (ywPraisePager != null) {
            ywPraisePager.onDestroy();
        }
    }
}
