package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.span;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The wavy line span draws its text with the wave image tiled under it, as wide as the text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WavyLineSpanTest {

    @Test
    public void drawsTheWaveUnderTheTextAtTheBottomOfTheLine() {
        Bitmap bitmap = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setTextSize(20);
        WavyLineSpan span = new WavyLineSpan(RuntimeEnvironment.getApplication().getResources());
        int width = span.getSize(paint, "波浪线", 0, 3, null);

        span.draw(new Canvas(bitmap), "波浪线", 0, 3, 10, 0, 40, 100, paint);

        // The wave fills the line's bottom under the text, and nothing beyond the text's width.
        assertNotEquals(0, Color.alpha(bitmap.getPixel(12, 99)));
        assertEquals(0, Color.alpha(bitmap.getPixel(10 + width + 5, 99)));
    }
}
