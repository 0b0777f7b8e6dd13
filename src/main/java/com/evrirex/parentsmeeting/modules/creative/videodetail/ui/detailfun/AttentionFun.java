/*
 * Drives the creator follow badge and the bottom share button on the video detail screen. UI
 * changes go through a main-looper Handler: callers post what-codes, and delayed messages hide the
 * vertical-video head badge or the player's bottom-right follow widget after a timeout, with each
 * new schedule first removing the pending one. A follow tap shows a spinning loading icon while a
 * request goes out through the activity's view model, and updateAttentionView later applies the
 * result, flips the cached follow flag and broadcasts a FollowEvent. The share button switches
 * between a pulsing WeChat icon and a common icon that opens the full share panel. init must be
 * called to register the view-model observers, and onDestroy cancels the animators and every
 * pending message.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.ui.detailfun;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.share.ShareFragment;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.entity.XesShareEntity;
import com.evrirex.lib.share.listener.XesShareClickListener;
import com.evrirex.lib.share.listener.XesShareListener;
import com.evrirex.lib.share.listener.XesShareShow;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.databinding.CtVideoActivityDetailBinding;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyCreatorInfoEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyJsonParam;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyShareEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.FollowInfo;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.FollowInfoRequestObj;
import com.evrirex.parentsmeeting.modules.creative.videodetail.helper.PlayerControlHelper;
import com.evrirex.parentsmeeting.modules.creative.videodetail.store.CtLiteracyShare;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.activity.CtVideoDetailActivity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.view.CreatorIconView;
import com.evrirex.parentsmeeting.modules.creative.videodetail.util.CtVideoUtils;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtDetailLog;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtVideoClassDetailViewModel;
import com.evrirex.parentsmeeting.share.business.follow.FollowEvent;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 关注Fun
 */
public class AttentionFun {

    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    private CtVideoDetailActivity activity;
    /**
     * True while the head badge or the bottom-right follow widget counts as shown;
     * updateAttentionView only restyles a badge when this is set, and the handler's hide branches
     * clear it.
     */
    private boolean mHeadAttentionVisible = false;
    /**
     * Icon view behind rightBottomView; getAttentionView builds it once and afterwards only gives
     * it a new entity.
     */
    private CreatorIconView fillView = null;
    private CtVideoActivityDetailBinding mBinding;
    private PlayerControlHelper playerControlHelper;

    /**
     * Only stores references; nothing is drawn or observed until init and the other public methods
     * are called.
     */
    public AttentionFun(CtVideoDetailActivity activity, CtVideoActivityDetailBinding mBinding, CtLiteracyJsonParam jsonParam, PlayerControlHelper playerControlHelper){
        this.activity= activity;
        this.jsonParam =jsonParam;
        this.mBinding =mBinding;
        this.playerControlHelper = playerControlHelper;
    }

    public static final int MSG_HAS_ATEENT_HIDE_ATTENTION = android.R.attr.theme;
    /**
     * These what-codes are only compared against msg.what in the handler and are always sent as
     * empty messages, so they carry no arguments.
     */
    public static final int MSG_SHOW_BOTTOM_SHARE_ICON_WX = 0x1000011;
    public static final int MSG_HIDE_BOTTOM_SHARE_ICON_WX = 0x1000100;
    public static final int MSG_TEACHERINFO_SHOW_TO_HIDE_VIDEO_ATTENTION = 0x1000101;
    public static final int MSG_VIDEO_ATTENTION_HIDE_TO_SHOW_TEACHERINFO = 0x1001000;
    /**
     * 关注消失
     */
    public static final int MSG_HIDE_ATTENTION = 0x1000001;
    public static final int MSG_HIDE_VER_ATTENTION = 0x1000010;

    /**
     * Chooses which badge updateAttentionView restyles: the head badge in the vertical frame when
     * true, the player's bottom-right follow widget when false; matchHideAttention also requires
     * it.
     */
    private boolean isVerticalVideo = false;
    private View rightBottomView;
    private CtLiteracyJsonParam jsonParam;
    /**
     * Shared by both badge styles, so a state applied on either one cancels the spin last started
     * by either.
     */
    private ObjectAnimator mRotationAnimator;
    /**
     * Created lazily for the first ImageView passed to showBottomShareButtonForWX and reused on
     * every later call.
     */
    private ObjectAnimator bottomShareScaleAnimator;

    public void setVerticalVideo(boolean verticalVideo) {
        isVerticalVideo = verticalVideo;
    }

    public void setmHeadAttentionVisible(boolean mHeadAttentionVisible) {
        this.mHeadAttentionVisible = mHeadAttentionVisible;
    }

