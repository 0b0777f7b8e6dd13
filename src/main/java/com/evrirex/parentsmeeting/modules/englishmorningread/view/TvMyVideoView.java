/*
 * A TextView that carries a playing flag which callers set and read; the flag itself changes
 * nothing in how the view draws or behaves.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class TvMyVideoView extends TextView {
    /**
     * False until setIsPlaying is called; nothing in this class resets it.
     */
    private boolean playing;
    private Context mContext;

    public TvMyVideoView(Context context) {
        this(context, null, 0);
    }

    public TvMyVideoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvMyVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

    }

    public boolean isPlaying() {
        return playing;
    }

    public void setIsPlaying(boolean isPlaying) {
        this.playing = isPlaying;
    }
}
