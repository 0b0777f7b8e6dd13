/*
 * Draws a horizontal row of images: a leading icon, a plus sign, then one image per decimal digit
 * of each positive number passed to addNum. The leading icon and the digit padding come from XML
 * attributes read once in the constructor. init adds the icon and plus views first, so every digit
 * container from addNum sits after them. Detaching from the window clears all children and re-adds
 * only the icon and plus.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.view.lightanswer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * Description: <b>显示金币或者能量增加的View</b><br/>
 */
public class GoldEnergyAddView extends LinearLayout {
    private Context mContext;
    /**
     * 数字对应的图片
     */
    private int[] numRes = {R.drawable.icon_livebusiness_light_answer_0, R.drawable.icon_livebusiness_light_answer_1,
            R.drawable.icon_livebusiness_light_answer_2, R.drawable.icon_livebusiness_light_answer_3,
            R.drawable.icon_livebusiness_light_answer_4, R.drawable.icon_livebusiness_light_answer_5,
            R.drawable.icon_livebusiness_light_answer_6, R.drawable.icon_livebusiness_light_answer_7,
            R.drawable.icon_livebusiness_light_answer_8, R.drawable.icon_livebusiness_light_answer_9};

    private int mDuration;
    /**
     * Drawable id for the leading icon; 0 when the ge_drawableLeft attribute is absent.
     */
    private int mDrawableLeftResId;
    /**
     * Pixel padding put on the left of every digit image, and only when it is greater than zero.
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
        try {
            // Absent attributes fall back to 1200 for the duration and 0 for the drawable and
            // padding. An exception is only logged and leaves all three fields at 0.
            TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.GoldEnergyAddView);
            if (typedArray != null) {
                mDuration = typedArray.getInt(R.styleable.GoldEnergyAddView_ge_animDuration, 1200);
                mDrawableLeftResId = typedArray.getResourceId(R.styleable.GoldEnergyAddView_ge_drawableLeft, 0);
                mCompoundDrawablePadding = typedArray.getDimensionPixelSize(R.styleable.GoldEnergyAddView_ge_drawablePadding, 0);
                typedArray.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        //允许子控件超出去
        setClipChildren(false);
        setClipToPadding(false);
        // Runs at the end of init so the icon and plus are the first two children.
        addIconViews();


    }

    /**
     * 添加加号和金币等图标
     */
    private void addIconViews() {
        ImageView leftDrawableImgView = new ImageView(mContext);
        leftDrawableImgView.setImageResource(mDrawableLeftResId);
        ImageView addImgView = new ImageView(mContext);
        // The 3 here is raw pixels, not dp.
        addImgView.setPadding(3, 0, 0, 0);
        addImgView.setImageResource(R.drawable.icon_livebusiness_light_answer_plus);
        addView(leftDrawableImgView);
        addView(addImgView);
    }

    /**
     * 添加数字
     */
    public void addNum(int num) {
        // Zero or a negative number adds nothing and leaves the row unchanged.
        if (num <= 0) {
            return;
        }
        //容器
        LinearLayout container = new LinearLayout(mContext);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams containerLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(containerLp);
        //获取num的长度
        int length = ("" + num).length();
        // Each decimal digit becomes one ImageView in the container. For example, 305 gives "305"
        // and three images for 3, 0 and 5, in that order.
        for (int i = 0; i < length; i++) {
            //获取字符对应的数字
            int number = ("" + num).charAt(i);
            ImageView numImgView = new ImageView(mContext);
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (mCompoundDrawablePadding > 0) {
                numImgView.setPadding(mCompoundDrawablePadding, 0, 0, 0);
            }
            numImgView.setLayoutParams(lp);
            int resId = -1;
            // Subtracting '0' turns the character code into its digit. Because num is positive,
            // its string holds only the digits 0 to 9, so the index always falls inside numRes and
            // the -1 fallback is not reached.
            number -= '0';
            if (number < numRes.length) {
                resId = numRes[number];
            }
            numImgView.setImageResource(resId);
            container.addView(numImgView);
        }
        // Containers from earlier calls stay in place until the view is detached, so each call
        // appends its digits after them.
        addView(container);

    }


    /**
     * Besides the icons, this clears every digit container added by addNum, so a reattached view
     * starts again with only the icon and the plus sign.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This also removes the icon and plus views, so they are added back for later digits.
        removeAllViews();
        addIconViews();
    }
}
