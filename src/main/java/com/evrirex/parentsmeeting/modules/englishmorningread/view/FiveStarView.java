/*
 * Row of identical star images, rebuilt whenever the star count changes. The drawable, the spacing
 * and the initial count come from XML attributes. setScore maps a score to one to five stars, and
 * setStarNum rebuilds the row only when the count differs.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.englishmorningread.R;

public class FiveStarView extends LinearLayout {
    private Context mContext;
    private int mStarNum;
    private Drawable drawable;
    private int marginBetweenTwoStar;

    public FiveStarView(Context context) {
        // This constructor skips initView, so drawable stays null and resetStarView draws nothing.
        super(context);
    }

    public FiveStarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.mContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.FiveStarView);
        marginBetweenTwoStar = a.getDimensionPixelOffset(R.styleable.FiveStarView_margin_between_two_star,0);

        drawable = a.getDrawable(R.styleable.FiveStarView_drawable);
        mStarNum = a.getInt(R.styleable.FiveStarView_star_num,0);
        a.recycle();
        if(mStarNum > 0){
            resetStarView();
        }
    }


    public void setStarNum(int starNum) {
        if(mStarNum == starNum){
            return;
        }
        mStarNum = starNum;
        resetStarView();
    }

    public void setScore(int level) {
        int starNum = 5;
        // Bands of twenty: below 21 gives 1 star and 21–40 gives 2, up to 81 and above giving 5;
        // for example, 55 gives 3. Negative values fall into the first band.
        if(level < 21){
            starNum = 1;
        }else if(level < 41){
            starNum = 2;
        }else if(level < 61){
            starNum = 3;
        }else if(level < 81){
            starNum = 4;
        }else{
            starNum = 5;
        }
        setStarNum(starNum);
    }

    private void resetStarView(){
        // Without a drawable the row is left as it is, including any stars already shown.
        if(drawable == null){
            return;
        }
        removeAllViews();
        if(mStarNum > 0){
            for(int i= 0;i<mStarNum;i++){
                ImageView img = new ImageView(mContext);
                img.setImageDrawable(drawable);
                // Every star except the last gets the right margin, so spacing sits only between
                // stars. The last star is added with the layout's default params.
                if(i != mStarNum -1){
                    LayoutParams layoutParams = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                    layoutParams.rightMargin = marginBetweenTwoStar;
                    img.setLayoutParams(layoutParams);
                }
                addView(img);
            }
        }
    }
}
