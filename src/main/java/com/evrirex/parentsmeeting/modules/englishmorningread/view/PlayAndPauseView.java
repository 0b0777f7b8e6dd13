/*
 * Image view whose background shows either a play or a stop icon. The icon follows a status read
 * from the default_play_status attribute (default 0, PLAY), which setCurStatus can change later.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.englishmorningread.R;

public class PlayAndPauseView extends ImageView {
    public static final int PLAY = 0;
    public static final int STOP = 1;
    Context mContext;
    private int mDefaultStatus;

    public PlayAndPauseView(Context context) {
        this(context, null);
    }

    public PlayAndPauseView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayAndPauseView(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        TypedArray a = mContext.obtainStyledAttributes(attrs,
            R.styleable.playAndPauseView);
        mDefaultStatus = a.getInteger(R.styleable.playAndPauseView_default_play_status,0);
        invalidBtStatus();
        a.recycle();
    }

    private void invalidBtStatus() {
        // Values other than PLAY and STOP leave the current background unchanged.
        switch (mDefaultStatus){
            case PLAY:
                setBackgroundResource(R.drawable.bg_en_read_play_ic);
                break;
            case STOP:
                setBackgroundResource(R.drawable.bg_en_read_stop_ic);
                break;
        }
    }

    /**
     * True only for status 1, STOP, which is the state that shows the stop icon.
     */
    public boolean isPlaying(){
        if(mDefaultStatus == 1){
            return true;
        }
        return false;
    }

    public void setCurStatus(int defaultStatus){
        mDefaultStatus = defaultStatus;
        invalidBtStatus();
    }
}
