/*
 * Shows the animated answer-result card for a live-class question. startAnimation first works out,
 * from the result entity and its page style, which sound, Lottie asset folder and title image to
 * use, and it totals the gold and energy rewards. startResultAnim then plays that Lottie file
 * while an image delegate swaps some frames for the title drawable, star images or a tip text
 * bitmap. The Lottie start callback pops in the reward items and schedules their fade-out, and the
 * end callback reports completion. A tip frame can also build a row of progress dots that scale in
 * one after another, while stopAnimation and destroy cancel the animation, voice and pending
 * handler work.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.AchieveLabelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.goldctrl.GoldCtrl;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.ResultViewBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity.ResultDataEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.AlignImageSpan;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public class AnimationResultView extends ResultBaseView {
    private LinearLayout llProgress;
    private static final String TAG = "ResultView";
    private Runnable alphaDissmissRunnable;
    /**
     * Asset folder for the current result: startResultAnim reads "/data.json" and "/images"
     * beneath it, so initResultData must set it first. Branches that don't assign it, such as page
     * style 5 with isRight 1 or 2, keep the previous value, which starts as the right-answer
     * folder.
     */
    private String LOTTIE_RES_ASSETS_ROOT_DIR = "live_business_result_view/interact_result_bg_right";

    /**
     * Raw sound picked by initResultData and passed to playVoice; it keeps its earlier value when
     * no branch sets it, e.g. page style 2 with a star count outside 1 to 3.
     */
    private int resourceRawId;
    private RelativeLayout rlItems;
    /**
     * Title drawable drawn into the Lottie frame image_0; 0 means none was chosen, and page style
     * 2 never sets it.
     */
    private int titleResId;
    /**
     * Index meanings used by initResultData: 0 fully right, 1 partly right, 2 wrong, 3 missed or
     * incomplete, 4 and 5 right and partly right on page style 5.
     */
    private int[] titleResIds = {R.drawable.live_business_result_view_great_job,
            R.drawable.live_business_result_view_great_job_half,
            R.drawable.live_business_result_view_wrong,
            R.drawable.live_business_result_view_just_try,
            R.drawable.live_business_result_view_bangjile,
            R.drawable.live_business_result_view_haibucuo};
    /**
     * English titles at the same indexes; indexes 2 and 3 share one drawable, 4 repeats 0 and 5
     * repeats 1.
     */
    private int[] titleResIdsEn = {R.drawable.live_business_result_view_great_job_en, R.drawable.live_business_result_view_good_job_en,
            R.drawable.live_business_result_view_just_try_en,
            R.drawable.live_business_result_view_just_try_en,
            R.drawable.live_business_result_view_great_job_en,
            R.drawable.live_business_result_view_good_job_en
    };

    /**
     * Centre dots from addLlProgressChildrenRound that start at scale 0 and are grown by
     * playAnimal; entries are appended and never removed here.
     */
    ArrayList<ImageView> imageViewsList = new ArrayList<>();

    /**
     * iLiveRoomProvider is needed later by getTitleResId and showGoldControl to read language and
     * gold-control settings.
     */
    public AnimationResultView(Context context, BaseLivePluginDriver baseLivePluginDriver, final ILiveRoomProvider iLiveRoomProvider, boolean isWithAnim, ResultDataNotifyEvent resultDataNotifyEvent, ResultDataEntity entity) {
        super(context, isWithAnim, resultDataNotifyEvent, entity);
        this.iLiveRoomProvider = iLiveRoomProvider;
        this.baseLivePluginDriver = baseLivePluginDriver;
    }

    @Override
    public void startAnimation(ResultViewBll.onAnimationEndListener onAnimationEndListener) {
        // initResultData must run first: startResultAnim reads the folder and title it chooses,
        // and playVoice uses resourceRawId.
        initResultData();
        startResultAnim(onAnimationEndListener);
        flyGoldOrEnergy();//金币动画
        playVoice(resourceRawId);//动画语音
        getGoldAndEnergy();//更新金币能量条
    }

    /**
     * Runs from the Lottie start callback; when there are no result items it does nothing, so the
     * toast view is neither faded in nor out here.
     */
    private void itemsAnimation() {
        if (resultDataEntity != null && resultDataEntity.getResultItems() != null && resultDataEntity.getResultItems().size() > 0) {
            // Item view update, scale pop and fade-in are posted together to the main handler.
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    updateItemView(rlItems);
                    scaleAnimationView(rlItems);
                    delayAlphaShow(goldEnergyToastView);
                }
            });

            // Cancels a fade-out left by an earlier start so only one is pending at a time.
            if (alphaDissmissRunnable != null) mainHandler.removeCallbacks(alphaDissmissRunnable);

            if (null != goldEnergyToastView) {
                alphaDissmissRunnable = new Runnable() {
                    @Override
                    public void run() {
                        delayAlphaDissmiss(goldEnergyToastView);
                    }
                };
                // The toast view fades out 2850 ms after the Lottie animation starts, taking 150
                // ms.
                getMainHandler().postDelayed(alphaDissmissRunnable, 2850);
            }
        }
    }

    /**
     * Collapses the view to zero scale, then grows it to full size over 500 ms; the interpolator's
     * second control point has y 1.3, so the scale overshoots 1 before settling.
     */
    private void scaleAnimationView(View cover) {
        if (cover != null) {
            cover.setScaleX(0);
            cover.setScaleY(0);
            cover.animate().scaleY(1).scaleX(1)
                    .setDuration(500).setInterpolator(new PathInterpolator(0.3f, 1.3f, 0.3f, 1f)).start();
        }
    }

    private void delayAlphaShow(View cover) {
        if (cover != null) {
            cover.setAlpha(0);
            cover.animate().alpha(1).setDuration(200).start();
        }

    }

    private void delayAlphaDissmiss(View cover) {
        if (cover != null) {
            cover.animate().alpha(0).setDuration(150).start();
        }
    }

    @Override
    public void stopAnimation() {
        stopVoice();
        // Listeners are removed before cancelling so the callbacks registered in startResultAnim
        // cannot fire from this cancel.
        if (toastRewardLottieView != null) {
            toastRewardLottieView.removeAllAnimatorListeners();
            toastRewardLottieView.cancelAnimation();
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        // Inflation happens only once; later calls keep the existing views and gold/energy setup.
        if (goldEnergyToastView == null) {
            goldEnergyToastView = View.inflate(mContext, R.layout.live_business_result_view_animation_new, null);
            toastRewardLottieView=(LottieAnimationView) findViewById(R.id.lav_live_business_result_toast_reward_primary);
            tvLiveBusinessToastGoldctrl = (TextView) findViewById(R.id.tv_live_business_result_toast_goldctrl);
            rlItems = (RelativeLayout) findViewById(R.id.rv_view_items);
            llProgress=(LinearLayout) findViewById(R.id.ll_live_business_result_progress_new);
            initGoldAndEnergy();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.live_business_result_view_animation_new;
    }

    @Override
    public void initResultData() {
        // A null entity is treated as a missed answer. Otherwise page style and flags pick the
        // sound, folder and title; e.g. style 1, complete, isRight 2 gives the right sound, the
        // right folder and title index 1.
        if (resultDataEntity == null) {
            LOTTIE_RES_ASSETS_ROOT_DIR = "live_business_result_view/interact_result_bg_miss";
            resourceRawId = R.raw.livebusiness_interact_result_miss;
            titleResId = getTitleResId(3);
        } else if (resultDataEntity.getPageStyle() == 1) {
            // An incomplete answer returns here, so the item totals, showGoldControl and the
            // contiRight data below are all skipped.
            if (resultDataEntity.getIsComplete() == 0) {
                resourceRawId = R.raw.livebusiness_interact_result_miss;
                LOTTIE_RES_ASSETS_ROOT_DIR = "live_business_result_view/interact_result_bg_miss";
                titleResId = getTitleResId(3);
                return;
            }
            // isRight values other than 0, 1 and 2 leave sound, folder and title unchanged.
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

        } else if (resultDataEntity.getPageStyle() == 2) {
            // Style 2 sets no title; a completed answer's sound follows the star count.
            if (resultDataEntity.getIsComplete() == 0) {
                resourceRawId = R.raw.livebusiness_interact_result_miss;
                LOTTIE_RES_ASSETS_ROOT_DIR = "live_business_result_view/interact_result_bg_miss";
                titleResId = getTitleResId(3);
            } else {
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
            // For style 5, isRight 1 or 2 leaves the folder unchanged, and an incomplete answer
            // uses the wrong sound without switching to the wrong folder.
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
        // Item id 1 adds to gold, ids 2 to 5 add to energy, and other ids are ignored. Sums add
        // onto the current goldNum and energyNum, e.g. items (1,10), (2,5), (1,3) add 13 gold and
        // 5 energy.
        if (resultDataEntity != null && resultDataEntity.getResultItems() != null && resultDataEntity.getResultItems().size() > 0) {
            for (int i = 0; i < resultDataEntity.getResultItems().size(); i++) {
                int id = resultDataEntity.getResultItems().get(i).getId();
                if (id == 1) {
                    hasGold = true;
                    goldNum = goldNum + resultDataEntity.getResultItems().get(i).getNum();
                } else if (id == 2 || id == 3 || id == 4 || id == 5) {
                    hasEnergy = true;
                    energyNum = energyNum + resultDataEntity.getResultItems().get(i).getNum();
                }

            }
        }
        // showGoldControl reads hasGold and goldNum, so it has to run after the totals are summed.
        showGoldControl();
        if (null == entity) {
            entity = new AchievementEntity();
        }
        // Any exception here, including a null event or null result data, is swallowed so
        // entity.setGold below still runs.
        try {
            JSONObject contiRight = resultDataNotifyEvent.getResultData().optJSONObject("contiRight");
            if (null != contiRight) {
                int effectLevel = contiRight.optInt("effectLevel");
                entity.setEffectLevel(effectLevel);
                int num = contiRight.optInt("num");
                int contiRights = contiRight.optInt("contiRights");
                // Falls back to contiRights when num is below 2, e.g. num 0 with contiRights 3
                // stores 3, while num 4 is stored as is.
                if (num < 2 && contiRights > 0) {
                    num = contiRights;
                }
                entity.setContiRights(num);
                int rightLabel = contiRight.optInt("rightLabel");
                entity.setRightLabel(rightLabel);
            }
        } catch (Exception e) {

        }
        entity.setGold(goldNum);
    }

    /**
     * Adds a full-size centred text to rl; showGoldControl uses it when gold is withheld and there
     * are no reward items to show.
     */
    private void addTextAtCenter(RelativeLayout rl, String txt) {
        TextView tvGoldTips = new TextView(mContext);
        tvGoldTips.setText(txt);
        tvGoldTips.setTextSize(15.0f);

        tvGoldTips.setTextColor(mContext.getResources().getColor(R.color.COLOR_D16B28, null));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tvGoldTips.setGravity(Gravity.CENTER);
        rl.addView(tvGoldTips, layoutParams);
    }

    /**
     * Indexes past the array end fall back to 0; the language is checked from the room's data
     * storage on every call.
     */
    private int getTitleResId(int i) {
        if (i >= titleResIds.length) {
            i = 0;
        }
        boolean english = BusinessDataUtil.isEnglish(iLiveRoomProvider.getDataStorage());
        if (english) {
            return titleResIdsEn[i];
        } else {
            return titleResIds[i];
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Requires initViews to have created goldEnergyToastView first.
        goldEnergyToastView.setBackgroundColor(color);
    }

    /**
     * Loads the Lottie file from LOTTIE_RES_ASSETS_ROOT_DIR and resolves each of its images
     * through the delegate built here.
     */
    private void startResultAnim(ResultViewBll.onAnimationEndListener onAnimationEndListener) {
        if (toastRewardLottieView != null) {
            final String imagesDir = LOTTIE_RES_ASSETS_ROOT_DIR + "/images";
            final String jsonPath = LOTTIE_RES_ASSETS_ROOT_DIR + "/data.json";
            final LottieEffectInfo lottieEffectInfo=new LottieEffectInfo(imagesDir,jsonPath);
            ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    // This branch is taken for page style 1 or 5 with isRight above 0, or style 2
                    // with stars above 0; && binds tighter than || in this test.
                    if (resultDataEntity != null && ((resultDataEntity.getPageStyle() == 1 || resultDataEntity.getPageStyle() == 5) && resultDataEntity.getIsRight() > 0
                            || resultDataEntity.getPageStyle() == 2 && resultDataEntity.getStars() > 0)) {
                        // For image_0, styles 1 and 5 draw the title drawable in its place, while
                        // style 2 supplies no bitmap.
                        if (asset.getId().equals("image_0")) {
                            if (resultDataEntity.getPageStyle() == 1 || resultDataEntity.getPageStyle() == 5) {
                                return creatBitmapFromDrawable(LOTTIE_RES_ASSETS_ROOT_DIR, asset.getFileName(), titleResId);
                            } else if (resultDataEntity.getPageStyle() == 2) {
                                return null;
                            }

                        }
                        // Styles 1 and 5 supply nothing for image_3 to image_5. Style 2 with 2
                        // stars replaces image_4 with img_3.png, and with 3 stars also replaces
                        // image_5; other cases fall through to the default asset load.
                        if (asset.getId().equals("image_3") || asset.getId().equals("image_4") || asset.getId().equals("image_5")) {
                            if (resultDataEntity.getPageStyle() == 1 || resultDataEntity.getPageStyle() == 5) {
                                return null;
                            } else if (resultDataEntity.getStars() == 0 && asset.getId().equals("image_3")) {
                                return lottieEffectInfo.fetchBitmapFromAssets(toastRewardLottieView,"img_4.png",null,0,0,mContext);
                            } else if (resultDataEntity.getStars() == 2 && asset.getId().equals("image_4")) {
                                return lottieEffectInfo.fetchBitmapFromAssets(toastRewardLottieView,"img_3.png",null,0,0,mContext);
                            } else if (resultDataEntity.getStars() == 3 && (asset.getId().equals("image_4") || asset.getId().equals("image_5"))) {
                                return lottieEffectInfo.fetchBitmapFromAssets(toastRewardLottieView,"img_3.png",null,0,0,mContext);
                            }
                        }
                    } else if (asset.getId().equals("image_0") && titleResId != 0) {
                        return creatBitmapFromDrawable(LOTTIE_RES_ASSETS_ROOT_DIR, asset.getFileName(), titleResId);
                    }
                    // image_2 is filled only when continueTip marks a label with '[' and ']' and a
                    // label drawable exists for the next level; building it also triggers the
                    // progress row. Otherwise no bitmap is supplied.
                    if (asset.getId().equals("image_2")) {
                        if (resultDataEntity != null && !TextUtils.isEmpty(resultDataEntity.getContinueTip()) && resultDataEntity.getContinueTip().contains("[") && resultDataEntity.getContinueTip().contains("]")) {
                            Drawable drawable = AchieveLabelUtil.getPsRightLabelDrawable(mContext, resultDataEntity.getNextContinueLevel());
                            if (null != drawable) {
                                if (resultDataEntity != null && resultDataEntity.getContinueProgress() != null) {
                                    titleProgressShow(resultDataEntity.getContinueProgress().getFrom(),
                                            resultDataEntity.getContinueProgress().getTo(),
                                            resultDataEntity.getContinueProgress().getTotal());
                                }
                                return creatTextBitmap(LOTTIE_RES_ASSETS_ROOT_DIR, asset.getFileName(), R.color.white, 15, 0, false, drawable);
                            }
                        }
                        return null;
                    }
                    // Every other image is loaded from the asset files at its declared width and
                    // height.
                    return lottieEffectInfo.fetchBitmapFromAssets(toastRewardLottieView, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                }
            };
            // If loading throws, the error is reported and no listener has been added, so
            // onAnimationEndListener is not called.
            try {
                toastRewardLottieView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), null);
                toastRewardLottieView.setImageAssetDelegate(imageAssetDelegate);
                // The start callback shows the reward items; the end callback removes all
                // listeners before notifying, so later runs of this view don't report again.
                toastRewardLottieView.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        itemsAnimation();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (null != toastRewardLottieView) {
                            toastRewardLottieView.removeAllAnimatorListeners();
                        }
                        if (null != onAnimationEndListener) {
                            onAnimationEndListener.onAnimationEndListener();
                        }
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
     * Draws continueTip over the asset image, with the text from '[' to ']' (brackets included)
     * replaced by the drawable. For "Next [x] level" the span runs from index 5 up to, but not
     * including, 8, covering "[x]".
     */
    public Bitmap creatTextBitmap(String fileDir, String fileName, int textColor, int textSize, int maxEms, boolean isBold, Drawable drawable) {
        SpannableString msp = new SpannableString(resultDataEntity.getContinueTip());
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        msp.setSpan(new AlignImageSpan(drawable), resultDataEntity.getContinueTip().indexOf("["), resultDataEntity.getContinueTip().indexOf("]") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        try {
            Bitmap background;
            try (InputStream is = AssertUtil.open(fileDir + "/images/" + fileName)) {
                // The decoded image is copied to a mutable ARGB_8888 bitmap because a Canvas can
                // only draw onto a mutable bitmap.
                background = BitmapFactory.decodeStream(is).copy(Bitmap.Config.ARGB_8888, true);
            }
            int width = background.getWidth();
            int height = background.getHeight();

            Canvas canvas = new Canvas(background);
            TextView tv = new TextView(mContext);
            tv.setVisibility(View.VISIBLE);
            tv.setTextColor(mContext.getResources().getColor(textColor, null));
            tv.setText(msp);
            tv.setTextSize(textSize);
            tv.setGravity(Gravity.CENTER);

            if (isBold) {
                tv.setTypeface(Typeface.DEFAULT_BOLD);
            }

            if (maxEms > 0) {
                tv.setMaxEms(maxEms);
            }

            // Measuring and laying out at exactly the background size lets the centre gravity
            // place the text in the middle of the image before drawing.
            tv.measure(
                    View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));

            tv.layout(0, 0, width, height);
            tv.draw(canvas);

            return background;

        } catch (Exception e) {
            if (AppConfig.DEBUG) {
                e.printStackTrace();
            }
            LiveCrashReport.postCatchedException(TAG, e);
            return null;
        }
    }

    /**
     * Only the asset image's size is used: the drawable is stretched onto a new blank bitmap of
     * that size, and the decoded background is recycled. Returns null if the drawable is missing
     * or any step throws.
     */
    public Bitmap creatBitmapFromDrawable(String fileDir, String fileName, int imgId) {
        try {
            Drawable drawable = mContext.getResources().getDrawable(imgId, null);

            if (drawable != null) {
                Bitmap background;
                try (InputStream is = AssertUtil.open(fileDir + "/images/" + fileName)) {
                    background = BitmapFactory.decodeStream(is).copy(Bitmap.Config.ARGB_8888, true);
                }
                Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                drawable.setBounds(0,
                        0,
                        background.getWidth(),
                        background.getHeight());
                drawable.draw(canvas);
                background.recycle();
                return result;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
            return null;
        }
    }

    public CloseViewPagerListener mOnCloseListener;
    public int mH5type;

    public void setOnCloseListener(CloseViewPagerListener mOnCloseListener) {
        this.mOnCloseListener = mOnCloseListener;
    }

    /**
     * True only on the main thread; a thread without a Looper gets null from myLooper and so
     * false.
     */
    public boolean isMainThread() {
        // 获取主线程的looper
        Looper mainLooper = Looper.getMainLooper();
        // 获取当前线程的looper
        Looper myLooper = Looper.myLooper();
        // 比较
        return mainLooper == myLooper;
    }


    @Override
    public void destroy() {
        // Voice, listeners and the Lottie animation are stopped before onDestroy, and the handler
        // is cleared last.
        stopFlyGoldVoice();
        removeAllListener();
        if (toastRewardLottieView != null) {
            toastRewardLottieView.removeAllAnimatorListeners();
            toastRewardLottieView.cancelAnimation();
        }

        onDestroy();

        if (mainHandler != null) {
            // Passing null clears every pending runnable and message on this handler, which
            // already includes the fade-out.
            mainHandler.removeCallbacksAndMessages(null);
            if (alphaDissmissRunnable != null) {
                mainHandler.removeCallbacks(alphaDissmissRunnable);
            }
        }

    }

    @Override
    public View getResultView() {
        // This view supplies no separate result view.
        return null;
    }

    @Override
    public void showGoldControl(){
        // Applies only when the answer counts as right, or is style 2 with stars, and the room has
        // gold control.
        if (resultDataEntity != null && (resultDataEntity.getIsRight() > 0 || resultDataEntity.getPageStyle() == 2 && resultDataEntity.getStars() > 0) && GoldCtrl.hasGoldCtrl(iLiveRoomProvider)) {
            // With the event's switch on, showTip 1 reveals the gold-control text when there are
            // items, or adds the centre message when there are none; any other showTip hides the
            // text.
            if (resultDataNotifyEvent != null && resultDataNotifyEvent.isUserGoldControl()) {//走开关
                if (resultDataNotifyEvent.getShowTip() == 1) {
                    if (resultDataEntity.getResultItems().size() > 0) {
                        tvLiveBusinessToastGoldctrl.setVisibility(View.VISIBLE);
                    } else {
                        addTextAtCenter(rlItems, "已获得本课答题环节所有金币");
                    }

                } else {
                    tvLiveBusinessToastGoldctrl.setVisibility(View.GONE);
                }
            } else {
                // Without the switch, only gold items summing to 0 trigger the same display.
                if (hasGold) {
                    if (goldNum == 0) {
                        if (resultDataEntity.getResultItems().size() > 0) {
                            tvLiveBusinessToastGoldctrl.setVisibility(View.VISIBLE);
                        } else {
                            addTextAtCenter(rlItems, "已获得本课答题环节所有金币");
                        }

                    }
                }
            }
        }
    }

    /**
     * Ignores a total below 1 or from greater than to; otherwise it builds the dot row, shows it
     * and starts the dot animation.
     */
    public void titleProgressShow(int from,int to,int total){
        if (total<1||from>to){
           return;
        }
        addLlProgressChildren(from, to, total);
        llProgress.setVisibility(View.VISIBLE);
        playAnimal();
    }

    /**
     * Builds total circles with total-1 lines between them. Circle i is filled when i < left,
     * grows in when left <= i < right, and stays empty otherwise. For left 1, right 3, total 4:
     * circle 0 is filled, circles 1 and 2 grow in, and circle 3 stays empty.
     */
    private void addLlProgressChildren(int left,int right,int total){

        addLlProgressChildrenRound(left>=1,left<1);
        for (int i=1;i<total;i++){
            addLlProgressChildrenLine();
            addLlProgressChildrenRound(i<=left-1,i>left-1&&i<right);
        }
    }

    private void addLlProgressChildrenLine(){
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.live_business_result_view_progress_rectangle);
        ImageView imageView = new ImageView(mContext);
        imageView.setImageBitmap(bitmap);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        imageView.setLayoutParams(lp);
        imageView.setPadding(-XesDensityUtils.dp2px(2), 0, -XesDensityUtils.dp2px(2), 0);
        llProgress.addView(imageView);
    }

    /**
     * Each stage stacks a ring and a centre dot in a RelativeLayout, and both views share one
     * LayoutParams centred in the parent. The dot is inset by 3 dp and hidden at scale 0 unless
     * afterSuccess is true.
     */
    private void addLlProgressChildrenRound(boolean afterSuccess,boolean afterNeedAnimal){
        Bitmap bitmapRound = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.live_business_result_view_progress_round);
        Bitmap bitmapCenter = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.live_business_result_view_progress_round_center);
        RelativeLayout relativeLayout=new RelativeLayout(mContext);
        ImageView imageViewRound = new ImageView(mContext);
        imageViewRound.setImageBitmap(bitmapRound);
        RelativeLayout.LayoutParams lpRound = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpRound.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageViewRound.setLayoutParams(lpRound);
        relativeLayout.addView(imageViewRound);

        ImageView imageViewCenter = new ImageView(mContext);
        if (!afterSuccess) {
            imageViewCenter.setScaleX(0.0f);
            imageViewCenter.setScaleY(0.0f);
        }
        imageViewCenter.setImageBitmap(bitmapCenter);
        imageViewCenter.setLayoutParams(lpRound);
        imageViewCenter.setPadding(XesDensityUtils.dp2px(3), XesDensityUtils.dp2px(3), XesDensityUtils.dp2px(3), XesDensityUtils.dp2px(3));
        relativeLayout.addView(imageViewCenter);
        llProgress.addView(relativeLayout);
        if (afterNeedAnimal){
            imageViewsList.add(imageViewCenter);
        }
    }

    /**
     * Dot i grows from 0 to full size over 500 ms after a delay of i*100+100 ms, e.g. three dots
     * start at 100, 200 and 300 ms. The loop covers the whole list, including dots added by
     * earlier calls.
     */
    private void playAnimal() {
        for (int i=0;i<imageViewsList.size();i++){
            ImageView imageView = imageViewsList.get(i);
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ObjectAnimator objectAnimatorX  = ObjectAnimator.ofFloat(imageView, "scaleX", 0.0f, 1.0f);
                    objectAnimatorX.setDuration(500);

                    ObjectAnimator objectAnimatorY  = ObjectAnimator.ofFloat(imageView, "scaleY", 0.0f, 1.0f);
                    objectAnimatorY.setDuration(500);

                    AnimatorSet bouncer = new AnimatorSet();
                    bouncer.playTogether(objectAnimatorX,objectAnimatorY);
                    bouncer.start();
                }
            },i*100+100);
        }
    }

}
