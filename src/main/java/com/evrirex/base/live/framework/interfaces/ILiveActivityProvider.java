/*
 * Contract the hosting activity offers the room layer: context, view adding and removal, loading
 * state, fragments, room data and callbacks for process steps. It extends ILifecycle, so observers
 * attach to the same page.
 */
package com.evrirex.base.live.framework.interfaces;

import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.evrirex.base.live.framework.live.bean.LiveRoomData;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;

/**
 * rootView提供的内容
 *
 */
public interface ILiveActivityProvider extends ILifecycle {

    /**
     * 获取当前页面的LiveType
     */
    int getPattern();

    /**
     * 上下文
     */
    Context getContext();

    /**
     * addView
     * @param pluginView
     * @param level
     * @param layoutParams
     */
    void addView(BaseLivePluginView pluginView, int level, ConstraintLayout.LayoutParams layoutParams, LiveViewRegion region);

    /**
     * removeView
     * @param view
     */
    void removeView(View view);

    void finishActivity();

    void showActivityLoading(boolean show);

    <T extends View> T findViewById4Activity(@IdRes int id);

    /**
     * ILiveRoomProvider declares this with the same signature, as it does showActivityLoading and
     * getActivityFragmentManager, so a class implementing both needs one method for each.
     */
    void requestRecodeEventsData(String s);

    void onInitModuleStartProcessComplete();

    void onInitModuleSuccessProcessComplete();

    LiveRoomData getLiveRoomData();

    FragmentManager getActivityFragmentManager();
    void onEnterProcessComplete();
}
