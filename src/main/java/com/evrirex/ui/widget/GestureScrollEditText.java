/*
 * Lets an EditText with more text than fits scroll its own text inside a scrolling parent. When
 * the text can scroll vertically, the touch listener asks the parent not to intercept touches, and
 * it lifts that request on ACTION_UP. The listener returns false, so the EditText still handles
 * every event itself.
 */
package com.evrirex.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.RequiresApi;

/**
 * 手势与ScrollView出现冲突，手势返回时，不过编辑框，返回的手势就不会返回
 */
@SuppressLint("AppCompatCustomView")
public class GestureScrollEditText extends EditText {

    public GestureScrollEditText(Context context) {
        super(context);
        init();
    }

    public GestureScrollEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GestureScrollEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GestureScrollEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {

        // Installed as the view's touch listener, so a later setOnTouchListener call replaces this
        // behaviour.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (canVerticalScroll()) {
                    //  父控件请求不拦截事件，使用子控件消耗
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        //  事件完成
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false leaves the event to the EditText's normal handling for the
                // cursor, selection and scrolling.
                return false;
            }
        });
    }

    private boolean canVerticalScroll() {
        //  scrollY为偏离绑定的边沿的距离
        int scrollY = getScrollY();
        //  控件内容的总高度
        int scrollRange = getLayout().getHeight();

        //  控件的真实内容高度
        int scrollExtent = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();

        //  内容总高度-控件内容高度
        int scrollDifference = scrollRange - scrollExtent;
        if (scrollDifference == 0) {
            return false;
        }
        // True when the text can still scroll up (scrollY > 0) or down (below the bottom limit).
        // For example, a layout 500 high shown in 300 gives a difference of 200, so at scrollY 0
        // the check 0 < 199 is true.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }
}
