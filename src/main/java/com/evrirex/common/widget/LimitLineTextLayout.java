/*
 * Shows text in a view capped at seven lines and, once the text is laid out, reveals a second text
 * view only when the text runs past that cap. setShowText registers a one-shot pre-draw check
 * before setting the text, so the line count is read from the new layout. Clicks on the capped
 * view are passed to an optional OnTextClick and then recorded for analytics.
 */
package com.evrirex.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.framework.utils.listener.LinkMovementClickMethod;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.base.R;

public class LimitLineTextLayout extends RelativeLayout {
    private static final String TAG = "LimitLineTextLayout";
    private Logger logger = LoggerFactory.getLogger(TAG);
    private OnTextClick onTextClick;
    private TextView moreTV = null;
    private TextView fullTV = null;
    private final int MAX_LINE_COUNT = 7;// 最大显示行数

    public LimitLineTextLayout(Context context) {
        super(context);
        init(null);
    }

    public LimitLineTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LimitLineTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_textlayout_limitlines, this);
        moreTV = (TextView) findViewById(R.id.tv_moretext);
        fullTV = (TextView) findViewById(R.id.tv_fulltext);
        TextPaint textPaint = fullTV.getPaint();
        if (textPaint != null) {
            textPaint.setAntiAlias(true);
        }
        fullTV.setClickable(false);
        try {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LimitLineText);
            if (typedArray != null) {
                // getDimension returns pixels, truncated here to int, which is why both views are
                // set with COMPLEX_UNIT_PX. A value of 0 or less keeps the sizes from the inflated
                // layout, as happens when no attributes are given.
                int textsize = (int) typedArray.getDimension(R.styleable.LimitLineText_textSize, 0);
                typedArray.recycle();
                if (textsize > 0) {
                    moreTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
                    fullTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
                }
            }
        } catch (Exception e) {
            logger.e(e);
        }
        moreTV.setMovementMethod(LinkMovementClickMethod.getInstance());
        moreTV.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (onTextClick != null) {
                    onTextClick.onClick(v);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
    }

    public void setOnTextClick(OnTextClick click) {
        this.onTextClick = click;
    }

    public void setShowText(CharSequence text) {
        moreTV.setVisibility(View.VISIBLE);
        moreTV.setMaxLines(MAX_LINE_COUNT);
        // Registered before setText so that it fires on the first draw after the new text has been
        // laid out.
        moreTV.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the check runs once per setShowText; otherwise it would repeat
                // on every later draw.
                moreTV.getViewTreeObserver().removeOnPreDrawListener(this);
                // Eight laid-out lines exceed the cap of seven and make fullTV visible. Seven or
                // fewer make it INVISIBLE, which hides it but keeps its space in the layout.
                if (moreTV.getLineCount() > MAX_LINE_COUNT) {
                    moreTV.setMaxLines(MAX_LINE_COUNT);
                    fullTV.setVisibility(View.VISIBLE);
                } else {
                    moreTV.setMaxLines(MAX_LINE_COUNT);
                    fullTV.setVisibility(View.INVISIBLE);
                }
                // Returning true lets the current draw go ahead.
                return true;
            }
        });
        moreTV.setText(text);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface OnTextClick {
        void onClick(View view);
    }
}
