/*
 * Shows a small white-text badge that is either a number capped at "99+" or a plain fixed-size
 * dot, and sizes itself by writing its own layout params. The supportPad flag, fixed at
 * construction, picks between dimension resources and dp2px values for the text size, the padding
 * in boderSize and every width and height. setData is the only entry point; it picks the badge
 * form and calls getTextWidth and setSize in that order.
 */
package com.evrirex.common.redpoint.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.base.R;

public class DigitPointView extends AppCompatTextView {
    /**
     * Extra padding added to every digit-badge width and height; init replaces it with a dimension
     * resource when supportPad is true.
     */
    private int boderSize = 4;
    private boolean supportPad;
    public DigitPointView(Context context) {
        this(context,true);
    }

    public DigitPointView(Context context,boolean supportPad) {
        this(context, (AttributeSet) null,supportPad);
    }

    public DigitPointView(Context context, @Nullable AttributeSet attrs,boolean supportPad) {
        this(context, attrs, 0,supportPad);
    }

    public DigitPointView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,boolean supportPad) {
        super(context, attrs, defStyleAttr);
        this.supportPad = supportPad;
        setTypeface();
        init();
    }

    public void setTypeface() {
        try {
            // A missing or unreadable asset throws here and is only logged, so the view keeps its
            // default typeface.
            Typeface typeface = Typeface.createFromAsset(this.getContext().getAssets(), "DINCond-Bold.otf");
            if (typeface != null) this.setTypeface(typeface);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void init(){
        if(supportPad){
            boderSize = (int) getContext().getResources().getDimension(R.dimen.xes_dp_value_4);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.xes_dp_value_13));
        }else{
            boderSize = 4;
            // This overload takes the default unit (scaled pixels), unlike the pixel-unit call
            // above.
            setTextSize(13);
        }
        setTextColor(Color.WHITE);
    }

    /**
     * @param type 3: digit, 4: point, anything else hides the view
     */
    public void setData(int type, int count){
        // Types 3 and 4 set VISIBLE, so a view hidden by an earlier call is shown again.
        if(type == 3){
            // Height of the digit badge. Without supportPad and with boderSize 4, this is
            // dp2px(20) whatever the count.
            int sizePx = 0;
            if(supportPad){
                sizePx = (int) (getContext().getResources().getDimension(R.dimen.xes_dp_value_16) + boderSize);
            }else{
                sizePx = XesDensityUtils.dp2px(16 + boderSize);
            }
            String text = "";
            if(count>99){
                text = "99+";
            }else{
                text = String.valueOf(count);
            }
            setText(text);
            setSize(getTextWidth(text),sizePx);
            setVisibility(VISIBLE);
        }else if(type == 4){
            int sizePx = 0;
            if(supportPad){
                sizePx = (int) getContext().getResources().getDimension(R.dimen.xes_dp_value_12);
            }else{
                sizePx = XesDensityUtils.dp2px(12);
            }
            // The dot is a fixed square and shows no text.
            setText("");
            setSize(sizePx,sizePx);
            setVisibility(VISIBLE);
        }else{
            setVisibility(GONE);
        }
    }

    /**
     * Picks a width from the character count, so the badge widens in steps. Without supportPad:
     * "5" gives dp2px(20), "42" gives dp2px(24) and "99+" gives dp2px(31). Longer text, only
     * possible for negative counts such as -100 ("-100", four characters), falls back to the
     * character count times the text size in pixels.
     */
    private int getTextWidth(String text){
        float textSize = getTextSize();
        int defaultSize = (int) (text.length() * textSize);
        switch (text.length()){
            case 1:
                if(supportPad){
                    return (int) (getContext().getResources().getDimension(R.dimen.xes_dp_value_16) + boderSize);
                }else{
                    return XesDensityUtils.dp2px(16 + boderSize);
                }
            case 2:
                if(supportPad){
                    return (int) (getContext().getResources().getDimension(R.dimen.xes_dp_value_20) + boderSize);
                }else{
                    return XesDensityUtils.dp2px(20 + boderSize);
                }
            case 3:
                if(supportPad){
                    return (int) (getContext().getResources().getDimension(R.dimen.xes_dp_value_27) + boderSize);
                }else{
                    return XesDensityUtils.dp2px(27 + boderSize);
                }
            default:
                return defaultSize;
        }
    }

    /**
     * Edits the existing layout params in place, so the view must already have params, usually
     * from being added to a parent, before setData runs.
     */
    private void setSize(int width,int height){
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }
}
