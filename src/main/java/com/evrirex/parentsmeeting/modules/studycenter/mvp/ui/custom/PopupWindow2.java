/*
 * Shows a content view as a full-screen translucent overlay that is added directly through the
 * WindowManager. showAsDropDown wraps the content in a PopupDecorView2 and adds it with
 * match-parent layout params, and dismiss removes that decor again. The decor hands every touch to
 * the host activity's window before handling it itself, so the screen underneath keeps responding.
 * setContentView must be called before a show, and a show must come before dismiss.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

public class PopupWindow2{
    
    private static final String TAG = "PopupWindow2";
    private static final Logger LOGGER = LoggerFactory.getLogger(TAG);
    private Context context;
    private View contextView;
    private WindowManager windowManager;
    
    private int width;
    private int height;
    
    private static final int DEFAULT_ANCHORED_GRAVITY = Gravity.TOP | Gravity.START;

    private PopupDecorView2 decorView;
    
    public PopupWindow2(Context context){
        this.context =context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void setContentView(View contentView) {
        this.contextView = contentView;
    }

    public void showAsDropDown(View anchor) {
        showAsDropDown(anchor, 0, 0);
    }

    public void showAsDropDown(View anchor, int xOff, int yOff) {
        showAsDropDown(anchor, xOff, yOff, DEFAULT_ANCHORED_GRAVITY);
    }

    /**
     * Each call builds a fresh decor view and adds it to the window manager. The anchor
     * contributes only its window token here.
     */
    public void showAsDropDown(View anchor, int xOff, int yOff, int gravity){
        if (isShowing() || !hasContentView()) {
            return;
        }
        attachToAnchor(anchor, xOff, yOff, gravity); 
        WindowManager.LayoutParams p = createPopupLayoutParams(anchor.getApplicationWindowToken());
        preparePopup(p);
        invokePopup(p);
    }
    
    /**
     * Covers the whole window area with a translucent surface, so parts the content does not fill
     * show the screen below.
     */
    private WindowManager.LayoutParams createPopupLayoutParams(IBinder token) {
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();

        p.height = ViewGroup.LayoutParams.MATCH_PARENT;
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;

        p.format = PixelFormat.TRANSLUCENT;
        p.dimAmount = 0.5f;
        return p;
    }
    
    private void preparePopup(WindowManager. LayoutParams p){
        final View contentView = contextView;
        int heightSpec;
        final ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // The content keeps wrap-content height only when it declared that height. With no layout
        // params, or any other height, it fills the decor. Its width always matches the parent.
        if( layoutParams != null && layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT){
            heightSpec = ViewGroup.LayoutParams.WRAP_CONTENT;
        }else {
            heightSpec = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        decorView = createDecorView();
        decorView.addView(contentView,ViewGroup.LayoutParams.MATCH_PARENT,heightSpec);
        // Clipping is turned off so that content drawn outside its bounds stays visible.
        decorView.setClipChildren(false);
        decorView.setClipToPadding(false);
    }

    private PopupDecorView2 createDecorView() {
        return new PopupDecorView2(context);
    }

    private void attachToAnchor(View anchor, int xOff, int yOff, int gravity){

    }
    
    private boolean findDropDownPosition() {
        return false;
    }
    
    private boolean hasContentView() {
        return true;
    }

    /**
     * Removes the decor synchronously, then detaches the content so a later show can add the same
     * view to a new decor.
     */
    public void dismiss(){
        windowManager.removeViewImmediate(decorView);
        decorView.removeAllViews();
    }
    
    private void invokePopup(WindowManager.LayoutParams p){
        windowManager.addView(decorView,p);
    }
    
    private boolean isShowing() {
        return false;
    }

    private boolean updateAboveAnchor(boolean aboveAnchor){
        return false;
    }

    private class PopupDecorView2 extends FrameLayout{

        private Activity activity;
        private Window window;
        
        /**
         * The context must be an Activity, because its window receives every touch.
         */
        public PopupDecorView2(@NonNull Context context) {
            super(context);
            activity = (Activity) context;
            window = activity.getWindow();
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            LOGGER.d("PopupWindow2 current ev: " + ev.toString());
            window.superDispatchTouchEvent(ev);
            return super.dispatchTouchEvent(ev);
        }
    }
}
