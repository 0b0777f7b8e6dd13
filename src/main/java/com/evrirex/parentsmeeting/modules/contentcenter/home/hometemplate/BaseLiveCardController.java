/*
 * Shows a home-feed live card: it binds the tag, title, viewer count, cover image and author from
 * a NormalItemList, and can play the stream inside the card on top of the cover. onBindData sets
 * canPlay and playerConfig, and onLiveStatus reads them later, so a bind must come before the
 * live-status callback. The cover (ivImg) and the player view swap visibility through short alpha
 * fades. The cover fades out once the player opens, and fades back when playback times out or is
 * torn down on a non-live status, on detach or on pause. The Lottie live badge starts on attach
 * and resume, and stops on detach and pause.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.os.XesDeviceInfoUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.parentsmeeting.module.videoplayer.base.media_interface.PlayerConfig;
import com.evrirex.parentsmeeting.module.videoplayer.executors.VideoPlayBll;
import com.evrirex.parentsmeeting.module.videoplayer.widget.baseplayer.SimplePlayerView;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.utils.NormalItemListUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalItemList;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.live.CornerVideoViewOutlineProvider;
import com.evrirex.parentsmeeting.modules.contentcenter.template.live.HomeListBuryHelper;

@Deprecated
public class BaseLiveCardController<T extends NormalItemList> extends BaseCardController<T> {
    /**
     * Builds a new controller on every call; the LifecycleOwner argument is not used.
     */
    public static TemplateController.Factory FACTORY = new TemplateController.Factory<BaseLiveCardController>() {
        @Override
        public BaseLiveCardController get(Context context, LifecycleOwner lifecycleOwner) {
            return new BaseLiveCardController<>(context);
        }
    };


    /**
     * Player surface that stays INVISIBLE until the player reports a successful open, so the cover
     * image shows first.
     */
    private SimplePlayerView contentcenterPlayView;
    private TextView tvLookCount;
    private VideoPlayBll videoPlayBll;
    private PlayerConfig playerConfig;
    private LottieAnimationView lottieViewLive;
    private ImageView ivCardType;
    private TextView tvTag;
    /**
     * True only when the bound entity is playing or has a replay and also carries a non-empty live
     * URL; onLiveStatus checks it before starting playback.
     */
    private boolean canPlay;

    public BaseLiveCardController(Context context) {
        super(context);
    }

    @Override
    public int getLayoutID() {
        return R.layout.template_home_live_card;
    }

    @Override
    public void onViewCreated(View view) {
        ivCardType = view.findViewById(R.id.iv_card_type);
        tvLookCount = view.findViewById(R.id.tv_look_count);
        tvTag = view.findViewById(R.id.tv_tag);
        contentcenterPlayView = view.findViewById(R.id.contentcenter_play_view);
        lottieViewLive = view.findViewById(R.id.lottie_view_live);
        ivCardType.setImageDrawable(null);
        lottieViewLive.setVisibility(View.VISIBLE);
        lottieViewLive.setAnimation("red_liveicon_play/wave.json");
        lottieViewLive.setRepeatCount(ValueAnimator.INFINITE);
        lottieViewLive.playAnimation();

        contentcenterPlayView.disable(true);
        // The card starts with the cover showing and the player hidden; the player callbacks below
        // do the swap.
        contentcenterPlayView.setVisibility(View.INVISIBLE);
        ivImg.setVisibility(View.VISIBLE);
        //API 21添加设置圆角
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int corner = view.getResources().getDimensionPixelSize(R.dimen.home_content_4);
            contentcenterPlayView.setOutlineProvider(new CornerVideoViewOutlineProvider(corner));
            contentcenterPlayView.setClipToOutline(true);
        }

        // onOpenSuccess fades the cover out and fades the player in once that fade ends;
        // timeOutLine hides the player at once and fades the cover back in.
        videoPlayBll = new VideoPlayBll(contentcenterPlayView, new VideoPlayBll.AbsHomeVideoPlayer() {
            @Override
            public void onOpenSuccess() {
                invisibleAnimation(ivImg, contentcenterPlayView);
            }

            @Override
            public void timeOutLine() {
                contentcenterPlayView.setVisibility(View.INVISIBLE);
                visibleAnimation(ivImg);
            }
        });
    }

    @Override
    public void onBindData(View view, T listBean, int position) {
        super.onBindData(view, listBean, position);

        NormalEntity bean = listBean.getItemMsg();
        // With no item message the method returns before canPlay and playerConfig are reassigned,
        // so they keep whatever the previous bind left.
        if (bean == null) {
            return;
        }
        super.initBackground(NormalItemListUtils.isInColumns(listBean), bean.getLocation(), 1);

        NormalEntity.ContentMsg item = bean.getContentMsg();


        if (item != null) {
            // INVISIBLE rather than GONE keeps the tag's layout space when there is no tag text.
            if (TextUtils.isEmpty(item.getTagInfo())) {
                tvTag.setVisibility(View.INVISIBLE);
            } else {
                tvTag.setVisibility(View.VISIBLE);
                tvTag.setText(item.getTagInfo());
            }

            // Tag text is size 16 on tablets and 11 otherwise.
            tvTitle.setTagTextSize(XesDeviceInfoUtils.isTablet(mContext) ? 16 : 11);
            tvTitle.setTagTextColor("#E02727");
            tvTitle.setTagsBackgroundStyle(R.drawable.shape_corners_1dp_c2dp_stock_e02727);

            tvTitle.setSingleTagAndContent(item.getSubject(), item.getTitle());

            // Only the first image in the list is used as the cover.
            if (item.getImageList() != null && item.getImageList().length > 0) {
                loadContentImg(ivImg, item.getImageList()[0]);
            }
            tvLookCount.setText(item.getLiveNum());
        }

        if (bean.getAuthorMsg() != null) {
            userInfoView.initData(bean.getAuthorMsg().getCreatorName(), bean.getAuthorMsg().getCreatorAvatar());
        }

        final JumpMsgBean jumpMsg = listBean.getJumpMsg();
        // The delay-based listener drops repeated taps; a tap does nothing without jump data, and
        // the click is reported only after a jump. Casting mContext to Activity throws if the
        // context is not an Activity.
        clContent.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                if (jumpMsg != null) {
                    TemplateUtil.jumpScheme((Activity) mContext, jumpMsg);
                    HomeListBuryHelper.clickCard(listBean);
                }
            }
        });
        // canPlay must be set before createPlayerConfig, because that method forces it back to
        // false when the live URL is empty.
        canPlay = bean.isPlaying() || bean.isCallReplay();
        createPlayerConfig(bean);
    }

    /**
     * Builds the config the player uses in onLiveStatus; the start position 2 * 60 * 1000L
     * evaluates to 120000.
     */
    private void createPlayerConfig(NormalEntity item) {
        if (TextUtils.isEmpty(item.getLiveUrl())) {
            playerConfig = null;
            canPlay = false;
            return;
        }
        playerConfig = new PlayerConfig();
        playerConfig.setUrl(item.getLiveUrl());
        playerConfig.setProtocol(item.getLiveProtocol());
        playerConfig.setPlayTime(10000);
        playerConfig.setStartPosition(2 * 60 * 1000L);
        PlayerConfig.VideoRect videoRect = new PlayerConfig.VideoRect();
        NormalEntity.LiveArea videoView = item.getLiveArea();
        // Fields are parsed in the order h, w, x, y, and a null LiveArea or a bad number stops at
        // the first failure. For example, H "100" with W "abc" leaves h = 100 and w, x, y at their
        // defaults; the rect is attached either way.
        try {
            videoRect.h = Float.parseFloat(videoView.getH());
            videoRect.w = Float.parseFloat(videoView.getW());
            videoRect.x = Float.parseFloat(videoView.getX());
            videoRect.y = Float.parseFloat(videoView.getY());
        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
        }
        playerConfig.setVideoRect(videoRect);
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onLiveStatus(boolean isLive, int liveStatus) {
        if(isLive && canPlay){
            try {
                if(videoPlayBll != null && !videoPlayBll.isPlaying()){
                    videoPlayBll.playVideo(playerConfig,2000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            destroyPlay();
        }
    }

    /**
     * The cover fade-in runs only if the cover is not already visible, so repeated calls do not
     * restart it.
     */
    private void destroyPlay() {
        if (videoPlayBll != null) {
            videoPlayBll.destroy();
        }
        if(contentcenterPlayView != null){
            contentcenterPlayView.setVisibility(View.INVISIBLE);
            visibleAnimation(ivImg);
        }
    }

    @Override
    public void onViewAttachedToWindow(T listBean, int position,int startTarget) {
        super.onViewAttachedToWindow(listBean, position, startTarget);
        // Exposure is reported for every startTarget except 3.
        if(startTarget != 3) {
            HomeListBuryHelper.showCard(listBean);
        }
        if(lottieViewLive != null){
            lottieViewLive.playAnimation();
        }
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        if(lottieViewLive != null){
            lottieViewLive.cancelAnimation();
        }
        destroyPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        destroyPlay();
        if(lottieViewLive != null){
            lottieViewLive.cancelAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(lottieViewLive != null){
            lottieViewLive.playAnimation();
        }

    }


    /**
     * Fades alpha from 0.3 to 1 over 300 ms; this does nothing when the view is null or already
     * VISIBLE.
     */
    private void visibleAnimation(View view) {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            Animation animation = new AlphaAnimation(0.3f, 1);
            animation.setDuration(300);
            view.startAnimation(animation);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fades alpha from 1 to 0.3 over 300 ms, then fades in visibleView when the animation ends. If
     * view is null or already INVISIBLE, nothing happens and visibleView is not shown.
     */
    private void invisibleAnimation(View view, final View visibleView) {
        if (view != null && view.getVisibility() != View.INVISIBLE) {
            Animation animation = new AlphaAnimation(1, 0.3f);
            animation.setDuration(300);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    visibleAnimation(visibleView);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(animation);
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean isSupportAutoPlay() {
        return true;
    }

}
