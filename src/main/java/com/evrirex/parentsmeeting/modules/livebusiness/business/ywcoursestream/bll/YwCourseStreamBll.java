/*
 * Adds a courseware layer to the live screen and keeps its container placed over the area reported
 * by LiveVideoPoint. initialize inflates a layout into a given view group; initView stores the
 * target FrameLayout, registers a size listener, fills the container with the given view and,
 * outside published builds, adds a red debug label. Each size callback copies x2, y2, pptWidth and
 * videoHeight into the container's margins and size. onDestroy passes the same Context and
 * listener to removeVideoSizeChange.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream.bll;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrirex.common.config.AppConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

/**直播里面信令课件rtc推流
 */
public class YwCourseStreamBll {

    private Context mContext;

    private FrameLayout flContainer;

    private TextView tvDebug;

    public YwCourseStreamBll(Context context) {
        mContext = context;
    }

    public void initialize(ViewGroup btnContainer) {
        // Inflating with attachToRoot false still lets the parent build the layout params, and the
        // next line adds the view itself.
        ViewGroup vlBackground = (ViewGroup) LayoutInflater.from(btnContainer.getContext()).inflate(R.layout.view_yw_rtc_course, btnContainer, false);
        btnContainer.addView(vlBackground);
    }

    public void initView(FrameLayout container, View durationEvriRexFrameLayout) {
        flContainer = container;
        // Registration happens before the null check, so the listener is added even when container
        // is null; updateVideoSize guards against that.
        LiveVideoPoint.getInstance().addVideoSizeChange(mContext, videoSizeChange);
        if (null != container && null != durationEvriRexFrameLayout) {
            container.addView(durationEvriRexFrameLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (!AppConfig.isPulish) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.END;
                // These margins are raw pixels, not dp.
                layoutParams.topMargin = 15;
                layoutParams.rightMargin = 15;
                tvDebug = new TextView(mContext);
                tvDebug.setTextColor(Color.RED);
                tvDebug.setText("信令课件推流开启.");
                tvDebug.setTextSize(16);
                flContainer.addView(tvDebug, layoutParams);
            }
        }
    }

    public void onDestroy() {
        LiveVideoPoint.getInstance().removeVideoSizeChange(mContext, videoSizeChange);
    }

    /**
     * Created once per instance, so the same listener object is passed to both add and remove.
     */
    private LiveVideoPoint.VideoSizeChange videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
        @Override
        public void videoSizeChange(LiveVideoPoint livePoint) {
            updateVideoSize(livePoint);
        }
    };

    private void updateVideoSize(LiveVideoPoint livePoint) {
        if (flContainer != null) {
            // Requires flContainer to be attached to a parent whose layout params extend
            // MarginLayoutParams, or the cast fails.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) flContainer.getLayoutParams();
            // With x2=100, y2=0, pptWidth=960 and videoHeight=540, the container moves to left
            // 100, top 0 and becomes 960 by 540.
            int newLeftMargin = livePoint.x2;
            int newTopMargin = livePoint.y2;
            int newWidth = livePoint.pptWidth;
            int newHeight = livePoint.videoHeight;
            //属性有改变再修改
            if (marginLayoutParams.leftMargin != newLeftMargin || marginLayoutParams.topMargin != newTopMargin
                    || marginLayoutParams.width != newWidth || marginLayoutParams.height != newHeight) {
                marginLayoutParams.leftMargin = newLeftMargin;
                marginLayoutParams.topMargin = newTopMargin;
                marginLayoutParams.width = newWidth;
                marginLayoutParams.height = newHeight;
                // Only reached on a real change, so repeated identical callbacks do not request a
                // new layout pass.
                flContainer.setLayoutParams(marginLayoutParams);
            }
        }
    }
}
