/*
 * Achievement view the factory picks for primary rooms outside half-body, showing only a gold
 * counter. updateUi sets the gold total (type 1) or adds an animated delta (type 2), and records
 * the streak label without drawing it. getAnchorViews reports the gold icon's bounds, or nothing
 * before the icon is measured, and getAchieveState snapshots gold and label. initViews must run
 * before updateUi or getAnchorViews.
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

public class AchievePsPager extends BaseAchieveView {

    private ImageView ivGoladNum;
    private SmoothAddNumTextView tvGoldNum;
    /**
     * Gold total mirrored from updates for getAchieveState.
     */
    private int mGoldNum;
    /**
     * Streak label kept only for getAchieveState; this view has no icon for it.
     */
    private int mRightLabel;
    ILiveRoomProvider mILiveRoomProvider;

    public AchievePsPager(Context context, ILiveRoomProvider provider) {
        super(context);
        this.mILiveRoomProvider = provider;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_ps_achievement_layout_new;
    }

    @Override
    public void initViews() {
        super.initViews();
        ivGoladNum = (ImageView) findViewById(R.id.live_business_iv_achive_gold);
        tvGoldNum = (SmoothAddNumTextView) findViewById(R.id.live_business_tv_achieve_goldnum);
    }

    @Override
    public void updateUi(UpdateRequest request) {
        switch (request.getUpdateType()) {
            case 1:
                updateContiRightIcon(request.getRightLabel());
                // Type 1 overwrites the total, so a goldNum of 0 resets the counter to 0.
                mGoldNum = request.getGoldNum();
                tvGoldNum.setText("" + mGoldNum);
                break;
            case 2:
                // Type 2 adds: 8 held plus goldNum 2 gives 10, with the text counting up by 2.
                mGoldNum += request.getGoldNum();
                tvGoldNum.smoothAddNum(request.getGoldNum());
                updateContiRightIcon(request.getRightLabel());
                break;
            default:
                break;
        }
    }

    private void updateContiRightIcon(int rightLabel) {
        // Negative labels leave the stored value alone.
        if (rightLabel >= 0) {
            if (rightLabel != mRightLabel) {
                mRightLabel = rightLabel;
            }
        }
    }

    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        List<AnchorViewInfo> list = new ArrayList<>();
        if (ivGoladNum.getMeasuredHeight() == 0 || ivGoladNum.getMeasuredWidth() == 0) {
            //未测量获取到高度不可用
            return list;
        }
        // Callers therefore get either an empty list or one entry with a nonzero width and height.
        AnchorViewInfo ivGoldInfo = new AnchorViewInfo();
        ivGoldInfo.setHeight(ivGoladNum.getMeasuredHeight());
        ivGoldInfo.setWidth(ivGoladNum.getMeasuredWidth());
        // The x and y values are relative to the content container found from this view.
        int[] ivGoldLoc = ViewUtil.getLoc(ivGoladNum, (ViewGroup) findViewById(android.R.id.content));
        ivGoldInfo.setX(ivGoldLoc[0]);
        ivGoldInfo.setY(ivGoldLoc[1]);
        list.add(ivGoldInfo);
        return list;
    }

    @Override
    public AchievementEntity getAchieveState() {
        AchievementEntity entity = new AchievementEntity();
        entity.setGold(mGoldNum);
        entity.setRightLabel(mRightLabel);
        return entity;
    }
}
