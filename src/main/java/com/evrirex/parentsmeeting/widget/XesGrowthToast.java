package com.evrirex.parentsmeeting.widget;

import android.text.TextUtils;

import com.evrirex.lib.frameutils.toast.XesToastUtils;

/**
 * Toast of a growth reward (an exercise's reward alert): the server's text, or a plain growth
 * notice when it gives none.
 */
public class XesGrowthToast {
    private static final String DEFAULT_TEXT = "成长值增加啦";

    public static void showGrowthToast(String text) {
        XesToastUtils.showToastAtCenter(TextUtils.isEmpty(text) ? DEFAULT_TEXT : text);
    }

    /**
     * The second style, for full-screen players as well: the text shows at the screen's centre.
     */
    public static void showGrowthStyle2Toast(String text, boolean isFullScreen) {
        showGrowthToast(text);
    }
}
