/*
 * Overlay that shows a centred status line for a preload: loading with a percentage, or a failure
 * the user can tap. Each show method makes the overlay visible, and finish hides it and passes the
 * result to the callback. A tap on the failure state calls callRetry on the registered
 * PreloadCallback; if no callback is set, nothing is reported.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.preloadview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationPreloadRes;

/**
 * 主页资源预加载的遮罩：加载中、失败（点击重试），完成后隐藏并通知页面
 */
public class OratorPreloadView extends FrameLayout {
    private final TextView tvState;
    private PreloadCallback finishCallback;

    public OratorPreloadView(Context context) {
        this(context, null);
    }

    public OratorPreloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tvState = new TextView(context);
        tvState.setTextColor(Color.rgb(189, 147, 102));
        tvState.setGravity(Gravity.CENTER);
        addView(tvState, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setFinishCallback(PreloadCallback finishCallback) {
        this.finishCallback = finishCallback;
    }

    public void showLoading(int progress) {
        setVisibility(VISIBLE);
        // Dropping the listener here stops a tap during loading from triggering the retry set by
        // an earlier failure.
        setOnClickListener(null);
        tvState.setText("资源加载中 " + progress + "%");
    }

    public void showFailure() {
        setVisibility(VISIBLE);
        tvState.setText("资源加载失败，点击重试");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finishCallback != null) {
                    finishCallback.callRetry();
                }
            }
        });
    }

    /**
     * The overlay is hidden before the callback runs, so the callback already finds it gone.
     */
    public void finish(OrationPreloadRes res) {
        setVisibility(GONE);
        if (finishCallback != null) {
            finishCallback.preloadFinished(res);
        }
    }

    public interface PreloadCallback {
        void preloadFinished(OrationPreloadRes res);

        void callRetry();
    }
}
