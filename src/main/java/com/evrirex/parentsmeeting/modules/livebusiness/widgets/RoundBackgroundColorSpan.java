/*
 * Fixes the parent span's last two constructor arguments at 0 and leaves background color, text
 * color and corner radius to the caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import com.evrirex.parentsmeeting.modules.livebusiness.widget.RoundBackgroundSpan;

/**
 * 聊天名字的圆角底色：与 RoundBackgroundSpan 相同，文字与边框之间不留间隙
 */
public class RoundBackgroundColorSpan extends RoundBackgroundSpan {

    public RoundBackgroundColorSpan(int bgColor, int textColor, int radius) {
        super(bgColor, textColor, radius, 0, 0);
    }
}
