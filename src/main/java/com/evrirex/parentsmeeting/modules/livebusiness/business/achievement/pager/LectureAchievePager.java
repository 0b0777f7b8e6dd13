/*
 * Shows the lecture gold count: updateUi with type 1 sets an absolute total, type 2 adds a delta,
 * and getAchieveState returns that total. The view is inflated in the constructor. getAnchorViews
 * reports the gold icon's measured size and its position within the content root.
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

/**
 * @Description 名师讲座金币
 */
public class LectureAchievePager extends LiveBasePager implements IAchieveView {

    /**
     * Used both to inflate the layout and to find the content root when measuring anchor
     * positions.
     */
    private LiveViewAction liveViewAction;
    private ImageView ivGoladNum;
    private SmoothAddNumTextView tvGoldNum;
    /**
     * Running total kept apart from the displayed text, so the state can be reported without
     * reading the widget.
     */
    private int mGoldNum;

    public LectureAchievePager(Context context, LiveViewAction viewAction) {
        super(context, false);
        liveViewAction = viewAction;
        mView = initView();
    }

    @Override
    public View initView() {
        View view = liveViewAction.inflateView(R.layout.live_business_lecture_achievement_layout);
        ivGoladNum = (ImageView) view.findViewById(R.id.live_business_iv_achive_gold);
        tvGoldNum = (SmoothAddNumTextView) view.findViewById(R.id.live_business_tv_achieve_goldnum);
        return view;
    }

    @Override
    public void updateUi(UpdateRequest updateRequest) {
        int updateType = updateRequest.getUpdateType();
        switch (updateType) {
            // 初始化
            case 1:
                // Initialization replaces the total, so a second type 1 update discards any gold
                // added before it.
                mGoldNum = updateRequest.getGoldNum();
                tvGoldNum.setText("" + mGoldNum);
                break;
            // 增加金币
            case 2:
                // A total of 10 and a delta of 3 give 13, while the widget is given only the 3 to
                // add.
                mGoldNum += updateRequest.getGoldNum();
                tvGoldNum.smoothAddNum(updateRequest.getGoldNum());
                break;
            default:
                break;
        }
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
            int[] loc = ViewUtil.getLoc(ivGoladNum, (ViewGroup) liveViewAction.findViewById(android.R.id.content));
            info.setX(loc[0]);
            info.setY(loc[1]);
            infos.add(info);
        }
        return infos;
    }

    @Override
    public View getRootView() {
        return mView;
    }

    @Override
    public AchievementEntity getAchieveState() {
        // Only gold is set, because this pager tracks no right label.
        AchievementEntity activeEntity = new AchievementEntity();
        activeEntity.setGold(mGoldNum);
        return activeEntity;
    }
}
