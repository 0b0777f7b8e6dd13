/*
 * Drives the gift feature of a live class. It places and removes the gift list panel, the small
 * send-gift icon and a full-screen thumbs-up view through the shared view manager, and sends
 * chosen gifts through the injected model. The icon and the list take turns on screen: opening the
 * list hides the icon, and closing the list shows it again. A send first closes the list; on
 * success it refreshes the list data, pushes a notice message and shows a danmaku line. Both
 * layouts add margins based on the class pattern and mode, and the icon's margins are re-applied
 * whenever the video size changes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.bll;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.driver.DynamicNoticeBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.driver.IGiftsAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftPostEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftsDetailEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.factory.GiftsViewFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.factory.IGiftsViewFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.http.GiftsParser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.listener.GiftSendListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.mvp.IGiftsModel;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.mvp.IGiftsPresenter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.mvp.IGiftsView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.pager.GiftGiveThumbsUpView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.pager.GiftShowView;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginUtil;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves both as the action target for gift events and as the presenter the views bind to, so
 * views call back into sendGift, closeGiftList and closeGiveThumbsUp.
 */
public class GIftsBll extends BusinessBaseBll implements IGiftsAction, IGiftsPresenter {

    /**
     * 礼包显示界面的媒体层
     */
    private IGiftsViewFactory mViewFactory;

    /**
     * Stored by bindSendListener and handed to each icon and thumbs-up view when it is built. It
     * must be bound before showSendGift or showGiveThumbsUp for those views to receive it.
     */
    private GiftSendListener giftSendListener;

    /**
     * Created once, lazily, by the first showGiftList. It stays null until then, which is why the
     * close paths check it.
     */
    private IGiftsView pkgView;

    /**
     * Replaced by every showSendGift and null until the first one.
     */
    private GiftShowView mShowView;

    public GIftsBll(Context context, LiveGetInfo getInfo, LiveViewAction liveViewAction, IGiftsModel itReadPackageModel) {
        super(context, liveViewAction, getInfo);

        this.mReadPackageModel = itReadPackageModel;

        // The listener only touches the icon while the icon's root view is attached to a parent.
        LiveVideoPoint.getInstance().addVideoSizeChange(mContext, new LiveVideoPoint.VideoSizeChange() {
            @Override
            public void videoSizeChange(LiveVideoPoint videoPoint) {
                if (mShowView != null&& mShowView.getRootView() != null&& mShowView.getRootView().getParent() != null) {
                    // Reuses the icon's current params object. setLayoutParams resets both margins
                    // to 16dp before adding extras, so repeated resizes do not stack the margins.
                    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mShowView.getRootView().getLayoutParams();
                    setLayoutParams(layoutParams);
                    mShowView.getRootView().setLayoutParams(layoutParams);
                }

            }
        });
    }

    @Override
    public void showGiftList(GiftsEntity entity) {
        // Builds or re-attaches the panel first, so pkgView is non-null on the next line.
        initRootLayout();
        pkgView.bindData(entity);
        //隐藏打赏功能
        if (mShowView != null && mShowView.getRootView() != null) {
            // INVISIBLE keeps the icon's space in the layout while the list covers it.
            // closeGiftListAction sets it back to VISIBLE.
            mShowView.getRootView().setVisibility(View.INVISIBLE);
        }
    }

    private void initRootLayout() {

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The base bottom margin is a plugin property read in dp and converted to px. The pattern
        // and mode checks below then add side margins and any extra bottom margin.
        layoutParams.bottomMargin = XesDensityUtils.dp2px(LivePluginUtil.getPropertyByModeId(mGetInfo, 6, "bottom_margin"));
        if (LiveVideoConfig.is1v6(mGetInfo.getPattern()) || LiveVideoConfig.isCommonPattern(mGetInfo.getPattern())|| mGetInfo.getPattern() == 51||mGetInfo.getPattern() == 13||mGetInfo.getPattern()==25||mGetInfo.getPattern()==52||mGetInfo.getPattern()==53||mGetInfo.getPattern()==54
        ||"in-training".equals(mGetInfo.getMode())) {
            layoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
            layoutParams.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
        }
        // Only 1v6 classes in the in-class mode get the additional bottom offset, which is added
        // on top of the plugin value.
        if (LiveVideoConfig.is1v6(mGetInfo.getPattern()) && "in-class".equals(mGetInfo.getMode())) {
            layoutParams.bottomMargin += BusinessLiveUtil.getBottomMargin(mGetInfo);
        }


        // The factory also serves as the created-once flag. The params built above are used only
        // when the panel is added, so an already attached panel keeps its old params.
        if (mViewFactory == null) {
            mViewFactory = new GiftsViewFactory();
            pkgView = mViewFactory.gnerateReadPkgView(mGetInfo, mContext);
            pkgView.bindPresenter(this);
            mViewManager.addView(LiveVideoLevel.LEVEL_VOTE, pkgView.getRootView(), layoutParams);
        } else {
            //本来就显示的时候
            View rootView = pkgView.getRootView();
            if (rootView != null && rootView.getParent() != null) {
                //已添加，无需重复添加
            } else {

                mViewManager.addView(LiveVideoLevel.LEVEL_VOTE, rootView, layoutParams);
            }
        }
    }

