/*
 * Reuses UserExpandHeaderBar's behaviour for the moments detail header and only supplies its own
 * layout resource. Both constructors pass straight to the parent.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.evrirex.parentsmeeting.modules.contentcenter.R;

/**
 * 朋友圈详情页头部的作者栏：头像、名字、粉丝数和关注按钮
 */
public class MomentsExpandHeaderBar extends UserExpandHeaderBar {

    public MomentsExpandHeaderBar(Context context) {
        super(context);
    }

    public MomentsExpandHeaderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getContentViewResourceID() {
        return R.layout.layout_moments_expand_header_bar;
    }
}
