/*
 * Full-screen live player controller that reacts to gestures. Brightness and volume changes choose
 * feedback icons and record progress, and the matching log entry is uploaded once when the finger
 * lifts. A horizontal seek drags contentView sideways. When the gesture ends, the view slides
 * fully off to the right or back to x 0, depending on drag direction and distance.
 * Caller-registered screen rectangles make a touch-down pass through this view. The "pattern"
 * extra read during inflation decides vertical-live styling, where the value is 50.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.ViewTranslationUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放控制器
 */
public class LiveMediaCtr extends LiveMediaController {



    /**
     * Keyed by a caller-chosen id; rectangles are in raw screen coordinates, matching
     * getRawX/getRawY.
     */
    private HashMap<Integer, RectF> ignoreTouchMap;

    /**
     * The first nonzero direction of a seek gesture is locked; later moves in the other direction
     * are ignored until the gesture ends.
     */
    private static final byte FIRST_DIRECTION_DEFAULT = 0;
    private static final byte FIRST_DIRECTION_LEFT = 1;
    private static final byte FIRST_DIRECTION_RIGHT = 2;

    /**
     * Milliseconds for a slide across the full screen width.
     */
    private final long DURATION = 400;
    /**
     * Last accepted seek delta, read at gesture end to pick where the view settles.
     */
    float mLeftToRightPercent;
    private byte mFirstDirection = FIRST_DIRECTION_DEFAULT;

    /**
     * From the "pattern" extra (default 1); 50 means vertical live.
     */
    protected int patternType;

    public LiveMediaCtr(Context context, MediaPlayerControl mediaPlayer) {
        super(context, mediaPlayer);
        brightnessIconResid = R.drawable.live_business_light_half;
        volumnIconId = R.drawable.live_business_volum_up;
    }

    @Override
    protected void setBrightnessScale(float brightness) {
        Log.e("LiveMediaCtr","======>setBrightnessScale:");
        lightProgress = brightness;
        brightnessSeting = true;
        // 0 gives the "no light" icon, 1 or more the max icon, anything between the half icon;
        // vertical live then overrides all three.
        if (brightness == 0) {
            this.brightnessIconResid = R.drawable.live_business_light_no;
        } else if (brightness >= 1.0f) {
            this.brightnessIconResid = R.drawable.live_business_ligth_max;
        } else {
            this.brightnessIconResid = R.drawable.live_business_light_half;
        }
        if (isVerticalLive()) {
            this.brightnessIconResid = R.drawable.live_business_ligth_vertical_live_max;
        }
        super.setBrightnessScale(brightness);
    }

