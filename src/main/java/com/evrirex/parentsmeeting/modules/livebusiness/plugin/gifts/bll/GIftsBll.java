/*
 * Runs the gift plugin's screens in the live room: the gift list, the send-gift entry view and the
 * thumbs-up box. Each view is added through liveRoomProvider at the "giftview" level in the "ppt"
 * region and removed when it is closed. Showing the list hides the entry view, and closing the
 * list shows it again. sendGift closes the list and hands the send to the model. On success it
 * refreshes the list, posts a flower push event and shows a danmaku, and on failure it toasts the
 * message. bindSendListener must run before showSendGift or showGiveThumbsUp, because both pass
 * giftSendListener into the views they create.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.bll;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.driver.IGiftsAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftPostEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsDetailEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.factory.GiftsViewFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.factory.IGiftsViewFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.http.GiftsParser;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.listener.GiftSendListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.mvp.IGiftsModel;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.mvp.IGiftsPresenter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.mvp.IGiftsView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.pager.GiftGiveThumbsUpView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.pager.GiftShowView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 送礼业务逻辑层
 */

public class GIftsBll implements IGiftsAction, IGiftsPresenter {

    /**
     * 插件驱动
     */
    private BaseLivePluginDriver baseLivePluginDriver;
    /**
     * 直播间提供者
     */
    private ILiveRoomProvider liveRoomProvider;
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 填充礼物界面接口引用
     */
    private IGiftsView pkgView;
    /**
     * Stays null until the gift list is first shown, so initRootLayout uses it as a first-time
     * flag.
     */
    private IGiftsViewFactory mViewFactory;
    //发礼物实现类
    private GiftSendListener giftSendListener;
    //发礼物界面
    private GiftShowView mShowView;
    /**
     * 礼物数据model
     */
    private final IGiftsModel mReadPackageModel;

    GiftsParser mGiftsParser;

    /**
     * 构造方法
     *
     * @param context
     * @param liveRoomProvider
     * @param baseLivePluginDriver
     * @param giftsModel
     */
    public GIftsBll(Context context, ILiveRoomProvider liveRoomProvider, BaseLivePluginDriver baseLivePluginDriver, IGiftsModel giftsModel) {
        // All four collaborators are set once here and used by every show and close method.
        mReadPackageModel = giftsModel;
        this.liveRoomProvider = liveRoomProvider;
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.mContext = context;
    }

