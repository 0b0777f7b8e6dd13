package org.xutils.xutils.common.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the app's relocated copy of xUtils (org.xutils.xutils, not served): a lock on a
 * file shared by the app's processes (a file lock), and within this process by its name. The
 * served xUtils' ProcessLock needs x.Ext.init, which the app never calls.
 */
public final class ProcessLock implements Closeable {
    private static final Set<String> HELD = new HashSet<>();

    private final String lockName;
    private final FileOutputStream stream;
    private final FileLock fileLock;
    private boolean valid = true;

    private ProcessLock(String lockName, FileOutputStream stream, FileLock fileLock) {
        this.lockName = lockName;
        this.stream = stream;
        this.fileLock = fileLock;
    }

    /**
     * Returns null when another holder has the lock.
     */
    public static ProcessLock tryLock(String lockName, boolean writeMode) {
        synchronized (HELD) {
            if (HELD.contains(lockName)) {
                return null;
            }
            FileOutputStream out = null;
            try {
                File file = new File(lockName);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                out = new FileOutputStream(file, true);
                FileChannel channel = out.getChannel();
                FileLock lock = channel.tryLock(0, Long.MAX_VALUE, !writeMode);
                if (lock == null) {
                    out.close();
                    return null;
                }
                HELD.add(lockName);
                return new ProcessLock(lockName, out, lock);
            } catch (Exception e) {
                IOUtil.closeQuietly(out);
                return null;
            }
        }
    }

    public boolean isValid() {
        return valid && fileLock.isValid();
    }

    public void release() {
        synchronized (HELD) {
            if (!valid) {
                return;
            }
            valid = false;
            HELD.remove(lockName);
            try {
                fileLock.release();
            } catch (IOException ignored) {
            }
            IOUtil.closeQuietly(stream);
        }
    }

    @Override
    public void close() {
        release();
    }
}
