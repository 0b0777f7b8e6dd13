/*
 * Shows an answer-result overlay for a group class and then hands the earned gold to the video
 * layer. A constructor fixes resultType and stores one of two result entities, leaving the other
 * null. Type 2 reads AnswerResultEntity, and types 100, 200, 300 and 400 read
 * GroupClassAnswerResultEntity. initData picks and plays a Lottie animation and, for type 2, a
 * right or wrong sound. When the animation ends, the listener from initListener passes gold
 * amounts and screen positions to RTCVideoAction and asks onPagerClose to close the pager.
 * initView must have set mLottieView before the constructors call initData and initListener.
 * onDestroy releases any sound pool that was created.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.answerresult;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.parentsmeeting.modules.groupclass.R;
import com.evrirex.parentsmeeting.modules.groupclass.business.answerresult.lottie.GoldAndScoreLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.groupclass.business.answerresult.lottie.GoldLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.groupclass.business.answerresult.lottie.OneHeadLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.groupclass.business.answerresult.lottie.TwoHeadLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.listener.GroupRollCallBll;
import com.evrirex.parentsmeeting.modules.livevideo.achievement.business.RTCVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.AnswerResultEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.GroupClassAnswerResultEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveSoundPool;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.StandLiveMethod;

/**
 * 描述：答案结果
 */
public class AnswerResultPager extends LiveBasePager {

    /**
     * Assigned in initView; each result branch loads an animation into it, and its end event
     * drives the gold hand-off and the close.
     */
    private LottieAnimationView mLottieView;

    /**
     * Created lazily, either in startVoice for type 2 or at the end of a type 300 animation, so it
     * may stay null; onDestroy checks for that.
     */
    private LiveSoundPool mLiveSoundPool;

    /**
     * Holds the right or wrong sound task that startVoice gets for type 2 results; it stays null
     * for the other types.
     */
    private LiveSoundPool.SoundPlayTask task;

    private int resultType;           //结果类型（2,100,200,300,400）
    private int score;//分数

    /**
     * Set only by the first constructor and null otherwise; read by the type 2 branches and by the
     * fallback branch in onAnimationEnd.
     */
    private AnswerResultEntity mAnswerResultEntity;

    /**
     * Set only by the second constructor and null otherwise; read by the 100, 200, 300 and 400
     * branches, which also expect getMyAnswer() to be non-null.
     */
    private GroupClassAnswerResultEntity mGroupClassAnswerResultEntity;

    /**
     * Builds the pager for a single-question result. resultType comes from getResultType(), and
     * only the type 2 branches and the fallback branch read this entity.
     */
    public AnswerResultPager(Context context, AnswerResultEntity mAnswerResultEntity) {
        super(context);
        this.mAnswerResultEntity = mAnswerResultEntity;
        // resultType must be set before initData, because startLottie and startVoice both switch
        // on it.
        resultType = this.mAnswerResultEntity.getResultType();
        // Animation and sound start before the end listener is attached. This works only because
        // playAnimation starts asynchronously, so onAnimationEnd cannot fire before initListener
        // adds the listener.
        initData();
        initListener();
    }

    /**
     * Builds the pager for a group-class result. Its type (100 to 400) selects both the animation
     * and how gold is handed over when the animation finishes.
     */
    public AnswerResultPager(Context context, GroupClassAnswerResultEntity mGroupClassAnswerResultEntity) {
        super(context);
        this.mGroupClassAnswerResultEntity = mGroupClassAnswerResultEntity;
        resultType = this.mGroupClassAnswerResultEntity.getType();
        initData();
        initListener();
    }

    @Override
    public View initView() {
        // Inflated without a parent; the caller that shows the pager is expected to attach mView.
        mView = View.inflate(mContext, R.layout.pager_groupclass_answer_result, null);
        mLottieView = mView.findViewById(R.id.lav_groupclass_answer_result);

        return mView;
    }

    @Override
    public void initData() {
        startLottie();
        startVoice();
    }

