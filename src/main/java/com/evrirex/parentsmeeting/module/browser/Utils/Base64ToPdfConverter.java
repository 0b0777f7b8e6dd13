/*
 * Saves PDFs into the folder XesShareBll.defaultPdfFilePath, either by decoding a Base64 string
 * directly or by handing a URL to DownloadPdfTask. Both entry points share an 800 ms fast-click
 * guard and createFileLocal. Each write is checked with isInsideFolder so the title cannot place
 * the file outside the folder. Results go back through PDFLoadCallback, and cleanFileLocal empties
 * the folder.
 */
package com.evrirex.parentsmeeting.module.browser.Utils;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.InterceptFastClickSingleton;
import com.evrirex.lib.share.business.XesShareBll;
import com.evrirex.ui.dataload.DataLoadDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Base64ToPdfConverter {
    final static String defaultFilePath = XesShareBll.defaultPdfFilePath;

    public static void convert(final Context context, final String url, final String title, final PDFLoadCallback callback) {
        // A second call within 800 ms returns silently, with no dialog and no callback.
        if (InterceptFastClickSingleton.getInstance().isFastClick(800)) {
            return;
        }
        DataLoadDialog dataLoadDialog = new DataLoadDialog(context, "PDF下载中…");
        dataLoadDialog.show();
        // The statements after start() do not wait for this thread. onFail is invoked from this
        // worker thread, onSuccess is posted to the main thread once the file is written.
        new Thread(() -> {
            try {
                long startTime = System.currentTimeMillis();
                // Flag 0 is Base64.DEFAULT. IOException and IllegalArgumentException are caught
                // below, so onFail sees I/O, path and decoding errors.
                byte[] bytes = Base64.decode(url, 0);
                // title is used unchanged as the file name inside the folder, so "report.pdf"
                // lands at defaultFilePath + "report.pdf".
                final String filePath = defaultFilePath + title;
                // If the folder cannot be created, only a log line is written. The
                // FileOutputStream below then throws, and the failure reaches onFail.
                createFileLocal();
                File file = new File(filePath);
                if (!isInsideFolder(new File(defaultFilePath), file)) {
                    throw new IOException("Invalid file name: " + title);
                }

                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(bytes);
                }

                long fileSizeInBytes = file.length();
                long endTime = System.currentTimeMillis();
                float downloadTime = endTime - startTime;
                // These values are only logged; the inputs are milliseconds and bytes.
                float downloadSpeed = fileSizeInBytes / downloadTime * 1000;
                float downloadSpeedInKB = downloadSpeed / 1024;
                Log.d("@@@:::DownloadSpeed", downloadSpeedInKB + " bytes per second");

                float downloadTimeInSeconds = downloadTime / 1000;
                Log.d("@@@:::DownloadTime", downloadTimeInSeconds + " s");

                long downloadSize = fileSizeInBytes;
                // downloadSize / 1024 is long division before the float step, so 3,000,000 bytes
                // gives 2929 and then about 2.86.
                float downloadSizeInMB = downloadSize / 1024 / 1024.0F;
                Log.d("@@@:::DownloadSize", downloadSizeInMB + "");
                AppMainHandler.post(() -> {
                    dataLoadDialog.dismiss();
                    callback.onSuccess();
                });
            } catch (IOException | IllegalArgumentException e) {
                dataLoadDialog.dismiss();
                Log.e("@@@:::Base64ToPdfConverter", e.toString());
                callback.onFail(e.getMessage());
            }
        }).start();
        Log.d("@@@:::Base64ToPdfConverter", "\n" + defaultFilePath + title);
    }


    /**
     * url must be an https address, because DownloadPdfTask casts the connection to
     * HttpsURLConnection. A cast failure is caught there and reported through onFail. Here the
     * loading dialog is shown by the task itself.
     */
    public static void downLoaderPdf(final Context context,final String url, final String title, final PDFLoadCallback callback) {
        if (InterceptFastClickSingleton.getInstance().isFastClick(800)) {
            return;
        }
        new Thread(() -> {
            createFileLocal();
            new DownloadPdfTask(context, title, callback).execute(url);
        }).start();
        Log.e("downLoaderPdf2", "@@@:::  " + url);
    }


    public static void cleanFileLocal(){
        try {
            File directory = new File(defaultFilePath);
            if (directory.exists() && directory.isDirectory()) {
                File[] files = directory.listFiles();
                if (files != null) {
                    for (File file : files) {
                        // The result of delete is ignored, so a non-empty subdirectory stays in
                        // place.
                        file.delete();
                    }
                }
            }
        }catch (Exception e){
            Log.e("@@@:::cleanFileLocal",e.toString());
        }
    }
    /**
     * Canonical paths resolve "..", and the trailing separator stops a sibling such as
     * "/data/pdf2/x" from matching base "/data/pdf". Example: the title "../a.pdf" resolves
     * outside the folder and returns false.
     */
    private static boolean isInsideFolder(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

    private static void createFileLocal() {
        File file = new File(defaultFilePath);
        if (!file.exists()) {
            boolean mkdirs = file.mkdirs();
            if (!mkdirs) {
                Log.e("@@@:::createFileLocal", "无法创建文件夹");
            }
        }
    }

}
