/*
 * Drives one text label on a listening-choice page, used either as a step button or as an
 * audio-replay control. The step modes are listen, answer, record, next and submit; the replay
 * modes are second play, playing and third play. setType and setPlayerType each set the same
 * TextView's text, flags, color and mostly its icon, so whichever runs last decides what shows.
 * The two codes are kept in separate fields for the getters. Step icons sit at the right end and
 * replay icons at the left.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.listenread.R;

/**
 * 听说课程   听力选择题
 * 功能1 去听语音   未播放第二遍   播放中
 * 功能2 去答题    未完成        提交后 进行下一步
 */
public class LisChoListenAudioAndAnswer extends TextView {
    //听第二遍、正在播放
    public static final int OTHER = -1;
    public static final int PLAYSECOND = 0;
    public static final int ISPLAYING = 1;
    public static final int PLAYTHIRD = 2;

    /**
     * Last step code. The constructor seeds it from the lis_ch_bt_type attribute (default 0) but
     * draws nothing until setType is called.
     */
    private int type;
    /**
     * Last replay code. It starts at 0, which equals PLAYSECOND even before setPlayerType runs.
     */
    private int playerType;

    //跳转规则说明页、完成听语音、完成答题、跳转下一题、作答页录音功能、作答页提交功能、下一题（不改变enabled）
    public static final int GOTORULEPAGE = 0;
    public static final int GOTOLISTEN = 1;
    public static final int GOTOANSWER = 2;
    public static final int GOTONEXT = 3;
    public static final int GOTORECORD = 4;
    public static final int GOTOSUBMIT = 5;
    public static final int GOTORECORDD = 6;

    public LisChoListenAudioAndAnswer(Context context) {
        this(context, null);
    }

    public LisChoListenAudioAndAnswer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LisChoListenAudioAndAnswer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LisChoListenAudioAndAnswer, 0, 0);
        type = ta.getInt(R.styleable.LisChoListenAudioAndAnswer_lis_ch_bt_type, 0);
        ta.recycle();
    }

    /**
     * For codes 1 to 6, canClick picks the look. True gives #666666 text with the
     * find_tingkou_inter_icon_normal icon; false gives #dcdcdc text with the find_tingkou_next
     * icon.
     */
    public void setType(int type, boolean canClick) {
        this.type = type;
        if (type == GOTOLISTEN) {
            setText("去听语音");
            setEnabled(canClick);
            setClickable(canClick);
            if (canClick) {
                setTextColor(Color.parseColor("#666666"));
                setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.find_tingkou_inter_icon_normal), null);
            } else {
                setTextColor(Color.parseColor("#dcdcdc"));
                setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.find_tingkou_next), null);
            }
        } else if (type == GOTOANSWER) {
            setText("去答题");
            setEnabled(canClick);
            setClickable(canClick);
            if (canClick) {
                setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.find_tingkou_inter_icon_normal), null);
                setTextColor(Color.parseColor("#666666"));
            } else {
                setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.find_tingkou_next), null);
                setTextColor(Color.parseColor("#dcdcdc"));
            }
        } else if (type == GOTONEXT) {
            setText("下一题");
            setEnabled(canClick);
            setClickable(canClick);
            if (canClick) {
                setTextColor(Color.parseColor("#666666"));
                setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.find_tingkou_inter_icon_normal), null);
            } else {
                setTextColor(Color.parseColor("#dcdcdc"));
                setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.find_tingkou_next), null);
            }
        } else if (type == GOTORECORD) {
            setText("开始录音");
            setEnabled(canClick);
            setClickable(canClick);
            if (canClick) {
                setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.find_tingkou_inter_icon_normal), null);
                setTextColor(Color.parseColor("#666666"));
            } else {
                setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.find_tingkou_next), null);
                setTextColor(Color.parseColor("#dcdcdc"));
            }
        } else if (type == GOTORECORDD) {
            setText("下一题");
            setClickable(canClick);
            if (canClick) {
                setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.find_tingkou_inter_icon_normal), null);
                setTextColor(Color.parseColor("#666666"));
            } else {
                setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.find_tingkou_next), null);
                setTextColor(Color.parseColor("#dcdcdc"));
            }
        } else if (type == GOTOSUBMIT) {
            setText("提交");
            setEnabled(canClick);
            if (canClick) {
                setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.find_tingkou_inter_icon_normal), null);
                setTextColor(Color.parseColor("#666666"));
            } else {
                setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.find_tingkou_next), null);
                setTextColor(Color.parseColor("#dcdcdc"));
            }
        } else {
            setText("");
            setEnabled(canClick);
            setClickable(canClick);
            setTextColor(Color.parseColor("#666666"));
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    public int getType() {
        return type;
    }

    /**
     * Unlike setType, this has no fallback branch. Codes such as OTHER (-1) only update the field.
     */
    public void setPlayerType(int playerType, boolean canClick) {
        this.playerType = playerType;
        if (playerType == PLAYSECOND) {
            setText(" 听第2遍");
            setEnabled(canClick);
            setClickable(canClick);
            // canClick picks the red voice icon with #666666 text, or the gray voice icon with
            // #dcdcdc text.
            if (canClick) {
                setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.find_tingkou_voice_red), null, null, null);
                setTextColor(Color.parseColor("#666666"));
            } else {
                setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.find_tingkou_voice_gray), null, null, null);
                setTextColor(Color.parseColor("#dcdcdc"));
            }
        } else if (playerType == ISPLAYING) {
            setText("播放中...");
            setEnabled(canClick);
            setClickable(canClick);
            setTextColor(Color.parseColor("#dcdcdc"));
        } else if (playerType == PLAYTHIRD) {
            setText(" 听第3遍");
            setEnabled(canClick);
            setClickable(canClick);
            setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.find_tingkou_voice_gray), null, null, null);
            setTextColor(Color.parseColor("#dcdcdc"));

        }
    }

    public int getPlayerType() {
        return playerType;
    }
}
