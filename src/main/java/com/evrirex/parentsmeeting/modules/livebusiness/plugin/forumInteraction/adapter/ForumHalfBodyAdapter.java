/*
 * Supplies the half-body multiply item layout to the shared base adapter, and this is its only
 * override.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.adapter;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * 半身直播的连乘项
 */
public class ForumHalfBodyAdapter extends MultiplyContinuouslyAdapter {
    @Override
    int getItemLayoutResId() {
        return R.layout.livebusiness_foruminteraction_halfbody_multiply;
    }
}
