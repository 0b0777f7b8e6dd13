/*
 * Contract for the panel a bottom-bar tab opens: showing, hiding and querying its state; access to
 * its root view, floating layer, list and adapter; a scroll listener; a show listener; and a
 * callback for taps on empty space.
 */
package com.evrirex.parentsmeeting.module.play.ui.cont;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.module.play.ui.widget.CtMediaControllerPopWindow;

/**
 * 底部栏标签弹出的面板
 */
public interface PopWindowShowDelegate {

    void onEmptyCLick(OnEmptyClick onEmptyCLick);

    RecyclerView.Adapter getAdapter();

    void setListener(RecyclerView.OnScrollListener listener);

    void show();

    void hide();

    boolean isShow();

    View getRootView();

    RecyclerView getRecyclerView();

    LinearLayout getSupernatantView();

    void setOnShowListener(CtMediaControllerPopWindow.ShowListener showListener);
}
