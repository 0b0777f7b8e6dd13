/*
 * Keeps the room's pagers in the order they were added, plus the observers to tell when one is
 * removed. Back presses walk the pagers from newest to oldest.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core;

import com.evrirex.parentsmeeting.modules.livevideo.business.AllLiveBasePagerInter;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间当前的页面，以及页面移除时要通知的观察者。
 */
public class AllLiveBasePagerIml implements AllLiveBasePagerInter {
    private final List<LiveBasePager> livePagers = new ArrayList<>();
    private final List<ViewRemoveObserver> viewRemoveObservers = new ArrayList<>();

    @Override
    public void addLiveBasePager(LiveBasePager livePager) {
        livePagers.add(livePager);
    }

    @Override
    public void removeLiveBasePager(LiveBasePager livePager) {
        // Removes only the first match. Observers are told even if the pager was not in the list.
        livePagers.remove(livePager);
        // Iterates a copy, so an observer may add or remove observers inside its callback.
        for (ViewRemoveObserver observer : new ArrayList<>(viewRemoveObservers)) {
            observer.removeViewCallBack(livePager);
        }
    }

    /**
     * 返回键：从最后加的页面起交给各页面，有一个处理了就停
     */
    public boolean onUserBackPressed() {
        // Newest first: with pagers A then B, B is asked first, and A is asked only if B returns
        // false.
        for (int i = livePagers.size() - 1; i >= 0; i--) {
            if (livePagers.get(i).onUserBackPressed()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void addViewRemoveObserver(ViewRemoveObserver viewRemoveObserver) {
        viewRemoveObservers.add(viewRemoveObserver);
    }

    @Override
    public void removeViewRemoveObserver(ViewRemoveObserver viewRemoveObserver) {
        viewRemoveObservers.remove(viewRemoveObserver);
    }
}
