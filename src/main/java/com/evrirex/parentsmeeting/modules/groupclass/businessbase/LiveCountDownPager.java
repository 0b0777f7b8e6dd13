/*
 * Drives a live-class overlay that loops a background countdown animation and shows the remaining
 * minutes and seconds. It then plays a grouping animation that introduces the student and a
 * partner. Outside code feeds the timer through updateTime, which can also report grouping
 * complete on its fourth call when the time has run out. A grouping run starts either with
 * showPreLoadingView, whose intro animation ends by calling showGroupingView, or directly from the
 * start button. showGroupingView loads the grouping Lottie through upDataData, and the confirm
 * button closes it and reports to the SubGroupListener.
 */
package com.evrirex.parentsmeeting.modules.groupclass.businessbase;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.common.resources.DrawableHelper;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.groupclass.R;
import com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.utils.SubGroupLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.groupclass.businessbase.listener.SubGroupListener;
import com.evrirex.parentsmeeting.modules.groupclass.widget.SubGroupLottieView;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubGroupEntity;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubMemberEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

public class LiveCountDownPager extends LiveBasePager {


    /**
     * Asset paths of the grouping animation; the IMAGES and FILE paths are handed to
     * SubGroupLottieEffectInfo in upDataData.
     */
    public static final String GROUP_GROUPING_JSON_FILE_DIR = "subgroup/grouping";
    public static final String GROUP_GROUPING_JSON_FILE_IMAGES = "subgroup/grouping/images";
    public static final String GROUP_GROUPING_JSON_FILE = "subgroup/grouping/data.json";


    private LottieAnimationView mLottieView;
    private TextView tvMin;
    private TextView tvSec;
    private RelativeLayout rlTime;
    private View mRootView;
    private SubGroupEntity mSubMemberEntity;
    /**
     * Last value passed to updateTime; only a positive value lets the timer row reappear after an
     * animation start or a confirm click.
     */
    int mTime;
    SubGroupListener subGroupListener;
    SubGroupLottieEffectInfo lottieEffectInfo;
    ImageAssetDelegate imageAssetDelegate;
    SubGroupLottieView lottieGroupingView;
    TextView tvConfirm;
    private LottieAnimationView lottiePreView;
    private TextView tvMyName;
    private TextView tvTeamName;
    private TextView tvTeamNameTitle;
    /**
     * Drops by one on each updateTime call and is zero only right after the fourth call, which is
     * the one call that may report grouping complete.
     */
    int count = 4;
    SubGroupEntity mSubGroupEntity;
    /**
     * Set by setmSubGroupEntity: the member marked isMy, and the last member in the list not so
     * marked.
     */
    SubMemberEntity myMemberEntity;
    SubMemberEntity otherMemberEntity;
    private LogToFile mLogtf;

    /**
     * initData and initListener work on mLottieView and rlTime, so the views from initView must
     * already exist when this runs. mSubGroupEntity and mLogtf are set only afterwards, so those
     * two calls cannot rely on them.
     */
    public LiveCountDownPager(Context context, SubGroupEntity subMemberEntity) {
        super(context);
        initData();
        initListener();
        mSubGroupEntity = subMemberEntity;
        mLogtf = new LogToFile(context, "LiveCountDownPager");
    }

