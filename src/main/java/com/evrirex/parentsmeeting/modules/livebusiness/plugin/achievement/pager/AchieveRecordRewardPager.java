/*
 * Achievement view with a gold counter and a card counter. updateUi sets both totals (type 1) or
 * adds deltas with count-up animations (type 2). getAnchorViews reports the gold icon's bounds,
 * and getAchieveState returns null, so callers get no state snapshot from this view. initViews
 * looks the views up and must run before the other methods.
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
 * @desc 录直播成就
 */
public class AchieveRecordRewardPager extends BaseAchieveView {

    private ImageView ivGoladNum;
    private SmoothAddNumTextView tvGoldNum;
    /**
     * Card counter, updated like the gold counter except on a type 1 request with no cards.
     */
    private SmoothAddNumTextView tvCard;
    ILiveRoomProvider mILiveRoomProvider;


    private int mGoldNum;
    /**
     * Card total tracked from updates; getAchieveState does not expose it.
     */
    private int mCardNum;

    public AchieveRecordRewardPager(Context context, ILiveRoomProvider liveRoomProvider) {
        super(context);
        this.mILiveRoomProvider = liveRoomProvider;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_achievement_record_reward_layout_new;
    }

    @Override
    public void initViews() {
        tvGoldNum = (SmoothAddNumTextView) findViewById(R.id.live_business_tv_achieve_goldnum);
        ivGoladNum = (ImageView) findViewById(R.id.live_business_iv_achive_gold);
        tvCard = (SmoothAddNumTextView)findViewById(R.id.live_business_tv_achieve_card);

    }

    @Override
    public void updateUi(UpdateRequest request) {
        switch (request.getUpdateType()) {
            case 1:
                mGoldNum = request.getGoldNum();
                tvGoldNum.setText("" + mGoldNum);
                mCardNum = request.getCardNum();
                // With 0 or fewer cards the text keeps whatever it showed before, while mCardNum
                // still takes the new value.
                if(mCardNum > 0){
                    tvCard.setText(""+mCardNum);
                }
                break;
            case 2:
                // Type 2 adds both deltas: gold 30 and cards 2, with a request of 5 and 1, become
                // 35 and 3.
                mGoldNum += request.getGoldNum();
                mCardNum += request.getCardNum();
                tvGoldNum.smoothAddNum(request.getGoldNum());
                // smoothAddNum is called for cards even when the card delta is 0.
                tvCard.smoothAddNum(request.getCardNum());
                break;
            default:
                break;
        }
    }

    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        List<AnchorViewInfo> list = new ArrayList<>();
        AnchorViewInfo ivGoldInfo = new AnchorViewInfo();
        ivGoldInfo.setHeight(ivGoladNum.getMeasuredHeight());
        ivGoldInfo.setWidth(ivGoladNum.getMeasuredWidth());
        // The position is relative to the content container, and the size is 0 before layout.
        int[] ivGoldLoc = ViewUtil.getLoc(ivGoladNum, (ViewGroup) findViewById(android.R.id.content));
        ivGoldInfo.setX(ivGoldLoc[0]);
        ivGoldInfo.setY(ivGoldLoc[1]);
        list.add(ivGoldInfo);
        return list;
    }

    @Override
    public AchievementEntity getAchieveState() {

        return null;
    }
}
