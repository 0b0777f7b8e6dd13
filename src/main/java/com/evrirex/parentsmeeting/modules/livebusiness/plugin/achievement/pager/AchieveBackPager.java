/*
 * Playback achievement view with a gold counter and a streak label icon. updateUi sets the gold
 * total (type 1) or adds a delta with a count-up animation (type 2), and in both cases refreshes
 * the label icon. getAnchorViews reports the gold icon's bounds relative to the content container,
 * and getAchieveState snapshots gold and label. initViews has to run first, because the other
 * methods use the views it finds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.pager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.AchieveLabelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.mvp.BaseAchieveView;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.ViewUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.SmoothAddNumTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 回放成就
 */
public class AchieveBackPager extends BaseAchieveView {

    private ImageView ivGoladNum;
    private SmoothAddNumTextView tvGoldNum;
    /**
     * Streak label icon, shown only for labels of 2 or more.
     */
    private ImageView ivRightLabel;
    ILiveRoomProvider mILiveRoomProvider;


    /**
     * Gold total mirrored from updates; the text view shows the same value.
     */
    private int mGoldNum;
    /**
     * Last applied label. Because it starts at 0, a first label of 0 leaves the icon unchanged.
     */
    private int mRightLabel;

    public AchieveBackPager(Context context, ILiveRoomProvider provider) {
        super(context);
        this.mILiveRoomProvider = provider;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_achievement_back_layout_new;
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
                mGoldNum = request.getGoldNum();
                tvGoldNum.setText("" + mGoldNum);
                break;
            case 2:
                updateContiRightIcon(request.getRightLabel());
                // Example: a total of 12 and goldNum 3 give 15, and the text counts up by 3.
                mGoldNum += request.getGoldNum();
                tvGoldNum.smoothAddNum(request.getGoldNum());
                break;
            default:
                break;
        }
    }

    private void updateContiRightIcon(int rightLabel) {
        // Negative labels are skipped, and a repeated label skips the drawable lookup.
        if (rightLabel >= 0) {
            if (rightLabel != mRightLabel) {
                mRightLabel = rightLabel;
                // INVISIBLE rather than GONE keeps the icon's space in the layout. Label 3 shows
                // the icon, and a later label 1 hides it.
                ivRightLabel.setVisibility(mRightLabel >= 2 ? View.VISIBLE : View.INVISIBLE);
                Drawable icon = AchieveLabelUtil.getRightLabel(mContext, mRightLabel);
                ivRightLabel.setImageDrawable(icon);
            }
        }
    }

    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        List<AnchorViewInfo> list = new ArrayList<>();
        AnchorViewInfo ivGoldInfo = new AnchorViewInfo();
        // The measured size is 0 if the view has not been laid out yet, and nothing here skips
        // that case.
        ivGoldInfo.setHeight(ivGoladNum.getMeasuredHeight());
        ivGoldInfo.setWidth(ivGoladNum.getMeasuredWidth());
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
