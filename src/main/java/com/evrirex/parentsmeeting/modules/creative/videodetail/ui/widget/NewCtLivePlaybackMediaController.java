/*
 * Extends the shared player controller for the creative-course video page. It logs clicks for
 * play/pause, brightness, volume, back, lock and share, and fills shares with this page's content.
 * It passes question, exercise and chapter data to the bottom bar, but only when that bar is a
 * NewBottom. The two-argument constructor hides the title outside landscape (or outside pad full
 * screen) and links the bottom status view to the comment panel position held in a view model.
 * Gestures go through VerVideoTouch, so a VerticalTouchInter can claim vertical slides before the
 * default handling. The host context is cast to Activity and FragmentActivity throughout, and to
 * PadAdaptionPage when pad support is on.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.evrirex.common.pad.PadAdaptionPage;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.share.ShareFragment;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.listener.XesShareListener;
import com.evrirex.parentsmeeting.module.play.log.PlayerLog;
import com.evrirex.parentsmeeting.module.play.ui.cont.NewCtMediaControllerView;
import com.evrirex.parentsmeeting.module.play.ui.widget.IPlayerCoverView;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.CommonGestures;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyChapterInfoEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyShareEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.store.CtLiteracyShare;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.widget.playerwrapper.MediaControllerVideoView;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtDetailLog;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtLiteracyCommentViewModel;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtVideoClassDetailViewModel;
import com.evrirex.parentsmeeting.modules.creative.videodetail.weidget.VerticalTouchInter;

import java.util.List;

/**
 * 创作课 播放控制条
 */
public class NewCtLivePlaybackMediaController extends NewCtMediaControllerView {

    /**
     * Optional hook consulted by VerVideoTouch; while null, gesture start and slides go straight
     * to the wrapped listener.
     */
    private VerticalTouchInter verticalTouchInter;
    /**
     * Last list passed to setLstQuestionEntity; it is stored here even when the bottom bar is not
     * a NewBottom.
     */
    private List<VideoQuestionEntity> lstQuestionEntity;
    /**
     * Optional observer told about show and hide transitions; while null, those callbacks are
     * skipped.
     */
    private IPlayerCoverView iPlayerCoverView;
    /**
     * Timeout passed to show() after a user play/pause tap; the non-user path passes 0 instead.
     */
    private final int HIDE_BOTTOM_DELAY = 5000;
    /**
     * Given to the share panel opened by the no-argument handleClickShare(); each callback shows a
     * toast only while getContext() is non-null.
     */
    private XesShareListener shareListener = new XesShareListener() {
        @Override
        public void onSuccess(int shareChannel) {
            if (getContext() != null) {
                // 3: 复制链接
                if (shareChannel == 3) {
                    // The copy-link channel gets its own text, and every other channel shares one
                    // success message.
                    XesToastUtils.showToast(getResources().getString(R.string.ct_literacy_share_copy));
                } else {
                    XesToastUtils.showToast(getResources().getString(R.string.ct_literacy_share_success));
                }
            }
        }

        @Override
        public void onFailed(int shareChannel) {
            if (getContext() != null) {
                XesToastUtils.showToast(getResources().getString(R.string.ct_literacy_share_fail));
            }
        }

        @Override
        public void onCancel(int shareChannel) {
            if (getContext() != null) {
                XesToastUtils.showToast(getResources().getString(R.string.ct_literacy_share_cancel));
            }
        }
    };

    /**
     * Reads the orientation once at build time to set the title state, and onConfigurationChanged
     * repeats the same rule later. Example: on a phone in portrait, land is false, so needHide is
     * true and the title is hidden. On a pad the rule follows isPadFullScreen instead of the
     * orientation.
     */
    public NewCtLivePlaybackMediaController(@NonNull Context context, @NonNull MediaControllerVideoView videoView) {
        super(context, videoView);
        boolean land = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean isPad = WindowAdaptionUtil.getPadAdapterRules().isSupportPad((Activity) context);
        boolean needHide = isPad ? !((PadAdaptionPage) context).isPadFullScreen() : !land;
        hideTitle(needHide);
        initShadowColor(context);
    }


    /**
     * Unlike the two-argument form, this constructor neither sets the title state nor subscribes
     * to the comment position.
     */
    public NewCtLivePlaybackMediaController(@NonNull Context context, @NonNull MediaControllerVideoView videoView, boolean isFullScreen) {
        super(context, videoView, isFullScreen);
    }

