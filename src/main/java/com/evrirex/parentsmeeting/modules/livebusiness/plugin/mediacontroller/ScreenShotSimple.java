package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.util.ScreenshotUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

/**
 * The replay controls' screenshot: draws the room's window into a picture and saves it with
 * ScreenshotUtil.
 */
public class ScreenShotSimple {

    private final Context mContext;

    public ScreenShotSimple(Context context) {
        mContext = context;
    }

    /** Saves the room's window; the saved file's path, or null when there is no window to draw. */
    public String getScreenShortBitmap() {
        if (!(mContext instanceof Activity)) {
            return null;
        }
        View decorView = ((Activity) mContext).getWindow().getDecorView();
        if (decorView.getWidth() <= 0 || decorView.getHeight() <= 0) {
            BigLiveToast.showToast("截屏失败", true);
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(bitmap));
        String path = ScreenshotUtil.saveBitmap(bitmap);
        BigLiveToast.showToast("截屏已保存", true);
        return path;
    }
}
