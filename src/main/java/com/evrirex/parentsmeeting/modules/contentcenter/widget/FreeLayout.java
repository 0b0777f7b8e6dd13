/*
 * A RelativeLayout the user can drag across the screen by touch, kept inside the screen width and
 * the screen height minus the status bar. onMeasure stores the view's own size and those bounds,
 * and onTouchEvent uses them to move the view with layout() once the finger has moved more than 3
 * px. isDrag tells callers whether the current gesture became a drag, so they can tell a tap from
 * a move.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.evrirex.lib.frameutils.screen.XesScreenUtils;

public class FreeLayout extends RelativeLayout {
    private Context context;
    /**
     * Reset on each down event and set to true on the first move past the threshold; read through
     * isDrag().
     */
    private boolean isDrag = false;
    /**
     * The down point is stored in view-local coordinates. Because the view is moved under the
     * finger, each later move's offset is roughly the movement since the last relayout.
     */
    private float downX;
    private float downY;
    private int maxWidth; // screen width
    private int maxHeight; // screen height without status bar
    private int height; // view height
    private int width; // view width

    public boolean isDrag() {
        return isDrag;
    }

    public FreeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreeLayout(Context context) {
        this(context, null);
    }

    public FreeLayout(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        maxWidth = XesScreenUtils.getScreenWidth();
        // Recomputed on every measure pass; this is the lowest allowed bottom edge when clamping.
        maxHeight = XesScreenUtils.getScreenHeight() - getStatusBarHeight();
    }

    // 获取状态栏高度
    public int getStatusBarHeight() {
        // Looks up the system status bar dimension; if the lookup returns 0, getDimensionPixelSize
        // throws Resources.NotFoundException.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return getResources().getDimensionPixelSize(resourceId);
    }

    // 获取底部导航栏高度
    public int getNavigationBarHeight() {
        int resourceId;
        int rid = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        // Returns 0 when the system bool is missing or false.
        if (rid != 0 && getResources().getBoolean(rid)) {
            resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass still handles pressed state and clicks. When the view is enabled, every
        // event is then consumed by returning true, whatever the superclass returned.
        super.onTouchEvent(event);
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDrag = false;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float offsetX = event.getX() - downX;
                float offsetY = event.getY() - downY;
                // A move of 3 px or less on both axes still counts as a tap.
                if (Math.abs(offsetX) > 3 || Math.abs(offsetY) > 3) { // 根据偏移量判断是点击还是拖拽
                    isDrag = true;
                    int l = (int) (getLeft() + offsetX);
                    int r = l + width;
                    int t = (int) (getTop() + offsetY);
                    int b = t + height;
                    // Only one side per axis can be out of bounds. For example, with maxWidth
                    // 1080, width 200, left 950 and offsetX 40: l = 990 and r = 1190, which
                    // exceeds 1080, so r = 1080 and l = 880.
                    if (l < 0) { // 限定左边
                        l = 0;
                        r = l + width;
                    } else if (r > maxWidth) { // 限定右边
                        r = maxWidth;
                        l = r - width;
                    }
                    if (t < 0) { // 限定上边
                        t = 0;
                        b = t + height;
                    } else if (b > maxHeight) { // 限定下边
                        b = maxHeight;
                        t = b - height;
                    }
                    // The position is set directly with layout(), not through layout parameters.
                    layout(l, t, r, b);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears the pressed state that the superclass set during the gesture.
                setPressed(false);
                break;
            default:
                break;
        }

        return true;
    }

}
