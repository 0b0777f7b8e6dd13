/*
 * Manages a like button overlaid on the live video. Each show or hide call removes any button
 * already attached, builds a fresh view bound to the stored listener, sizes it, positions it and
 * adds it at the vote level. The position depends on half-body live mode and on pad versus phone.
 * A video-size listener registered in the constructor reapplies the position to the attached view.
 * isPraised records the first click so that a rebuilt view gets the liked icon, and
 * closePraiseView clears it. bindPlayTheVideoListener must run before the show methods, because
 * each new view takes whatever listener is stored when it is built.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.bll;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.driver.IPlayTheVideoAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.entity.PlayTheVideoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.listener.IPlayTheVideoListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.pager.PlayTheVideoView;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

/**
 * 点赞的业务逻辑
 */
public class PlayTheVideoBll extends BusinessBaseBll implements IPlayTheVideoAction {

    /**
     * 赞的view
     */
    private PlayTheVideoView mPraiseView;
    /**
     * Sizes in dp, turned into px by dp2px when the layout params are built. The show methods
     * raise both values to 52 on a pad and never lower them again.
     */
    int praiseWidth = 40;
    int praiseHeight = 40;
    private IPlayTheVideoListener iPlayTheVideoListener;
    /**
     * Set by the first click and cleared by closePraiseView. While it is true, a view rebuilt by
     * showPraiseTips or hidePraiseTips gets the liked icon; showPraiseView does not check it.
     */
    private boolean isPraised = false;

    public PlayTheVideoBll(Context context, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo) {
        super(context, liveViewAction, liveGetInfo);
        LiveVideoPoint.getInstance().addVideoSizeChange(mContext, new LiveVideoPoint.VideoSizeChange() {
            @Override
            public void videoSizeChange(LiveVideoPoint videoPoint) {
                // Only a view that is attached to a parent is moved. The params are edited in
                // place and set back on the view so it lays out again with the new rules and
                // margins.
                if (mPraiseView != null && mPraiseView.getRootView() != null && mPraiseView.getRootView().getParent() != null) {
                    ViewGroup.LayoutParams mBottomLayoutParams = mPraiseView.getRootView().getLayoutParams();
                    setLayoutParams((RelativeLayout.LayoutParams) mBottomLayoutParams);
                    mPraiseView.getRootView().setLayoutParams(mBottomLayoutParams);

                }
            }
        });
    }

