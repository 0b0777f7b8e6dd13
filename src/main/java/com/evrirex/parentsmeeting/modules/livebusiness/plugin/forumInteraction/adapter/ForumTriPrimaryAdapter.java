/*
 * Supplies the primary-school skin's multiply item layout and inherits everything else from the
 * base adapter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.adapter;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * 三分屏小学皮肤的连乘项
 */
public class ForumTriPrimaryAdapter extends MultiplyContinuouslyAdapter {
    @Override
    int getItemLayoutResId() {
        return R.layout.livebusiness_foruminteraction_ps_multiply;
    }
}
