/*
 * Entry point that starts a chained EmojiRequest bound to a Context.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji;

import android.content.Context;

/**
 * 说明：处理表情
 */

public class EmojiLoader {

    public static EmojiRequest with(Context context) {
        return new EmojiRequest(context);
    }
}
