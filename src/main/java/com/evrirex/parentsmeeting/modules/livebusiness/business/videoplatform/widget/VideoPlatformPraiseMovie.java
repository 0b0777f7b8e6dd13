/*
 * One floating praise icon that rises along a fixed path and shrinks and fades during its second
 * half. The static countflag rises with each construction, and its value modulo 9 selects one of
 * nine five-point paths. Each path is given as fractions of the view width and height, running
 * from y 0.9 up to 0.1, so successive icons fan out across the view. Each frame, the owning view
 * calls move to update progress from the wall clock and draw to paint at that progress. It uses
 * isFinish to test for the end and calls destroy before dropping the icon.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.widget;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class VideoPlatformPraiseMovie {
    private long duration;
    private long fromtime;
    private float progress;
    private Curve[] movepath;
    private Drawable drawable;
    /**
     * Shared by all instances and not reset in this class, so the path choice depends on how many
     * movies have been built so far. The first instance gets 1 and therefore path 1.
     */
    static int countflag = 0;
    public VideoPlatformPraiseMovie(Drawable drawable, long duration) {
        this.drawable = drawable;
        this.duration = duration;
        fromtime = 0;
        countflag++;
        // Each remainder from 0 to 8 has its own branch. The x values shift rightward as the
        // remainder grows, and remainder 4 goes straight up the middle.
        if (countflag % 9 == 0) {
            movepath = new Curve[5];
            movepath[0] = new Curve(0.18F, 0.9f);
            movepath[1] = new Curve(0.12f, 0.7f);
            movepath[2] = new Curve(0.24F, 0.5f);
            movepath[3] = new Curve(0.1F, 0.3f);
            movepath[4] = new Curve(0.26F, 0.1f);
        } else if (countflag % 9 == 1) {
            movepath = new Curve[5];
            movepath[0] = new Curve(0.2F, 0.9f);
            movepath[1] = new Curve(0.14f, 0.7f);
            movepath[2] = new Curve(0.26F, 0.5f);
            movepath[3] = new Curve(0.06F, 0.3f);
            movepath[4] = new Curve(0.34F, 0.1f);

        } else if (countflag % 9 == 2) {
            movepath = new Curve[5];
            movepath[0] = new Curve(0.3F, 0.9f);
            movepath[1] = new Curve(0.24f, 0.7f);
            movepath[2] = new Curve(0.36F, 0.5f);
            movepath[3] = new Curve(0.16F, 0.3f);
            movepath[4] = new Curve(0.44F, 0.1f);
        } else if (countflag % 9 == 3) {
            movepath = new Curve[5];
            movepath[0] = new Curve(0.4F, 0.9f);
            movepath[1] = new Curve(0.34f, 0.7f);
            movepath[2] = new Curve(0.46F, 0.5f);
            movepath[3] = new Curve(0.26F, 0.3f);
            movepath[4] = new Curve(0.54F, 0.1f);
        } else if (countflag % 9 == 4) {
            movepath = new Curve[5];
            movepath[0] = new Curve(0.5F, 0.9f);
            movepath[1] = new Curve(0.5f, 0.7f);
            movepath[2] = new Curve(0.5F, 0.5f);
            movepath[3] = new Curve(0.5F, 0.3f);
            movepath[4] = new Curve(0.5F, 0.1f);
        } else if (countflag % 9 == 5) {
            movepath = new Curve[5];
            movepath[0] = new Curve(0.6F, 0.9f);
            movepath[1] = new Curve(0.66f, 0.7f);
            movepath[2] = new Curve(0.54F, 0.5f);
            movepath[3] = new Curve(0.74F, 0.3f);
            movepath[4] = new Curve(0.46F, 0.1f);
        } else if (countflag % 9 == 6) {
            movepath = new Curve[5];
            movepath[0] = new Curve(0.7F, 0.9f);
            movepath[1] = new Curve(0.76f, 0.7f);
            movepath[2] = new Curve(0.64F, 0.5f);
            movepath[3] = new Curve(0.84F, 0.3f);
            movepath[4] = new Curve(0.56F, 0.1f);
        } else if (countflag % 9 == 7) {
            movepath = new Curve[5];
            movepath[0] = new Curve(0.8F, 0.9f);
            movepath[1] = new Curve(0.86f, 0.7f);
            movepath[2] = new Curve(0.74F, 0.5f);
            movepath[3] = new Curve(0.94F, 0.3f);
            movepath[4] = new Curve(0.66F, 0.1f);
        } else if (countflag % 9 == 8) {
            movepath = new Curve[5];
            movepath[0] = new Curve(0.82F, 0.9f);
            movepath[1] = new Curve(0.88f, 0.7f);
            movepath[2] = new Curve(0.78F, 0.5f);
            movepath[3] = new Curve(0.9F, 0.3f);
            movepath[4] = new Curve(0.86F, 0.1f);
        }
    }

    /**
     * move clamps progress to 1, so this turns true once duration milliseconds have passed since
     * the first move.
     */
    public boolean isFinish() {
        return progress >= 1.0;
    }

    public void move() {
        long currentTimeMillis = System.currentTimeMillis();
        // The clock starts on the first move rather than at construction, so time before the first
        // frame is not counted.
        if (fromtime <= 0) {
            fromtime = currentTimeMillis;
        }
        long passtime = currentTimeMillis - fromtime;
        // If the system clock goes back, the start resets to now and progress restarts from 0.
        if (passtime < 0) {
            fromtime = currentTimeMillis;
            passtime = 0;
        }
        progress = (passtime * 1.0f) / duration;
        progress = Math.max(progress, 0);
        progress = Math.min(progress, 1);
    }

    public void draw(Canvas canvas, int width, int height) {
        // Five points give four equal segments, so section = 0.25. At progress 0.6, index = 2 and
        // the icon sits 0.4 of the way from point 2 to point 3. On the middle path that gives x
        // 0.5 and y 0.5 + (0.3 - 0.5) × 0.4 = 0.42.
        float section = 1.0f / (movepath.length - 1);
        int index = (int) (progress / section);
        float x, y;
        // Progress 1.0 gives index 4, which has no next point, so the last point is used directly.
        if (index + 1 >= movepath.length) {
            x = movepath[index].radioX;
            y = movepath[index].radioY;
        } else {
            // 在相邻两个路径点之间线性插值
            Curve from = movepath[index];
            Curve to = movepath[index + 1];
            float percentStart = index * section;
            float percentEnd = (index + 1) * section;
            x = from.radioX + (to.radioX - from.radioX) * (progress - percentStart) / (percentEnd - percentStart);
            y = from.radioY + (to.radioY - from.radioY) * (progress - percentStart) / (percentEnd - percentStart);
        }
        int px = (int) (x * width);
        int py = (int) (y * height);
        float floatscale;
        int alpha;
        // In the first half the icon is fully opaque at 1.8 times its intrinsic size. In the
        // second half both scale and alpha fall linearly: progress 0.75 gives scale 1.35 and alpha
        // 127, and progress 1.0 gives scale 0.9 and alpha 0.
        if (progress > 0.5f) {
            floatscale = 1.8f * (1 - (progress - 0.5f));
            alpha = (int) ((2 - progress * 2) * 255);
        } else {
            floatscale = 1.8f;
            alpha = 255;
        }
        int dWidth = (int) (drawable.getIntrinsicWidth() * floatscale);
        int dwHeight = (int) (drawable.getIntrinsicHeight() * floatscale);
        // The bounds are centred on the path point, so the icon grows and shrinks around it.
        int dleft = px - dWidth / 2;
        int dtop = py - dwHeight / 2;
        drawable.setBounds(dleft, dtop, dleft + dWidth, dtop + dwHeight);
        drawable.setAlpha(alpha);
        drawable.draw(canvas);
    }

    /**
     * draw dereferences both fields, so it must not be called after this.
     */
    public void destroy() {
        movepath = null;
        drawable = null;
    }

    /**
     * A path point given as fractions of the view's width (radioX) and height (radioY).
     */
    static class Curve {
        final float radioX, radioY;

        public Curve(float radioX, float radioY) {
            this.radioX = radioX;
            this.radioY = radioY;
        }
    }
}
