/*
 * Reuses PlayAndProViewLischo for listening to a recorded answer, swapping which play view is
 * shown.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * 听力主观题 查看作答音频的控件
 *
 */
public class PlayAndProViewLischoView extends PlayAndProViewLischo {

    public PlayAndProViewLischoView(Context context) {
        this(context, null);
    }

    public PlayAndProViewLischoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayAndProViewLischoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tv_play_view_1.setVisibility(GONE);
        tv_play_view_2.setVisibility(VISIBLE);
        // The left compound drawable of answerAudioText must be an AnimationDrawable, otherwise
        // the cast throws ClassCastException.
        animationDrawable = (AnimationDrawable) answerAudioText.getCompoundDrawables()[0];
    }

}
