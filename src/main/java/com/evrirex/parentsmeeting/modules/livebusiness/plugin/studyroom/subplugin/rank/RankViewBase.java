/*
 * Full-screen rank panel shared by the round and total rankings: a Lottie animation frames a
 * RecyclerView of EnergyEntity rows and a close button. initViews wires the views, sizes the list
 * and button relative to the animation once it is laid out, and reveals the list when playback
 * passes 40%. Subclasses supply per-asset bitmaps through getTargetBitmap and log closes through
 * the onClickClose and onReceiveClose hooks. showWithAnimation and closePage toggle mIsCloseRank,
 * which subclasses read so they do not log a close twice.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.rank;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.util.FontCache;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.EnergyEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget.RankLottieEffectInfo;

import java.util.List;

public class RankViewBase extends BaseLivePluginView {

    /**
     * Asset file names used by the animation's image layers. Subclasses compare fileName against
     * these by index to choose which image to replace or leave empty.
     */
    protected static final String[] IMAGES = new String[]{
            "img_0.png", "img_2.png", "img_3.png", "img_4.png", "img_5.png", "img_7.png"
    };

    private VideoRankAdapter mRankAdapter;
    private LottieAnimationView mLottieAnimationView;
    private ImageView mCloseBtn;

    protected final ILiveRoomProvider mLiveRoomProvider;
    private RecyclerView mRecyclerView;

    protected String mInteractId;

    /**
     * False after showWithAnimation and true after closePage; it stays false until the first
     * close.
     */
    private boolean mIsCloseRank;

    public RankViewBase(@NonNull Context context, ILiveRoomProvider liveRoomProvider) {
        super(context);
        mLiveRoomProvider = liveRoomProvider;
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_video_many_people_rank;
    }

    @Override
    public void initViews() {
        super.initViews();
        // Clickable, so touches on the panel are consumed and do not reach the views underneath.
        setClickable(true);
        mRecyclerView = (RecyclerView) findViewById(R.id.video_many_people_rank_recycler);
        mCloseBtn = (ImageView) findViewById(R.id.video_many_people_rank_close);
        mLottieAnimationView = (LottieAnimationView) findViewById(R.id.video_many_people_rank_lottie);

        mCloseBtn.setOnClickListener(v -> {
            // The hook runs before closePage, so subclasses still see isCloseRank() as false at
            // that point.
            onClickClose();
            closePage();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRankAdapter = new VideoRankAdapter();
        mRecyclerView.setAdapter(mRankAdapter);

        // The anonymous subclass routes the effect info's fetchTargetBitMap calls back to this
        // view's getTargetBitmap, where each subclass decides per file.
        RankLottieEffectInfo info = new RankLottieEffectInfo("livebusiness_livevideo_many_people/rank/images",
                "livebusiness_livevideo_many_people/rank/data.json", IMAGES) {
            @Override
            public Bitmap fetchTargetBitMap(LottieAnimationView animationView, String fileName, String id,
                                            int width, int height) {
                return RankViewBase.this.getTargetBitmap(this, animationView, fileName, id, width, height);
            }
        };

        mLottieAnimationView.setAnimationFromJson(info.getJsonStrFromAssets(mContext), null);
        mLottieAnimationView.setImageAssetDelegate(getImageAssetDelegate(info));
        // The list starts INVISIBLE in showWithAnimation and appears once the animation reaches
        // 40% of its progress; the visibility check avoids setting it again on every frame.
        mLottieAnimationView.addAnimatorUpdateListener(animation -> {
            float fraction = animation.getAnimatedFraction();
            if (fraction >= 0.4f) {
                if (mRecyclerView.getVisibility() != View.VISIBLE) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Posted so the animation's measured size and position are read after layout; during
        // initViews they would still be 0.
        mLottieAnimationView.post(() -> {
            int animHeight = mLottieAnimationView.getMeasuredHeight();//动画高度
            int animWith = mLottieAnimationView.getMeasuredWidth();
            float animY = mLottieAnimationView.getY();

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
            // Example: an 800x1000 animation at x=50, y=100 gives a 640x500 list with top margin
            // 0.42*1000+100 = 520, and a close button at top 320 and left 0.96*800+50 = 818.
            layoutParams.width = (int) (animWith * 0.8);
            layoutParams.height = (int) (animHeight * 0.5);
            layoutParams.topMargin = (int) (0.42 * animHeight + animY);
            mRecyclerView.setLayoutParams(layoutParams);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mCloseBtn.getLayoutParams();
            params.topMargin = (int) (0.22 * animHeight + animY);
            params.leftMargin = (int) (animWith * 0.96 + mLottieAnimationView.getX());
            mCloseBtn.setLayoutParams(params);
        });
    }

    /**
     * Ignored until initViews has created the adapter.
     */
    public void setRankData(List<EnergyEntity> list) {
        if (mRankAdapter != null) {
            mRankAdapter.setData(list);
        }
    }

    /**
     * Hides the list so that it appears through the 40% listener, and resets the flag so a reused
     * view counts as open again.
     */
    public void showWithAnimation() {
        mIsCloseRank = false;
        mRecyclerView.setVisibility(View.INVISIBLE);
        if (mLottieAnimationView != null) {
            mLottieAnimationView.playAnimation();
        }
    }

    /**
     * Each Lottie image request passes its file name, id and size to the effect info, together
     * with the context needed for loading.
     */
    private ImageAssetDelegate getImageAssetDelegate(LottieEffectInfo info) {
        return asset -> {
            String fileName = asset.getFileName();
            String id = asset.getId();
            return info.fetchBitmapFromAssets(mLottieAnimationView, fileName, id, asset.getWidth(), asset.getHeight(), mContext);
        };
    }

    /**
     * Base hook that returns null; RoundRankView and TotalRankView override it to pick a title
     * bitmap, no bitmap, or an asset bitmap by file name.
     */
    @Nullable
    protected Bitmap getTargetBitmap(RankLottieEffectInfo info, LottieAnimationView animationView,
                                     String fileName, String imageAssetId,
                                     int width, int height) {
        return null;
    }

    /**
     * Returns null for empty or null text; otherwise it draws the text in white at 14dp on a
     * transparent width x height bitmap.
     */
    protected Bitmap createTitleBitmap(int width, int height, String text) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(text)) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setTextSize(XesDensityUtils.dp2px(14));
            paint.setTextAlign(Paint.Align.LEFT);
            Typeface typeface = FontCache.getTypeface(ContextManager.getContext(), "fangzhengcuyuan.ttf");
            if (typeface != null) {
                paint.setTypeface(typeface);
            }
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            // Horizontal centring is clamped to 0, so text wider than the bitmap starts at the
            // left edge; for example, width 200 with 120-px text gives x=40.
            int x = Math.max((width - bounds.width()) / 2, 0);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            // Centres the font box vertically: with height 60, ascent -30 and descent 8, the
            // baseline is (60-38)/2+30 = 41.
            int baseLine = (height - (fontMetrics.descent - fontMetrics.ascent)) / 2 - fontMetrics.ascent;
            canvas.drawText(text, x, baseLine, paint);
        }
        return bitmap;
    }


    /**
     * Empty hooks; subclasses override them to log closes made by the user and closes received
     * from the server.
     */
    public void onClickClose() {

    }

    public void onReceiveClose() {

    }

    public boolean isCloseRank() {
        return mIsCloseRank;
    }

    /**
     * Sets the flag before removal, so a later onReceiveClose sees the page as already closed.
     */
    public void closePage() {
        mIsCloseRank = true;
        if (mLottieAnimationView.isAnimating()) {
            mLottieAnimationView.cancelAnimation();
        }
        // Removal goes through the room provider, which is also how the sub-plugins add this view.
        mLiveRoomProvider.removeView(this);
    }

    public void setInteractId(String interactId) {
        this.mInteractId = interactId;
    }
}
