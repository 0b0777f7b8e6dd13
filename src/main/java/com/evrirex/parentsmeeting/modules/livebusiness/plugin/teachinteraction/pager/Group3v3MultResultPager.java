/*
 * Shows the end-of-round result screen for a two-group contest. It adds itself full-screen to the
 * live room and plays a win, draw or loss Lottie animation with each group's energy and icon drawn
 * into it. It also lists both groups' players side by side in a two-column grid. createView drives
 * the flow: initTeamData sorts the groups into the viewer's and the opposing one and builds the
 * interleaved row list, startLottieAnimationView picks and hooks the animation, and showTeamMember
 * binds the grid to that list. When the animation ends, the close button appears and a countdown
 * of about six seconds closes the page, unless the close button or closeViewForce closes it first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.pager.ResultOnCloseListener;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.resources.DrawableHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.entity.MultResultEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.TeamPkRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 对战结果页
 */
public class Group3v3MultResultPager extends BaseLivePluginView {

    private ImageView ivClose;
    private LinearLayout llClose;
    /**
     * Created lazily in startCountDownTimer and then reused. The close button, closeViewForce and
     * onDestroy cancel it, so a pending onFinish cannot call closeView a second time.
     */
    private CountDownTimer countDownTimer;
    private LottieAnimationView lvGroup3v3ResultMult;
    private LinearLayout llGroup3v3ResultTop;
    private TextView tvGroup3v3ResultGold;
    private TextView tvGroup3v3ResultEnergy;
    private TextView tvLeft, tvRight;
    private BaseLivePluginDriver mBaseLivePluginDriver;
    private ILiveRoomProvider mILiveRoomProvider;
    private boolean closeBtnAdded;
    private TextView tvCountdownTime;
    private View resultView;
    /**
     * Chooses whether bindData shows a player's English or Chinese name.
     */
    private Boolean mIsEnglish;
    public ResultOnCloseListener mOnCloseListener;
    /**
     * When true, closeView skips the gold fly-out step.
     */
    private Boolean mPkFinish;
    /**
     * Once the Lottie progress reaches 8% of its length, the top panel is made visible.
     */
    private static final float FRACTION_RECYCLERVIEW_IN = 0.08f;
    /**
     * Guard so the top panel is switched visible once, not again on every later animation frame.
     */
    private boolean teamListShowing;
    private TeamPkRecyclerView rclGroup3v3TeamMember;
    private MultResultEntity mMultResultEntity;
    private TeamAdapter teamMemberAdapter;
    /**
     * Energy and icon of the viewer's group and of the opposing group. initTeamData fills them,
     * and the Lottie image callback reads them, so they must be set before playback starts.
     */
    int myGroupEnergy;
    int otherGroupEnergy;
    String myGroupIcon;
    String otherGroupIcon;
    /**
     * Player lists of the two groups. myPlayersBeans stays null if no group matches mGroupId, and
     * then no rows are built at all.
     */
    List<MultResultEntity.GroupsBean.PlayersBean> myPlayersBeans = null;
    List<MultResultEntity.GroupsBean.PlayersBean> otherPlayersBeans = null;
    /**
     * Viewer's group and student id, set by createView. mGroupId is also compared with getWinGroup
     * to pick the animation, and mStuId finds the viewer's own row.
     */
    private long mGroupId;
    private int mStuId;
    /**
     * Copied from the viewer's own row when that row is bound. They stay zero until then, and
     * closeView reads mGoldNum.
     */
    private int mGoldNum, mEnergyNum;
    /**
     * Created once in createView. bindData sets only its gold.
     */
    AchievementEntity entity;
    /**
     * Row list shared with TeamAdapter by reference. Even indices hold opposing-group players
     * (left column) and odd indices the viewer's group (right column), with null-tag placeholders
     * padding the shorter side.
     */
    List<MultResultEntity.GroupsBean.PlayersBean> itemsShow = new ArrayList<>();

