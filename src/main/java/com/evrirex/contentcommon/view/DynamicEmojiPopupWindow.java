package com.evrirex.contentcommon.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evrirex.contentcommon.R;

/**
 * The preview above a long-pressed emoji: the face's animation (lav_emoji), or for a sticker
 * (isPaster) its image on a card (ll_paster_emoji). The content is measured at once, so its size
 * places the popup.
 */
public class DynamicEmojiPopupWindow extends PopupWindow {
    private final View rootView;

    public DynamicEmojiPopupWindow(Context context) {
        this(context, false);
    }

    public DynamicEmojiPopupWindow(Context context, boolean isPaster) {
        super(context);
        rootView = LayoutInflater.from(context).inflate(isPaster ? R.layout.popup_paster_emoji : R.layout.popup_dynamic_emoji, null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(null);
        setTouchable(false);
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    public View getRootView() {
        return rootView;
    }
}
