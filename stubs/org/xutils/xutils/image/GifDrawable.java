package org.xutils.xutils.image;

import android.graphics.Movie;

/**
 * Stand-in for the app's relocated copy of xUtils (org.xutils.xutils, not served): hands on to
 * the served xUtils' GifDrawable.
 */
public class GifDrawable extends org.xutils.image.GifDrawable {
    public GifDrawable(Movie movie, int byteCount) {
        super(movie, byteCount);
    }
}
