/*
 * Shows a network image inside text: a placeholder span is set at once and replaced by the loaded
 * bitmap when ImageLoader reports success.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.view;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class UrlImageSpan {

    /**
     * The placeholder covers start to end of textBuilder; on failure nothing is done and the
     * placeholder stays.
     */
    public static void loadUrlImageSpan(TextView tv, SpannableStringBuilder textBuilder, int start, int end, String entity) {// 网络等比例缩放图片显示
        final ImageSpan holder = new ImageSpan(ContextManager.getApplication(), R.drawable.image_placeholder);
        textBuilder.setSpan(holder, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ImageLoader.with(ContextManager.getContext()).load(entity).asBitmap(new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable drawable) {
                // The range is read back because the text may have changed while loading; -1 means
                // the placeholder span is gone and nothing is replaced.
                int start = textBuilder.getSpanStart(holder);
                int end = textBuilder.getSpanEnd(holder);
                if (start != -1 && end != -1) {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    textBuilder.removeSpan(holder);
                    textBuilder.setSpan(new ImageSpan(drawable), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Setting the view's own text again, posted to its thread, makes it draw the
                    // new span.
                    tv.post(new Runnable() {
                        @Override
                        public void run() {
                            tv.setText(tv.getText());
                        }
                    });
                }
            }

            @Override
            public void onFail() {

            }
        });
    }
}
