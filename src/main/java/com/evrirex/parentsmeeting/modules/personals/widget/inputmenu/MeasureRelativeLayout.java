/*
 * On every measure pass, compares the window's visible bottom with the root view height to decide
 * whether the soft keyboard is shown, stores the keyboard height while it is, and passes the
 * result to its KeyBoardObservable before measuring normally.
 */
package com.evrirex.parentsmeeting.modules.personals.widget.inputmenu;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evrirex.common.sharedata.ShareDataManager;

/**
 * 页面根布局：测量时比较窗口可见区域与屏幕高度，判断软键盘是否弹出，
 * 记下键盘高度（InputMenu_Soft_Height，InputMenuView 用它设置面板高度）并通知观察者
 */
public class MeasureRelativeLayout extends RelativeLayout {

    private final KeyBoardObservable keyBoardObservable = new KeyBoardObservable();
    private final Rect visibleRect = new Rect();

    public MeasureRelativeLayout(Context context) {
        super(context);
    }

    public MeasureRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasureRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KeyBoardObservable getKeyBoardObservable() {
        return keyBoardObservable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        getWindowVisibleDisplayFrame(visibleRect);
        // The root view's height serves as screen height; it is 0 before the first layout, which
        // the check below treats as hidden.
        int screenHeight = getRootView().getHeight();
        // e.g. root 2000 and visible bottom 1200 give 800, above 500, so shown; bottom 1880 gives
        // 120, hidden, and 120 goes out as navigation bar height.
        int keyBoardHeight = screenHeight - visibleRect.bottom;
        // 高度差超过屏幕的四分之一视为软键盘弹出，否则是导航栏
        boolean visibile = screenHeight > 0 && keyBoardHeight > screenHeight / 4;
        if (visibile) {
            // Stored only while shown, so the last keyboard height stays saved after it hides.
            ShareDataManager.getInstance().put("InputMenu_Soft_Height", keyBoardHeight, 2);
        }
        // Negative differences become 0; since update ignores unchanged visibility, this height
        // only reaches observers when visibility switches.
        keyBoardObservable.update(visibile, visibile ? 0 : Math.max(keyBoardHeight, 0));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
