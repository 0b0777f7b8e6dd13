/*
 * Bottom area of the triple-screen page. It holds the courseware area, into which a courseware
 * view or a web view is inserted beneath any children already there. When AppConfig.isPulish is
 * false it also adds one debug button. That button reports its screen rectangle to the Observer on
 * each layout, and its clicks report whether a web view is attached. Scroll requests go to the
 * attached courseware view, and mode changes only toggle visibility.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.pager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.config.AppConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware.view.ICourseWareView;

/**
 * <p>
 * 当前页面的底部布局，包括 课件 和 debug 按钮
 * </p>
 */
public class CanvasTripleScreenBottomView extends BaseLivePluginView {
    /**
     * Set when a web view is attached and never reset, not even by detachWebView, so later debug
     * clicks keep reporting true.
     */
    private boolean attachWebView;
    /**
     * Stops a second debug button being added when attachCourseView is called again.
     */
    private boolean debugButtonShown;
    private Observer mObserver;
    private FrameLayout courseContainer;
    /**
     * Target of scrollTo and scrollToTop; while it is null those calls do nothing.
     */
    private ICourseWareView mCourseWareView;

    public CanvasTripleScreenBottomView(@NonNull Context context, Observer observer) {
        super(context);
        mObserver = observer;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_canvas_triple_screen_layout_bottom_new;
    }

    public void hide() {
        getInflateView().setVisibility(View.GONE);
    }

    @Override
    public void initViews() {
        // Needs to run before attachCourseView and attachWebView: while courseContainer is null
        // the courseware view is not added, and attachWebView uses it without a check.
        courseContainer = (FrameLayout) findViewById(R.id.live_business_canvas_triple_screen_courseware_area);

    }

    public void attachCourseView(ICourseWareView courseWareView, boolean showDebugBtn) {
        mCourseWareView = courseWareView;
        if (courseContainer != null && courseWareView != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
            // Index 0 places the view beneath any children already in the container.
            courseContainer.addView(courseWareView.getView(), 0, layoutParams);
        }
        // The debug button is added once, whenever AppConfig.isPulish is false, whatever
        // showDebugBtn says.
        if (!AppConfig.isPulish && !debugButtonShown) {
            debugButtonShown = true;
            showDebugButton(getContext());
        }
    }

    /**
     * webView 放在课件区域
     *
     * @param webView
     */
    public void attachWebView(View webView) {
        if (webView == null) {
            return;
        }
        attachWebView = true;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        // Also inserted at index 0, so a web view attached after the courseware view sits beneath
        // it.
        courseContainer.addView(webView, 0, layoutParams);
    }

    @VisibleForTesting
    private void showDebugButton(Context context) {
        if (context != null) {
            Button button = new Button(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
            button.setText(" 调试 ");
            button.setTextColor(Color.RED);
            button.setBackgroundResource(R.color.COLOR_7F000000);
            addView(button, layoutParams);
            // The listener is never removed, so the rectangle is sent again on every global layout
            // and the Observer's copy follows the button when it moves.
            button.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                int[] location = new int[2];
                button.getLocationOnScreen(location);
                if (mObserver != null) {
                    // Screen coordinates, with right and bottom adding the measured size: a button
                    // at (20, 40) measuring 100 by 50 gives (20, 40, 120, 90).
                    mObserver.onShownClickBtn(new RectF(location[0] * 1.000f, location[1] * 1.000f, location[0] + button.getMeasuredWidth() * 1.000f, location[1] + button.getMeasuredHeight() * 1.000f));
                }
            });
            button.setOnClickListener(v -> {
                if (mObserver != null) {
                    mObserver.onShowDebugView(attachWebView);
                }
                // The click is reported to the analytics helper after the Observer has been
                // notified.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    public void detachWebView(View webView) {
        courseContainer.removeView(webView);
    }

    /**
     * 滚动 课件 和 画板
     */
    public void scrollTo(float x, float y) {
        if (mCourseWareView != null) {
            mCourseWareView.cScrollTo(x, y);
        }
    }

    /***
     * 课件和画板滚动到顶部
     */
    public void scrollToTop() {
        if (mCourseWareView != null) {
            mCourseWareView.cScrollToTop();
        }
    }

    public void onDestroy() {

    }

    public interface Observer {
        void onShowDebugView(boolean attachWebView);

        void onShownClickBtn(RectF rect);
    }

    public void changeMode(boolean isFullScreen) {
        if (getInflateView() != null) {
            // Full-screen mode shows the bottom area and the other mode hides it; nothing changes
            // while the layout is not inflated.
            getInflateView().setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
        }
    }
}