    /**
     * Runs on the main looper so every branch can touch views; delayed what-codes can be withdrawn
     * with removeMessages before they fire.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Hides only when matchHideAttention still holds at delivery time, so a delayed hide
            // queued during full screen is dropped if the player has left that state.
            if (msg.what == MSG_HIDE_ATTENTION) {
                if (matchHideAttention()) {
                    mBinding.flVerticalVideoAttention.setVisibility(View.GONE);//新样式
                    mHeadAttentionVisible = false;
                }
            } else if (msg.what == MSG_HIDE_VER_ATTENTION) {
                //竖屏 视频全屏 且横置状态，头像和关注消失
                mBinding.vvTopWindowVideoViewPlayer.removeRightBottomFollow(null);
                mHeadAttentionVisible = false;
            } else if (msg.what == MSG_SHOW_BOTTOM_SHARE_ICON_WX) {
                // Both share styles draw into the same ivCreateShare button, so whichever message
                // is delivered last decides the style it ends with.
                showBottomShareButtonForWX(mBinding.includeCtVideoCourseDetailComment.ivCreateShare);
            } else if (msg.what == MSG_HIDE_BOTTOM_SHARE_ICON_WX) {
                showBottomShareButtonCommonStyle(mBinding.includeCtVideoCourseDetailComment.ivCreateShare);
            } else if (msg.what == MSG_TEACHERINFO_SHOW_TO_HIDE_VIDEO_ATTENTION) {
                setVideoAttentShow(false);
            } else if (msg.what == MSG_VIDEO_ATTENTION_HIDE_TO_SHOW_TEACHERINFO) {
                // Reshows the badge only when the live follow value exists and isAttentation is
                // false for it; setVideoAttentShow then also checks the returned detail data.
                if (activity.getmViewModel().getLdFollow() != null) {
                    if (!CtVideoUtils.isAttentation(activity.getmViewModel().getLdFollow().getValue())) {
                        setVideoAttentShow(true);
                    }
                }
            } else if (msg.what == MSG_HAS_ATEENT_HIDE_ATTENTION) {
                // Sent by updateAttentionView once a follow has landed, so the frame is hidden
                // whatever the orientation.
                setVideoAttentShow(false);
            }
        }

    };

    /**
     * The frame is shown only when asked and when getReturnData says the creator is not followed;
     * for example show=true with isFollow=true still yields GONE and a false flag.
     */
    private void setVideoAttentShow(boolean show) {
        boolean isFollow = CtVideoUtils.isFollowed(activity.getReturnData());
        int c = mBinding.flVerticalVideoAttention.getChildCount();
        if (AppConfig.DEBUG) {
            logger.i("setVideoAttentShow:isShow=" + show + ",isFollow=" + isFollow + ",c=" + c);
        }
        mBinding.flVerticalVideoAttention.setVisibility(show && !isFollow ? View.VISIBLE : View.GONE);
        mHeadAttentionVisible = show && !isFollow ? true : false;
    }

    /**
     * Requires a vertical video plus either live flag being true; a null value counts as false, so
     * before either LiveData is set this returns false and MSG_HIDE_ATTENTION leaves the frame
     * alone.
     */
    private boolean matchHideAttention() {
        CtVideoClassDetailViewModel vm = CtVideoClassDetailViewModel.getInstance(activity);
        return isVerticalVideo && ((vm.isScrollToHorizeVideo.getValue() != null && vm.isScrollToHorizeVideo.getValue())
                || (vm.isVerticalVideoFullScreen.getValue() != null && vm.isVerticalVideoFullScreen.getValue()));
    }

