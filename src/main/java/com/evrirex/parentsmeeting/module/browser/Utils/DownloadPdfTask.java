/*
 * Downloads a PDF over HTTPS into the PDF folder as an AsyncTask. onPreExecute posts the loading
 * dialog to the main thread and starts the timer. doInBackground checks the target path, streams
 * the body to disk in 4096-byte chunks and sets downloadComplete. onPostExecute or onCancelled
 * then dismisses the dialog. Failures go to onFail from the background thread, while onSuccess
 * comes only from onPostExecute.
 */
package com.evrirex.parentsmeeting.module.browser.Utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.CloseUtils;
import com.evrirex.lib.share.business.XesShareBll;
import com.evrirex.ui.dataload.DataLoadDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class DownloadPdfTask extends AsyncTask<String, Integer, String> {

    private Context mContext;
    /**
     * Taken from the Content-Length header and -1 when the server sends none, which only changes
     * the logged figures.
     */
    int contentLength = 0;

    /**
     * Leaves callback, fileName and path null, so this form reports no result through a callback.
     */
    public DownloadPdfTask(Context context) {
        mContext = context;
    }

    PDFLoadCallback callback;
    String fileName;
    String path;

    public DownloadPdfTask(Context context, String fileName, PDFLoadCallback callback) {
        mContext = context;
        this.callback = callback;
        this.fileName = fileName;
        // fileName is appended to the folder path unchanged, and doInBackground rejects it if the
        // result escapes the folder.
        path = XesShareBll.defaultPdfFilePath + fileName;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // dataLoadDialog is assigned only when this runnable runs on the main thread. The later
        // dismissals are also posted, so they run after it.
        AppMainHandler.post(() -> {
            dataLoadDialog = new DataLoadDialog(mContext, "PDF下载中…");
            dataLoadDialog.show();
        });
        startTime = System.currentTimeMillis();
    }

    DataLoadDialog dataLoadDialog;
    long startTime;
    private boolean downloadComplete;

    @Override
    protected String doInBackground(String... params) {
        String downloadUrl = params[0];
        HttpsURLConnection urlConnection = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            if (!isInsideFolder(new File(XesShareBll.defaultPdfFilePath), new File(path))) {
                throw new IOException("Invalid file name: " + fileName);
            }
            URL url = new URL(downloadUrl);
            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            urlConnection.connect();
            int responseCode = urlConnection.getResponseCode();
            // A non-200 status calls onFail here and returns without setting downloadComplete.
            // onPostExecute then logs and dismisses the dialog but skips onSuccess.
            if (responseCode != HttpsURLConnection.HTTP_OK) {
                // 请求不成功
                if (callback != null) {
                    callback.onFail("Server returned HTTP " + responseCode);
                }
                return "@@@:::Server returned HTTP " + responseCode
                        + " " + urlConnection.getResponseMessage() + ".";
            }

            contentLength = urlConnection.getContentLength();

            inputStream = urlConnection.getInputStream();
            outputStream = new FileOutputStream(new File(path));

            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                // Checked once per chunk. After a cancel the result goes to onCancelled instead of
                // onPostExecute, and onCancelled dismisses the dialog.
                if (isCancelled()) {
                    // 取消下载操作
                    urlConnection.disconnect();
                    inputStream.close();
                    outputStream.close();
                    return "@@@:::Download cancelled.";
                }
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.close();
            inputStream.close();
            // Set only after both streams close without error; onPostExecute relies on it to tell
            // success from the early returns.
            downloadComplete = true;
            return "@@@:::Download complete.";
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFail(e.getMessage());
            }
            // Exceptions caught here include timeouts after 5000 ms and a ClassCastException for a
            // non-https URL.
            AppMainHandler.post(() -> dataLoadDialog.dismiss());
            return e.getMessage();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            // Closes the streams again on every path, covering those left open when an exception
            // was thrown.
            CloseUtils.closeIO(inputStream, outputStream);
        }
    }

    private static boolean isInsideFolder(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
    }

    @Override
    protected void onCancelled(String result) {
        super.onCancelled(result);
        AppMainHandler.post(() -> dataLoadDialog.dismiss());
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.e("DownloadPdfTask", result);
        if (callback != null && downloadComplete) {
            callback.onSuccess();
        }
        long endTime = System.currentTimeMillis();
        long downloadTime = endTime - startTime;
        // Example: 2,097,152 bytes in 1000 ms gives 2,097,152 per second and 2048 after dividing
        // by 1024. A time of zero gives infinity, which only appears in the log.
        float downloadSpeed = (float) contentLength / (float) downloadTime * 1000;
        float downloadSpeedInKB = downloadSpeed / 1024;
        Log.d("@@@:::DownloadSpeed", downloadSpeedInKB + " bytes per second");

        float downloadTimeInSeconds = downloadTime / 1000.0F;
        Log.d("@@@:::DownloadTime", downloadTimeInSeconds + " s");

        long downloadSize = contentLength;
        // The long division comes first: 2,097,152 / 1024 = 2048, then dividing by 1024.0F gives
        // 2.0.
        float downloadSizeInMB = downloadSize / 1024 / 1024.0F;
        Log.d("@@@:::DownloadSize", downloadSizeInMB + "");
        AppMainHandler.post(() -> dataLoadDialog.dismiss());
    }
}
