/*
 * View that animates a stream of praise icons rising across its area. addHeart and addHearts queue
 * VideoPlatformPraiseMovie objects, each with one of nine drawables chosen at random. onDraw
 * paints every queued movie at its current progress. computeScroll, which the framework calls
 * during drawing, advances the movies, drops finished ones and keeps redrawing while any remain.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VideoPlatformPraiseView extends View {
    Random random = new Random();
    private List<VideoPlatformPraiseMovie> praiselist;
    /**
     * Loaded once in the constructor; addHearts picks among them uniformly.
     */
    private Drawable[] randomImgs = new Drawable[9];

    public VideoPlatformPraiseView(Context context) {
        this(context, null);
    }

    public VideoPlatformPraiseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlatformPraiseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        randomImgs[0] = ResourcesCompat.getDrawable(getResources(), R.drawable.livebusiness_videoplatform_arts_praise_1, null);
        randomImgs[1] = ResourcesCompat.getDrawable(getResources(), R.drawable.livebusiness_videoplatform_arts_praise_2, null);
        randomImgs[2] = ResourcesCompat.getDrawable(getResources(), R.drawable.livebusiness_videoplatform_arts_praise_3, null);
        randomImgs[3] = ResourcesCompat.getDrawable(getResources(), R.drawable.livebusiness_videoplatform_arts_praise_4, null);
        randomImgs[4] = ResourcesCompat.getDrawable(getResources(), R.drawable.livebusiness_videoplatform_arts_praise_5, null);
        randomImgs[5] = ResourcesCompat.getDrawable(getResources(), R.drawable.livebusiness_videoplatform_arts_praise_6, null);
        randomImgs[6] = ResourcesCompat.getDrawable(getResources(), R.drawable.livebusiness_videoplatform_arts_praise_7, null);
        randomImgs[7] = ResourcesCompat.getDrawable(getResources(), R.drawable.livebusiness_videoplatform_arts_praise_8, null);
        randomImgs[8] = ResourcesCompat.getDrawable(getResources(), R.drawable.livebusiness_videoplatform_arts_praise_9, null);
        praiselist = new ArrayList<>();
    }

    public void start() {
    }

    public void addHeart(boolean material) {
        addHearts(1, material);
    }

    /**
     * Duration is 3900 ms when material is true, otherwise 2000 ms. The cap check runs after each
     * movie is built, so even a discarded movie advances the shared path counter. Adding stops
     * once the list holds more than 20 movies, which allows at most 21.
     */
    public void addHearts(int num, boolean material) {
        for (int i = 0; i < num; i++) {
            int rendom = getRandomIndex(0, randomImgs.length);
            Drawable randomImg = randomImgs[rendom];
            VideoPlatformPraiseMovie praiseMovie = new VideoPlatformPraiseMovie(randomImg, material ? 3900 : 2000);
            if (praiselist.size() > 20) {
                break;
            }
            praiselist.add(praiseMovie);
        }
        // A single invalidate starts the frame loop that computeScroll then keeps going.
        invalidate();
    }

    /**
     * Returns a value in [from, to); to must exceed from, or nextInt throws.
     */
    public int getRandomIndex(int from, int to) {
        return random.nextInt(to - from) + from;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The measured size is passed down so each movie can turn its fractional path into pixels.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        for (VideoPlatformPraiseMovie praise : praiselist) {
            praise.draw(canvas, width, height);
        }
    }

    @Override
    public void computeScroll() {
        int size = praiselist.size();
        if (size > 0) {
            // Walks backward so that removing index i does not shift the items still to be
            // visited.
            for (int i = praiselist.size() - 1; i >= 0; i--) {
                VideoPlatformPraiseMovie movie = praiselist.get(i);
                if (movie.isFinish()) {
                    movie.destroy();
                    praiselist.remove(i);
                } else {
                    movie.move();
                }
            }
            // Requests another frame only while movies remain; once the list is empty, the loop
            // stops until addHearts invalidates again.
            postInvalidate();
        }
    }
}
