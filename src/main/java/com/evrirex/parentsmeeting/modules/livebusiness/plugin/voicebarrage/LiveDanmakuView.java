/*
 * Shows chat messages as right-to-left scrolling danmaku, each drawn with the sender's avatar over
 * a shared background drawable. addDanmu builds an item from a DanmakuEntity and requests the
 * avatar. Only when that load succeeds or fails does it wrap the name, message and avatar into a
 * spannable and schedule the item on the DanmakuView. Drawing goes through the inner
 * BackgroundCacheStuffer, which paints the background behind each item and skips text stroke,
 * while the cache proxy clears spannable text on release. The host calls onPause, onResume and
 * onDestroy; after onDestroy the view field is null and later adds are dropped.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.DanmakuAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.entity.DanmakuEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.VerticalImageSpan;

import java.util.HashMap;

import master.flame.danmaku.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.ui.widget.DanmakuView;

public class LiveDanmakuView extends DanmakuAction {

    protected BaseLivePluginDriver mBaseLivePluginDriver;
    /**
     * Null when built with the one-argument constructor; isPrimary then returns false.
     */
    protected ILiveRoomProvider mLiveRoomProvider;

    private DanmakuView mDanmakuView;
    private DanmakuContext mDanmakuContext;

    /**
     * Sizes are turned from dp into pixels once per instance. The avatar is 34 by 34 dp and the
     * background 40 dp tall, and drawBackground centres one on the other using that 6 dp
     * difference.
     */
    private int HEAD_IMAGE_WIDTH = XesDensityUtils.dp2px(34);
    private int HEAD_IMAGE_HEIGHT = XesDensityUtils.dp2px(34);
    private int DANMU_BACKGROUND_HEIGHT = XesDensityUtils.dp2px(40);
    private int DANMU_PADDING_VERTICLE = XesDensityUtils.dp2px(5);
    private float DANMU_TEXT_SIZE = XesDensityUtils.dp2px(13);
    private int DANMU_TEXT_COLOR_MINE = Color.parseColor("#FFD9953D");
    private int DANMU_TEXT_COLOR_OTHER = Color.parseColor("#FFFFFFFF");
    private int DANMU_TEXT_COLOR_MINE_PRIMARY = Color.parseColor("#FFB92C");
    /**
     * Loaded on the first drawBackground call and then shared by every item; its bounds are reset
     * before each draw.
     */
    private Drawable DANMU_BACKGROUND = null;

    private static final String TAG = "LiveDanmakuView";

    /**
     * Added to the view's current time when an item is scheduled, so each item starts 300 ms on
     * the view's timer after its avatar load ends.
     */
    private static final long DANMU_TIME = 300;

    /**
     * Both constructors need mDanmakuView set before initDanmaku, because initDanmaku calls
     * methods on it. Field initializers, including mCacheStufferAdapter, have already run by the
     * time super(context) returns.
     */
    public LiveDanmakuView(Context context) {
        super(context);
        initData();
        initDanmaku();
    }

    public LiveDanmakuView(Context context, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider) {
        super(context);
        this.mBaseLivePluginDriver = baseLivePluginDriver;
        this.mLiveRoomProvider = liveRoomProvider;
        initDanmaku();

    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_danmaku_layout;
    }

    @Override
    public void initViews() {
        mDanmakuView = findViewById(R.id.dv_live_business_danmaku);
    }

    /**
     * Configures the shared DanmakuContext and prepares the view with an empty parser, so the view
     * starts with no items and every item arrives later through addDanmaku.
     */
    private void initDanmaku() {
        // 设置最大显示行数，滚动+底部+顶部，若设置null，表示不限制行数
        final HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        // Right-to-left scrolling items are limited to 3 lines.
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 3);
        // 设置是否禁止重叠，滚动+底部+顶部，若设置null，表示全部禁止重叠
        final HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(5, true);

        mDanmakuContext = DanmakuContext.create();
        mDanmakuContext.setDanmakuStyle(2, 3)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new BackgroundCacheStuffer(), mCacheStufferAdapter)  // 绘制背景使用BackgroundCacheStuffer
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);

        // The view is started only from prepared(), so it does not run until preparation
        // completes.
        mDanmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                mDanmakuView.start();
            }

            @Override
            public void updateTimer(DanmakuTimer timer) {

            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {

            }

            @Override
            public void drawingFinished() {

            }
        });

        mDanmakuView.prepare(createParser(), mDanmakuContext);
        mDanmakuView.showFPS(false);
        mDanmakuView.enableDanmakuDrawingCache(true);
    }

    private BaseDanmakuParser createParser() {
        return new BaseDanmakuParser() {
            @Override
            protected Danmakus parse() {
                return new Danmakus();
            }
        };
    }

    @Override
    public void addDanmu(DanmakuEntity danmakuEntity, boolean isLive) {
        // The logged time covers building the item and issuing the avatar request.
        long mills = System.currentTimeMillis();

        final BaseDanmaku danmaku = createDanmaku(danmakuEntity, isLive);
        addDanmakuAndLoadPortrait(danmakuEntity, danmaku);
        long cutTime = System.currentTimeMillis() - mills;
        XesLog.dt(TAG, "add danmaku: " + cutTime + "ms");
    }

    /**
     * Returns null if the factory gives no danmaku or the view has been released; the caller then
     * skips it. The start time is set when the avatar load ends, just before the danmaku is added.
     */
    private BaseDanmaku createDanmaku(DanmakuEntity danmakuEntity, boolean isLive) {
        final BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null) {
            return null;
        }
        danmaku.text = danmakuEntity.getMessage();
        danmaku.padding = DANMU_PADDING_VERTICLE;
        danmaku.priority = 0;
        danmaku.isLive = isLive;
        danmaku.textSize = DANMU_TEXT_SIZE;
        // Own messages take one of two colours depending on isPrimary; everyone else's messages
        // take DANMU_TEXT_COLOR_OTHER.
        if (danmakuEntity.isMine()) {
            if (isPrimary()) {
                danmaku.textColor = DANMU_TEXT_COLOR_MINE_PRIMARY;
            } else {
                danmaku.textColor = DANMU_TEXT_COLOR_MINE;
            }
        } else {
            danmaku.textColor = DANMU_TEXT_COLOR_OTHER;
        }
        danmaku.textShadowColor = 0;
        danmaku.borderColor = 0;
        return danmaku;
    }

    private void addDanmakuAndLoadPortrait(DanmakuEntity danmakuEntity, BaseDanmaku danmaku) {
        // A null item from createDanmaku is dropped, and no avatar request is made for it.
        if (danmaku != null) {
            ImageLoader.with(mContext)
                    .load(danmakuEntity.getImgPath())
                    .asCircle()
                    .asBitmap(new SingleConfig.BitmapListener() {
                        @Override
                        public void onSuccess(Drawable resource) {
                            // Both load outcomes size the drawable to 34 by 34 dp and swap the
                            // plain message for the name, message and avatar spannable. Only after
                            // that is the item timed and added.
                            resource.setBounds(0, 0, HEAD_IMAGE_WIDTH, HEAD_IMAGE_HEIGHT);
                            danmaku.text = createSpannable(danmakuEntity.getName(), danmakuEntity.getMessage(), resource);
                            // Covers a load that ends after onDestroy released the view; the item
                            // is then dropped.
                            if (mDanmakuView != null) {
                                danmaku.time = mDanmakuView.getCurrentTime() + DANMU_TIME;
                                mDanmakuView.addDanmaku(danmaku);
                            }
                        }

                        @Override
                        public void onFail() {
                            // Uses the bundled default head, so a failed load still shows the
                            // message.
                            Drawable resource = mContext.getResources().getDrawable(R.drawable.icon_live_business_default_head);
                            resource.setBounds(0, 0, HEAD_IMAGE_WIDTH, HEAD_IMAGE_HEIGHT);
                            danmaku.text = createSpannable(danmakuEntity.getName(), danmakuEntity.getMessage(), resource);
                            if (mDanmakuView != null) {
                                danmaku.time = mDanmakuView.getCurrentTime() + DANMU_TIME;
                                mDanmakuView.addDanmaku(danmaku);
                            }
                        }
                    });
        }
    }

    @Override
    public void clearDanmu() {
        if (mDanmakuView != null) {
            mDanmakuView.clearDanmakusOnScreen();
        }
    }


    /**
     * 绘制头像和背景
     */
    private class BackgroundCacheStuffer extends SpannedCacheStuffer {
        // 通过扩展SimpleTextCacheStuffer或SpannedCacheStuffer个性化你的弹幕样式
        final Paint paint = new Paint();

        @Override
        public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {

            super.measure(danmaku, paint, fromWorkerThread);
        }


        @Override
        public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
            paint.setAntiAlias(true);

            // Worked example: offsetHeightGap is (34 - 40) / 2 = -3 dp. With 5 dp padding, the
            // background spans from left + 2 dp and top + 2 dp to left + paintWidth and top + 42
            // dp.
            float height = DANMU_BACKGROUND_HEIGHT;
            float offsetHeightGap = (HEAD_IMAGE_HEIGHT - height) / 2;

            // Loaded once here and reused for all later items.
            if (DANMU_BACKGROUND == null) {
                DANMU_BACKGROUND = mContext.getResources().getDrawable(R.drawable.bg_livebusiness_junior_danmaku);
            }

            DANMU_BACKGROUND.setBounds((int) (danmaku.padding + left + offsetHeightGap),
                    (int) (danmaku.padding + top + offsetHeightGap),
                    (int) (left + danmaku.paintWidth),
                    (int) (top + height + offsetHeightGap + danmaku.padding));
            DANMU_BACKGROUND.draw(canvas);

        }

        @Override
        public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
            // 对于里边的文本不设置描边
        }
    }

    private BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {
        @Override
        public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread) {

        }

        // Only Spanned text is replaced, which drops the span that holds the avatar drawable;
        // plain text set by createDanmaku stays.
        @Override
        public void releaseResource(BaseDanmaku danmaku) {
            // 释放时清空Spannable文本
            if (danmaku.text instanceof Spanned) {
                danmaku.text = "";
            }
        }
    };

    /**
     * The builder holds the string twice, and the image span covers only the first copy. For name
     * A and text hi, the first copy "  A: hi  " is 9 characters, so the span runs over 0 to 9 and
     * the second copy follows it.
     */
    private SpannableStringBuilder createSpannable(String name, String text, Drawable drawable) {
        String bookingNameDrawable = "  " + name + ": " + text + "  ";
        SpannableStringBuilder spannable = new SpannableStringBuilder(bookingNameDrawable);
        spannable.append(bookingNameDrawable);

        spannable.setSpan(new VerticalImageSpan(drawable), 0, bookingNameDrawable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public void onPause() {
        // Skips pausing a view that has not finished preparing.
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }
    }


    public void onResume() {
        // Resumes only a prepared view that is actually paused.
        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
        }
    }

    public void onDestroy() {
        if (mDanmakuView != null) {
            mDanmakuView.release();
            // After this, addDanmu, clearDanmu and pending avatar callbacks do nothing, since each
            // checks mDanmakuView first.
            mDanmakuView = null;
        }
    }

    /**
     * Returns false without a provider, so own messages then always use DANMU_TEXT_COLOR_MINE.
     */
    private boolean isPrimary() {
        if (mLiveRoomProvider != null) {
            return LiveBussUtil.isPrimary(mLiveRoomProvider.getDataStorage());
        }
        return false;
    }

}
