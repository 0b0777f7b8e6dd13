/*
 * Collects, through chained setters, the text, UUID, expand state, view width and a color for one
 * rendering. It then hands itself to the EmojiRequestManager singleton once into() supplies the
 * target view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import java.util.UUID;

public class EmojiRequest {

    UUID uuid;
    SpannableStringBuilder text;
    /**
     * Stays 0 unless setExpandState is called.
     */
    int expandState = 0;
    TextView mTextView;
    int textviewWidth;
    int moreColor;
    Context mContext;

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

    public EmojiRequest setExpandState(int expandState) {
        this.expandState = expandState;
        return this;
    }

    public EmojiRequest setTextviewWidth(int textviewWidth) {
        this.textviewWidth = textviewWidth;
        return this;
    }

    public EmojiRequest setMoreColor(int moreColor) {
        this.moreColor = moreColor;
        return this;
    }

    /**
     * Must be the last call in the chain. The view is stored before the request is handed off, so
     * the request carries its target.
     */
    public void into(TextView textView) {
        mTextView = textView;
        EmojiRequestManager.getInstance().request(this);
    }
}
