/*
 * Keeps the last known keyboard visibility and a list of observers, and notifies them only when
 * update reports a change of visibility.
 */
package com.evrirex.parentsmeeting.modules.personals.widget.inputmenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 软键盘状态：MeasureRelativeLayout 测量到高度变化时更新，并通知已注册的观察者
 */
public class KeyBoardObservable {

    private final List<KeyBoardObserver> observers = new ArrayList<>();
    private boolean keyBoardVisibile;

    public void register(KeyBoardObserver observer) {
        // Null and an already registered observer are ignored, so each observer hears each change
        // once.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unRegister(KeyBoardObserver observer) {
        observers.remove(observer);
    }

    public boolean isKeyBoardVisibile() {
        return keyBoardVisibile;
    }

    void update(boolean visibile, int bottomNavigationBarHeight) {
        // Same-state reports are dropped, so a new bottomNavigationBarHeight alone reaches no
        // observer.
        if (keyBoardVisibile == visibile) {
            return;
        }
        keyBoardVisibile = visibile;
        // Notifies from a copy so an observer may register or unregister while being notified.
        for (KeyBoardObserver observer : new ArrayList<>(observers)) {
            observer.update(visibile, bottomNavigationBarHeight);
        }
    }
}
