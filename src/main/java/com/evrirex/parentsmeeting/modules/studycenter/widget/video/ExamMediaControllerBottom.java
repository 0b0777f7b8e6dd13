/*
 * Bottom bar for ExamVideoPlayerView's controller that keeps a handle on the speed tab so the
 * player can relabel it with the current speed.
 */
package com.evrirex.parentsmeeting.modules.studycenter.widget.video;

import android.content.Context;

import com.evrirex.parentsmeeting.module.play.entity.ControlBottomTab;
import com.evrirex.parentsmeeting.module.play.ui.cont.NewCtMediaControllerBottom;
import com.evrirex.parentsmeeting.module.play.ui.cont.NewCtMediaControllerView;

/**
 * ExamVideoPlayerView 的底栏：倍速页签显示播放器当前的倍速
 */
public class ExamMediaControllerBottom extends NewCtMediaControllerBottom {

    /**
     * Must stay without an initializer: an initializer would run after the base constructor and
     * overwrite the tab stored by getSpeedTab.
     */
    private ControlBottomTab speedTab;

    public ExamMediaControllerBottom(Context context, NewCtMediaControllerView controller, ExamVideoPlayerView player) {
        super(context, controller, player);
    }

    @Override
    protected ControlBottomTab getSpeedTab() {
        // Called from the base constructor, before this class's fields are set.
        speedTab = super.getSpeedTab();
        // Returns the base tab unchanged; this override only records it.
        return speedTab;
    }

    /**
     * 倍速页签显示为 speed + "X"，与选倍速时相同
     */
    public void setCurrentSpeed(float speed) {
        // Null until the base class has asked for the speed tab, and then the call does nothing.
        if (speedTab == null) {
            return;
        }
        // E.g. 1.5f becomes "1.5X" and 1.0f becomes "1.0X".
        speedTab.setName(speed + "X");
        if (tabAdapter != null) {
            // Refreshes the tab adapter so the new name is drawn.
            tabAdapter.notifyDataSetChanged();
        }
    }
}