    @Override
    public void closeGiftListAction(GiftsEntity giftID) {

        // The argument is not read, so callers such as sendGift can pass null.
        if (pkgView != null && pkgView.getRootView() != null) {
            mViewManager.removeView(pkgView.getRootView());
        }

        if (mShowView != null && mShowView.getRootView() != null) {
            mShowView.getRootView().setVisibility(View.VISIBLE);
        }

    }

    /**
     * 显示打赏图标
     *
     * @param entity
     */
    @Override
    public void showSendGift(GiftsEntity entity) {
        //删除打赏图片
        if (mShowView != null && mShowView.getRootView() != null) {
            if (mShowView.getRootView().getParent() != null) {
                mViewManager.removeView(mShowView.getRootView());
            }
        }

        // A new icon is built each time, after any attached earlier one has been removed above, so
        // this object leaves at most one icon in the view manager.
        mShowView = new GiftShowView(mContext, giftSendListener, isPrimary());
        //礼物
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(XesDensityUtils.dp2px(56), XesDensityUtils.dp2px(56));
        setLayoutParams(layoutParams);
        mViewManager.addView(LiveVideoLevel.LEVEL_VOTE, mShowView.getRootView(), layoutParams);
        mShowView.bindPresenter(this);
        mShowView.bindSendListener();

        BigLiveToast.showToast("老师开启了送礼物", isPrimary());

    }

    /**
     * Overwrites the margins instead of adding to them, so the method can run again on the same
     * params. Example: with a right offset of R px, rightMargin ends as dp2px(16) + R on every
     * run.
     */
    private void setLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.bottomMargin = XesDensityUtils.dp2px(16);
        layoutParams.rightMargin = XesDensityUtils.dp2px(16);

