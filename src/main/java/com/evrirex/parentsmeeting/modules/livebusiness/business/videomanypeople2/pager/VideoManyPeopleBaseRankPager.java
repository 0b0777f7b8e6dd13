/*
 * Shows a rank board overlay in which a Lottie animation loaded from asset JSON frames a vertical
 * list of EnergyEntity rows and a close button. After layout, the list and the button are sized
 * and placed as fractions of the animation view's measured size. The list stays hidden until the
 * animation passes 40% of its progress. showWithAnimation starts a showing, and the close button
 * runs the onClickClose hook and then closePage, which detaches the board. Subclasses can supply
 * image bitmaps by overriding getTargetBitmap, can use createTitleBitmap to draw centred text, and
 * can fill in the empty close hooks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.util.FontCache;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter.VideoRankAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.EnergyEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

import java.util.List;

/**
 * 排行榜
 */
public class VideoManyPeopleBaseRankPager extends LiveBasePager {

    /**
     * 动画图片资源名
     */
    protected static final String[] IMAGES = new String[]{"img_0.png", "img_2.png", "img_3.png", "img_4.png",
            "img_5.png", "img_7.png",};
    /**
     * Set through setInteractId and not read in this class; being protected, it is available to
     * subclasses.
     */
    protected String mInteractId;
    private ImageView mCloseBtn;
    /**
     * Cleared by showWithAnimation, set by closePage and exposed through isCloseRank.
     */
    private boolean mIsCloseRank;
    private RecyclerView mRecyclerView;
    private VideoRankAdapter mRankAdapter;

    /**
     * 直播视图逻辑层
     */
    private LiveViewAction mLiveViewAction;
    private LottieAnimationView mLottieAnimationView;

    public VideoManyPeopleBaseRankPager(Context context, LiveViewAction liveViewAction) {
        super(context, false);
        this.mLiveViewAction = liveViewAction;
        mView = initView();
    }

