/*
 * Builds and drives the vote result panel. initView inflates the layout, wires the close button
 * and creates the result map, and it must run before the other methods because they use the views
 * it assigns. startDynamicEffect runs VoteBarView's counting animation with that map.
 * stopDynamicEffectAndShowResult loads the final counts into the same map and draws them without
 * animation. For gold, setGold stores an amount, showGoldTextView shows it, and changeGold flies a
 * coin toward an achievement anchor view and then plays a Lottie blast on that anchor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.LiveVoteBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.entity.VoteArray;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.LinkedHashMap;
import java.util.List;

public class BarsViewFactory {

    private Context mContext;

    LiveVoteBll.OnVoteResultListener mOnVoteResultListener;

    /**
     * This map is handed to voteview by reference in startDynamicEffect, so refilling it later
     * changes the same object the bar view already holds.
     */
    private LinkedHashMap<String, Integer> mData;

    private final int CLOSEBTN_HEIGHT = 35;
    private final int CLOSEBTN_WIDTH = 35;
    private static final float FRACTION_SHOW_CLOSEBTN = (float) 0.05;
    private static final float FRACTION_RECYCLERVIEW_IN = (float) 0.08;
    VoteBarView voteview;
    TextView tv_gold;
    ImageView iv_titile;
    /**
     * Pending gold reward, where zero means nothing to show or fly. changeGold sets it back to
     * zero so the coin flight plays once per award.
     */
    int mGold = 0;
    LiveViewAction mViewAction;

    public BarsViewFactory(Context context, LiveVoteBll.OnVoteResultListener onVoteResultListener, LiveViewAction liveViewAction) {
        mContext = context;
        mOnVoteResultListener = onVoteResultListener;
        mViewAction = liveViewAction;
    }


    public View initView() {
        View view = View.inflate(mContext, R.layout.live_business_vote_anwserresult_pse, null);
        voteview = view.findViewById(R.id.ll_vote);
        tv_gold = view.findViewById(R.id.live_business_vote_gold);
        ImageView btn_close = view.findViewById(R.id.live_business_vote_result_close);

        // Vote state 4 is reported and the bar animation stopped only when a listener exists;
        // click tracking runs either way.
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mOnVoteResultListener != null) {
                    mOnVoteResultListener.voteStateChange(4);
                    voteview.stopDynamicEffect();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        iv_titile = view.findViewById(R.id.live_business_vote_result_title);

        mData = new LinkedHashMap<>();//初始化返回结果集容器

        return view;

    }

    /**
     * The counting animation starts only when options are present, but the gold text is hidden and
     * the title switched to the counting image in every case.
     */
    public void startDynamicEffect(VoteArray voteArray, String correctKey) {
        if (voteArray != null && voteArray.getOptions() != null) {
            voteview.startDynamicEffect(voteArray, correctKey, mData);
        }
        hideGoldTextView();

        // 更换 标题
        iv_titile.setImageResource(R.drawable.live_business_vote_counting_title);
    }

    /**
     * Copies the result into the existing map rather than replacing it, so the instance voteview
     * already holds stays current. If initView never created a map, the caller's map is adopted
     * directly, and later changes the caller makes to it show up here. A null result with an
     * existing map throws from putAll.
     */
    public void stopDynamicEffectAndShowResult(LinkedHashMap<String, Integer> result, String correctKey) {
        //不作动画(静态) 展示 结果
        if (mData != null) {
            mData.clear();
            mData.putAll(result);
        } else {
            mData = result;
        }
        //更新投票条数据
        voteview.updateVote(mData, correctKey);
        iv_titile.setImageResource(R.drawable.live_business_vote_result_title);
    }

    public void setGold(int gold) {
        mGold = gold;
    }

    /**
     * The null check lets this reset run before initView has created voteview.
     */
    public void initState() {
        mGold = 0;
        if (voteview != null)
            voteview.initState();
    }

    /**
     * A positive amount shows the text fully opaque, resetting the alpha that an earlier coin
     * flight faded to zero; zero or less hides it.
     */
    public void showGoldTextView() {
        if (mGold > 0) {
            tv_gold.setVisibility(View.VISIBLE);
            tv_gold.setText("恭喜你获取" + mGold + "个金币");
            tv_gold.setAlpha(1.0f);
        } else {
            hideGoldTextView();
        }
    }

    public void hideGoldTextView() {
        tv_gold.setVisibility(View.GONE);
    }

    /**
     * The pending amount is cleared before updateGold can bail out, so an award is dropped if no
     * provider or anchor is found.
     */
    public void changeGold() {
        if (mGold > 0) {
            updateGold(mGold);
            mGold = 0;
        }
    }

    /**
     * Needs an achievement provider and at least one anchor view, and only the first anchor is
     * used. The flying coin's position is derived from screen size and the anchor's height.
     */
    private void updateGold(int currentGold) {
        IAchievementAction action = ProxUtil.getProvide(mContext, IAchievementAction.class);
        if (action == null) {
            return;
        }
        List<AnchorViewInfo> viewInfos = action.getAnchorViews();
        if (viewInfos.isEmpty()) {
            return;
        }
        AnchorViewInfo anchorViewInfo = viewInfos.get(0);
        final View view = mViewAction.inflateView(R.layout.live_business_vote_gold_fly);
        float density = XesScreenUtils.getScreenDensity();
        // Square coin of 39 dp; at density 2 that is 78 px.
        int goldw = (int) (39 * density);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(goldw, goldw);
        int measuredHeight = anchorViewInfo.getHeight();
        // Centres the coin horizontally and nudges it right by 2 dp. For example, a 1080 px wide
        // screen at density 2 gives (1080 - 78) / 2 + 4 = 505.
        layoutParams.leftMargin = (int) ((XesScreenUtils.getScreenWidth() - goldw) / 2 + 2 * density);
        // Centred vertically against the anchor's height, then moved down by 33 dp.
        layoutParams.topMargin = (int) ((XesScreenUtils.getScreenHeight() - measuredHeight) / 2 + 33 * density);
        mViewAction.addView(view, layoutParams);

        // Fades the gold text from 1 to 0 over 500 ms. It is handed to AchievementStateManager
        // together with the coin view.
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(1f, 0f);
        alphaAnim.setDuration(500);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float aFloat = (Float) animation.getAnimatedValue();
                tv_gold.setAlpha(aFloat);
            }
        });
        AchievementEntity achievementEntity = new AchievementEntity();
        achievementEntity.setGold(currentGold);
        ValueAnimator valueAnimator = AchievementStateManager.updateGold(mContext, view, achievementEntity, alphaAnim);
        // The blast is attached only when updateGold returns an animator, and it plays after that
        // animator ends.
        if (valueAnimator != null) {
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    addBlast(anchorViewInfo);
                }
            });
        }
    }

    /**
     * Plays the one-shot asset animation from the red_package_blast folder, centred on the anchor,
     * and removes its view when it finishes.
     */
    private void addBlast(AnchorViewInfo anchorViewInfo) {
        final String imagePrefix = "red_package_blast" + "/" + "images";
        final String dataAssetName = "red_package_blast" + "/" + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagePrefix, dataAssetName);
        final LottieAnimationView lvBusiRedPackBlast = new LottieAnimationView(mContext);
        String jsonStrFromAssets = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        lvBusiRedPackBlast.setAnimationFromJson(jsonStrFromAssets, "red_package_blast");
        lvBusiRedPackBlast.useHardwareAcceleration(true);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int leftx = anchorViewInfo.getX();
        int lefty = anchorViewInfo.getY();
        int anchorWidth = anchorViewInfo.getWidth();
        int anchorHeight = anchorViewInfo.getHeight();
        float density = XesScreenUtils.getScreenDensity();
        // A square of density × 50 px, which is 50 dp. The margins centre that square on the
        // anchor: anchor x 100, width 40 and density 2 give defaultw 100 and left 100 - (100 - 40)
        // / 2 = 70.
        int defaultw = (int) (density / 2 * 100);
        layoutParams.leftMargin = leftx - (defaultw - anchorWidth) / 2;
        layoutParams.topMargin = lefty - (defaultw - anchorHeight) / 2;
        mViewAction.addView(lvBusiRedPackBlast, layoutParams);
        // Image layers are looked up in the images folder of the same asset directory.
        lvBusiRedPackBlast.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String name = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackBlast, name, asset.getId(),
                        asset.getWidth(), asset.getHeight(), mContext);
            }
        });
        // Removing the view at the end keeps repeated blasts from piling up in the host layout.
        lvBusiRedPackBlast.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mViewAction.removeView(lvBusiRedPackBlast);
            }
        });
        lvBusiRedPackBlast.playAnimation();

    }

    /**
     * 销毁投票条动画
     */
    public void destroy() {
        if (voteview != null) {
            voteview.stopDynamicEffect();
        }
    }

}
