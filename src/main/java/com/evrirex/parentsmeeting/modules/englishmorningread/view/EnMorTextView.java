/*
 * Text view that tells a listener when its wrapped line count changes. It checks after each draw,
 * once layout has settled the count.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.evrirex.parentsmeeting.modules.englishmorningread.callback.OnDrawCallbackListener;
import com.evrirex.parentsmeeting.modules.englishmorningread.config.EngMorReadConstant;

/**
 * ondraw 回调
 */
public class EnMorTextView extends AppCompatTextView {
    private int lineCount = 0;
    public EnMorTextView(Context context) {
        super(context);
    }

    public EnMorTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EnMorTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        EngMorReadConstant.logger.i("debugPrint onDraw lineCount = "+this.getLineCount());
        // The count is cached, so redraws with the same number of lines stay silent. Because the
        // cache starts at 0, the first draw that has any lines calls back.
        if(this.getLineCount() != lineCount){
            lineCount = this.getLineCount();
            if(onDrawCallbackListener != null){
                onDrawCallbackListener.timeToGetLinecount();
            }
        }
    }

    private OnDrawCallbackListener onDrawCallbackListener;


    public void setOnDrawFinishedListener(OnDrawCallbackListener onDrawCallbackListener) {
        this.onDrawCallbackListener = onDrawCallbackListener;
    }
}