    @Override
    public View initView() {
        View mRankBoardView = mLiveViewAction.inflateView(R.layout.page_video_many_people_rank);
        // Being clickable, the board consumes touches on itself instead of letting them reach
        // views underneath.
        mRankBoardView.setClickable(true);
        mRecyclerView = mRankBoardView.findViewById(R.id.video_many_people_rank_recycler);
        mCloseBtn = mRankBoardView.findViewById(R.id.video_many_people_rank_close);
        mLottieAnimationView = mRankBoardView.findViewById(R.id.video_many_people_rank_lottie);

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The hook runs before closePage, while the board is still attached.
                onClickClose();
                closePage();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRankAdapter = new VideoRankAdapter();
        mRecyclerView.setAdapter(mRankAdapter);

        //获取静态动画文件
        RankLottieEffectInfo info = new RankLottieEffectInfo("livebusiness_livevideo_many_people/rank/images",
                "livebusiness_livevideo_many_people/rank/data" +
                        ".json", IMAGES) {
            // Forwards each image request to getTargetBitmap so a subclass can replace images. The
            // base version returns null.
            @Override
            public Bitmap fetchTargetBitMap(LottieAnimationView lottieAnimationView, String fileName, String id,
                                            int width, int height) {
                return getTargetBitmap(this, lottieAnimationView, fileName, id, width, height);
            }
        };
        // The JSON text is read from assets and given no cache key.
        mLottieAnimationView.setAnimationFromJson(info.getJsonStrFromAssets(mContext), null);
        mLottieAnimationView.setImageAssetDelegate(getImageAssetDelegate(info));

        mLottieAnimationView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // showWithAnimation leaves the list INVISIBLE, so it appears once the animation is
                // 40% done. The visibility check stops the call from repeating on every later
                // frame.
                if (animation.getAnimatedFraction() >= 0.40f && mRecyclerView.getVisibility() != View.VISIBLE) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        });


        // Posted so that the measured size and position are ready. For example, if the animation
        // measures 1000x800 at y=100, the list becomes 800x400 with a top margin of 100+336=436.
        // The close button then gets a top margin of 276 and a left margin of x+960. Both layout
        // params are cast to MarginLayoutParams.
        mLottieAnimationView.post(new Runnable() {
            @Override
            public void run() {
                int height = mLottieAnimationView.getMeasuredHeight();
                int width = mLottieAnimationView.getMeasuredWidth();
                float offsetY = mLottieAnimationView.getY();
                ViewGroup.MarginLayoutParams layoutParams =
                        (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
                layoutParams.width = (int) (width * 0.8);
                layoutParams.height = (int) (height * 0.5);
                layoutParams.topMargin = (int) (offsetY + 0.42 * height);
                mRecyclerView.setLayoutParams(layoutParams);

                ViewGroup.MarginLayoutParams closeBtnParams =
                        (ViewGroup.MarginLayoutParams) mCloseBtn.getLayoutParams();
                closeBtnParams.topMargin = (int) (offsetY + 0.22 * height);
                closeBtnParams.leftMargin = (int) (mLottieAnimationView.getX() + 0.96 * width);
                mCloseBtn.setLayoutParams(closeBtnParams);
            }
        });

        return mRankBoardView;
    }


    /**
     * Replaces the adapter's rows; the adapter is created in initView during construction.
     */
    public void setRankData(List<EnergyEntity> list) {
        if (mRankAdapter != null) {
            mRankAdapter.setData(list);
        }
    }

    /**
     * 开启动画
     */
    public void showWithAnimation() {
        // Hiding the list here lets the update listener reveal it again at 40% on each new
        // playback.
        mIsCloseRank = false;
        mRecyclerView.setVisibility(View.INVISIBLE);
        if (mLottieAnimationView != null) {
            mLottieAnimationView.playAnimation();
        }
    }

    /**
     * Base hook that supplies no bitmap.
     */
    protected Bitmap getTargetBitmap(RankLottieEffectInfo info, LottieAnimationView lottieAnimationView,
                                     String fileName, String id, int width, int height) {
        return null;
    }

    /**
     * Each image asset is resolved by its file name, id and size through the given effect info,
     * using this board's animation view and context.
     */
    private ImageAssetDelegate getImageAssetDelegate(final LottieEffectInfo lottieEffectInfo) {
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                String fileName = lottieImageAsset.getFileName();
                Bitmap bitmap = lottieEffectInfo.fetchBitmapFromAssets(mLottieAnimationView, fileName,
                        lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
                return bitmap;
            }

        };
        return assetDelegate;
    }


    /**
     * 创建显示文本的Bitmap
     *
     * @param width    Bitmap宽度
     * @param height   Bitmap高度
     * @param titleStr 显示文本
     * @return bitmap
     */
    protected Bitmap createTitleBitmap(int width, int height, String titleStr) {
        // Returns null when titleStr is null or empty. Otherwise it returns an ARGB_8888 bitmap
        // with white 14dp text.
        Bitmap resultBitmap = null;
        if (!TextUtils.isEmpty(titleStr)) {
            resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);

            Paint textPaint = new Paint();
            textPaint.setAntiAlias(true);
            //设置源字体颜色
            textPaint.setColor(Color.WHITE);
            //设置字体大小
            textPaint.setTextSize(XesDensityUtils.dp2px(14));
            textPaint.setTextAlign(Paint.Align.LEFT);

            // Without the cached font, the paint keeps its default typeface.
            Typeface typeface = FontCache.getTypeface(ContextManager.getContext(), "fangzhengcuyuan.ttf");
            if (typeface != null) {
                textPaint.setTypeface(typeface);
            }

            //测量字体宽度 坐标居中
            Rect bounds = new Rect();
            textPaint.getTextBounds(titleStr, 0, titleStr.length(), bounds);
            // The text is centred horizontally and clamped at 0. With a width of 100, text 60 wide
            // starts at 20, while text 120 wide gives max(-10, 0) = 0.
            int textX = Math.max((width - bounds.width()) / 2, 0);

            //重新计算文本基准线的坐标
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            // Centres the text between ascent and descent and converts that to a baseline. With a
            // height of 40, ascent -15 and descent 4: (40-19)/2 = 10, and 10+15 gives a baseline
            // of 25.
            int offsetY = (height - (fontMetricsInt.descent - fontMetricsInt.ascent)) / 2 - fontMetricsInt.ascent;

            //绘制文本
            canvas.drawText(titleStr, textX, offsetY, textPaint);
        }

        return resultBitmap;
    }

    public boolean isCloseRank() {
        return mIsCloseRank;
    }

    /**
     * 关闭事件
     */
    public void onClickClose() {

    }

    public void onReceiveClose() {

    }

    /**
     * 关闭页面
     */
    public void closePage() {
        // The flag is set first. A running animation is cancelled so its update listener stops
        // firing once the board is removed from the live view.
        mIsCloseRank = true;
        if (mLottieAnimationView.isAnimating()) {
            mLottieAnimationView.cancelAnimation();
        }
        mLiveViewAction.removeView(getRootView());
    }

    /**
     * The argument named insertId is stored as mInteractId.
     */
    public void setInteractId(String insertId) {
        this.mInteractId = insertId;
    }

}
