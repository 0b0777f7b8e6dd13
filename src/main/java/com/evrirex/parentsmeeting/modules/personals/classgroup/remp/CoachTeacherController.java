/*
 * Builds and runs a floating video panel inside a given FrameLayout that plays a coach teacher
 * live stream on the class group page. init copies the room's after-course live info into a
 * LiveEnterEntity and, when the stream should be pulled, builds the panel. The EnterModuleManager
 * callbacks onSuccess and onFailed then start playback or tear it down. Callbacks from
 * CoachTeacherVideoView show the panel, drive a once-a-minute online report through onlineHandler,
 * and hide or destroy the panel on end statuses. onScrollLeft and onScrollRight slide the video
 * out and back in, exposing or covering an open button behind it.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.remp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.classgroup.EnterModuleManager;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.SpaceFlightSkinUtils;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Listens for stream lookup results; the panel stays hidden from construction until
 * createCoachTeacherView runs and playback reports that it is online.
 */
public class CoachTeacherController implements EnterModuleManager.OnEnterListener {
    private Context context;
    /**
     * 外层容器位置
     */
    private FrameLayout parentView;
    /**
     * 视频直播框
     */
    private CoachTeacherVideoView coachTeacherVideoView;
    /**
     * Full-size backdrop behind the video; it is created in createCoachTeacherView, so it is null
     * until then and setParentViewParam must run after it exists.
     */
    private ImageView ivCoachBg;
    /**
     * 进入视频
     */
    private LiveEnterEntity liveEnterEntity;
    /**
     * Sends the periodic online reports built in the handler callback below.
     */
    private BigLiveEnterHttp bigLiveEnterHttp;
    /**
     * What code of the heartbeat message; removing and resending this one code keeps at most one
     * report queued.
     */
    private final int HANDLER_WHIT = 100;
    /**
     * 教室状态接口。
     */
    ICoachStreamEndListener iCoachStreamEndListener;

    /**
     * Hides the panel at once; parentView must be non-null here, since it is dereferenced before
     * any check.
     */
    public CoachTeacherController(Context context, FrameLayout parentView) {
        this.context = context;
        this.parentView = parentView;
        parentView.setVisibility(View.GONE);
        bigLiveEnterHttp = new BigLiveEnterHttp(context);
    }

