/*
 * Forwards headset button presses to the shared HeadSetUtil counter, counting each press once,
 * when the key is released. Other actions and the key-down half of a press are ignored, and so is
 * the key code, so any media key counts.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.evrirex.parentsmeeting.modules.englishmorningread.activity.utils.HeadSetUtil;

/**
 * 耳机线控按键，交给 HeadSetUtil 计数
 */
public class MediaButtonReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
            HeadSetUtil.getInstance().onHeadSetClick();
        }
    }
}
