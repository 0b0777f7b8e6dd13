/*
 * Sends log messages to a Handler, so that the file writes run on that Handler's Looper thread and
 * not on the caller's. When the Handler is a WriteHandler, the text of each message is appended to
 * a "rtc_logs_cur.txt" file in its folder. Before each write, that file is checked against
 * maxFileSize and renamed to "rtc_logs_bak.txt" once it reaches the limit. At most one backup is
 * kept beside the current file.
 */
package cc.dot.rtclive.logger;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class DiskLogStrategy implements LogStrategy {

    @NonNull
    private final Handler handler;

    public DiskLogStrategy(@NonNull Handler handler) {
        this.handler = Utils.checkNotNull(handler);
    }

    @Override
    public void log(int level, String tag, String message) {
        Utils.checkNotNull(message);
        // The level becomes the message's what and the text becomes its obj, so the caller returns
        // without waiting for any disk I/O.
        handler.sendMessage(handler.obtainMessage(level,message));
    }

    /**
     * This is used for write log into file
     */
    static class WriteHandler extends Handler {

        @NonNull
        private final String folder;
        /**
         * This is compared with File.length(), in bytes, before each write. A file can therefore
         * pass the limit by up to one message before it is rotated.
         */
        private final int maxFileSize;

        WriteHandler(@NonNull Looper looper, @NonNull String folder, int maxFileSize) {
            super(Utils.checkNotNull(looper));
            this.folder = Utils.checkNotNull(folder);
            this.maxFileSize = maxFileSize;
        }

        @SuppressWarnings("checkstyle:emptyblock")
        @Override
        public void handleMessage(@NonNull Message msg) {
            // This cast depends on obj being the String that log put into the message.
            String content = (String) msg.obj;

            try {
                // The file is resolved again for every message, so rotation can happen between any
                // two writes.
                File file = getLogFile(folder, "rtc_logs");

                FileWriter writer = null;
                try {
                    // The true flag opens the file in append mode, so earlier entries are kept.
                    writer = new FileWriter(file, true);
                    writeLog(writer, content);

                    writer.flush();
                    writer.close();
                } catch (final IOException e) {
                    if (writer != null) {
                        try {
                            writer.flush();
                            writer.close();
                        } catch (final IOException ex) {
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        /**
         * This is used to write log into chosen file or folder
         */
        private void writeLog(@NonNull FileWriter fileWriter, @NonNull String content) throws IOException {
            Utils.checkNotNull(fileWriter);
            Utils.checkNotNull(content);

            fileWriter.append(content);
        }

        private File getLogFile(@NonNull String folderName, @NonNull String fileName) {
            Utils.checkNotNull(folderName);
            Utils.checkNotNull(fileName);

            File folder = new File(folderName);
            // mkdirs also creates any missing parent directories of the folder path.
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File file = new File(folder, String.format("%s_%s.txt", fileName, "cur"));
            // Rotate the current file into the backup once it reaches the size limit
            if (file.exists() && file.length() >= maxFileSize) {
                File historyFile = new File(folder, String.format("%s_%s.txt", fileName, "bak"));
                historyFile.delete();
                file.renameTo(historyFile);
                file = new File(folder, String.format("%s_%s.txt", fileName, "cur"));
            }

            return file;
        }
    }
}
