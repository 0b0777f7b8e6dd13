/*
 * Inflates a title bar with a left back control, a centred title and two right-side text controls,
 * then configures them from the TitleAttrs XML attributes when an attribute set is given. The
 * constructor reads the title text and size, whether the left control should trigger back
 * navigation, the visibility codes for the three side controls, the drawables, the background and
 * the right text and colour, and then recycles the TypedArray. After construction, callers adjust
 * the same four views through setters. Several of those setters return the right control so the
 * caller can chain calls or keep a reference to it.
 */
package com.evrirex.parentsmeeting.modules.studycenter.widget;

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
import com.evrirex.parentsmeeting.modules.studycenter.R;

public class CrossDifficultyTitleView extends LinearLayout {
    private TextView ivLeft;
    private TextView tvTitle;
    private TextView ivRight1;
    private TextView ivRight2;
    /**
     * Kept so that the drawable setters can resolve resource ids after construction.
     */
    private Context mContext;
    /**
     * Public, and it is the view that receives the titleBg background rather than this layout
     * itself.
     */
    public View rlContent;

    public CrossDifficultyTitleView(Context context) {
        // Passing a null attribute set skips the whole attribute block, so the views keep the
        // defaults from the inflated layout.
        this(context, null);
        mContext = context;
    }

    public CrossDifficultyTitleView(final Context context, AttributeSet attrSet) {
        super(context, attrSet);
        mContext = context;
        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout, which is why the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.studycenter_utils_title_crossdifficulty, this);
        ivLeft = (TextView) findViewById(R.id.ivTitleBack_crossdifficulty);
        tvTitle = (TextView) findViewById(R.id.tvTitleName_crossdifficulty);
        ivRight1 = findViewById(R.id.ivTitleRightImg1_crossdifficulty);
        ivRight2 = findViewById(R.id.ivTitleRightImg2_crossdifficulty);
        rlContent = this.findViewById(R.id.rlContent_crossdifficulty);
        if (attrSet != null) {
            TypedArray ta = context.obtainStyledAttributes(attrSet, R.styleable.TitleAttrs);
            String txt = ta.getString(R.styleable.TitleAttrs_titleName);
            // When the attribute is absent, 17 is used, and setTextSize(float) treats the value as
            // sp.
            int titleSize = ta.getColor(R.styleable.TitleAttrs_titleSize, 17);
            tvTitle.setText(txt);
            tvTitle.setTextSize(titleSize);

            // The default is 2, so back handling is attached only when the attribute is explicitly
            // 1; the handler casts getContext() to Activity, so the view must be inflated with an
            // Activity context.
            int leftClose = ta.getInt(R.styleable.TitleAttrs_titleLeftClose, 2);
            if (leftClose == 1) {
                ivLeft.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        ((Activity) getContext()).onBackPressed();
                        // Reports the click to the analytics SDK after the back press has been
                        // handled.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            // Visibility codes are 1 for visible, 2 for invisible (the control keeps its space)
            // and 3 for gone; any other value leaves the visibility set in the layout, and the
            // default of 1 shows the control.
            int left = ta.getInt(R.styleable.TitleAttrs_titleLeftVisibility, 1);
            switch (left) {
                case 1:
                    ivLeft.setVisibility(VISIBLE);
                    break;
                case 2:
                    ivLeft.setVisibility(INVISIBLE);
                    break;
                case 3:
                    ivLeft.setVisibility(GONE);
                    break;
                default:
                    break;
            }
            int rightD = ta.getInt(R.styleable.TitleAttrs_titleRightVisibility, 1);
            switch (rightD) {
                case 1:
                    ivRight1.setVisibility(VISIBLE);
                    break;
                case 2:
                    ivRight1.setVisibility(INVISIBLE);
                    break;
                case 3:
                    ivRight1.setVisibility(GONE);
                    break;
                default:
                    break;
            }
            int rightD2 = ta.getInt(R.styleable.TitleAttrs_titleRight2Visibility, 1);
            switch (rightD2) {
                case 1:
                    ivRight2.setVisibility(VISIBLE);
                    break;
                case 2:
                    ivRight2.setVisibility(INVISIBLE);
                    break;
                case 3:
                    ivRight2.setVisibility(GONE);
                    break;
                default:
                    break;
            }
            // On API 17 and above, the drawable is placed at the start side using its intrinsic
            // bounds; on older versions the compound drawables are cleared instead.
            Drawable righD = ta.getDrawable(R.styleable.TitleAttrs_titleRightImg);
            if (righD != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    ivRight1.setCompoundDrawablesRelativeWithIntrinsicBounds(righD, null, null, null);
                } else {
                    ivRight1.setCompoundDrawables(null, null, null, null);
                }
            }
            Drawable righD2 = ta.getDrawable(R.styleable.TitleAttrs_titleRightImg2);
            if (righD2 != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    ivRight2.setCompoundDrawablesRelativeWithIntrinsicBounds(righD2, null, null, null);
                } else {
                    ivRight2.setCompoundDrawables(null, null, null, null);
                }
            }

