package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant;

import android.graphics.Bitmap;

/**
 * The pictures a mark is cut from: the last frame of the course stream, the picture combined from
 * the room's layers, and the courseware's area (in pixels of the room) within them.
 */
public class YwMarkShareBitmap {

    public static Bitmap mCourseStreamBitmap;
    public static Bitmap mCombineBitmap;
    public static int pptAreaStartX;
    public static int pptAreaStartY;
    public static int pptAreaW;
    public static int pptAreaH;
}
