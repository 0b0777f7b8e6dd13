/*
 * Shows the gold count in the half-body live layout and keeps the last non-negative right label.
 * The host pushes changes through updateUi and reads the totals back through getAchieveState. The
 * view is inflated in the constructor, so the gold icon and counter exist before any update
 * arrives. Update type 1 sets absolute values and type 2 adds a delta. getAnchorViews reports the
 * gold icon's measured size and its position within the content root.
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

public class HalfBodyAchievePager extends LiveBasePager implements IAchieveView {

    LiveViewAction mViewManager;
    private ImageView ivGoladNum;
    private SmoothAddNumTextView tvGoldNum;
    /**
     * Running total kept apart from the displayed text, so getAchieveState can report it without
     * reading the widget.
     */
    private int mGoldNum;
    /**
     * Starts at 0 and changes only when updateContiRightIcon receives a non-negative value.
     */
    private int mRightLabel;

    public HalfBodyAchievePager(Context context, LiveViewAction viewManager) {
        super(context, false);
        this.mViewManager = viewManager;
        mView = initView();
    }

    @Override
    public View initView() {
        View view = mViewManager.inflateView(R.layout.live_business_halfbody_achievement_layout);
        ivGoladNum = (ImageView) view.findViewById(R.id.live_business_iv_achive_gold);
        tvGoldNum = (SmoothAddNumTextView) view.findViewById(R.id.live_business_tv_achieve_goldnum);
        return view;
    }

    @Override
    public void updateUi(UpdateRequest updateRequest) {
        // Type 1 initializes, type 2 adds gold, and any other type is ignored.
        int updateType = updateRequest.getUpdateType();
        switch (updateType) {
            // 初始化
            case 1:
                updateContiRightIcon(updateRequest.getRightLabel());
                mGoldNum = updateRequest.getGoldNum();
                // Concatenating with an empty string turns the int into text, so a total of 30
                // shows as "30".
                tvGoldNum.setText("" + mGoldNum);
                break;
            // 增加金币
            case 2:
                // With a total of 30 and a delta of 5, mGoldNum becomes 35 while the widget is
                // given only the 5 to add to what it shows.
                mGoldNum += updateRequest.getGoldNum();
                tvGoldNum.smoothAddNum(updateRequest.getGoldNum());
                updateContiRightIcon(updateRequest.getRightLabel());
                break;
            default:
                break;
        }
    }

    private void updateContiRightIcon(int rightLabel) {
        // A negative label leaves the stored label unchanged.
        if (rightLabel < 0) {
            return;
        }
        if (rightLabel != mRightLabel) {
            mRightLabel = rightLabel;
        }
    }

    @Override
    public View getRootView() {
        return mView;
    }

    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        List<AnchorViewInfo> infos = new ArrayList<>();
        {
            AnchorViewInfo info = new AnchorViewInfo();
            // Measured sizes are 0 until the icon has gone through a layout pass.
            info.setHeight(ivGoladNum.getMeasuredHeight());
            info.setWidth(ivGoladNum.getMeasuredWidth());
            // 金币
            int[] loc = ViewUtil.getLoc(ivGoladNum, (ViewGroup) mViewManager.findViewById(android.R.id.content));
            info.setX(loc[0]);
            info.setY(loc[1]);
            infos.add(info);
        }
        return infos;
    }

    @Override
    public AchievementEntity getAchieveState() {
        AchievementEntity activeEntity = new AchievementEntity();
        activeEntity.setGold(mGoldNum);
        activeEntity.setRightLabel(mRightLabel);
        return activeEntity;
    }

}
