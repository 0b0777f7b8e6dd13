/*
 * Shows and hides two subgroup pagers by adding their root views to, and removing them from, the
 * shared LiveViewAction. The loading pager and the pre-class pager are tracked in separate fields,
 * so each can be shown or closed without touching the other. A show call first removes any pager
 * of the same kind, so repeated calls leave one view of that kind in the layout. A close call
 * removes the view and clears the field.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.driver;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.pager.PreSubGroupPager;
import com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.pager.SubGroupingPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public class SubgroupViewAction {

    public Context mContext;
    public LiveViewAction mViewManager;
    public LiveGetInfo mGetInfo;

    /**
     * The loading pager currently added to mViewManager, or null when none is shown.
     */
    SubGroupingPager mSubGroupingPager;

    /**
     * The pre-class pager currently added to mViewManager, or null when none is shown.
     */
    PreSubGroupPager mSubPreGroupPager;

    public SubgroupViewAction(Context context, LiveViewAction viewManager, LiveGetInfo getInfo) {
        this.mContext = context;
        this.mViewManager = viewManager;
        this.mGetInfo = getInfo;
    }

    /**
     * 展示分组加载
     */
    public void showSubgroupLoading() {
        // Removing the old root view before creating a new pager keeps a second show call from
        // stacking two loading views.
        if (mSubGroupingPager != null) {
            mViewManager.removeView(mSubGroupingPager.getRootView());
            mSubGroupingPager = null;
        }
        // The pager is built from whatever subgroup entity mGetInfo holds at the time of this
        // call.
        mSubGroupingPager = new SubGroupingPager(mContext, mGetInfo.getSubGroupEntity());
        mViewManager.addView(mSubGroupingPager.getRootView());
    }

    /**
     * 关闭分组加载
     */
    public void closeSubgroupLoading() {
        // Does nothing when no loading pager is shown, so calling it twice is harmless.
        if (mSubGroupingPager != null) {
            mViewManager.removeView(mSubGroupingPager.getRootView());
            mSubGroupingPager = null;
        }
    }

    /**
     * 展示课前分组
     */
    public void showPreSubgroup() {
        if (mSubPreGroupPager != null) {
            mViewManager.removeView(mSubPreGroupPager.getRootView());
            mSubPreGroupPager = null;
        }
        // Unlike the loading pager, this pager takes only the context and no subgroup entity.
        mSubPreGroupPager = new PreSubGroupPager(mContext);
        mViewManager.addView(mSubPreGroupPager.getRootView());
    }

    /**
     * 关闭课前分组
     */
    public void closePreSubgroupLoading() {
        // Does nothing when no pre-class pager is shown.
        if (mSubPreGroupPager != null) {
            mViewManager.removeView(mSubPreGroupPager.getRootView());
            mSubPreGroupPager = null;
        }
    }
}
