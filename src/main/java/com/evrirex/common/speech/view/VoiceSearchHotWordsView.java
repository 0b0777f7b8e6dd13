/*
 * Builds a vertical column of three centred text rows and cycles hot words through them.
 * startSroll fills the rows with the first three words. Only when there are more than three does
 * it schedule a timer that, every three seconds, bumps a page counter and starts one animation per
 * row on the UI thread. Each row slides off to the right, takes its next word, then slides back in
 * from the left after a pause, with the rows staggered by 150 ms. stopScroll cancels the timer,
 * and the context must be an Activity for the hop to the UI thread.
 */
package com.evrirex.common.speech.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.common.speech.entity.HotWordEntity;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 搜索热词LinearLayout  自带轮播动画
 */

public class VoiceSearchHotWordsView {

    private TextView[] tvs;
    private LinearLayout llRoot;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * The page counter is incremented on the timer thread before the animations start, and
     * combined with the row position to pick each row's next word.
     */
    private int index = 0;
    private List<HotWordEntity> lstData;
    private Context mContext;


    public VoiceSearchHotWordsView(Context context, List<HotWordEntity> lstDatas) {
        lstData = lstDatas;
        mContext = context;
        llRoot = new LinearLayout(mContext);
        tvs = new TextView[3];
        llRoot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        llRoot.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < tvs.length; i++) {
            tvs[i] = new TextView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tvs[i].setLayoutParams(layoutParams);
            tvs[i].setGravity(Gravity.CENTER_HORIZONTAL);
            tvs[i].setTextSize(14);
            tvs[i].setTextColor(Color.parseColor("#333333"));
            tvs[i].setPadding(0, 20, 0, 20);
            llRoot.addView(tvs[i]);
        }
    }


    public LinearLayout getLlRoot() {
        return llRoot;
    }


    public void startSroll() {
        // Cancels any earlier timer, so calling again restarts from the first page instead of
        // running two timers.
        if (mTimer != null) {
            mTimer.cancel();
        }
        index = 0;


        // Rows past the end of the list keep their old text; with two words, the third row is left
        // as it was.
        for (int i = 0; i < Math.min(lstData.size(), 3); i++) {
            tvs[i].setText(lstData.get(i).getName());
        }

        // With three words or fewer, every word is already shown, so no timer is started.
        if (lstData.size() <= 3) {
            return;
        }

        final AnimatorSet sets[] = new AnimatorSet[3];

        for (int i = 0; i < tvs.length; i++) {
            // Using the screen width as the distance carries the row fully off the right edge.
            ObjectAnimator animator = ObjectAnimator.ofFloat(tvs[i], "translationX", 0, XesScreenUtils.getScreenWidth());
            final int position = i;
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Picks word (position + index*3) mod size. With 5 words, the first tick has
                    // index 1, so the rows show words 3, 4 and 0; the next tick gives 6, 7 and 8
                    // mod 5, which is 1, 2 and 3.
                    tvs[position].setText(lstData.get((position + index * 3) % lstData.size()).getName());
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            ObjectAnimator animatorBack = ObjectAnimator.ofFloat(tvs[i], "translationX", -XesScreenUtils.getScreenWidth(), 0);
            animatorBack.setInterpolator(new DecelerateInterpolator());
            animator.setInterpolator(new AccelerateInterpolator());
            animator.setDuration(200);
            animatorBack.setDuration(200);
            sets[i] = new AnimatorSet();
            // The slide-out runs first and the slide-back follows after a 500 ms delay; the start
            // delay staggers the three rows at 0, 150 and 300 ms.
            sets[i].play(animatorBack).after(500).after(animator);
            sets[i].setStartDelay(i * 150);
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                index++;
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (AnimatorSet set : sets) {
                            set.start();
                        }
                    }
                });
            }
        };
        mTimer = XesTimerUtils.createTimer("HotWords");
        // The first tick comes after 3 s and then one every 3 s, advancing one page of three words
        // each time.
        mTimer.schedule(mTimerTask, 3000, 3000);
    }

    public void stopScroll() {
        if (mTimer != null) {
            // Nulling the field lets a later startSroll skip the cancel; animations already
            // running still finish.
            mTimer.cancel();
            mTimer = null;
        }
    }
}
