/*
 * A pager with no view of its own that registers with the page's AllLiveBasePagerInter, when one
 * is available from ProxUtil, so that it receives back presses. An optional InterceptBackPressed
 * listener decides the outcome: if the listener declines, onUserBackPressed returns false;
 * otherwise livePagerBack is notified and it returns true.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.classreport;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.business.AllLiveBasePagerInter;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

public class BackEventIntercept extends LiveBasePager {
    public BackEventIntercept(Context context) {
        super(context);
        AllLiveBasePagerInter allLiveBasePager = ProxUtil.getProxUtil().get(context, AllLiveBasePagerInter.class);
        if (allLiveBasePager != null) {
            allLiveBasePager.addLiveBasePager(this);
        }
    }

    private InterceptBackPressed interceptBackPressed;

    @Override
    public boolean onUserBackPressed() {
        // True only when a listener is set and reports that it did not intercept; with no
        // listener, every back press reaches livePagerBack.
        boolean interceptBack = interceptBackPressed != null && !interceptBackPressed.onInterceptBack();
        if (interceptBack) {
            return false;
        }
        if (livePagerBack != null) {
            livePagerBack.onBack(BackEventIntercept.this);
        }
        return true;
    }

    public void setInterceptBackPressed(InterceptBackPressed interceptBackPressed) {
        this.interceptBackPressed = interceptBackPressed;
    }

    public interface InterceptBackPressed {
        boolean onInterceptBack();
    }
}
