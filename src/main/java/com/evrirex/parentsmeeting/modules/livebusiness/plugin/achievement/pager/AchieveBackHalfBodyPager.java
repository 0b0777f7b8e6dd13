/*
 * Playback half-body achievement view showing a gold counter. updateUi either sets the gold total
 * (type 1) or adds a delta with an animated count-up (type 2), and in both cases records the
 * streak label. getAnchorViews reports the gold icon's size and position, and getAchieveState
 * snapshots the tracked gold and label. initViews must run before updateUi or getAnchorViews,
 * because both use the views it looks up.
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

public  class  AchieveBackHalfBodyPager extends  BaseAchieveView{
    /**
     * Gold icon whose measured bounds are reported as the anchor.
     */
    private ImageView ivGoladNum;
    private SmoothAddNumTextView tvGoldNum;
    private ImageView ivRightLabel;
    ILiveRoomProvider mILiveRoomProvider;
    /**
     * Running gold total, kept in step with the counter text and read by getAchieveState.
     */
    private int mGoldNum;
    /**
     * Last accepted streak label; starts at 0.
     */
    private int mRightLabel;

    public AchieveBackHalfBodyPager(Context context,ILiveRoomProvider iLiveRoomProvider) {
        super(context);
        this.mILiveRoomProvider = iLiveRoomProvider;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_achievement_back_halfbody_layout_new;
    }

    @Override
    public void initViews() {
        super.initViews();
        ivGoladNum = (ImageView) findViewById(R.id.live_business_iv_achive_gold);
        tvGoldNum = (SmoothAddNumTextView) findViewById(R.id.live_business_tv_achieve_goldnum);
        ivRightLabel = (ImageView)findViewById(R.id.live_business_iv_contiright);

    }

    @Override
    public void updateUi(UpdateRequest request) {
        switch (request.getUpdateType()) {
            case 1:
                updateContiRightIcon(request.getRightLabel());
                // Type 1 replaces the total: goldNum 40 shows 40 whatever the previous value was.
                mGoldNum = request.getGoldNum();
                tvGoldNum.setText("" + mGoldNum);
                break;
            case 2:
                updateContiRightIcon(request.getRightLabel());
                // Type 2 adds: with 40 held and goldNum 5, the total becomes 45 and the text
                // animates by 5.
                mGoldNum += request.getGoldNum();
                tvGoldNum.smoothAddNum(request.getGoldNum());
                break;
            default:
                break;
        }
    }

    private void updateContiRightIcon(int rightLabel) {
        // Negative labels are ignored and the stored label is kept. This view only records the
        // label and leaves ivRightLabel unchanged.
        if (rightLabel >= 0) {
            if (rightLabel != mRightLabel) {
                mRightLabel = rightLabel;
            }
        }
    }

    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        List<AnchorViewInfo> list = new ArrayList<>();
        AnchorViewInfo ivGoldInfo = new AnchorViewInfo();
        ivGoldInfo.setHeight(ivGoladNum.getMeasuredHeight());
        ivGoldInfo.setWidth(ivGoladNum.getMeasuredWidth());
        // The position is taken relative to the content container, and the measured size is 0
        // before layout.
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
