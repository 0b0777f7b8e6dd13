/*
 * Plays a Lottie "add energy" effect and can follow it with an energy icon flying to a counter.
 * showAnimation writes a "+N" label and rebuilds the Lottie composition from asset JSON, with the
 * caption drawn into one of its images. It then starts playback. When playback ends, the Boolean
 * that showAnimation stored as the Lottie view's tag decides the next step. Either an energy icon
 * flies from this view's energy picture to the energy counter inside a student view found in the
 * window, or the end listener is told at once. In both branches the listener fires once per run,
 * after the flight when there is one.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * <p>
 * 增加能量的lottie 动画
 */
public class AddEnergyLottieAnimationView extends RelativeLayout {

    /**
     * Asset folder that holds the Lottie "images" subfolder and "data.json"; initLottie builds
     * both paths from it.
     */
    private static final String LOTTIE_RES_ASSETS_ROOT_DIR = "livebusiness_livevideo_many_people/add_energy";
    /**
     * 增加能量的动画
     */
    private LottieAnimationView lavAddEnergy;
    private TextView tvAddEnergy;
    /**
     * 变化文字内容
     */
    private String showCenterText;
    /**
     * Rebuilt on every showAnimation call. The image delegate reads it each time Lottie asks for a
     * bitmap, so it must carry the current caption.
     */
    private AddEnergyLottieEffectInfo lottieEffectInfo;

    public AddEnergyLottieAnimationView(Context context) {
        super(context);
        init(context);
    }

    public AddEnergyLottieAnimationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddEnergyLottieAnimationView(Context context,
                                        @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AddEnergyLottieAnimationView(Context context,
                                        @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Inflated without a parent, so the layout root's own params are ignored; it is added just
        // below with match-parent on both axes.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.live_business_video_many_people_add_energy, null);
        lavAddEnergy = rootView.findViewById(R.id.lav_add_energy);
        tvAddEnergy = rootView.findViewById(R.id.tv_add_energy);
        addView(rootView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        lavAddEnergy.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Reads the flag that showAnimation stored as the tag. Unboxing needs that tag to
                // be set, so playback should be started through showAnimation.
                boolean hadDrawFlyingEnergy = (boolean) lavAddEnergy.getTag();
                if (hadDrawFlyingEnergy) {
                    flyingAnimation();
                } else if (mListener != null) {
                    mListener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    public interface AnimationEndListener {
        void onAnimationEnd();
    }

    /**
     * Only one listener is held, and a later set replaces the earlier one. It is called when the
     * Lottie run ends, or when the flight ends if a flight runs.
     */
    private AnimationEndListener mListener;

    public void setAnimationEndListener(AnimationEndListener listener) {
        mListener = listener;
    }

    /**
     * 显示 动画
     *
     * @param hadDrawFlyingEnergy 动画结束后是否播放能量飞入动画
     */
    @SuppressLint("DefaultLocale")
    public void showAnimation(String text, int increaseEnergy, boolean hadDrawFlyingEnergy) {
        // For example, increaseEnergy 5 shows "+5".
        tvAddEnergy.setText(String.format("+%d", increaseEnergy));
        // The caption is set and the composition rebuilt before playAnimation, so the new text is
        // what plays.
        setShowCenterText(text);
        lavAddEnergy.setTag(hadDrawFlyingEnergy);//设置飞入能量动画
        lavAddEnergy.playAnimation();
    }

    /**
     * 初始化lottie动画参数
     */
    private void initLottie() {
        lottieEffectInfo = new AddEnergyLottieEffectInfo(LOTTIE_RES_ASSETS_ROOT_DIR + "/images", LOTTIE_RES_ASSETS_ROOT_DIR + "/data.json");
        lottieEffectInfo.setCenterText(showCenterText);//设置显示文字内容
        String lottieJsonString = lottieEffectInfo.getJsonStrFromAssets(getContext());
        // The cache key includes the caption, so each distinct caption gets its own cached
        // composition instead of reusing one drawn with older text.
        lavAddEnergy.setAnimationFromJson(lottieJsonString, "video_many_people_add_energy_" + showCenterText);
        // Set after the composition, so image requests go through the fresh lottieEffectInfo,
        // which draws the caption into its text image.
        setImageAssetDelegate();
    }

    private void setShowCenterText(String showCenterText) {
        this.showCenterText = showCenterText;
        initLottie();
    }

    /**
     * 委托处理lottie ImageAssets
     */
    private void setImageAssetDelegate() {
        // Lottie calls this for each image asset; the effect info returns either a captioned
        // bitmap or the plain asset bitmap.
        lavAddEnergy.setImageAssetDelegate(asset -> lottieEffectInfo.fetchTargetBitMap(lavAddEnergy,
                asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight()));
    }

    /**
     * 能量图片飞入 飞出动画
     */
    private void flyingAnimation() {
        // The counter is looked up from the window's root view, so a view with id
        // video_interact_student_view containing student_view_energy_count must exist in the same
        // window.
        View energyCount = getRootView().findViewById(R.id.video_interact_student_view).
                findViewById(R.id.student_view_energy_count);
        // The start point is searched only inside this view's own inflated layout.
        View energyPic = findViewById(R.id.iv_energy_pic);
        energyFlyAnimation(getContext(), energyPic, energyCount);
    }

    /**
     * 能量图片飞入 飞出动画
     */
    public void energyFlyAnimation(Context context, View v1, View v2) {
        // Both positions are screen coordinates; they become the start and end values of the x and
        // y properties of the flying copy.
        int[] loc1 = new int[2];
        v1.getLocationOnScreen(loc1);
        int px1 = loc1[0];
        int py1 = loc1[1];

        int[] loc2 = new int[2];
        v2.getLocationOnScreen(loc2);
        int px2 = loc2[0];
        int py2 = loc2[1];

        final ImageView flyView = new ImageView(context);
        flyView.setImageResource(R.drawable.live_business_live_video_many_people_energy_normal);
        // The flying copy is a child of this layout. x runs from v1's screen x to 100 px left of
        // v2's, and y runs from v1's screen y to v2's.
        addView(flyView);

        // v1 区域飞向 v2 区域
        ObjectAnimator ofX = ObjectAnimator.ofFloat(flyView, "x", px1, px2 - 100);
        ObjectAnimator ofY = ObjectAnimator.ofFloat(flyView, "y", py1, py2);
        AnimatorSet set = new AnimatorSet();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The copy is removed before notifying, so repeated flights do not leave extra
                // children behind.
                flyView.setVisibility(View.GONE);
                removeView(flyView);
                if (mListener != null) {
                    mListener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.playTogether(ofX, ofY);
        // Both axes move together over 400 ms.
        set.setDuration(400);
        set.start();
    }
}