    @Override
    public void initListener() {
        // Only onAnimationEnd does work. Every branch looks up RTCVideoAction, updates gold if it
        // is present, and then calls onPagerClose if set, so the pager closes even without a video
        // action.
        mLottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (resultType == 300) {

                    // Positions are fractions of a 667 by 375 frame, computed in int arithmetic
                    // before widening to float. For example, a width of 1000 gives 1000*296/667 =
                    // 443 after truncation. A 1334 by 750 view gives x + 592 and y + 476.
                    float x = mLottieView.getX() + mLottieView.getWidth() * 296 / 667;
                    float y = mLottieView.getY() + mLottieView.getHeight() * 238 / 375;
                    RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
                    if (rtcVideoAction != null) {
                        // The last argument is 1 in every branch. The gold flies from the point
                        // computed above, which sits lower (238/375) than in types 100 and 200
                        // (184/375).
                        rtcVideoAction.updateGold(mGroupClassAnswerResultEntity.getMyAnswer().getGold(), x, y, 1);
                    }
                    if (onPagerClose != null) {
                        onPagerClose.onClose(AnswerResultPager.this);
                    }

                    // Only this branch creates a sound pool after the animation ends; onDestroy
                    // releases it later.
                    if (mLiveSoundPool == null) {
                        mLiveSoundPool = LiveSoundPool.createSoundPool();
                    }
                } else if (resultType == 400) {

                    // Own gold starts left of centre (269/667) and team gold right of centre
                    // (359/667), both at the same height. For a 1334 px width the offsets are 538
                    // and 718.
                    float x = mLottieView.getX() + mLottieView.getWidth() * 269 / 667;
                    float y = mLottieView.getY() + mLottieView.getHeight() * 238 / 375;

                    float x_robot = mLottieView.getX() + mLottieView.getWidth() * 359 / 667;
                    float y_robot = mLottieView.getY() + mLottieView.getHeight() * 238 / 375;
                    RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
                    if (rtcVideoAction != null) {
                        // Team gold is applied only when the entity carries a team answer. The
                        // robot total is updated before its fly animation starts from (x_robot,
                        // y_robot); the player's own gold is updated either way.
                        if (mGroupClassAnswerResultEntity.getTeamAnswer() != null) {
                            rtcVideoAction.updateRobotGold(mGroupClassAnswerResultEntity.getTeamAnswer().getGold());
                            rtcVideoAction.startTeamGoldAnimition(mGroupClassAnswerResultEntity.getTeamAnswer().getGold(), x_robot, y_robot);
                        }
                        rtcVideoAction.updateGold(mGroupClassAnswerResultEntity.getMyAnswer().getGold(), x, y, 1);
                    }
                    if (onPagerClose != null) {
                        onPagerClose.onClose(AnswerResultPager.this);
                    }
                } else if (resultType == 200) {

                    float x1 = mLottieView.getX() + mLottieView.getWidth() * 296 / 667;
                    float y1 = mLottieView.getY() + mLottieView.getHeight() * 184 / 375;
                    RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
                    if (rtcVideoAction != null) {
                        if (mGroupClassAnswerResultEntity.getTeamAnswer() != null) {
                            rtcVideoAction.updateRobotGold(mGroupClassAnswerResultEntity.getTeamAnswer().getGold());
                        }
                        rtcVideoAction.updateGold(mGroupClassAnswerResultEntity.getMyAnswer().getGold(), x1, y1, 1);
                    }
                    if (onPagerClose != null) {
                        onPagerClose.onClose(AnswerResultPager.this);
                    }
                } else if (resultType == 100) {

                    float x1 = mLottieView.getX() + mLottieView.getWidth() * 296 / 667;
                    float y1 = mLottieView.getY() + mLottieView.getHeight() * 184 / 375;
                    RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
                    if (rtcVideoAction != null) {
                        if (mGroupClassAnswerResultEntity.getTeamAnswer() != null) {
                            rtcVideoAction.updateRobotGold(mGroupClassAnswerResultEntity.getTeamAnswer().getGold());
                        }
                        rtcVideoAction.updateGold(mGroupClassAnswerResultEntity.getMyAnswer().getGold(), x1, y1, 1);
                    }
                    if (onPagerClose != null) {
                        onPagerClose.onClose(AnswerResultPager.this);
                    }
                } else {
                    // Fallback for type 2 and any other value; it takes gold from
                    // mAnswerResultEntity rather than the group-class entity.
                    float x1 = mLottieView.getX() + mLottieView.getWidth() * 296 / 667;
                    float y1 = mLottieView.getY() + mLottieView.getHeight() * 184 / 375;
                    RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
                    if (rtcVideoAction != null) {
                        rtcVideoAction.updateGold(mAnswerResultEntity.getGold(), x1, y1, 1);
                    }
                    if (onPagerClose != null) {
                        onPagerClose.onClose(AnswerResultPager.this);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 播放动画
     */
    private void startLottie() {
        // Each case wraps the result data in a LottieEffectInfo subclass, which supplies both the
        // animation JSON and the bitmaps drawn into its image slots. The delegate routes every
        // image request Lottie makes back to that same object. Any other resultType plays nothing,
        // so mLottieView stays empty.
        switch (resultType) {
            case 2:
                // The gold amount and the isRight flag select what the gold animation shows for a
                // single-question result.
                LottieEffectInfo oneLottieEffectInfo = new GoldLottieEffectInfo(mContext, mLottieView, mAnswerResultEntity.getGold(), mAnswerResultEntity.getIsRight());

                ImageAssetDelegate oneImageAssetDelegate = new ImageAssetDelegate() {
                    @Override
                    public Bitmap fetchBitmap(LottieImageAsset asset) {
                        return oneLottieEffectInfo.fetchBitmapFromAssets(mLottieView, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(),mContext);
                    }
                };

                // Both the JSON and the images come from the same effect object, so the dynamic
                // images match this animation's asset ids and sizes.
                mLottieView.setAnimationFromJson(oneLottieEffectInfo.getJsonStrFromAssets(mContext), null);
                mLottieView.setImageAssetDelegate(oneImageAssetDelegate);
                mLottieView.useHardwareAcceleration(true);
                mLottieView.playAnimation();
                // For interact type 2 the roll-call component also reacts. isRight == 2 maps to
                // action 1 and anything else to action 2. Errors there are only logged, so the
                // animation already started keeps running.
                if (mAnswerResultEntity.getInteractType() == 2) {
                    try {
                        GroupRollCallBll groupRollCallBll = ProxUtil.getProxUtil().get(mContext, GroupRollCallBll.class);
                        if (groupRollCallBll != null) {
                            if (mAnswerResultEntity.getIsRight() == 2) {//答对
                                groupRollCallBll.showAction(1);
                            } else {
                                groupRollCallBll.showAction(2);
                            }
                        }
                    } catch (Exception e) {
                        logger.d(e.getMessage());
                    }

                }
                break;
            case 200:
                // The animation is built from the player's own gold and score; the team answer is
                // not used here.
                LottieEffectInfo fiveLottieEffectInfo = new GoldAndScoreLottieEffectInfo(mContext, mLottieView, mGroupClassAnswerResultEntity.getMyAnswer().getGold(), mGroupClassAnswerResultEntity.getMyAnswer().getScore());

                ImageAssetDelegate fiveImageAssetDelegate = new ImageAssetDelegate() {
                    @Override
                    public Bitmap fetchBitmap(LottieImageAsset asset) {
                        return fiveLottieEffectInfo.fetchBitmapFromAssets(mLottieView, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(),mContext);
                    }
                };

                mLottieView.setAnimationFromJson(fiveLottieEffectInfo.getJsonStrFromAssets(mContext), null);
                mLottieView.setImageAssetDelegate(fiveImageAssetDelegate);
                mLottieView.useHardwareAcceleration(true);
                mLottieView.playAnimation();

                if (mGroupClassAnswerResultEntity.getInteractType() == 2) {
                    try {
                        GroupRollCallBll groupRollCallBll = ProxUtil.getProxUtil().get(mContext, GroupRollCallBll.class);
                        if (groupRollCallBll != null) {
                            // Score bands: up to 40 gives action 3, 41 to 60 action 4, 61 to 75
                            // action 5, 76 to 90 action 6, and 91 to 100 action 7. A score above
                            // 100 triggers no action; for example, 120 falls through every test.
                            if (mGroupClassAnswerResultEntity.getMyAnswer().getScore() <= 40) {
                                groupRollCallBll.showAction(3);
                            } else if (mGroupClassAnswerResultEntity.getMyAnswer().getScore() <= 60) {
                                groupRollCallBll.showAction(4);
                            } else if (mGroupClassAnswerResultEntity.getMyAnswer().getScore() <= 75) {
                                groupRollCallBll.showAction(5);
                            } else if (mGroupClassAnswerResultEntity.getMyAnswer().getScore() <= 90) {
                                groupRollCallBll.showAction(6);
                            } else if (mGroupClassAnswerResultEntity.getMyAnswer().getScore() <= 100) {
                                groupRollCallBll.showAction(7);
                            }
                        }
                    } catch (Exception e) {
                        logger.d(e.getMessage());
                    }
                }
                break;
            case 400:
                // The effect object receives the whole group-class entity, since this two-avatar
                // animation needs more than a gold count.
                final LottieEffectInfo twoLottieEffectInfo = new TwoHeadLottieEffectInfo(mContext, mLottieView, mGroupClassAnswerResultEntity);

                ImageAssetDelegate twoImageAssetDelegate = new ImageAssetDelegate() {
                    @Override
                    public Bitmap fetchBitmap(LottieImageAsset asset) {
                        return twoLottieEffectInfo.fetchBitmapFromAssets(mLottieView, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(),mContext);
                    }
                };

                mLottieView.setAnimationFromJson(twoLottieEffectInfo.getJsonStrFromAssets(mContext), null);
                mLottieView.setImageAssetDelegate(twoImageAssetDelegate);
                mLottieView.useHardwareAcceleration(true);
                mLottieView.playAnimation();

                if (mGroupClassAnswerResultEntity.getInteractType() == 2) {

                    try {
                        GroupRollCallBll groupRollCallBll = ProxUtil.getProxUtil().get(mContext, GroupRollCallBll.class);
                        if (groupRollCallBll != null) {
                            // Only rank 1 gets action 8; every other rank, including 0 or a
                            // negative value, gets action 9.
                            if (mGroupClassAnswerResultEntity.getMyAnswer().getRankNum() == 1) {
                                groupRollCallBll.showAction(8);
                            } else {
                                groupRollCallBll.showAction(9);
                            }
                        }
                    } catch (Exception e) {
                        logger.d(e.getMessage());
                    }

                }
                break;
            case 300:
                // Single-avatar animation, also built from the whole group-class entity.
                LottieEffectInfo threeLottieEffectInfo = new OneHeadLottieEffectInfo(mContext, mLottieView, mGroupClassAnswerResultEntity);

                ImageAssetDelegate threeImageAssetDelegate = new ImageAssetDelegate() {
                    @Override
                    public Bitmap fetchBitmap(LottieImageAsset asset) {
                        return threeLottieEffectInfo.fetchBitmapFromAssets(mLottieView, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(),mContext);
                    }
                };

                mLottieView.setAnimationFromJson(threeLottieEffectInfo.getJsonStrFromAssets(mContext), null);
                mLottieView.setImageAssetDelegate(threeImageAssetDelegate);
                mLottieView.useHardwareAcceleration(true);
                mLottieView.playAnimation();

                if (mGroupClassAnswerResultEntity.getInteractType() == 2) {

                    try {
                        GroupRollCallBll groupRollCallBll = ProxUtil.getProxUtil().get(mContext, GroupRollCallBll.class);
                        if (groupRollCallBll != null) {
                            // Uses the same bands as the score case in 200, but on completion
                            // percentage, and the final else means any value above 90, even over
                            // 100, gives action 7.
                            if (mGroupClassAnswerResultEntity.getMyAnswer().getCompletePercentage() <= 40) {
                                groupRollCallBll.showAction(3);
                            } else if (mGroupClassAnswerResultEntity.getMyAnswer().getCompletePercentage() <= 60) {
                                groupRollCallBll.showAction(4);
                            } else if (mGroupClassAnswerResultEntity.getMyAnswer().getCompletePercentage() <= 75) {
                                groupRollCallBll.showAction(5);
                            } else if (mGroupClassAnswerResultEntity.getMyAnswer().getCompletePercentage() <= 90) {
                                groupRollCallBll.showAction(6);
                            } else {
                                groupRollCallBll.showAction(7);
                            }
                        }
                    } catch (Exception e) {
                        logger.d(e.getMessage());
                    }
                }

                break;
            case 100:
                // The isRight flag is passed as false, and this type triggers no roll-call action.
                LottieEffectInfo lottieEffectInfo = new GoldLottieEffectInfo(mContext, mLottieView, mGroupClassAnswerResultEntity.getMyAnswer().getGold(), false);

                ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
                    @Override
                    public Bitmap fetchBitmap(LottieImageAsset asset) {
                        return lottieEffectInfo.fetchBitmapFromAssets(mLottieView, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(),mContext);
                    }
                };

                mLottieView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), null);
                mLottieView.setImageAssetDelegate(imageAssetDelegate);
                mLottieView.useHardwareAcceleration(true);
                mLottieView.playAnimation();
                break;
            default:
                break;
        }

    }

    /**
     * 播放音频
     */
    private void startVoice() {
        // Only type 2 plays a sound. The pool is created on first use, and isRight == 2 chooses
        // the right sound over the wrong one.
        switch (resultType) {
            case 2:
                if (mLiveSoundPool == null) {
                    mLiveSoundPool = LiveSoundPool.createSoundPool();
                }
                if (mAnswerResultEntity.getIsRight() == 2) {
                    task = StandLiveMethod.voiceRight(mLiveSoundPool);
                } else {
                    task = StandLiveMethod.voiceWrong(mLiveSoundPool);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLiveSoundPool != null) {
            mLiveSoundPool.release();
        }
    }
}
