/*
 * Keeps one token in memory and mirrors it to a file under the app cache directory, so a later
 * process can read it back. setToken updates memory at once and queues the file write or delete on
 * a shared thread pool, where the class lock makes file updates run one at a time. getToken falls
 * back to the file only when memory holds nothing and setToken has not run. The file is written
 * and read with Java object serialization.
 */
package com.evrirex.common.widget;

import android.text.TextUtils;

import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.CloseUtils;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

/**
 * 将token备份到内部缓存目录的文件中
 */
public class BackUpTokenUtil {

    /**
     * volatile so that the pool thread comparing against this field sees the most recent setToken
     * value.
     */
    private static volatile String sToken;

    /**
     * True once setToken has run in this process, so a cleared token is not loaded back from the file.
     */
    private static volatile boolean sTokenSet;

    /**
     * Resolved lazily on first use. While no application is available it stays empty and is looked
     * up again on the next call.
     */
    private static String filePath;

    public static void setToken(final String token) {
        sTokenSet = true;
        sToken = token;
        ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (BackUpTokenUtil.class) {
                // Skips a write that has already been superseded. After setToken("a") then
                // setToken("b"), the task for "a" sees sToken equal to "b" and returns, leaving
                // the "b" task to write.
                if (!TextUtils.equals(token, sToken)) {
                    return;
                }
                if (TextUtils.isEmpty(filePath)) {
                    filePath = getFilePath();
                }
                // An empty or null token deletes the file instead, so getToken in a later process
                // finds nothing to load.
                if (!TextUtils.isEmpty(token)) {
                    XesFileUtils.createOrExistsFile(filePath);
                    ObjectOutputStream out = null;
                    try {
                        out = new ObjectOutputStream(new FileOutputStream(filePath));
                        //noinspection UnnecessaryLocalVariable
                        String s = token;
                        out.writeObject(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        CloseUtils.closeIO(out);
                    }
                } else {
                    if (new File(filePath).exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        new File(filePath).delete();
                    }
                }
                }
            }
        });
    }

    /**
     * The file is read only while the cached token is empty and no token has been set in this
     * process. A read failure leaves the cache as it was.
     */
    public static String getToken() {
        if (TextUtils.isEmpty(sToken) && !sTokenSet) {
            if (TextUtils.isEmpty(filePath)) {
                filePath = getFilePath();
            }

            File file = new File(filePath);
            if (file.exists()) {
                ObjectInputStream in = null;
                {
                    try {
                        in = openStringInput(filePath);
                        sToken = (String) in.readObject();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        CloseUtils.closeIO(in);
                    }
                }
            }

        }

        return sToken;

    }

    private static ObjectInputStream openStringInput(String path) throws IOException {
        // A String is stored as a plain string record and is read without class resolution, so it
        // loads. Any other serialized object fails here with InvalidClassException, which getToken
        // catches.
        return new ObjectInputStream(new FileInputStream(path)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws InvalidClassException {
                throw new InvalidClassException(desc.getName(), "unexpected class in token backup");
            }

            @Override
            protected Class<?> resolveProxyClass(String[] interfaces) throws InvalidClassException {
                throw new InvalidClassException("unexpected proxy class in token backup");
            }
        };
    }

    private static String getFilePath() {
        if (ContextManager.getApplication() != null) {
            return ContextManager.getApplication().getCacheDir() + "/sqlExceptionBackup/backup";
        }
        return "";
    }
}
