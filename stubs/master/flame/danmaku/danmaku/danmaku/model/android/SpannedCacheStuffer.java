package master.flame.danmaku.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.danmaku.model.BaseDanmaku;

/**
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served; a bullet-comment renderer): lays out a comment's (spanned) text in one line, padding around it, with no background
 * or stroke unless a subclass draws them.
 */
public class SpannedCacheStuffer extends BaseCacheStuffer {

    private static StaticLayout layout(BaseDanmaku danmaku, TextPaint paint) {
        CharSequence text = danmaku.text == null ? "" : danmaku.text;
        int width = (int) Math.ceil(StaticLayout.getDesiredWidth(text, paint));
        return new StaticLayout(text, paint, Math.max(1, width), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        StaticLayout layout = layout(danmaku, paint);
        danmaku.paintWidth = layout.getWidth() + danmaku.padding * 2;
        danmaku.paintHeight = layout.getHeight() + danmaku.padding * 2;
    }

    @Override
    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
    }

    @Override
    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }

    @Override
    public void drawText(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint) {
        int save = canvas.save();
        canvas.translate(left + danmaku.padding, top + danmaku.padding);
        layout(danmaku, paint).draw(canvas);
        canvas.restoreToCount(save);
    }
}
