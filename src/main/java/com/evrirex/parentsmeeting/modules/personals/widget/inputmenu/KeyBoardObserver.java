package com.evrirex.parentsmeeting.modules.personals.widget.inputmenu;

/**
 * 软键盘显示/隐藏的观察者，由 MeasureRelativeLayout 的 KeyBoardObservable 通知
 */
public interface KeyBoardObserver {
    void update(boolean visibile, int bottomNavigationBarHeight);
}
