/*
 * Supplies the standard tri-screen multiply item layout as its single override of the base
 * adapter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.adapter;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * 三分屏的连乘项
 */
public class ForumTriAdapter extends MultiplyContinuouslyAdapter {
    @Override
    int getItemLayoutResId() {
        return R.layout.livebusiness_foruminteraction_multiply;
    }
}
