/*
 * Keeps a running gold-coin total for an achievement bar and shows it in a number view next to a
 * coin icon. updateUi takes two request types: type 1 sets the total outright, and type 2 adds a
 * delta. Other types change nothing. getAnchorViews reports where the coin icon sits on screen,
 * and getAchieveState returns a snapshot of the total and the last right label. initViews has to
 * run before updateUi or getAnchorViews, because both use the views it finds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.pager;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.mvp.BaseAchieveView;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.ViewUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.SmoothAddNumTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 成就条
 */
public class HalfBodyAchievePager extends BaseAchieveView {
    private SmoothAddNumTextView tvGoldNum;

    private ImageView ivGoladNum;

    /**
     * Running total that the text view mirrors. It stays 0 until a type-1 request sets it.
     */
    private int mGoldNum;

    /**
     * Last non-negative right label received. It stays 0 until one arrives, and getAchieveState is
     * its only reader.
     */
    private int mRightLabel;

    ILiveRoomProvider mILiveRoomProvider;

    public HalfBodyAchievePager(Context context, ILiveRoomProvider iLiveRoomProvider) {
        super(context);
        this.mILiveRoomProvider = iLiveRoomProvider;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_halfbody_achievement_layout_new;
    }

    @Override
    public void initViews() {
        super.initViews();
        ivGoladNum = (ImageView) findViewById(R.id.live_business_iv_achive_gold);
        tvGoldNum = (SmoothAddNumTextView) findViewById(R.id.live_business_tv_achieve_goldnum);
    }

    @Override
    public void updateUi(UpdateRequest updateRequest) {
        // Example: type 1 with 10 and then type 2 with 5 leaves mGoldNum at 15. The view is set to
        // "10" and then handed a delta of 5.
        int type = updateRequest.getUpdateType();
        switch (type) {
            // 初始化
            case 1:
                updateContiRightIcon(updateRequest.getRightLabel());

                mGoldNum = updateRequest.getGoldNum();
                tvGoldNum.setText(mGoldNum + "");

                break;
            // 增加金币
            case 2:
                // The field takes the new sum, but the view only receives the delta. The two stay
                // equal only if the view already shows the previous total.
                mGoldNum += updateRequest.getGoldNum();
                tvGoldNum.smoothAddNum(updateRequest.getGoldNum());
                updateContiRightIcon(updateRequest.getRightLabel());
                break;
        }
    }

    /**
     * Stores the label only when it is non-negative, so a negative value keeps the earlier one. No
     * view is touched here.
     */
    private void updateContiRightIcon(int rightLabel) {

        if (rightLabel >= 0) {
            if (rightLabel != this.mRightLabel) {
                mRightLabel = rightLabel;

            }

        }

    }

    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        List<AnchorViewInfo> anchorViewInfos = new ArrayList<>();

        AnchorViewInfo anchorViewInfo = new AnchorViewInfo();
        // Measured sizes stay zero until the icon has been through a layout pass, so an earlier
        // call reports an empty anchor.
        anchorViewInfo.setHeight(ivGoladNum.getMeasuredHeight());
        anchorViewInfo.setWidth(ivGoladNum.getMeasuredWidth());
        // The first two entries of the returned array become x and y. They are measured against
        // the view found under android.R.id.content.
        int[] goldXY = ViewUtil.getLoc(ivGoladNum,
                (ViewGroup) findViewById(android.R.id.content));
        anchorViewInfo.setX(goldXY[0]);
        anchorViewInfo.setY(goldXY[1]);
        anchorViewInfos.add(anchorViewInfo);
        return anchorViewInfos;
    }

    @Override
    public AchievementEntity getAchieveState() {

        // Builds a new entity on each call, so later coin updates do not change an entity that was
        // already returned.
        AchievementEntity achievementEntity = new AchievementEntity();
        achievementEntity.setGold(mGoldNum);
        achievementEntity.setRightLabel(mRightLabel);
        return achievementEntity;
    }

}
