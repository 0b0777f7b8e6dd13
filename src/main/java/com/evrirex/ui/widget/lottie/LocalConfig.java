/*
 * Copies a bundled asset file into the app-private "lottie" directory so that it can be opened by
 * file path. Each call writes the file again, replacing any earlier copy. Both streams are closed
 * in the finally block whether or not the copy succeeds.
 */
package com.evrirex.ui.widget.lottie;

import android.content.Context;

import com.evrirex.lib.framework.utils.CloseUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 随包的Lottie动画资源：使用前从assets复制到应用目录
 */
public class LocalConfig {

    private LocalConfig() {
    }

    /**
     * 把assets里的一个文件复制到应用的lottie目录
     *
     * @return 复制后的路径，复制失败时为 null
     */
    public static String copyAssetDirs(Context context, String assetName) {
        // assetName is also the relative path under the lottie directory. No subfolders are
        // created, so a name with a folder part needs that folder to exist already.
        File dst = new File(context.getDir("lottie", Context.MODE_PRIVATE), assetName);
        InputStream stream = null;
        FileOutputStream outputStream = null;
        try {
            stream = context.getAssets().open(assetName);
            outputStream = new FileOutputStream(dst);
            byte[] buffer = new byte[10240];
            int c;
            // read returns -1 at end of stream, which ends the loop; a 0-byte read also stops it.
            while ((c = stream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, c);
            }
            outputStream.flush();
            return dst.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            CloseUtils.closeIO(stream, outputStream);
        }
    }
}
