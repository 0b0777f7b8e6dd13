/*
 * End-of-video overlay whose only active logic manages a share popup. A configuration change hides
 * the popup. A touch outside the popup's list hides it, removes its view and drops the reference.
 * The title and share setters only log or do nothing.
 */
package com.evrirex.parentsmeeting.module.play.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.lib.frameutils.view.XesViewUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

public class VideoEndView extends RelativeLayout {
    Logger logger = LoggerFactory.getLogger("VideoEndView");

    public VideoEndView(Context context) {
        super(context);
    }

    public VideoEndView(Context context, AttributeSet attrs) {
        super(context, attrs);
        logger.setLogMethod(false);
        logger.d("VideoEndView:this=" + hashCode());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setShare(boolean show) {
        logger.d("setShare:showShare=" + show);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        logger.d("onConfigurationChanged:isLandScape=" + isLand);
        // A configuration change hides the popup but keeps the reference, unlike a touch outside
        // it.
        if (sharePopWindowView != null) {
            sharePopWindowView.hide();
        }
    }

    TextView tv_video_mediacontroller_filename;
    NewCtSharePopWindowView sharePopWindowView;

    public void setTitle(String videoTiltle) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch outside the list dismisses the popup for good, and the event still goes on to
        // the default handling afterward.
        if (sharePopWindowView != null && sharePopWindowView.getRecyclerView() != null) {
            if (!XesViewUtils.isTouchPointInView(sharePopWindowView.getRecyclerView(), event.getX(), event.getY())) {
                sharePopWindowView.hide();
                removeView(sharePopWindowView.getmView());
                sharePopWindowView = null;
            }
        }
        return super.onTouchEvent(event);
    }
}
