/*
 * Keeps one text label that acts either as a step button or as an audio-replay control on a
 * listening question page. setType sets the label, the enabled and clickable flags, and the
 * right-hand icon for the listen, answer, next and submit steps. setPlayerType sets the label and
 * text color for replay or playing. Both write to the same TextView, so the last call decides what
 * is shown. Each getter returns the last code stored.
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
public class LisAnswerListenAudioAndAnswer extends TextView {
    //听第二遍、正在播放
    public static final int PLAYSECOND = 0;
    public static final int ISPLAYING = 1;

    /**
     * Holds the last step code. The constructor first reads it from the lis_ch_bt_type attribute
     * (default 0), with no visual change until setType runs.
     */
    private int type;
    private int playerType;
    public static final int GOTORULEPAGE = 0;
    public static final int GOTOLISTEN = 1;
    public static final int GOTOANSWER = 2;
    public static final int GOTONEXT = 3;
    public static final int GOTORECORD = 4;
    public static final int GOTOSUBMIT = 5;

    public LisAnswerListenAudioAndAnswer(Context context) {
        this(context, null);
    }

    public LisAnswerListenAudioAndAnswer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LisAnswerListenAudioAndAnswer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LisChoListenAudioAndAnswer, 0, 0);
        type = ta.getInt(R.styleable.LisChoListenAudioAndAnswer_lis_ch_bt_type, 0);
        ta.recycle();
    }

    /**
     * Only codes 1, 2, 3 and 5 change the view; any other code is stored without touching the text
     * or flags. Only the submit branch sets a text color, so a color from an earlier call carries
     * over. For example, after GOTOSUBMIT, a later GOTONEXT keeps #ec5156.
     */
    public void setType(int type, boolean canClick) {
        this.type = type;
        if (type == GOTOLISTEN) {
            setText("去听语音");
            setEnabled(canClick);
            setClickable(canClick);
            setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.find_tingkou_inter_icon_normal), null);
        } else if (type == GOTOANSWER) {
            setText("开始录音");
            setEnabled(canClick);
            setClickable(canClick);
            setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.find_tingkou_inter_icon_normal), null);
        } else if (type == GOTONEXT) {
            setText("下一题");
            setEnabled(canClick);
            setClickable(canClick);
            setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.find_tingkou_inter_icon_normal), null);
        } else if (type == GOTOSUBMIT) {
            setText("提交");
            setEnabled(canClick);
            setClickable(canClick);
            setTextColor(Color.parseColor("#ec5156"));
            setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.ic_find_tingkou_over_icon_normal3x), null);
        }
    }

    public int getType() {
        return type;
    }

    /**
     * Codes other than PLAYSECOND and ISPLAYING are stored with no visual change. No branch here
     * touches the icons that setType set.
     */
    public void setPlayerType(int playerType, boolean canClick) {
        this.playerType = playerType;
        if (playerType == PLAYSECOND) {
            setText(R.string.listen_second_lischo);
            setEnabled(canClick);
            setClickable(canClick);
            setTextColor(Color.parseColor("#666666"));
        } else if (playerType == ISPLAYING) {
            setText("播放中...");
            setEnabled(canClick);
            setClickable(canClick);
            setTextColor(Color.parseColor("#dcdcdc"));
        }
    }

    public int getPlayerType() {
        return playerType;
    }
}
