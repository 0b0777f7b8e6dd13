/*
 * Keeps the page's PDFs under the app's files directory, one file per id: pdf for files drawn from
 * the page and paper for downloads. Files are opened or shared through a FileProvider uri with
 * read permission granted. createPdf draws the web view into pages on the calling thread and
 * writes the file on a new thread, so its completion and error callbacks can arrive off the main
 * thread. Helpers also decode URL-encoded query values and send a share event to analytics.
 */
package com.ixveza.zaixian.model.com.ui.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.ixveza.zaixian.sdk.common.util.toast.MessageToastKt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * 网页里的 pdf：按 id 保存在 pdf/（由网页生成）和 paper/（下载的试卷）目录，生成、打开、分享和删除
 */
public class WebViewPdfUtil {

    public interface PdfGeneratorListener {
        void pdfStart();

        void pdfComplete(String pdfPath);

        void pdfError(String error);
    }

    /**
     * mkdirs runs on every call, so the directory exists before any file in it is written or
     * checked.
     */
    private static File dir(String name) {
        File dir = new File(ContextManager.getContext().getFilesDir(), name);
        dir.mkdirs();
        return dir;
    }

    /**
     * Example: id 12 gives files/pdf/12.pdf; paperFile gives files/paper/12.pdf for the same id.
     */
    static File pdfFile(String id) {
        return new File(dir("pdf"), id + ".pdf");
    }

    static File paperFile(String id) {
        return new File(dir("paper"), id + ".pdf");
    }

    public static String getUrlDecodeValue(Map<String, String> args, String key) {
        String value = args.get(key);
        // Null or empty values are returned as they are, without decoding.
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        try {
            // Decoding also turns + into a space, so a%20b and a+b both become "a b".
            return URLDecoder.decode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static String getSubject(Map<String, String> args) {
        return getUrlDecodeValue(args, "subject");
    }

    public static String getGradeTerm(Map<String, String> args) {
        return getUrlDecodeValue(args, "grade_term");
    }

    public static String pdfFileIsExists(String id) {
        File file = pdfFile(id);
        return file.exists() ? file.getAbsolutePath() : null;
    }

    public static boolean paperPdfIsExists(String id) {
        return paperFile(id).exists();
    }

    public static void deletePdf(String id) {
        pdfFile(id).delete();
    }

    public static boolean openPdf(Context context, String id, String name, String subject, String gradeTerm) {
        String path = pdfFileIsExists(id);
        // False tells the caller that no generated pdf exists yet for this id.
        if (path == null) {
            return false;
        }
        papgerOpenPdf(context, path, name, subject, gradeTerm);
        return true;
    }

    public static void papgerOpenPdf(Context context, String pdfPath, String name, String subject, String gradeTerm) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The manifest must declare a FileProvider with the authority package name plus
        // .fileprovider and paths covering files/pdf and files/paper, or getUriForFile throws
        // IllegalArgumentException.
        intent.setDataAndType(uri(context, new File(pdfPath)), "application/pdf");
        intent.putExtra(Intent.EXTRA_TITLE, name);
        // NEW_TASK lets a non-activity context start the viewer; the read grant lets that app open
        // the private file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MessageToastKt.showToast("没有可以打开pdf的应用");
        }
    }

    public static boolean sharePdf(Context context, String id, String name, String subject, String gradeTerm) {
        File file = pdfFile(id);
        if (!file.exists()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_STREAM, uri(context, file));
        intent.putExtra(Intent.EXTRA_SUBJECT, name);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser also gets NEW_TASK, so sharing works from a non-activity context as well.
        context.startActivity(Intent.createChooser(intent, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    public static void sharePdfSensor(String subject, String gradeTerm, String shareChannelName, String shareType, String shareSource) {
        UmsAgentManager.umsAgentCustomerBusiness(ContextManager.getContext(), "share_pdf", subject, gradeTerm, shareChannelName, shareType, shareSource);
    }

    private static Uri uri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * 把网页整页内容平均分成 pageNo 页画进 pdf，在后台写文件
     */
    public static void createPdf(final String id, int pageNo, Activity activity, WebView webView, final PdfGeneratorListener listener) {
        listener.pdfStart();
        int width = webView.getWidth();
        // getContentHeight is in CSS pixels, so it is scaled by density to match the view's pixel
        // width; for example, 2000 at density 3 gives 6000.
        int contentHeight = (int) (webView.getContentHeight() * activity.getResources().getDisplayMetrics().density);
        // Zero means the page is not laid out or loaded yet. pdfError is then called on the
        // caller's thread, right after pdfStart.
        if (width <= 0 || contentHeight <= 0) {
            listener.pdfError("页面还没有加载完成");
            return;
        }
        // Ceiling division, so the pages cover all the content; pageNo must be positive. Example:
        // 6000 over 7 pages gives 858, and the last page shows 6000 - 6 * 858 = 852 px of content
        // plus blank space.
        int pageHeight = (contentHeight + pageNo - 1) / pageNo;
        final PdfDocument document = new PdfDocument();
        for (int i = 0; i < pageNo; i++) {
            PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(width, pageHeight, i + 1).create());
            Canvas canvas = page.getCanvas();
            // Shifting up by i page heights makes page i show the content that starts at i *
            // pageHeight.
            canvas.translate(0, -i * pageHeight);
            webView.draw(canvas);
            document.finishPage(page);
        }
        // Only the file write moves to a background thread; drawing stays on the calling thread,
        // which owns the web view.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = pdfFile(id);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    document.writeTo(out);
                    // pdfComplete runs on this worker thread, so a listener that touches views has
                    // to post to the main thread first.
                    listener.pdfComplete(file.getAbsolutePath());
                } catch (Exception e) {
                    // The partial file is deleted so pdfFileIsExists does not report it as
                    // generated.
                    file.delete();
                    listener.pdfError("pdf生成失败");
                } finally {
                    // The document is closed whether or not writing succeeded, which releases its
                    // pages.
                    document.close();
                }
            }
        }).start();
    }

    /**
     * 生成后刷新网页（网页据此显示 pdf 已生成），再打开 pdf
     */
    public static void createPdfAfterOpenPdf(Context context, WebView webView, String pdfPath, String name, String subject, String gradeTerm) {
        // The reload comes first so the page can show that the pdf now exists; the pdf still opens
        // when no web view is given.
        if (webView != null) {
            webView.reload();
        }
        papgerOpenPdf(context, pdfPath, name, subject, gradeTerm);
    }
}
