/*
 * Flies a reward badge view from where it sits onto an achievement anchor view, then reports the
 * new count to whoever hosts that display. The host is looked up from the context on each call:
 * IMotivateAchievementAction for energy and IAchievementAction for gold. Both public animation
 * methods follow the same path. They read the first anchor's position and size, move the badge's
 * RelativeLayout margins along a curve from BezierEvaluator, and scale it to the anchor's width
 * when the widths differ. When the move ends, they push the update and remove the badge from its
 * parent. The path animator is returned so callers can hook its end. The method returns null, and
 * leaves the view untouched, when no host or anchor exists.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.BezierEvaluator;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;
import com.evrirex.parentsmeeting.modules.livevideo.util.Point;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.List;

/**
 * 成就状态管理工具类
 */
public class AchievementStateManager {

    /**
     * 更新提升能量角标的状态
     */
    public static ValueAnimator updateEnergy(final Context context, final View view, final int energyNum, Animator... animators) {
        final Logger logger = LiveLoggerFactory.getLogger("AchievementStateManager");
        // No host registered for this context means no animation at all; the caller gets null and
        // must still dispose of the badge itself.
        final IMotivateAchievementAction action = ProxUtil.getProvide(context, IMotivateAchievementAction.class);
        if (action != null) {
            final List<AnchorViewInfo> anchorViewList = action.getEnergyAnchorViews();
            if (anchorViewList != null && !anchorViewList.isEmpty()) {
                // Only the first anchor is used even if the host reports several.
                AnchorViewInfo anchorViewInfo = anchorViewList.get(0);
                int arcX = anchorViewInfo.getX();
                int arcY = anchorViewInfo.getY();
                int toWidth = anchorViewInfo.getWidth();
                int toHeight = anchorViewInfo.getHeight();
                // The badge must sit in a RelativeLayout, since its margins are the animated
                // coordinates. Its width and height are used as pixel sizes in the end-point and
                // scale maths.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                Point startP = new Point(layoutParams.leftMargin, layoutParams.topMargin);
                // Centres the badge over the anchor using integer division. For example, a 100x100
                // badge and a 40x40 anchor at (300, 20) give an end point of (300 - 30, 20 - 30) =
                // (270, -10).
                Point endP = new Point(arcX - (layoutParams.width - toWidth) / 2, arcY - (layoutParams.height - toHeight) / 2);
                // The control point is halfway across horizontally but pinned at y = 40, so the
                // path bows toward the top of the container. For example, start (100, 600) and end
                // (270, -10) give control (185, 40).
                Point controlPoint = new Point(startP.x + (endP.x - startP.x) / 2.0F, 40.0F);
                ValueAnimator valueAnimator = ValueAnimator.ofObject(new BezierEvaluator(controlPoint), startP, endP);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Point point = (Point) animation.getAnimatedValue();
                        // Params are re-read each frame, and the float point is truncated to
                        // whole-pixel margins.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.topMargin = (int) point.getY();
                        layoutParams.leftMargin = (int) point.getX();
                        LayoutParamsUtil.setViewLayoutParams(view, layoutParams);
                    }
                });
                // Cancelling also ends a ValueAnimator, so the count is pushed and the badge
                // removed even if the flight is cut short.
                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Update type 0 is what the energy path always sends to the host.
                        updateEnergyAchieveState(context, 0, energyNum);
                        ViewGroup vp = (ViewGroup) view.getParent();
                        if (vp != null) {
                            vp.removeView(view);
                        }
                    }
                });
                valueAnimator.setDuration(500);
                ValueAnimator scaleValueAnimator = null;
                // Scaling runs only when widths differ. For a 100-wide badge and a 40-wide anchor
                // it goes from 1 to 0.4. With the default centre pivot, this keeps the shrunken
                // badge centred on the end point.
                if (toWidth != layoutParams.width) {
                    scaleValueAnimator = ValueAnimator.ofFloat(1, (float) toWidth / layoutParams.width);
                    scaleValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Float scale = (Float) animation.getAnimatedValue();
                            logger.d("updateEnergy:scale=" + scale);
                            view.setScaleX(scale);
                            view.setScaleY(scale);
                        }
                    });
                    scaleValueAnimator.setDuration(500);
                }
                // Successive playTogether calls add to one group, so path, scale and any caller
                // animators all start together. The path and scale animators each run 500 ms.
                AnimatorSet animatorSet = new AnimatorSet();
                if (scaleValueAnimator != null) {
                    animatorSet.playTogether(scaleValueAnimator);
                }
                animatorSet.playTogether(valueAnimator);
                // A caller may pass its own animators, for example fades, to run in step with the
                // flight.
                if (animators != null) {
                    animatorSet.playTogether(animators);
                }
                animatorSet.start();
                // The path animator is returned, not the set, so listeners a caller adds fire when
                // the flight itself ends.
                return valueAnimator;
            }
        }
        return null;
    }


    /**
     * 更新某时刻的 成就状态
     */
    public static ValueAnimator updateGold(final Context context, final View view, final AchievementEntity data, Animator... animators) {
        final Logger logger = LiveLoggerFactory.getLogger("AchievementStateManager");
        // Same flow as updateEnergy, but the anchor comes from the gold host and the end step
        // sends the whole entity.
        final IAchievementAction action = ProxUtil.getProvide(context, IAchievementAction.class);
        if (action != null) {
            final List<AnchorViewInfo> anchorViewList = action.getAnchorViews();
            if (anchorViewList != null && !anchorViewList.isEmpty()) {
                AnchorViewInfo anchorViewInfo = anchorViewList.get(0);
                int arcX = anchorViewInfo.getX();
                int arcY = anchorViewInfo.getY();
                int toWidth = anchorViewInfo.getWidth();
                int toHeight = anchorViewInfo.getHeight();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                Point startP = new Point(layoutParams.leftMargin, layoutParams.topMargin);
                Point endP = new Point(arcX - (layoutParams.width - toWidth) / 2, arcY - (layoutParams.height - toHeight) / 2);
                Point controlPoint = new Point(startP.x + (endP.x - startP.x) / 2.0F, 40.0F);
                ValueAnimator valueAnimator = ValueAnimator.ofObject(new BezierEvaluator(controlPoint), startP, endP);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Point point = (Point) animation.getAnimatedValue();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.topMargin = (int) point.getY();
                        layoutParams.leftMargin = (int) point.getX();
                        LayoutParamsUtil.setViewLayoutParams(view, layoutParams);
                    }
                });
                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The gold state is pushed before the badge is detached, so the host's
                        // count changes as the badge vanishes.
                        updateAchieveState(context, data);
                        ViewGroup vp = (ViewGroup) view.getParent();
                        if (vp != null) {
                            vp.removeView(view);
                        }
                    }
                });
                valueAnimator.setDuration(500);
                ValueAnimator scaleValueAnimator = null;
                if (toWidth != layoutParams.width) {
                    scaleValueAnimator = ValueAnimator.ofFloat(1, (float) toWidth / layoutParams.width);
                    scaleValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Float scale = (Float) animation.getAnimatedValue();
                            logger.d("updateGold:scale=" + scale);
                            view.setScaleX(scale);
                            view.setScaleY(scale);
                        }
                    });
                    scaleValueAnimator.setDuration(500);
                }
                AnimatorSet animatorSet = new AnimatorSet();
                if (scaleValueAnimator != null) {
                    animatorSet.playTogether(scaleValueAnimator);
                }
                animatorSet.playTogether(valueAnimator);
                if (animators != null) {
                    animatorSet.playTogether(animators);
                }
                animatorSet.start();
                return valueAnimator;
            }
        }
        return null;
    }


    /**
     * Thin forwarder used when the energy flight ends; it does nothing when no energy host is
     * registered.
     */
    public static void updateEnergyAchieveState(Context context, int updateType, int energyNum) {
        IMotivateAchievementAction action = ProxUtil.getProvide(context, IMotivateAchievementAction.class);
        if (action != null) {
            action.updateEnergy(updateType, energyNum);
        }
    }

    /**
     * 更新数据给容器，让其统一显示最新成就数量
     */
    public static void updateAchieveState(Context context, AchievementEntity data) {
        IAchievementAction action = ProxUtil.getProvide(context, IAchievementAction.class);
        // The log runs before the null check, so a null entity is still logged and then ignored.
        Loger.i("RolePlayerPagerThree", "结果页金币数量为:" + data);
        if (action != null && data != null) {
            UpdateRequest request = new UpdateRequest();
            // Update type 2 marks a gold update. Gold, effect level, streak rights and right label
            // are copied from the entity.
            request.setUpdateType(2);
            request.setGoldNum(data.getGold());
            request.setEffectLevel(data.getEffectLevel());
            request.setContiRights(data.getContiRights());
            request.setRightLabel(data.getRightLabel());
            action.update(request);
        }
    }
}
