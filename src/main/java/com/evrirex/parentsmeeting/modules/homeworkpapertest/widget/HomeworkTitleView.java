/*
 * Builds a title bar from a layout holding a left button, a centered title, two right buttons and
 * a content container, and configures them from XML attributes once in the constructor. After
 * that, callers change the same views through setters that act on the fields found at construction
 * time. Several right-button setters return the button, so callers can attach further settings to
 * it. The XML visibility codes 1, 2 and 3 map to VISIBLE, INVISIBLE and GONE.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;

public class HomeworkTitleView extends LinearLayout {
    /**
     * A TextView rather than an image view, so it can show text, a leading drawable, or both.
     */
    private TextView ivLeft;
    private TextView tvTitle;
    private TextView ivRight1, ivRight2;
    /**
     * Public, and the view that receives the titleBg attribute as its background.
     */
    public View rlContent;
    /**
     * Kept so that setLeftImg and setRight1Img can resolve drawable resource ids.
     */
    private Context mContext;

    public HomeworkTitleView(Context context) {
        // With null attrs the two-argument constructor only inflates and looks up the views, so
        // none of the attribute handling below runs.
        this(context, null);
        mContext = context;
    }

    public HomeworkTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflating with this as root attaches the children here, which the findViewById calls
        // below depend on.
        LayoutInflater.from(context).inflate(R.layout.utils_title_homework, this);
        ivLeft = findViewById(R.id.ivTitleBack_homework);
        tvTitle = findViewById(R.id.tvTitleName_homework);
        ivRight1 = findViewById(R.id.ivTitleRightImg1_homework);
        ivRight2 = findViewById(R.id.ivTitleRightImg2_homework);
        rlContent = findViewById(R.id.rlContent_homework);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleAttrs);
            // 标题名称
            String titleName = typedArray.getString(R.styleable.TitleAttrs_titleName);
            // 标题文字大小
            int dimensionPixelSize = typedArray.getColor(R.styleable.TitleAttrs_titleSize, 17);
            tvTitle.setText(titleName);
            tvTitle.setTextSize(dimensionPixelSize);
            // 标题左边关闭
            int ivTitleBack = typedArray.getInt(R.styleable.TitleAttrs_titleLeftClose, 2);
            if (ivTitleBack == 1) {
                ivLeft.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        ((Activity) getContext()).onBackPressed();
                        // Click tracking is reported after the back press has been handed to the
                        // Activity.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            // 标题左边布局可见
            int ivTitleBackVisibility = typedArray.getInt(R.styleable.TitleAttrs_titleLeftVisibility, 1);
            // Any value other than 1, 2 or 3 leaves the visibility that the inflated layout
            // defines.
            switch (ivTitleBackVisibility) {
                case 1:// 可见
                    ivLeft.setVisibility(View.VISIBLE);
                    break;
                case 2:// 不可见，占用空间
                    ivLeft.setVisibility(View.INVISIBLE);
                    break;
                case 3:// 不可见，不占用空间
                    ivLeft.setVisibility(View.GONE);
                    break;
            }
            // 标题右边布局可见
            int ivTitleRightImgVisibility = typedArray.getInt(R.styleable.TitleAttrs_titleRightVisibility, 1);
            switch (ivTitleRightImgVisibility) {
                case 1:// 可见
                    ivRight1.setVisibility(View.VISIBLE);
                    break;
                case 2:// 不可见，占用空间
                    ivRight1.setVisibility(View.INVISIBLE);
                    break;
                case 3:// 不可见，不占用空间
                    ivRight1.setVisibility(View.GONE);
                    break;
            }
            // Same mapping as above, applied to the second right button.
            int ivTitleRightImgVisibility2 = typedArray.getInt(R.styleable.TitleAttrs_titleRight2Visibility, 1);
            switch (ivTitleRightImgVisibility2) {
                case 1:// 可见
                    ivRight2.setVisibility(View.VISIBLE);
                    break;
                case 2:// 不可见，占用空间
                    ivRight2.setVisibility(View.INVISIBLE);
                    break;
                case 3:// 不可见，不占用空间
                    ivRight2.setVisibility(View.GONE);
                    break;
            }
            // 标题右边图片
            Drawable ivTitleRightImg = typedArray.getDrawable(R.styleable.TitleAttrs_titleRightImg);

            if (ivTitleRightImg != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // On API 17 and above the drawable goes on the start side, which is left in
                    // left-to-right layouts and right in right-to-left layouts, sized to its
                    // intrinsic bounds.
                    ivRight1.setCompoundDrawablesRelativeWithIntrinsicBounds(ivTitleRightImg, null, null, null);
                } else {
                    ivRight1.setCompoundDrawables(null, null, null, null);
                }
            }
            // 标题右边图片2
            Drawable ivTitleRightImg2 = typedArray.getDrawable(R.styleable.TitleAttrs_titleRightImg2);
            if (ivTitleRightImg2 != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    ivRight2.setCompoundDrawablesRelativeWithIntrinsicBounds(ivTitleRightImg2, null, null, null);
                } else {
                    ivRight2.setCompoundDrawables(null, null, null, null);
                }
            }
            // The background goes on the inner content view, not on this LinearLayout.
            Drawable ll_titleBg = typedArray.getDrawable(R.styleable.TitleAttrs_titleBg);
            if (ll_titleBg != null) {

                // setBackground exists from API 16; the older call is the deprecated equivalent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rlContent.setBackground(ll_titleBg);
                } else {
                    rlContent.setBackgroundDrawable(ll_titleBg);
                }
            }

            // Left text clears the leading drawable. Because titleLeftImg is read afterwards,
            // setting both text "Back" and an image shows the text with the image.
            String tvLeftTxt = typedArray.getString(R.styleable.TitleAttrs_titleLeftTxt);
            if (!TextUtils.isEmpty(tvLeftTxt)) {
                ivLeft.setText(tvLeftTxt);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    ivLeft.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                } else {
                    ivLeft.setCompoundDrawables(null, null, null, null);
                }
            }
            Drawable ivLeftImg = typedArray.getDrawable(R.styleable.TitleAttrs_titleLeftImg);
            if (ivLeftImg != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    ivLeft.setCompoundDrawablesRelativeWithIntrinsicBounds(ivLeftImg, null, null, null);
                } else {
                    ivLeft.setCompoundDrawables(null, null, null, null);
                }
            }
            String text1 = typedArray.getString(R.styleable.TitleAttrs_titleRightTxt);
            // COLOR_333333 serves as both the default and the "not set" marker, so a right text
            // color of exactly that value is never applied, and the layout's own color stays.
            int color = typedArray.getColor(R.styleable.TitleAttrs_titleRightTxtColor, ContextCompat.getColor(context, R.color.COLOR_333333));
            if (!TextUtils.isEmpty(text1)) {
                ivRight1.setText(text1);
            }
            if (color != ContextCompat.getColor(context, R.color.COLOR_333333)) {
                ivRight1.setTextColor(color);
            }

            // Every attribute read happens before this call; the TypedArray must not be used after
            // recycling.
            typedArray.recycle();
        }
        if (isInTouchMode()) {

        }
    }

    public void setTitle(CharSequence text) {
        tvTitle.setText(text);
    }

    public void setSpecialTitle(CharSequence text) {
        // These LayoutParams only take effect if the title's parent is a RelativeLayout. They
        // replace any existing params, so earlier rules and margins are dropped in favor of a
        // fixed 250dp width centered in the parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(XesDensityUtils.dp2px(250), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tvTitle.setLayoutParams(layoutParams);
        tvTitle.setText(text);
    }

    public void setTitleColor(int color) {
        tvTitle.setTextColor(color);
    }

    /**
     * Unlike setRight1Img, this leaves the button's visibility unchanged, so a hidden left button
     * stays hidden.
     */
    public void setLeftImg(int resid) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ivLeft.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mContext, resid), null, null, null);
        } else {
            ivLeft.setCompoundDrawables(ContextCompat.getDrawable(mContext, resid), null, null, null);
        }
    }

    /**
     * The button is forced visible before the drawable is set, and any existing text is kept
     * alongside the image.
     */
    public View setRight1Img(int resid) {
        ivRight1.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ivRight1.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mContext, resid), null, null, null);
        } else {
            ivRight1.setCompoundDrawables(ContextCompat.getDrawable(mContext, resid), null, null, null);
        }
        return ivRight1;

    }

    /**
     * Clearing the drawables first makes the text replace a previously set image rather than sit
     * beside it.
     */
    public View setRight1Text(String text) {
        ivRight1.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ivRight1.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        } else {
            ivRight1.setCompoundDrawables(null, null, null, null);
        }
        ivRight1.setText(text);
        return ivRight1;
    }

    /**
     * Returns "" unless the button is VISIBLE. INVISIBLE and GONE both count as hidden. For
     * example, visible text " Save " gives "Save".
     */
    public String getRight1Text() {
        if (ivRight1 != null && ivRight1.getVisibility() == VISIBLE) {
            return ivRight1.getText().toString().trim();
        }
        return "";
    }

    public View setRight1TextColor(int color) {
        ivRight1.setTextColor(color);
        return ivRight1;
    }

    /**
     * Mirrors setRight1Text for the second right button and forces it visible.
     */
    public View setRight2Text(String text) {
        ivRight2.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ivRight2.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        } else {
            ivRight2.setCompoundDrawables(null, null, null, null);
        }
        ivRight2.setText(text);
        return ivRight2;
    }

    /**
     * Expects View.VISIBLE, View.INVISIBLE or View.GONE, not the 1/2/3 codes used by the XML
     * attributes.
     */
    public void setLeftHide(int type) {
        ivLeft.setVisibility(type);
    }

    public void setRight1Hide(int type) {
        ivRight1.setVisibility(type);
    }

    /**
     * Replaces any back handler attached in the constructor for titleLeftClose = 1.
     */
    public void setLeftClick(OnClickListener onClick) {
        ivLeft.setOnClickListener(onClick);
    }

    /**
     * Sets the listener on the first right button and returns that button typed as TextView.
     */
    public TextView setRightClick(OnClickListener onClick) {
        ivRight1.setOnClickListener(onClick);
        return ivRight1;
    }

    public TextView setRight2Click(OnClickListener onClick) {
        ivRight2.setOnClickListener(onClick);
        return ivRight2;
    }

    /**
     * Has the same effect as setTitleColor.
     */
    public void setTitleNameColor(int color) {
        tvTitle.setTextColor(color);
    }

    /**
     * 标题设置粗体字
     */
    public void setTitleNameBold() {
        // Switches to the default bold typeface, so any custom font family set on the title is
        // replaced.
        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    //单位dp
    public void setRightTxtSize(int size) {
        // Uses dp, so the size ignores the user's font scale. The constructor's setTextSize(int)
        // call uses sp.
        ivRight1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setTitleNameSize(int size) {
        // Also dp, so a title sized here does not scale with system font settings, unlike one
        // sized from the titleSize attribute.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }
}
