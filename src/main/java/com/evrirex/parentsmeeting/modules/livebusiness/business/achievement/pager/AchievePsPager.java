/*
 * Shows a gold total in the ps achievement layout, which has no right-label view, and keeps the
 * gold and label values as state. `updateUi` handles type 1 as an absolute set and type 2 as an
 * animated increment, and ignores other types. The label is stored only for `getAchieveState`.
 * `getAnchorViews` adds the gold icon's bounds only after the icon has a non-zero measured size,
 * so its result may be an empty list.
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

public class AchievePsPager extends LiveBasePager implements IAchieveView {

    private ImageView ivGoladNum;
    private SmoothAddNumTextView tvGoldNum;

    /**
     * Gold total, which equals the shown number after a type 1 set and tracks type 2 increments.
     */
    private int mGoldNum;
    /**
     * Last non-negative, changed right-label value, starting at 0; it is only read by
     * `getAchieveState`.
     */
    private int mRightLabel;

    LiveViewAction mViewManager;

    public AchievePsPager(Context context, LiveViewAction vm) {
        super(context,false);
        this.mViewManager = vm;
        // The manager must be assigned before this call, because `initView` inflates through it.
        mView = initView();
    }

    @Override
    public View initView() {
           View view = mViewManager.inflateView(R.layout.live_business_ps_achievement_layout);;
           ivGoladNum = (ImageView)view.findViewById(R.id.live_business_iv_achive_gold);
           tvGoldNum = (SmoothAddNumTextView) view.findViewById(R.id.live_business_tv_achieve_goldnum);
           return view;
    }

    @Override
    public void updateUi(UpdateRequest updateRequest) {
           int updateType = updateRequest.getUpdateType();
           switch (updateType){
               // incremental gold update
               case 2:
                   // Example: with a total of 8 and a delta of 2, the total becomes 10 and the
                   // view animates +2.
                   mGoldNum += updateRequest.getGoldNum();
                   tvGoldNum.smoothAddNum(updateRequest.getGoldNum());
                   updateContiRightIcon(updateRequest.getRightLabel());
                   break;
               // initial state
               case 1:
                   // The label is applied before the gold here, and both branches accept it under
                   // the same rules.
                   updateContiRightIcon(updateRequest.getRightLabel());
                   mGoldNum = updateRequest.getGoldNum();
                   tvGoldNum.setText(mGoldNum+"");
                   break;
               default:
                   break;
           }
    }

    private void updateContiRightIcon(int mRightIconNum) {
        // Negative values are ignored, and an equal value is skipped, leaving `mRightLabel`
        // unchanged.
        if (mRightIconNum < 0) {
            return;
        }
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
        // Both dimensions must be non-zero, so before layout the method returns an empty list
        // instead of a zero-sized anchor.
        if(ivGoladNum.getMeasuredHeight() != 0 && ivGoladNum.getMeasuredWidth() != 0){
            AnchorViewInfo hintViewInfo = new AnchorViewInfo();
            hintViewInfo.setHeight(ivGoladNum.getMeasuredHeight());
            hintViewInfo.setWidth(ivGoladNum.getMeasuredWidth());
            ViewGroup parent = (ViewGroup) mViewManager.findViewById(android.R.id.content);
            // x and y of the gold icon relative to the content container.
            int[] location = ViewUtil.getLoc(ivGoladNum,parent);
            hintViewInfo.setX(location[0]);
            hintViewInfo.setY(location[1]);
            viewInfoList.add(hintViewInfo);
        }

        return viewInfoList;
    }

    @Override
    public AchievementEntity getAchieveState() {
        AchievementEntity entity = new AchievementEntity();
        // Each call builds a new entity from the current counters.
        entity.setGold(mGoldNum);
        entity.setRightLabel(mRightLabel);
        return entity;
    }
}