            Drawable drawableBg = ta.getDrawable(R.styleable.TitleAttrs_titleBg);
            if (drawableBg != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    this.rlContent.setBackground(drawableBg);
                } else {
                    this.rlContent.setBackgroundDrawable(drawableBg);
                }
            }

            // Non-empty left text clears the left icon; because titleLeftImg is read afterwards,
            // an image given together with text is drawn beside that text.
            String leftTxt = ta.getString(R.styleable.TitleAttrs_titleLeftTxt);
            if (!TextUtils.isEmpty(leftTxt)) {
                ivLeft.setText(leftTxt);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    ivLeft.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                } else {
                    ivLeft.setCompoundDrawables(null, null, null, null);
                }
            }

            Drawable leftDrawable = ta.getDrawable(R.styleable.TitleAttrs_titleLeftImg);
            if (leftDrawable != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    ivLeft.setCompoundDrawablesRelativeWithIntrinsicBounds(leftDrawable, null, null, null);
                } else {
                    ivLeft.setCompoundDrawables(null, null, null, null);
                }
            }

            String rightTxt = ta.getString(R.styleable.TitleAttrs_titleRightTxt);
            // The colour defaults to COLOR_333333 and is applied only when it differs from that
            // value, so an explicit 333333 leaves the layout's own colour in place.
            int rightTxtColor = ta.getColor(R.styleable.TitleAttrs_titleRightTxtColor, ContextCompat.getColor(context, R.color.COLOR_333333));
            if (!TextUtils.isEmpty(rightTxt)) {
                ivRight1.setText(rightTxt);
            }
            if (rightTxtColor != ContextCompat.getColor(context, R.color.COLOR_333333)) {
                ivRight1.setTextColor(rightTxtColor);
            }
            // Returns the TypedArray to the pool, so it must not be read after this call.
            ta.recycle();

        }
        if (isInTouchMode()) {

        }
    }

    public void setTitle(CharSequence str) {
        tvTitle.setText(str);
    }

    public void setSpecialTitle(CharSequence str) {
        // Sets the title to a fixed width of 250dp converted to px, wraps its height and centres
        // it; tvTitle's parent must accept RelativeLayout params.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(XesDensityUtils.dp2px(250f),ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        tvTitle.setLayoutParams(params);
        tvTitle.setText(str);
    }

    public void setTitleColor(int color) {
        tvTitle.setTextColor(color);
    }

    /**
     * The id is a drawable resource resolved through mContext and shown at the start side of the
     * left control.
     */
    public void setLeftImg(int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ivLeft.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mContext, id), null, null, null);
        } else {
            ivLeft.setCompoundDrawables(ContextCompat.getDrawable(mContext, id), null, null, null);
        }
    }

    /**
     * Makes the right control visible before setting the icon, then returns it so the caller can
     * attach a listener.
     */
    public View setRight1Img(int id) {
        ivRight1.setVisibility(VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ivRight1.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mContext, id), null, null, null);
        } else {
            ivRight1.setCompoundDrawables(ContextCompat.getDrawable(mContext, id), null, null, null);
        }
        return ivRight1;
    }

    /**
     * Clears any icon so that only the text shows, and makes the control visible.
     */
    public View setRight1Text(String text) {
        ivRight1.setVisibility(VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ivRight1.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        } else {
            ivRight1.setCompoundDrawables(null, null, null, null);
        }
        ivRight1.setText(text);
        return ivRight1;
    }

    /**
     * 获取右上角文本，不可见时返回空串
     *
     * @return
     */
    public String getRight1Text() {
        // Returns the trimmed text only while the control is VISIBLE; when it is invisible or
        // gone, the result is "" even if text is set.
        if (ivRight1 != null && ivRight1.getVisibility() == VISIBLE) {
            return ivRight1.getText().toString().trim();
        }
        return "";
    }

    public View setRight1TextColor(int color) {
        ivRight1.setTextColor(color);
        return ivRight1;
    }

    public View setRight2Text(String text) {
        ivRight2.setVisibility(VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ivRight2.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        } else {
            ivRight2.setCompoundDrawables(null, null, null, null);
        }
        ivRight2.setText(text);
        return ivRight2;

    }


    /**
     * vId is a View visibility constant and is passed straight through to the control.
     */
    public void setLeftHide(int vId) {
        ivLeft.setVisibility(vId);
    }

    public void setRight1Hide(int vId) {
        ivRight1.setVisibility(vId);
    }

    public void setLeftClick(OnClickListener onClickListener) {
        ivLeft.setOnClickListener(onClickListener);
    }

    public TextView setRightClick(OnClickListener onClickListener) {
        ivRight1.setOnClickListener(onClickListener);
        return ivRight1;
    }

    public TextView setRight2Click(OnClickListener onClickListener) {
        ivRight2.setOnClickListener(onClickListener);
        return ivRight2;
    }

    public void setTitleNameColor(int color) {
        tvTitle.setTextColor(color);
    }

    public void setTitleNameBold(){
        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    /**
     * 设置右上角文字大小
     *
     * @param size
     */
    public void setRightTxtSize(int size) {
        // The size is read as dp here, whereas the titleSize attribute path uses sp.
        ivRight1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setTitleNameSize(int size) {
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }
}
