package com.evrirex.common.widget.textView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text that starts with a small tag (subject, role...) drawn as a rounded label in front of the
 * content, the content wrapping under the tag like ordinary text. Configure the tag's look with
 * setTagTextColor / setTagTextSize(PX) / setTagsBackgroundStyle, then call setSingleTagAndContent.
 * An empty tag shows only the content.
 */
public class TagTextView extends AppCompatTextView {
    private int mTagTextColor = Color.WHITE;
    private float mTagTextSizePx;
    private int mTagBackgroundRes;
    private int mTagGravity = Gravity.CENTER;
    private String mTag;
    private String mContent;

    public TagTextView(Context context) {
        this(context, null);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTagTextSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                context.getResources().getDisplayMetrics());
    }

    public void setTagTextColor(int color) {
        mTagTextColor = color;
        refresh();
    }

    /** Tag text colour as "#RRGGBB". */
    public void setTagTextColor(String color) {
        setTagTextColor(Color.parseColor(color));
    }

    /** Tag text size in sp. */
    public void setTagTextSize(float sp) {
        mTagTextSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics());
        refresh();
    }

    /** Tag text size in pixels. */
    public void setTagTextSizePX(int px) {
        mTagTextSizePx = px;
        refresh();
    }

    /** Drawable resource used behind the tag text. */
    public void setTagsBackgroundStyle(int drawableRes) {
        mTagBackgroundRes = drawableRes;
        refresh();
    }

    /** Gravity of the text inside the tag. */
    public void setTagGravity(int gravity) {
        mTagGravity = gravity;
        refresh();
    }

    public void setSingleTagAndContent(String tag, String content) {
        mTag = tag;
        mContent = content;
        setText(build());
    }

    public String getTagText() {
        return mTag;
    }

    public String getContent() {
        return mContent;
    }

    private void refresh() {
        if (mTag != null || mContent != null) {
            setText(build());
        }
    }

    private CharSequence build() {
        String content = mContent == null ? "" : mContent;
        if (TextUtils.isEmpty(mTag)) {
            return content;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(mTag);
        BitmapDrawable tag = renderTag(mTag);
        if (tag != null) {
            sb.setSpan(new ImageSpan(tag, ImageSpan.ALIGN_BASELINE), 0, mTag.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        sb.append(' ').append(content);
        return sb;
    }

    /** Draws the tag as a label bitmap the size of its text plus padding. */
    private BitmapDrawable renderTag(String tag) {
        TextView label = new TextView(getContext());
        label.setText(tag);
        label.setTextColor(mTagTextColor);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTagTextSizePx);
        label.setGravity(mTagGravity);
        label.setIncludeFontPadding(false);
        int padH = Math.round(mTagTextSizePx * 0.4f);
        int padV = Math.round(mTagTextSizePx * 0.15f);
        label.setPadding(padH, padV, padH, padV);
        if (mTagBackgroundRes != 0) {
            try {
                label.setBackgroundResource(mTagBackgroundRes);
            } catch (Exception ignored) {
                // a missing drawable leaves the tag without background
            }
        }
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        label.measure(spec, spec);
        int w = label.getMeasuredWidth();
        int h = label.getMeasuredHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        label.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        label.draw(new Canvas(bitmap));
        BitmapDrawable d = new BitmapDrawable(getResources(), bitmap);
        d.setBounds(0, 0, w, h);
        return d;
    }
}
