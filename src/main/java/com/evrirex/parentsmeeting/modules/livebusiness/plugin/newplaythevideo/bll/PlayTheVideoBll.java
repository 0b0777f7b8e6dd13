/*
 * Manages the praise view that sits over the "ppt" region while a video plays. Each of
 * showPraiseTips, hidePraiseTips and showPraiseView removes any current PlayTheVideoView and
 * builds a new one with the stored listener and the half-screen and pad flags. The new view is
 * then added at the view level configured for "playthevideo". isPraised records that the first
 * praise was sent, so the tip-rebuilding calls also apply setIcon. bindPlayTheVideoListener has to
 * come before those calls, because the listener is passed only when a view is constructed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.bll;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.driver.IPlayTheVideoAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.entity.PlayTheVideoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.listener.IPlayTheVideoListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.pager.PlayTheVideoView;

public class PlayTheVideoBll implements IPlayTheVideoAction {
    private Context mContext;
    private PlayTheVideoView mPraiseView;

    private ILiveRoomProvider liveRoomProvider;
    private BaseLivePluginDriver baseLivePluginDriver;
    private boolean isHalf;
    private boolean isPad;
    private boolean isPraised = false;

    private IPlayTheVideoListener iPlayTheVideoListener;

    public PlayTheVideoBll(Context context, ILiveRoomProvider iLiveRoomProvider, BaseLivePluginDriver baseLivePluginDriver,
                    boolean isHalf) {
        liveRoomProvider = iLiveRoomProvider;
        this.isHalf = isHalf;
        this.baseLivePluginDriver = baseLivePluginDriver;
        mContext = context;
        // Pad mode is read once here and reused for every view rebuilt later.
        this.isPad = liveRoomProvider.getDataStorage().getRoomData().isPadMode();
    }

    @Override
    public void clickPraise(PlayTheVideoEntity praiseEntity, boolean isAnimation) {
        // A non-animated click fills the entity with ids from data storage and marks the praise as
        // sent. Integer.parseInt throws NumberFormatException when the plan or user id is not
        // numeric. Both branches need mPraiseView to have been built by one of the show or hide
        // calls.
        if (!isAnimation) {
            praiseEntity.setBizId(liveRoomProvider.getDataStorage().getPlanInfo().getBizId());
            praiseEntity.setClassId(liveRoomProvider.getDataStorage().getCourseInfo().getClassId());
            praiseEntity.setPlanId(Integer.parseInt(liveRoomProvider.getDataStorage().getPlanInfo().getId()));
            praiseEntity.setStuId(Integer.parseInt(liveRoomProvider.getDataStorage().getUserInfo().getId()));
            praiseEntity.setStuIrcId(liveRoomProvider.getDataStorage().getEnterConfig().getIrcNick());
            praiseEntity.setTeacherId(liveRoomProvider.getDataStorage().getTeacherInfo().getId());
            mPraiseView.clickAnimationFirst();
            isPraised = true;
        } else {
            mPraiseView.clickAnimation();
        }
    }

    @Override
    public void showPraiseTips() {

        if (mPraiseView != null) {
            liveRoomProvider.removeView(mPraiseView);
        }
        // This call does not toggle the existing view. It replaces it, so state held by the old
        // view is dropped and only isPraised carries over.
        mPraiseView = new PlayTheVideoView(mContext, iPlayTheVideoListener,isHalf,isPad);
        mPraiseView.initView();
        if (isPraised) {
            mPraiseView.setIcon();
        }
        mPraiseView.showTip();
        LiveViewRegion region = new LiveViewRegion("ppt");
        String viewLevel = baseLivePluginDriver.getPluginConfData().getViewLevel("playthevideo");
        liveRoomProvider.addView(baseLivePluginDriver,mPraiseView, viewLevel, region);
    }

    @Override
    public void hidePraiseTips() {

        if (mPraiseView != null) {
            liveRoomProvider.removeView(mPraiseView);
        }
        mPraiseView = new PlayTheVideoView(mContext, iPlayTheVideoListener,isHalf,isPad);
        mPraiseView.initView();
        if (isPraised) {
            mPraiseView.setIcon();
        }
        mPraiseView.hideTip();
        LiveViewRegion region = new LiveViewRegion("ppt");
        String viewLevel = baseLivePluginDriver.getPluginConfData().getViewLevel("playthevideo");
        liveRoomProvider.addView(baseLivePluginDriver,mPraiseView, viewLevel, region);
    }

    @Override
    public void showPraiseView() {

        if (mPraiseView != null) {
            liveRoomProvider.removeView(mPraiseView);
        }
        // Unlike the two tip methods, this one never applies setIcon, so the view starts with its
        // default icon even after a praise.
        mPraiseView = new PlayTheVideoView(mContext, iPlayTheVideoListener,isHalf,isPad);
        mPraiseView.initView();
        LiveViewRegion region = new LiveViewRegion("ppt");
        String viewLevel = baseLivePluginDriver.getPluginConfData().getViewLevel("playthevideo");
        liveRoomProvider.addView(baseLivePluginDriver,mPraiseView, viewLevel, region);

    }

    @Override
    public void closePraiseView() {
        // The reference is kept after removal, and the next show call removes it again before
        // replacing it. Clearing isPraised makes later rebuilt views start without the praised
        // icon.
        if (mPraiseView != null) {
            liveRoomProvider.removeView(mPraiseView);
        }
        isPraised = false;
    }


    @Override
    public void bindPlayTheVideoListener(IPlayTheVideoListener listener) {
        iPlayTheVideoListener = listener;
    }
}
