/*
 * Shows a gold total in the back achievement layout, with the right-label image hidden as soon as
 * the view is built. `updateUi` drives all state changes: type 1 sets the total, type 2 adds to it
 * with an animated count, and any other type is ignored. The right label is only recorded for
 * `getAchieveState`. `getAnchorViews` gives the gold icon's measured bounds relative to the
 * content container. The constructor inflates the view, so the view manager assignment must
 * precede it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.mvp.IAchieveView;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ViewUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.SmoothAddNumTextView;

import java.util.ArrayList;
import java.util.List;

public class AchieveBackPager extends LiveBasePager implements IAchieveView {

    private ImageView ivGoladNum;
    private SmoothAddNumTextView tvGoldNum;
    private ImageView ivRightLabel;

    /**
     * Gold total mirrored from update requests; 0 until the first request arrives.
     */
    private int mGoldNum;
    /**
     * Right-label value kept only as state; no view reads it in this class.
     */
    private int mRightLabel;

    LiveViewAction mViewManager;

    public AchieveBackPager(Context context, LiveViewAction vm) {
        super(context,false);
        this.mViewManager = vm;
        // Needs `mViewManager`, which the line above sets.
        mView = initView();
    }

    @Override
    public View initView() {
           View view = mViewManager.inflateView(R.layout.live_business_achievement_back_layout);;
           ivGoladNum = (ImageView)view.findViewById(R.id.live_business_iv_achive_gold);
           tvGoldNum = (SmoothAddNumTextView) view.findViewById(R.id.live_business_tv_achieve_goldnum);
           ivRightLabel = (ImageView)view.findViewById(R.id.live_business_iv_contiright);
           // The label view stays invisible for the life of this pager, because nothing here makes
           // it visible again.
           ivRightLabel.setVisibility(View.INVISIBLE);
           return view;
    }

    @Override
    public void updateUi(UpdateRequest updateRequest) {
           int updateType = updateRequest.getUpdateType();
           // There is no `default` branch, so unknown types simply skip the switch.
           switch (updateType){
               // incremental gold update
               case 2:
                   // The label is recorded before the gold changes; a negative label leaves the
                   // old value in place.
                   updateContiRightIcon(updateRequest.getRightLabel());
                   mGoldNum += updateRequest.getGoldNum();
                   // Animates by the delta only; for example, 7 on screen plus a delta of 5 counts
                   // up to 12, matching `mGoldNum` when the two were in step.
                   tvGoldNum.smoothAddNum(updateRequest.getGoldNum());
                   break;
               // initial state
               case 1:
                   updateContiRightIcon(updateRequest.getRightLabel());
                   mGoldNum = updateRequest.getGoldNum();
                   // Sets the exact text, unlike type 2, so it re-syncs the view with `mGoldNum`.
                   tvGoldNum.setText(mGoldNum+"");
                   break;
           }
    }

    private void updateContiRightIcon(int mRightIconNum) {
        if (mRightIconNum < 0) {
            return;
        }
        // Repeating the current value is a no-op, so the first accepted label must differ from the
        // initial 0.
        if (mRightIconNum == mRightLabel) {
            return;
        }
        mRightLabel = mRightIconNum;
    }

    @Override
    public View getRootView() {
        return mView;
    }

    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        List<AnchorViewInfo> viewInfoList = new ArrayList<>();
        AnchorViewInfo hintViewInfo = new AnchorViewInfo();
        // Before layout both measurements are 0, and the anchor is still added with that size.
        hintViewInfo.setHeight(ivGoladNum.getMeasuredHeight());
        hintViewInfo.setWidth(ivGoladNum.getMeasuredWidth());
        ViewGroup parent = (ViewGroup) mViewManager.findViewById(android.R.id.content);
        // Position is relative to `android.R.id.content`, not to this pager's own root.
        int[] location = ViewUtil.getLoc(ivGoladNum,parent);
        hintViewInfo.setX(location[0]);
        hintViewInfo.setY(location[1]);
        viewInfoList.add(hintViewInfo);
        return viewInfoList;
    }

    @Override
    public AchievementEntity getAchieveState() {
        AchievementEntity entity = new AchievementEntity();
        // Snapshot of the two counters in a new object on each call.
        entity.setGold(mGoldNum);
        entity.setRightLabel(mRightLabel);
        return entity;
    }
}
