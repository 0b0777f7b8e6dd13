/*
 * Shows a live stream creator's card with a follow button, and a detail popup for each screen
 * orientation, over the video. The host calls onCreate to store the stream info and ask the
 * subclass for creator data. Results come back through onCreatorInfoInit and onFollowStateInit.
 * Each video size change places the card again: beside the video in portrait, and in landscape
 * either straight on a video layer (light mode) or inside the chat area of an inflated scaffold.
 * Follow state and fan count are kept in mCreatorInfo and pushed to the card and both popups
 * together.
 */
package com.evrirex.parentsmeeting.modules.livepublic.business.follow;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.module.videoplayer.media.MediaController2;
import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.parentsmeeting.modules.livepublic.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.entity.CreatorInfoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.entity.FollowInfoLight;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livepublic.miracast.LetouLivePlaybackMediaController;
import com.evrirex.parentsmeeting.modules.livepublic.util.LivePublicBuryLog;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livepublic.utils.FutureViewUtils;
import com.evrirex.parentsmeeting.modules.livepublic.widget.CreatorPopupWindow;
import com.evrirex.parentsmeeting.modules.livepublic.widget.CreatorView;
import com.evrirex.parentsmeeting.modules.livepublic.widget.FollowButton;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses supply the two network requests and may style the card per orientation through
 * configLandCreatorView and configPortCreatorView, which do nothing here.
 */
public abstract class BllDelegate {

    /**
     * 直播详情
     */
    private LiveGetInfo mLiveGetInfo;

    /**
     * 主播信息
     */
    private CreatorInfoEntity.DataBean mCreatorInfo;

    /**
     * The whole response is kept so that onVideoSizeChange can bind a card that is created after
     * the data arrived.
     */
    private CreatorInfoEntity mCreatorInfoEntity;

    /**
     * 关注相关回调
     */
    private IFollowAction mViewAction;

    /**
     * Portrait popup, built once on the first card click in portrait and reused after that;
     * onVideoSizeChange dismisses it.
     */
    private CreatorPopupWindow mCreatorPopupPort;

    /**
     * Landscape counterpart of mCreatorPopupPort, built and reused the same way.
     */
    private CreatorPopupWindow mCreatorPopupLand;

    /**
     * 主播信息视图
     */
    private CreatorView mCreatorView;

    /**
     * Inflated once, on the first size change; in non-light landscape the card sits in its chat
     * area and the whole scaffold is added over the video.
     */
    private ViewGroup mScaffoldLayout;

    protected Context mContext;

    /**
     * Assigned only in onVideoSizeChange; getLiveViewAction throws until then.
     */
    private LiveViewAction mLiveViewAction;

    /**
     * Set only when the constructor receives an Activity; getDecorView reads it to anchor the
     * popups.
     */
    private WeakReference<Activity> mActivityRef;

    /**
     * 关注
     */
    public static final int TYPE_FOLLOW = 1;

    /**
     * 取消关注
     */
    public static final int TYPE_FOLLOW_CANCEL = 2;

    /**
     * Passed to every analytics call; LiveBackFollowBll overwrites it when its own source id
     * changes.
     */
    public String sourceId;

    /**
     * Selects colors, the follow-button success style and landscape placement; it must be set
     * before the first onVideoSizeChange because newCreatorView reads it once.
     */
    private boolean isLight;

    public BllDelegate(Context context, IFollowAction viewAction, String sourceId) {
        mContext = context;
        mViewAction = viewAction;
        this.sourceId = sourceId;
        if (context instanceof Activity) {
            mActivityRef = new WeakReference<>((Activity) context);
        }
        // Registration lets onControllerResult receive ControllerEvent; onDestroy undoes it.
        EventBusUtil.register(this);
    }

    public void onDestroy() {
        LiveVideoPoint.getInstance().clear(mContext);
        EventBusUtil.unregister(this);
        // Drops the object ProxUtil holds for this context under the
        // LetouLivePlaybackMediaController class.
        ProxUtil.getProxUtil().remove(mContext, LetouLivePlaybackMediaController.class);
    }

    /**
     * 对应Bll的onCreate()
     */
    public void onCreate(LiveGetInfo liveGetInfo) {
        // Stored before the request so that getCreatorId and initPopupWindow can read it.
        mLiveGetInfo = liveGetInfo;
        requestCreatorInfo(mViewAction);
    }

