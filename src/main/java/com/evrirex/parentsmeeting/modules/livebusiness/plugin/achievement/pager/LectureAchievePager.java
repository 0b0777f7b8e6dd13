/*
 * Shows a gold-coin count for the lecture layout and keeps the total that the count displays.
 * updateUi handles type 1 by replacing the total and type 2 by adding to it. getAnchorViews gives
 * the coin icon's size and location so other code can aim at it, and getAchieveState reports the
 * gold total only. The views come from initViews, so that must run before updates or anchor
 * queries.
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
public class LectureAchievePager extends BaseAchieveView {
    private SmoothAddNumTextView tvGoldNum;

    private ImageView ivGoladNum;

    /**
     * Gold total kept beside the view. It is 0 until the first type-1 request.
     */
    private int mGoldNum;

    private ILiveRoomProvider mILiveRoomProvider;

    public LectureAchievePager(Context context, ILiveRoomProvider iLiveRoomProvider) {
        super(context);
        this.mILiveRoomProvider = iLiveRoomProvider;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_lecture_achievement_layout;
    }

    @Override
    public void initViews() {
        super.initViews();
        ivGoladNum = (ImageView) findViewById(R.id.live_business_iv_achive_gold);
        tvGoldNum = (SmoothAddNumTextView) findViewById(R.id.live_business_tv_achieve_goldnum);

    }

    @Override
    public void updateUi(UpdateRequest updateRequest) {
        // Example: type 1 with 20 and then type 2 with 3 gives mGoldNum 23. Any type other than 1
        // or 2 falls through without effect.
        int type = updateRequest.getUpdateType();
        switch (type) {
            // 初始化
            case 1:
                mGoldNum = updateRequest.getGoldNum();
                tvGoldNum.setText(mGoldNum + "");
                break;
            // 增加金币
            case 2:
                // The field is summed here, while the view is only given the increment. A type 2
                // that arrives before any type 1 therefore adds to the starting 0.
                mGoldNum += updateRequest.getGoldNum();
                tvGoldNum.smoothAddNum(updateRequest.getGoldNum());
                break;
        }
    }

    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        List<AnchorViewInfo> anchorViewInfos = new ArrayList<>();

        AnchorViewInfo anchorViewInfo = new AnchorViewInfo();
        // Uses measured size, which is zero before the icon is laid out.
        anchorViewInfo.setHeight(ivGoladNum.getMeasuredHeight());
        anchorViewInfo.setWidth(ivGoladNum.getMeasuredWidth());
        // Coordinates come from ViewUtil.getLoc relative to the content root found through
        // findViewById. Index 0 is x and index 1 is y.
        int[] goldXY = ViewUtil.getLoc(ivGoladNum,
                (ViewGroup) findViewById(android.R.id.content));
        anchorViewInfo.setX(goldXY[0]);
        anchorViewInfo.setY(goldXY[1]);
        anchorViewInfos.add(anchorViewInfo);
        return anchorViewInfos;
    }

    @Override
    public AchievementEntity getAchieveState() {
        // Unlike the half-body bar, this sets only the gold field and no right label.
        AchievementEntity achievementEntity = new AchievementEntity();
        achievementEntity.setGold(mGoldNum);
        return achievementEntity;
    }

}
