/*
 * Shows the load-more footer as centered grey 13sp text whose message follows the layout state.
 * Callers pass each new state and the no-more-data flag to onStateChanged, which picks one of the
 * shared static strings.
 */
package com.evrirex.ui.smartrefresh.footer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.evrirex.ui.smartrefresh.constant.RefreshState;

/**
 * 上拉加载的Footer：按状态显示文字
 */
public class ClassicsFooter extends TextView {

    /**
     * These strings are static and not final, so reassigning one changes the text of every footer
     * on its next update. The constructor reads the pulling string only once.
     */
    public static String REFRESH_FOOTER_PULLING = "上拉加载更多";
    public static String REFRESH_FOOTER_RELEASE = "释放立即加载";
    public static String REFRESH_FOOTER_LOADING = "正在加载...";
    public static String REFRESH_FOOTER_FINISH = "加载完成";
    public static String REFRESH_FOOTER_NOTHING = "没有更多数据了";

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#FF999999"));
        setTextSize(13);
        setText(REFRESH_FOOTER_PULLING);
    }

    /**
     * 按状态和是否没有更多数据更新文字
     */
    public void onStateChanged(RefreshState newState, boolean noMoreData) {
        // The no-more-data flag overrides every state, so the footer keeps that message until it
        // is called again with false.
        if (noMoreData) {
            setText(REFRESH_FOOTER_NOTHING);
            return;
        }
        switch (newState) {
            case ReleaseToLoad:
                setText(REFRESH_FOOTER_RELEASE);
                break;
            case Loading:
                setText(REFRESH_FOOTER_LOADING);
                break;
            case LoadFinish:
                setText(REFRESH_FOOTER_FINISH);
                break;
            // Any other state, including None and PullUpToLoad, falls back to the pulling prompt.
            default:
                setText(REFRESH_FOOTER_PULLING);
                break;
        }
    }
}
