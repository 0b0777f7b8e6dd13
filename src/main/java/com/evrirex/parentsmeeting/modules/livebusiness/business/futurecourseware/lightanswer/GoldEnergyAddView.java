/*
 * Builds a horizontal row made of a left icon image and a plus image, then shows positive numbers
 * after them as one image per decimal digit. XML attributes set the left icon, the padding before
 * each digit and an animation length, all read once in init. Each addNum call appends a new group
 * of digit images to the row. Detaching the view from its window resets the row to just the icon
 * and plus.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.lightanswer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;

/***
 * 左侧图标、加号和数字图标组成的view
 */
public class GoldEnergyAddView extends LinearLayout {

    private Context mContext;
    private LogToFile mLogtf;

    private int mDuration;//动画时长

    private int mDrawableLeftResId;//左侧图标
    /**
     * Digit drawables in order, so index d holds the image for digit d; addNum indexes it by the
     * character minus '0'.
     */
    private int[] numRes = {R.drawable.icon_livebusiness_light_answer_0, R.drawable.icon_livebusiness_light_answer_1, R.drawable
            .icon_livebusiness_light_answer_2, R.drawable.icon_livebusiness_light_answer_3,
            R.drawable.icon_livebusiness_light_answer_4, R.drawable.icon_livebusiness_light_answer_5, R.drawable
            .icon_livebusiness_light_answer_6,
            R.drawable.icon_livebusiness_light_answer_7, R.drawable.icon_livebusiness_light_answer_8, R.drawable
            .icon_livebusiness_light_answer_9};//数字图标
    /**
     * Left padding in pixels put before every digit image, applied only when above 0.
     */
    private int mCompoundDrawablePadding;

    public GoldEnergyAddView(Context context) {
        this(context, null);
    }

    public GoldEnergyAddView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoldEnergyAddView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(attrs);
    }


    private void init(AttributeSet attrs) {
        mLogtf = new LogToFile(mContext, GoldEnergyAddView.class.getName());

        // If reading attributes throws, the exception is printed and the fields keep their
        // defaults of 0; the row is still built below.
        try {
            TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.GoldEnergyAddView);
            if (typedArray != null) {
                mDuration = typedArray.getInt(R.styleable.GoldEnergyAddView_ge_animDuration, 1200);
                mDrawableLeftResId = typedArray.getResourceId(R.styleable
                        .GoldEnergyAddView_ge_drawableLeft, 0);
                mCompoundDrawablePadding = typedArray.getDimensionPixelSize(R.styleable
                        .GoldEnergyAddView_ge_drawablePadding, 0);
                // TypedArray objects are pooled, so it is handed back once the three values are
                // read.
                typedArray.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //init布局
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Children drawn beyond this layout's bounds or padding are not clipped.
        setClipChildren(false);
        setClipToPadding(false);

        addIconViews();
    }

    private void addIconViews() {
        ImageView bgImg = new ImageView(mContext);
        bgImg.setImageResource(mDrawableLeftResId);

        ImageView addImg = new ImageView(mContext);
        // The value is raw pixels, not dp.
        addImg.setPadding(3, 0, 0, 0);
        addImg.setImageResource(R.drawable.icon_livebusiness_light_answer_plus);

        addView(bgImg);
        addView(addImg);
    }

    public void addNum(int num) {
        // Zero and negative numbers add nothing.
        if (num <= 0)return;
        LinearLayout horizontalLayout = new LinearLayout(mContext);
        horizontalLayout.setGravity(Gravity.CENTER_VERTICAL);
        horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        horizontalLayout.setLayoutParams(layoutParams);
        // Walks the decimal text of num; for example 205 gives '2', '0', '5' and thus the images
        // numRes[2], numRes[0], numRes[5] from left to right.
        for (int i = 0; i < (num + "").length(); i++) {
            // Holds the character code, e.g. '7' is 55, and subtracting '0' (48) below yields the
            // digit 7.
            int number = (num + "").charAt(i);
            ImageView numImg = new ImageView(mContext);
            if (mCompoundDrawablePadding > 0) {
                numImg.setPadding(mCompoundDrawablePadding, 0, 0, 0);
            }
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            numImg.setLayoutParams(params);
            numImg.setImageResource(number - '0' < numRes.length ? numRes[number - '0'] : -1);
            horizontalLayout.addView(numImg);
        }
        // Added after any groups from earlier calls rather than replacing them.
        addView(horizontalLayout);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Also drops the left icon and plus from init. They are added back here, so later
        // addNum calls still show digits after them.
        removeAllViews();
        addIconViews();
    }
}
