/*
 * Shows the answer-result popup: from the result entity's page style, completion, correctness and
 * stars, initData picks a Lottie asset folder, a sound and a title drawable, and tallies gold and
 * energy items. startResultAnim then plays the Lottie animation through an image delegate that
 * paints the title into image_0, blanks or swaps star layers, and draws the continue tip with its
 * label into image_2. When the animation starts, the item row scales in, the popup fades in and a
 * fade-out is scheduled. Drawing image_2 can also build and animate a row of progress dots. Views
 * come from initView (via getView), which must run before startAnimation, because initData,
 * showGoldControl and the animation listener use the inflated views.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.AssertUtil;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.AchieveLabelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.GoldEnergyView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.ResultViewBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.widget.AlignImageSpan;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public class AnimationResultView extends ResultBaseView implements GoldEnergyView {
    /**
     * Tag passed with every exception sent to LiveCrashReport from this class.
     */
    private static final String TAG = "ResultView";
    /**
     * Pending fade-out task, kept so a later itemsAnimation call or destroy can remove it from the
     * main handler.
     */
    private Runnable alphaDissmissRunnable;
    /**
     * Asset folder for the Lottie animation; startResultAnim appends "/images" and "/data.json".
     * initData overwrites it, and this default is used whenever no branch sets it, such as page
     * style 2 when complete.
     */
    private String LOTTIE_RES_ASSETS_ROOT_DIR = "live_business_result_view/interact_result_bg_right";
    private RelativeLayout rlItems;
    /**
     * Title drawable painted into the image_0 layer. It stays 0 (unset) when no initData branch
     * assigns it, for example page style 2 when complete, and the delegate then loads the plain
     * asset for image_0.
     */
    private int titleResId;
    /**
     * Raw sound resource handed to playVoice; a branch that does not assign it leaves its earlier
     * value.
     */
    private int resourceRawId;
    /**
     * Six title slots indexed by getTitleResId: initData uses 0 and 1 for isRight 1 and 2, 2 for
     * wrong, 3 for missed or incomplete, and 4 and 5 for page style 5 with isRight 1 and 2.
     */
    private int[] titleResIds = {R.drawable.live_business_result_view_great_job,
            R.drawable.live_business_result_view_great_job_half,
            R.drawable.live_business_result_view_wrong,
            R.drawable.live_business_result_view_just_try,
            R.drawable.live_business_result_view_bangjile,
            R.drawable.live_business_result_view_haibucuo,};
    /**
     * Same six slots, used when skinType is 1; slots 0 and 4, 1 and 5, and 2 and 3 share a
     * drawable.
     */
    private int[] titleResIdsEn = {R.drawable.live_business_result_view_great_job_en,
            R.drawable.live_business_result_view_good_job_en,
            R.drawable.live_business_result_view_just_try_en,
            R.drawable.live_business_result_view_just_try_en,
            R.drawable.live_business_result_view_great_job_en,
            R.drawable.live_business_result_view_good_job_en,};
    public int mH5type;
    public CloseViewPagerListener mOnCloseListener;
    /**
     * Created on first getAnimationBusiness call and reused after that.
     */
    private AnimationBusiness animationBusiness;
    private LiveViewAction mLiveViewAction;
    /**
     * Center dots that playAnimal grows in; the position in the list sets each dot's start delay.
     */
    ArrayList<ImageView> imageViewsList = new ArrayList<>();
    /**
     * Row of progress nodes and lines. addLlProgressChildren fills it, titleProgressShow shows it,
     * and the Lottie end listener hides it.
     */
    private LinearLayout llProgress;
    private ImageView ivProgress;

    /**
     * getInfo must be non-null, because getTitleResId reads a plugin from it.
     */
    public AnimationResultView(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo, boolean isSmallView, ResultDataNotifyEvent resultDataNotifyEvent, ResultDataEntity resultDataEntity) {
        super(context, isSmallView, resultDataNotifyEvent, resultDataEntity);
        mLiveViewAction = liveViewAction;
        mGetInfo = getInfo;
    }


    /**
     * initData must run first: startResultAnim reads the asset folder and titleResId it sets, and
     * playVoice reads resourceRawId.
     */
    @Override
    public void startAnimation(ResultViewBll.onAnimationEndListener listener) {
        initData();
        startResultAnim(listener);
        flyGoldOrEnergy();
        playVoice(resourceRawId);
        getGoldAndEnergy();
    }

    /**
     * title底下的 星星/大拇指/笑脸  动画开始
     */
    private void itemsAnimation() {
        // With no result items, neither the item scale-in, the fade-in nor the fade-out is
        // scheduled.
        if (resultDataEntity == null || resultDataEntity.getResultItems() == null || resultDataEntity.getResultItems().size() <= 0) {
            return;
        }
        // View changes are posted to the main handler, so they run on the main thread whichever
        // thread calls this.
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                updateItemView(rlItems);
                scaleAnimationView(rlItems);
                delayAlphaShow(goldEnergyToastView);
            }
        });
        // A fade-out left from an earlier run is removed, so only the latest one fires.
        if (alphaDissmissRunnable != null) {
            mainHandler.removeCallbacks(alphaDissmissRunnable);
        }
        if (goldEnergyToastView != null) {
            alphaDissmissRunnable = new Runnable() {
                @Override
                public void run() {
                    delayAlphaDissmiss(goldEnergyToastView);
                }
            };
            // The fade-out starts 850 + 2000 = 2850 ms after this call and lasts 150 ms
            // (delayAlphaDissmiss).
            getMainHandler().postDelayed(alphaDissmissRunnable, 850 + 2000);
        }
    }

    /**
     * Scales the view from nothing to full size over 500 ms. The curve's second control point has
     * y = 1.3, so the scale overshoots past 1 before it settles.
     */
    private void scaleAnimationView(View view) {
        if (view != null) {
            view.setScaleX(0f);
            view.setScaleY(0f);
            view.animate().scaleY(1).scaleX(1).setDuration(500).setInterpolator(new PathInterpolator(0.3f, 1.3f, 0.3f, 1)).start();
        }
    }

    /**
     * Forces alpha to 0 and fades in over 200 ms, starting at once.
     */
    private void delayAlphaShow(View view) {
        if (view != null) {
            view.setAlpha(0f);
            view.animate().alpha(1.0f).setDuration(200).start();
        }
    }

    /**
     * Fades to transparent over 150 ms; the view stays attached and keeps its layout space.
     */
    private void delayAlphaDissmiss(View view) {
        if (view != null) {
            view.animate().alpha(0f).setDuration(150).start();
        }
    }

    /**
     * Listeners are removed before the cancel, so the listener added in startResultAnim, which
     * calls the caller's end callback and hides the progress row, does not react to the cancel.
     */
    @Override
    public void stopAnimation() {
        stopVoice();
        if (toastRewardLottieView != null) {
            toastRewardLottieView.removeAllAnimatorListeners();
            toastRewardLottieView.cancelAnimation();
        }
    }

    /**
     * Delegates to initView, so repeated calls return the same inflated view.
     */
    @Override
    public View getView() {
        return initView();
    }

    /**
     * Inflates only on the first call and caches the views; initGoldAndEnergy runs only then.
     */
    @Override
    public View initView() {
        if (goldEnergyToastView == null) {
            goldEnergyToastView = View.inflate(mContext, R.layout.live_business_result_view_animation, null);
            toastRewardLottieView = goldEnergyToastView.findViewById(R.id.lav_live_business_toast_reward_primary);
            tvLiveBusinessToastGoldctrl = goldEnergyToastView.findViewById(R.id.tv_live_business_toast_goldctrl);
            rlItems = goldEnergyToastView.findViewById(R.id.rv_view_items);
            ivProgress = goldEnergyToastView.findViewById(R.id.iv_live_business_result_progress);
            llProgress = goldEnergyToastView.findViewById(R.id.ll_live_business_result_progress);
            initGoldAndEnergy();
        }
        return goldEnergyToastView;
    }

    /**
     * Maps the result to assets. Example: page style 1, complete, isRight 2 gives the right sound,
     * the right folder and title slot 1. isRight values outside 0 to 2 leave all three as they
     * were.
     */
    @Override
    public void initData() {
        // A null entity uses the miss folder, sound and slot 3. The item tally below is skipped,
        // but showGoldControl and the contiRight parsing still run.
        if (resultDataEntity == null) {
            LOTTIE_RES_ASSETS_ROOT_DIR = "live_business_result_view/interact_result_bg_miss";
            resourceRawId = R.raw.livebusiness_interact_result_miss;
            titleResId = getTitleResId(3);
        } else if (resultDataEntity.getPageStyle() == 1) {
            if (resultDataEntity.getIsComplete() == 0) {
                resourceRawId = R.raw.livebusiness_interact_result_miss;
                LOTTIE_RES_ASSETS_ROOT_DIR = "live_business_result_view/interact_result_bg_miss";
                titleResId = getTitleResId(3);
                // This early return skips the item tally, showGoldControl and the achievement
                // entity update for an incomplete page style 1.
                return;
            } else {
                switch (resultDataEntity.getIsRight()) {
                    case 0:
                        resourceRawId = R.raw.livebusiness_interact_result_wrong;
                        LOTTIE_RES_ASSETS_ROOT_DIR = "live_business_result_view/interact_result_bg_wrong";
                        titleResId = getTitleResId(2);
                        break;
                    case 1:
                        resourceRawId = R.raw.livebusiness_interact_result_right;
                        LOTTIE_RES_ASSETS_ROOT_DIR = "live_business_result_view/interact_result_bg_right";
                        titleResId = getTitleResId(0);
                        break;
                    case 2:
                        resourceRawId = R.raw.livebusiness_interact_result_right;
                        LOTTIE_RES_ASSETS_ROOT_DIR = "live_business_result_view/interact_result_bg_right";
                        titleResId = getTitleResId(1);
                        break;
                }
            }
        } else if (resultDataEntity.getPageStyle() == 2) {
            if (resultDataEntity.getIsComplete() == 0) {
                resourceRawId = R.raw.livebusiness_interact_result_miss;
                LOTTIE_RES_ASSETS_ROOT_DIR = "live_business_result_view/interact_result_bg_miss";
                titleResId = getTitleResId(3);
            } else {
                // Only the sound depends on the star count (1, 2 or 3); other counts leave
                // resourceRawId unchanged, and titleResId is not set in this branch.
                if (resultDataEntity.getStars() == 1) {
                    resourceRawId = R.raw.livebusiness_interact_result_right_1star;
                } else if (resultDataEntity.getStars() == 2) {
                    resourceRawId = R.raw.livebusiness_interact_result_right_2star;
                } else if (resultDataEntity.getStars() == 3) {
                    resourceRawId = R.raw.livebusiness_interact_result_right_3star;
                }
                LOTTIE_RES_ASSETS_ROOT_DIR = "live_business_result_view/interact_result_bg_right";
            }
        } else if (resultDataEntity.getPageStyle() == 5) {
            if (resultDataEntity.getIsComplete() == 1) {
                if (resultDataEntity.getIsRight() == 1) {
                    resourceRawId = R.raw.livebusiness_interact_result_right;
                    titleResId = getTitleResId(4);
                } else if (resultDataEntity.getIsRight() == 2) {
                    resourceRawId = R.raw.livebusiness_interact_result_right;
                    titleResId = getTitleResId(5);
                } else if (resultDataEntity.getIsRight() == 0) {
                    resourceRawId = R.raw.livebusiness_interact_result_wrong;
                    LOTTIE_RES_ASSETS_ROOT_DIR = "live_business_result_view/interact_result_bg_wrong";
                    titleResId = getTitleResId(3);
                }
            } else if (resultDataEntity.getIsComplete() == 0) {
                resourceRawId = R.raw.livebusiness_interact_result_wrong;
                titleResId = getTitleResId(3);
            }
        }
        // Id 1 counts as gold, ids 2 to 5 as energy, and other ids are ignored. Items {id 1 num 5,
        // id 3 num 2, id 4 num 1} add 5 to goldNum and 3 to energyNum. The counts are added to the
        // running fields, not reset first.
        if (resultDataEntity != null && resultDataEntity.getResultItems() != null && resultDataEntity.getResultItems().size() > 0) {
            for (int i = 0; i < resultDataEntity.getResultItems().size(); i++) {
                switch (resultDataEntity.getResultItems().get(i).getId()) {
                    case 1:
                        hasGold = true;
                        goldNum += resultDataEntity.getResultItems().get(i).getNum();
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        hasEnergy = true;
                        energyNum += resultDataEntity.getResultItems().get(i).getNum();
                        break;
                    default:
                        break;
                }
            }
        }
        // Runs after the tally because it reads hasGold and goldNum.
        showGoldControl();
        if (entity == null) {
            entity = new AchievementEntity();
        }
        // Reads contiRight from the notify event's result data; optInt gives 0 for a missing key.
        // Any exception, such as a null event, is swallowed and leaves the entity's earlier
        // values.
        try {
            JSONObject contiRightObj = resultDataNotifyEvent.getResultData().optJSONObject("contiRight");
            if (contiRightObj != null) {
                int effectLevel = contiRightObj.optInt("effectLevel");
                entity.setEffectLevel(effectLevel);
                int num = contiRightObj.optInt("num");
                entity.setContiRights(num);
                int rightLabel = contiRightObj.optInt("rightLabel");
                entity.setRightLabel(rightLabel);
            }
        } catch (Exception e) {
        }
        // Set whether or not contiRight was present.
        entity.setGold(goldNum);
    }

    /**
     * The text view fills the whole layout and centers its 15 sp text (setTextSize uses sp by
     * default).
     */
    private void addTextAtCenter(RelativeLayout relativeLayout, String content) {
        TextView tv = new TextView(mContext);
        tv.setText(content);
        tv.setTextSize(15);
        tv.setTextColor(mContext.getResources().getColor(R.color.COLOR_D16B28, null));
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tv.setGravity(Gravity.CENTER);
        relativeLayout.addView(tv, layoutParams);
    }

    /**
     * Indices above 5 fall back to 0; callers here pass only 0 to 5. The English array is chosen
     * when module 145's plugin reports skinType 1.
     */
    private int getTitleResId(int index) {
        if (index > 5) {
            index = 0;
        }
        if (mGetInfo.getLivePluginByModuleId(145).optInit("skinType") == 1) {
            return titleResIdsEn[index];
        }
        return titleResIds[index];
    }

    /**
     * Needs initView to have run, or the root view is null.
     */
    public void setBackgroundColor(int color) {
        goldEnergyToastView.setBackgroundColor(color);
    }

    /**
     * If the animation JSON fails to load or play, the exception is reported, nothing plays, and
     * onAnimEndListener is never called.
     */
    private void startResultAnim(final ResultViewBll.onAnimationEndListener onAnimEndListener) {

        if (toastRewardLottieView != null) {
            String imagePath = LOTTIE_RES_ASSETS_ROOT_DIR + "/images";
            String jsonPath = LOTTIE_RES_ASSETS_ROOT_DIR + "/data.json";
            final LottieEffectInfo effectInfo = new LottieEffectInfo(imagePath, jsonPath);
            ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    // Success case: page style 1 or 5 with isRight above 0, or page style 2 with
                    // stars above 0.
                    if (resultDataEntity != null && (((resultDataEntity.getPageStyle() == 1 || resultDataEntity.getPageStyle() == 5) && resultDataEntity.getIsRight() > 0)
                            || (resultDataEntity.getPageStyle() == 2 &&
                            resultDataEntity.getStars() > 0))) {
                        // In the success case image_0 gets the title drawable for styles 1 and 5;
                        // style 2 returns null, so the layer draws no image.
                        if (asset.getId().equals("image_0")) {
                            if (resultDataEntity.getPageStyle() == 1 || resultDataEntity.getPageStyle() == 5) {
                                return creatBitmapFromDrawable(LOTTIE_RES_ASSETS_ROOT_DIR, asset.getFileName(), titleResId);
                            } else if (resultDataEntity.getPageStyle() == 2) {
                                return null;
                            }
                        }
                        // Styles 1 and 5 blank these three layers. Style 2 with 2 stars swaps
                        // image_4, and with 3 stars swaps image_4 and image_5, for img_3.png.
                        // Other pairs, such as 1 star with image_4, fall through to the default
                        // asset load.
                        if (asset.getId().equals("image_3") || asset.getId().equals("image_4") || asset.getId().equals("image_5")) {
                            if (resultDataEntity.getPageStyle() == 1 || resultDataEntity.getPageStyle() == 5) {
                                return null;
                            } else if (resultDataEntity.getPageStyle() == 2) {
                                if (resultDataEntity.getStars() == 0 && asset.getId().equals("image_3")) {
                                    return effectInfo.fetchBitmapFromAssets(toastRewardLottieView,
                                            "img_4.png",
                                            null,
                                            0, 0,
                                            mContext);
                                } else if (resultDataEntity.getStars() == 2 && asset.getId().equals("image_4")) {
                                    return effectInfo.fetchBitmapFromAssets(toastRewardLottieView,
                                            "img_3.png",
                                            null,
                                            0, 0,
                                            mContext);
                                } else if (resultDataEntity.getStars() == 3 && (asset.getId().equals("image_4") || asset.getId().equals("image_5"))) {
                                    return effectInfo.fetchBitmapFromAssets(toastRewardLottieView,
                                            "img_3.png",
                                            null,
                                            0, 0,
                                            mContext);
                                }
                            }
                        }
                    } else if (asset.getId().equals("image_0") && titleResId != 0) {
                        return creatBitmapFromDrawable(LOTTIE_RES_ASSETS_ROOT_DIR, asset.getFileName(), titleResId);
                    }
                    // image_2 is drawn only when the tip has both brackets and a label drawable
                    // exists for nextContinueLevel; otherwise it is blank. Drawing it also builds
                    // and shows the progress row, so the row appears when Lottie asks for this
                    // image.
                    if (asset.getId().equals("image_2")) {
                        if (resultDataEntity != null && !TextUtils.isEmpty(resultDataEntity.getContinueTip())) {
                            if (resultDataEntity.getContinueTip().contains("[") && resultDataEntity.getContinueTip().contains("]")) {
                                Drawable drawable = AchieveLabelUtil.getPsRightLabelDrawable(mContext, resultDataEntity.getNextContinueLevel());
                                if (drawable != null) {
                                    if (resultDataEntity != null && resultDataEntity.getContinueProgress() != null) {
                                        titleProgressShow(resultDataEntity.getContinueProgress().getFrom(), resultDataEntity.getContinueProgress().getTo(), resultDataEntity.getContinueProgress().getTotal());
                                    }
                                    return creatTextBitmap(LOTTIE_RES_ASSETS_ROOT_DIR, asset.getFileName(), R.color.white, 15, 0, false, drawable);
                                }
                            }
                        }
                        return null;
                    }
                    // Every other layer loads its own file from the chosen folder at the asset's
                    // size.
                    return effectInfo.fetchBitmapFromAssets(toastRewardLottieView,
                            asset.getFileName(),
                            asset.getId(),
                            asset.getWidth(), asset.getHeight(),
                            mContext);
                }
            };
            try {
                toastRewardLottieView.setAnimationFromJson(effectInfo.getJsonStrFromAssets(mContext), null);
                toastRewardLottieView.setImageAssetDelegate(imageAssetDelegate);
                // The item and popup animations start together with the Lottie animation.
                toastRewardLottieView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // 动画开始时播放金币和能量动画
                        itemsAnimation();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Listeners are removed on end, so a replay of the view does not call them
                        // again.
                        if (toastRewardLottieView != null) {
                            toastRewardLottieView.removeAllAnimatorListeners();
                        }
                        if (onAnimEndListener != null) {
                            onAnimEndListener.onAnimationEndListener();
                        }
                        // Assumes initView ran, since llProgress comes from it.
                        llProgress.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                });
                toastRewardLottieView.playAnimation();
            } catch (Exception e) {
                if (AppConfig.DEBUG) {
                    e.printStackTrace();
                }
                LiveCrashReport.postCatchedException(TAG, e);
            }
        }
    }

    /**
     * No progress is shown when total is below 1 or from exceeds to.
     */
    public void titleProgressShow(int from, int to, int total) {
        if (total < 1 || from > to) {
            return;
        }
        Bitmap bitmapProgress = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.live_business_result_view_progress_round);
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.live_business_result_view_progress_rectangle);
        // Nodes are added before the row is shown, and playAnimal then grows the dots collected in
        // imageViewsList.
        addLlProgressChildren(from, to, total);
        llProgress.setVisibility(View.VISIBLE);
        playAnimal();

    }

    /**
     * Builds total nodes with a line between each pair. Node i is filled when i < from and grows
     * in when from ≤ i < to, except node 0, which grows in only when from is 0. Example: from 2,
     * to 4, total 5 gives nodes 0 and 1 filled, nodes 2 and 3 growing in, and node 4 empty.
     */
    private void addLlProgressChildren(int from, int to, int total) {
        addLlProgressChildrenRound(from >= 1, from < 1);
        for (int i = 1; i < total; i++) {
            addLlProgressChildrenLine();
            addLlProgressChildrenRound(i <= from - 1, i > from - 1 && i < to);
        }
    }

    private void addLlProgressChildrenLine() {
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.live_business_result_view_progress_rectangle);
        ImageView ivImage = new ImageView(mContext);
        ivImage.setImageBitmap(bitmap);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        ivImage.setLayoutParams(layoutParams);
        // Negative padding of 2 dp on each side makes the measured width 4 dp less than the image,
        // pulling the neighbouring nodes closer.
        ivImage.setPadding(-XesDensityUtils.dp2px(2), 0, -XesDensityUtils.dp2px(2), 0);
        llProgress.addView(ivImage);
    }

    /**
     * Builds a ring with a center dot stacked on it; both share the centered layout params. An
     * unselected dot starts at scale 0.
     */
    private void addLlProgressChildrenRound(boolean select, boolean animal) {
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.live_business_result_view_progress_round);
        Bitmap bitmapCenter = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.live_business_result_view_progress_round_center);
        RelativeLayout relRound = new RelativeLayout(mContext);
        ImageView ivImage = new ImageView(mContext);
        ivImage.setImageBitmap(bitmap);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivImage.setLayoutParams(layoutParams);
        relRound.addView(ivImage);

        ImageView ivImageCenter = new ImageView(mContext);
        if (!select) {
            ivImageCenter.setScaleX(0);
            ivImageCenter.setScaleY(0);
        }
        ivImageCenter.setImageBitmap(bitmapCenter);
        ivImageCenter.setLayoutParams(layoutParams);
        // The 3 dp padding insets the center dot inside the ring.
        ivImageCenter.setPadding(XesDensityUtils.dp2px(3), XesDensityUtils.dp2px(3),
                XesDensityUtils.dp2px(3), XesDensityUtils.dp2px(3));
        relRound.addView(ivImageCenter);

        llProgress.addView(relRound);
        // Only dots marked to animate are queued for playAnimal.
        if (animal) {
            imageViewsList.add(ivImageCenter);
        }
    }


    /**
     * The dot at list index i starts 100 + 100·i ms after this call: three dots start at 100, 200
     * and 300 ms, and each scales from 0 to 1 over 500 ms.
     */
    private void playAnimal() {
        for (int i = 0; i < imageViewsList.size(); i++) {
            final ImageView imageView = imageViewsList.get(i);
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 0f, 1f);
                    scaleX.setDuration(500);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 0f, 1f);
                    scaleY.setDuration(500);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(scaleX, scaleY);
                    animatorSet.start();
                }
            }, 100 + 100 * i);
        }
    }


    /**
     * 粗略画多张图到一个的方法
     *
     * @param mBitmaps bitmaps drawn side by side
     * @return Bitmap
     */
    public  Bitmap drawMultiH(ArrayList<Bitmap> mBitmaps) {
        // Height and starting width come from the first bitmap; an empty list throws on get(0).
        // Bitmaps are taken as alternating ring, line, ring.
        int w = mBitmaps.get(0).getWidth();
        int h = mBitmaps.get(0).getHeight();
        int offsetW = mBitmaps.get(0).getWidth() / 2;
        int offsetH = mBitmaps.get(0).getHeight() / 2;
        for (int i = 1; i < mBitmaps.size(); i++) {
            if (i % 2 == 0) {
                w = w + mBitmaps.get(i).getWidth();
            } else {
                w = w + mBitmaps.get(i).getWidth() - XesDensityUtils.dp2px(2);
            }
        }

        // create a bitmap for the result
        Bitmap mResultBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        // create a mutable mResultBitmap to create a canvas to draw on
        Canvas mCanvas = new Canvas(mResultBitmap);

        Paint mPaint = new Paint();
        mPaint.setDither(true);
        mCanvas.drawBitmap(mBitmaps.get(0), 0, 0, mPaint);
        // A center dot is drawn into each ring at a 3 dp inset, matching the padding used in
        // addLlProgressChildrenRound.
        Bitmap bitmapCenter = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.live_business_result_view_progress_round_center);
        mCanvas.drawBitmap(bitmapCenter, XesDensityUtils.dp2px(3), XesDensityUtils.dp2px(3), mPaint);
        int wTotle = 0;
        // Tracing the example: the line is drawn at x = 20 − 1 dp and y = 9 dp, and the second
        // ring at x = 20 + 10 − 4 = 26, ending at 46.
        for (int i = 1; i < mBitmaps.size(); i++) {
            if (i % 2 == 0) {
                wTotle = wTotle + mBitmaps.get(i - 1).getWidth() - XesDensityUtils.dp2px(2);
                mCanvas.drawBitmap(mBitmaps.get(i), wTotle, 0, mPaint);
                mCanvas.drawBitmap(bitmapCenter, wTotle + XesDensityUtils.dp2px(3), XesDensityUtils.dp2px(3), mPaint);
            } else {
                wTotle = wTotle + mBitmaps.get(i - 1).getWidth();
                mCanvas.drawBitmap(mBitmaps.get(i), wTotle - XesDensityUtils.dp2px(1), XesDensityUtils.dp2px(9), mPaint);
            }
        }
        // return the resulting bitmap
        return mResultBitmap;
    }

    /**
     * Draws the continue tip, with the label drawable in place of its bracketed part, onto an asset image.
     *
     * @param resourceRoot  lottie asset root directory
     * @param fileName      image file name
     * @param color         text color resource
     * @param textsize      text size
     * @param maxEmsNum     max ems, ignored if not positive
     * @param bold          whether the text is bold
     * @param labelDrawable label drawable
     * @return the bitmap, or null on failure
     */
    public Bitmap creatTextBitmap(String resourceRoot, String fileName, int color, int textsize, int maxEmsNum, boolean bold, Drawable labelDrawable) {
        // The image span replaces the text from the first "[" through the first "]". For "ab[x]cd"
        // it covers indices 2 to 5, that is "[x]".
        SpannableString styledText = new SpannableString(resultDataEntity.getContinueTip());
        // Bounds give the span the drawable's own size to measure and draw.
        labelDrawable.setBounds(0, 0, labelDrawable.getIntrinsicWidth(), labelDrawable.getIntrinsicHeight());
        AlignImageSpan imageSpan = new AlignImageSpan(labelDrawable);
        styledText.setSpan(imageSpan, resultDataEntity.getContinueTip().indexOf("["), resultDataEntity.getContinueTip().indexOf("]") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        try {
            Bitmap bitmapR;
            // The stream is closed by try-with-resources once decoded.
            try (InputStream assetStream = AssertUtil.open(resourceRoot + "/images/" + fileName)) {
                bitmapR = BitmapFactory.decodeStream(assetStream);
            }
            // Canvas needs a mutable bitmap, so the decoded asset is copied as mutable ARGB_8888,
            // and the text is drawn over the asset's pixels.
            Bitmap tmp = bitmapR.copy(Bitmap.Config.ARGB_8888, true);
            Bitmap bitmap = tmp;
            int mW = bitmap.getWidth();
            int mH = bitmap.getHeight();
            Canvas canvas = new Canvas(bitmap);
            TextView textView = new TextView(mContext);
            textView.setVisibility(View.VISIBLE);
            textView.setTextColor(mContext.getResources().getColor(color, null));
            textView.setText(styledText);
            textView.setTextSize(textsize);
            textView.setGravity(Gravity.CENTER);
            if (bold) {
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            }
            if (maxEmsNum > 0) {
                textView.setMaxEms(maxEmsNum);
            }
            // The detached TextView has no size until measured and laid out; exact specs equal to
            // the image make gravity center the text over the whole bitmap.
            int measureWidth = View.MeasureSpec.makeMeasureSpec(mW, View.MeasureSpec.EXACTLY);
            int measureHeight = View.MeasureSpec.makeMeasureSpec(mH, View.MeasureSpec.EXACTLY);
            textView.measure(measureWidth, measureHeight);
            textView.layout(0, 0, mW, mH);
            textView.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            if (AppConfig.DEBUG) {
                e.printStackTrace();
            }
            LiveCrashReport.postCatchedException(TAG, e);
        }
        return null;
    }

    /**
     * The asset is decoded only for its size: the result is a new transparent bitmap of that size
     * with the drawable stretched to fill it, so none of the asset's pixels are kept.
     */
    public Bitmap creatBitmapFromDrawable(String resourceRoot, String fileName, int drawableRes) {
        try {
            Drawable drawable = mContext.getResources().getDrawable(drawableRes, null);
            // Returns null without opening the asset when the drawable cannot be loaded.
            if (drawable == null) {
                return null;
            }
            Bitmap bitmapR;
            try (InputStream assetStream = AssertUtil.open(resourceRoot + "/images/" + fileName)) {
                bitmapR = BitmapFactory.decodeStream(assetStream);
            }
            Bitmap tmp = bitmapR.copy(Bitmap.Config.ARGB_8888, true);
            Bitmap bitmap = Bitmap.createBitmap(tmp.getWidth(), tmp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(canvas);
            // The copy is recycled once its size has been read.
            tmp.recycle();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
            return null;
        }
    }

    public void setOnCloseListener(CloseViewPagerListener listener) {
        mOnCloseListener = listener;
    }

    /**
     * True only when the calling thread's looper is the main looper.
     */
    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public AnimationBusiness getAnimationBusiness() {
        if (animationBusiness == null) {
            animationBusiness = new AnimationBusiness(mContext);
        }
        return animationBusiness;
    }

    /**
     * Stops sound and listeners and cancels Lottie before onDestroy. Clearing every callback and
     * message on mainHandler then drops any pending item animation or fade-out.
     */
    @Override
    public void destroy() {
        stopFlyGoldVoice();
        removeAllListener();
        if (toastRewardLottieView != null) {
            toastRewardLottieView.removeAllAnimatorListeners();
            toastRewardLottieView.cancelAnimation();
        }
        onDestroy();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            if (alphaDissmissRunnable != null) {
                mainHandler.removeCallbacks(alphaDissmissRunnable);
            }
        }
    }

    /**
     * 判断是否显示已获得本课答题环节所有金币
     */
    @Override
    public void showGoldControl() {
        // Applies only to a right or starred result, and only when hasGoldCtrl() is true. It uses
        // the views from initView.
        if (resultDataEntity != null && (resultDataEntity.getIsRight() > 0
                || (resultDataEntity.getPageStyle() == 2 &&
                resultDataEntity.getStars() > 0)) && hasGoldCtrl()) {
            // Shown when a gold item exists but its total is 0; the text view is used when items
            // are present, otherwise text is added at the center of rlItems.
            if (hasGold && goldNum == 0) {
                if (resultDataEntity.getResultItems().size() > 0) {
                    tvLiveBusinessToastGoldctrl.setVisibility(View.VISIBLE);
                } else {
                    addTextAtCenter(rlItems, "已获得本课答题环节所有金币");
                }
            }
        }
    }

    /**
     * Returns null; this view supplies its content through getView and initView.
     */
    @Override
    public View getResultView() {
        return null;
    }
}