        if (LiveVideoConfig.is1v6(mGetInfo.getPattern()) || LiveVideoConfig.isCommonPattern(mGetInfo.getPattern())|| mGetInfo.getPattern() == 51||mGetInfo.getPattern() == 13||mGetInfo.getPattern()==25||mGetInfo.getPattern()==52||mGetInfo.getPattern()==53||mGetInfo.getPattern()==54
        ||"in-training".equals(mGetInfo.getMode())) {
            layoutParams.rightMargin +=  BusinessLiveUtil.getRightMargin(mGetInfo);
        }
        if (LiveVideoConfig.is1v6(mGetInfo.getPattern()) && "in-class".equals(mGetInfo.getMode())) {
            layoutParams.bottomMargin += BusinessLiveUtil.getBottomMargin(mGetInfo);
        }
    }

    @Override
    public void closeSendGift(GiftsEntity entity, int failCode) {
        // Closing the list first sets the icon visible, and the icon is removed right after, so
        // both views leave the screen.
        closeGiftListAction(entity);
        if (mShowView != null && mShowView.getRootView() != null) {
            mViewManager.removeView(mShowView.getRootView());
        }


        // Fail codes 1 and 3 end the round without the teacher-ended toast. Any other code shows
        // it.
        if (failCode != 1 && failCode != 3) {
            BigLiveToast.showToast("老师结束了送礼物", isPrimary());
        }
        // Danmaku lines are cleared two seconds later on the main handler.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mReadPackageModel.clearDanmaku();
            }
        }, 2000);

    }

    @Override
    public void sendGift(GiftsEntity entity, final GiftsDetailEntity detailEntity) {
        // The list is closed before the request, so the icon is visible again while the send is in
        // flight.
        closeGiftListAction(null);
        GiftPostEntity postEntity = new GiftPostEntity();
        postEntity.setBizId(mGetInfo.getBizId());
        postEntity.setGiftId(detailEntity.getGiftID());

        postEntity.setInteractionId(entity.getInteractId());
        // The plan id string is parsed with Integer.valueOf. A non-numeric id throws
        // NumberFormatException before any request is made.
        postEntity.setPlanId(Integer.valueOf(mGetInfo.getId()));
        postEntity.setStuIRCId(mGetInfo.getIrcNick());
        mReadPackageModel.sendGift(detailEntity, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                // The first callback argument is cast to GiftsEntity, so any other type there
                // throws ClassCastException.
                GiftsEntity giftsEntity = (GiftsEntity) objects[0];

                if (pkgView != null) {
                    //同步数据
                    pkgView.updataData(giftsEntity);
                }

                // Records the send as notice message type 1, then shows the current user's display
                // name with the gift's name and image as a danmaku.
                msgPushSendFlowerAction();

                String userName = LiveAppUserInfo.getInstance().getShowName();
                mReadPackageModel.showDanmaku(userName, detailEntity.getName(), detailEntity.getImage(), true);
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                // The failure message is shown as a toast, and the list stays closed.
                BigLiveToast.showToast(failMsg, isPrimary());
            }
        });


    }

    @Override
    public void closeGiftList(GiftsEntity giftID) {
        closeGiftListAction(giftID);

    }

    @Override
    public void closeGiveThumbsUp(GiftsEntity giftID) {
        // Delegates to the String overload, which removes the thumbs-up view. The url value is not
        // read there.
        closeGiveThumbsUp("");
    }

    @Override
    public void bindSendListener(GiftSendListener sendListener) {
        giftSendListener = sendListener;
    }

    GiftGiveThumbsUpView thumbsUpView;

    @Override
    public void showGiveThumbsUp(String url) {
        // Any previous thumbs-up view is removed and dropped before a fresh one is built for the
        // new url.
        if (thumbsUpView != null && thumbsUpView.getRootView() != null) {
            mViewManager.removeView(thumbsUpView.getRootView());
            thumbsUpView = null;
        }

        thumbsUpView = new GiftGiveThumbsUpView(mContext, giftSendListener, url, mGetInfo);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Added full-screen without a level, unlike the list and the icon, which use the vote
        // level.
        mViewManager.addView(thumbsUpView.getRootView(), layoutParams);
        thumbsUpView.bindPresenter(this);
        thumbsUpView.bindSendListener();

    }

    @Override
    public void closeGiveThumbsUp(String url) {
        // The reference is kept after removal, and showGiveThumbsUp replaces it next time.
        if (thumbsUpView != null && thumbsUpView.getRootView() != null) {
            mViewManager.removeView(thumbsUpView.getRootView());
        }
    }

    @Override
    public List<GiftsDetailEntity> getDefaultData() {

        // Builds three fixed local gifts flagged as default, with IDs and sub IDs 1 to 3 and
        // values 10, 50 and 100 in ascending order.
        List<GiftsDetailEntity> entityList = new ArrayList<>();

        for (int i = 0; i < 3; i++) {
            GiftsDetailEntity detailEntity = new GiftsDetailEntity();
            detailEntity.setDefault(true);
            if (i == 0) {
                detailEntity.setGiftID(1);
                detailEntity.setSubId(1);
                detailEntity.setName("一朵鲜花");
                detailEntity.setValue(10);
                detailEntity.setImage("https://wxapp.xesimg.com/files/image/givingGifts/bg_live_business_flower_small.png");
            } else if (i == 1) {
                detailEntity.setGiftID(2);
                detailEntity.setSubId(2);
                detailEntity.setName("一束鲜花");
                detailEntity.setValue(50);
                detailEntity.setImage("https://wxapp.xesimg.com/files/image/givingGifts/bg_live_business_flower_middle.png");
            } else {
                detailEntity.setGiftID(3);
                detailEntity.setSubId(3);
                detailEntity.setName("一束蓝玫瑰");
                detailEntity.setValue(100);
                detailEntity.setImage("https://wxapp.xesimg.com/files/image/givingGifts/bg_live_business_flower_big.png");
            }
            entityList.add(detailEntity);
        }
        return entityList;
    }

    private boolean isPrimary() {
        // Returns false when no live info is set, so toasts then use the non-primary style.
        if (mGetInfo != null) {
            return mGetInfo.isBigLivePrimarySchool();
        } else {
            return false;
        }
    }

    /**
     * 消息记录
     */
    private void msgPushSendFlowerAction() {
        // The notice business is looked up through the proxy by context. When none is registered,
        // the push is skipped.
        DynamicNoticeBll dynamicNoticeBll = ProxUtil.getProxUtil()
                .get(mContext, DynamicNoticeBll.class);
        if (dynamicNoticeBll != null) {
            dynamicNoticeBll.dyPushIRCMsg(1);
        }
    }

    /**
     * Assigned once in the constructor and used for sending gifts and for showing and clearing
     * danmaku.
     */
    private final IGiftsModel mReadPackageModel;

    GiftsParser mGiftsParser;


}