    @Override
    public View initView() {
        mContext.getResources().getClass().getName();
        mView = View.inflate(mContext, R.layout.pager_groupclass_live_countdown, null);
        mLottieView = (LottieAnimationView) mView.findViewById(R.id.lav_groupclass_live_countdown);
        tvMin = (TextView) mView.findViewById(R.id.tv_groupclass_live_countdown_min);
        tvSec = (TextView) mView.findViewById(R.id.tv_groupclass_live_countdown_sec);
        rlTime = (RelativeLayout) mView.findViewById(R.id.rl_groupclass_live_countdown_time);
        lottieGroupingView = (SubGroupLottieView) mView.findViewById(R.id.lav_groupclass_sub_group_loading);
        tvConfirm = (TextView) mView.findViewById(R.id.tv_groupclass_sub_group_confirm);
        lottiePreView = (LottieAnimationView) mView.findViewById(R.id.lav_groupclass_sub_group_pre);
        tvMyName = (TextView) mView.findViewById(R.id.tv_groupclass_sub_group_my_name);
        tvTeamName = (TextView) mView.findViewById(R.id.tv_groupclass_sub_group_other_name);
        tvTeamNameTitle = (TextView) mView.findViewById(R.id.tv_groupclass_sub_group_team_name_title);

        // The start button skips the intro animation and opens the grouping view with the entity
        // given to the constructor.
        mView.findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showGroupingView(mSubGroupEntity);
            }
        });
        return mView;
    }

    @Override
    public void initData() {
        startLottie();

    }

    @Override
    public void initListener() {
        // Each time the looping background animation starts, the timer row is shown again if
        // updateTime last reported time left.
        mLottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (getmTime() > 0) {
                    rlTime.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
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
     * Builds the looping background from assets under liveroom_background. The delegate resolves
     * each image asset by its file name, id and size against mLottieView, and Lottie caches the
     * parsed JSON under the key live_countdown.
     */
    private void startLottie() {

        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo("liveroom_background/images", "liveroom_background/data.json");
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return bubbleEffectInfo.fetchBitmapFromAssets(mLottieView,
                        asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }

        };

        mLottieView.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), ("live_countdown"));//读取assets里面的json动画，与lav关联起来。
        mLottieView.setImageAssetDelegate(imageAssetDelegate);//加载assets里面的图片，与lav管理起来。
        mLottieView.useHardwareAcceleration(true);

        mLottieView.loop(true);//一直循环
        mLottieView.playAnimation();//播放动画


    }

    /**
     * Stores the time, shows the timer row for positive values, and prints the time as two-digit
     * minutes and seconds. For example, 125 gives 02 and 05, 600 gives 10 and 00, and minutes over
     * 99 print with more digits. A negative time leaves the text unchanged.
     */
    public void updateTime(int time) {
        setmTime(time);
        if (time > 0) {
            if (rlTime != null) {
                rlTime.setVisibility(View.VISIBLE);
            }
        }
        // count hits 0 on the fourth call only. If that call carries a negative time the listener
        // hears grouping complete; otherwise that chance is gone, because count keeps falling.
        count--;
        if (count == 0) {
            if (time < 0) {
                if (subGroupListener != null) {
                    subGroupListener.groupingComplete();
                }
            }

        }
        if (time >= 0) {
            int min = time / 60;
            if (min < 10) {
                tvMin.setText("0" + min);
            } else {
                tvMin.setText("" + min);
            }
            int sec = time % 60;
            if (sec < 10) {
                tvSec.setText("0" + sec);
            } else {
                tvSec.setText("" + sec);
            }
        }

    }

    /**
     * Hides the timer and plays the intro animation; when it ends, the grouping view opens with
     * the same entity.
     */
    public void showPreLoadingView(SubGroupEntity groupList) {
        mLogtf.d("showPreLoadingView");
        rlTime.setVisibility(View.GONE);
        lottiePreView.setVisibility(View.VISIBLE);
        lottiePreView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                showGroupingView(groupList);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        lottiePreView.playAnimation();
    }

    /**
     * Swaps the timer and intro animation for the grouping animation, which upDataData loads with
     * groupList before it plays.
     */
    public void showGroupingView(SubGroupEntity groupList) {
        mLogtf.d("showGroupingView");
        rlTime.setVisibility(View.GONE);
        lottiePreView.setVisibility(View.GONE);
        lottiePreView.useHardwareAcceleration(true);
        lottieGroupingView.setVisibility(View.VISIBLE);
        upDataData(groupList);
        lottieGroupingView.playAnimation();


        // Confirm closes the grouping overlay. The timer row returns only if time is left, the
        // listener is told grouping is complete, and each grouping view and label is hidden, so
        // subGroupListener must be set before this click.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getmTime() > 0) {
                    rlTime.setVisibility(View.VISIBLE);
                }
                subGroupListener.groupingComplete();
                lottiePreView.setVisibility(View.GONE);
                tvConfirm.setVisibility(View.GONE);
                lottieGroupingView.setVisibility(View.GONE);
                tvMyName.setVisibility(View.GONE);
                tvTeamName.setVisibility(View.GONE);
                tvTeamNameTitle.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Creates the effect info that getLottieData later reads, and hands groupList to both the view
     * and setmSubGroupEntity so the view and the name labels use the same members. A null cache
     * key keeps this JSON out of Lottie's cache.
     */
    public void upDataData(SubGroupEntity groupList) {
        lottieEffectInfo = new SubGroupLottieEffectInfo(groupList, GROUP_GROUPING_JSON_FILE_IMAGES, GROUP_GROUPING_JSON_FILE, "img_1.png","img_21.png", "img_16.png");
        lottieGroupingView.setmSubGroupEntity(groupList);
        this.setmSubGroupEntity(groupList);
        lottieGroupingView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), null);
        lottieGroupingView.useHardwareAcceleration(true);
        imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                return getLottieData(lottieImageAsset);
            }
        };

        // The image delegate, head update and play wait for the first global layout; the listener
        // then removes itself, so this runs once per upDataData call.
        lottieGroupingView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lottieGroupingView.setImageAssetDelegate(imageAssetDelegate);
                lottieGroupingView.updateMyHeadUrl();
                lottieGroupingView.playAnimation();//播放动画

                // removeOnGlobalLayoutListener exists from API 16 on; older releases only offer
                // removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    lottieGroupingView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    lottieGroupingView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        // When the grouping animation starts, the confirm button and the name labels appear with
        // it.
        lottieGroupingView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                tvConfirm.setVisibility(View.VISIBLE);
                tvTeamNameTitle.setVisibility(View.VISIBLE);
                tvTeamName.setVisibility(View.VISIBLE);
                tvMyName.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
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
     * 缩放bitmap
     *
     * @param bitmap 原始的bitmap
     * @param sx     x方向的缩放比例
     * @param sy     y方向的缩放比例
     * @return 缩放后的bitmap
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float sx, float sy) {
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        // Returns a new filtered bitmap with the scale applied; for example, 200x100 with sx 0.5
        // and sy 2 becomes 100x200.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    /**
     * Image source for the grouping animation: each asset is read through lottieEffectInfo against
     * lottieGroupingView, so upDataData must have set lottieEffectInfo first.
     */
    private Bitmap getLottieData(LottieImageAsset lottieImageAsset) {
        final String fileName = lottieImageAsset.getFileName();
        Bitmap bitmap = lottieEffectInfo.fetchBitmapFromAssets(lottieGroupingView, fileName,
                lottieImageAsset.getId(), lottieImageAsset.getWidth(),
                lottieImageAsset.getHeight(), mContext);

        return bitmap;
    }
    /**
     * For two image assets this returns null at once, loads a member's icon URL in the background
     * and passes the result to updateBitmap under the asset id. Every other asset comes from
     * lottieEffectInfo as in getLottieData.
     */
    private Bitmap getLottieData1(LottieImageAsset lottieImageAsset) {
        final String fileName = lottieImageAsset.getFileName();
        final int width = lottieImageAsset.getWidth();
        final int height = lottieImageAsset.getHeight();
        final String id = lottieImageAsset.getId();
        if ("img_20.png".equals(fileName) || "img_17.png".equals(fileName)) {
            // Stays empty when the matching member is null.
            String url = "";
            if ("img_20.png".equals(fileName)) {
                if (myMemberEntity != null) {
                    url = myMemberEntity.getIconUrl();
                }
            } else if ("img_17.png".equals(fileName)) {
                if (otherMemberEntity != null) {
                    url = otherMemberEntity.getIconUrl();
                }
            }
            ImageLoader.with(mContext).load(url).asBitmap(new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Drawable drawable) {
                    Bitmap myBitmap = DrawableHelper.drawable2bitmap(drawable);

                    if (myBitmap != null) {
                        // Scales the downloaded image to the asset's size; a 240x240 picture for a
                        // 120x120 asset uses 0.5 on both axes.
                        myBitmap = scaleBitmap(myBitmap, width / (float)myBitmap.getWidth(), height / (float)myBitmap.getHeight());
                    }
                    lottieGroupingView.updateBitmap(id, myBitmap);
                }

                @Override
                public void onFail() {
                    logger.d( "getLottieData onFail myhead");
                }
            });
            return null;
        } else {
            return lottieEffectInfo.fetchBitmapFromAssets(lottieGroupingView, fileName,
                    lottieImageAsset.getId(), lottieImageAsset.getWidth(),
                    lottieImageAsset.getHeight(), mContext);
        }
    }

    public int getmTime() {
        return mTime;
    }

    public void setmTime(int mTime) {
        this.mTime = mTime;
    }

    public SubGroupListener getSubGroupListener() {
        return subGroupListener;
    }

    public void setSubGroupListener(SubGroupListener subGroupListener) {
        this.subGroupListener = subGroupListener;
    }

    /**
     * Splits the group list into own and other member; when several entries are not isMy, the last
     * one wins. A null or empty list keeps the members from an earlier call, and the labels are
     * refilled from those.
     */
    public void setmSubGroupEntity(SubGroupEntity groupList) {
        this.mSubGroupEntity = groupList;
        if (groupList != null && groupList.getGroupList().size() > 0) {
            for (int i = 0; i < groupList.getGroupList().size(); i++) {
                if (groupList.getGroupList().get(i).isMy()) {
                    myMemberEntity = groupList.getGroupList().get(i);
                } else {
                    otherMemberEntity = groupList.getGroupList().get(i);
                }
            }
        }
        if (myMemberEntity != null) {
            tvMyName.setText(myMemberEntity.getEnglishName());
        }
        if (otherMemberEntity != null) {
            // The partner's name goes into both the title label and the name label.
            tvTeamNameTitle.setText(otherMemberEntity.getEnglishName());
            tvTeamName.setText(otherMemberEntity.getEnglishName());
        }
    }
}
