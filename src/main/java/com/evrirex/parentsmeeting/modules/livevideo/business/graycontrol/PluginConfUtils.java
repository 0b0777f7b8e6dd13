/*
 * Reads a whole asset file as UTF-8 text, returning null when opening or reading throws
 * IOException.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class PluginConfUtils {
    public static String loadAssetsString(Context context, String assetsFileName) {
        String result = "";
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(assetsFileName);
            // The buffer length comes from available(), and a single read call fills it before
            // decoding.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            result = new String(buffer, "utf8");
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        } finally {
            // Closing happens in finally, so the stream is released on both success and failure; a
            // close error is only printed.
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
