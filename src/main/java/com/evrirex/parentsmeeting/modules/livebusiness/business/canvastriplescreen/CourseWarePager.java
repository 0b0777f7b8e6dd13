/*
 * Manages the courseware display area: a courseware or web view at the bottom of a frame, a
 * drawing canvas in a scrollable constraint area, and a loading mask and state panel on top.
 * initView must run first, because it looks up the views that every other method uses. Loading,
 * failure and start states are switched by runnables posted to LiveMainHandler. Taps and the
 * screen bounds of clickable buttons go out through the CallBack. Synced scroll ratios move both
 * the courseware view and the graffiti scroll view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.HelpCenterUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware.ICourseWareView;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

/**
 * 控件展示区域
 *
 */
public class CourseWarePager {

    /**
     * Shows the mask with the latest loadingText. If the mask is already visible it returns early,
     * so newer text is not applied.
     */
    private final Runnable loadingTask = new Runnable() {
        @Override
        public void run() {
            if (loadingViewGroup.getVisibility() == View.VISIBLE) {
                return;
            }
            loadingView.setVisibility(View.VISIBLE);
            loadingViewGroup.setVisibility(View.VISIBLE);
            loadingTView.setText(loadingText);
        }
    };
    private FrameLayout courseWareArea;
    ScrollView scrollViewGraffiti;
    private ConstraintLayout graffitiArea;

    private View loadingViewGroup;
    private View loadingView;
    private TextView loadingTView;
    private View stateLayout;
    private TextView stateTv, retryTv;
    private Context mContext;
    private View mRootView;
    private CallBack callBack;
    private String loadingText;

    /**
     * Content and viewport sizes are cached on each layout pass. They stay 0 until the first pass,
     * so scrollTo before layout goes to 0,0.
     */
    int height, width, scrolllview_height, scrolllview_width;
    private ICourseWareView mCourseWareView;

    public CourseWarePager(Context context) {
        this.mContext = context;
    }

