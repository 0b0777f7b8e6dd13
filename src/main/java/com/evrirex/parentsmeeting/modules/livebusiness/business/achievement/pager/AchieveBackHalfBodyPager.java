/*
 * Shows a gold total in the half-body achievement layout and keeps the gold and right-label values
 * as state. `updateUi` is the only writer: type 1 sets absolute values and type 2 adds a gold
 * delta with an animated count. `getAchieveState` copies both counters into a new entity.
 * `getAnchorViews` reports the gold icon's measured size and its position relative to the content
 * container. The constructor builds the view at once, so the view manager must be set before
 * `initView` runs.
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

public class AchieveBackHalfBodyPager extends LiveBasePager implements IAchieveView {

    private ImageView ivGoladNum;
    private SmoothAddNumTextView tvGoldNum;
    private ImageView ivRightLabel;

    /**
     * Running gold total, kept equal to the number the text view ends up showing; it starts at 0.
     */
    private int mGoldNum;
    /**
     * Last accepted right-label value, starting at 0; it is stored for `getAchieveState` and
     * changes nothing on screen here.
     */
    private int mRightLabel;

    LiveViewAction mViewManager;

    public AchieveBackHalfBodyPager(Context context, LiveViewAction vm) {
        super(context,false);
        this.mViewManager = vm;
        // `initView` inflates through `mViewManager`, so this line must stay after the assignment
        // above or inflation would hit a null manager.
        this.mView = initView();
    }

    @Override
    public View initView() {
           View view = mViewManager.inflateView(R.layout.live_business_achievement_back_halfbody_layout);
           ivGoladNum = view.findViewById(R.id.live_business_iv_achive_gold);
           tvGoldNum = view.findViewById(R.id.live_business_tv_achieve_goldnum);
           ivRightLabel = view.findViewById(R.id.live_business_iv_contiright);
           return view;
    }

    @Override
    public void updateUi(UpdateRequest updateRequest) {
           // Only types 1 and 2 change state; any other type falls to `default` and leaves
           // counters and views untouched.
           int updateType = updateRequest.getUpdateType();
           switch (updateType){
               // incremental gold update
               case 2:
                   updateContiRightIcon(updateRequest.getRightLabel());
                   // Example: with `mGoldNum` at 10 and a request gold of 3, the total becomes 13
                   // while the text animates by +3, which assumes it already shows 10.
                   mGoldNum += updateRequest.getGoldNum();
                   tvGoldNum.smoothAddNum(updateRequest.getGoldNum());
                   break;
               // initial state
               case 1:
                   updateContiRightIcon(updateRequest.getRightLabel());
                   // Overwrites rather than adds, so a repeated type 1 request resets the total
                   // instead of doubling it.
                   mGoldNum = updateRequest.getGoldNum();
                   tvGoldNum.setText(mGoldNum+"");
                   break;
               default:
                   break;
           }
    }

    private void updateContiRightIcon(int mRightIconNum) {
        // Negative values are dropped and the previous label is kept; an equal value returns early
        // as well.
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

    public List<AnchorViewInfo> getAnchorViews() {
        List<AnchorViewInfo> viewInfoList = new ArrayList<>();
        AnchorViewInfo hintViewInfo = new AnchorViewInfo();
        // Measured sizes stay 0 until the view has been laid out, so an earlier call yields a
        // zero-sized anchor.
        hintViewInfo.setHeight(ivGoladNum.getMeasuredHeight());
        hintViewInfo.setWidth(ivGoladNum.getMeasuredWidth());
        ViewGroup parent = (ViewGroup) mViewManager.findViewById(android.R.id.content);
        // `location[0]` and `location[1]` are the icon's x and y inside the content container
        // found above.
        int[] location = ViewUtil.getLoc(ivGoladNum,parent);
        hintViewInfo.setX(location[0]);
        hintViewInfo.setY(location[1]);
        viewInfoList.add(hintViewInfo);
        return viewInfoList;
    }

    @Override
    public AchievementEntity getAchieveState() {
        AchievementEntity entity = new AchievementEntity();
        // A fresh entity is built on each call, so changing it does not touch this pager's
        // counters.
        entity.setGold(mGoldNum);
        entity.setRightLabel(mRightLabel);
        return entity;
    }
}
