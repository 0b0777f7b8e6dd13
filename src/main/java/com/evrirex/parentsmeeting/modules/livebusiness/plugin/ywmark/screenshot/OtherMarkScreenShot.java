/*
 * Extends the player-fallback capture with one more result handler on the "key_yw_screen_shot"
 * channel. The base class registers its own observer on that same key, so both observers see every
 * event there and each acts only on its own operation. This one handles
 * "normal_screen_shoot_course_ware_result": it reads the success flag, then the shared
 * course-stream bitmap, writes that bitmap to a file, and reports the path or a failure text to
 * the callback. The observer is registered in the constructor and removed in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.screenshot;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant.YwMarkEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant.YwMarkShareBitmap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.YwMarkUtils;

import java.io.File;

public class OtherMarkScreenShot extends TripleMarkScreenShot {

    public OtherMarkScreenShot(boolean isPlayBack, LifecycleOwner owner) {
        super(isPlayBack, owner);
        // The field initializer has already run by this point, because initializers run right
        // after super returns, so a non-null observer is registered.
        PluginEventBus.register(owner, "key_yw_screen_shot", mScreenShotObserver);
    }

    private Observer<PluginEventData> mScreenShotObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData data) {
            String operation = data.getOperation();
            switch (operation) {
                case "normal_screen_shoot_course_ware_result": {
                    boolean mScreenShotCourseWareSuccess = data.getBoolean("key_yw_screen_shoot_course_ware_result");
                    if (!mScreenShotCourseWareSuccess) {
                        String failureDesc = data.getString("key_yw_screen_shoot_course_ware_failure_desc");
                        // A null or empty description falls back to the fixed default text.
                        markFailure(TextUtils.isEmpty(failureDesc) ? "截屏失败" : failureDesc);
                        YwMarkEventBridge.end(YwMarkScreenShot.class);
                        return;
                    }
                    // A success flag alone is not enough; the shared static course-stream bitmap
                    // must also hold pixels.
                    if (YwMarkUtils.isEmptyBitmap(YwMarkShareBitmap.mCourseStreamBitmap)) {
                        markFailure("1v6,3v3直播课件区截屏失败");
                        YwMarkEventBridge.end(YwMarkScreenShot.class);
                        return;
                    }

                    File toFile = YwMarkUtils.createLocalFiled(YwMarkShareBitmap.mCourseStreamBitmap);
                    // A null file means the bitmap could not be written, and it is reported as a
                    // failure.
                    if (toFile == null) {
                        markFailure("截图失败.");
                        return;
                    }
                    // The file path reaches the callback only if initialize supplied one.
                    markSuccess(toFile.getPath());
                    YwMarkEventBridge.end(YwMarkScreenShot.class);
                    break;
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // super.onDestroy removes the player and base observers first; this removes the one added
        // here.
        PluginEventBus.unregister("key_yw_screen_shot", mScreenShotObserver);
    }
}
