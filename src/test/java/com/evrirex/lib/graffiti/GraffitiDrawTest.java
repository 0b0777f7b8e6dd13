/*
 * Feeds single board actions to the FrontCube, pen and two eraser drawing objects, draws each
 * straight onto a 200x200 bitmap, and then samples or counts pixels. Points are given as fractions
 * of the canvas, so setUp sets the shared canvas size to match the bitmap before any object is
 * created; 0.6 becomes 120 px.
 */
package com.evrirex.lib.graffiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.evrirex.lib.graffiti.draw.DrawableObject;
import com.evrirex.lib.graffiti.draw.shape.math.FrontCube;
import com.evrirex.lib.graffiti.draw.smooth.EraseDrawObj;
import com.evrirex.lib.graffiti.draw.smooth.EraseDrawObjV2;
import com.evrirex.lib.graffiti.draw.smooth.SmoothCurveDrawObj;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * The board's drawing objects fed with board actions, drawn on a bitmap. A plain Application runs
 * these: the app's own start is not in the build yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraffitiDrawTest {

    private Bitmap bitmap;
    private Canvas canvas;

    @Before
    public void setUp() {
        // Must equal the bitmap size, because the drawing objects turn fractional points into
        // pixels by this size, as the cube's rect shows.
        LocalCanvasSize.sdkInner().setSize(200, 200);
        bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    /**
     * Every action built here is red and has exactly a start point and an end point.
     */
    private static WXWBAction drag(float x1, float y1, float x2, float y2) {
        return new WXWBAction(3, 2, "u1", 1, 0.02f, Color.RED, Color.TRANSPARENT, 0, false,
                Arrays.asList(new WXWBAction.PointData(x1, y1, 0), new WXWBAction.PointData(x2, y2, 2)));
    }

    /**
     * Counts pixels with any alpha in the half-open box from (left, top) up to, but not including,
     * (right, bottom).
     */
    private int paintedPixels(int left, int top, int right, int bottom) {
        int count = 0;
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) count++;
            }
        }
        return count;
    }

    @Test
    public void draggedShapeIsDrawnInsideItsRectAndFollowsTheCanvasSize() {
        DrawableObject cube = new FrontCube.Factory().create();
        cube.setActionData(drag(0.6f, 0.6f, 0.1f, 0.1f));
        cube.draw(canvas);

        // Dragged up-left from (120,120) to (20,20): the rect spans both points.
        assertEquals(new Rect(20, 20, 120, 120), ((FrontCube) cube).getRect());
        // p2, the top-right corner of the unit box, lands on the rect's top-right corner.
        assertEquals(Color.RED, bitmap.getPixel(118, 21));
        assertTrue(paintedPixels(20, 20, 120, 120) > 0);
        // Nothing beyond the rect and half a line width (4 px line).
        assertEquals(0, paintedPixels(125, 0, 200, 200) + paintedPixels(0, 125, 125, 200));

        // Doubling the canvas scales the stored rect by the same factor: 20 becomes 40 and 120
        // becomes 240.
        cube.onCanvasSizeChanged(400, 400);
        assertEquals(new Rect(40, 40, 240, 240), ((FrontCube) cube).getRect());
    }

    @Test
    public void eraserClearsWhatThePenDrew() {
        DrawableObject pen = new SmoothCurveDrawObj.Factory().create();
        // Runs from (20,100) to (180,100) across the middle of the bitmap.
        pen.setActionData(drag(0.1f, 0.5f, 0.9f, 0.5f));
        pen.draw(canvas);
        assertEquals(Color.RED, bitmap.getPixel(100, 100));

        DrawableObject eraser = new EraseDrawObj.Factory().create();
        // Erases from x 80 to 120 on the same row. The checked box 85..115 lies inside that run,
        // and x 30 lies outside it.
        eraser.setActionData(drag(0.4f, 0.5f, 0.6f, 0.5f));
        eraser.draw(canvas);

        assertEquals(0, paintedPixels(85, 95, 115, 105));
        assertEquals(Color.RED, bitmap.getPixel(30, 100));
    }

    @Test
    public void eraserV2ClearsOnlyWhereItPasses() {
        DrawableObject pen = new SmoothCurveDrawObj.Factory().create();
        pen.setActionData(drag(0.1f, 0.5f, 0.9f, 0.5f));
        pen.draw(canvas);

        DrawableObject eraser = new EraseDrawObjV2.Factory().create();
        // A vertical pass down x 100 from y 20 to 180, which crosses the red line only near
        // (100,100).
        eraser.setActionData(drag(0.5f, 0.1f, 0.5f, 0.9f));
        eraser.draw(canvas);

        // Columns 99 and 100 must be clear in the band around the line, while 20 px to either side
        // the line is untouched.
        assertEquals(0, paintedPixels(99, 95, 101, 105));
        assertEquals(Color.RED, bitmap.getPixel(80, 100));
        assertEquals(Color.RED, bitmap.getPixel(120, 100));
    }
}
