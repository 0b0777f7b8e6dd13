/*
 * Starts an EmojiRequest chain for the given context.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.emoji;

import android.content.Context;

public class EmojiLoader {
    public static EmojiRequest with(Context context) {
        return new EmojiRequest(context);
    }
}
