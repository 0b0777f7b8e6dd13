/*
 * Shows one speaker's volume as the image level. setVoice clamps the input to 0..255 and scales it
 * to the 0..10000 range that Drawable levels use; reset sets it back to 0.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 一个学生说话的音量：图片的 level 跟着音量（0-255）变，重置后回到 0
 */
public class VoiceImageView extends AppCompatImageView {
    private static final int MAX_VOICE = 255;
    private long uid;
    private int voice;

    public VoiceImageView(Context context) {
        super(context);
    }

    public VoiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 这个图标显示谁的音量
     */
    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Worked numbers: 128 gives 128*10000/255 = 5019 after integer division, 300 is clamped to 255
     * and gives 10000, and -5 is clamped to 0.
     */
    public void setVoice(int voice) {
        this.voice = Math.max(0, Math.min(MAX_VOICE, voice));
        setImageLevel(this.voice * 10000 / MAX_VOICE);
    }

    public void reset() {
        setVoice(0);
    }
}
