/*
 * Splits one replay player's picture across several views. In mode "1", a teacher view, a PPT view
 * and, on non-pad devices, a full-layout teacher head overlay are all fed from the same native
 * player, and each one shows a sub-rectangle of the frame through its own LiveRtmpTextureCall.
 * initPlayer builds these views empty. onOpenSuccess attaches TextureViews and callbacks to them
 * and hides the player's own root view, while onOpenFailed, onDestroy and onModeChange detach them
 * again. Plugin events switch between the windowed and full layouts, slide the overlay in or out
 * and hide it during interactions. The flags isFullView, lastStatus and isInteract together decide
 * which teacher view is visible.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.PlayOption;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.RtmpCutView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase.LiveRtmpTextureCall;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.HalfLiveLoadingView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.LiveBack1v6TeacherHeadAreaView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.RtcLivePlayView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.TriLiveLoadingView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.TextureVideoViewOutlineProvider;

import java.util.ArrayList;
import java.util.List;

public class LiveBackPlay1v6Driver extends BaseLiveBackPlayDriver {
    /**
     * Teacher view for the windowed layout, with 8dp rounded corners; it is built only in mode
     * "1".
     */
    private RtmpCutView teacher;
    /**
     * Overlay wrapping teacherHeadAreaView; it stays null on pad or outside mode "1", which is why
     * most uses check it for null first.
     */
    private RtmpCutView teacherFull;
    private RtmpCutView ppt;
    private LiveBack1v6TeacherHeadAreaView teacherHeadAreaView;
    private boolean isFullView;
    private Animation mAnimSlideIn;
    private Animation mAnimSlideOut;
    /**
     * Last "show_teacher" value; it starts true, so the overlay shows by default the first time
     * the full layout is entered.
     */
    private boolean lastStatus = true;
    /**
     * Set by interaction types 1 and 2 and cleared by type 0; while set, onOpenSuccess does not
     * show the overlay.
     */
    private boolean isInteract;
    /**
     * Tells onChanged whether there is an opened stream that may need a restart and pause after a
     * layout switch.
     */
    private boolean isOpenSuccess;
    /**
     * Holds teacher and PPT; it is non-null only after initMainStatus ran in mode "1", and
     * onOpenSuccess uses it as the sign that the split views exist.
     */
    RtmpCutView[] rtcViews;

    public LiveBackPlay1v6Driver(ILiveRoomProvider liveRoomProvider, Bundle gsData) {
        super(liveRoomProvider, gsData);
        // Events on the "full_mode_change" channel are delivered to onChanged below.
        PluginEventBus.register(this, "full_mode_change", this);
        PluginEventBus.register(this, "full_mode_change", this);
    }

    @Override
    protected void initPlayer() {
        // These options are set before initIJKPlayer so the player is created with them; later,
        // the split views take this player's native pointer.
        List<PlayOption> options = new ArrayList<>();
        PlayOption option = new PlayOption(4, "yuv-callback", 1L);
        options.add(option);
        option = new PlayOption(4, "mediacodec", 0);
        options.add(option);
        setOptions(options);

        initIJKPlayer("live_video");
        initMainStatus();
    }

    /**
     * Creates the teacher and PPT cut views without any TextureView and adds their roots at the
     * "video" level in their own regions. TextureViews are attached later, in onOpenSuccess. On
     * non-pad devices it also adds the head-area overlay in the PPT region and loads its
     * animations. Outside mode "1" it does nothing, and every field stays null.
     */
    private void initMainStatus() {
        if ("1".equals(mCurrentMode)) {
            // 加入 teacher 画面
            teacher = new RtmpCutView("teacher_header", new RtcLivePlayView(mContext));
            teacher.setCornerRadius(XesDensityUtils.dp2px(8));
            // 加入 PPT 画面
            ppt = new RtmpCutView("ppt", new RtcLivePlayView(mContext));
            rtcViews = new RtmpCutView[]{teacher, ppt};
            for (int i = 0; i < rtcViews.length; i++) {
                RtmpCutView rv = rtcViews[i];
                mLiveRoomProvider.addView(this, rv.getmRootView(), mPluginConfData.getViewLevel("video"), new LiveViewRegion(rv.getRegionType()));
            }

            if (!isPad) {
                // 加载老师头像区示表层
                teacherHeadAreaView = new LiveBack1v6TeacherHeadAreaView(mContext);
                teacherFull = new RtmpCutView("teacher_header", teacherHeadAreaView);
                // The overlay is placed in the PPT region, not the teacher region, so in the full
                // layout it sits over the courseware area.
                mLiveRoomProvider.addView(this, teacherHeadAreaView, mPluginConfData.getViewLevel("video"), new LiveViewRegion(ppt.getRegionType()));
                iniAnim();
            }
        }
    }

    @Override
    public void onOpenStart() {
        super.onOpenStart();
    }

    @Override
    public void onOpenSuccess() {
        super.onOpenSuccess();
        isOpenSuccess = true;
        if ("1".equals(mCurrentMode) && rtcViews != null) {
            // The one native pointer that every crop callback below reads from.
            long mediaPlayer = mIJKController.getPlayer().getNativeMediaPlayer();
            if (isPad) {
                teacher.getmRootView().setVisibility(View.VISIBLE);
            } else {
                // In the full layout, the overlay appears only if the teacher display is on and no
                // interaction is running. In the windowed layout, the small teacher view shows and
                // the overlay is hidden.
                if (isFullView) {
                    if (lastStatus && isInteract == false) {
                        upLoadLog();
                        teacherFull.getmRootView().setVisibility(View.VISIBLE);
                    }
                } else {
                    teacher.getmRootView().setVisibility(View.VISIBLE);
                    teacherFull.getmRootView().setVisibility(View.INVISIBLE);
                }
                // The overlay always gets a TextureView and callback, even while hidden, so a
                // later layout switch can show it without reopening the stream.
                TextureView textureView = initSufaceView(teacherFull, true);
                initTeacherSurfaceView(teacherFull,textureView,mediaPlayer,true);
            }
            TextureView textureView = initSufaceView(teacher, true);
            initTeacherSurfaceView(teacher, textureView, mediaPlayer,false);
            textureView = initSufaceView(ppt, false);
            initPPTSurfaceView(ppt, textureView, mediaPlayer);
            // The player's own root is hidden because the cut views now draw the picture; outside
            // mode "1", or with no views built, the root shows it directly.
            mIJKController.getRootView().setVisibility(View.INVISIBLE);
        } else {
            mIJKController.getRootView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onOpenFailed(MediaErrorInfo error) {
        super.onOpenFailed(error);
        isOpenSuccess=false;
        removeView();
    }
    /**
     * Stops rendering in every cut view and hides the overlay. The cut views' root views stay
     * added to the room, so a later onOpenSuccess can attach new TextureViews to them.
     */
    private void removeView(){
        if (rtcViews != null) {
            for (int i = 0; i < rtcViews.length; i++) {
                stopTextureView(rtcViews[i]);
            }
        }
        if (teacherFull!=null){
            stopTextureView(teacherFull);
            teacherFull.getmRootView().setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Detaches the TextureView first, then clears the surface listener before stopping the
     * callback, so no surface event reaches a stopped callback. A cut view with no current
     * TextureView is left untouched, callback included.
     */
    private void stopTextureView(RtmpCutView textureView) {
        TextureView currentView = textureView.getCurrentView();
        if (currentView != null) {
            textureView.removeView(currentView);
            textureView.setCurrentView(null);
            LiveRtmpTextureCall callback = textureView.getCallback();
            if (callback != null) {
                textureView.setCallback(null);
                currentView.setSurfaceTextureListener(null);
                callback.stop();
            }
        }
    }

    @Override
    protected void initLoadingView() {
        // An existing loading view is only bound to the controller again, never recreated, so the
        // loading state survives mode changes.
        if (mLoadingView != null) {
            if (mIJKController != null) {
                mIJKController.setLoadingView(mLoadingView);
            }
            return;
        }
        // 判断是否为大班页面
        if (mMainStreamId.equals(mCurrentStreamId) && isPad) {
            mLoadingView = new HalfLiveLoadingView(mContext, skinType);
        } else {
            mLoadingView = new TriLiveLoadingView(mContext, skinType);
        }
        if (mIJKController != null) {
            mIJKController.setLoadingView(mLoadingView);
        }
        // 显示loading
        mLoadingView.showTeacherAreaCover(false);
        mLoadingView.showCoursewareAreaCover(false,"LiveBackPlay1v6Driver_initLoadingView");
    }


    @Override
    public void onChanged(PluginEventData event) {
        super.onChanged(event);
        String operation = event.getOperation();
        if ("video_full".equals(operation)) {
            // Ignored in "in-training" mode or when the room data reports pad mode; idPad reads
            // room data, not the isPad field.
            if ("in-training".equals(mLiveRoomProvider.getDataStorage().getRoomData().getMode()) || idPad()) {
                return;
            }
            // Retries building the views if the overlay is missing; it still stays null unless the
            // mode is "1" and isPad is false.
            if (teacherFull == null) {
                initMainStatus();
            }
            boolean video_full = event.getBoolean("video_full");
            // Only a real change of the full flag is handled, so a repeated event does nothing.
            if (isFullView != video_full) {
                isFullView = video_full;
                if (ppt != null) {
                    TextureView currentView = ppt.getCurrentView();
                    if (currentView != null) {
                        // Removing the PPT TextureView and adding it back to the same parent
                        // detaches and reattaches it. This moves it to the end of the parent's
                        // children and makes it set up its surface again.
                        ViewParent parent = currentView.getParent();
                        if (parent != null) {
                            ((ViewGroup) parent).removeView(currentView);
                            ((ViewGroup) parent).addView(currentView);
                        }
                    }
                }
                changeTeacherView(video_full);
                // If a stream is open but paused, playback restarts and is paused again 100 ms
                // later on the main handler, so the replay ends the switch still paused.
                if (isOpenSuccess && !mIJKController.isPlaying()){
                    mIJKController.reStartPlay();
                    LiveMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mIJKController.pausePlay();
                        }
                    },100);

                }
            }
        } else if ("show_teacher".equals(operation)) {
            // Pad devices have no overlay to animate.
            if (isPad){
                return;
            }
            boolean showTeacher = event.getBoolean("show_teacher");
            // A repeated value returns early, so a running animation is not restarted.
            if (lastStatus == showTeacher) {
                return;
            }
            lastStatus = showTeacher;
            // Slide-in plays only when showing the teacher in the full layout. Any hide, and any
            // show while windowed, plays slide-out, whose end listener leaves the overlay
            // invisible.
            if (showTeacher && isFullView) {
                if (teacherFull != null) {
                    teacherFull.getmRootView().startAnimation(mAnimSlideIn);
                }
            } else {
                if (teacherFull != null) {
                    teacherFull.getmRootView().startAnimation(mAnimSlideOut);
                }
            }
        } else if ("full_mode_change_interaction".equals(operation)){
            // Handled only in the full layout. Type 1 marks an interaction and switches back to
            // the small teacher view while isFullView stays true. Type 2 marks an interaction and
            // hides the overlay. Type 0 clears the mark and reshows the overlay if lastStatus is
            // true. Any other value is ignored.
            int fullType = event.getInt("full_mode_change_interaction");
            if (isFullView){
                if (fullType ==1 ){
                    isInteract = true;
                    changeTeacherView(false);
                } else if (fullType ==2 ){
                    isInteract = true;
                    if (teacherFull!=null){
                        teacherFull.getmRootView().setVisibility(View.INVISIBLE);
                    }
                } else if (fullType == 0 ){
                    isInteract = false;
                    if (lastStatus && teacherFull!=null){
                        upLoadLog();
                        teacherFull.getmRootView().setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }


    /**
     * In the full layout, the overlay follows lastStatus and the small teacher view is hidden; the
     * windowed layout does the reverse. Without an overlay nothing changes, and teacher is known
     * to be non-null whenever teacherFull is, because both are built in the same branch.
     */
    private void changeTeacherView(boolean video_full) {
        if (teacherFull == null) {
            return;
        }
        if (video_full) {
            if (lastStatus){
                upLoadLog();
                teacherFull.getmRootView().setVisibility(View.VISIBLE);
            }else {
                teacherFull.getmRootView().setVisibility(View.INVISIBLE);
            }
            teacher.getmRootView().setVisibility(View.INVISIBLE);
        } else {
            teacherFull.getmRootView().setVisibility(View.INVISIBLE);
            teacher.getmRootView().setVisibility(View.VISIBLE);
        }
    }


    private boolean idPad() {
        return mLiveRoomProvider.getDataStorage().getRoomData().isPadMode();
    }

    /**
     * Reuses the cut view's TextureView by detaching it, or creates one clipped to an outline with
     * an 8dp radius when round is true and 0 otherwise. The old callback is stopped and the
     * listener cleared, but the callback field is left for the caller's init method to replace.
     * The caller must add the returned view back.
     */
    private TextureView initSufaceView(RtmpCutView rtmpCutView, boolean round) {
        TextureView textureView = rtmpCutView.getCurrentView();
        if (textureView != null) {
            rtmpCutView.removeView(textureView);
        } else {
            textureView = new TextureView(mContext);
            int roundRadius = 0;
            if (round) {
                roundRadius = XesDensityUtils.dp2px(8);
            }
            TextureVideoViewOutlineProvider vop = new TextureVideoViewOutlineProvider(roundRadius);
            textureView.setOutlineProvider(vop);
            textureView.setClipToOutline(true);
        }
        rtmpCutView.setCurrentView(textureView);
        LiveRtmpTextureCall callback = rtmpCutView.getCallback();
        if (callback != null) {
            textureView.setSurfaceTextureListener(null);
            callback.stop();
        }
        return textureView;
    }


    /**
     * As fractions of the frame, the crop is x from 0.75 to 1 and y from 0 to 4/9. On a 1280x720
     * frame that is x 960 to 1280 and y 0 to 320, a 320x320 square at the top right.
     */
    private void initTeacherSurfaceView(RtmpCutView rv, TextureView textureView, long mediaPlayer,boolean full) {
        RectF rectF = new RectF();
        rectF.left = ((float) 3) / 4f;
        rectF.right = 1;
        rectF.top = 0;
        rectF.bottom = 1 - ((float) 5) / 9;
        LiveRtmpTextureCall callback = new LiveRtmpTextureCall(rectF);
        callback.setPtr(mediaPlayer);
        rv.setCallback(callback);
        textureView.setSurfaceTextureListener(callback);
        ConstraintLayout.LayoutParams layoutParams;
        // For the overlay, a 0x0 size bound on all four sides to the anchor id, with a 4:3 ratio,
        // fills the anchor's box at 4:3. The windowed teacher view simply fills its parent.
        if(full){
            layoutParams = new ConstraintLayout.LayoutParams(0,0);
            layoutParams.leftToLeft= R.id.live_back_1v6_teacher_header_anchor_point;
            layoutParams.topToTop= R.id.live_back_1v6_teacher_header_anchor_point;
            layoutParams.bottomToBottom= R.id.live_back_1v6_teacher_header_anchor_point;
            layoutParams.rightToRight= R.id.live_back_1v6_teacher_header_anchor_point;
            layoutParams.dimensionRatio= "4:3";
        }else {
            layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,ConstraintLayout.LayoutParams.MATCH_PARENT);
        }
        rv.addView(textureView,layoutParams);
    }

    /**
     * The crop is x from 0 to 0.75 over the full height, meeting the teacher crop at x 0.75. On a
     * 1280x720 frame that is the left 960x720.
     */
    private void initPPTSurfaceView(RtmpCutView rv, TextureView textureView, long mediaPlayer) {
        RectF rectF = new RectF();
        rectF.left = 0;
        rectF.right = ((float) 3) / 4f;
        rectF.top = 0;
        rectF.bottom = 1;
        LiveRtmpTextureCall callback = new LiveRtmpTextureCall(rectF);
        callback.setPtr(mediaPlayer);
        rv.setCallback(callback);
        textureView.setSurfaceTextureListener(callback);
        rv.addView(textureView);
    }

    @Override
    public void onDestroy() {
        // Render callbacks are stopped before the base class's own teardown runs.
        removeView();
        super.onDestroy();
    }


    @Override
    protected void onModeChange(String mode, int oldMode, long speed, int playMsgType) {
        // The loading view is kept, the player root is shown again because removeView clears the
        // split rendering, and the mode change is forwarded last. On pad, the cut view roots are
        // also removed from the room and rebuilt for the current mode.
        initLoadingView();
        mIJKController.getRootView().setVisibility(View.VISIBLE);
        removeView();
        if (isPad){
            if (rtcViews != null) {
                for (RtmpCutView rv : rtcViews) {
                    mLiveRoomProvider.removeView(rv.getmRootView());
                }
            }
            initMainStatus();
        }
        mIJKController.changeMode(mode, oldMode, speed, playMsgType);
    }

    /**
     * Visibility changes only when an animation ends: slide-in logs and then sets VISIBLE, and
     * slide-out sets INVISIBLE.
     */
    private void iniAnim() {
        // 加载动画
        mAnimSlideIn = AnimationUtils.loadAnimation(mContext, R.anim.anim_livebusiness_full_change_teacher_head_scale_in);
        mAnimSlideIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                if (teacherFull != null) {
                    upLoadLog();
                    teacherFull.getmRootView().setVisibility(View.VISIBLE);
                }
            }
        });
        mAnimSlideOut = AnimationUtils.loadAnimation(mContext, R.anim.anim_livebusiness_full_change_teacher_head_scale_out);
        mAnimSlideOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                if (teacherFull != null) {
                    teacherFull.getmRootView().setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    /**
     * Logs only while the overlay is not yet visible. Callers run it just before setting VISIBLE,
     * so each hidden-to-shown change is counted once and repeated shows are not. It requires
     * teacherFull to be non-null.
     */
    private void upLoadLog() {
        if (teacherFull.getmRootView().getVisibility()!=View.VISIBLE){
            StableLogHashMap logHashMap = new StableLogHashMap("video_show");
            logHashMap.addStable("1").addSno("100");
            getDLLogger().log2SnoPv("playback_fullscreen", logHashMap.getData());
        }

    }
}