    /**
     * 展示礼物列表
     *
     * @param mGiftsEntity
     */
    @Override
    public void showGiftList(GiftsEntity mGiftsEntity) {
        //根布局
        initRootLayout();
        // pkgView is assigned by initRootLayout on every call, so it always refers to the view
        // bound here.
        pkgView.bindData(mGiftsEntity);
        // INVISIBLE keeps the entry view's layout space while the list covers it.
        // closeGiftListAction sets it back to VISIBLE.
        if (mShowView != null) {
            mShowView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 创建礼物列表视图并添加到直播间
     */
    private void initRootLayout() {
        LiveViewRegion vvRegion = new LiveViewRegion("ppt");
        String level = baseLivePluginDriver.getPluginConfData().getViewLevel("giftview");
        // On the first call the factory and view are created and the view is added
        // unconditionally.
        if (mViewFactory == null) {
            mViewFactory = new GiftsViewFactory();
            pkgView = mViewFactory.gnerateReadPkgView(liveRoomProvider, mContext);
            pkgView.bindPresenter(this);
            liveRoomProvider.addView(baseLivePluginDriver, pkgView, level, vvRegion);
        } else {
            // On later calls the factory produces a view again. It is added only if its root view
            // has no parent, so a view that is already attached is not added twice.
            pkgView = mViewFactory.gnerateReadPkgView(liveRoomProvider, mContext);
            pkgView.bindPresenter(this);
            if (pkgView == null || pkgView.getRootView().getParent() == null) {
                liveRoomProvider.addView(baseLivePluginDriver, pkgView, level, vvRegion);
            }

        }
    }

    /**
     * 关闭礼物列表
     *
     * @param mGiftsEntity
     */
    @Override
    public void closeGiftListAction(GiftsEntity mGiftsEntity) {
        // Only the list view is removed. The entry view stays attached and becomes visible again.
        if (pkgView != null) {
            liveRoomProvider.removeView(pkgView);
        }
        if (mShowView != null) {
            mShowView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 展示发礼物
     *  @param mGiftsEntity
     *
     */
    @Override
    public void showSendGift(GiftsEntity mGiftsEntity) {
        Log.d("送礼物测试", "开启送礼物");
        // Any previous entry view is removed first, so at most one GiftShowView is attached at a
        // time.
        if (mShowView != null) {
            liveRoomProvider.removeView(mShowView);
        }
        // The isPrimary flag from the data storage styles both the new view and the toast below.
        mShowView = new GiftShowView(mContext, giftSendListener, LiveBussUtil.isPrimary(liveRoomProvider.getDataStorage()));
        LiveViewRegion vvRegion = new LiveViewRegion("ppt");
        String level = baseLivePluginDriver.getPluginConfData().getViewLevel("giftview");
        liveRoomProvider.addView(baseLivePluginDriver, mShowView, level, vvRegion);
        // The presenter and send listener are bound after the view is added to the room.
        mShowView.bindPresenter(this);
        mShowView.bindSendListener();
        String msg = "老师开启了送礼物";
        BigLiveToast.showToast(msg, LiveBussUtil.isPrimary(liveRoomProvider.getDataStorage()));
    }

    /**
     * 关闭发礼物
     *
     * @param mGiftsEntity
     * @param type
     */
    @Override
    public void closeSendGift(GiftsEntity mGiftsEntity, int type) {
        // This also makes mShowView visible through closeGiftListAction, just before it is
        // removed.
        closeGiftListAction(mGiftsEntity);
        if (mShowView != null) {
            liveRoomProvider.removeView(mShowView);
        }
        // 类型1和3不提示
        if (type != 1 && type != 3) {
            String msg = "老师结束了送礼物";
            BigLiveToast.showToast(msg, LiveBussUtil.isPrimary(liveRoomProvider.getDataStorage()));
        }
        // The danmaku is cleared on the main handler 2000 ms later, giving recent danmaku time to
        // play. The clear runs even if sending is reopened within that delay.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mReadPackageModel.clearDanmaku();
            }
        }, 2000);

    }

    /**
     * 发送礼物
     *
     * @param mGiftsEntity       互动信息
     * @param mGiftsDetailEntity 要发送的礼物
     */
    @Override
    public void sendGift(GiftsEntity mGiftsEntity, final GiftsDetailEntity mGiftsDetailEntity) {
        // The list is closed before the request; null is passed because closeGiftListAction
        // ignores its argument.
        closeGiftListAction(null);
        GiftPostEntity postEntity = new GiftPostEntity();
        postEntity.setBizId(liveRoomProvider.getDataStorage().getPlanInfo().getBizId());
        postEntity.setGiftId(mGiftsDetailEntity.getGiftID());
        postEntity.setInteractionId(mGiftsEntity.getInteractId());
        postEntity.setPlanId(Integer.valueOf(liveRoomProvider.getDataStorage().getPlanInfo().getId()));
        postEntity.setStuIRCId(liveRoomProvider.getDataStorage().getEnterConfig().getIrcNick());
        // The model performs the send. The callback updates the UI only through views that are
        // still referenced.
        mReadPackageModel.sendGift(mGiftsDetailEntity, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                // The first callback argument is expected to be the refreshed GiftsEntity, and the
                // cast fails for any other type.
                GiftsEntity mGiftsEntity = (GiftsEntity) objects[0];
                //更新页面数据
                if (pkgView != null) {
                    pkgView.updataData(mGiftsEntity);
                }
                // The push event is posted before the danmaku, which shows the current user's
                // display name with the gift's name and image.
                msgPushSendFlowerAction();
                String name = liveRoomProvider.getDataStorage().getUserInfo().getShowName();
                mReadPackageModel.showDanmaku(name, mGiftsDetailEntity.getName(), mGiftsDetailEntity.getImage(), true);
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                // The base handling runs first, then the server's failure message is toasted in
                // the same primary or non-primary style.
                super.onDataFail(errStatus, failMsg);
                BigLiveToast.showToast(failMsg, LiveBussUtil.isPrimary(liveRoomProvider.getDataStorage()));
            }
        });
    }

    /**
     * 关闭礼物列表
     *
     * @param mGiftsEntity
     */
    @Override
    public void closeGiftList(GiftsEntity mGiftsEntity) {
        closeGiftListAction(mGiftsEntity);
    }


    /**
     * 关闭点赞框
     *
     * @param mGiftsEntity
     */
    @Override
    public void closeGiveThumbsUp(GiftsEntity mGiftsEntity) {
        // The entity is ignored, and the call goes to the String overload, which does not use its
        // name either.
        closeGiveThumbsUp("");

    }

    /**
     * 绑定送礼物监听
     *
     * @param giftSendListener
     */
    @Override
    public void bindSendListener(GiftSendListener giftSendListener) {
        this.giftSendListener = giftSendListener;
    }

    /**
     * Holds the thumbs-up box most recently shown; showGiveThumbsUp replaces it each time.
     */
    GiftGiveThumbsUpView thumbsUpView;

    /**
     * 展示点赞框
     *
     * @param name 接收人
     */
    @Override
    public void showGiveThumbsUp(String name) {
        // An existing box is removed and dropped before a new one is built for the new receiver.
        if (thumbsUpView != null) {
            liveRoomProvider.removeView(thumbsUpView);
            thumbsUpView =null;
        }
        thumbsUpView = new GiftGiveThumbsUpView(mContext, giftSendListener,name,liveRoomProvider);
        // The message is set from the receiver name before the box is added and bound.
        thumbsUpView.setTvThumbsUpMsg();
        LiveViewRegion vvRegion = new LiveViewRegion("ppt");
        String level = baseLivePluginDriver.getPluginConfData().getViewLevel("giftview");
        liveRoomProvider.addView(baseLivePluginDriver, thumbsUpView, level, vvRegion);
        thumbsUpView.bindPresenter(this);
        thumbsUpView.bindSendListener();
    }

    /**
     * 关闭点赞框
     *
     * @param name 接收人
     */
    @Override
    public void closeGiveThumbsUp(String name) {
        // The box is removed but the reference is kept, and the next showGiveThumbsUp removes it
        // again before replacing it.
        if (thumbsUpView != null) {
            liveRoomProvider.removeView(thumbsUpView);
        }
    }

    @Override
    public List<GiftsDetailEntity> getDefaultData() {
        // Builds a new list on each call with three built-in gifts marked as default. Gift and sub
        // ids run 1 to 3, with values 10, 50 and 100 in that order.
        List<GiftsDetailEntity> mGiftsDetailEntities = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            GiftsDetailEntity mGiftsDetailEntity = new GiftsDetailEntity();
            mGiftsDetailEntity.setDefault(true);
            if (i == 0) {
                mGiftsDetailEntity.setGiftID(1);
                mGiftsDetailEntity.setSubId(1);
                mGiftsDetailEntity.setName("一朵鲜花");
                mGiftsDetailEntity.setValue(10);
                mGiftsDetailEntity.setImage("https://img.example/files/image/givingGifts/bg_live_business_flower_small.png");
            } else if (i == 1) {
                mGiftsDetailEntity.setGiftID(2);
                mGiftsDetailEntity.setSubId(2);
                mGiftsDetailEntity.setName("一束鲜花");
                mGiftsDetailEntity.setValue(50);
                mGiftsDetailEntity.setImage("https://img.example/files/image/givingGifts/bg_live_business_flower_middle.png");
            } else {
                mGiftsDetailEntity.setGiftID(3);
                mGiftsDetailEntity.setSubId(3);
                mGiftsDetailEntity.setName("一束蓝玫瑰");
                mGiftsDetailEntity.setValue(100);
                mGiftsDetailEntity.setImage("https://img.example/files/image/givingGifts/bg_live_business_flower_big.png");
            }
            mGiftsDetailEntities.add(mGiftsDetailEntity);
        }
        return mGiftsDetailEntities;
    }

    //发送送花的IRC推送事件
    private void msgPushSendFlowerAction() {
        // The event data is tagged with this class and behavior type 1, then posted on the
        // "push_irc" channel for other plugins to handle.
        PluginEventData pluginData = PluginEventData.obtainData(getClass(), "push_irc_flower");
        pluginData.putInt("key_behavior_type", 1);
        PluginEventBus.onEvent("push_irc", pluginData);
    }
}
