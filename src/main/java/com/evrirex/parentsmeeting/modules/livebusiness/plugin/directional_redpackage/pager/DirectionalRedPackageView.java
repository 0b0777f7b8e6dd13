/*
 * Shows a three-step red packet animation over the live room and can shrink it into a small icon.
 * The constructor plays step one and starts a 4 s timer. If the packet is not tapped in that time,
 * an AnimatorSet shrinks it and then adds a small icon to the ppt region. A tap plays step two,
 * sends the request, and 3 s later plays step three with the amount; 10 s after that the gold is
 * credited and the view closes. The shared flags small, hasRequest and hasUpdateGold decide what
 * each tap, close or timer does.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.pager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.Point;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.interactionnotice.InteractionNoticeBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.bll.DirectionalReceiveGold;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.mvp.IDirectionalRedPackageView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SmallRightPointUtil;

import org.libpag.PAGFile;
import org.libpag.PAGText;
import org.libpag.PAGView;

public class DirectionalRedPackageView extends IDirectionalRedPackageView {
    /**
     * Sends the receive request on tap; must be set through setReceiveGold before the packet can
     * be tapped.
     */
    private DirectionalReceiveGold receiveGold;
    private View mView;
    private View mViewBackground;
    private ImageView ivBusiRedPackClose;
    private PAGView mPagStepOne;
    private PAGView mPagStepTwo;
    private PAGView mPagStepThree;
    private final String pagStepOne = "pag/pag_step_one.pag";
    private final String pagStepTwo = "pag/pag_step_two.pag";
    private final String pagStepThree = "pag/pag_step_three.pag";
    /**
     * 是否切成小图
     */
    private boolean small = false;
    /**
     * Set on tap; stops the shrink's end handler from building the icon and makes the close button
     * dismiss instead of shrink.
     */
    protected boolean hasRequest = false;
    /**
     * Guards updateGold so the gold fly event fires at most once per view.
     */
    protected boolean hasUpdateGold = false;
    /**
     * -1 means never tapped; after a tap it holds goldNum as an int, shown in step three and
     * credited on close or timeout.
     */
    protected int luckyGold = -1;
    protected ILiveRoomProvider mLiveRoomProvider;
    protected String interactionId;
    protected boolean isLive;
    protected int screenWidth;
    protected int screenHeight;
    protected ImageView smallImage;
    protected SmallDirectionalRedPackage smallRedPackage;
    private BaseLivePluginDriver mBaseLivePluginDriver;
    /**
     * Decimal integer string, parsed on tap into the amount shown and credited.
     */
    protected String goldNum;
    private boolean isPatternTriple;

    public DirectionalRedPackageView(Context context, BaseLivePluginDriver baseLivePluginDriver,
                                    ILiveRoomProvider liveRoomProvider,
                                    String interactionId, boolean isLive, int screenWidth, int screenHeight,
                                    String goldNum, boolean isPatternTriple) {
        super(context);
        this.mBaseLivePluginDriver = baseLivePluginDriver;
        this.mLiveRoomProvider = liveRoomProvider;
        this.interactionId = interactionId;
        this.isLive = isLive;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.goldNum = goldNum;
        this.isPatternTriple = isPatternTriple;
        hasRequest = false;
        hasUpdateGold = false;
        luckyGold = -1;
        // initParams uses the step-one view and the close button, so they must already be bound
        // when the constructor body runs.
        initParams();
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_directional_red_pkg_layout;
    }

    @Override
    public void initViews() {
        super.initViews();
        mViewBackground = findViewById(R.id.view_background);
        ivBusiRedPackClose = findViewById(R.id.iv_live_busi_red_pack_close);
        mPagStepOne = findViewById(R.id.pag_step_one);
        mPagStepTwo = findViewById(R.id.pag_step_two);
        mPagStepThree = findViewById(R.id.pag_step_three);
        mView = getInflateView();
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 控制底层透明区域的触摸事件
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * 设置回调
     *
     * @param receiveGold
     */
    public void setReceiveGold(DirectionalReceiveGold receiveGold) {
        this.receiveGold = receiveGold;
    }

    /**
     * 初始化参数
     */
    private void initParams() {
        // Overwrites the screen size passed to the constructor.
        initWidthHeight();
        PAGFile pagFile = PAGFile.Load(mContext.getAssets(),
                pagStepOne);
        mPagStepOne.setComposition(pagFile);
        mPagStepOne.setRepeatCount(0);
        mPagStepOne.addListener(pagStepOneListener);
        mPagStepOne.play();
        // If there is no tap within 4000 ms, runnable shrinks the packet to the icon; a tap
        // cancels this through cancleAnim in initResult.
        LiveMainHandler.postDelayed(runnable, 4000);
        // Anchors the close button to step one in a later main-thread message instead of inline.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                resetCloseImgParam(R.id.pag_step_one);
            }
        });
        initListener();
    }

    /**
     * 获取手机的宽和高
     */
    private void initWidthHeight() {
        screenWidth = XesScreenUtils.getScreenWidth();
        screenHeight = XesScreenUtils.getScreenHeight();
    }

    /**
     * @description 初始化事件
     */
    public void initListener() {
        mPagStepOne.setOnClickListener(onClickListener);
        ivBusiRedPackClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapseRedPackageView(true);
            }
        });
    }

    /**
     * @description 点击红包开奖的监听事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the small icon has this id; tapping it brings back the dim background that the
            // collapse hid.
            if (v.getId() == R.id.iv_small_red_pack) {
                mViewBackground.setVisibility(View.VISIBLE);
            }
            // Clears the listener on whichever target is current, so a second tap can't start the
            // reveal again.
            setRedPackageListener(null);
            // goldNum must be a decimal integer; the amount shown and credited comes from it, not
            // from the request's reply.
            initResult(Integer.parseInt(goldNum));
            // receiveGold must already be set; the request goes out after the step-two reveal has
            // started.
            receiveGold.sendReceiveGold(interactionId, new DirectionalReceiveGold.OnRedPackageSend() {

                @Override
                public void onHaveReceiveGold(int status, String num, int luckNum) {

                }

                @Override
                public void onReceiveGold(int result, int status, String num) {
                }


                @Override
                public void onReceiveError(int i, String s, int status, boolean isH) {
                }

                @Override
                public void onReceiveFail(int code, String errorMsg) {

                }
            });
        }
    };

    /**
     * step one 动画结束时停止播放
     */
    private PAGView.PAGViewListener pagStepOneListener = new PAGView.PAGViewListener() {
        @Override
        public void onAnimationStart(PAGView pagView) {

        }

        @Override
        public void onAnimationEnd(PAGView pagView) {
            // Stops step one and detaches this listener, so the cleanup runs once.
            if (mPagStepOne != null) {
                mPagStepOne.stop();
                mPagStepOne.removeListener(pagStepOneListener);
            }
        }

        @Override
        public void onAnimationCancel(PAGView pagView) {

        }

        @Override
        public void onAnimationRepeat(PAGView pagView) {

        }

        @Override
        public void onAnimationUpdate(PAGView pagView) {

        }
    };
    /**
     * The 4 s timeout: stops step one and starts the shrink, the same path the close button takes
     * before any tap.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mPagStepOne != null) {
                mPagStepOne.stop();
                mPagStepOne.removeListener(pagStepOneListener);
            }
            mViewBackground.setVisibility(View.GONE);
            animTransition();
        }
    };
    /**
     * Runs 3000 ms after a tap. It swaps step two for step three with the amount, then queues the
     * 10 s dismissal.
     */
    private Runnable runnableTwo = new Runnable() {
        @Override
        public void run() {
            if (mPagStepTwo != null) {
                mPagStepTwo.stop();
            }
            //Pag_step_three 播放
            resetCloseImgParam(R.id.pag_step_three);
            mView.setBackgroundColor(0);
            // Once the icon exists it is hidden; on the big-packet path the pending timers are
            // cleared instead.
            if (small) {
                if (smallRedPackage != null) {
                    smallRedPackage.setVisibility(View.GONE);
                }
            } else {
                cancleAnim();
            }
            // Step two is hidden only after 40 ms, so both steps are on screen briefly during the
            // swap.
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPagStepTwo.setVisibility(View.GONE);
                }
            }, 40);

            mPagStepThree.setVisibility(View.VISIBLE);
            PAGFile pagFile = PAGFile.Load(mContext.getAssets(), pagStepThree);
            if (pagFile != null && mPagStepThree != null) {
                // The amount is written only when the composition has at least two text layers,
                // and it goes into layer 0. Example: luckyGold 25 shows "+25", while 0 or -1 shows
                // "+10".
                if (pagFile.numTexts() >= 2) {
                    PAGText numsText = pagFile.getTextData(0);
                    if(luckyGold <= 0){
                        numsText.text = "+10";
                    } else {
                        numsText.text = "+" + luckyGold;
                    }
                    pagFile.replaceText(0, numsText);
                }
            }
            mPagStepThree.setComposition(pagFile);
            mPagStepThree.setRepeatCount(0);
            mPagStepThree.play();
            // Stored in runnableThree so cancleAnim can remove it; until this first runs the field
            // is null. With luckyGold -1 it dismisses without crediting; otherwise updateGold
            // credits only a positive amount not yet credited.
            LiveMainHandler.postDelayed(runnableThree = new Runnable() {
                @Override
                public void run() {
                    if(luckyGold ==-1){
                        onDismiss();
                    }else {
                        updateGold(luckyGold);
                        onDismiss();
                    }
                }
            }, 10000);
        }
    };

    private Runnable runnableThree;

    /**
     * While the icon exists the tap target is smallImage, otherwise the big step-one packet. small
     * is already true during the shrink, before the icon exists, hence the null check.
     */
    private void setRedPackageListener(View.OnClickListener listener) {
        if (small && smallRedPackage != null) {
            smallImage.setOnClickListener(listener);
        } else {
            mPagStepOne.setOnClickListener(listener);
        }
    }

    /**
     * 缩小红包的逻辑
     *
     * @param isClose 是否点击关闭
     */
    private void collapseRedPackageView(boolean isClose) {
        // With isClose false nothing happens.
        if (isClose) {
            cancleAnim();
            mView.setOnClickListener(null);
            mView.setClickable(false);
            if (mPagStepTwo.isShown()) {
                mPagStepTwo.setVisibility(View.GONE);
            }
            // Before any tap this is the same collapse as the 4 s timeout. Once the packet is
            // small or tapped, close credits any pending gold and dismisses. Example: closing
            // during step two with goldNum "30" fires the fly event for 30, then tears down.
            if (small || hasRequest) {//小图片切换的动画已经执行，但是回调没有返回
                if (!hasUpdateGold) {
                    updateGold(luckyGold);
                }
                onDismiss();
            } else {
                mViewBackground.setVisibility(View.GONE);
                animTransition();
            }
        }
    }

    /**
     * The parameter shadows the field. Only positive amounts count, so -1 (not tapped) and 0 never
     * fire, and hasUpdateGold turns later calls into no-ops.
     */
    private void updateGold(int luckyGold) {

        if (luckyGold > 0 && !hasUpdateGold) {
            hasUpdateGold = true;
            AchieveEventBridge.achieveGoldFly(getClass(), 2, luckyGold);
        }

    }

    /**
     * 取消动画
     */
    private void cancleAnim() {
        // Removes only the three step timers; the 40 ms hide posts and the 100 ms close-button
        // posts still run.
        LiveMainHandler.removeCallbacks(runnable);
        LiveMainHandler.removeCallbacks(runnableTwo);
        LiveMainHandler.removeCallbacks(runnableThree);
    }

    private void animTransition() {
        smallToRight();
    }

    private Animator.AnimatorListener listener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Runs when the 600 ms shrink ends.
            if (mPagStepOne != null) {
                mPagStepOne.stop();
                mPagStepOne.removeListener(pagStepOneListener);
            }
            mPagStepOne.setVisibility(View.GONE);
            // A tap during the shrink has already started the reveal, so no icon is built.
            if (hasRequest) {
                return;
            }
            smallRedPackage = new SmallDirectionalRedPackage(mContext);
            smallImage = smallRedPackage.findViewById(R.id.iv_small_red_pack);
            Rect pptRect = mLiveRoomProvider.getAnchorPointViewRect("ppt");
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) smallImage.getLayoutParams();
            // In pad mode the ppt rect's top is subtracted from endPoint.y before it becomes the
            // icon's top margin inside the ppt region.
            if(mLiveRoomProvider.getDataStorage().getRoomData().isPadMode()){
                layoutParams.topMargin = (int) endPoint.y - pptRect.top;
            }else{
                layoutParams.topMargin = (int) endPoint.y;
            }
            smallImage.setLayoutParams(layoutParams);
            LiveViewRegion viewRegion = new LiveViewRegion("ppt");
            // The view level comes from the plugin config under directional_red_view.
            String directionalView = mBaseLivePluginDriver.getPluginConfData().getViewLevel("directional_red_view");
            mLiveRoomProvider.addView(mBaseLivePluginDriver, smallRedPackage, directionalView, viewRegion);
            smallImage.setOnClickListener(onClickListener);
            // Posts an interaction notice for this interactionId once the icon is in place.
            InteractionNoticeBridge.sendInteractionNotice(DirectionalRedPackageView.class, 0, 1, 2, interactionId, "", "");
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };
    /**
     * Target of the shrink, set in smallToRight and read again by the shrink's end handler for the
     * icon's top margin.
     */
    private Point endPoint;

    /**
     * mPagStepOne must already be laid out, because its size divides the target size. Example at
     * 3x density: 36 dp is 108 px, and a 720 px wide packet gives scaleX 108/720 + 0.05 = 0.2.
     */
    private void smallToRight() {
        ivBusiRedPackClose.setVisibility(View.GONE);
        mView.setBackgroundColor(0);
        mView.setOnClickListener(null);
        mView.setClickable(false);
        // From here on, close dismisses instead of shrinking again, and a tap hides the icon
        // instead of cancelling timers.
        small = true;
        int doalogWidth = XesDensityUtils.dp2px(36);
        int dialogHeight = XesDensityUtils.dp2px(46);
        float scaleWidth = doalogWidth / (float) mPagStepOne.getWidth() + 0.05f;
        float scaleHeight = dialogHeight / (float) mPagStepOne.getHeight() + 0.05f;
        ObjectAnimator shrinkAnimatorScaleX = ObjectAnimator.ofFloat(mPagStepOne, "scaleX", 1.0f, scaleWidth);
        ObjectAnimator shrinkAnimatorScaleY = ObjectAnimator.ofFloat(mPagStepOne, "scaleY", 1.0f, scaleHeight);
        endPoint = getEndPoint(doalogWidth, dialogHeight);
        // 移动平移的距离 = 目标点.x + 小图宽度一半 - 父view的左边距 - 初始x值 - View的宽度一半
        int startX = (int) (endPoint.x + doalogWidth / 2 - getLeftMargin() - mPagStepOne.getX() - mPagStepOne.getWidth() / 2);
        int startY = (int) (endPoint.y + dialogHeight / 2 - mPagStepOne.getY() - mPagStepOne.getHeight() / 2);
        ObjectAnimator translateXAnimator = ObjectAnimator.ofFloat(mPagStepOne, "translationX", 0.0f, startX);
        ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(mPagStepOne, "translationY", 0.0f, startY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(shrinkAnimatorScaleX, shrinkAnimatorScaleY, translateXAnimator, translateYAnimator);
        animatorSet.setDuration(600);
        // listener replaces the shrunken packet with the icon when the 600 ms run ends.
        animatorSet.addListener(listener);
        animatorSet.start();
    }

    /**
     * Can be overridden; passes false and isPatternTriple to the shared point utility.
     */
    protected Point getEndPoint( int doalogWidth, int dialogHeight) {
        return SmallRightPointUtil.getDirectionalRedPackageSmallPoint(mContext, mLiveRoomProvider, doalogWidth, dialogHeight, false, isPatternTriple);
    }

    /**
     * Left edge of the live_video anchor rect, subtracted from the target x in smallToRight.
     */
    protected int getLeftMargin() {
        return mLiveRoomProvider.getAnchorPointViewRect("live_video").left;
    }


    /**
     * 展示开奖结果
     */
    private void initResult(int luckyGold) {
        // Marks the tap. From now on close dismisses instead of shrinking, and the shrink's end
        // handler builds no icon.
        hasRequest = true;
        this.luckyGold = luckyGold;
        resetCloseImgParam(R.id.pag_step_two);
        mView.setBackgroundColor(0);
        if (small) {
            if (smallRedPackage != null) {
                smallRedPackage.setVisibility(View.GONE);
            }
        } else {
            // On the big-packet path this cancels the 4 s shrink timer.
            cancleAnim();
        }
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPagStepOne.setVisibility(View.GONE);
            }
        }, 40);
        mPagStepTwo.setVisibility(View.VISIBLE);
        PAGFile pagFile = PAGFile.Load(mContext.getAssets(), pagStepTwo);
        mPagStepTwo.setComposition(pagFile);
        mPagStepTwo.setRepeatCount(0);
        mPagStepTwo.play();
        // runnableTwo moves on to step three after 3000 ms.
        LiveMainHandler.postDelayed(runnableTwo, 3000);
    }

    /**
     * Hides the close button and pins its top-right corner to the given view with 100 px margins.
     * It then posts a re-show 100 ms later.
     */
    private void resetCloseImgParam(@IdRes int id) {
        ivBusiRedPackClose.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivBusiRedPackClose.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, id);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, id);
        layoutParams.topMargin = 100;
        layoutParams.rightMargin = 100;
        ivBusiRedPackClose.setLayoutParams(layoutParams);
        if (ivBusiRedPackClose.isShown()) {
            return;
        }
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivBusiRedPackClose.setVisibility(View.VISIBLE);
            }
        }, 100);
    }

    /**
     * Tears the view down: stops step three, clears pending step timers and removes the icon from
     * the room if it was added. It then notifies pagerViewClose, if one is set, with this view.
     */
    @Override
    public void onDismiss() {
        if (mPagStepThree != null) {
            mPagStepThree.stop();
        }
        mViewBackground.setVisibility(View.GONE);
        onDestroy();
        cancleAnim();
        // The getParent check skips removal when the icon was never added.
        if (smallRedPackage != null && smallRedPackage.getParent() != null) {
            mLiveRoomProvider.removeView(smallRedPackage);
            smallRedPackage = null;
        }
        if (pagerViewClose != null) {
            pagerViewClose.onClose(this);
        }
    }

    private void onModeChange() {
    }


    public void onDestroy() {
    }

    /**
     * Hides the small icon, if one was built.
     */
    @Override
    public void translateInClass() {
        onModeChange();
        if (smallImage == null) {
            return;
        }
        if (smallImage.getVisibility() == View.VISIBLE) {
            smallImage.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the small icon again, if one was built.
     */
    @Override
    public void translateInTraining() {
        onModeChange();
        if (smallImage == null) {
            return;
        }
        //GONE 变成 VISIBLE
        if (smallImage.getVisibility() == View.INVISIBLE
                || smallImage.getVisibility() == View.GONE) {
            smallImage.setVisibility(View.VISIBLE);
        }
    }
}
