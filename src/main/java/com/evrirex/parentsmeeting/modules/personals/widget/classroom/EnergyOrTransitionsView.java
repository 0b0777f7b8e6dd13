/*
 * Shows a looping Lottie loading animation picked by type, fading it in when shown and out before
 * it tears itself down. prepare picks a skin directory and JSON file. When that file is missing,
 * it falls back to a bundled asset animation with computed scaling. It then adds a full-size
 * LottieAnimationView whose images come from the same LottieEffectInfo through imageAssetDelegate.
 * Call prepare before start. release, run at once or after a delay, fades out over 300 ms and then
 * cancels the animation, removes the child, clears the fields and hides the view.
 */
package com.evrirex.parentsmeeting.modules.personals.widget.classroom;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.SpaceFlightSkinUtils;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.LottieScaleEntity;
import com.evrirex.parentsmeeting.modules.personals.utils.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.personals.utils.PersonalsUtil;

import java.io.File;

public class EnergyOrTransitionsView extends RelativeLayout {

    private LottieAnimationView mLottieAnimationView;

    public static final int TYPE_ANIM_LOADING_EARTH = 1;
    public static final int TYPE_ANIM_LOADING_STAR = 2;
    public static final int TYPE_ANIM_LOADING_ENERGY = 3;
    public static final int TYPE_ANIM_LOADING_AUTUMN = 4;
    /**
     * Source of both the animation JSON and its images; it is null before prepare and after the
     * fade-out of release.
     */
    private LottieEffectInfo bubbleEffectInfo;

