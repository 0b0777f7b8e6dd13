/*
 * Fluent request built as load(text), then optionally setUuid(uuid), then into(view). into stores
 * the view and submits the request to the shared EmojiRequestManager, which reads these
 * package-private fields directly.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.emoji;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import java.util.UUID;

public class EmojiRequest {
    Context     mContext;
    SpannableStringBuilder text;
    TextView    mTextView;
    /**
     * Key for reusing a cached rendered text; null skips that cache.
     */
    UUID        uuid;
    public EmojiRequest(Context context) {
        this.mContext = context;
    }

    public EmojiRequest load(SpannableStringBuilder text) {
        this.text = text;
        return this;
    }

    public EmojiRequest setUuid(UUID uuid) {
        this.uuid = uuid;
        return this;
    }

    public void into(TextView textView) {
        this.mTextView = textView;
        EmojiRequestManager.getInstance().request(this);
    }
}
