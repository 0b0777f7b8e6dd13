/*
 * Shows a private-call tip over the video area and, when the current user is the one in the call
 * in video mode, pulls the user's own tile out of the video grid and enlarges it with an
 * animation. onPrivateCallStart registers the pager on EventBus, attaches the pager view under
 * rl_video_mode_layout through a video-size callback, and may run the expand animation.
 * onPrivateCallEnd unregisters, then either collapses and detaches or detaches directly. While
 * registered, the @Subscribe handlers update the enlarged tile's mic, camera, timer, energy, medal
 * and ban-yellow views, and most of them return early until mViewHolder exists.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.business.privatecall;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter.VideoManyPeopleAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.BanYellowEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.MyselfMedalEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.NotifyControllerBottomVideoEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.PraiseEnergyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateStudyTimerEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateVideoManyPeopleVoiceAnimationUIEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UserClickEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.MedalTransformUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.StudentImageUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.StudyTimerUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.widget.EaseInOutCubicInterpolator;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrivateCallPager extends LiveBasePager {

    private LiveViewAction mLiveViewAction;
    private TextView mTextView;
    /**
     * Holds the tip text. Each video size change re-adds it as the only child of mView at the
     * top-right.
     */
    private FrameLayout mTipContainer;
    /**
     * Decimal seat time read by setMeStudyTimer. Empty or null counts as zero.
     */
    private String mSeatTimeMe;
    /**
     * Stays 0 until a MyselfMedalEvent arrives and is only read when setupViews builds the tile.
     */
    private int mMedalIconTypeMe;

    private RecyclerView mVideoModeRv;

    /**
     * Non-null only after animateExpandView has run for the current user. It is not cleared after
     * a collapse.
     */
    private VideoManyPeopleAdapter.VideoManyPeopleHolder mViewHolder;
    private FrameLayout mIconContainer;	//用来放user中的信息，方便做动画的
    /**
     * Fetched once in the constructor. It supplies the camera, mic, mute, link and energy state
     * read by setupViews and the handlers.
     */
    private VideoManyPeopleStateController mStateController;
    private boolean isShowMedal;
    private boolean isIllegalBlocked;//是否被非法拉黄
    private ImageView ivBanYellow;

    public PrivateCallPager(Context context, LiveViewAction liveViewAction) {
        super(context, false);
        mLiveViewAction = liveViewAction;
        // The controller is obtained before initView, and mView is assigned last, so the pager
        // view exists once construction returns.
        mStateController = ProxUtil.getProxUtil().get(mContext,VideoManyPeopleStateController.class);
        mView = initView();
    }

    @Override
    public View initView() {
        // Only the tip container and its text are looked up here. The enlarged tile is inflated
        // separately in animateExpandView.
        View inflate = mLiveViewAction.inflateView(R.layout.page_video_many_people_private_call);
        mTipContainer = inflate.findViewById(R.id.private_call_tip_container);
        mTextView = inflate.findViewById(R.id.private_call_teacher_tips);
        return inflate;
    }

    public void setSeatTimeMe(String seatTime) {
        this.mSeatTimeMe = seatTime;
    }

    public void setMedal(boolean showMedal) {
        this.isShowMedal = showMedal;
    }

    public void onPrivateCallStart(Pair<String, String> pair, SurfaceView view) {
        // Registration makes the @Subscribe methods below live. Sticky medal and ban-yellow events
        // already posted are delivered at this point.
        if (!EventBus.getDefault().hasSubscriberForEvent(PrivateCallPager.class)) {
            EventBus.getDefault().register(this);
        }

        // This grid's first child later serves as the size reference for both the expand and the
        // collapse animations.
        mVideoModeRv = (RecyclerView) mLiveViewAction.findViewById(R.id.rv_video_grid);

        LiveVideoPoint instance = LiveVideoPoint.getInstance();
        instance.addVideoSizeChangeAndCall(mContext, new LiveVideoPoint.VideoSizeChange() {
            @Override
            public void videoSizeChange(LiveVideoPoint videoPoint) {
                // mView is detached first so it can be re-added under rl_video_mode_layout with
                // fresh margins without having two parents.
                ViewParent parent = mView.getParent();
                if (null != parent) {
                    ViewGroup group = (ViewGroup) parent;
                    group.removeView(mView);
                }
                if(mView instanceof ViewGroup){
                    ViewGroup vg = (ViewGroup) mView;
                    // Clearing all children also drops any enlarged item view and icon container
                    // added by animateExpandView, leaving only the tip.
                    vg.removeAllViews();
                    // The tip box is pinned top-right at the head area's size from videoPoint.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.END | Gravity.TOP;
                    layoutParams.width = videoPoint.headWidth;
                    layoutParams.height = videoPoint.headHeight;
                    vg.addView(mTipContainer, layoutParams);
                }

                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
                if (null == lp) {
                    lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                // Margins place mView between the video points. For example, screenHeight 1080 and
                // y4 900 give bottomMargin 180, and screenWidth 1920 with x4 1700 gives
                // rightMargin 220.
                lp.topMargin = videoPoint.y2;
                lp.bottomMargin = videoPoint.screenHeight - videoPoint.y4;
                lp.leftMargin = videoPoint.getLeftMargin();
                lp.rightMargin = videoPoint.screenWidth - videoPoint.x4;

                RelativeLayout parent1 = (RelativeLayout) mLiveViewAction.findViewById(R.id.rl_video_mode_layout);
                parent1.addView(mView, lp);
            }
        });


        // The tip is shown for every private call, whoever the student is. The enlarged tile is
        // reserved for the current user's own call.
        showTip(pair);

        if (TextUtils.equals(pair.first, Util.getMyUid())) {
            if (VideoManyPeopleManger.getInstance().isVideoMode(mContext)) {
                animateExpandView(view);
            }
        }

    }

    public void onPrivateCallEnd(Pair<String, String> pair) {
        // Unregistering first stops tile updates while the collapse animation runs.
        EventBus.getDefault().unregister(this);

        if (TextUtils.equals(pair.first, Util.getMyUid()) && VideoManyPeopleManger.getInstance().isVideoMode(mContext)) {
            animateCollapseView();
        } else {
            // Another student's call, or the current user outside video mode, never built a tile,
            // so mView is just detached.
            RelativeLayout parent = (RelativeLayout) mLiveViewAction.findViewById(R.id.rl_video_mode_layout);
            parent.removeView(mView);
        }

    }

    private void showTip(Pair<String, String> pair) {
        String name = pair.second;
        // Names longer than 4 by XesStringUtils.length are cut to their first 3 chars plus an
        // ellipsis, so "ABCDEF" becomes "ABC…".
        if(XesStringUtils.length(name) > 4){
            name = name.substring(0,3)+"…";
        }

        mTextView.setVisibility(View.VISIBLE);
        mTextView.setText(mContext.getString(R.string.video_many_people_private_call_with_student, name));
    }

    //根据 1v1的情况，整个给拿出来做动画
    private void animateExpandView(SurfaceView view) {
        // Either guard leaves the tip shown with no enlarged tile and mViewHolder still null. The
        // collapse path then detaches mView directly.
        if(mVideoModeRv == null){
            return;
        }

        View childAt = mVideoModeRv.getChildAt(0);
        if(childAt == null){
            return;
        }
        // The first grid child's measured size is the starting tile size, and the animation scales
        // from it.
        int height = childAt.getMeasuredHeight();
        int width = childAt.getMeasuredWidth();

        LiveVideoPoint instance = LiveVideoPoint.getInstance();
        int targetWidth = instance.pptWidth;
        // The target is the full PPT width by the height between y2 and y4.
        int targetHeight = instance.y4 - instance.y2;

        // Scale is target over start. A 200x150 child with a 1000x750 target gives scaleX 5 and
        // scaleY 5.
        float scaleX = targetWidth * 1.0f / width;
        float scaleY = targetHeight * 1.0f / height;

        mViewHolder = new VideoManyPeopleAdapter.VideoManyPeopleHolder(mLiveViewAction.inflateView(R.layout.item_live_video_many_people_view2));

        // Must exist before setupViews, which moves the tile's bottom layout into it.
        mIconContainer = new FrameLayout(mContext);

        setupViews(view);

        View itemView = mViewHolder.itemView;
        // pivotX and pivotY 0 anchor the top-left corner, so growth goes right and downward.
        itemView.setPivotX(0);
        itemView.setPivotY(0);


        // The item view is added at the child's own size and then scaled. The icon container is
        // added directly at the target size and is not animated, so its overlay is not stretched.
        if (mView instanceof ViewGroup) {
            ((ViewGroup) mView).addView(itemView, new ViewGroup.LayoutParams(width,height));
            ((ViewGroup) mView).addView(mIconContainer, new ViewGroup.LayoutParams(targetWidth,targetHeight));
        }

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(itemView, "scaleX", 1,scaleX);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(itemView, "scaleY", 1, scaleY);

        // Both axes share one set and one easing so width and height grow in step.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new EaseInOutCubicInterpolator());
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.start();
    }

    private void animateCollapseView() {
        // Without a holder no tile was built, so there is nothing to shrink and mView is removed
        // at once.
        if(mViewHolder == null){
            RelativeLayout parent = (RelativeLayout) mLiveViewAction.findViewById(R.id.rl_video_mode_layout);
            parent.removeView(mView);
            return;
        }

        if(mVideoModeRv == null){
            return;
        }

        View childAt = mVideoModeRv.getChildAt(0);
        View itemView = mViewHolder.itemView;

        // With no grid child to measure, the target stays 1.0, which is the item view's laid-out
        // size.
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        if (childAt != null) {
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();

            int height1 = childAt.getMeasuredHeight();
            int width = childAt.getMeasuredWidth();

            // The item's layout width equals the child width measured at expand time. An unchanged
            // child gives 1.0, and a layout width of 200 against a child now 250 wide gives 0.8.
            scaleX = layoutParams.width * 1.0f / width;
            scaleY = layoutParams.height * 1.0f / height1;
        }

        // The animation starts from the current scale, so a collapse during an unfinished expand
        // shrinks from wherever it reached.
        float initScaleX = itemView.getScaleX();
        float initScaleY = itemView.getScaleY();

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(itemView, "scaleX", initScaleX, scaleX);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(itemView, "scaleY", initScaleY, scaleY);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new EaseInOutCubicInterpolator());
        animatorSet.playTogether(animatorX, animatorY);
        // End and cancel run the same teardown, so mView is detached even if the animation is
        // cancelled.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The tile pieces are removed from mView before mView leaves rl_video_mode_layout.
                if (null != mViewHolder) {

                    if(mView instanceof ViewGroup){
                        ((ViewGroup) mView).removeView(mViewHolder.itemView);
                        ((ViewGroup) mView).removeView(mIconContainer);
                    }
                }

                RelativeLayout parent = (RelativeLayout) mLiveViewAction.findViewById(R.id.rl_video_mode_layout);
                parent.removeView(mView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (null != mViewHolder) {

                    if(mView instanceof ViewGroup){
                        ((ViewGroup) mView).removeView(mViewHolder.itemView);
                        ((ViewGroup) mView).removeView(mIconContainer);
                    }
                }

                RelativeLayout parent = (RelativeLayout) mLiveViewAction.findViewById(R.id.rl_video_mode_layout);
                parent.removeView(mView);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }





    /**
     * Turns a freshly inflated grid item into the private-call version of the current user's tile.
     * It hides the normal-tile views, moves the bottom overlay into mIconContainer, and re-parents
     * the given SurfaceView into the tile.
     */
    private void setupViews(SurfaceView view) {
        if(mViewHolder == null){
            return;
        }
		boolean isMyCameraOpen = mStateController.getMyCameraState();// 自己摄像头是否开启
		boolean isMyVoiceOpen = mStateController.getMyVoiceState();// 自己麦克风是否开启
		boolean isMuteAll = mStateController.isAllMuteState();// 是否全体禁言
		boolean isMuteMe = mStateController.isSingleMeMuteState();// 是否单个禁言
		boolean isOnMic = mStateController.isMyStateLinked();
		boolean canSpeak = mStateController.isCanSpeak();
        boolean isShowEnergyEnable =  mStateController.isShowEnergyEnable();

        // Logs the full state snapshot used below, which helps when a tile shows the wrong icons.
        logger.d("PrivateCallPager -> setupViews : isCameraOpen = " + isMyCameraOpen + ", isVoiceOpen = " + isMyVoiceOpen + " , isMuteAll = " + isMuteAll + " , isMuteMe = " + isMuteMe + " , canSpeak = " + canSpeak + " , isOnMic = " + isOnMic + " , showEnergyEnable = " + isShowEnergyEnable);

        // The usual grid-cell decorations are hidden. INVISIBLE keeps their space, while the
        // timers below use GONE.
        mViewHolder.tvStudentName.setVisibility(View.INVISIBLE);
        mViewHolder.vfPrivateCall.setVisibility(View.VISIBLE);
        mViewHolder.ivVideoLogo.setVisibility(View.INVISIBLE);
        mViewHolder.lavLoading.setVisibility(View.INVISIBLE);//加载动画
        mViewHolder.rlOnstage.setVisibility(View.INVISIBLE);//点击上麦
        mViewHolder.ivEmptySeat.setVisibility(View.INVISIBLE);//闲置座位
        mViewHolder.rlWarningOpenCamera.setVisibility(View.INVISIBLE);//安全提醒
        // 学习时长 xx:xx

        mViewHolder.tvStudyTimerBottom.setVisibility(View.GONE);
        mViewHolder.tvStudyTimerTop.setVisibility(View.GONE);

        // Both private-call timer views show the same text, set by setMeStudyTimer.
        mViewHolder.tvStudyTimerBottomPrivateCall.setVisibility(View.VISIBLE);
        mViewHolder.tvStudyTimerBottomPrivateCall1.setVisibility(View.VISIBLE);
        // 默认头像,是否显示看isCameraOpen
        int location = StudentImageUtils.getStudentDefaultImage(String.valueOf(Util.getMyUidLong()));
        // The default avatar is chosen from the current user's numeric uid, so it matches what the
        // grid shows for that user.
        mViewHolder.ivNoPeopleShowPicBg.setImageResource(location);

        setMeStudyTimer();
        // ivOnMic上麦状态
        mViewHolder.onMicState.setVisibility(View.VISIBLE);
        mViewHolder.onMicState.setImageResource(isOnMic? R.drawable.livebusiness_video_many_people_onmic:R.drawable.livebusiness_video_many_people_offmic);
        // 勋章
        boolean showMedal = false;
        // The medal is visible only when medals are enabled and the stored medal type maps to an
        // icon.
        if(isShowMedal) {
        	if(MedalTransformUtils.isHasMedalIcon(mMedalIconTypeMe)) {
        		showMedal = true;
        	}
        }
        int medalVis =  showMedal == true?View.VISIBLE:View.INVISIBLE;
        mViewHolder.ivMedal.setVisibility(medalVis);
        // The icon is set whenever one exists, even when hidden, so later visibility changes need
        // no reload.
        if(MedalTransformUtils.isHasMedalIcon(mMedalIconTypeMe)) {
        	mViewHolder.ivMedal.setImageResource(MedalTransformUtils.transformLocationRes(mMedalIconTypeMe,true));
        }
        // Keeps a reference so later BanYellowEvents can restyle this tile.
        ivBanYellow = mViewHolder.ivBanYellow;
        setBanYellowStyle();
        
        RelativeLayout rlBottomLayout = mViewHolder.rlBottomLayout;

        // The bottom layout is detached from its inflated parent before being added, because a
        // view may only have one parent.
        if(null != rlBottomLayout.getParent() && rlBottomLayout.getParent() instanceof ViewGroup){
            ViewGroup parent = (ViewGroup) rlBottomLayout.getParent();
            parent.removeView(rlBottomLayout);
        }

        mIconContainer.addView(rlBottomLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mViewHolder.rlEnergyRightTop.setVisibility(isShowEnergyEnable ? View.VISIBLE : View.GONE);
        // Energy is looked up by the current user's uid, parsed through Util.safeParseLong.
        mViewHolder.ivLeftEnergyText.setText(String.valueOf(mStateController.getUserEnergy(Util.safeParseLong(Util.getMyUid()))));

        ViewGroup parent = (ViewGroup) view.getParent();
        // A video view already inside rlVideoView is left as is. Otherwise it is detached from any
        // old parent and attached filling rlVideoView.
        if(parent != mViewHolder.rlVideoView) {
            if(null != parent) {
                parent.removeView(view);
                mViewHolder.rlVideoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }else {
                mViewHolder.rlVideoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        // The avatar covers the video only while the user's camera is off.
        if(isMyCameraOpen){
            mViewHolder.ivNoPeopleShowPicBg.setVisibility(View.INVISIBLE);
        }else {
            mViewHolder.ivNoPeopleShowPicBg.setVisibility(View.VISIBLE);
        }

        // The active voice icon needs the mic open and speaking allowed. Either one false gives
        // the normal icon.
        if(isMyVoiceOpen && canSpeak){
            mViewHolder.ivVoiceType.setImageResource(R.drawable.live_business_live_video_many_people_voice_volatility_normal2);
        }else {
            mViewHolder.ivVoiceType.setImageResource(R.drawable.live_business_live_video_many_people_voice_normal2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpdateMeMedalEvent(MyselfMedalEvent postcard) {
        if(postcard == null) {
            return;
        }
        // Only the type is stored. It shows up on the tile at the next setupViews.
        mMedalIconTypeMe = postcard.getTypeIcon();
        // Removing the sticky event stops it being delivered again on the next registration.
        EventBus.getDefault().removeStickyEvent(postcard);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateStudyTimer(UpdateStudyTimerEvent event) {
        // Only events flagged for update refresh the timer.
        if (null != event && event.isUpdate()) {
            setMeStudyTimer();
        }
    }

    private void setMeStudyTimer(){
        if (mViewHolder != null && (mViewHolder.tvStudyTimerBottomPrivateCall != null) && (mViewHolder.tvStudyTimerBottomPrivateCall1 != null)) {
            // The seat time is parsed with Long.parseLong, which throws NumberFormatException on
            // non-numeric text. Empty text maps to 0.
            Long mSeatTimeLong = TextUtils.isEmpty(mSeatTimeMe) ? 0L : Long.parseLong(mSeatTimeMe);
            // Zero or negative values show the fixed zero text, and positive values are formatted
            // by StudyTimerUtils.
            if(mSeatTimeLong < 1) {
                mViewHolder.tvStudyTimerBottomPrivateCall.setText("00时00分");
                mViewHolder.tvStudyTimerBottomPrivateCall1.setText("00时00分");
            }else {
                mViewHolder.tvStudyTimerBottomPrivateCall.setText(StudyTimerUtils.getShowTime(mSeatTimeLong));
                mViewHolder.tvStudyTimerBottomPrivateCall1.setText(StudyTimerUtils.getShowTime(mSeatTimeLong));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userClickEvent(UserClickEvent postcard) {
        // clickType 1 drives the mic icon and clickType 2 drives the camera avatar. Other values
        // are only logged.
        int clickType = postcard.clickType;
        boolean open = postcard.open;

        logger.d("PrivateCallPager -> userClickEvent : clickType = " + clickType + " , open= " + open);

        if(mViewHolder == null){
            return;
        }
        // A mic toggle also stops any wave animation by hiding the waves and showing the static
        // icon.
        if(clickType == 1){
            if(open){
                mViewHolder.ivVoiceType.setImageResource(R.drawable.live_business_live_video_many_people_voice_volatility_normal2);
            }else {
                mViewHolder.ivVoiceType.setImageResource(R.drawable.live_business_live_video_many_people_voice_normal2);
            }
            mViewHolder.ivVoiceType.setVisibility(View.VISIBLE);
            mViewHolder.lavVoiceWaves.setVisibility(View.INVISIBLE);
        }else if(clickType == 2){
            // When the camera is on, the avatar hides to reveal the video, and it shows again when
            // the camera is off.
            if(open){
                mViewHolder.ivNoPeopleShowPicBg.setVisibility(View.INVISIBLE);
            }else {
                mViewHolder.ivNoPeopleShowPicBg.setVisibility(View.VISIBLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updatePeopleVoiceAnimationUIEvent(UpdateVideoManyPeopleVoiceAnimationUIEvent event) {
        if(mViewHolder == null){
            return;
        }
        // Live controller state is re-read on each event rather than taken from setupViews.
        boolean isMyVoiceOpen = mStateController.getMyVoiceState();// 自己麦克风是否开启
        boolean canSpeak = mStateController.isCanSpeak();

        // Waves play only when the event asks for them and the mic is open and speaking is
        // allowed. Otherwise the static icon returns and the waves stop.
        if(event.isVoiceAnimation() && isMyVoiceOpen && canSpeak){//自己
            mViewHolder.ivVoiceType.setVisibility(View.INVISIBLE);
            mViewHolder.lavVoiceWaves.setVisibility(View.VISIBLE);
            mViewHolder.lavVoiceWaves.playAnimation();
        }else {
            mViewHolder.ivVoiceType.setVisibility(View.VISIBLE);
            mViewHolder.lavVoiceWaves.setVisibility(View.INVISIBLE);
            mViewHolder.lavVoiceWaves.cancelAnimation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void praiseEnergyEvent(PraiseEnergyEvent event){

        logger.d("PrivateCallPager -> praiseEnergyEvent : type = " + event.getType());
        if(mViewHolder == null){
            return;
        }

        // Energy is fetched from the controller rather than from the event.
        int type = event.getType();
        int energy = mStateController.getUserEnergy(Util.safeParseLong(Util.getMyUid()));

        // Only type 0 refreshes the energy text.
        if(type == 0){
            mViewHolder.ivLeftEnergyText.setText(String.valueOf(energy));
        }
    }
    /**
     * Sets the flag only. ivBanYellow is restyled by setBanYellowStyle, which runs from setupViews
     * and on each BanYellowEvent.
     */
    public void setIllegalBlocked(boolean illegalBlocked) {
        this.isIllegalBlocked = illegalBlocked;
    }
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void updateBanYellowStatus(BanYellowEvent postcard) {
        if(postcard == null) {
            return;
        }
        // A BanYellowEvent overwrites any value set through setIllegalBlocked.
        isIllegalBlocked = postcard.getStatus();
        setBanYellowStyle();
        cameraOpenStyle();
        // Removing the sticky event stops a stale status being replayed on later registrations.
        EventBus.getDefault().removeStickyEvent(postcard);
    }

    private void cameraOpenStyle() {
		// Guards cover calls made before any tile exists, such as a sticky event delivered at
		// registration.
		if(mStateController != null && mViewHolder != null && mViewHolder.ivNoPeopleShowPicBg != null) {
			if (mStateController.getMyCameraState()) {
				mViewHolder.ivNoPeopleShowPicBg.setVisibility(View.INVISIBLE);
			} else {
				mViewHolder.ivNoPeopleShowPicBg.setVisibility(View.VISIBLE);
			}
		}
    }
    
    /**
     * 设置被拉黄样式
     */
    private void setBanYellowStyle() {
        // ivBanYellow stays null until setupViews runs, so earlier calls only leave the flag for
        // later.
        if(ivBanYellow != null) {
        	ivBanYellow.setVisibility(isIllegalBlocked?View.VISIBLE:View.GONE);
	        // The listener is set again on each call, replacing the previous one.
	        ivBanYellow.setOnClickListener(new View.OnClickListener() {
	            @Override
	            @SensorsDataInstrumented
	            public void onClick(View v) {
	            	// Tapping the mark shows the illegal-blocked toast.
	            	BigLiveToast.showToast(mContext.getResources().getString(R.string.video_many_people_illegal_blocked));
	            	// Reports the tap to the Sensors Data auto-track helper.
	            	SensorsDataAutoTrackHelper.trackViewOnClick(v);
	            }
	        });
        }
    }

    /**
     * 开启摄像头
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyControllerBottomVideoEvent(NotifyControllerBottomVideoEvent event) {
        // The controller null check is kept because it comes from ProxUtil at construction.
        if (event == null || mStateController == null) {
            return;
        }

        // Only open requests are handled. Close requests are ignored here.
        if (event.isOpenCamera()) {
            //开启自己摄像头
            mStateController.setMyCameraState(true);
            // The controller's camera state is updated before cameraOpenStyle, which reads it back
            // to hide the avatar.
            cameraOpenStyle();
        }
    }

}
