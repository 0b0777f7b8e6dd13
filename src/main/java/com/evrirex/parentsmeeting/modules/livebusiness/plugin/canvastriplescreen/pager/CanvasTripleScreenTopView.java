/*
 * Top area of the triple-screen page that hosts the graffiti container and a state overlay with
 * loading, failure and class-starting states. Loading is shown by one reusable runnable posted on
 * a handler the caller supplies, so a later show or hide call cancels a pending delayed show. The
 * failure state reports the retry button's screen rectangle to the Observer once it is laid out,
 * and it forwards retry clicks. Scrolling and canvas resizing go to the attached graffiti
 * container, so attachCanvasView must run first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.pager;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.util.HelpCenterUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.graffiti.view.IGraffitiContainerView;

/**
 * <p>
 * 顶部布局
 * </p>
 */
public class CanvasTripleScreenTopView extends BaseLivePluginView {
    private Observer mObserver;
    /**
     * Set by attachCanvasView; resetCanvasViewSize, scrollTo and scrollToTop use it without a null
     * check, so they need that call first.
     */
    private IGraffitiContainerView mGraffitiView;
    private FrameLayout flContainer;
    private LinearLayout llStateLayout;
    private View loadingViewGroup;
    private View loadingView;
    private TextView loadingTView;
    /**
     * Read by loadingTask when it runs, so the message shown is the one from the latest
     * showLoading or showLoadingDelay call.
     */
    private String loadingText;
    private View stateLayout;
    private TextView stateTv;
    private TextView retryTv;

    public CanvasTripleScreenTopView(@NonNull Context context, Observer observer) {
        super(context);
        mObserver = observer;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_canvas_triple_screen_layout_top_new;
    }

    @Override
    public void initViews() {
        super.initViews();
        flContainer = (FrameLayout) findViewById(R.id.fl_live_business_canvas_triple_screen_container);
        llStateLayout = (LinearLayout) findViewById(R.id.live_business_canvas_triple_screen_state_layout);
        loadingViewGroup = findViewById(R.id.live_business_canvas_triple_screen_loading_layout);
        loadingView = findViewById(R.id.live_business_canvas_triple_screen_loading_iv);
        loadingTView = (TextView) findViewById(R.id.live_business_canvas_triple_screen_loading_text);
        stateLayout = findViewById(R.id.live_business_canvas_triple_screen_state_layout);
        stateTv = (TextView) findViewById(R.id.live_business_canvas_triple_screen_state_tv);
        retryTv = (TextView) findViewById(R.id.live_business_canvas_triple_screen_retry_tv);
        // The overlay starts with the class-starting message and the retry button hidden.
        showStartStudy();
    }

    public void attachCanvasView(IGraffitiContainerView canvasView) {
        mGraffitiView = canvasView;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 0 places the canvas beneath any children already in the container.
        flContainer.addView(canvasView.getView(), 0, layoutParams);
    }

    /**
     * 根据课件宽高，重新设置画板大小
     *
     * @param widthScale
     * @param heightScale
     */
    public void resetCanvasViewSize(int widthScale, int heightScale) {
        mGraffitiView.resetCanvasSize(widthScale, heightScale);

    }

    public void showLoading(Handler mainUIHandler, String msg) {
        this.loadingText = msg;
        // Removing the task first keeps at most one loadingTask pending, so showLoading after
        // showLoadingDelay swaps the delayed show for an immediate one.
        mainUIHandler.removeCallbacks(loadingTask);
        mainUIHandler.post(loadingTask);
    }

    public void showLoadingDelay(Handler mainUIHandler, String msg) {
        this.loadingText = msg;
        mainUIHandler.removeCallbacks(loadingTask);
        // The 400 ms wait lets a hideLoading within that window cancel the show before anything
        // appears.
        mainUIHandler.postDelayed(loadingTask, 400);
    }

    public void hideLoading(Handler mainUIHandler) {
        // The pending show is cancelled before the hide is queued, so a delayed show cannot appear
        // after the loading has been hidden.
        mainUIHandler.removeCallbacks(loadingTask);
        mainUIHandler.post(() -> {
            // Hiding the loading also hides the state layout, clearing the class-starting or
            // failure message.
            stateLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            loadingViewGroup.setVisibility(View.GONE);
        });
    }

    public void showLoadFail(Handler mainUIHandler) {
        mainUIHandler.post(new Runnable() {
            @Override
            public void run() {
                stateLayout.setVisibility(View.VISIBLE);
                // The failure text reaches stateTv through HelpCenterUtils rather than a plain
                // setText.
                HelpCenterUtils.addHelpCenter("课件加载失败，请刷新重试", stateTv, mContext);
                retryTv.setVisibility(View.VISIBLE);
                if (mObserver != null) {
                    // One-shot listener: it removes itself on the first layout and reports the
                    // rectangle only if the retry button is still visible.
                    retryTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            retryTv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            if (retryTv.getVisibility() == View.VISIBLE) {
                                int[] location = new int[2];
                                retryTv.getLocationOnScreen(location);
                                if (mObserver != null) {
                                    // Same form as in the bottom view, e.g. a button at (300, 500)
                                    // measuring 80 by 40 gives (300, 500, 380, 540).
                                    mObserver.onShownClickBtn(new RectF(location[0] * 1.000f, location[1] * 1.000f, location[0] + retryTv.getMeasuredWidth() * 1.000f, location[1] + retryTv.getMeasuredHeight() * 1.000f));
                                }
                            }
                        }
                    });
                }
                retryTv.setOnClickListener(v -> {
                    if (mObserver != null) {
                        mObserver.onRetry(v);
                        // Each retry is followed by a null rectangle to the Observer.
                        mObserver.onShownClickBtn(null);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
        });

    }

    void showStartStudy() {
        // Called from initViews; hideLoading hides this state and showLoadFail replaces its text.
        stateLayout.setVisibility(View.VISIBLE);
        stateTv.setText("马上开始上课了，打起精神来");
        retryTv.setVisibility(View.GONE);
    }

    public void onDestroy() {

    }

    public void changeMode(boolean isFullScreen) {
        // Full-screen mode shows the top area and the other mode hides it; nothing changes while
        // the layout is not inflated.
        if (getInflateView() != null) {
            getInflateView().setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
        }
    }

    private final Runnable loadingTask = new Runnable() {
        @Override
        public void run() {
            // If the loading layout is already visible, both it and its text stay as they are, so
            // a second show during loading keeps the first message.
            if (loadingViewGroup.getVisibility() == View.VISIBLE) {
                return;
            }
            loadingView.setVisibility(View.VISIBLE);
            loadingViewGroup.setVisibility(View.VISIBLE);
            loadingTView.setText(loadingText);
        }
    };

    /**
     * 滚动 课件 和 画板
     */
    public void scrollTo(float x, float y) {
        mGraffitiView.scrollToContent(x, y);
    }

    /***
     * 课件和画板滚动到顶部
     */
    public void scrollToTop() {
        mGraffitiView.scrollToTop();
    }

    public interface Observer {
        void onShownClickBtn(RectF rect);

        void onRetry(View view);
    }
}