    @Override
    protected View inflateLayout() {
        Intent intent = mContext.getIntent();
        int playerType = intent.getIntExtra("skinType", 0);
        // Read here, so isVerticalLive is only meaningful after inflation.
        patternType = intent.getIntExtra("pattern",1);
        if (1 == playerType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.live_business_live_ps_media_ctr_layout, this);
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.live_business_live_media_ctr_layout, this);
    }

    /**
     * Progress at the last icon change, not at every call; this is the value uploaded. Example
     * from 0.5: 0.52 (offset 0.02) changes nothing, while 0.54 (offset 0.04) sets the up icon and
     * stores 0.54.
     */
    private float mVolumProgress;
    /**
     * Set by a volume or brightness change and cleared on ACTION_UP, so each gesture uploads at
     * most one log of each type.
     */
    private boolean volumSeting;
    private boolean brightnessSeting;

    @Override
    protected void setVolumeScale(float progress) {
        Log.e("LiveMediaCtr","======>setVolumeScale:");
        this.volumSeting = true;
        float offset = progress - mVolumProgress;
        // Bounds always update the icon; inside (0,1) a step must exceed 0.03 from the stored
        // value, which damps icon flicker.
        if(progress<=0){
            this.volumnIconId = R.drawable.live_business_volum_no;
            mVolumProgress = progress;
        }else if(progress>=1){
            this.volumnIconId = R.drawable.live_business_volum_up;
            mVolumProgress = progress;
        }  else if( Math.abs(offset)>0.03f){
            this.volumnIconId = (offset>0)? R.drawable.live_business_volum_up:R.drawable.live_business_volum_down;
            mVolumProgress = progress;
        }
        // In vertical live, the icon is fixed and the progress is always stored.
        if (isVerticalLive()) {
            this.volumnIconId = R.drawable.live_business_volum_vertical_live_up;
            mVolumProgress = progress;
        }
        super.setVolumeScale(progress);
    }

    protected boolean isVerticalLive() {
        return 50 == patternType;
    }

    @Override
    public void onRealSeekControl(float deltaPercent) {
        super.onRealSeekControl(deltaPercent);
        contentView.clearAnimation();
        byte currentDirection = FIRST_DIRECTION_DEFAULT;
        if (deltaPercent == 0) {
            currentDirection = FIRST_DIRECTION_DEFAULT;
        } else if (deltaPercent < 0) {
            currentDirection = FIRST_DIRECTION_LEFT;
        } else {
            currentDirection = FIRST_DIRECTION_RIGHT;
        }
        // A zero first delta leaves the lock unset, so the next nonzero delta sets it.
        if (mFirstDirection == FIRST_DIRECTION_DEFAULT) {
            mFirstDirection = currentDirection;
        }
        // Once locked, a zero delta or an opposite one returns here without moving the view or
        // updating mLeftToRightPercent.
        if (currentDirection != mFirstDirection) {
            // 如果2次的方向不同
            return;
        }
        mLeftToRightPercent = deltaPercent;
        // With screen width 1000, delta -0.2 puts the view at 800, so it enters from the right;
        // this applies only while x is in (0, width]. Delta 0.3 puts it at 300, but only while x
        // is below the width.
        if (deltaPercent < 0) {
            if (contentView.getX() > 0 && contentView.getX() <= XesScreenUtils.getScreenWidth()) {
                contentView.setX(XesScreenUtils.getScreenWidth() + XesScreenUtils.getScreenWidth() * deltaPercent);
            }
        } else {
            if (contentView.getX() == 0 || contentView.getX() < XesScreenUtils.getScreenWidth()) {
                contentView.setX(XesScreenUtils.getScreenWidth() * deltaPercent);
            }
        }
    }

    @Override
    public void onRealGestureEnd() {
        super.onRealGestureEnd();
        if (contentView != null) {
            contentView.clearAnimation();
            // With width 1000: a rightward drag of at least 0.3, or a leftward drag smaller than
            // 0.3, with x at 300 or more, slides the view from 0 to 1000. A leftward drag of 0.3
            // or more, or a rightward drag under 0.3, with x at 700 or less, slides it back to 0.
            // For x 200, that takes 200/1000*400 = 80 ms. Otherwise the view stays where it is.
            if ((mLeftToRightPercent >= 0.3 || (mLeftToRightPercent < 0 && mLeftToRightPercent > -0.3))
                    && contentView.getX() >= XesScreenUtils.getScreenWidth() * 0.3) {
                mLeftToRightPercent = 0;
                ViewTranslationUtil.startAnimX(contentView, 0, XesScreenUtils.getScreenWidth(), DURATION);
            } else if ((mLeftToRightPercent <= -0.3 || (mLeftToRightPercent > 0 && mLeftToRightPercent < 0.3)) && contentView.getX() <= XesScreenUtils.getScreenWidth() * 0.7) {
                mLeftToRightPercent = 0;
                long time = (long) (contentView.getX() / XesScreenUtils.getScreenWidth() * DURATION);
                ViewTranslationUtil.startAnimX(contentView, contentView.getX(), 0, time);
                // The view's x is set to 0 right after the animation starts.
                contentView.setX(0);
            }
        }
        // Cleared on every gesture end so the next seek locks its own direction;
        // mLeftToRightPercent is reset only in the two branches above.
        mFirstDirection = FIRST_DIRECTION_DEFAULT;
        Log.e("LiveMediaCtr", "======>onRealGestureEnd:");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means this view does not take the gesture, so its later
        // events normally go elsewhere.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (ignoreTouchMap != null && ignoreTouchMap.size() > 0) {
                for (Map.Entry<Integer, RectF> entry : ignoreTouchMap.entrySet()) {
                    RectF ignoreTouchRect = entry.getValue();
                    if (ignoreTouchRect != null && ignoreTouchRect.contains(event.getRawX(), event.getRawY())) {
                        return false;
                    }
                }
            }
        }
        // Uploads happen only on ACTION_UP; a cancelled gesture leaves the flags set until a later
        // lift.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Log.e("LiveMediaCtr", "======>ACTION_UP:");
            if(volumSeting){
                volumSeting = false;
                uplaodLog(LOGTYPE_VOICE);
            }
            if(brightnessSeting){
                brightnessSeting = false;
                uplaodLog(LOGTYPE_LIGHT);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Passing null removes the id's rectangle; a repeated id replaces the earlier one.
     */
    public void setIgnoreTouchArea(int id, RectF ignoreTouchArea) {
        if (ignoreTouchMap == null) {
            ignoreTouchMap = new HashMap<>();
        }
        if (ignoreTouchArea == null) {
            ignoreTouchMap.remove(id);
        } else {
            ignoreTouchMap.put(id, ignoreTouchArea);
        }
    }

    /**
     * The animation holds its end state, and once it ends the view's x is set to endX.
     */
    private void startAnim(final View view, final float startX, final float endX, long duration) {
        view.clearAnimation();
        TranslateAnimation trans = new TranslateAnimation(startX, endX, 0, 0);
        trans.setInterpolator(new LinearInterpolator());
        trans.setDuration(duration);
        trans.setFillEnabled(true);
        trans.setFillAfter(true);
        trans.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setX(endX);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.setAnimation(trans);
        trans.startNow();
    }
    private LiveAndBackDebug contextLiveAndBackDebug;
    private float lightProgress;
    private static final int LOGTYPE_VOICE = 1;
    private static final int LOGTYPE_LIGHT = 2;
    /**
     * Does nothing if no LiveAndBackDebug can be resolved; the lookup is retried on later calls
     * until it succeeds.
     */
    private void uplaodLog(int type){
        if (contextLiveAndBackDebug == null) {
            contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        }
        if (contextLiveAndBackDebug != null) {
            if(type==LOGTYPE_VOICE){
                LiveRoomLog.voice(contextLiveAndBackDebug,mVolumProgress);
            }else if(type==LOGTYPE_LIGHT){
                LiveRoomLog.light(contextLiveAndBackDebug,lightProgress);
            }
        }
    }



}
