/*
 * Shows an "add energy" overlay: a Lottie animation with caller-given center text, a "+N" label
 * and an optional tip, then credits the energy once playback ends. showAnimation stores the
 * amount, rebuilds the composition through AddEnergyLottieEffectInfo and plays it. On end, the
 * state controller found through the context decides whether to post an AddMyEnergyEvent at once
 * or to fly an energy icon across the live view first. flyingAnimation reads liveViewAction, so
 * setLiveViewAction has to be called before an animation can end on that path.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.lottie;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.AddMyEnergyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("WeakerAccess")
public class AddEnergyLottieAnimationView extends RelativeLayout {

    /**
     * Root asset folder: images are read from its "images" subfolder and the composition from its
     * data.json.
     */
    private static final String LOTTIE_RES_ASSETS_ROOT_DIR = "livebusiness_livevideo_many_people/add_energy";
    private Context mContext;
    private TextView tvAddEnergy;
    private TextView tvAddEnergyTip;
    private LottieAnimationView lavAddEnergy;

    public AddEnergyLottieAnimationView(Context context) {
        super(context);
        init(context);
    }

    public AddEnergyLottieAnimationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddEnergyLottieAnimationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AddEnergyLottieAnimationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Inflated without a parent and then added with match-parent params, so the
        // layout fills this view.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.live_business_video_many_people_add_energy, null);
        lavAddEnergy = root.findViewById(R.id.lav_add_energy);
        tvAddEnergy = root.findViewById(R.id.tv_add_energy);
        tvAddEnergyTip = root.findViewById(R.id.tv_add_energy_tip);
        ivEnergyPic = root.findViewById(R.id.iv_energy_pic);
        addView(root, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Starts hidden. showAnimation makes it visible and cancelAnimation hides it again.
        setVisibility(View.GONE);
    }

    /**
     * A fresh effect info is built on each call so its center text matches. The text is part of
     * the cache key, so text "5" gives key "video_many_people_add_energy_5" and different texts
     * get separate compositions.
     */
    private void initLottie(){
        lottieEffectInfo = new AddEnergyLottieEffectInfo(LOTTIE_RES_ASSETS_ROOT_DIR + "/images", LOTTIE_RES_ASSETS_ROOT_DIR + "/data.json");
        lottieEffectInfo.setCenterText(showCenterText);
        lavAddEnergy.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(getContext()), "video_many_people_add_energy_" +showCenterText);
        // Set after lottieEffectInfo is replaced, so the delegate reads the new info.
        setImageAssetDelegate();
    }

    private String showCenterText;

    private void setShowCenterText(String showCenterText) {
        this.showCenterText = showCenterText;
        initLottie();
    }

    private LiveViewAction liveViewAction;

    public void setLiveViewAction(LiveViewAction liveViewAction) {
        this.liveViewAction = liveViewAction;
    }

    private ImageView ivEnergyPic;
    /**
     * Remembered so the event posted after playback, possibly after the flight too, carries the
     * amount from the latest showAnimation call.
     */
    private int newIncreaseEnergy;

    @SuppressLint("DefaultLocale")
    public void showAnimation(String centerText, String tip, int newIncreaseEnergy) {
        setVisibility(VISIBLE);
        this.newIncreaseEnergy = newIncreaseEnergy;
        if (!TextUtils.isEmpty(tip)) {
            tvAddEnergyTip.setVisibility(VISIBLE);
            tvAddEnergyTip.setText(tip);
        } else {
            tvAddEnergyTip.setVisibility(GONE);
        }
        tvAddEnergy.setText(String.format("+%d", newIncreaseEnergy));
        setShowCenterText(centerText);
        showAnimation();
    }
    private void showAnimation() {
        try {
            // Listeners from earlier runs are dropped first. Otherwise each replay would add one
            // more end listener and credit the energy several times.
            lavAddEnergy.removeAllAnimatorListeners();
            lavAddEnergy.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    cancelAnimation();

                    VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity();
                    VideoManyPeopleStateController stateController = getStateController();
                    // Each flag is false when no controller is found.
                    boolean isInThisMode = stateController != null && stateController.getVideoMode() == 2;
                    boolean isMeOnStageState = stateController != null && stateController.isMeOnStageState();
                    boolean isInPraiseEnergyState = stateController != null && stateController.isInPraiseEnergyState();
                    // Outcome: outside the praise-energy state, or inside it with video mode 2,
                    // the event is posted at once. Every other case, on stage or not, flies the
                    // icon first.
                    if (!isInPraiseEnergyState) {
                        updateEnergy(true);
                        return;
                    }

                    if (isInThisMode) {
                        updateEnergy(true);
                        return;
                    }

                    if (isMeOnStageState) {
                        updateEnergy(false);
                        return;
                    }
                    updateEnergy(false);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            lavAddEnergy.playAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True posts the event now, while false posts it only when the flight ends. Either way the
     * praise state is cleared right away, before any flight finishes.
     */
    private void updateEnergy(boolean isInThisMode) {
        if (isInThisMode) {
            notifyAddMyEnergyEvent();
        } else {
            flyingAnimation();
        }
        resetInPraiseEnergyState();
    }

    /**
     * Looked up from the context on every call and may be null.
     */
    private VideoManyPeopleStateController getStateController() {
        return ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
    }

    public void cancelAnimation() {
        setVisibility(GONE);
    }

    private AddEnergyLottieEffectInfo lottieEffectInfo;

    /**
     * Lottie asks this delegate for each image asset. It forwards to the current lottieEffectInfo,
     * which swaps in the text bitmap for one asset.
     */
    private void setImageAssetDelegate() {
        lavAddEnergy.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return lottieEffectInfo.fetchTargetBitMap(lavAddEnergy, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight());
            }
        });
    }

    /**
     * Start view is iv_energy_pic and end view is iv_my_left_energy_text, both found through
     * liveViewAction.
     */
    private void flyingAnimation() {
        View targetView = liveViewAction.findViewById(R.id.iv_my_left_energy_text);//最终的位置控件
        View view = liveViewAction.findViewById(R.id.iv_energy_pic);//起始的控件
        energyFlyAnimation(getContext(), liveViewAction, view, targetView);
    }

    /**
     * The icon moves from srcView's screen position to the last argument's position, shifted 100
     * px left. For example, src (50, 800) and destination (600, 40) move x 50→500 and y 800→40.
     * With a null parentView nothing animates and no event is posted.
     */
    public void energyFlyAnimation(Context context, LiveViewAction parentView, View srcView, View view) {
        if (parentView == null) {
            return;
        }
        int[] targetLocation = new int[2];
        srcView.getLocationOnScreen(targetLocation);
        final int targetX = targetLocation[0];
        final int targetY = targetLocation[1];
        int[] begLocation = new int[2];
        view.getLocationOnScreen(begLocation);
        int beginX = begLocation[0];
        int beginY = begLocation[1];
        final ImageView flyView = new ImageView(context);
        flyView.setImageResource(R.drawable.live_business_live_video_many_people_energy_normal);
        // Added to the live view so the icon can travel across other views.
        parentView.addView(flyView);

        ObjectAnimator aX = ObjectAnimator.ofFloat(flyView, "x", targetX, beginX - 100);
        ObjectAnimator aY = ObjectAnimator.ofFloat(flyView, "y", targetY, beginY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The icon is removed before the event is posted, so the credit arrives as the
                // icon lands. A cancelled flight posts nothing.
                flyView.setVisibility(View.GONE);
                parentView.removeView(flyView);
                notifyAddMyEnergyEvent();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.playTogether(aX, aY);
        // Both axes run together for 400 ms.
        animatorSet.setDuration(400);
        animatorSet.start();
    }

    /**
     * Cleared so the next playback end is not treated as part of the praise-energy state.
     */
    private void resetInPraiseEnergyState() {
        VideoManyPeopleStateController stateController = getStateController();
        boolean isInPraiseEnergyState = stateController != null && stateController.isInPraiseEnergyState();
        if (isInPraiseEnergyState) {
            stateController.setInPraiseEnergyState(false);
        }
    }

    /**
     * Posts the current user's uid and newIncreaseEnergy on the default EventBus for its
     * subscribers.
     */
    private void notifyAddMyEnergyEvent() {
        long myUidForLong = VideoManyPeopleManger.getInstance().getMyUidForLong();
        AddMyEnergyEvent addMyEnergyEvent = new AddMyEnergyEvent();
        addMyEnergyEvent.setUid(myUidForLong);
        addMyEnergyEvent.setAddEnergy(newIncreaseEnergy);
        EventBus.getDefault().post(addMyEnergyEvent);
    }
}
