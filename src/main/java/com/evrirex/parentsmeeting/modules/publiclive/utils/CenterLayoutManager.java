/*
 * A LinearLayoutManager subclass whose only member forwards the context, orientation and reverse
 * flag, so it lays out exactly like its parent.
 */
package com.evrirex.parentsmeeting.modules.publiclive.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 讲座详情页系列各讲的横向列表
 */
public class CenterLayoutManager extends LinearLayoutManager {

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
