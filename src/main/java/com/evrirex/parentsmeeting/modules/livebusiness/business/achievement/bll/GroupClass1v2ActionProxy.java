/*
 * Backs the achievement contract for a group class by forwarding to a GroupClassActionInterface
 * fetched from the stored context on every call. With no such provider, updates and events are
 * dropped, anchors come back null, and the state reports zero gold. Only the gold number and
 * update type travel to the provider. The streak animation, visibility and mode hooks do nothing
 * here.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.GroupClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livevideo.business.GroupClassActionInterface;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupClass1v2ActionProxy implements IAchievementAction, GroupClassAction {
    private final Context mContext;
    private final LiveViewAction mViewAction;

    public GroupClass1v2ActionProxy(Context context, LiveViewAction viewAction) {
        this.mContext = context;
        this.mViewAction = viewAction;
    }

    @Override
    public void update(UpdateRequest request) {
        final GroupClassActionInterface action = ProxUtil.getProvide(mContext, GroupClassActionInterface.class);
        if (null != action) {
            // Effect level, streak rights and right label in the request are not passed on.
            action.updateAchievementGold(request.getUpdateType(), request.getGoldNum());
        }
    }

    /**
     * 拿目标 View 的显示位置和大小
     */
    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        final GroupClassActionInterface action = ProxUtil.getProvide(mContext, GroupClassActionInterface.class);
        List<AnchorViewInfo> anchorViewInfoList = null;
        if (null != action) {
            List<View> views = action.getTargetViews();
            // Returns null when the provider or its target views are missing.
            // AchievementStateManager then skips the flight.
            if (views != null && !views.isEmpty()) {
                View targetView = views.get(0);
                anchorViewInfoList = new ArrayList<AnchorViewInfo>();
                AnchorViewInfo infoInfo = new AnchorViewInfo();
                // Measured size is read directly, so it is zero if the target has not been laid
                // out yet.
                infoInfo.setHeight(targetView.getMeasuredHeight());
                infoInfo.setWidth(targetView.getMeasuredWidth());
                // The position is taken with ViewUtil.getLoc against the android.R.id.content
                // root. These x and y become the badge's end margins in AchievementStateManager.
                View rootView = mViewAction.findViewById(android.R.id.content);
                int[] loc = ViewUtil.getLoc(targetView, (ViewGroup) rootView);
                infoInfo.setX(loc[0]);
                infoInfo.setY(loc[1]);
                anchorViewInfoList.add(infoInfo);
            }
        }
        return anchorViewInfoList;
    }


    /*获取当前页面展示金币图标数量*/
    @Override
    public AchievementEntity getAchieveState() {
        final GroupClassActionInterface action = ProxUtil.getProvide(mContext, GroupClassActionInterface.class);
        // Always returns a fresh entity with only gold set; gold is 0 when no provider is
        // registered.
        AchievementEntity data = new AchievementEntity();
        if (null != action) {
            data.setGold(action.getAchieveState().getGold());
        } else {
            data.setGold(0);
        }
        return data;
    }


    @Override
    public boolean showContiRightAnim(UpdateRequest request, AnimatorListenerAdapter listener) {
        // Returning false tells callers that no streak animation was shown, and the listener is
        // never called.
        return false;
    }

    @Override
    public void setVisibility(int visibility) {

    }

    @Override
    public void onModeChange(String sourceMode) {

    }


    @Override
    public void onVolumeUpdate(int callSid) {
        final GroupClassActionInterface action = ProxUtil.getProvide(mContext, GroupClassActionInterface.class);
        if (null != action) {
            action.onVolumeUpdate(callSid);
        }
    }

    @Override
    public void showAction(int log) {
        final GroupClassActionInterface action = ProxUtil.getProvide(mContext, GroupClassActionInterface.class);
        if (null != action) {
            action.showAction(log);
        }
    }

}
