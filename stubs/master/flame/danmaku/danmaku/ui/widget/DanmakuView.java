package master.flame.danmaku.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served; a bullet-comment renderer): the view comments scroll across, right to left, each on the first free line (up to the
 * context's line limit for its type), from its time on the view's clock for about four seconds
 * (shorter with a higher scroll speed). Drawing goes through the context's cache stuffer.
 */
public class DanmakuView extends View {
    private static final long DURATION_MS = 3800;

    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final List<BaseDanmaku> pending = new ArrayList<>();
    private final List<BaseDanmaku> shown = new ArrayList<>();
    private final List<Integer> lines = new ArrayList<>();
    private final DanmakuTimer timer = new DanmakuTimer();
    private DrawHandler.Callback callback;
    private DanmakuContext context;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private long startUptime;
    private long pausedAt;
    private long pausedTotal;
    private boolean showFps;
    private boolean drawingCache;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        this.context = config;
        if (parser != null && parser.getDanmakus() != null) {
            pending.addAll(parser.getDanmakus().getItems());
        }
        post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void start() {
        started = true;
        paused = false;
        startUptime = SystemClock.uptimeMillis();
        pausedTotal = 0;
        invalidate();
    }

    public void pause() {
        if (started && !paused) {
            paused = true;
            pausedAt = SystemClock.uptimeMillis();
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            pausedTotal += SystemClock.uptimeMillis() - pausedAt;
            invalidate();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public long getCurrentTime() {
        if (!started) {
            return 0;
        }
        long now = paused ? pausedAt : SystemClock.uptimeMillis();
        return now - startUptime - pausedTotal;
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        if (danmaku != null) {
            pending.add(danmaku);
            invalidate();
        }
    }

    public void clearDanmakusOnScreen() {
        for (BaseDanmaku danmaku : shown) {
            release(danmaku);
        }
        shown.clear();
        lines.clear();
        invalidate();
    }

    public void release() {
        clearDanmakusOnScreen();
        pending.clear();
        started = false;
        prepared = false;
    }

    /**
     * The flag is kept but never read, so no frame rate is drawn, unlike DanmakuFlameMaster, which
     * draws it on the view.
     */
    public void showFPS(boolean show) {
        showFps = show;
    }

    /**
     * The flag is kept but never read, so nothing is cached, unlike DanmakuFlameMaster, which
     * caches drawn comments when this is on.
     */
    public void enableDanmakuDrawingCache(boolean enable) {
        drawingCache = enable;
    }

    private long duration() {
        float factor = context == null || context.scrollSpeedFactor <= 0 ? 1f : context.scrollSpeedFactor;
        return (long) (DURATION_MS / factor);
    }

    private void release(BaseDanmaku danmaku) {
        if (context != null && context.cacheStufferProxy != null) {
            context.cacheStufferProxy.releaseResource(danmaku);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started || context == null) {
            return;
        }
        long now = getCurrentTime();
        timer.currMillisecond = now;
        BaseCacheStuffer stuffer = context.cacheStuffer;
        for (Iterator<BaseDanmaku> it = pending.iterator(); it.hasNext(); ) {
            BaseDanmaku danmaku = it.next();
            if (danmaku.time <= now) {
                it.remove();
                if (context.cacheStufferProxy != null) {
                    context.cacheStufferProxy.prepareDrawing(danmaku, false);
                }
                paint.setTextSize((danmaku.textSize > 0 ? danmaku.textSize : 25f) * context.scaleTextSize);
                stuffer.measure(danmaku, paint, false);
                Integer maxLines = context.maximumLines.get(danmaku.getType());
                int line = shown.size() % Math.max(1, maxLines == null ? Integer.MAX_VALUE : maxLines);
                shown.add(danmaku);
                lines.add(line);
                if (callback != null) {
                    callback.danmakuShown(danmaku);
                }
            }
        }
        for (int i = shown.size() - 1; i >= 0; i--) {
            BaseDanmaku danmaku = shown.get(i);
            float progress = (now - danmaku.time) / (float) duration();
            if (progress > 1f) {
                release(danmaku);
                shown.remove(i);
                lines.remove(i);
                continue;
            }
            // Every type scrolls right to left here, unlike DanmakuFlameMaster, where TYPE_FIX_TOP
            // and TYPE_FIX_BOTTOM stay in place and TYPE_SCROLL_LR moves left to right.
            float left = getWidth() - progress * (getWidth() + danmaku.paintWidth);
            float top = lines.get(i) * Math.max(1f, danmaku.paintHeight);
            paint.setTextSize((danmaku.textSize > 0 ? danmaku.textSize : 25f) * context.scaleTextSize);
            paint.setColor(danmaku.textColor);
            stuffer.drawBackground(danmaku, canvas, left, top);
            stuffer.drawText(danmaku, canvas, left, top, paint);
            stuffer.drawStroke(danmaku, String.valueOf(danmaku.text), canvas, left, top, paint);
        }
        if (callback != null) {
            callback.updateTimer(timer);
            if (shown.isEmpty() && pending.isEmpty()) {
                callback.drawingFinished();
            }
        }
        if (!paused && (!shown.isEmpty() || !pending.isEmpty())) {
            postInvalidateOnAnimation();
        }
    }
}
