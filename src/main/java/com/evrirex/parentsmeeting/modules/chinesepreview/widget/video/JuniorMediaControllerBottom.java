/*
 * Extends the course video's bottom bar: it keeps the speed tab returned by the base, can append a
 * 全部 tab whose clicks go to the page's listener, and forwards hide events to an OnHideListener.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.widget.video;

import android.content.Context;
import android.view.View;

import com.evrirex.parentsmeeting.module.play.entity.ControlBottomTab;
import com.evrirex.parentsmeeting.module.play.item.TabAdapter;
import com.evrirex.parentsmeeting.module.play.ui.cont.NewCtMediaControllerBottom;
import com.evrirex.parentsmeeting.module.play.ui.cont.NewCtMediaControllerView;

/**
 * 预习视频的底栏：倍速页签显示当前倍速；enableMuchTab 时多一个“全部”页签，点击交给页面（切换其他学习模块的视频）；
 * 底栏隐藏时通知页面
 */
public class JuniorMediaControllerBottom extends NewCtMediaControllerBottom {

    /**
     * No initializer: one would run after the base constructor and wipe a value getSpeedTab stored
     * during it.
     */
    private ControlBottomTab speedTab;
    /**
     * Stays null unless enableMuchTab was true and the base had already created tabAdapter.
     */
    private ControlBottomTab muchTab;
    private TabAdapter.TabClickListener tabClickListener;
    private OnHideListener onHideListener;

    public JuniorMediaControllerBottom(Context context, NewCtMediaControllerView controller, JuniorVideoPlayerView player,
                                       boolean enableMuchTab) {
        super(context, controller, player);
        // The tab goes at the end of the inherited allList, and the adapter is refreshed so it
        // shows at once.
        if (enableMuchTab && tabAdapter != null) {
            muchTab = new ControlBottomTab(4, "全部", 0);
            allList.add(muchTab);
            tabAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected ControlBottomTab getSpeedTab() {
        // Called from the base constructor, before this class's fields are set.
        speedTab = super.getSpeedTab();
        return speedTab;
    }

    @Override
    public TabAdapter.TabClickListener getTabClickListener(View view, int pos, ControlBottomTab tab) {
        // Identity check against the stored tab: only 全部 gets the page's listener, and every other
        // tab gets null.
        return tab == muchTab ? tabClickListener : null;
    }

    public void setTabClickListener(TabAdapter.TabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public void setOnHideListener(OnHideListener onHideListener) {
        this.onHideListener = onHideListener;
    }

    @Override
    public void onHide(int status) {
        // The base hide runs first, then the page is told.
        super.onHide(status);
        if (onHideListener != null) {
            onHideListener.hide();
        }
    }

    /**
     * 倍速页签显示为 speed + "X"，与选倍速时相同
     */
    public void setCurrentSpeed(float speed) {
        if (speedTab == null) {
            return;
        }
        // Float text plus "X", e.g. 1.5f gives "1.5X" and 1.0f gives "1.0X".
        speedTab.setName(speed + "X");
        if (tabAdapter != null) {
            tabAdapter.notifyDataSetChanged();
        }
    }

    public interface OnHideListener {
        void hide();
    }
}