    /**
     * Serves each Lottie image by its asset file name from bubbleEffectInfo, and returns null once
     * that has been cleared.
     */
    private ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
        @Override
        public Bitmap fetchBitmap(LottieImageAsset asset) {
            if (bubbleEffectInfo == null) {
                return null;
            }
            String fileName = asset.getFileName();
            return bubbleEffectInfo.getBitMapFromSdcard(fileName);
        }
    };

    public EnergyOrTransitionsView(Context context) {
        super(context);
    }

    public EnergyOrTransitionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnergyOrTransitionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public EnergyOrTransitionsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }


    /**
     * The context must be an Activity, since it is cast to one here and when the scale is
     * computed.
     */
    public void prepare(int type) {
        boolean ipad = DeviceUtils.isTablet(getContext());
        // The tablet layout is used only on a tablet where the pad adapter does not support this
        // Activity.
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad((Activity) getContext())) {
            ipad = false;
        }
        String sd = null;
        String jsonName = null;
        if (type == TYPE_ANIM_LOADING_EARTH) {
            sd = SpaceFlightSkinUtils.getSpaceFlightParLottieDir("loading");
            jsonName = ipad ? "loading_ipad_01.json" : "loading01.json";
        } else if (type == TYPE_ANIM_LOADING_STAR) {
            sd = SpaceFlightSkinUtils.getSpaceFlightParLottieDir("loading");
            jsonName = ipad ? "loading_ipad_02.json" : "loading02.json";
        } else if (type == TYPE_ANIM_LOADING_ENERGY) {
            sd = SpaceFlightSkinUtils.getSpaceFlightParLottieDir("energy_loading");
            jsonName = ipad ? "energy_loading_pad.json" : "energy_loading.json";
        }else if(type == TYPE_ANIM_LOADING_AUTUMN){
            sd = SpaceFlightSkinUtils.getSpaceFlightParLottieDir("autumn_loading");
            jsonName = ipad ? "autumn_loading_pad.json" : "autumn_loading.json";
        }

        mLottieAnimationView = new LottieAnimationView(getContext());
        boolean isAssect = false;
        // Skin images sit in an images folder next to the JSON file.
        String imgsd = sd + "/images";
        String jsonPath = sd+ File.separator + jsonName ;
        // A missing skin file switches to the bundled asset animation. That animation is scaled on
        // one axis, chosen by the returned type, against a 1200x1920 design size on tablets and
        // 1125x2436 elsewhere.
        if (!XesFileUtils.isFileExists(jsonPath)) {
            isAssect = true;
            LottieScaleEntity lottieScaleEntity = PersonalsUtil.getScale((Activity) getContext(), ipad ? 1200f : 1125f, ipad ? 1920f : 2436f);
            if (lottieScaleEntity.type == 1) {
                setLittieScaleX(lottieScaleEntity.scale);
            } else if (lottieScaleEntity.type == 2) {
                setLittieScaleY(lottieScaleEntity.scale);
            }
            imgsd = "class_earth_loading/images";
            jsonPath = "class_earth_loading/loading01.json";
        }
        bubbleEffectInfo = new LottieEffectInfo(imgsd, jsonPath);
        String josnStr = null;
        if (isAssect) {
            // The asset case reads the JSON through the Context's assets; the skin case reads it
            // from the file path.
            josnStr = bubbleEffectInfo.getJsonStrFromAssets(getContext());
        } else {
            josnStr = bubbleEffectInfo.getJsonStr();
        }
        // Without JSON the view fades out and clears itself, and the Lottie view is never added.
        if (TextUtils.isEmpty(josnStr)) {
            release();
            return;
        }
        mLottieAnimationView.setAnimationFromJson(josnStr, jsonPath);
        mLottieAnimationView.setImageAssetDelegate(imageAssetDelegate);
        //在上面绘制图片被裁剪的区域不要显示出来
        setClipChildren(true);
        // Loops the animation until release cancels it.
        mLottieAnimationView.setRepeatCount(ValueAnimator.INFINITE);
        mLottieAnimationView.setRepeatMode(ValueAnimator.RESTART);
        addView(mLottieAnimationView);

        LayoutParams lp = (LayoutParams) mLottieAnimationView.getLayoutParams();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;
        mLottieAnimationView.setLayoutParams(lp);
    }

    /**
     * Plays the animation and fades the whole view in from 0 to 1 over 350 ms; with no prepared
     * animation, only the fade runs.
     */
    public void start() {
        if (mLottieAnimationView != null) {
            mLottieAnimationView.playAnimation();
        }
        startOutInAnim(0, 1, 350, null);
    }

    /**
     * Runs a single alpha fade on this view. Fill-after keeps the final opacity, and the listener,
     * which may be null, sees its start and end.
     */
    private void startOutInAnim(float in, float out, long duration, Animation.AnimationListener listener) {
        AlphaAnimation aa = new AlphaAnimation(in, out);
        aa.setDuration(duration);
        aa.setRepeatMode(Animation.RESTART);
        aa.setFillAfter(true);
        aa.setRepeatCount(0);
        aa.setAnimationListener(listener);
        startAnimation(aa);
    }


    /**
     * 释放当前view
     */
    public void release() {
        release(true);
    }

    /**
     * true fades out at once; false waits 1700 ms on the main handler before fading.
     */
    public void release(boolean st) {
        if (st) {
            realRelease();
        } else {
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    realRelease();
                }
            }, 1700);
        }
    }

    private void realRelease() {
        // Teardown waits for the 300 ms fade-out to end, so the animation stays visible while it
        // fades.
        startOutInAnim(1, 0, 300, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mLottieAnimationView != null) {
                    mLottieAnimationView.cancelAnimation();
                }
                removeAllViews();
                mLottieAnimationView = null;
                if (bubbleEffectInfo != null) {
                    bubbleEffectInfo = null;
                }
                if (getVisibility() == View.VISIBLE) {
                    setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Does nothing once the fade-out of release has cleared the Lottie view. Layout params are
     * null when that view was never added, and then the view releases itself.
     */
    public void setLottlieMargins(int left, int top, int right, int bottom) {
        if (mLottieAnimationView == null) {
            //已经释放
            return;
        }
        LayoutParams lp = (LayoutParams) mLottieAnimationView.getLayoutParams();
        if (lp == null) {
            release();
            return;
        }
        lp.setMargins(left, top, right, bottom);
        mLottieAnimationView.setLayoutParams(lp);
    }


    /**
     * Scales only the Lottie child and does nothing without it.
     */
    public void setLittieScaleX(float scale) {
        if (mLottieAnimationView == null) {
            return;
        }
        mLottieAnimationView.setScaleX(scale);
    }

    public void setLittieScaleY(float scale) {
        if (mLottieAnimationView == null) {
            return;
        }
        mLottieAnimationView.setScaleY(scale);
    }


}
