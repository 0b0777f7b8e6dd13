/*
 * Shows a description text together with a trailing cover block and a symbol icon, and tapping the
 * text switches between a collapsed and an expanded layout. Collapsed shows one line, narrowed so
 * the cover and symbol fit beside it, with the cover pinned to the bottom end. Expanded allows up
 * to 20 lines and estimates whether the last line leaves room for the cover. If it may not, it
 * waits for layout and puts the cover either at the bottom end or below the text. The child views
 * are found in onFinishInflate, and widths come from the sizes already laid out.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.widget;

import android.content.Context;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class ALignBottomEndTextView extends ConstraintLayout {

    private TextView tvDesc;

    private ImageView ivSymbol;
    private LinearLayout llCover;
    /**
     * false means collapsed, which is the starting state. Each tap on the text flips it.
     */
    private boolean isExpand;

    public ALignBottomEndTextView(@NonNull Context context) {
        super(context);
    }

    public ALignBottomEndTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ALignBottomEndTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These ids must exist among the inflated children; if tvDesc is not found, setting its
        // listener at the next step throws.
        tvDesc = (TextView) findViewById(R.id.tv_livebusiness_item_desc);
        ivSymbol = (ImageView) findViewById(R.id.iv_live_bussiness_ywmark_back_symbol);
        llCover = (LinearLayout) findViewById(R.id.ll_livebusiness_item_desc);

        tvDesc.setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                isExpand = !isExpand;
                // Re-applying the current text rebuilds the layout for the new mode. The click is
                // also reported to the Sensors analytics helper.
                setText(tvDesc.getText().toString());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });
    }


    /**
     * Does nothing until all three children have been found.
     */
    public void setText(String desc) {

        if (tvDesc == null || llCover == null || ivSymbol == null) {
            return;
        }

        if (isExpand) {
            setExpandMode(desc);
        } else {
            setNotExpandMode(desc);
        }

    }


    private void setNotExpandMode(String desc) {
        // For example, a 600 px container, a 120 px cover and a 40 px symbol leave 440 px for the
        // text.
        int targetWidth = getWidth() - llCover.getWidth() - ivSymbol.getWidth();
        LayoutParams lp = (LayoutParams) tvDesc.getLayoutParams();
        lp.width = targetWidth;
        tvDesc.setLayoutParams(lp);
        tvDesc.setMaxLines(1);
        tvDesc.setText(desc);

        //不展开状态只显示一行，永远显示在右下角
        alignRectInnerEndBottom();
    }


    /**
     * The cover's two vertical anchors exclude each other, so this method and alignRectBottom each
     * set one and unset the other.
     */
    private void alignRectInnerEndBottom() {
        if (null == llCover) {
            return;
        }
        LayoutParams lp = (LayoutParams) llCover.getLayoutParams();
        lp.bottomToBottom = R.id.live_business_ywmark_tv_align_bootom_end;
        lp.topToBottom = ConstraintLayout.LayoutParams.UNSET;
        llCover.setLayoutParams(lp);
    }

    private void alignRectBottom() {
        if (null == llCover) {
            return;
        }
        LayoutParams lp = (LayoutParams) llCover.getLayoutParams();
        lp.topToBottom = R.id.tv_livebusiness_item_desc;
        lp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
        llCover.setLayoutParams(lp);
    }


    private void setExpandMode(final String desc) {

        int targetWidth = getWidth() - ivSymbol.getWidth();
        LayoutParams lp = (LayoutParams) tvDesc.getLayoutParams();
        lp.width = targetWidth;

        tvDesc.setText(desc);
        tvDesc.setLayoutParams(lp);
        tvDesc.setMaxLines(20);
        tvDesc.setText(desc);
        // len is the width of the whole text on one unbroken line, finalCow is the estimated line
        // count, and left is the estimated free space on the last line. With targetWidth 500 and
        // len 1200, finalCow is 3 and left is 500 - 200 = 300, so a 120 px cover fits. Empty text,
        // or a width that is an exact multiple, gives left equal to targetWidth.
        float len = getTextWidth(tvDesc);
        final double finalCow = Math.ceil(len / (float) targetWidth);

        float left = targetWidth - len % targetWidth;

        //如果最后一行有足够空间显示出 llCover
        if (left >= llCover.getWidth()) {
            //贴着内部右下角
            alignRectInnerEndBottom();
        } else {
            //最后一行空间不足时，根据实际行数决定贴着内部右下角还是底部排列
            tvDesc.post(new Runnable() {
                @Override
                public void run() {

                    if (tvDesc != null && tvDesc.getLineCount() > finalCow) {
                        alignRectInnerEndBottom();
                    } else {
                        alignRectBottom();
                    }
                }
            });
        }

    }

    /**
     * Returns 0 for null or empty text, and otherwise the single-line width measured with the
     * view's own paint.
     */
    private float getTextWidth(TextView tvDesc) {

        if (tvDesc == null || tvDesc.getText() == null || TextUtils.isEmpty(tvDesc.getText().toString())) {
            return 0;
        }

        TextPaint paint = tvDesc.getPaint();

        String text = tvDesc.getText().toString();
        return Layout.getDesiredWidth(text, 0, text.length(), paint);
    }
}
