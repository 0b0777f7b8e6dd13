/*
 * Shows a group photo panel that places a StatisticsPager card inside the base pager's content
 * container and forwards each ClassStatisticsEntity to it. On show, it slides the panel up into
 * place while playing a camera sound. setData always passes true to the card, so the card only
 * reveals its placeholder image, whatever the entity contains. Only one SoundPoolHelper is held at
 * a time; it is released on the next show or on destroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.pager;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.bll.GroupPhotoBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity.ClassStatisticsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.anim.interpolator.EaseElasticOutInterpolator;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;

public class GroupPhoto1v6BackPager extends BaseGroupPhotoPager<ClassStatisticsEntity> {

    private ILiveRoomProvider liveRoomProvider;

    private StatisticsPager statisticsPager;

    private SoundPoolHelper soundPoolHelper;

    public GroupPhoto1v6BackPager(Context context, GroupPhotoBll groupPhotoBll,
                                  ILiveRoomProvider liveRoomProvider, boolean isClassPlay) {
        super(context, groupPhotoBll, liveRoomProvider, isClassPlay);
        // Assigned before initContentView because that method passes this field to the
        // StatisticsPager constructor, which reads a logger from it; swapping the order would hand
        // it null.
        this.liveRoomProvider = liveRoomProvider;
        initContentView();
    }

    public void initContentView() {
        statisticsPager = new StatisticsPager(mContext, liveRoomProvider);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(XesDensityUtils.dp2px(190),
                XesDensityUtils.dp2px(124));
        // Index 0 makes the card the container's first child, so it draws beneath any children
        // already there. The card is sized 190 by 124 dp.
        contentContainer.addView(statisticsPager.getRootView(), 0, params);
    }

    @Override
    public void setData(ClassStatisticsEntity entity) {
        super.setData(entity);
        if (statisticsPager != null) {
            statisticsPager.setData(entity, true);
        }
    }

    @Override
    public void show() {
        super.show();
        if (getRootView() != null) {
            // Both X values are 0 and Y moves from 1.0 to 0.0 of the view's own height. The panel
            // therefore starts one full height below its place and rises into it over 1000 ms with
            // an elastic ease-out.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,
                    0.0f,
                    Animation.RELATIVE_TO_SELF,
                    0.0f,
                    Animation.RELATIVE_TO_SELF,
                    1.0f,
                    Animation.RELATIVE_TO_SELF,
                    0.0f);
            translateAnimation.setDuration(1000);
            translateAnimation.setInterpolator(new EaseElasticOutInterpolator(1.0f, 0.5f));
            frameRoot.startAnimation(translateAnimation);
        }
        // Releasing the previous helper first means repeated show calls without a hide keep only
        // one sound pool alive.
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
        soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        soundPoolHelper.playMusic(R.raw.livebusiness_camera_show, 1, false);
    }

    @Override
    public void hide() {
        super.hide();
        checkAndMuteLocalVideo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        checkAndMuteLocalVideo();
        // The helper exists only if show ran at least once, hence the null check.
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
    }

    private void checkAndMuteLocalVideo() {
    }
}
