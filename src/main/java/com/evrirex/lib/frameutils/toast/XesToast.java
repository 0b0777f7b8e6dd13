package com.evrirex.lib.frameutils.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast; makeText builds a plain text toast of this type.
 */
public class XesToast extends Toast {

    public XesToast(Context context) {
        super(context);
    }

    public static XesToast makeText(Context context, CharSequence text, int duration) {
        XesToast toast = new XesToast(context);
        toast.setText(text);
        toast.setDuration(duration);
        return toast;
    }
}