    /**
     * 显示右下角（普通）
     */
    private void showBottomShareButtonCommonStyle(ImageView iv_create_share) {
        // Stops the WeChat pulse so it no longer drives this button's scale.
        cancelBottomShareBottomAnimator();
        CtLiteracyShareEntity ctLiteracyShareEntity = CtVideoClassDetailViewModel.getInstance(activity).getCtLiteracyShareEntity();
        // Without share data the button shows the disabled icon and loses its click handler.
        if (ctLiteracyShareEntity != null) {
            ImageLoader.with(activity)
                    .placeHolder(R.drawable.create_iv_write_share_enable)
                    .into(iv_create_share);
            mBinding.includeCtVideoCourseDetailComment.ivCreateShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CtDetailLog veeLog = CtDetailLog.getInstance(activity);
                    veeLog.click_12_03_017();
                    // A queued switch back to the WeChat icon is dropped so it cannot replace the
                    // icon while the share panel is open.
                    if (handler.hasMessages(MSG_SHOW_BOTTOM_SHARE_ICON_WX)) {
                        handler.removeMessages(MSG_SHOW_BOTTOM_SHARE_ICON_WX);
                    }
                    //  点击其他分享方式
                    activity.getSingleVideoTime().set(true);
                    // The log's item id becomes the panel's external id inside handleClickShare.
                    handleClickShare(veeLog.getItemId(), ctLiteracyShareEntity);
                }
            });
        } else {
            ImageLoader.with(activity)
                    .placeHolder(R.drawable.create_iv_write_share_disable)
                    .into(iv_create_share);
            //需要即刻恢复sing页面时间计算
            activity.getSingleVideoTime().set(true);
            mBinding.includeCtVideoCourseDetailComment.ivCreateShare.setOnClickListener(null);
        }
    }

    private void cancelBottomShareBottomAnimator() {
        if (bottomShareScaleAnimator != null) {
            bottomShareScaleAnimator.cancel();
        }
    }

    /**
     * 显示微信分享按钮
     *
     * @param iv_create_share
     */
    private void showBottomShareButtonForWX(ImageView iv_create_share) {
        // Swaps in the WeChat icon and logs its exposure each time this runs, including every
        // repeat of MSG_SHOW_BOTTOM_SHARE_ICON_WX.
        ImageLoader.with(activity)
                .placeHolder(R.drawable.ic_share_wechat)
                .into(iv_create_share);

        CtDetailLog.getInstance(activity).show_12_03_025();
        /** 点击 */
        iv_create_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap shares straight to channel 1, then queues the switch back to the common
                // style.
                shareToType(1);//微信
                resendShowBottomShareIconCommonStyle();
                CtDetailLog.getInstance(activity).click_12_03_025();
            }
        });
        /** 缩放大动画 */
        if (!playerControlHelper.isVideoFull() && !playerControlHelper.isLand()) {
            // The pulse runs only in the portrait, non-full-screen layout, and the animator stays
            // bound to the view it was first created for.
            if (bottomShareScaleAnimator == null) {
                bottomShareScaleAnimator = createWxShareIconScale(iv_create_share);
            }
            // A pulse that is still running is left alone rather than restarted.
            if (!bottomShareScaleAnimator.isRunning()) {
                bottomShareScaleAnimator.start();
            }
        }
    }

    /**
     * Each cycle scales both axes from 1 to 1.2 and back in 1000 ms; a repeat count of 5 gives six
     * cycles, about 6 seconds in total.
     */
    private ObjectAnimator createWxShareIconScale(ImageView iv_create_share) {
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.2f, 1f);//纵向放大到1.2
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.2f, 1f); //横向放大到1.2
        ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(iv_create_share, scaleXHolder, scaleYHolder);
        scaleAnim.setRepeatCount(5);
        scaleAnim.setDuration(1000);
        return scaleAnim;
    }

    /**
     * @param share_type 分享渠道，1 为微信
     */
    private void shareToType(int share_type) {
        // Does nothing when the view model has no share data; otherwise it copies title,
        // description, tip and URL into a ShareEntity and hands it to the activity-scoped
        // CtLiteracyShare with the given channel.
        CtLiteracyShareEntity ctLiteracyShareEntity = CtVideoClassDetailViewModel.getInstance(activity).getCtLiteracyShareEntity();
        if (ctLiteracyShareEntity != null) {
            CtLiteracyShare share = ViewModelProviders.of(activity).get(CtLiteracyShare.class);
            ShareEntity shareEntity = new ShareEntity();

            shareEntity.setTitle(ctLiteracyShareEntity.getTitle());
            shareEntity.setDescription(ctLiteracyShareEntity.getDescription());
            shareEntity.setTip(ctLiteracyShareEntity.getTip());
            shareEntity.setUrl(ctLiteracyShareEntity.getUrl());
            shareEntity.setIsNeedPreView(0);
            shareEntity.setShareType(1);
            share.share(activity, shareEntity, share_type, 1);
        }
    }

    /**
     * Removing first keeps at most one pending WeChat switch; the new one is delivered on a later
     * pass of the main loop, not inside this call.
     */
    public void resendShowBottomShareIconWX() {
        if (handler.hasMessages(AttentionFun.MSG_SHOW_BOTTOM_SHARE_ICON_WX)) {
            handler.removeMessages(AttentionFun.MSG_SHOW_BOTTOM_SHARE_ICON_WX);
        }
        handler.sendEmptyMessage(AttentionFun.MSG_SHOW_BOTTOM_SHARE_ICON_WX);
    }

    //右下角换普通样式
    private void resendShowBottomShareIconCommonStyle() {
        // Clearing a pending WeChat switch first ensures it cannot arrive after the common style
        // and undo it.
        if (handler.hasMessages(AttentionFun.MSG_SHOW_BOTTOM_SHARE_ICON_WX)) {
            handler.removeMessages(AttentionFun.MSG_SHOW_BOTTOM_SHARE_ICON_WX);
        }
        handler.sendEmptyMessage(AttentionFun.MSG_HIDE_BOTTOM_SHARE_ICON_WX);
    }

    /**
     * Public entry that resets the button to the common style through the handler.
     */
    public void updateBottomShareButton() {
        resendShowBottomShareIconCommonStyle();
    }

    /**
     * Callback passed to the share panel that handleClickShare opens.
     */
    private XesShareListener shareListener = new XesShareListener() {
        @Override
        public void onSuccess(int target) {
            // Target 3 only gets the copy toast; every other successful target also reports to
            // CtLiteracyShare, and any exception from that report is caught and printed instead of
            // being thrown to the panel.
            if (target == 3) {
                XesToastUtils.showToast(activity.getResources().getString(R.string.ct_literacy_share_copy));
            } else {
                XesToastUtils.showToast(activity.getResources().getString(R.string.ct_literacy_share_success));
                try {
                    CtLiteracyShare share = ViewModelProviders.of(activity).get(CtLiteracyShare.class);
                    share.onShareSuccess(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailed(int target) {
            XesToastUtils.showToast(activity.getResources().getString(R.string.ct_literacy_share_fail));
        }

        @Override
        public void onCancel(int target) {
            XesToastUtils.showToast(activity.getResources().getString(R.string.ct_literacy_share_cancel));
        }
    };

    /**
     * Opens the full share panel only when share data exists; the panel is kept in shareFragment
     * so that onActivityResult can forward results to it.
     */
    protected void handleClickShare( final String videId, CtLiteracyShareEntity shareEntity) {
        if (shareEntity != null) {
            ShareEntity parame = new ShareEntity();

            parame.setShareScene(31);

            parame.setTitle(shareEntity.getTitle());
            parame.setDescription(shareEntity.getDescription());
            parame.setTip(shareEntity.getTip());
            parame.setUrl(shareEntity.getUrl());
            parame.setIsNeedPreView(0);
            parame.setShareType(1);
            parame.setIconUrl(shareEntity.getImageUrl());
            parame.setExternalId(videId);
            // The activity is wrapped and checked, and a cleared reference returns before any
            // panel opens.
            WeakReference<CtVideoDetailActivity> weakReference = new WeakReference<>(activity);
            if (weakReference.get() == null) {
                return;
            }
            shareFragment =
                    ShareFragment.openXesShare((FragmentActivity) weakReference.get(), parame, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId(), shareListener);
            final CtDetailLog detailLog = CtDetailLog.getInstance(activity);
            shareFragment.setXesShareClickListener(new XesShareClickListener() {
                @Override
                public void onItemClick(int pos, XesShareEntity shareEntity) {
                    // Panel types 4, 5 and 3 are renumbered to 3, 4 and 5 for the log, and any
                    // other type passes through unchanged, so 1 stays 1; a cancel is logged as 6.
                    int shareType = shareEntity.getType();
                    // 分享面板类型映射为埋点类型
                    if (4 == shareType) {
                        shareType = 3;
                    } else if (5 == shareType) {
                        shareType = 4;
                    } else if (3 == shareType) {
                        shareType = 5;
                    }
                    detailLog.click_12_03_018(shareType + "");
                }

                @Override
                public void onCancel() {
                    detailLog.click_12_03_018("6");
                }
            });
            shareFragment.setXesShareShow(new XesShareShow() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Logs an exposure each time the panel view attaches to a window.
                    CtDetailLog.getInstance(activity).show_07_01_008("1");
                }

                @Override
                public void onViewDetachedFromWindow(View v) {

                }
            });

        }
    }

    /**
     * 更新头像生产者
     *
     * @param followInfo
     */
    public void updateAttentionView(FollowInfo followInfo) {
        /** 关注列表映射 */
        if (followInfo.getStat() == 1) {
            // When stat is 1, the first creator whose id matches the request has its cached flag
            // flipped, 1 to 0 and anything else to 1, and the new state is broadcast as a
            // FollowEvent; followInfo and its sub-object must be non-null.
            if (activity.getReturnData().getCreatorInfo() != null
                    && activity.getReturnData().getCreatorInfo().getLists() != null
                    && activity.getReturnData().getCreatorInfo().getLists().size() > 0) {
                List<CtLiteracyCreatorInfoEntity.ListsBean> lists = activity.getReturnData().getCreatorInfo().getLists();
                for (int i = 0; i < lists.size(); i++) {
                    CtLiteracyCreatorInfoEntity.ListsBean listsBean = lists.get(i);
                    if (listsBean.getCreatorId() == followInfo.getSubObj().getCreatorId()) {
                        listsBean.setIsFollowed(listsBean.getIsFollowed() == 1 ? 0 : 1);
                        EventBus.getDefault().post(new FollowEvent(listsBean.getIsFollowed() == 1, String.valueOf(listsBean.getCreatorId())));
                        break;
                    }
                }
            }

        }
        // The activity is handed the result whatever the stat; then the badge for the current
        // orientation is restyled, but only while mHeadAttentionVisible is set.
        activity.setFollowStatue(followInfo);
        if (isVerticalVideo && mHeadAttentionVisible) {
            setHeadAttentionStateStyle(followInfo.getExoFollowState(), followInfo.getSubObj().getCreatorId());
        }
        if (!isVerticalVideo && mHeadAttentionVisible) {
            updateAttentionViewState(followInfo.getExoFollowState(), followInfo.getSubObj().getCreatorId());
        }
        //需要移除整个关注
        if (CtVideoUtils.isAttentation(followInfo)) {
            // Once the creator is followed, the whole frame is hidden through the handler rather
            // than directly.
            handler.sendEmptyMessage(MSG_HAS_ATEENT_HIDE_ATTENTION);
        }
    }

    /**
     * 设置竖屏播放时的头像
     */
    public void addHeadImageAttention() {
        // Builds the head badge for the first creator only; when that creator is already followed,
        // nothing is added and the frame is hidden instead.
        CtLiteracyCreatorInfoEntity creatorInfo = activity.getReturnData().getCreatorInfo();
        if (creatorInfo == null) {
            return;
        }

        if (creatorInfo.getLists() != null
                && creatorInfo.getLists().size() >= 1) {

            List<CtLiteracyCreatorInfoEntity.ListsBean> lists = creatorInfo.getLists();
            if (lists != null && lists.size() > 0) {
                CtLiteracyCreatorInfoEntity.ListsBean entity = lists.get(0);
                if (entity.getIsFollowed() == 0) {
                    CreatorIconView iconView = new CreatorIconView();
                    iconView.setCreatorClick(new CreatorIconView.CreatorClick() {
                        @Override
                        public void clickAttention(CtLiteracyCreatorInfoEntity.ListsBean entity) {
                            // A tap on the attention mark follows only when the creator is not yet
                            // followed, while jumpTo follows any non-null item; both log whether
                            // the player was full screen (2) or not (1).
                            if (entity.getIsFollowed() == 0) {
                                clickTempVideoHeaderIconFollow(entity);
                                boolean isFul = playerControlHelper.isVideoFull();
                                CtDetailLog.getInstance(activity).click_12_03_001(entity.getCreatorId() + "", isFul ? "2" : "1", entity.getCreatorId() + "");
                            }
                        }

                        @Override
                        public void jumpTo(CtLiteracyCreatorInfoEntity.ListsBean item) {
                            if (item != null) {
                                clickTempVideoHeaderIconFollow(item);
                                boolean isFul = playerControlHelper.isVideoFull();
                                CtDetailLog.getInstance(activity).click_12_03_001(item.getCreatorId() + "", isFul ? "2" : "1", item.getCreatorId() + "");
                            }
                        }
                    });
                    if (entity != null) {
                        // The frame becomes visible one second later and reads isHasDetailHead at
                        // that moment, so a hideVideoAttentionBtn(true) call within that second
                        // still keeps it hidden.
                        View iconAttentionView = iconView.init(activity, 0, entity);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mBinding.flVerticalVideoAttention.setVisibility(isHasDetailHead ? View.GONE : View.VISIBLE);//新样式

                            }
                        }, 1000);

                        // Any earlier badge is removed so the frame holds a single child, which
                        // setHeadAttentionStateStyle reads at index 0.
                        if (mBinding.flVerticalVideoAttention.getChildCount() > 0) {
                            mBinding.flVerticalVideoAttention.removeAllViews();
                        }
                        mBinding.flVerticalVideoAttention.addView(iconAttentionView);
                        // The flag is set now even though the frame only becomes visible after the
                        // delay.
                        mHeadAttentionVisible = true;
                        CtDetailLog.getInstance(activity).show_12_03_002(playerControlHelper.isVideoFull() ? "2" : "1", entity.getCreatorId() + "", CtVideoUtils.getCooperativeId(lists), CtVideoUtils.isMoreTeacher(lists));
                    }
                } else {
                    mBinding.flVerticalVideoAttention.setVisibility(View.GONE);//新样式
                }
            } else {
                mBinding.flVerticalVideoAttention.setVisibility(View.GONE);//新样式
            }

            // The listener only logs removals; each run of this method replaces the previous
            // listener.
            mBinding.flVerticalVideoAttention.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {

                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                    logger.d("onChildViewRemoved:child=" + child);
                }
            });
        }
    }

    /**
     * 点击头像的关注事件
     *
     * @param entity
     */
    public void clickTempVideoHeaderIconFollow(CtLiteracyCreatorInfoEntity.ListsBean entity) {
        // Shows the loading spin on the head badge first, then sends a follow request with type 1
        // and channel 4 through the activity's view model.
        setHeadAttentionStateStyle(2, entity.getCreatorId());
        int followAcrId = entity.getCreatorId();
        FollowInfoRequestObj subObj = new FollowInfoRequestObj();
        subObj.setCreatorId(followAcrId);
        subObj.setType(1);
        subObj.setFollowChannel("4");
        activity.getmViewModel().setAttentionStatus(subObj);
    }

    /**
     * Builds the bottom-right follow view once and afterwards only refreshes its entity, so every
     * caller gets the same View; each call resets the attention image to the followed or
     * unfollowed icon at full opacity.
     */
    public View getAttentionView() {
        CtLiteracyCreatorInfoEntity.ListsBean entity = CtVideoUtils.getCurrentVideoUser(activity.getReturnData());

        if (rightBottomView == null) {
            fillView = new CreatorIconView();
            fillView.setCreatorClick(new CreatorIconView.CreatorClick() {
                @Override
                public void clickAttention(CtLiteracyCreatorInfoEntity.ListsBean listBean) {
                    if (listBean != null) {
                        // Only an unfollowed creator triggers a request and a click log, both for
                        // the mark and for jumpTo.
                        if (listBean.getIsFollowed() == 0) {//未关注
                            clickTempVideoHeaderFollow(listBean);
                            CtDetailLog.getInstance(activity).click_07_01_018(String.valueOf(listBean.getCreatorId()), String.valueOf(listBean.getCreatorId()));
                        }
                    }
                }

                @Override
                public void jumpTo(CtLiteracyCreatorInfoEntity.ListsBean item) {
                    if (item != null) {
                        if (item.getIsFollowed() == 0) {//未关注
                            clickTempVideoHeaderFollow(item);
                            CtDetailLog.getInstance(activity).click_07_01_018(String.valueOf(item.getCreatorId()), String.valueOf(item.getCreatorId()));
                        }
                    }
                }
            });

            rightBottomView = fillView.init(activity, 0, entity);
        } else {
            if (fillView != null) {
                fillView.setFillEntity(entity);
            }
        }

        ImageView attentionImage = rightBottomView.findViewById(R.id.iv_icon_attention);
        boolean isFollow = CtVideoUtils.isFollowed(activity.getReturnData());
        if (isFollow) {
            attentionImage.setImageResource(R.drawable.icon_creator_attention_true);
        } else {
            attentionImage.setImageResource(R.drawable.icon_creator_attention_false);
        }
        attentionImage.setAlpha(1.f);
        return rightBottomView;
    }

    /**
     * Sends the request first and then starts the loading state on the bottom-right widget, the
     * reverse order of clickTempVideoHeaderIconFollow.
     */
    public void clickTempVideoHeaderFollow(CtLiteracyCreatorInfoEntity.ListsBean listBean) {
        int followAcrId = listBean.getCreatorId();

        FollowInfoRequestObj subObj = new FollowInfoRequestObj();
        subObj.setCreatorId(followAcrId);
        subObj.setType(1);
        subObj.setFollowChannel("4");

        activity.getmViewModel().setAttentionStatus(subObj);
        updateAttentionViewState(2, followAcrId);
    }


    /**
     * 竖屏头像关注状态：0 未关注，1 关注成功，2 加载中，3 加载结束
     */
    public void setHeadAttentionStateStyle(int followState, int creatorId) {
        // Acts only when the head frame has a badge, the creator list is non-empty and the id
        // matches its first creator; a result for any other creator is ignored.
        if (mBinding.flVerticalVideoAttention.getChildCount() < 1) {
            return;
        }
        CtLiteracyCreatorInfoEntity info = activity.getReturnData().getCreatorInfo();
        if (info.getLists() == null || info.getLists().size() < 1) {
            return;
        }
        if (creatorId != info.getLists().get(0).getCreatorId()) {
            return;
        }
        // Any spin still running is stopped before a new state is applied.
        if (mRotationAnimator != null) {
            mRotationAnimator.cancel();
        }

        // Expects the badge root to be a RelativeLayout whose second child is the attention image.
        RelativeLayout ll = (RelativeLayout) mBinding.flVerticalVideoAttention.getChildAt(0);
        ImageView tmpImage = (ImageView) ll.getChildAt(1);
        tmpImage.setVisibility(View.VISIBLE);
        // State 1 cancels the pending hide, shows the followed icon and fades it from 1 to 0.1
        // over 500 ms, then MSG_HIDE_ATTENTION hides the frame if matchHideAttention holds.
        if (followState == 1) {
            startHeadAttentionFadeOut(false);//先显示后隐藏
            tmpImage.setImageResource(R.drawable.icon_creator_attention_true);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(tmpImage, "alpha", 1f, 0.1f);
            objectAnimator.setDuration(500);
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    handler.sendEmptyMessage(MSG_HIDE_ATTENTION);
                }
            });
            objectAnimator.start();
        } else if (followState == 0) {
            // States 0 and 3 schedule the frame to hide after 5000 ms, replacing any earlier
            // schedule, while states 1 and 2 only cancel it.
            startHeadAttentionFadeOut(true);
            tmpImage.setImageResource(R.drawable.icon_creator_attention_false);
        } else if (followState == 3) {
            startHeadAttentionFadeOut(true);

            // Coming back from loading, the icon shows as unfollowed again unless the cached first
            // creator is already followed, in which case the image is hidden.
            if (info.getLists().get(0).getIsFollowed() == 0) {
                tmpImage.setImageResource(R.drawable.icon_creator_attention_false);
            } else {
                tmpImage.setVisibility(View.GONE);
            }


        } else if (followState == 2) {
            startHeadAttentionFadeOut(false);
            tmpImage.setImageResource(R.drawable.icon_creator_attention_loading);

            // The spin lasts 2000 ms with two repeats, so three turns or 6000 ms, and then its end
            // listener applies state 3.
            mRotationAnimator = ObjectAnimator.ofFloat(tmpImage, "rotation", 0f, 360f);
            mRotationAnimator.setDuration(2000);
            mRotationAnimator.setRepeatCount(2);
            mRotationAnimator.start();
            mRotationAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setHeadAttentionStateStyle(3, creatorId);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                    // On cancel the image eases back to 0 degrees over 60 ms so it does not stay
                    // tilted.
                    tmpImage.animate().rotation(0).setDuration(60).start();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

        }
    }

    /**
     * 视频顶部关注的状态设置（竖屏和拖动的页面的关注）
     */
    private void updateAttentionViewState(int followState, int creatorId) {
        // Acts only while the player shows its bottom-right follow widget, the id matches the
        // first creator, and a current video user can be resolved.
        if (!mBinding.vvTopWindowVideoViewPlayer.isRightBottomFollowShow()) {
            return;
        }
        CtLiteracyCreatorInfoEntity info = activity.getReturnData().getCreatorInfo();
        List<CtLiteracyCreatorInfoEntity.ListsBean> infos = info.getLists();
        if (XesEmptyUtils.isEmpty(infos)) {
            return;
        }
        if (creatorId != infos.get(0).getCreatorId()) {//老师是否为当前播放得老师
            return;
        }
        CtLiteracyCreatorInfoEntity.ListsBean bean = CtVideoUtils.getCurrentVideoUser(activity.getReturnData());
        if (bean == null) {
            return;
        }

        if (mRotationAnimator != null) {
            mRotationAnimator.cancel();
        }

        // getAttentionView resets the icon and opacity first, so each state starts from alpha 1
        // before its own image is set.
        ImageView tmpImage = getAttentionView().findViewById(R.id.iv_icon_attention);
        tmpImage.setVisibility(View.VISIBLE);
        // State 1 fades the followed icon to 0.1 over 1500 ms and then removes the widget 600 ms
        // later; state 0 removes it after 5000 ms; states 2 and 3 only cancel a pending removal.
        if (followState == 1) {
            startVerHeadAttentionFadeOut(false, 0);
            tmpImage.setImageResource(R.drawable.icon_creator_attention_true);
            tmpImage.animate().alpha(0.1f).setDuration(1500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    startVerHeadAttentionFadeOut(true, 600);
                }
            }).start();//先显示后隐藏

        } else if (followState == 0) {
            startVerHeadAttentionFadeOut(true, 5000);
            tmpImage.setImageResource(R.drawable.icon_creator_attention_false);
        } else if (followState == 3) {
            startVerHeadAttentionFadeOut(false, 0);
            if (infos.get(0).getIsFollowed() == 0) {
                tmpImage.setImageResource(R.drawable.icon_creator_attention_false);
            } else {
                tmpImage.setVisibility(View.GONE);
            }
        } else if (followState == 2) {
            startVerHeadAttentionFadeOut(false, 0);
            tmpImage.setImageResource(R.drawable.icon_creator_attention_loading);

            // The same 6000 ms spin as on the head badge, which also ends in state 3.
            mRotationAnimator = ObjectAnimator.ofFloat(tmpImage, View.ROTATION, 0f, 360f);
            mRotationAnimator.setDuration(2000);
            mRotationAnimator.setRepeatCount(2);
            mRotationAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    updateAttentionViewState(3, creatorId);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    tmpImage.animate().rotation(0).setDuration(60).start();
                }
            });
            mRotationAnimator.start();
        }
    }

    /**
     * 延迟移除视频右下角的关注
     */
    private void startVerHeadAttentionFadeOut(Boolean needHide, int time) {
        // Each call drops the pending removal first, so only the newest schedule survives, and
        // needHide false simply cancels it.
        if (handler != null) {
            handler.removeMessages(MSG_HIDE_VER_ATTENTION);
            if (needHide) {
                handler.sendEmptyMessageDelayed(MSG_HIDE_VER_ATTENTION, time);
            }
        }
    }

    /**
     * Uses a default delay of 5000 ms for hiding the head frame.
     */
    public void startHeadAttentionFadeOut(boolean needHide) {
        startHeadAttentionFadeOut(needHide, 5000);
    }

    /**
     * Set by hideVideoAttentionBtn and read by the delayed show in addHeadImageAttention.
     */
    private boolean isHasDetailHead = false;

    /**
     *
     * @param needHide true 隐藏右上角关注图标   false  显示右上角关注图标
     */
    public void hideVideoAttentionBtn(boolean needHide) {
        // The flag is stored before the message is sent, so the delayed show sees the new value
        // even if the message has not run yet.
        this.isHasDetailHead = needHide;
        if (handler != null) {
            handler.sendEmptyMessage(needHide ? AttentionFun.MSG_TEACHERINFO_SHOW_TO_HIDE_VIDEO_ATTENTION : AttentionFun.MSG_VIDEO_ATTENTION_HIDE_TO_SHOW_TEACHERINFO);
        }
    }

    /**
     * 延迟隐藏恢复
     */
    private void startHeadAttentionFadeOut(Boolean needHide, int time) {
        // Works like startVerHeadAttentionFadeOut, but with MSG_HIDE_ATTENTION for the head frame.
        if (handler != null) {
            handler.removeMessages(MSG_HIDE_ATTENTION);
            if (needHide) {
                handler.sendEmptyMessageDelayed(MSG_HIDE_ATTENTION, time);
            }
        }
    }

    public boolean isHeadAttentionVisible() {
        return mHeadAttentionVisible;
    }

    /**
     * Call once: each call of observe registers another pair of observers tied to the activity's
     * lifecycle.
     */
    public void init() {
        observe();
    }

    private ShareFragment shareFragment;

    /**
     * Results go to the last opened share panel once, then the reference is cleared, so later
     * results are ignored until a new panel opens.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareFragment != null) {
            shareFragment.onActivityResult(requestCode, resultCode, data);
            shareFragment = null;
        }
    }

    public void observe() {
        CtVideoClassDetailViewModel vm = CtVideoClassDetailViewModel.getInstance(activity);
        // Entering vertical full screen hides the comment area and queues a hide 5000 ms later;
        // the handler still checks matchHideAttention before acting.
        vm.isVerticalVideoFullScreen.observe(activity, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean fullscreen) {
                if (fullscreen != null) {
                    if (fullscreen) {
                        // 竖屏全屏时隐藏评论区，并延迟隐藏关注
                        mBinding.rlVideoCommentDetail.setVisibility(View.GONE);
                        handler.sendEmptyMessageDelayed(MSG_HIDE_ATTENTION, 5000);
                    }
                }
            }
        });
        // Scrolling to a horizontal video hides the frame at once, subject to the same check.
        vm.isScrollToHorizeVideo.observe(activity, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean verticalVideo) {
                if (verticalVideo != null) {
                    if (verticalVideo) {
                        handler.sendEmptyMessage(MSG_HIDE_ATTENTION);
                    }
                }
            }
        });
    }

    /**
     * Stops both animators and clears every handler message and posted runnable, including the
     * one-second show from addHeadImageAttention, so none of them run after destruction.
     */
    public void onDestroy() {
        if (mRotationAnimator != null) {
            mRotationAnimator.cancel();
            mRotationAnimator.removeAllListeners();
            mRotationAnimator = null;
        }
        cancelBottomShareBottomAnimator();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