    public void initView(@NonNull ViewGroup rootView) {
        this.mRootView = rootView;
        courseWareArea = rootView.findViewById(R.id.live_business_canvas_triple_screen_courseware_area);
        scrollViewGraffiti = rootView.findViewById(R.id.live_business_canvas_triple_screen_courseware_graffiti_scrollview);
        graffitiArea = rootView.findViewById(R.id.live_business_canvas_triple_screen_courseware_area_graffiti);

        scrollViewGraffiti.setScrollContainer(false);

        // 加载中蒙层
        loadingViewGroup = rootView.findViewById(R.id.live_business_canvas_triple_screen_loading_layout);
        loadingView = rootView.findViewById(R.id.live_business_canvas_triple_screen_loading_iv);
        loadingTView = rootView.findViewById(R.id.live_business_canvas_triple_screen_loading_text);
        // 状态提示
        stateLayout = rootView.findViewById(R.id.live_business_canvas_triple_screen_state_layout);
        stateTv = rootView.findViewById(R.id.live_business_canvas_triple_screen_state_tv);
        retryTv = rootView.findViewById(R.id.live_business_canvas_triple_screen_retry_tv);
        // Posted, so the start message appears after current handler work and stays until
        // hideLoading or showLoadFail changes the state panel.
        showStartStudy();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                height = graffitiArea.getHeight();
                width = graffitiArea.getWidth();
                scrolllview_height = scrollViewGraffiti.getHeight();
                scrolllview_width = scrollViewGraffiti.getWidth();
            }
        });
    }

    private View mCanvasView;

    public void resetCanvasViewSize(int w, int h) {
        if (mCanvasView != null) {
            // A non-positive size falls back to 4:3. Otherwise 1920 by 1080 gives the ratio
            // "1920:1080", and the canvas height follows from its width.
            if (w <= 0 || h <= 0) {
                w = 4;
                h = 3;
            }
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mCanvasView.getLayoutParams();
            params.dimensionRatio = w + ":" + h;
            mCanvasView.requestLayout();
        }
    }

    /**
     * 描画view
     */
    public void attachCanvasView(View canvasView) {
        if (graffitiArea == null || canvasView == null) return;

        // A height of 0 with all four parent constraints lets dimensionRatio set the height from
        // the width, and resetCanvasViewSize later overwrites this ratio.
        final ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        //宽高比
        params.dimensionRatio = "4:3";
        graffitiArea.addView(canvasView, params);
        // Keeps the canvas above the other children already in graffitiArea.
        canvasView.bringToFront();
        mCanvasView = canvasView;
    }

    /**
     * 控件
     */
    public void attachCourseView(ICourseWareView courseWareView, boolean isLongCourseWare) {
        // Stored before the null check, so passing null clears the view that the scroll methods
        // forward to.
        mCourseWareView = courseWareView;
        if (courseWareArea == null || courseWareView == null) return;

        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 控件加到最底层
        courseWareArea.addView(courseWareView.getView(), 0, params);

        if (!AppConfig.isPulish && AppConfig.DEBUG) {
            addDebugText(courseWareArea, isLongCourseWare);
        }
    }

    public void attachWebView(View webView) {
        if (webView == null) return;
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Needs courseWareArea from initView. Index 0 puts the web view under the existing
        // children.
        courseWareArea.addView(webView, 0, params);

        if (AppConfig.DEBUG && !AppConfig.isPulish) {
            debugWebView(webView.getContext());
        }
    }

    private void debugWebView(Context context) {
        if (context != null) {
            Button debug = new Button(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            debug.setText(" 调试 ");
            debug.setTextColor(Color.RED);
            debug.setBackgroundResource(R.color.COLOR_7F000000);
            ((ConstraintLayout) mRootView).addView(debug, params);
            // This listener is never removed, so the debug button's bounds are reported on every
            // layout pass.
            debug.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int[] location = new int[2];
                            debug.getLocationOnScreen(location);
                            if (callBack != null) {
                                callBack.onShownClickBtn(new RectF(location[0] * 1f, location[1] * 1f,
                                        location[0] * 1f + debug.getMeasuredWidth(), location[1] * 1f + debug.getMeasuredHeight()));
                            }
                        }
                    });
            debug.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (callBack != null) {
                        callBack.onShowDebugView();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    public void detachWebView(View webView) {
        // removeView does nothing if the view is not a child of courseWareArea.
        courseWareArea.removeView(webView);
    }

    public void showLoading(String loadingText) {
        this.loadingText = loadingText;
        // Removing first keeps at most one pending task, so repeated calls show the mask once with
        // the latest text.
        LiveMainHandler.removeCallbacks(loadingTask);
        LiveMainHandler.post(loadingTask);
    }

    public void showLoadingDelay(String loadingText) {
        this.loadingText = loadingText;
        LiveMainHandler.removeCallbacks(loadingTask);
        // The mask appears only if nothing cancels it within 400 ms, so a hideLoading inside that
        // window keeps it from ever showing.
        LiveMainHandler.postDelayed(loadingTask, 400);
    }

    void hideLoading() {
        // Cancels a pending show, then hides the mask and the state panel in a posted runnable
        // that runs after any show already posted.
        LiveMainHandler.removeCallbacks(loadingTask);
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                stateLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                loadingViewGroup.setVisibility(View.GONE);
            }
        });
    }

    void showLoadFail() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                stateLayout.setVisibility(View.VISIBLE);
                HelpCenterUtils.addHelpCenter("课件加载失败，请刷新重试", stateTv, mContext);
                retryTv.setVisibility(View.VISIBLE);
                if (callBack != null) {
                    // Registered only if a callback exists at this moment. It removes itself after
                    // the first layout and reports the retry button's bounds only while the button
                    // is visible.
                    retryTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            retryTv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            if (retryTv.getVisibility() == View.VISIBLE) {
                                int[] location = new int[2];
                                retryTv.getLocationOnScreen(location);
                                if (callBack != null) {
                                    callBack.onShownClickBtn(new RectF(location[0] * 1f, location[1] * 1f,
                                            location[0] * 1f + retryTv.getMeasuredWidth(), location[1] * 1f + retryTv.getMeasuredHeight()));
                                }
                            }
                        }
                    });
                }
                retryTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (callBack != null) {
                            callBack.onRetry(v);
                            // After the retry is handed on, null bounds are sent in place of the
                            // retry button's rect.
                            callBack.onShownClickBtn(null);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        });
    }

    void showStartStudy() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                stateLayout.setVisibility(View.VISIBLE);
                stateTv.setText("马上开始上课了，打起精神来");
                // Retry is hidden so that only the start message shows in the state panel.
                retryTv.setVisibility(View.GONE);
            }
        });
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void removeCallBack() {
        this.callBack = null;
    }

    public View getRootView() {
        return mRootView;
    }

    public interface CallBack {
        void onRetry(View view);

        void onShowDebugView();

        void onShownClickBtn(RectF rectF);
    }

    public void onDestroy() {
        // Only the loading task is cancelled here, so other posted runnables still run.
        LiveMainHandler.removeCallbacks(loadingTask);
    }

    // 滚动
    public void scrollTo(float currentWidthRatio, float currentHeightRatio) {
        // The ratio maps onto the scrollable range. Example: content height 2000, viewport 800 and
        // ratio 0.5 give y = 600, and ScrollView clamps out-of-range values.
        int newY = (int) ((height - scrolllview_height) * currentHeightRatio);
        int newX = (int) ((width - scrolllview_width) * currentWidthRatio);
        if (mCourseWareView != null) {
            mCourseWareView.cScrollTo(currentWidthRatio, currentHeightRatio);
        }
        scrollViewGraffiti.scrollTo(newX, newY);
    }

    // 回到顶部
    public void scrollToTop() {
        // Posted to the scroll view so the reset runs after pending work there, and it brings both
        // the courseware view and the graffiti view to the top.
        scrollViewGraffiti.post(new Runnable() {
            @Override
            public void run() {
                if (mCourseWareView != null) {
                    mCourseWareView.cScrollToTop();
                }
                scrollViewGraffiti.scrollTo(0, 0);
            }
        });
    }

    /**
     * Shared-data key for the long-courseware switch, written by the debug button and read by
     * isUseLongCourseWare.
     */
    @VisibleForTesting
    private static final String KEY = "key_toggle_courseware";

    // 添加可以切换的按钮，测试用
    @VisibleForTesting
    private void addDebugText(ViewGroup rootView, boolean isUsedLongCourseWare) {
        LinearLayout vp = new LinearLayout(rootView.getContext());
        vp.setOrientation(LinearLayout.HORIZONTAL);
        TextView tv = new TextView(rootView.getContext());
        tv.setText(isUsedLongCourseWare ? "长控件显示图片" : "普通控件显示图片");
        tv.setTextColor(Color.RED);
        tv.setTextSize(15);
        tv.setPadding(20, 30, 20, 0);
        vp.addView(tv);
        Button btn = new Button(rootView.getContext());
        btn.setText(isUsedLongCourseWare
                ? "下次使用普通控件"
                : "下次使用长控件");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Stores the opposite of the current mode, "N" for normal and "L" for long, to be
                // read back through isUseLongCourseWare.
                ShareDataManager.getInstance().put(KEY, isUsedLongCourseWare
                        ? "N"
                        : "L", 1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Never removed, so the button's bounds go to the callback on every layout pass.
        btn.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int[] location = new int[2];
                        btn.getLocationOnScreen(location);
                        if (callBack != null) {
                            callBack.onShownClickBtn(new RectF(location[0] * 1f, location[1] * 1f,
                                    location[0] * 1f + btn.getMeasuredWidth(), location[1] * 1f + btn.getMeasuredHeight()));
                        }
                    }
                });
        vp.addView(btn);
        rootView.addView(vp);
    }

    // 是否使用长课件
    @VisibleForTesting
    public int isUseLongCourseWare() {
        // Returns 1 for "L" and 0 for "N", and -1 when nothing or any other value is stored.
        String useLongCourseWare = ShareDataManager.getInstance().getString(KEY, "", 1);
        if (TextUtils.equals(useLongCourseWare, "L")) {
            return 1;
        } else if (TextUtils.equals(useLongCourseWare, "N")) {
            return 0;
        }
        return -1;
    }

}
