/*
 * In half-body mode only, adds a reward strip to the playback controller: a progress bar above a
 * row of reward points. The strip registers with PluginEventBus under "record_reward" and redraws
 * from events. Progress events move the seek bar, while status events carry a JSON array of points
 * that is parsed and laid out as background segments plus one image and one status badge per
 * point. When isHalfBody is false the reward views stay null and nothing registers, and the null
 * checks in onChanged and initPointData still guard direct calls. onDestroy removes the
 * registration.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSON;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.entity.RewardPointEntity;

import java.util.List;

public class LiveBackRecordRewardMediaControlView extends BaseLiveBackMediaControlView implements Observer<PluginEventData> {

    private View rewardView;
    private LinearLayout llRewardList;
    private RelativeLayout rlReward;
    private SeekBar sbReward;
    FrameLayout markContainer;
    FrameLayout screenShotContainer;
    FrameLayout rewardLayout;
    ImageView markImg;

    /**
     * Decided once in the constructor: it controls whether the reward strip is built and the bus
     * is subscribed.
     */
    boolean isHalfBody;

    public LiveBackRecordRewardMediaControlView(@NonNull Context context, BaseLivePluginDriver baseLivePluginDriver, DataStorage dataStorage, boolean isHalfBody) {
        super(context, baseLivePluginDriver, dataStorage);
        this.isHalfBody = isHalfBody;
        initNoFinshView();
    }

    private void initNoFinshView(){
        if (isHalfBody){
            initRewardView();
            // Requires the controller layout to be inflated by the time this runs; rewardView is
            // added only after initRewardView has created it.
            rewardLayout = findViewById(R.id.fl_live_business_reward);
            rewardLayout.setVisibility(VISIBLE);
            rewardLayout.addView(rewardView);
            // Registers after the reward views exist, so the first event already finds sbReward
            // and the list containers.
            PluginEventBus.register(baseLivePluginDriver, "record_reward",this);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.live_business_liveback_media_controller_live;
    }

    @Override
    public int getVideoChangePopWindowLayoutId() {
        return R.layout.live_business_ps_zhujianghuifang_popwindow_layout;
    }

    @Override
    public int getSpeedPopWindowLayoutId() {
        return R.layout.live_business_ps_playspeed_popwindow_layout;
    }


    /**
     * Both mark overrides only call through to the base class.
     */
    @Override
    public void setMarkVisible(boolean show) {
        super.setMarkVisible(show);
    }

    @Override
    public void setMarkEnable(boolean enable) {
        super.setMarkEnable(enable);
    }

    private void initRewardView() {
        rewardView = View.inflate(mContext, R.layout.page_back_half_record_reward, null);
        llRewardList = (LinearLayout) rewardView.findViewById(R.id.ll_livebusiness_reward_list);
        rlReward = (RelativeLayout) rewardView.findViewById(R.id.rl_livebusiness_reward_list);
        sbReward = (SeekBar) rewardView.findViewById(R.id.sb_livebusiness_reward);
        // Disabled so the user cannot drag it; its position changes only through
        // progress_operation events.
        sbReward.setEnabled(false);
    }

    @Override
    public void onDestroy() {
        // Runs for every instance, including ones that never registered because isHalfBody was
        // false.
        PluginEventBus.unregister("record_reward", this);
        super.onDestroy();
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        switch (pluginEventData.getOperation()) {
            case "progress_operation":
                if (sbReward != null) {
                    // A missing reward_progress key yields 0, resetting the bar to empty.
                    sbReward.setProgress(pluginEventData.optInt("reward_progress", 0));
                }
                break;
            case "reward_status_operation":
                try {
                    {
                        String pointData = pluginEventData.optString("reward_status_info", "");
                        // If parsing throws, the catch below leaves the previously drawn points in
                        // place. An empty or missing info string also leaves them untouched,
                        // because the null result skips initPointData.
                        List<RewardPointEntity> list = prseRewardPointEntity(pointData);
                        if (list != null) {
                            initPointData(list);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private List<RewardPointEntity> prseRewardPointEntity(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // Parses the whole text as a JSON array of RewardPointEntity; malformed text throws, and
        // onChanged catches it.
        return JSON.parseArray(text, RewardPointEntity.class);
    }

    /**
     * Does nothing when the reward views were never built, which is the case outside half-body
     * mode.
     */
    public void initPointData(List<RewardPointEntity> list) {
        if (llRewardList != null && rlReward != null) {
            // The background strip and the point icons are cleared even for an empty list.
            llRewardList.removeAllViews();
            rlReward.removeAllViews();
            if (list == null || list.size() == 0) {
                return;
            }
            int size = list.size();
            // One background segment is drawn per point, so the strip's length matches the number
            // of points.
            for (int i = 0; i < size; i++) {
                createRewardBg(size, i);
            }
            createReward(size, list);
        }
    }

    private void createReward(int size, List<RewardPointEntity> list) {
        for (int i = 0; i < size; i++) {
            RewardPointEntity entity = list.get(i);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Points are spaced 52dp apart; for example, index 2 sits 104dp from the left edge.
            params.leftMargin = i * XesDensityUtils.dp2px(52);
            ImageView img = new ImageView(mContext);
            // Types 1 and 3 share the card image; a type outside 1 to 5 leaves the image empty but
            // still takes its slot.
            switch (entity.getPointType()) {
                case 1:
                    img.setImageResource(R.drawable.bg_live_business_reward_half_card);
                    break;
                case 2:
                    img.setImageResource(R.drawable.bg_live_business_reward_half_redpackage);
                    break;
                case 3:
                    img.setImageResource(R.drawable.bg_live_business_reward_half_card);
                    break;
                case 4:
                    img.setImageResource(R.drawable.bg_live_business_reward_half_more_card);
                    break;
                case 5:
                    img.setImageResource(R.drawable.bg_live_business_reward_half_box);
                    break;
            }
            rlReward.addView(img, params);

            ImageView iconImg = new ImageView(mContext);
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The badge sits 32dp minus 16dp, that is 16dp, right of its point and 18dp down; for
            // index 2 that gives 104dp plus 16dp, or 120dp.
            iconParams.leftMargin = i * XesDensityUtils.dp2px(52)+(XesDensityUtils.dp2px(32)-XesDensityUtils.dp2px(16));
            iconParams.topMargin = XesDensityUtils.dp2px(18);
            // Added after the point image, so the RelativeLayout draws the badge on top of it.
            rlReward.addView(iconImg, iconParams);
            // Status 1 gets the orange oval behind the point and the right badge; every other
            // status shows the lock badge.
            if (entity.getPointStatus() == 1) {
                //打開狀態
                img.setBackgroundResource(R.drawable.bg_live_business_oval_ffa61c_32);
                iconImg.setImageResource(R.drawable.bg_live_business_reward_right);
            } else {
                iconImg.setImageResource(R.drawable.bg_live_business_reward_lock);
            }
        }
    }

    private void createRewardBg(int size, int i) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ImageView normalImage = new ImageView(mContext);
        // With one point, i == 0 matches first, so only the left end piece is drawn. Two points
        // give left and right with no middle, and five give left, three middles and right.
        if (i == 0) {
            normalImage.setBackgroundResource(R.drawable.bg_live_business_half_reward_left_bg);
        } else if (i == size - 1) {
            normalImage.setBackgroundResource(R.drawable.bg_live_business_half_reward_right_bg);
        } else {
            normalImage.setBackgroundResource(R.drawable.bg_live_business_half_reward_middle_bg);
        }
        llRewardList.addView(normalImage, params);
    }

    /**
     *
     * @return 当课还未上完时，不展示进度条
     */
    @Override
    protected boolean showSeekBarWhenNotFinishCourse() {
        return false;
    }
}