    /**
     * 设置点赞浮标的布局位置
     *
     * @param layoutParams
     */
    private void setLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        // Half-body live: the button is centred vertically on the right edge, 16 dp plus
        // getRightMargin(mGetInfo) from that edge. Rules are added to whatever params are passed
        // in, so the same object can be updated again on a size change.
        if (mGetInfo.isHalfBodyLive()) {
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.topMargin = BusinessLiveUtil.getTopMargin();
            layoutParams.rightMargin = XesDensityUtils.dp2px(16);
            layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
            layoutParams.rightMargin += BusinessLiveUtil.getRightMargin(mGetInfo);
        } else {
            // Phone: the button sits in the bottom-right corner. For example, the bottom margin is
            // 12 dp plus getBottomMargin(mGetInfo) and the right margin is 12 dp plus
            // getRightMargin(mGetInfo).
            if (!LiveVideoPoint.getInstance().isPad()) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.topMargin = BusinessLiveUtil.getTopMargin();
                layoutParams.bottomMargin = XesDensityUtils.dp2px(12);
                layoutParams.rightMargin = XesDensityUtils.dp2px(12);
                layoutParams.bottomMargin += (BusinessLiveUtil.getBottomMargin(mGetInfo));
                layoutParams.rightMargin += BusinessLiveUtil.getRightMargin(mGetInfo);
            } else {
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.topMargin = BusinessLiveUtil.getTopMargin();
                layoutParams.rightMargin = XesDensityUtils.dp2px(24);
                layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
                layoutParams.rightMargin += BusinessLiveUtil.getRightMargin(mGetInfo);
                // The pad branch also switches the view to pad size, so mPraiseView must already
                // be built before this method runs.
                mPraiseView.setPadSize();
            }
        }
    }

    @Override
    public void clickPraise(PlayTheVideoEntity entity, boolean isRepeat) {
        // On the first click the entity is filled from live info, so the caller can reuse its
        // plan, student and biz ids for the request. Integer.valueOf throws NumberFormatException
        // if an id string is not a number. Later clicks only replay the animation.
        if (!isRepeat) {
            entity.setBizId(mGetInfo.getBizId());
            entity.setClassId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
            entity.setPlanId(Integer.valueOf(mGetInfo.getId()));
            entity.setStuId(Integer.valueOf(mGetInfo.getStuId()));
            entity.setStuIrcId(mGetInfo.getIrcNick());
            entity.setTeacherId(mGetInfo.getTeacherId());
            mPraiseView.clickAnimationFirst();
            isPraised = true;
        } else {
            mPraiseView.clickAnimation();
        }
    }

    @Override
    public void showPraiseTips() {
        // The old view is removed before a new one is built, so only one button sits in the vote
        // level at a time.
        if (this.mPraiseView != null && mPraiseView.getRootView() != null && mPraiseView.getRootView().getParent() != null) {
            this.mViewManager.removeView(mPraiseView.getRootView());
        }
        mPraiseView = new PlayTheVideoView(mContext, iPlayTheVideoListener);
        mPraiseView.initView();
        if (LiveVideoPoint.getInstance().isPad()) {
            praiseHeight = praiseWidth = 52;
        }
        // The tip layout is wider than the button to fit the bubble: 40 + 126 + 40 = 206 dp on a
        // phone and 52 + 126 + 40 = 218 dp on a pad. The height stays praiseHeight.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(XesDensityUtils.dp2px
                (praiseWidth + 126 + 40),
                XesDensityUtils.dp2px(praiseHeight));
        setLayoutParams(layoutParams);
        if (isPraised) {
            mPraiseView.setIcon();
        }
        mPraiseView.showTip();
        mViewManager.addView(LiveVideoLevel.LEVEL_VOTE, mPraiseView.getRootView(), layoutParams);
    }

    @Override
    public void hidePraiseTips() {
        if (this.mPraiseView != null && mPraiseView.getRootView() != null && mPraiseView.getRootView().getParent() != null) {
            this.mViewManager.removeView(mPraiseView.getRootView());
        }
        mPraiseView = new PlayTheVideoView(mContext, iPlayTheVideoListener);
        mPraiseView.initView();
        if (LiveVideoPoint.getInstance().isPad()) {
            praiseHeight = praiseWidth = 52;
        }
        if (isPraised) {
            mPraiseView.setIcon();
        }
        // Once the tip is hidden the button goes back to a square of praiseWidth by praiseHeight:
        // 40 by 40 dp on a phone, 52 by 52 dp on a pad.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(XesDensityUtils.dp2px
                (praiseWidth),
                XesDensityUtils.dp2px(praiseHeight));
        setLayoutParams(layoutParams);
        mPraiseView.hideTip();
        mViewManager.addView(LiveVideoLevel.LEVEL_VOTE, mPraiseView.getRootView(), layoutParams);
    }

    @Override
    public void showPraiseView() {
        if (this.mPraiseView != null && mPraiseView.getRootView() != null && mPraiseView.getRootView().getParent() != null) {
            this.mViewManager.removeView(mPraiseView.getRootView());
        }
        // Same rebuild as the two tip methods, but with neither the tip nor the liked icon.
        mPraiseView = new PlayTheVideoView(mContext, iPlayTheVideoListener);
        mPraiseView.initView();
        if (LiveVideoPoint.getInstance().isPad()) {
            praiseHeight = praiseWidth = 52;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(XesDensityUtils.dp2px(praiseWidth),
                XesDensityUtils.dp2px(praiseHeight));
        setLayoutParams(layoutParams);
        mViewManager.addView(LiveVideoLevel.LEVEL_VOTE, mPraiseView.getRootView(), layoutParams);
    }

    @Override
    public void closePraiseView() {
        // Unlike the show methods, this does not check for a parent before removing. It also
        // resets isPraised so the next showing starts unliked.
        if (this.mPraiseView != null && mPraiseView.getRootView() != null) {
            this.mViewManager.removeView(mPraiseView.getRootView());
        }
        isPraised = false;
    }

    @Override
    public void bindPlayTheVideoListener(IPlayTheVideoListener playTheVideoListener) {
        iPlayTheVideoListener = playTheVideoListener;
    }
}
