package cn.dreamtobe.kpswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.dreamtobe.kpswitch.IPanelHeightTarget;

/**
 * 键盘下方的面板，高度与键盘一致
 */
public class KPSwitchFSPanelLinearLayout extends LinearLayout implements IPanelHeightTarget {

    public KPSwitchFSPanelLinearLayout(Context context) {
        super(context);
    }

    public KPSwitchFSPanelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KPSwitchFSPanelLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void refreshHeight(int panelHeight) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && params.height != panelHeight) {
            params.height = panelHeight;
            requestLayout();
        }
    }

    /**
     * The panel gives way while the keyboard shows.
     */
    @Override
    public void onKeyboardShowing(boolean showing) {
        if (showing) {
            setVisibility(GONE);
        }
    }
}
