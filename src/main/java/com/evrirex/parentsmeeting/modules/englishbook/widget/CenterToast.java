/*
 * Shows short centred toasts with a custom layout. init inflates the view once and keeps its text
 * view, a single shared Toast and a Handler in static fields. show posts the message to that
 * handler, whose handleMessage sets the text and shows the toast. init must run before show,
 * because show uses the handler init creates.
 */
package com.evrirex.parentsmeeting.modules.englishbook.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evrirex.parentsmeeting.modules.englishbook.R;

public class CenterToast {
    private static Toast toast;
    private static Handler handler;
    private static TextView messageText;

    public static void init(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_toast_englishbook, null);
        messageText = v.findViewById(R.id.toast_text);
        toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(v);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // A Handler built with no arguments binds to the Looper of the thread that runs init, so
        // toasts appear on that thread whichever thread calls show.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Appending an empty string turns any object into text, so a null message shows as
                // "null".
                messageText.setText(msg.obj + "");
                toast.show();
            }

        };
    }

    public static void show(Object message) {
        Message msg = handler.obtainMessage();
        msg.obj = message;
        handler.sendMessage(msg);
    }
}
