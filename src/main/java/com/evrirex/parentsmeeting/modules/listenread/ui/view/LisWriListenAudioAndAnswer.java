/*
 * A text button for listen-and-answer screens whose label, icon, text colour and clickability are
 * set together by one of two state setters. setType drives the step buttons (listen, answer, next,
 * record, submit) with a right-hand icon. setPlayerType drives the replay button with a left-hand
 * speaker icon. Each setter stores its code so the matching getter can report it to click
 * handlers, and the boolean passed with it picks the active or dimmed look. The type read from XML
 * is only stored; nothing is displayed until a setter runs.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.evrirex.parentsmeeting.modules.listenread.R;

public class LisWriListenAudioAndAnswer extends AppCompatTextView {

    /**
     * Step codes for setType; GOTORULEPAGE, RERECORDING and OTHER have no branch of their own and
     * fall into its final else, which blanks the button.
     */
    public static final int GOTORULEPAGE = 0;
    public static final int GOTOLISTEN = 1;
    public static final int GOTOANSWER = 2;
    public static final int GOTONEXT = 3;
    public static final int GOTORECORD = 4;
    public static final int GOTOSUBMIT = 5;
    public static final int GOTORECORDD = 6;
    public static final int RERECORDING = 7;
    public static final int OTHER = -1;

    /**
     * Replay codes for setPlayerType, kept in playerType apart from type. Both setters write the
     * same text and drawable slots, so the last one called decides what is shown.
     */
    public static final int PLAYSECOND = 0;
    public static final int ISPLAYING = 1;
    public static final int PLAYTHIRD = 2;

    /**
     * Last step code from XML or setType; 0 when the attribute is absent, which equals
     * GOTORULEPAGE.
     */
    private int type;
    private int playerType;

    public LisWriListenAudioAndAnswer(Context context) {
        this(context,null);
    }

    public LisWriListenAudioAndAnswer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Reads lis_ch_bt_type from the LisChoListenAudioAndAnswer styleable into type; the TypedArray
     * is recycled at once because only that value is needed.
     */
    public LisWriListenAudioAndAnswer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LisChoListenAudioAndAnswer, 0, 0);
        type = typedArray.getInt(R.styleable.LisChoListenAudioAndAnswer_lis_ch_bt_type, 0);
        typedArray.recycle();
    }

    /**
     * boo is the active flag and drives both enabled/clickable and the look: darker text with the
     * normal icon, or light grey text with the alternate icon. Each branch also replaces the text,
     * so callers should call again on a state change rather than toggle setEnabled alone, which
     * would leave the colour and icon stale. For example, setType(GOTONEXT, false) shows the
     * next-section label in light grey with the alternate arrow and ignores taps.
     */
    public void setType(int type,boolean boo) {
        this.type = type;
        if (this.type == GOTOLISTEN){
            this.setText("去听语音");
            this.setEnabled(boo);
            this.setClickable(boo);
            if (boo){
                this.setTextColor(Color.parseColor("#666666"));
                this.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.find_tingkou_inter_icon_normal), null);
            }else{
                this.setTextColor(Color.parseColor("#dcdcdc"));
                this.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.find_tingkou_next), null);
            }
        }else if(this.type == GOTOANSWER){
            this.setText("去答题");
            this.setEnabled(boo);
            this.setClickable(boo);
            if (boo){
                this.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.find_tingkou_inter_icon_normal), null);
                this.setTextColor(Color.parseColor("#666666"));
            }else{
                this.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.find_tingkou_next), null);
                this.setTextColor(Color.parseColor("#dcdcdc"));
            }
        }else if(this.type == GOTONEXT){
            this.setText("下一节");
            this.setEnabled(boo);
            this.setClickable(boo);
            if (boo){
                this.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.find_tingkou_inter_icon_normal), null);
                this.setTextColor(Color.parseColor("#666666"));
            }else{
                this.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.find_tingkou_next), null);
                this.setTextColor(Color.parseColor("#dcdcdc"));
            }
        }else if(this.type == GOTORECORD){
            this.setText("开始录音");
            this.setEnabled(boo);
            this.setClickable(boo);
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.find_tingkou_inter_icon_normal), null);
            if (boo){
                this.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.find_tingkou_inter_icon_normal), null);
                this.setTextColor(Color.parseColor("#666666"));
            }else{
                this.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.find_tingkou_next), null);
                this.setTextColor(Color.parseColor("#dcdcdc"));
            }
        }else if(this.type == GOTORECORDD){
            this.setText("下一节");
            this.setClickable(boo);
            if (boo){
                this.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.find_tingkou_inter_icon_normal), null);
                this.setTextColor(Color.parseColor("#666666"));
            }else{
                this.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.find_tingkou_next), null);
                this.setTextColor(Color.parseColor("#dcdcdc"));
            }

        }else if(this.type == GOTOSUBMIT){
            this.setText("提交");
            this.setEnabled(boo);
            this.setClickable(boo);
            if (boo) {
                this.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.find_tingkou_inter_icon_normal), null);
                this.setTextColor(Color.parseColor("#666666"));
            } else {
                this.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.find_tingkou_next), null);
                this.setTextColor(Color.parseColor("#dcdcdc"));
            }
        }else{
            this.setText("");
            this.setEnabled(boo);
            this.setClickable(boo);
            this.setTextColor(Color.parseColor("#666666"));
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

    }

    public int getType(){
        return type;
    }

    /**
     * An unknown code still updates playerType but leaves the view untouched. For PLAYSECOND, boo
     * picks the red or grey speaker and the matching text colour.
     */
    public void setPlayerType(int playerType,boolean boo) {
        this.playerType = playerType;
        if (this.playerType == PLAYSECOND){
            this.setText(" 听第2遍");
            this.setEnabled(boo);
            this.setClickable(boo);
            if (boo){
                this.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.find_tingkou_voice_red), null, null, null);
                this.setTextColor(Color.parseColor("#666666"));
            }else {
                this.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.find_tingkou_voice_gray), null, null, null);
                this.setTextColor(Color.parseColor("#dcdcdc"));
            }
        }else if(this.playerType == ISPLAYING){
            this.setText("播放中...");
            this.setEnabled(boo);
            this.setClickable(boo);
            this.setTextColor(Color.parseColor("#dcdcdc"));
        }else if(this.playerType == PLAYTHIRD){
            this.setText(" 听第3遍");
            this.setEnabled(boo);
            this.setClickable(boo);
            this.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.find_tingkou_voice_gray), null, null, null);
            this.setTextColor(Color.parseColor("#dcdcdc"));
        }

    }

    public int getPlayerType(){
        return playerType;
    }
}
