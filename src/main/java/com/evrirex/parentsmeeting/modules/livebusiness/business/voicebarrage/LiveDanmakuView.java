/*
 * Shows messages as right-to-left scrolling bullet comments on a DanmakuView, each drawn as a
 * circular avatar plus name and message over a shared background drawable. initView inflates the
 * layout and finds the view; initData then configures the DanmakuContext, prepares the view with
 * an empty parser and starts it once preparation reports back. addDanmaku builds an item, loads
 * the avatar asynchronously and only then schedules the item, using a default head image when
 * loading fails. The pager lifecycle methods pause, resume and release the view, and nulling it on
 * destroy makes later adds and callbacks skip it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.entity.LiveDanmakuEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.widget.VerticalImageSpan;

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

public class LiveDanmakuView extends LiveBasePager implements LiveDanmakuAction {

    /**
     * Sizes are converted from dp to pixels once per instance; the avatar is a 34dp square and the
     * item background is 40dp tall.
     */
    private int HEAD_IMAGE_WIDTH = XesDensityUtils.dp2px(34), HEAD_IMAGE_HEIGHT = XesDensityUtils.dp2px(34);
    private int DANMU_BACKGROUND_HEIGHT = XesDensityUtils.dp2px(40), DANMU_PADDING_VERTICLE = XesDensityUtils.dp2px(5);
    private float DANMU_TEXT_SIZE = XesDensityUtils.dp2px(13);
    private int DANMU_TEXT_COLOR_MINE = Color.parseColor("#FFD9953D");
    private int DANMU_TEXT_COLOR_OTHER = Color.parseColor("#FFFFFFFF");
    private int DANMU_TEXT_COLOR_MINE_PRIMARY = Color.parseColor("#FFB92C");
    /**
     * Loaded lazily on the first drawBackground call and then reused for every item, so its bounds
     * are reset before each draw.
     */
    private Drawable DANMU_BACKGROUND = null;
    private static final long DANMU_TIME = 300L;
    /**
     * Set in initView and cleared in onDestroy; later uses check for null because image callbacks
     * can arrive after destruction.
     */
    private DanmakuView mDanmakuView;
    private DanmakuContext mDanmakuContext;
    private LiveGetInfo mGetInfo;

    /**
     * Leaves mGetInfo null, so isPrimary is false and the user's own messages use
     * DANMU_TEXT_COLOR_MINE.
     */
    public LiveDanmakuView(Context context) {
        super(context);
        initData();
    }

    public LiveDanmakuView(Context context, LiveGetInfo getInfo) {
        super(context);
        mGetInfo = getInfo;
        initData();
    }

    @Override
    public View initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.live_business_danmaku_layout, null);
        mDanmakuView = mView.findViewById(R.id.dv_live_business_danmaku);
        return mView;
    }

    @Override
    public void initData() {
        initDanmaku();
    }

    /**
     * Dereferences mDanmakuView, so initView must have run before initData calls this.
     */
    private void initDanmaku() {
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 3); // 滚动弹幕最大显示3行
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        // Marks scrolling and top-fixed items as not allowed to overlap each other.
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

        mDanmakuContext = DanmakuContext.create();
        // Duplicate merging is off so identical messages each appear; the custom stuffer and proxy
        // handle background drawing and releasing span resources.
        mDanmakuContext.setDanmakuStyle(2, 3)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new BackgroundCacheStuffer(), mCacheStufferAdapter)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);
        // Playback only starts once prepared() fires after prepare below; the other callbacks do
        // nothing.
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
        // The parser yields an empty Danmakus, so the view starts blank and every item arrives
        // later through addDanmaku.
        mDanmakuView.prepare(createParser(), mDanmakuContext);
        mDanmakuView.showFPS(false);
        mDanmakuView.enableDanmakuDrawingCache(true);
    }

    private BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {
        @Override
        public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {

        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
            // 重要:清理含有ImageSpan的text中的一些占用内存的资源 例如drawable
            if (danmaku.text instanceof Spanned) {
                danmaku.text = "";
            }
        }
    };

    /**
     * Draws the shared background behind each item and suppresses the text stroke, leaving
     * measuring to SpannedCacheStuffer.
     */
    private class BackgroundCacheStuffer extends SpannedCacheStuffer {
        final Paint paint = new Paint();

        @Override
        public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
            super.measure(danmaku, paint, fromWorkerThread);
        }

        @Override
        public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {

        }

        @Override
        public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
            paint.setAntiAlias(true);
            // outw is half the difference between avatar and background heights; at 2 px per dp
            // that is (68 - 80) / 2 = -6, so the background starts 6px above and left of the
            // padded origin.
            float height = DANMU_BACKGROUND_HEIGHT, outw = (HEAD_IMAGE_HEIGHT - height) / 2;
            if (DANMU_BACKGROUND == null) {
                DANMU_BACKGROUND = mContext.getResources().getDrawable(R.drawable.bg_livevideo_junior_danmaku);
            }
            // The right edge follows the measured width; in that example the bottom is top - 6 +
            // 80 + padding, keeping the background 80px tall from its shifted top.
            DANMU_BACKGROUND.setBounds((int) (left + danmaku.padding + outw), (int) (top + danmaku.padding
                    + outw), (int) (left + danmaku.paintWidth),
                    (int) (top + outw + height + danmaku.padding));
            DANMU_BACKGROUND.draw(canvas);
        }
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
    public void addDanmaku(LiveDanmakuEntity danmakuEntity, boolean islive) {
        // Times only the synchronous part; the avatar load and the actual add finish later.
        long time = System.currentTimeMillis();
        final BaseDanmaku danmaku = createDanmaku(danmakuEntity, islive);
        addDanmakuAndLoadPortrait(danmakuEntity, danmaku);
        XesLog.dt(TAG, "add danmaku: " + (System.currentTimeMillis() - time) + "ms");
    }

    private BaseDanmaku createDanmaku(LiveDanmakuEntity danmakuEntity, boolean islive) {
        // The factory creates a right-to-left scrolling item; a null from it, or a destroyed view,
        // makes this return null, which addDanmakuAndLoadPortrait ignores.
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null) {
            return null;
        }
        // Plain message text is a placeholder until the avatar callback replaces it with the
        // spannable.
        danmaku.text = danmakuEntity.getMessage();
        danmaku.padding = DANMU_PADDING_VERTICLE;
        danmaku.priority = 0;
        danmaku.isLive = islive;
        danmaku.textSize = DANMU_TEXT_SIZE;
        // Own messages get the primary-specific colour when isPrimary is true, otherwise the other
        // own colour; everyone else's text is white.
        if (danmakuEntity.isMine()) {
            if (isPrimary()) {
                danmaku.textColor = DANMU_TEXT_COLOR_MINE_PRIMARY;
            } else {
                danmaku.textColor = DANMU_TEXT_COLOR_MINE;
            }
        } else {
            danmaku.textColor = DANMU_TEXT_COLOR_OTHER;
        }
        danmaku.textShadowColor = 0; // 重要：如果有图文混排，最好不要设置描边(设textShadowColor=0)，否则会进行两次复杂的绘制导致运行效率降低
        danmaku.borderColor = Color.TRANSPARENT;
        return danmaku;
    }

    private void addDanmakuAndLoadPortrait(final LiveDanmakuEntity danmakuEntity, final BaseDanmaku danmaku) {
        if (danmaku == null) {
            return;
        }
        // The item is only added when the image request ends, so messages can appear out of call
        // order.
        ImageLoader.with(mContext)
                .load(danmakuEntity.getImgPath())
                .asCircle()
                .asBitmap(new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable resource) {
                        // Bounds must be set so the span draws the avatar at the 34dp square size.
                        resource.setBounds(0, 0, HEAD_IMAGE_WIDTH, HEAD_IMAGE_HEIGHT);
                        danmaku.text = createSpannable(danmakuEntity.getName(), danmakuEntity.getMessage(), resource);
                        if (null != mDanmakuView) {
                            // The item is scheduled 300ms past the view's current time when it is
                            // added, so it enters just ahead of the playback clock.
                            danmaku.time = mDanmakuView.getCurrentTime() + DANMU_TIME;
                            mDanmakuView.addDanmaku(danmaku);
                        }
                    }

                    @Override
                    public void onFail() {
                        // A failed load falls back to the default head image with the same bounds
                        // and scheduling, so the message is still shown.
                        Drawable resource = mContext.getResources().getDrawable(R.drawable.icon_live_business_default_head);
                        resource.setBounds(0, 0, HEAD_IMAGE_WIDTH, HEAD_IMAGE_HEIGHT);
                        danmaku.text = createSpannable(danmakuEntity.getName(), danmakuEntity.getMessage(), resource);
                        if (null != mDanmakuView) {
                            danmaku.time = mDanmakuView.getCurrentTime() + DANMU_TIME;
                            mDanmakuView.addDanmaku(danmaku);
                        }
                    }
                });
    }

    @Override
    public void clearDanmaku() {
        if (null != mDanmakuView) {
            mDanmakuView.clearDanmakusOnScreen();
        }
    }

    /**
     * 创建图文混排
     */
    private SpannableStringBuilder createSpannable(String lineName, String lineText, Drawable drawable) {
        // Example: name Li and message hi give "  Li: hi  " (10 chars); after the append the
        // builder holds 20 chars.
        String text = "  " + lineName + ": " + lineText + "  ";
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        spannableString.append(text);
        // The span is set on the first copy only, chars 0 to 10 in that example; the appended copy
        // carries no span.
        VerticalImageSpan imageSpan = new VerticalImageSpan(drawable);
        spannableString.setSpan(imageSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing is skipped while the view is not yet prepared.
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume only applies to a prepared view that was actually paused.
        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mDanmakuView) {
            // Nulling the field makes createDanmaku, clearDanmaku and pending image callbacks skip
            // the released view.
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }

    private boolean isPrimary() {
        // Without LiveGetInfo, as with the single-argument constructor, this is always false.
        if (mGetInfo != null) {
            return mGetInfo.isBigLivePrimarySchool();
        }
        return false;
    }

}