    public Group3v3MultResultPager(BaseLivePluginDriver driver,
                                   ILiveRoomProvider liveRoomProvider,
                                   Boolean isEnglish, Boolean mPkFinish, ResultOnCloseListener resultBoolean) {
        // The view's context comes from the room provider's weakly held context.
        super(liveRoomProvider.getWeakRefContext().get());
        this.mBaseLivePluginDriver = driver;
        this.mILiveRoomProvider = liveRoomProvider;
        this.mIsEnglish = isEnglish;
        this.mOnCloseListener = resultBoolean;
        this.mPkFinish = mPkFinish;
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_group3v3_result_mult_new;
    }

    @Override
    public void initViews() {
        super.initViews();
        lvGroup3v3ResultMult = (LottieAnimationView) findViewById(R.id.lv_group3v3_result_mult);
        llGroup3v3ResultTop = (LinearLayout) findViewById(R.id.ll_group3v3_result_top);
        llClose = (LinearLayout) findViewById(R.id.ll_close);
        tvLeft = (TextView) findViewById(R.id.tv_left);
        tvRight = (TextView) findViewById(R.id.tv_right);
        rclGroup3v3TeamMember = (TeamPkRecyclerView) findViewById(R.id.rcl_group3v3_team_member);
        tvCountdownTime = (TextView) findViewById(R.id.tv_countdown_time);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        // Cancelling the countdown before closing keeps its onFinish from calling closeView again
        // after the page is gone.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                closeView();
            }
        });
    }

    /**
     * Relies on initViews having run, since the steps below write into the views found there. The
     * page is added first, then the steps run in order. initTeamData must come before
     * startLottieAnimationView, because it sets the energies and icons the image callback reads.
     * It must also come before showTeamMember, whose adapter shows itemsShow.
     */
    public void createView(MultResultEntity multResultEntity, long groupId, int stuId) {
        mMultResultEntity = multResultEntity;
        mGroupId = groupId;
        mStuId = stuId;
        if (entity == null) {
            entity = new AchievementEntity();
        }
        // The region named "all" and the view level configured under "resultPager" decide where
        // the room provider places this view.
        LiveViewRegion layout = new LiveViewRegion("all");
        String pluginId = mBaseLivePluginDriver.getPluginConfData().getViewLevel("resultPager");
        mILiveRoomProvider.addView(mBaseLivePluginDriver, this, pluginId, layout);
        initTeamData();
        startLottieAnimationView();
        showTeamMember();
    }

    /**
     * 初始化数据
     */
    private void initTeamData() {
        // A group whose id equals mGroupId fills the viewer's side and the right label, and any
        // other group fills the opposing side and the left label. With more than two groups, the
        // last non-matching group overwrites the earlier ones.
        List<MultResultEntity.GroupsBean> groups = mMultResultEntity.getGroups();
        for (int i = 0; i < groups.size(); i++) {
            //获取MyGroup
            if (groups.get(i).getGroupId() == mGroupId) {
                myPlayersBeans = groups.get(i).getPlayers();
                myGroupEnergy = groups.get(i).getEnergy();
                myGroupIcon = groups.get(i).getGroupIcon();
                if (groups.get(i).isComplete()) {
                    // Value type 1 is treated as seconds and formatted by generateTime, e.g. 125
                    // gives "02分05秒". Any other type prints the raw value followed by the 题
                    // suffix.
                    if (mMultResultEntity.getValueType() == 1) {
                        tvRight.setText(mMultResultEntity.getValueText() + "：" + generateTime(groups.get(i).getGroupValue()));
                    } else {
                        tvRight.setText(mMultResultEntity.getValueText() + "：" + groups.get(i).getGroupValue() + "题");
                    }
                } else {
                    // A group that did not complete shows 未完成 instead of a value.
                    tvRight.setText("未完成");
                }
            }
            //获取对立的OtherGroup
            else {
                otherPlayersBeans = groups.get(i).getPlayers();
                otherGroupEnergy = groups.get(i).getEnergy();
                otherGroupIcon = groups.get(i).getGroupIcon();
                if (groups.get(i).isComplete()) {
                    if (mMultResultEntity.getValueType() == 1) {
                        tvLeft.setText(mMultResultEntity.getValueText() + "：" + generateTime(groups.get(i).getGroupValue()));
                    } else {
                        tvLeft.setText(mMultResultEntity.getValueText() + "：" + groups.get(i).getGroupValue() + "题");
                    }
                } else {
                    tvLeft.setText("未完成");
                }
            }
        }
        if (myPlayersBeans != null) {
            //otherPlayersBeans为空或myPlayersBeans.size() >= otherPlayersBeans.size()的时候
            if (otherPlayersBeans == null || myPlayersBeans.size() >= otherPlayersBeans.size()) {
                for (int i = 0; i < myPlayersBeans.size(); i++) {
                    //处理other的item
                    if (otherPlayersBeans != null && otherPlayersBeans.size() > i) {
                        otherPlayersBeans.get(i).setMyGroup(false);
                        itemsShow.add(otherPlayersBeans.get(i));
                    } else {
                        // The placeholder keeps the next player of the viewer's group in the right
                        // column. bindData renders it invisible.
                        MultResultEntity.GroupsBean.PlayersBean nullPl = new MultResultEntity.GroupsBean.PlayersBean();
                        nullPl.setNullTag(true);
                        itemsShow.add(nullPl);
                    }
                    //处理mine的item
                    myPlayersBeans.get(i).setMyGroup(true);
                    itemsShow.add(myPlayersBeans.get(i));
                }
            } else {
                //插入对方的
                for (int i = 0; i < otherPlayersBeans.size(); i++) {
                    // The my-group flag later picks the red or blue avatar ring in bindData.
                    otherPlayersBeans.get(i).setMyGroup(false);
                    itemsShow.add(otherPlayersBeans.get(i));
                    //插入自己的
                    if (myPlayersBeans.size() <= i) {
                        MultResultEntity.GroupsBean.PlayersBean nullPl = new MultResultEntity.GroupsBean.PlayersBean();
                        nullPl.setNullTag(true);
                        itemsShow.add(nullPl);
                    } else {
                        myPlayersBeans.get(i).setMyGroup(true);
                        itemsShow.add(myPlayersBeans.get(i));
                    }
                }
            }
        }
    }


    private void startLottieAnimationView() {
        final String dir;
        final String dataJsonPath;
        // winGroup 0 means a draw, a value equal to mGroupId means the viewer won, and anything
        // else is a loss. The winning side's label gets COLOR_FF4836; in a draw both labels get
        // COLOR_90432B. The right label is always the viewer's group.
        if (mMultResultEntity.getWinGroup() == 0) {
            tvLeft.setTextColor(mContext.getResources().getColor(R.color.COLOR_90432B));
            tvRight.setTextColor(mContext.getResources().getColor(R.color.COLOR_90432B));
            dir = "livebusiness_3v3_result_mult_draw/images";
            dataJsonPath = "livebusiness_3v3_result_mult_draw/data.json";
        } else if (mMultResultEntity.getWinGroup() == mGroupId) {
            tvLeft.setTextColor(mContext.getResources().getColor(R.color.COLOR_90432B));
            tvRight.setTextColor(mContext.getResources().getColor(R.color.COLOR_FF4836));
            dir = "livebusiness_3v3_result_mult_win/images";
            dataJsonPath = "livebusiness_3v3_result_mult_win/data.json";
        } else {
            tvLeft.setTextColor(mContext.getResources().getColor(R.color.COLOR_FF4836));
            tvRight.setTextColor(mContext.getResources().getColor(R.color.COLOR_90432B));
            dir = "livebusiness_3v3_result_mult_fail/images";
            dataJsonPath = "livebusiness_3v3_result_mult_fail/data.json";
        }

        if (lvGroup3v3ResultMult != null) {
            // Each outcome's animation uses its own image slots. Energy text is drawn for img_6
            // and img_7 in the draw file, and for img_5 and img_6 in the win and loss files. Two
            // other slots receive the group icons.
            final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(dir, dataJsonPath, new String[]{
                    "img_0.png", "img_1.png", "img_2.png", "img_4.png", "img_5.png", "img_6.png", "img_7.png"}) {
                @Override
                public Bitmap fetchTargetBitMap(LottieAnimationView lottieAnimationView, String originFileName, String assetsJsonFilePath, int bitMapWidth, int bitMapHeight) {
                    if (mMultResultEntity.getWinGroup() == 0) {
                        if ("img_6.png".equals(originFileName)) {
                            return createMsgBitmap(bitMapWidth, bitMapHeight, myGroupEnergy + "");
                        } else if ("img_7.png".equals(originFileName)) {
                            return createMsgBitmap(bitMapWidth, bitMapHeight, otherGroupEnergy + "");
                        } else if ("img_1.png".equals(originFileName)) {
                            // Icon slots return null at first. The download in upDateLottieBitmap
                            // fills them later through updateBitmap, using the third argument as
                            // the image key.
                            upDateLottieBitmap(lottieAnimationView, assetsJsonFilePath, otherGroupIcon, bitMapWidth);
                            return null;
                        } else if ("img_0.png".equals(originFileName)) {
                            upDateLottieBitmap(lottieAnimationView, assetsJsonFilePath, myGroupIcon, bitMapWidth);
                            return null;
                        }
                    } else if (mMultResultEntity.getWinGroup() == mGroupId) {
                        if ("img_5.png".equals(originFileName)) {
                            return createMsgBitmap(bitMapWidth, bitMapHeight, myGroupEnergy + "");
                        } else if ("img_6.png".equals(originFileName)) {
                            return createMsgBitmap(bitMapWidth, bitMapHeight, otherGroupEnergy + "");
                        } else if ("img_0.png".equals(originFileName)) {
                            upDateLottieBitmap(lottieAnimationView, assetsJsonFilePath, otherGroupIcon, bitMapWidth);
                            return null;
                        } else if ("img_1.png".equals(originFileName)) {
                            upDateLottieBitmap(lottieAnimationView, assetsJsonFilePath, myGroupIcon, bitMapWidth);
                            return null;
                        }
                    } else {
                        if ("img_5.png".equals(originFileName)) {
                            return createMsgBitmap(bitMapWidth, bitMapHeight, myGroupEnergy + "");
                        } else if ("img_6.png".equals(originFileName)) {
                            return createMsgBitmap(bitMapWidth, bitMapHeight, otherGroupEnergy + "");
                        } else if ("img_0.png".equals(originFileName)) {
                            upDateLottieBitmap(lottieAnimationView, assetsJsonFilePath, otherGroupIcon, bitMapWidth);
                            return null;
                        } else if ("img_2.png".equals(originFileName)) {
                            upDateLottieBitmap(lottieAnimationView, assetsJsonFilePath, myGroupIcon, bitMapWidth);
                            return null;
                        }
                    }
                    // Any file name not matched above falls back to the bundled asset image.
                    return getBitMapFromAssets(originFileName, mContext);
                }
            };
            // The animation JSON is read from assets through the effect info, and the image
            // delegate is installed before playAnimation, so images requested during playback go
            // through it.
            lvGroup3v3ResultMult.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext));
            lvGroup3v3ResultMult.useHardwareAcceleration(true);
            ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    String fileName = asset.getFileName();
                    // Each image the animation asks for is handed, with its id and pixel size, to
                    // the effect info's fetchBitmapFromAssets.
                    return bubbleEffectInfo.fetchBitmapFromAssets(lvGroup3v3ResultMult, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                }
            };
            lvGroup3v3ResultMult.setImageAssetDelegate(imageAssetDelegate);

            lvGroup3v3ResultMult.playAnimation();

            //动画完成回调
            lvGroup3v3ResultMult.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    llClose.setVisibility(View.VISIBLE);
                    startCountDownTimer();
                }
            });

            lvGroup3v3ResultMult.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Checked on every frame, but the flag makes the visibility change happen
                    // once, at the first frame at or past 8% progress.
                    if (animation.getAnimatedFraction() >= FRACTION_RECYCLERVIEW_IN
                            && !teamListShowing) {
                        llGroup3v3ResultTop.setVisibility(View.VISIBLE);
                        teamListShowing = true;
                    }
                }
            });
        }
    }

    /**
     * Renders the text into a transparent bitmap the size of the image slot: white, 28 px,
     * left-aligned at x = 0, with a soft shadow. Empty text returns null instead of a bitmap.
     */
    private Bitmap createMsgBitmap(int bitMapWidth, int bitMapHeight, String txt) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(txt)) {
            bitmap = Bitmap.createBitmap(bitMapWidth, bitMapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            //创建画笔
            Paint paint = new Paint();
            //创建抗锯齿
            paint.setAntiAlias(true);
            //创建颜色
            paint.setColor(Color.parseColor("#FFFFFF"));
            //创建字体大小
            int txtSize = 28;
            paint.setTextSize(txtSize);
            //创建左对齐
            paint.setTextAlign(Paint.Align.LEFT);
            //设置阴影
            paint.setShadowLayer(2F, 1F, 1F, Color.parseColor("#80872E0F"));
            //创建矩形
            Rect rect = new Rect();
            paint.getTextBounds(txt, 0, txt.length(), rect);
            Paint.FontMetricsInt baseFonMetricsInt = paint.getFontMetricsInt();
            // The baseline is placed so the glyph box is vertically centred. Ascent is negative:
            // for height 40, ascent -26 and descent 7, (40 - 33) / 2 = 3, then 3 + 26 = 29.
            int textY = (bitMapHeight - (baseFonMetricsInt.descent - baseFonMetricsInt.ascent)) / 2 - baseFonMetricsInt.ascent;
            int textX = 0;
            canvas.drawText(txt, textX, textY, paint);
        }
        return bitmap;
    }

    private void showTeamMember() {
        // Two columns, so each row pairs an opposing player (left) with one from the viewer's
        // group (right), matching the even and odd order of itemsShow.
        rclGroup3v3TeamMember.setLayoutManager(new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false));
        teamMemberAdapter = new TeamAdapter(itemsShow);
        rclGroup3v3TeamMember.setAdapter(teamMemberAdapter);
        rclGroup3v3TeamMember.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Right-column items (odd positions) get a 10 dp left gap, and every item from
                // index 2 onward gets a 4 dp top gap, so the first row sits flush at the top.
                int itemPosition = parent.getChildAdapterPosition(view);
                int left = itemPosition % 2 == 1 ? XesDensityUtils.dp2px(10f) : 0;
                int top = itemPosition >= 2 ? XesDensityUtils.dp2px(4f) : 0;
                outRect.set(left, top, 0, 0);
            }
        });
        // The cast requires the animation resource to be a grid layout animation.
        // scheduleLayoutAnimation makes it run on the next layout pass.
        GridLayoutAnimationController controller = (GridLayoutAnimationController) AnimationUtils.loadLayoutAnimation(mContext, R.anim.group3v3_anim_teammember_list);
        rclGroup3v3TeamMember.setLayoutAnimation(controller);
        rclGroup3v3TeamMember.scheduleLayoutAnimation();
    }

    public void startCountDownTimer() {
        // 6300 ms with one-second ticks. The first tick shows 6 and later ticks count down. Below
        // one second the integer division gives 0, which is not shown, so the label last reads 1
        // before onFinish closes the page.
        int countDown = (int) (6.3 * 1000);
        // Built only once. Calling start again restarts the same timer from the full 6.3 seconds.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(countDown, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    int time = (int) (millisUntilFinished / 1000);
                    if (time > 0) {
                        tvCountdownTime.setText(time + "s后关闭");
                    }
                }

                @Override
                public void onFinish() {
                    closeView();
                }
            };
        }
        countDownTimer.start();
    }

    public void closeView() {
        // The gold fly-out runs only when the contest is not marked finished and the viewer earned
        // gold. mGoldNum comes from bindData, so it stays zero if the viewer's row was never
        // bound.
        if (!mPkFinish) {
            if (mGoldNum > 0) {
                AchieveEventBridge.achieveGoldFly(getClass(), 69, mGoldNum);
            }
            if (mEnergyNum > 0) {

            }
        }
        // The view is removed from the room before the close listener is told.
        mILiveRoomProvider.removeView(this);
        if (mOnCloseListener != null) {
            mOnCloseListener.OnCloseListener();
        }
        notifyResultPagerClose();
    }

    /**
     * 强制关闭返回值页面
     */
    public void closeViewForce() {
        // Cancelling first keeps the running countdown from calling closeView a second time after
        // a forced close.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        closeView();
    }

    private void notifyResultPagerClose() {

    }

    /**
     * 时间转化为显示文字
     *
     * @param position
     */
    private String generateTime(long position) {
        // The long is cast to int. Values under 60 print as plain seconds, e.g. 45 gives "45秒".
        // Larger values print zero-padded minutes and seconds, with minutes taken modulo 60: 125
        // gives "02分05秒", and 3725 also gives "02分05秒".
        int totalSeconds = (int) position;
        if (totalSeconds < 60) {
            return totalSeconds + "秒";
        }
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;

        return String.format("%02d分%02d秒", minutes, seconds);
    }

    /**
     * 下载图片改变lottie图片
     */
    private void upDateLottieBitmap(final LottieAnimationView lottieAnimationView1, final String bitmapId, final String url, final int width) {
        // An empty URL leaves the icon slot with the null returned by the image callback.
        // Otherwise the image loads asynchronously and replaces the Lottie image keyed by
        // bitmapId.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader.with(lottieAnimationView1.getContext())
                .load(url).asBitmap(new SingleConfig.BitmapListener() {
            @Override
            public void onFail() {
                Log.d("group3v3", "onFail bitmapId=" + bitmapId + ",url=" + url);
            }

            @Override
            public void onSuccess(Drawable drawable) {
                Bitmap bitmap = DrawableHelper.drawable2bitmap(drawable);
                Bitmap bitmap1 = null;
                if (bitmap != null) {
                    // Uniform scale to the slot width. A 240 px wide download into a 120 px slot
                    // gives 0.5, halving both sides. If the drawable cannot be converted, null is
                    // passed to updateBitmap.
                    float scale = width / (float) bitmap.getWidth();
                    bitmap1 = scaleBitmap(bitmap, scale);
                }
                Log.d("group3v3", "bitmapId=" + bitmapId + ",url=" + url);
                lottieAnimationView1.updateBitmap(bitmapId, bitmap1);
                return;
            }

        });
    }

    /**
     * 缩放Bitmap
     *
     * @param origin 原图
     * @param ratio  比例
     * @return 新的bitmap
     */
    public static Bitmap scaleBitmap(Bitmap origin, float ratio) {
        // Applies the same ratio to width and height through a matrix, with filtering on for
        // smoother resampling.
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    /**
     * recyclerview适配器
     */
    private class TeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The same list object as itemsShow, so the rows built by initTeamData are what the grid
         * shows. A null list counts as zero rows.
         */
        List<MultResultEntity.GroupsBean.PlayersBean> items;

        public TeamAdapter(List<MultResultEntity.GroupsBean.PlayersBean> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            // There is one view type, so every row, placeholders included, is inflated from the
            // same item layout.
            return new TeamMemberHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.item_group3v3_result_mult, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            MultResultEntity.GroupsBean.PlayersBean playersBean = items.get(i);
            ((TeamMemberHolder) viewHolder).bindData(playersBean);
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }
    }

    /**
     * 底部团队成员item
     */
    private class TeamMemberHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlGroup3v3ItemResultMult;
        private ImageView ivHead;
        private ImageView ivHeadMark;
        private TextView tvName;
        private TextView tvGoldNum;
        private TextView tvEnergyNum;
        private TextView tvTime;

        public TeamMemberHolder(View view) {
            super(view);
            rlGroup3v3ItemResultMult = view.findViewById(R.id.rl_group3v3_item_result_mult);
            ivHead = view.findViewById(R.id.iv_group3v3_head);
            ivHeadMark = view.findViewById(R.id.iv_group3v3_head_mask);
            tvName = view.findViewById(R.id.tv_group3v3_item_name);
            tvGoldNum = view.findViewById(R.id.tv_group3v3_item_gold_num);
            tvEnergyNum = view.findViewById(R.id.tv_group3v3_item_energy_num);
            tvTime = view.findViewById(R.id.tv_group3v3_item_time);
        }

        public void bindData(MultResultEntity.GroupsBean.PlayersBean playersBean) {
            // A placeholder is made invisible, not removed, so the grid cell still takes space and
            // the two columns stay aligned.
            if (playersBean.isNullTag()) {
                rlGroup3v3ItemResultMult.setVisibility(View.INVISIBLE);
            } else {
                rlGroup3v3ItemResultMult.setVisibility(View.VISIBLE);
                // For the viewer's own row, this copies gold and energy for closeView and
                // highlights the row background and name colour. This happens only when
                // RecyclerView actually binds that row.
                if(playersBean.getStuId() == mStuId){
                    mGoldNum = playersBean.getGold();
                    mEnergyNum = playersBean.getEnergy();
                    entity.setGold(playersBean.getGold());
                    tvGroup3v3ResultGold = tvGoldNum;
                    tvGroup3v3ResultEnergy = tvEnergyNum;
                    rlGroup3v3ItemResultMult.setBackgroundResource(R.drawable.bg_group3v3_item_result_mult_me);
                    tvName.setTextColor(mContext.getResources().getColor(R.color.COLOR_FF4836));
                } else {
                    tvName.setTextColor(mContext.getResources().getColor(R.color.COLOR_90432B));
                    rlGroup3v3ItemResultMult.setBackgroundResource(R.drawable.bg_group3v3_item_result_mult_other);
                }
                // Without extra data the default avatar and name are shown.
                if(playersBean.getExtra() != null){
                    ImageLoader.with(ContextManager.getContext())
                            .asCircle()
                            .load(playersBean.getExtra().getIconUrl())
                            .placeHolder(R.drawable.ic_group3v3_head_default)
                            .into(ivHead);
                    // The ring colour follows the my-group flag set in initTeamData: red for the
                    // viewer's group, blue for the opposing group.
                    if(playersBean.isMyGroup()){
                        ivHeadMark.setBackgroundResource(R.drawable.bg_group3v3_item_result_mult_head_red);
                    } else {
                        ivHeadMark.setBackgroundResource(R.drawable.bg_group3v3_item_result_mult_head_blue);
                    }
                    String strName;
                    if(mIsEnglish){
                        strName = playersBean.getExtra().getEnglishName();
                    } else {
                        strName = playersBean.getExtra().getChineseName();
                    }
                    // An empty name in the chosen language falls back to the fixed default name.
                    if(TextUtils.isEmpty(strName)) strName = "网校学员";
                    tvName.setText(strName);
                } else {
                    ivHead.setImageResource(R.drawable.ic_group3v3_head_default);
                    tvName.setText("网校学员");
                }
                tvGoldNum.setText(playersBean.getGold() + "");
                tvEnergyNum.setText(playersBean.getEnergy() + "");
                // The left margin follows the text width. Seconds-only times, shorter than 4
                // characters like "45秒", get 16 dp, and minute forms like "02分05秒" get 7 dp.
                // Counts with the 题 suffix get 16 dp and 未完成 gets 11 dp.
                if (mMultResultEntity.getValueType() == 1) {
                    if (playersBean.isComplete()) {
                        tvTime.setText(generateTime(playersBean.getStuValue()));
                        if (generateTime(playersBean.getStuValue()).length() < 4) {
                            setMarginLeft(tvTime, 16);
                        } else {
                            setMarginLeft(tvTime, 7);
                        }
                    } else {
                        tvTime.setText("未完成");
                        setMarginLeft(tvTime, 11);
                    }
                } else {
                    if (playersBean.isComplete()) {
                        tvTime.setText(playersBean.getStuValue() + "题");
                        setMarginLeft(tvTime, 16);
                    } else {
                        tvTime.setText("未完成");
                        setMarginLeft(tvTime, 11);
                    }
                }
            }
        }
    }

    /**
     * 重新设置tv位置边距
     */
    private void setMarginLeft(TextView tvTime, int marginLeftInDp) {
        // Builds fresh layout params on each call, replacing those from the layout file. It keeps
        // the text right of R.id.ll_center and vertically centred, with the margin converted from
        // dp.
        RelativeLayout.LayoutParams leftTimeLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftTimeLp.setMargins(dp2px(marginLeftInDp, mContext), 0, 0, 0);
        leftTimeLp.addRule(RelativeLayout.RIGHT_OF, R.id.ll_center);
        leftTimeLp.addRule(RelativeLayout.CENTER_VERTICAL);
        tvTime.setLayoutParams(leftTimeLp);

    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    private static int dp2px(int dp, Context context) {
        // applyDimension returns a float that the int cast truncates, e.g. 16 dp at density 2.75
        // gives 44 px.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public void onDestroy() {
        // Only stops the countdown so onFinish cannot fire later. Removing the view is left to
        // closeView.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
