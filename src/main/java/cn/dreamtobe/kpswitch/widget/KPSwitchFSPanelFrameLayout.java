/*
 * A FrameLayout panel that KeyboardUtil.attach sizes to the last keyboard height through
 * Utils.refreshHeight, and hides when the keyboard appears. Showing it again is left to callers
 * such as KPSwitchConflictUtil.
 */
package cn.dreamtobe.kpswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.dreamtobe.kpswitch.IPanelHeightTarget;
import cn.dreamtobe.kpswitch.util.Utils;

/**
 * 键盘下方的面板，高度与键盘一致
 */
public class KPSwitchFSPanelFrameLayout extends FrameLayout implements IPanelHeightTarget {

    public KPSwitchFSPanelFrameLayout(Context context) {
        super(context);
    }

    public KPSwitchFSPanelFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KPSwitchFSPanelFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void refreshHeight(int panelHeight) {
        Utils.refreshHeight(this, panelHeight);
    }

    /**
     * The panel gives way while the keyboard shows.
     */
    @Override
    public void onKeyboardShowing(boolean showing) {
        // When the keyboard hides, the visibility is left as it is, so a panel the user switched
        // to stays up.
        if (showing) {
            setVisibility(GONE);
        }
    }
}
