package com.evrirex.lib.frameutils.toast;

import android.content.Context;
import android.widget.TextView;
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
        try {
            toast.setText(text);
        } catch (RuntimeException e) {
            // Before Android 11's text toasts a toast needs a view to hold its text.
            TextView view = new TextView(context);
            view.setText(text);
            toast.setView(view);
        }
        toast.setDuration(duration);
        return toast;
    }
}
