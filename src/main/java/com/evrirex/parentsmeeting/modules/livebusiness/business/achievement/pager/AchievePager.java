/*
 * Shows the gold total and a right-label badge in the main achievement layout, and keeps both
 * values as state. Requests enter through `updateUi`: type 1 sets values, type 2 adds a gold delta
 * with an animated count and then updates the badge, and other types are ignored.
 * `updateContiRightIcon` shows the badge only for a label of 2 or more and loads its image from
 * `AchieveLabelUtil`. `getAchieveState` copies the counters, and `getAnchorViews` reports the gold
 * icon's bounds relative to the content container.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.pager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.AchieveLabelUtil;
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

public class AchievePager extends LiveBasePager implements IAchieveView {

    private ImageView ivGoladNum;
    private SmoothAddNumTextView tvGoldNum;
    private ImageView ivRightLabel;

    /**
     * Gold total, set by type 1 and incremented by type 2; 0 initially.
     */
    private int mGoldNum;
    /**
     * Label currently drawn in the badge; because it starts at 0, a first label of 0 causes no
     * redraw and the badge keeps its layout state.
     */
    private int mRightLabel;

    LiveViewAction mViewManager;

    public AchievePager(Context context, LiveViewAction vm) {
        super(context,false);
        this.mViewManager = vm;
        // `initView` depends on `mViewManager`, so the assignment must come first.
        mView = initView();
    }

    @Override
    public View initView() {
           View view = mViewManager.inflateView(R.layout.live_business_achievement_layout);;
           ivGoladNum = (ImageView)view.findViewById(R.id.live_business_iv_achive_gold);
           tvGoldNum = (SmoothAddNumTextView) view.findViewById(R.id.live_business_tv_achieve_goldnum);
           ivRightLabel = (ImageView)view.findViewById(R.id.live_business_iv_contiright);
           return view;
    }

    @Override
    public void updateUi(UpdateRequest updateRequest) {
           int updateType = updateRequest.getUpdateType();
           switch (updateType){
               // incremental gold update
               case 2:
                   // Here the gold changes before the badge, while type 1 updates the badge first;
                   // the two paths write separate views, so the order has no shared effect.
                   mGoldNum += updateRequest.getGoldNum();
                   // Example: with 20 shown and a delta of 4, the text counts up to 24 and
                   // `mGoldNum` also becomes 24.
                   tvGoldNum.smoothAddNum(updateRequest.getGoldNum());
                   updateContiRightIcon(updateRequest.getRightLabel());
                   break;
               // initial state
               case 1:
                   updateContiRightIcon(updateRequest.getRightLabel());
                   // An absolute value, so a type 1 request discards any earlier increments.
                   mGoldNum = updateRequest.getGoldNum();
                   tvGoldNum.setText(mGoldNum+"");
                   break;
               default:
                   break;
           }
    }

    private void updateContiRightIcon(int mRightIconNum) {
        // Negative labels are ignored and leave both the value and the badge as they were.
        if (mRightIconNum < 0) {
            return;
        }
        // Skipping equal values avoids reloading the same drawable on every update.
        if (mRightIconNum == mRightLabel) {
            return;
        }
        mRightLabel = mRightIconNum;
        // Example: a label of 3 makes the badge visible, while 1 hides it.
        if(mRightLabel >= 2){
            ivRightLabel.setVisibility(View.VISIBLE);
        }else{
            ivRightLabel.setVisibility(View.INVISIBLE);
        }
        // The drawable is set even when the badge is hidden, so a later visible label still gets
        // its own image from this call.
        Drawable drawable = AchieveLabelUtil.getRightLabel(mContext,mRightLabel);
        ivRightLabel.setImageDrawable(drawable);
    }

    @Override
    public View getRootView() {
        return mView;
    }

    public List<AnchorViewInfo> getAnchorViews() {
        List<AnchorViewInfo> viewInfoList = new ArrayList<>();
        AnchorViewInfo hintViewInfo = new AnchorViewInfo();
        // Both sizes read 0 if the icon has not been measured yet, and an anchor is returned
        // anyway.
        hintViewInfo.setHeight(ivGoladNum.getMeasuredHeight());
        hintViewInfo.setWidth(ivGoladNum.getMeasuredWidth());
        ViewGroup parent = (ViewGroup) mViewManager.findViewById(android.R.id.content);
        // The coordinates are taken inside the content container, so callers get positions in that
        // container's space.
        int[] location = ViewUtil.getLoc(ivGoladNum,parent);
        hintViewInfo.setX(location[0]);
        hintViewInfo.setY(location[1]);
        viewInfoList.add(hintViewInfo);
        return viewInfoList;
    }

    @Override
    public AchievementEntity getAchieveState() {
        AchievementEntity entity = new AchievementEntity();
        // Returns a new entity holding copies of the two counters.
        entity.setGold(mGoldNum);
        entity.setRightLabel(mRightLabel);
        return entity;
    }
}
