/*
 * Shows gold and card totals in the record-reward achievement layout. `updateUi` sets both totals
 * for type 1 and adds animated deltas to both for type 2; any other type is ignored. The card text
 * is written on a type 1 request only when the card count is positive. `getAnchorViews` reports
 * the gold icon's measured bounds relative to the content container, and `getAchieveState` returns
 * null, so callers get no snapshot from this pager.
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

public class AchieveRecordRewardPager extends LiveBasePager implements IAchieveView {

    private SmoothAddNumTextView tvGoldNum;
    private ImageView ivGoladNum;
    private SmoothAddNumTextView tvCard;

    /**
     * Gold total, set by type 1 and increased by type 2.
     */
    private int mGoldNum;
    /**
     * Card total, updated in step with the gold; nothing in this class reads it back.
     */
    private int mCardNum;

    LiveViewAction mViewManager;

    public AchieveRecordRewardPager(Context context, LiveViewAction vm) {
        super(context,false);
        this.mViewManager = vm;
        // Inflation goes through `mViewManager`, so it must be assigned first.
        mView = initView();
    }

    @Override
    public View initView() {
           View view = mViewManager.inflateView(R.layout.live_business_achievement_record_reward_layout);;
           tvGoldNum = (SmoothAddNumTextView)view.findViewById(R.id.live_business_tv_achieve_goldnum);
           ivGoladNum = (ImageView)view.findViewById(R.id.live_business_iv_achive_gold);
           tvCard = (SmoothAddNumTextView) view.findViewById(R.id.live_business_tv_achieve_card);
           return view;
    }

    @Override
    public void updateUi(UpdateRequest updateRequest) {
           int updateType = updateRequest.getUpdateType();
           switch (updateType){
               // incremental gold and card update
               case 2:
                   // Both totals grow by the request's deltas; a zero card delta leaves the card
                   // total as it was.
                   mGoldNum += updateRequest.getGoldNum();
                   mCardNum += updateRequest.getCardNum();
                   tvGoldNum.smoothAddNum(updateRequest.getGoldNum());
                   // Animates by the delta, so the shown card number depends on what the view
                   // already held.
                   tvCard.smoothAddNum(updateRequest.getCardNum());
                   break;
               // initial state
               case 1:
                   // Gold is always written as text, even when it is 0.
                   mGoldNum = updateRequest.getGoldNum();
                   tvGoldNum.setText(mGoldNum+"");
                   mCardNum = updateRequest.getCardNum();
                   // With a card count of 0 or less the card text is not touched, so it keeps
                   // whatever it showed before.
                   if(mCardNum > 0){
                       tvCard.setText(mCardNum+"");
                   }
                   break;
           }
    }


    public List<AnchorViewInfo> getAnchorViews() {
        List<AnchorViewInfo> viewInfoList = new ArrayList<>();
        AnchorViewInfo hintViewInfo = new AnchorViewInfo();
        // Measured sizes are 0 before layout, and the anchor is still added.
        hintViewInfo.setHeight(ivGoladNum.getMeasuredHeight());
        hintViewInfo.setWidth(ivGoladNum.getMeasuredWidth());
        ViewGroup parent = (ViewGroup) mViewManager.findViewById(android.R.id.content);
        // Coordinates are relative to the content container found above.
        int[] location = ViewUtil.getLoc(ivGoladNum,parent);
        hintViewInfo.setX(location[0]);
        hintViewInfo.setY(location[1]);
        viewInfoList.add(hintViewInfo);

        return viewInfoList;
    }

    @Override
    public AchievementEntity getAchieveState() {
        // Always null, so callers must check for null before reading any state.
        return null;
    }
}