    /**
     * 事件回调, 监听controller显示隐藏
     *
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onControllerResult(ControllerEvent event) {
        MediaController2 controller = event.getController();
        if (controller != null) {
            // A listener is added for each event received, so the same controller posted twice
            // gets two listeners.
            controller.addOnVisibleChangeListener(new MediaController2.onVisibleChanedListener() {
                @Override
                public void onShow() {
                    // Only light mode overlays the card on the video, so only there does the card
                    // hide while the player controls show.
                    if (!isLight) {
                        return;
                    }
                    mCreatorView.setVisibility(View.GONE);
                }

                @Override
                public void onHide() {
                    if (!isLight) {
                        return;
                    }
                    // The card reappears only once creator data has loaded, that is, after
                    // onCreatorInfoInit stored a non-null DataBean.
                    if (mCreatorInfo == null) {
                        mCreatorView.setVisibility(View.GONE);
                    } else {
                        mCreatorView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * 对应Bll的onVideoSizeChange()
     */
    public void onVideoSizeChange(LiveVideoPoint liveVideoPoint, LiveViewAction liveViewAction) {
        // Kept for getLiveViewAction, findViewById and the scaffold inflate below.
        mLiveViewAction = liveViewAction;
        // 视频大小改变, 先隐藏创建者弹窗
        if (mCreatorPopupLand != null) {
            mCreatorPopupLand.dismiss();
        }
        if (mCreatorPopupPort != null) {
            mCreatorPopupPort.dismiss();
        }

        // The card is created on the first size change; if creator data came earlier, the stored
        // entity is bound now.
        if (mCreatorView == null) {
            mCreatorView = newCreatorView();
            if (mCreatorInfo != null) {
                onCreatorInfoInit(mCreatorInfoEntity);
            }
        }
        RelativeLayout contentViewLayout = findViewById(R.id.rl_livepublic_course_video_contentview);

        LiveViewAction liveViewAction1 = getLiveViewAction();
        if (mScaffoldLayout == null) {
            mScaffoldLayout = (ViewGroup) liveViewAction1.inflateView(R.layout.livepublic_video_position);
        }

        // 把主播相关的容器重置
        if (contentViewLayout != null) {
            // The card is detached from each parent it may have: the content layout, the
            // light-mode layer or the scaffold chat area. An Android view can have only one
            // parent, so it must be free before it is added again.
            contentViewLayout.removeView(mCreatorView);
        }
        clearFollowViewLand(liveViewAction1);

        // 根据屏幕方向添加创建者主播视图
        if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            configLandCreatorView(mCreatorView);
            addFollowViewLand(mCreatorView, liveViewAction1);
        } else {
            // Without the portrait container the card stays detached after the removals above.
            if (contentViewLayout == null) return;

            configPortCreatorView(mCreatorView);

            RelativeLayout.LayoutParams layoutParams = newPortLayoutParams(liveVideoPoint);
            mCreatorView.setLayoutParams(layoutParams);
            // Index example: with 4 children the card goes in at 3, just before the last child;
            // with 2 children it goes in at 1.
            contentViewLayout.addView(mCreatorView, Math.max(contentViewLayout.getChildCount() - 1, 1));
        }
    }

    /**
     * Initial visibility depends on the stream's creator id, so a stream without one (getCreatorId
     * returns 0) starts hidden; light mode also gets a transparent background.
     */
    private CreatorView newCreatorView() {
        CreatorView creatorView = new CreatorView(mContext);
        creatorView.setTextColor(isLight ? R.color.COLOR_FFFFFF : R.color.COLOR_212831);
        creatorView.setVisibility(getCreatorId() > 0 ? View.VISIBLE : View.GONE);
        int padding12 = XesDensityUtils.dp2px(12);
        int padding8 = XesDensityUtils.dp2px(8);
        creatorView.setPadding(padding8, padding12, padding8, padding12);
        creatorView.getFollowButton().setFollowedBackgroundResource(R.drawable.lightlive_shape_follow_float_bg);
        creatorView.setBackgroundColor(Color.parseColor(isLight ? "#00000000" : "#F3F3F4"));
        return creatorView;
    }

    /**
     * Light mode pins a 180dp-wide card to the top end of the LEVEL_FOLLOW layer. Otherwise the
     * card fills the width of the scaffold's chat area and the scaffold is added at full size.
     */
    private void addFollowViewLand(View followButton, LiveViewAction liveViewAction) {
        if (isLight) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = XesDensityUtils.dp2px(6);
            layoutParams.width = XesDensityUtils.dp2px(180);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.rightMargin = XesDensityUtils.dp2px(8);
            followButton.setLayoutParams(layoutParams);
            liveViewAction.addView(LiveVideoLevel.LEVEL_FOLLOW, followButton);
        } else {
            FrameLayout chatArea = mScaffoldLayout.findViewById(R.id.live_public_chat_area);
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            chatArea.addView(followButton, layoutParams2);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            liveViewAction.addView(mScaffoldLayout, layoutParams);
        }
    }

    /**
     * Undoes addFollowViewLand for the current isLight; it runs on every size change, even when
     * the last layout was portrait.
     */
    private void clearFollowViewLand(LiveViewAction liveViewAction) {
        if (isLight) {
            liveViewAction.removeView(mCreatorView);
        } else {
            liveViewAction.removeView(mScaffoldLayout);
            FrameLayout chatArea = mScaffoldLayout.findViewById(R.id.live_public_chat_area);
            chatArea.removeView(mCreatorView);
        }
    }

    /**
     * Fixed geometry: 160dp wide, 16dp below the top and 8dp from the end edge of the content
     * layout.
     */
    private RelativeLayout.LayoutParams newPortLayoutParams(LiveVideoPoint mLiveVideoPoint) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams.topMargin = XesDensityUtils.dp2px(16);
        layoutParams.rightMargin = XesDensityUtils.dp2px(8);
        layoutParams.width = XesDensityUtils.dp2px(160);
        return layoutParams;
    }

    /**
     * 主播信息接口回调
     *
     * @param creatorInfoEntity CreatorInfoEntity
     */
    public void onCreatorInfoInit(CreatorInfoEntity creatorInfoEntity) {
        // The entity is stored even when its data is null; a later onVideoSizeChange then sees
        // mCreatorInfo as null and skips binding.
        mCreatorInfoEntity = creatorInfoEntity;
        mCreatorInfo = creatorInfoEntity.getData();
        if (mCreatorInfo == null) {
            if (mCreatorView != null) {
                mCreatorView.setVisibility(View.GONE);
            }
            return;
        }

        // Binding happens here when the view already exists; otherwise onVideoSizeChange binds it
        // after creating it.
        if (mCreatorView != null) {
            mCreatorView.setVisibility(View.VISIBLE);
            // Light mode shows "followed" with setSuccessState and the other mode uses
            // setFollowedState; in both modes, unfollowed resets the button.
            if (isLight) {
                if (mCreatorInfo.isIsFollowed()) {
                    mCreatorView.getFollowButton().setSuccessState();
                } else {
                    mCreatorView.getFollowButton().resetFollowState();
                }
            } else if (mCreatorInfo.isIsFollowed()) {
                mCreatorView.getFollowButton().setFollowedState();
            } else {
                mCreatorView.getFollowButton().resetFollowState();
            }
            loadImage(mCreatorInfo.getCreatorAvatar(), mCreatorView.getHeaderImageView());
            mCreatorView.setName(mCreatorInfo.getCreatorName());
            mCreatorView.setFansNum(mCreatorInfo.getFansNum());
            mCreatorView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Orientation is read at click time, so the popup that opens matches the
                    // current screen.
                    if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                        showCreatorPopWindowLand();
                    } else {
                        showCreatorPopWindowPort();
                    }

                    LivePublicBuryLog.getDefault(mContext).click_08_11_002(sourceId);
                    LivePublicBuryLog.getDefault(mContext).show_08_10_006(mCreatorInfo.getCreatorId(), sourceId);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            mCreatorView.setOnFollowClickListener(new FollowButton.OnFollowClickListener() {
                @Override
                public void onClick(FollowButton v) {
                    // Logged-out users are sent to login and no request is made; the button keeps
                    // its state.
                    if (!AppBll.getAppBillInstance().isAlreadyLogin()) {
                        LoginEnter.openLogin(mContext, false, new Bundle());
                    } else {
                        // Asks for the opposite of the stored state with source 12. mCreatorInfo
                        // itself flips only when onFollowStateInit sees success.
                        boolean isFollowed = mCreatorInfo.isIsFollowed();
                        requestFollow(!isFollowed, 12, mViewAction);
                        LivePublicBuryLog.getDefault(mContext).click_08_11_001(mCreatorInfo.getCreatorId() + "", sourceId);
                    }
                }
            });
            // Exposure event, logged each time the card is bound.
            LivePublicBuryLog.getDefault(mContext).show_08_10_007(mCreatorInfo.getCreatorId(), sourceId);
        }
    }

    /**
     * Hook run before the card is placed in landscape; it does nothing here.
     */
    protected void configLandCreatorView(CreatorView creatorView) {

    }

    /**
     * Hook run before the card is placed in portrait; it does nothing here.
     */
    protected void configPortCreatorView(CreatorView creatorView) {

    }

    /**
     * 关注状态
     *
     * @param followInfoLight FollowInfoLight
     */
    public void onFollowStateInit(FollowInfoLight followInfoLight) {
        // 结果为空
        if (followInfoLight == null) {
            // Any failure puts every follow button back to the stored state.
            restoreFollowState();
            XesToastUtils.showToast("关注失败，请重试");
        } else {
            // 判断状态码
            if (followInfoLight.getStat() != 1) {
                restoreFollowState();
                // A blank server message falls back to a generic error text.
                XesToastUtils.showToast(followInfoLight.getMsg().isEmpty() ? "出了点错误，请稍后再试" : followInfoLight.getMsg());
            } else {
                // 之前的状态
                boolean isFollowedTemp = mCreatorInfo.isIsFollowed();
                if (isFollowedTemp) {
                    resetFollowState();
                    mCreatorInfo.setFansNum(parseFansNum(mCreatorInfo.getFansNum(), false));
                } else {
                    setFollowSuccess();
                    mCreatorInfo.setFansNum(parseFansNum(mCreatorInfo.getFansNum(), true));
                }
                mCreatorInfo.setIsFollowed(!isFollowedTemp);
                setFansNum();
            }
        }
    }

    /**
     * 显示创建者弹窗(竖屏)
     */
    private void showCreatorPopWindowPort() {
        // Nothing to show before creator data has loaded.
        if (mCreatorInfo == null) {
            return;
        }

        if (mCreatorPopupPort == null) {
            mCreatorPopupPort = new CreatorPopupWindow(mContext);
            initPopupWindow(mCreatorPopupPort);
        }
        // Centered over the activity window's decor view.
        mCreatorPopupPort.showAtLocation(getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 显示创建者弹窗(横屏)
     */
    private void showCreatorPopWindowLand() {
        if (mCreatorInfo == null) {
            return;
        }

        if (mCreatorPopupLand == null) {
            mCreatorPopupLand = new CreatorPopupWindow(mContext);
            initPopupWindow(mCreatorPopupLand);
        }
        mCreatorPopupLand.showAtLocation(getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Binds a snapshot of mCreatorInfo at creation. After that, only the fan count and follow
     * state are refreshed, through setFansNum, setFollowSuccess and resetFollowState.
     */
    private void initPopupWindow(CreatorPopupWindow creatorPopup) {
        // 设置头像点击事件
        FutureViewUtils.clickUserAvatar(mContext, creatorPopup.getAvatarImageView(), mLiveGetInfo);
        loadImage(mCreatorInfo.getCreatorAvatar(), creatorPopup.getAvatarImageView());
        creatorPopup.setName(mCreatorInfo.getCreatorName());
        creatorPopup.setIntroduce(mCreatorInfo.getCreatorIntroduction());
        creatorPopup.setFansNum(mCreatorInfo.getFansNum());
        creatorPopup.setOutsideTouchable(true);
        creatorPopup.getFollowButton().setFollowedTextColor(R.color.COLOR_63878E9A);
        // Only the followed case is set; otherwise the button keeps its default state.
        if (mCreatorInfo.isIsFollowed()) {
            creatorPopup.getFollowButton().setFollowedState();
        }
        creatorPopup.getFollowButton().setFollowedBackgroundResource(R.drawable.lightlive_shape_follow_float_bg);
        creatorPopup.setOnFollowClickListener(new FollowButton.OnFollowClickListener() {
            @Override
            public void onClick(FollowButton v) {
                if (!AppBll.getAppBillInstance().isAlreadyLogin()) {
                    LoginEnter.openLogin(mContext, false, new Bundle());
                } else {
                    boolean isFollowed = mCreatorInfo.isIsFollowed();
                    // Passes source 15 where the card passes 12. Unlike the card's listener, this
                    // one puts both the popup button and the card into loading state.
                    requestFollow(!isFollowed, 15, mViewAction);
                    v.setLoadingState();
                    mCreatorView.setLoadingState();
                    // Logs "2" when the action is an unfollow and "1" when it is a follow.
                    LivePublicBuryLog.getDefault(mContext).click_08_12_001(mCreatorInfo.getCreatorId() + "", isFollowed ? "2" : "1", sourceId);
                }
            }
        });
    }

    /**
     * Covers every follow button that exists; views not yet created are skipped.
     */
    private void resetFollowState() {
        if (mCreatorView != null) {
            mCreatorView.resetFollowState();
        }
        if (mCreatorPopupLand != null) {
            mCreatorPopupLand.getFollowButton().resetFollowState();
        }
        if (mCreatorPopupPort != null) {
            mCreatorPopupPort.getFollowButton().resetFollowState();
        }
    }

    /**
     * Returns every button to the state stored in mCreatorInfo, for example after a failed
     * request; with no creator data it resets to unfollowed.
     */
    private void restoreFollowState() {
        if (mCreatorInfo != null && mCreatorInfo.isIsFollowed()) {
            setFollowSuccess();
        } else {
            resetFollowState();
        }
    }

    /**
     * The light-mode card uses its success style, while the popups always use the followed style.
     */
    private void setFollowSuccess() {
        if (mCreatorView != null) {
            if (isLight) {
                mCreatorView.setSuccessState();
            } else {
                mCreatorView.setFollowedState();
            }
        }
        if (mCreatorPopupLand != null) {
            mCreatorPopupLand.getFollowButton().setFollowedState();
        }
        if (mCreatorPopupPort != null) {
            mCreatorPopupPort.getFollowButton().setFollowedState();
        }
    }

    private void setFansNum() {
        if (mCreatorInfo == null) {
            return;
        }
        if (mCreatorView != null) {
            mCreatorView.setFansNum(mCreatorInfo.getFansNum());
        }
        if (mCreatorPopupLand != null) {
            mCreatorPopupLand.setFansNum(mCreatorInfo.getFansNum());
        }
        if (mCreatorPopupPort != null) {
            mCreatorPopupPort.setFansNum(mCreatorInfo.getFansNum());
        }
    }

    /**
     * Circular avatar, with the default drawable shown while loading and on failure.
     */
    private void loadImage(String icon, ImageView imageView) {
        ImageLoader.with(mContext).load(icon)
                .asCircle()
                .placeHolder(R.drawable.lightlive_icon_teacher_default)
                .error(R.drawable.lightlive_icon_teacher_default)
                .into(imageView);
    }

    /**
     * 获取主播id
     *
     * @return int
     */
    protected int getCreatorId() {
        // 0 means there is no stream info yet; newCreatorView hides the card in that case.
        int creatorId = 0;

        if (mLiveGetInfo != null) {
            creatorId = mLiveGetInfo.getCreatorId();
        }
        return creatorId;
    }

    /**
     * 请求主播信息
     *
     * @param viewAction IFollowAction
     */
    abstract void requestCreatorInfo(IFollowAction viewAction);

    /**
     * 请求关注
     *
     * @param isFollow   是否要执行关注
     * @param source     来源
     * @param viewAction IFollowAction
     */
    abstract void requestFollow(boolean isFollow, int source, IFollowAction viewAction);

    /**
     * 获得横竖屏方向
     *
     * @return Configuration中的屏幕方向
     */
    private int getOrientation() {
        // Read at each call, so it reflects the current configuration rather than the one at
        // construction.
        return mContext.getResources().getConfiguration().orientation;
    }

    /**
     * 控件查找
     *
     * @param id id
     * @param <T> 类型
     * @return view
     */
    private <T extends View> T findViewById(@IdRes int id) {
        return getLiveViewAction().findViewById(id);
    }

    private LiveViewAction getLiveViewAction() {
        if (mLiveViewAction == null) {
            // mLiveViewAction is assigned only in onVideoSizeChange, so any call before the first
            // size change throws here.
            throw new NullPointerException("Please invoke onCreate method.");
        }
        return mLiveViewAction;
    }

    private View getDecorView() {
        return mActivityRef.get().getWindow().getDecorView();
    }

    protected void setIsLight(boolean isLight) {
        this.isLight = isLight;
    }

    /**
     * Changes a numeric fan count by one and clamps at zero: "9" up gives "10", and "0" down stays
     * "0". Text that does not parse, such as "1k", is returned unchanged.
     */
    private String parseFansNum(String fansNum, boolean isIncrease) {
        int count = safeParseInt(fansNum);
        if (count == -1) {
            return fansNum;
        }
        if (isIncrease) {
            return String.valueOf(++count);
        }

        return String.valueOf(Math.max(0, --count));
    }

    private int safeParseInt(String str) {
        // -1 also marks failure, so the string "-1" is treated as unparsable and left unchanged.
        int result = -1;
        try {
            result = Integer.parseInt(str);
        } catch (Exception ignored) {

        }
        return result;
    }
}
