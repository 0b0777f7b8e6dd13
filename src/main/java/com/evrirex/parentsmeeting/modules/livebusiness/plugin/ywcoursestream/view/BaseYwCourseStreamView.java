/*
 * Base plugin view that hosts a course-stream render SurfaceView inside the fl_yw_rtc_course
 * container and answers screenshot requests for it. initViews must run first, because
 * setRenderView does nothing while flContainer is null. Subclasses add their own lookups over the
 * container's children. A screenshot is copied from the render surface and handed to other plugins
 * through the shared YwMarkShareBitmap field and YwMarkEventBridge events.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.config.AppConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant.YwMarkEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant.YwMarkShareBitmap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.YwMarkUtils;

public abstract class BaseYwCourseStreamView extends BaseLivePluginView {

    protected FrameLayout flContainer;
    private SurfaceView mRenderView;

    public BaseYwCourseStreamView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_yw_rtc_course;
    }

    @Override
    public void initViews() {
        super.initViews();

        flContainer = (FrameLayout) findViewById(R.id.fl_yw_rtc_course);
    }

    /**
     * Ignores the call unless both the container and the view exist, and only then sets
     * mRenderView. Each call adds another child, so calling it twice leaves two render views with
     * mRenderView pointing at the last. When AppConfig.isPulish is false, a red text label is also
     * laid over the top-end corner with 15-pixel margins.
     */
    public void setRenderView(SurfaceView renderView) {
        if (flContainer != null && renderView != null) {
            this.mRenderView = renderView;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            flContainer.addView(renderView, layoutParams);
            if(!AppConfig.isPulish){
                FrameLayout.LayoutParams clayoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                clayoutParams.gravity = Gravity.END;
                clayoutParams.topMargin = 15;
                clayoutParams.rightMargin = 15;
                TextView textView = new TextView(mContext);
                textView.setTextColor(Color.RED);
                textView.setText("信令课件推流开启.");
                textView.setTextSize(16f);
                flContainer.addView(textView, clayoutParams);
            }
        }
    }

    /**
     * Shows the container and the render view together; hidePage sets both to GONE, so the
     * container takes no layout space while hidden.
     */
    public void showPage() {
        if (flContainer != null) {
            flContainer.setVisibility(View.VISIBLE);
        }
        if (mRenderView != null) {
            mRenderView.setVisibility(View.VISIBLE);
        }
    }

    public void hidePage() {
        if (flContainer != null) {
            flContainer.setVisibility(View.GONE);
        }
        if (mRenderView != null) {
            mRenderView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads only the container's visibility, so it returns false before initViews and does not
     * look at the render view's own state.
     */
    public boolean isShowPage() {
        if (flContainer == null) {
            return false;
        }
        return flContainer.getVisibility() == View.VISIBLE;
    }

    public void onDestroy() {

    }

    /**
     * The operation string must not be null, since a switch on a null String throws
     * NullPointerException; unknown operations are ignored.
     */
    public void onReceivePluginEventData(PluginEventData pluginEventData) {
        String operation = pluginEventData.getOperation();
        switch (operation) {
            case "yw_screen_shoot_course_stream_start":
                if (mRenderView == null) {
                    YwMarkEventBridge.endScreenShot(BaseYwCourseStreamView.class, false, "screen shot ywCourseStream render view == null");
                    return;
                }
                // PixelCopy needs API level 24 (N); on older devices this case ends without
                // sending either end event.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    YwMarkUtils.usePixelCopyScreenShot(mRenderView, new YwMarkUtils.OnScreeShotCallBack() {
                        @Override
                        public void success(Bitmap mCourseStreamBitmap) {
                            // The previous shared bitmap is recycled before the new one replaces
                            // it, so other code must not keep using the old reference after this
                            // event.
                            if (YwMarkShareBitmap.mCourseStreamBitmap != null && !YwMarkShareBitmap.mCourseStreamBitmap.isRecycled()) {
                                YwMarkShareBitmap.mCourseStreamBitmap.recycle();
                            }
                            YwMarkShareBitmap.mCourseStreamBitmap = mCourseStreamBitmap;
                            YwMarkEventBridge.endCourseStreamScreenShot(BaseYwCourseStreamView.class, true, "");
                        }

                        @Override
                        public void failure(String message) {
                            // Failure reports through endScreenShot, while success uses
                            // endCourseStreamScreenShot.
                            YwMarkEventBridge.endScreenShot(BaseYwCourseStreamView.class, false, "screen shot ywCourseStream " + message);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }
}
