/*
 * Lets a ViewGroup accept one listener that it calls with each child removed from it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

import android.view.View;

/**
 * 可监听 ViewGroup child 移除的接口
 */
public interface IChildRemoveListenable {

    interface ChildRemovedListener {
        void onChildRemoved(View child);
    }

    void setOnChildRemovedListener(ChildRemovedListener childRemovedListener);
}
