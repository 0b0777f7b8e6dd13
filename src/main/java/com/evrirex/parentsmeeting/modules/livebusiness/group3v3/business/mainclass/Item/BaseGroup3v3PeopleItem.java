/*
 * Concrete video tile for one student in the 3v3 grid. initViews caches the tile's child views,
 * and updateViews, enableNameClickable, choose, updateData, setData and the title methods all read
 * those cached fields, so initViews must run first. Gold and energy totals live in mCoinNum and
 * mEnergyNum: deltas animate onto them and full values overwrite them. A remote SurfaceView from
 * doRenderRemoteUi is kept as child 0 of the video container. A speech-tip popup beside the tile
 * closes itself 8 seconds after it is shown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midatec.omni.RTCEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.VideoTitleUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.UserVideoActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCWorkerThreadPool;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.VoiceImageView;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.TextureVideoViewOutlineProvider;

public class BaseGroup3v3PeopleItem extends BaseGroup3v3Item {
    protected Handler handler = LiveMainHandler.getMainHandler();
    private boolean isEnglish = false;
    protected OnNameClick onNameClick;
    protected RelativeLayout rlCourseItemVideo;
    protected TextView tv_livevideo_primary_team_people_name;
    protected ImageView iv_livevideo_primary_team_voice_open;
    protected RelativeLayout rl_livevideo_primary_team_tip;
    protected VoiceImageView voiceImageView;
    protected View rl_livevideo_course_item_video_ufo;
    protected SmoothAddView tv_livevideo_primary_team_gold;
    protected SmoothAddView tv_livevideo_primary_team_energy;
    protected View iv_video_item_choosed;
    protected int mCoinNum = 0;
    protected int mEnergyNum = 0;
    private Drawable nameSelector;

    /**
     * Reports the entity bound at construction, not the one passed to updateViews, together with
     * the name view; it is attached only while enableNameClickable(true) is in effect.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (onNameClick != null) {
                onNameClick.onNameClick(entity, tv_livevideo_primary_team_people_name);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    /**
     * Becomes true when titleAnimation starts and false in the upper image's onAnimationEnd.
     */
    protected boolean isTitleAnimationRunning = false;
    private ImageView ivTitle;
    private ImageView ivTitleBelow;

    public interface OnNameClick {
        void onNameClick(UserRTCStatus rtcStatus, TextView textView);


    }

    /**
     * Corner radius in pixels, converted once from 4dp, for the rounded outline of the hosted
     * SurfaceView.
     */
    protected int headCornerSize;


    public BaseGroup3v3PeopleItem(Context context, UserRTCStatus entity, int uid, boolean isEnglish) {
        super(context, entity, uid);
        this.isEnglish = isEnglish;
        headCornerSize = XesDensityUtils.dp2px(4f);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_group3v3_video;
    }

    protected View root;

    @Override
    public void initViews(View root) {
        this.root = root;
        rlCourseItemVideo = (RelativeLayout) root.findViewById(R.id.rl_livevideo_course_item_video);
        tv_livevideo_primary_team_people_name = (TextView) root.findViewById(R.id.tv_livevideo_primary_team_people_name);
        iv_livevideo_primary_team_voice_open = (ImageView) root.findViewById(R.id.iv_livevideo_primary_team_voice_open);
        rl_livevideo_primary_team_tip = (RelativeLayout) root.findViewById(R.id.rl_livevideo_primary_team_tip);
        voiceImageView = (VoiceImageView) root.findViewById(R.id.iv_livevideo_primary_team_voice_voice);
        rl_livevideo_course_item_video_ufo = root.findViewById(R.id.rl_livevideo_course_item_video_ufo);
        tv_livevideo_primary_team_gold = (SmoothAddView) root.findViewById(R.id.tv_livevideo_primary_team_gold);
        tv_livevideo_primary_team_energy = (SmoothAddView) root.findViewById(R.id.tv_livevideo_primary_team_energy);
        iv_video_item_choosed = root.findViewById(R.id.iv_video_item_choosed);
        ivTitle = root.findViewById(R.id.iv_item_3v3_three_rtc_title);
        ivTitleBelow = root.findViewById(R.id.iv_item_3v3_three_rtc_title_below);
        // The voice indicator gets this tile's uid so it is tied to the right user.
        if (voiceImageView != null) {
            voiceImageView.setUid(uid);
        }
    }

    @Override
    public void updateViews(UserRTCStatus entity, int position, Object payload) {
        // Appending "" turns a null name into text, so only an empty name falls back to the fixed
        // placeholder below.
        String stuName = entity.getStuName() + "";
        if (TextUtils.isEmpty(stuName)) {
            stuName = "网校学员";
        }

        tv_livevideo_primary_team_people_name.setText(stuName);
        // The totals are reset from the entity, so later updateData deltas build on the server
        // values.
        mCoinNum = entity.getGold();
        mEnergyNum = entity.getEnergy();
        tv_livevideo_primary_team_energy.setText(entity.getEnergy() + "");
        tv_livevideo_primary_team_gold.setText(entity.getGold() + "");
    }

    public RTCWorkerThreadPool getWorkThread() {
        return RTCControler.getRTCWorkerThreadPool();

    }

    /**
     * Returns null whenever RTCControler has no worker pool.
     */
    public RTCEngine getRTCEngine() {
        if (getWorkThread() != null) {
            return getWorkThread().getRtcEngine();
        }
        return null;
    }

    public void enableNameClickable(boolean isClickable) {
        if (tv_livevideo_primary_team_people_name != null && (mContext != null && mContext.getResources() != null)) {
            // The selector drawable is loaded once and reused. setCompoundDrawables draws nothing
            // without bounds, so its intrinsic size is set here.
            if (nameSelector == null) {
                nameSelector = mContext.getResources().getDrawable(R.drawable.selector_group3v3_item_video_name);
                nameSelector.setBounds(0, 0, nameSelector.getIntrinsicWidth(), nameSelector.getIntrinsicHeight());
            }
            if (isClickable) {
                tv_livevideo_primary_team_people_name.setCompoundDrawables(null, null, nameSelector, null);
                tv_livevideo_primary_team_people_name.setOnClickListener(clickListener);
                // Each touch clears the selected state and returns false, so the click listener
                // still receives the event.
                tv_livevideo_primary_team_people_name.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        tv_livevideo_primary_team_people_name.setSelected(false);
                        return false;
                    }
                });
            } else {
                // Disabling removes the arrow drawable and both listeners, so taps on the name do
                // nothing.
                tv_livevideo_primary_team_people_name.setCompoundDrawables(null, null, null, null);
                tv_livevideo_primary_team_people_name.setOnClickListener(null);
                tv_livevideo_primary_team_people_name.setOnTouchListener(null);
            }
        }
    }

    /**
     * Returns the counter's inner icon when present, otherwise the counter view itself, which is
     * null before initViews.
     */
    public View getGoldView() {
        if (tv_livevideo_primary_team_gold != null && tv_livevideo_primary_team_gold.getImageView() != null) {
            return tv_livevideo_primary_team_gold.getImageView();
        } else {
            return tv_livevideo_primary_team_gold;
        }
    }

    public View getEnergyView() {
        if (tv_livevideo_primary_team_energy != null && tv_livevideo_primary_team_energy.getImageView() != null) {
            return tv_livevideo_primary_team_energy.getImageView();
        } else {
            return tv_livevideo_primary_team_energy;
        }
    }


    public long getGold() {
        return mCoinNum;
    }

    public long getEnergy() {
        return mEnergyNum;
    }


    public void choose(boolean choos) {
        iv_video_item_choosed.setVisibility(choos ? View.VISIBLE : View.GONE);
    }


    /**
     * Deltas are added to the totals first. A positive delta animates up from the shown number.
     * Zero or a negative delta cancels any running animation and writes the total directly.
     * Example: energy 10 and addEnergy -3 give mEnergyNum 7 and the text "7".
     */
    public void updateData(int addEnergy, int addGold) {
        mLogtf.d("BaseGroup3v3PeopleItem updateui before enery="
                + tv_livevideo_primary_team_energy.getText()
                + ",gold=" + tv_livevideo_primary_team_gold.getText());
        mEnergyNum += addEnergy;
        mCoinNum += addGold;
        if (addEnergy > 0) {
            tv_livevideo_primary_team_energy.smoothAddNum(addEnergy);
        } else {
            if (tv_livevideo_primary_team_energy.isAnimRunning()) {
                tv_livevideo_primary_team_energy.cancelAnim();
            }
            tv_livevideo_primary_team_energy.setText(mEnergyNum + "");
        }
        if (addGold > 0) {
            tv_livevideo_primary_team_gold.smoothAddNum(addGold);
        } else {
            if (tv_livevideo_primary_team_gold.isAnimRunning()) {
                tv_livevideo_primary_team_gold.cancelAnim();
            }
            tv_livevideo_primary_team_gold.setText(mCoinNum + "");
        }
    }

    /**
     * An empty URL is ignored. While the title view has no tag, the first URL is shown at once;
     * later URLs slide the title 10dp upward over 500 ms.
     */
    public void updateTitle(final String titleUrl) {
        if (TextUtils.isEmpty(titleUrl)) {
            return;
        }
        if (ivTitle != null && ivTitle.getTag() == null) {
            ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, titleUrl));
            ivTitle.setTag(titleUrl);
        } else {
            titleAnimation(XesDensityUtils.dp2px(-10), 500, titleUrl);
        }

    }


    /**
     * The tag holds the URL already shown or in flight, so calling again with the same URL returns
     * early, including during a running slide. The new image goes into the lower view, both views
     * translate by y together, and when the upper animation ends the upper view takes the new
     * image.
     */
    public void titleAnimation(final int y, int duration, final String titleUrl) {
        if (ivTitle == null) {
            return;
        }
        if (ivTitle.getTag().equals(titleUrl)) {
            return;
        }
        ivTitle.setTag(titleUrl);
        isTitleAnimationRunning = true;
        ivTitleBelow.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, titleUrl));
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, y);
        TranslateAnimation translateAnimationBelow = new TranslateAnimation(0, 0, 0, y);
        translateAnimation.setDuration(duration);
        translateAnimationBelow.setDuration(duration);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, titleUrl));
                ivTitle.setTag(titleUrl);
                isTitleAnimationRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ivTitle.setAnimation(translateAnimation);
        ivTitleBelow.setAnimation(translateAnimationBelow);
        translateAnimation.startNow();
        translateAnimationBelow.startNow();
    }

    /**
     * Overwrites both totals. Text is written only for positive values, so a zero keeps whatever
     * number is already displayed.
     */
    public void setData(int energy, int gold) {
        mEnergyNum = energy;
        mCoinNum = gold;
        if (mEnergyNum > 0)
            tv_livevideo_primary_team_energy.setText(mEnergyNum + "");
        if (mCoinNum > 0)
            tv_livevideo_primary_team_gold.setText(mCoinNum + "");
    }


    /**
     * Keeps the surface as child 0 of the video container. To show it, a surface not already at
     * index 0 is first detached from any other parent, because a View can have only one parent. It
     * is then added at index 0, centred, and clipped to a rounded outline from API 21 on. To hide
     * it, it is removed from the container and from any other parent.
     */
    protected void setSurfaceViewVisibility(boolean visible) {
        if (visible) {
            if (rlCourseItemVideo.getChildAt(0) != mSurfaceV) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                        .WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                if (mSurfaceV != null) {
                    if (mSurfaceV != null && mSurfaceV.getParent() != null &&
                            mSurfaceV.getParent() instanceof ViewGroup) {
                        ((ViewGroup) mSurfaceV.getParent()).removeView(mSurfaceV);
                    }
                    rlCourseItemVideo.addView(mSurfaceV, 0, params);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mSurfaceV.setOutlineProvider(new TextureVideoViewOutlineProvider(headCornerSize));
                        mSurfaceV.setClipToOutline(true);
                    }
                }
            }
        } else {
            if (rlCourseItemVideo.getChildAt(0) == mSurfaceV) {
                rlCourseItemVideo.removeView(mSurfaceV);
            }
            if (mSurfaceV != null && mSurfaceV.getParent() != null && mSurfaceV.getParent() instanceof ViewGroup) {
                ((ViewGroup) mSurfaceV.getParent()).removeView(mSurfaceV);
            }
        }
    }

    @Override
    public void reportAudioVolumeOfSpeaker(int totalVolume) {
        if (voiceImageView != null) {
            voiceImageView.setVoice(totalVolume);
        }
    }

    /**
     * Set by doRenderRemoteUi and read by setSurfaceViewVisibility.
     */
    private SurfaceView mSurfaceV;

    public SurfaceView getmSurfaceV() {
        return mSurfaceV;
    }

    public void remotefirstAudioRecvWithUid(long uid) {

    }

    public void updateStatus() {

    }

    /**
     * An old SurfaceView at index 0 is removed before the new one is added. A child at index 0
     * that is not a SurfaceView is left in place, and the new surface is inserted in front of it.
     * The log records whether a removal happened.
     */
    @Override
    public void doRenderRemoteUi(SurfaceView mSurfaceV) {
        this.mSurfaceV = mSurfaceV;
        boolean remove_view = false;
        if (rlCourseItemVideo.getChildCount() > 0) {
            View childAt = rlCourseItemVideo.getChildAt(0);
            if (childAt instanceof SurfaceView) {
                if (rlCourseItemVideo.getChildAt(0) != null) {
                    rlCourseItemVideo.removeView(rlCourseItemVideo.getChildAt(0));
                }
                remove_view = true;
            }
        }


        mLogtf.d("doRenderRemoteUi:uid=" + uid + ",remove=" + remove_view);
        setSurfaceViewVisibility(true);
    }

    /**
     * Going offline also clears the video-ready and audio-ready flags, so the tile does not count
     * on streams that have stopped.
     */
    @Override
    public void didOfflineOfUid(String stuName, boolean isOnline) {
        logger.d("didOfflineOfUid:join=" + isOnline + ",thread=" + Thread.currentThread());
        entity.setJoined(isOnline);
        if (!isOnline) {
            entity.setVideoPrepared(false);
            entity.setAudioPrepared(false);
        }
    }

    /**
     * Any status other than 1 or 2 changes nothing.
     */
    @Override
    public void onOtherDis(int status, boolean enable, int uid) {
        if (status == 1) {//视频
            entity.setEnableVideo(enable);
        } else if (status == 2) {//音频
            entity.setEnableAudio(enable);
        }
    }

    @Override
    public void bindListener() {

    }

    /**
     * Any open tip is dismissed and a fresh 243x49dp popup is built; when b is false the text from
     * the layout is kept. y centres the popup on the tile: top 100, tile height 300 and popup
     * height 148 give 100 + 150 - 74 = 176. With isLeft the popup sits left of the tile, otherwise
     * at its right edge with a mirrored background and padding.
     */
    public void showSpeechTip(boolean b, boolean isLeft) {
        if (tipsWindow != null) {
            tipsWindow.dismiss();
        }
        View popView = View.inflate(mContext, R.layout.pop_group3v3_layout_speach_tips, null);
        tvcontent = popView.findViewById(R.id.group3v3_speech_toggle_tips);
        if (b) {
            tvcontent.setText("你被老师选中发言啦");
        }
        tipsWindow = new PopupWindow(popView, XesDensityUtils.dp2px(243), XesDensityUtils.dp2px(49), false);
        tipsWindow.setOutsideTouchable(false);
        tipsWindow.setFocusable(false);
        tipsWindow.setContentView(popView);
        //最终popWindow展示的位置
        int[] tempLocation = new int[2];
        root.getLocationInWindow(tempLocation);
        int x = tempLocation[0];
        int y = tempLocation[1];
        int rootHeight = root.getHeight();
        y = y + rootHeight / 2 - tipsWindow.getHeight() / 2;

        if (isLeft) {
            tipsWindow.showAtLocation(root, Gravity.NO_GRAVITY, x - tipsWindow.getWidth(), y);
            tvcontent.setPadding(0, 0, XesDensityUtils.dp2px(33), 0);
        } else {
            tvcontent.setBackground(mContext.getDrawable(R.drawable.bg_speech_left_tips));
            tvcontent.setPadding(XesDensityUtils.dp2px(33), 0, 0, 0);
            tipsWindow.showAtLocation(root, Gravity.NO_GRAVITY, x + root.getWidth(), y);
        }

        // Clearing the pending close first means only the latest tip's 8000 ms timer can close it.
        LiveMainHandler.removeCallbacks(closeTipRunnable);
        LiveMainHandler.postDelayed(closeTipRunnable, 8000);

    }

    /**
     * Nulling the window makes repeated calls harmless.
     */
    public void closeSpeechTip() {
        if (tipsWindow != null) {
            tipsWindow.dismiss();
            tipsWindow = null;
        }


    }

    protected UserVideoActionListener userVideoActionListener;

    public void addUserVideoActionListener(UserVideoActionListener userVideoActionListener) {
        this.userVideoActionListener = userVideoActionListener;
    }

    private TextView tvcontent;
    private PopupWindow tipsWindow;
    /**
     * A single final instance, so removeCallbacks can match the runnable that was posted earlier.
     */
    private final Runnable closeTipRunnable = new Runnable() {
        @Override
        public void run() {
            closeSpeechTip();
        }
    };

    public void setOnNameClick(OnNameClick onNameClick) {
        this.onNameClick = onNameClick;
    }
}
