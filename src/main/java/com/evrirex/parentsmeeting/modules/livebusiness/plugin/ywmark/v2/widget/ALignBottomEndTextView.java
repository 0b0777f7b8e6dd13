/*
 * Shows a description text with a cover block (llCover) and a trailing icon, and places the cover
 * either inside the text's bottom-end corner or below the text. Tapping the text switches between
 * a collapsed single-line mode and an expanded mode of up to 20 lines. The child views are looked
 * up in onFinishInflate, and until then setText does nothing. The widths come from getWidth() of
 * this layout and its children, so results are only meaningful after a layout pass.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.widget;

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
import androidx.constraintlayout.widget.ConstraintSet;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * 多行TextView靠后且底部对齐
 */
public class ALignBottomEndTextView extends ConstraintLayout {
    /**
     * Starts false, so the first setText is collapsed; each tap on the text flips it.
     */
    private boolean isExpand;
    private TextView tvDesc;
    private ImageView ivSymbol;
    private LinearLayout llCover;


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
        tvDesc = findViewById(R.id.tv_livebusiness_item_desc);
        ivSymbol = findViewById(R.id.iv_live_bussiness_ywmark_back_symbol);
        llCover = findViewById(R.id.ll_livebusiness_item_desc);
        tvDesc.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                isExpand = !isExpand;
                // Re-applies the currently shown text so that the layout for the new mode is
                // recomputed.
                setText(tvDesc.getText().toString());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setText(String text) {
        // Calls made before inflation has finished are dropped rather than failing on missing
        // views.
        if (tvDesc == null || llCover == null || ivSymbol == null) {
            return;
        }
        if (isExpand) {
            setExpandMode(text);
        } else {
            setNotExpandMode(text);
        }
    }

    private void setNotExpandMode(String text) {
        // Collapsed width leaves room for both the cover and the icon on one line, e.g. parent
        // 300, cover 60, icon 20 gives 220.
        int realTvWidth = getWidth() - llCover.getWidth() - ivSymbol.getWidth();
        LayoutParams descLayoutParams = (LayoutParams) tvDesc.getLayoutParams();
        descLayoutParams.width = realTvWidth;
        tvDesc.setLayoutParams(descLayoutParams);
        tvDesc.setMaxLines(1);
        tvDesc.setText(text);
        alignRectInnerEndBottom();
    }

    //最后一行剩余宽度放得下llCover时对齐到文字内部右下角，否则等排版后按实际行数决定
    private void setExpandMode(String text) {
        // Expanded width subtracts only the icon, because the cover goes inside the last line or
        // below the text.
        int realTvWidth = getWidth() - ivSymbol.getWidth();
        LayoutParams descLayoutParams = (LayoutParams) tvDesc.getLayoutParams();
        descLayoutParams.width = realTvWidth;
        tvDesc.setText(text);
        tvDesc.setLayoutParams(descLayoutParams);
        tvDesc.setMaxLines(20);
        tvDesc.setText(text);
        float textWidth = getTextWidth(tvDesc);
        // Estimated line count is the unwrapped text width over the available width, rounded up,
        // e.g. 500 / 220 gives ceil(2.27) = 3.
        double finalCow = Math.ceil(textWidth / realTvWidth);
        // Space left on the estimated last line, e.g. 220 - (500 % 220) = 220 - 60 = 160; with a
        // cover 60 wide it fits. An exact multiple leaves the whole width free.
        double temp = realTvWidth - textWidth % realTvWidth;
        if (temp >= llCover.getWidth()) {
            alignRectInnerEndBottom();
        } else {
            // When the estimate leaves no room, the decision waits until after layout, when the
            // real line count is known.
            tvDesc.post(new Runnable() {
                @Override
                public void run() {
                    //实际行数多于估算行数
                    if (tvDesc != null && (tvDesc.getLineCount() > finalCow)) {
                        alignRectInnerEndBottom();
                    } else {
                        alignRectBottom();
                    }
                }
            });
        }

    }

    private void alignRectInnerEndBottom() {
        if (llCover == null) {
            return;
        }
        LayoutParams llCoverLayoutParams = (LayoutParams) llCover.getLayoutParams();
        // Anchors the cover's bottom to the align view and clears topToBottom so the two vertical
        // constraints do not conflict.
        llCoverLayoutParams.bottomToBottom = R.id.live_business_ywmark_tv_align_bootom_end;
        llCoverLayoutParams.topToBottom = ConstraintSet.UNSET;
        llCover.setLayoutParams(llCoverLayoutParams);
    }

    private void alignRectBottom() {
        if (llCover == null) {
            return;
        }
        LayoutParams llCoverLayoutParams = (LayoutParams) llCover.getLayoutParams();
        // Places the cover under the description and clears bottomToBottom, undoing
        // alignRectInnerEndBottom.
        llCoverLayoutParams.topToBottom = R.id.tv_livebusiness_item_desc;
        llCoverLayoutParams.bottomToBottom = ConstraintSet.UNSET;
        llCover.setLayoutParams(llCoverLayoutParams);
    }

    /**
     * Measures the text as one unwrapped line with the view's own paint; null or empty text gives
     * 0, which in expanded mode yields 0 lines and a free width equal to realTvWidth.
     */
    private float getTextWidth(TextView textView) {
        if (textView == null || textView.getText() == null || TextUtils.isEmpty(textView.getText().toString())) {
            return 0f;
        }
        TextPaint textPaint = textView.getPaint();
        String content = textView.getText().toString();
        float textWidth = Layout.getDesiredWidth(content, 0, content.length(), textPaint);
        return textWidth;
    }

}