    /**
     * A fresh LiveEnterEntity is made on every call, even when the room has no after-course info,
     * so later callbacks see a non-null entity once init has run. The panel is built only when the
     * plan id and the student course id are both positive.
     */
    public void init(ClassGroupRoomEntity classGroupRoomEntity, int from) {
        liveEnterEntity = new LiveEnterEntity();
        ClassGroupRoomEntity.AfterCourseLiveInfoEntity afterCourseLiveInfo = classGroupRoomEntity.getAfterCourseLiveInfo();
        if (afterCourseLiveInfo == null) {
            return;
        }
        int planId = afterCourseLiveInfo.getPlanId();
        long stuCouId = afterCourseLiveInfo.getStuCourseId();
        if (planId > 0 && stuCouId > 0) {

            ClassGroupRoomEntity.ClassInfoEntity classInfoEntity = classGroupRoomEntity.getClassInfoEntity();
            if (classInfoEntity != null) {
                liveEnterEntity.setClassId(classInfoEntity.getClassId());
            }
            liveEnterEntity.setPlanId(planId);
            liveEnterEntity.setStuCouId(stuCouId);
            liveEnterEntity.setBizId(3);
            liveEnterEntity.setFrom(from);
            liveEnterEntity.setPullType(afterCourseLiveInfo.getPullType());
            liveEnterEntity.setPullStream(afterCourseLiveInfo.getPullStream());
            // Same rule that onSuccess uses before playing: pullStream 1 or from 1. For example,
            // pullStream 0 with from 2 keeps the panel GONE and builds no views, so a later
            // onSuccess finds no video view and does nothing.
            if (afterCourseLiveInfo.getPullStream() == 1 || from == 1) {
                createCoachTeacherView();
            } else {
                parentView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sizes the panel for the current skin; parentView's layout params must be
     * RelativeLayout.LayoutParams, or the cast throws. The default skin uses the 258x146 dimens
     * with a rectangular backdrop, activity type 1 uses a square 243x243 panel clipped to a circle
     * with no backdrop image, and other skins use 258x144 with a rounded backdrop.
     */
    private void setParentViewParam() {
        RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) parentView.getLayoutParams();
        if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(SpaceFlightSkinUtils.getmCurrentSkin())) {
            relParams.width = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_258);
            relParams.height = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_146);
            relParams.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_95);
            ivCoachBg.setBackgroundResource(R.drawable.personals_coach_teacher_video_bg);
        } else {
            if (SpaceFlightSkinUtils.ACTIVITY_TYPE_1.equals(SpaceFlightSkinUtils.getmActivityType())) {
                relParams.width = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_243);
                relParams.height = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_243);
                relParams.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_83);
                videoClipViewCircle(parentView);
            } else {
                relParams.width = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_258);
                relParams.height = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_144);
                relParams.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_104);
                ivCoachBg.setBackgroundResource(R.drawable.personals_coach_teacher_video_bg_yuan);
            }
        }
    }

    /**
     * -----------------------------------视频剪切圆--------------------------------------------
     */
    private void videoClipViewCircle(View videoView) {
        // Outline clipping needs API 21; below that the panel keeps its rectangular shape.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            videoView.setClipToOutline(true);
            ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // Circle whose diameter is the view's height, anchored at the left edge; it
                    // fills the view only because the calling branch makes the width equal to the
                    // height.
                    outline.setOval(0, 0, view.getHeight(), view.getHeight());
                }
            };
            videoView.setOutlineProvider(outlineProvider);
        }
    }

    /**
     * 创建视频view
     */
    public void createCoachTeacherView() {
        // INVISIBLE keeps the panel in layout while it is hidden; startOnline makes it VISIBLE
        // once playback opens.
        parentView.setVisibility(View.INVISIBLE);
        ImageView btnOpenVideo = new ImageView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, XesDensityUtils.dp2px(56));
        btnOpenVideo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        btnOpenVideo.setImageResource(R.drawable.personals_ic_black_board_video_open);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        // Children are added as button, then backdrop, then video, so the last two draw over the
        // button. The button can only be reached after onScrollRight has set both of them to GONE.
        parentView.addView(btnOpenVideo, layoutParams);

        ivCoachBg = new ImageView(context);
        ivCoachBg.setScaleType(ImageView.ScaleType.FIT_XY);
        parentView.addView(ivCoachBg,
                new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        coachTeacherVideoView = new CoachTeacherVideoView(context);
        parentView.addView(coachTeacherVideoView,
                new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));


        // Tapping the exposed button slides the video back in.
        btnOpenVideo.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                onScrollLeft();
            }
        });

        // 拦截点击，避免穿透到下层
        ivCoachBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Must follow the creation of ivCoachBg, since the skin branches set its background.
        setParentViewParam();
        coachTeacherVideoView.setIUserOnlineInterface(new IUserOnlineInterface() {
            @Override
            public void startOnline() {
                // Each successful open restarts the heartbeat: any pending report is dropped and
                // one is sent right away, and the handler callback then repeats it every 60
                // seconds.
                parentView.setVisibility(View.VISIBLE);
                if (onlineHandler == null) {
                    return;
                }
                onlineHandler.removeMessages(HANDLER_WHIT);
                onlineHandler.sendEmptyMessageDelayed(HANDLER_WHIT, 0);
            }

            @Override
            public void endOnline() {
                // Playback failed, so reporting stops until the next startOnline.
                onlineHandler.removeMessages(HANDLER_WHIT);
            }

            @Override
            public void onStatus(int i, int status) {
                // Status 0 tears everything down before hiding the panel, and status 7 only hides
                // it. Other statuses leave the panel as it is; for example, -103 is retried by the
                // video view itself.
                if (status != 0) {
                    if (status == 7) {
                        goneCoachVideoView();
                    }
                } else {
                    onDestroy();
                    goneCoachVideoView();
                }

                // -1000 is the type the video view passes when the network is unavailable; it is
                // logged as an analytics event with the class and plan ids.
                if (i == -1000) {
                    Map<String, String> map = new HashMap<>();
                    map.put("class_id", liveEnterEntity != null ? String.valueOf(liveEnterEntity.getClassId()) : "");
                    map.put("plan_id", liveEnterEntity != null ? String.valueOf(liveEnterEntity.getPlanId()) : "");
                    XrsBury.showBury4id("show_05_125_036", map);
                }
            }
        });
    }

    /**
     * Plays only when a coach stream exists, the video view has been built, and init's
     * pullStream-or-from rule holds. It then stores the stream on the entity, unmutes the audio,
     * keeps the screen on until release clears the flag, and logs a show event with the class,
     * plan and pull type.
     */
    @Override
    public void onSuccess(String stream, boolean isHasCoachTeacherStream) {

        if (isHasCoachTeacherStream && coachTeacherVideoView != null) {
            int pullStream = liveEnterEntity.getPullStream();
            int from = liveEnterEntity.getFrom();
            if (pullStream == 1 || from == 1) {
                liveEnterEntity.setMainTeacherVideo(stream);
                coachTeacherVideoView.playStream(stream);
                setMute(false);
                if (context != null && context instanceof Activity) {
                    ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                Map<String, String> map = new HashMap<>();
                map.put("class_id", liveEnterEntity != null ? String.valueOf(liveEnterEntity.getClassId()) : "");
                map.put("plan_id", liveEnterEntity != null ? String.valueOf(liveEnterEntity.getPlanId()) : "");
                map.put("live_type", liveEnterEntity != null ? String.valueOf(liveEnterEntity.getPullType()) : "");
                XrsBury.showBury4id("show_05_125_035", map);
            }
        }
    }

    /**
     * Stops playback and hides the panel but keeps its views, so a later onSuccess can still play
     * into them.
     */
    @Override
    public void onFailed(boolean isHasCoachTeacherStream) {
        release();
        parentView.setVisibility(View.GONE);
    }

    /**
     * Slides the backdrop and video in, from one own width to the right, over 600 ms. It acts only
     * when the panel is visible and onScrollRight has hidden the video. Both views are made
     * VISIBLE at once, since a GONE view would not show the animation.
     */
    public void onScrollLeft() {
        if (EnterModuleManager.getInstance().isHasCoachTeacherStream()) {
            if (parentView == null) {
                return;
            }

            if (parentView.getVisibility() == View.VISIBLE && coachTeacherVideoView.getVisibility() != View.VISIBLE) {
                Animation tempAnim = getVideoAnim(1.0f, 0.0f, false);
                ivCoachBg.startAnimation(tempAnim);
                coachTeacherVideoView.startAnimation(tempAnim);
                ivCoachBg.setVisibility(View.VISIBLE);
                coachTeacherVideoView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reverse slide out to the right; the listener from getVideoAnim sets both views to GONE only
     * when the animation ends, which uncovers the open button.
     */
    public void onScrollRight() {
        if (EnterModuleManager.getInstance().isHasCoachTeacherStream()) {
            if (parentView == null) {
                return;
            }
            if (parentView.getVisibility() == View.VISIBLE && coachTeacherVideoView.getVisibility() == View.VISIBLE) {
                Animation tempAnim = getVideoAnim(0.0f, 1.0f, true);
                ivCoachBg.startAnimation(tempAnim);
                coachTeacherVideoView.startAnimation(tempAnim);
            }
        }
    }

    /**
     * Stops the player and clears keep-screen-on; unlike onDestroy, it leaves the views attached.
     */
    private void release() {
        if (coachTeacherVideoView != null) {
            coachTeacherVideoView.release();
        }
        if (context instanceof Activity) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 是否静音
     *
     * @param isMute true:静音mute=true;
     *               false:不静音mute=false;
     */
    public void setMute(boolean isMute) {
        if (coachTeacherVideoView != null) {
            coachTeacherVideoView.setMute(isMute);
        }
    }

    /**
     * The heartbeat is stopped first, then the views are detached and the player is released and
     * destroyed. Nulling the video view afterwards makes setMute, onSuccess and any later
     * onDestroy skip it.
     */
    public void onDestroy() {
        if (onlineHandler != null) {
            onlineHandler.removeMessages(HANDLER_WHIT);
        }
        if (parentView != null) {
            parentView.removeAllViews();
        }
        release();
        if (coachTeacherVideoView != null) {
            coachTeacherVideoView.onDestroy();
        }

        coachTeacherVideoView = null;
    }

    /**
     * The listener is told GONE on every call. The exit animation runs only when the panel is
     * VISIBLE, and the panel becomes GONE when it ends; an INVISIBLE panel, whose stream never
     * opened, is left as it is.
     */
    private void goneCoachVideoView() {
        if (iCoachStreamEndListener != null) {
            iCoachStreamEndListener.onCoachView(View.GONE);
        }
        if (parentView != null && parentView.getVisibility() != View.GONE && parentView.getVisibility() != View.INVISIBLE) {
            Animation tempAnim = AnimationUtils.loadAnimation(context, R.anim.anim_class_room_coach_teacher_exit);
            parentView.startAnimation(tempAnim);
            tempAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (null != parentView)
                        parentView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    // 每分钟上报一次在线状态
    Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Without an entity, no report is sent and nothing is rescheduled, which ends the
            // loop.
            if (liveEnterEntity == null) {
                return true;
            }
            // Sends one online report with the entity's biz, class, plan and student course ids;
            // the biz id is 3 when set by init.
            bigLiveEnterHttp.playBackSendUserOnline(liveEnterEntity.getBizId(), liveEnterEntity.getClassId() + "", liveEnterEntity.getPlanId() + "", 60, liveEnterEntity.getStuCouId() + "", null, true, 5);
            // Re-arms itself for the next minute; removeMessages in endOnline or onDestroy breaks
            // the chain.
            onlineHandler.sendEmptyMessageDelayed(HANDLER_WHIT, 60 * 1000);
            return true;
        }
    };
    /**
     * Assigned by the field initializers before the constructor body runs and never reassigned, so
     * it is not null in the callbacks above. It handles messages on the looper of the thread that
     * built the controller.
     */
    private Handler onlineHandler = new Handler(callback);

    public void setICoachStreamEndListener(ICoachStreamEndListener iCoachStreamEndListener) {
        this.iCoachStreamEndListener = iCoachStreamEndListener;
    }

    /**
     * Offsets are in multiples of the view's own width, so 1.0 means fully shifted right and 0
     * means in place; y does not move. With goneVideo true, the backdrop and video are hidden when
     * the 600 ms slide ends.
     */
    private TranslateAnimation getVideoAnim(float fromXDelta, float toXDelta, boolean goneVideo) {
        TranslateAnimation tempAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXDelta, Animation.RELATIVE_TO_SELF, toXDelta, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        tempAnim.setDuration(600);
        tempAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (goneVideo) {
                    if (ivCoachBg != null) {
                        ivCoachBg.setVisibility(View.GONE);
                    }
                    if (coachTeacherVideoView != null) {
                        coachTeacherVideoView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return tempAnim;
    }
}