    /**
     * Subscribes viewPlayerStatusBottom to commentPosStatus with the activity as lifecycle owner,
     * so LiveData stops delivering once that activity is destroyed.
     */
    private void initShadowColor(Context context) {
        CtLiteracyCommentViewModel viewModel = ViewModelProviders.of((FragmentActivity) context).get(CtLiteracyCommentViewModel.class);
        if (viewModel != null) {
            viewModel.commentPosStatus.observe((FragmentActivity) context, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer integer) {
                    // Statuses 1 and 2 hide the bottom view and 3 shows it. A null value, any
                    // other value or a missing view leaves it as it was.
                    if (integer != null && viewPlayerStatusBottom != null) {
                        if (integer == 1) {
                            viewPlayerStatusBottom.setVisibility(View.GONE);
                        } else if (integer == 2) {
                            viewPlayerStatusBottom.setVisibility(View.GONE);
                        } else if (integer == 3) {
                            viewPlayerStatusBottom.setVisibility(View.VISIBLE);
                        }

                    }
                }
            });
        }

    }

    public void setVerticalTouchInter(VerticalTouchInter verticalTouchInter) {
        this.verticalTouchInter = verticalTouchInter;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the orientation from the current resources rather than from newConfig, then
        // applies the same hide rule as the constructor.
        boolean land = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean isPad = WindowAdaptionUtil.getPadAdapterRules().isSupportPad((Activity) getContext());
        boolean needHide = isPad ? !((PadAdaptionPage) getContext()).isPadFullScreen() : !land;
        hideTitle(needHide);
    }

    public void setLstQuestionEntity(List<VideoQuestionEntity> lstQuestionEntity) {
        this.lstQuestionEntity = lstQuestionEntity;
        // The list is forwarded only when the bottom bar is a NewBottom; otherwise it is only
        // stored.
        if (controllerBottom instanceof NewBottom) {
            ((NewBottom) controllerBottom).setLstVideoQuestion(lstQuestionEntity);
        }
    }

    /**
     * Both overloads do nothing unless the bottom bar is a NewBottom; the second one also passes
     * nbr through.
     */
    public void showExercises(boolean show, View.OnClickListener l) {
        if (controllerBottom instanceof NewBottom) {
            ((NewBottom) controllerBottom).showExercises(show, l);
        }
    }

    public void showExercises(boolean show, String nbr, View.OnClickListener l) {
        if (controllerBottom instanceof NewBottom) {
            ((NewBottom) controllerBottom).showExercises(show, nbr, l);
        }
    }

    public void setiPlayerCoverView(IPlayerCoverView iPlayerCoverView) {
        this.iPlayerCoverView = iPlayerCoverView;
    }

    /**
     * Logs the brightness-button click with code 5 and does not call the superclass method.
     */
    @Override
    protected void showBrightness() {
        //点击亮度调节按钮
        CtDetailLog ctDetailLog = CtDetailLog.getInstance((FragmentActivity) getContext());
        PlayerLog.click_07_01_012(ctDetailLog.getItemId(), ctDetailLog.getCourseId(), ctDetailLog.getPlayId(), "5", "1");
    }

    /**
     * Same logging path as showBrightness, but with code 4.
     */
    @Override
    protected void showVolume() {
        //点击音量调节按钮
        CtDetailLog ctDetailLog = CtDetailLog.getInstance((FragmentActivity) getContext());
        PlayerLog.click_07_01_012(ctDetailLog.getItemId(), ctDetailLog.getCourseId(), ctDetailLog.getPlayId(), "4", "1");
    }

    /**
     * Notifies iPlayerCoverView only while mShowing is false, and checks it before super.show()
     * runs, so calls made while mShowing is true send no callback.
     */
    public void show(int timeout) {
        if (!mShowing && null != iPlayerCoverView) {
            iPlayerCoverView.onControllerShow(isLand());
        }
        super.show(timeout);
    }

    /**
     * Mirror of show(): the cover view is told about hiding only while mShowing is true, before
     * super.hide() runs.
     */
    public void hide() {
        if (mShowing && null != iPlayerCoverView) {
            iPlayerCoverView.onControllerhide(isLand());
        }
        super.hide();
    }

    /**
     * The cover view is told at call time, before super.hide(delay) receives the delay.
     */
    public void hide(int delay) {
        if (mShowing && null != iPlayerCoverView) {
            iPlayerCoverView.onControllerhide(isLand());
        }
        super.hide(delay);
    }

    /**
     * Runs the superclass toggle first, then logs, then shows the controls again. A user tap calls
     * show with HIDE_BOTTOM_DELAY, and any other caller uses timeout 0. Both paths act only when
     * getControllerBottom() is non-null.
     */
    public void doPauseResume(boolean clickByUser) {
        super.doPauseResume(clickByUser);
        //埋点
        buryClickEvent(clickByUser);

        if (!clickByUser) {
            if (getControllerBottom() != null) {
                show(0);
            }
        } else {
            showBottomAndDelayHideBottom();
        }
    }

    void showBottomAndDelayHideBottom() {
        if (getControllerBottom() != null) {
            delayHideBottom();
        }
    }

    void delayHideBottom() {
        show(HIDE_BOTTOM_DELAY);
    }

    /**
     * Sends code 2 for a user tap and code 3 otherwise, using the same item, course and play ids
     * as the other log calls.
     */
    void buryClickEvent(boolean clickByUser) {
        if (clickByUser) {
            CtDetailLog ctDetailLog = CtDetailLog.getInstance((FragmentActivity) getContext());
            PlayerLog.click_07_01_012(ctDetailLog.getItemId(), ctDetailLog.getCourseId(), ctDetailLog.getPlayId(), "2", "1");
        } else {
            CtDetailLog ctDetailLog = CtDetailLog.getInstance((FragmentActivity) getContext());
            PlayerLog.click_07_01_012(ctDetailLog.getItemId(), ctDetailLog.getCourseId(), ctDetailLog.getPlayId(), "3", "1");
        }
    }

    /**
     * Logs after the superclass back handling, with isLand() read after super.onBackClick()
     * returns. Portrait and landscape report different events.
     */
    @Override
    protected void onBackClick() {
        super.onBackClick();
        if (!isLand()) {
            //竖屏 退出
            CtDetailLog ctDetailLog = CtDetailLog.getInstance((FragmentActivity) getContext());
            PlayerLog.click_07_11_001(ctDetailLog.getItemId(), ctDetailLog.getCourseId(), ctDetailLog.getPlayId(), "1");
        } else {
            //全屏退出
            CtDetailLog ctDetailLog = CtDetailLog.getInstance((FragmentActivity) getContext());
            PlayerLog.click_07_01_015(ctDetailLog.getItemId(), ctDetailLog.getCourseId(), ctDetailLog.getPlayId(), "2", "1");
        }
    }

    public void setChapterInfo(CtLiteracyChapterInfoEntity chapterInfo) {
        if (controllerBottom instanceof NewBottom) {
            ((NewBottom) controllerBottom).setChapterInfo(chapterInfo);
        }
    }

    /**
     * After the superclass handles the tap, closes the right-side pop window if it is open,
     * passing 2 to onHide.
     */
    @Override
    protected void gestureOnSingleTop() {
        super.gestureOnSingleTop();
        if (controllerBottom != null && controllerBottom.isRigthPopWindowShow()) {
            controllerBottom.onHide(2);
        }
    }

    /**
     * Wraps the superclass listener instead of replacing it, so most gestures keep their default
     * handling while VerVideoTouch gets the first look at slides.
     */
    @Override
    protected CommonGestures.GestureTouchListener getTouchListener() {
        CommonGestures.GestureTouchListener touchListener = super.getTouchListener();
        VerVideoTouch verVideoTouch = new VerVideoTouch(touchListener);
        return verVideoTouch;
    }

    /**
     * Builds a new ShareEntity from the view model's share content for the given channel and hands
     * it to CtLiteracyShare. It does nothing when the view model has no content. The scene comes
     * from the incoming entity when one is given, and is 31 otherwise. Unlike the panel path, no
     * external id is set.
     */
    @Override
    protected void handleClickShare(ShareEntity shareEntity, int channel) {
        CtLiteracyShareEntity entity = CtVideoClassDetailViewModel.getInstance((FragmentActivity) getContext()).getCtLiteracyShareEntity();
        if (null != entity) {
            CtLiteracyShare ctLiteracyShare = ViewModelProviders.of((FragmentActivity) mContext).get(CtLiteracyShare.class);
            ShareEntity shareMedia = new ShareEntity();
            if (shareEntity != null) {
                shareMedia.setShareScene(shareEntity.getShareScene());
            } else {
                shareMedia.setShareScene(31);
            }
            shareMedia.setTitle(entity.getTitle());
            shareMedia.setDescription(entity.getDescription());
            shareMedia.setTip(entity.getTip());
            shareMedia.setUrl(entity.getUrl());
            shareMedia.setIsNeedPreView(0);
            shareMedia.setShareType(1);
            shareMedia.setIconUrl(entity.getImageUrl());
            ctLiteracyShare.share((Activity) getContext(), shareMedia, channel, 0);
        }
    }

    /**
     * Opens the share panel with scene 31 and the current item id as external id, and
     * shareListener reports the result by toast. Nothing opens when the view model has no share
     * content.
     */
    @Override
    protected void handleClickShare() {
        CtVideoClassDetailViewModel ctVideoClassDetailViewModel = CtVideoClassDetailViewModel.getInstance((FragmentActivity) getContext());
        CtLiteracyShareEntity entity = ctVideoClassDetailViewModel.getCtLiteracyShareEntity();

        if (null != entity) {
            ShareEntity shareEntity = new ShareEntity();
            shareEntity.setShareScene(31);
            shareEntity.setTitle(entity.getTitle());
            shareEntity.setDescription(entity.getDescription());
            shareEntity.setTip(entity.getTip());
            shareEntity.setUrl(entity.getUrl());
            shareEntity.setIsNeedPreView(0);
            shareEntity.setShareType(1);
            shareEntity.setIconUrl(entity.getImageUrl());
            shareEntity.setExternalId(ctVideoClassDetailViewModel.getCurrentItemId());
            ShareFragment.openXesShare((FragmentActivity) getContext(), shareEntity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId(), shareListener);
        }
    }

    @Override
    public OnClickListener getOnShareClick() {
        // The superclass listener is captured here and called after the share click is logged, so
        // the log always comes before the original behaviour.
        OnClickListener onClickListener = super.getOnShareClick();
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                CtDetailLog ctDetailLog = CtDetailLog.getInstance((FragmentActivity) mContext);
                String classId = ctDetailLog.getCourseId();
                String videoType = ctDetailLog.getVideotype();
                String anthology_type = ctDetailLog.getAnthology_type();
                String video_id = ctDetailLog.getPlayId();
                PlayerLog.click_07_01_009(ctDetailLog.getItemId(), classId, video_id, videoType, anthology_type, "1");
                onClickListener.onClick(v);
            }
        };
    }

    /**
     * Does not call the superclass. With a NewBottom bar it runs that bar's playNewVideo and then
     * rebuilds its controls; with any other bar it does nothing.
     */
    @Override
    public void playNewVideo() {
        if (controllerBottom instanceof NewBottom) {
            NewBottom newBottom = (NewBottom) controllerBottom;
            newBottom.playNewVideo();
            newBottom.initControls();
        }
    }

    /**
     * Wrapper over the superclass gesture listener. Only gesture start and the two vertical slides
     * consult verticalTouchInter. Every other event is forwarded unchanged, except onScroll.
     */
    class VerVideoTouch implements CommonGestures.GestureTouchListener {
        CommonGestures.GestureTouchListener touchListener;

        public VerVideoTouch(CommonGestures.GestureTouchListener touchListener) {
            this.touchListener = touchListener;
        }

        @Override
        public void onGestureBegin() {
            // The hook hears about the gesture start first, and the wrapped listener still runs
            // afterwards.
            if (verticalTouchInter != null) {
                verticalTouchInter.onStart();
            }
            touchListener.onGestureBegin();
        }

        @Override
        public void onGestureEnd() {
            touchListener.onGestureEnd();
        }

        /**
         * Left empty, so scroll events never reach the wrapped listener.
         */
        @Override
        public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        }

        @Override
        public void onLeftSlide(float percent) {
            if (verticalTouchInter != null) {
                // A true result means the hook consumed the slide, and the default left-side
                // handling is skipped. A false result or a null hook falls through to the wrapped
                // listener.
                boolean onChange = verticalTouchInter.onChange(percent);
                if (onChange) {
                    return;
                }
            }
            touchListener.onLeftSlide(percent);
        }

        @Override
        public void onRightSlide(float percent) {
            // Same rule as onLeftSlide, applied to the right side.
            if (verticalTouchInter != null) {
                boolean onChange = verticalTouchInter.onChange(percent);
                if (onChange) {
                    return;
                }
            }
            touchListener.onRightSlide(percent);
        }

        @Override
        public void onSeekControl(float percent) {
            touchListener.onSeekControl(percent);
        }

        @Override
        public void onSeekTo() {
            touchListener.onSeekTo();
        }

        @Override
        public boolean canSeek() {
            return touchListener.canSeek();
        }

        @Override
        public void onSingleTap() {
            touchListener.onSingleTap();
        }

        @Override
        public void onDoubleTap() {
            touchListener.onDoubleTap();
        }

        @Override
        public void onScale(float scaleFactor, int currLockStatus) {
            touchListener.onScale(scaleFactor, currLockStatus);
        }
    }

    /**
     * Logs after the superclass applies the lock, and logs nothing when the item id is null.
     * Status 1 sends type 1, and any other status sends type 2.
     */
    @Override
    protected void setLockStatus(int currLockStatus) {
        super.setLockStatus(currLockStatus);
        CtDetailLog ctDetailLog = CtDetailLog.getInstance((FragmentActivity) mContext);
        String classId = ctDetailLog.getCourseId();
        String video_id = ctDetailLog.getPlayId();
        String type = null;
        String itemId = ctDetailLog.getItemId();
        if (itemId != null) {
            if (currLockStatus == 1) {
                type = "1";
                PlayerLog.click_07_01_005(classId, video_id, type, itemId, "1");
            } else {
                type = "2";
                PlayerLog.click_07_01_005(classId, video_id, type, itemId, "1");
            }
        }
    }
}
