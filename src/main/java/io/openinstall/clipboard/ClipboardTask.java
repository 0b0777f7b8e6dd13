/*
 * Reads the first clipboard item as HTML and plain text, hands both to the source for parsing, and
 * clears the clipboard only when parsing yields a non-zero type.
 */
package io.openinstall.clipboard;

import android.content.ClipData;
import android.os.Build;

/*package*/ class ClipboardTask implements Runnable {

    final ClipboardSource source;

    /*package*/ ClipboardTask(ClipboardSource source) {
        this.source = source;
    }

    @Override
    public void run() {
        ClipData clipData = source.getClipData();
        if (clipData == null || clipData.getItemCount() <= 0) {
            return;
        }
        ClipData.Item item = clipData.getItemAt(0);
        if (item == null) {
            return;
        }

        // HTML text is read only from Jelly Bean on; before that it stays null.
        String html = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            html = item.getHtmlText();
        }
        String text = item.getText() == null ? null : item.getText().toString();

        if (source.parse(html, text).getType() == 0) {
            return;
        }

        // Replaces the clipboard with an empty clip: an HTML clip from Jelly Bean on, plain text
        // before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            source.updateClipData(ClipData.newHtmlText(null, null, null));
        } else {
            source.updateClipData(ClipData.newPlainText(null, null));
        }
    }
}
