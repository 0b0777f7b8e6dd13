/*
 * Captures a web page as an image off screen and passes the result into a visible WebView through
 * JavaScript. cutWebView builds a hidden XesWebView inside an invisible ScrollView, adds it to the
 * activity's content, loads the URL and exposes PrimaryReport as "xesApp". When page script calls
 * start or onScreenShotShare with "1", the hidden view is drawn to a bitmap a second later and
 * saved to the cache directory. The hidden view is then removed and destroyed. onScreenShotShare
 * passes the local path to getSharePic. start uploads the file and delivers both paths once
 * onPagerFinish has set loadFinish. A load that ends in error is retried after two seconds.
 */
package com.evrirex.parentsmeeting.module.browser.business;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.corebrowser.view.XesWebView;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.browser.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class WebViewImg {
    static Logger logger = LoggerFactory.getLogger("WebViewImg");
    String TAG = "WebViewImg";
    Activity activity;

    public WebViewImg(Activity activity) {
        this.activity = activity;
    }

    /**
     * Posts the capture, retry and destroy work onto the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by onPagerFinish; decides whether a finished upload pushes its results at once or leaves
     * them for onPagerFinish.
     */
    boolean loadFinish = false;
    /**
     * Kept so onPagerFinish can deliver the paths if the upload finishes before the visible page
     * does.
     */
    private String localPath = null;
    private String remoteUrl = null;
    /**
     * The visible WebView that receives the getSharePic and getSharePicAn calls.
     */
    private WebView view;

    /**
     * Each call builds a fresh hidden view and scroll view and replaces the webView field.
     */
    public void cutWebView(WebView view, final String url) {
        logger.d("cutWebView:url=" + url);
        this.view = view;
        final ScrollView scrollView = new ScrollView(activity);
        webView = new XesWebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        webView.addJavascriptInterface(new PrimaryReport(), "xesApp");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient() {
            // Reset at each page start and set on error, so only a load that ended in error
            // triggers the retry below.
            private String failingUrl;

            @Override
            public void onPageStarted(WebView view1, String url1, Bitmap favicon) {
                super.onPageStarted(view1, url1, favicon);
                failingUrl = null;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                this.failingUrl = failingUrl;
                logger.d("cutWebView:onReceivedError:errorCode=" + errorCode + ",failingUrl=" + failingUrl);
            }

            @Override
            public void onPageFinished(final WebView view2, final String url2) {
                super.onPageFinished(view2, url2);
                // If the activity is finishing, the view is just destroyed; otherwise, two seconds
                // later the old pair is removed and destroyed and cutWebView runs again with the
                // same view and URL. This repeats for as long as loads keep failing.
                if (failingUrl != null) {
                    if (activity.isFinishing()) {
                        view2.destroy();
                    } else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (scrollView.getParent() != null) {
                                    ((ViewGroup) scrollView.getParent()).removeView(scrollView);
                                }
                                view2.destroy();
                                cutWebView(view, url);
                            }
                        }, 2000);
                    }
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                ConsoleMessage.MessageLevel level = consoleMessage.messageLevel();
                // Every console message is forwarded; only errors and warnings are flagged for
                // display.
                boolean showLog = level == ConsoleMessage.MessageLevel.ERROR || level == ConsoleMessage.MessageLevel.WARNING;
                UmsAgentUtil.webConsoleMessage(activity, TAG, url, consoleMessage, showLog);
                return super.onConsoleMessage(consoleMessage);
            }
        });
        webView.loadUrl(url);
        scrollView.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // INVISIBLE rather than GONE keeps the view laid out with a real width and height;
        // convertViewToBitmap depends on these, and with zero size the bitmap cannot be created.
        scrollView.setVisibility(View.INVISIBLE);
        // Falls back to the browser's root layout when the standard content view is not found.
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        if (contentView == null) {
            contentView = activity.findViewById(R.id.ll_root_browser);
            XrsCrashReport.d(TAG, "cutWebView:contentView=" + contentView + ",activity=" + activity);
        }
        contentView.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    class PrimaryReport {
        @JavascriptInterface
        public void start(String name, String param) {
            screenWebImg(name, param);
        }

        @JavascriptInterface
        public void onScreenShotShare(String s, String s1) {
            // "1" triggers a capture; any other value destroys the hidden view, but only when the
            // activity is finishing.
            if ("1".equals(s1)) {
                webView.postInvalidate();
                // 延迟1000ms，等待webview刷新界面
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = convertViewToBitmap(webView, webView.getWidth(), webView.getHeight());
                        if (bitmap != null) {
                            File geCacheFile = geCacheFile(activity, "webview");
                            if (!geCacheFile.exists()) {
                                geCacheFile.mkdirs();
                            }
                            // A millisecond timestamp names each capture, so repeated captures do
                            // not overwrite each other.
                            File cache = new File(geCacheFile, System.currentTimeMillis() + ".jpg");
                            saveImage(bitmap, cache.getPath());
                            // If the write failed, the method stops here and the hidden view stays
                            // attached.
                            if (!cache.exists()) {
                                return;
                            }
                            logger.d("cutWebView:onPageFinished:cache=" + cache);
                            localPath = cache.getPath();
                            View scroll = (View) webView.getParent();
                            if (scroll != null && scroll.getParent() != null) {
                                ((ViewGroup) scroll.getParent()).removeView(scroll);
                            }
                            webView.destroy();
                            // The local path goes straight to the visible page; there is no upload
                            // on this path.
                            WebViewImg.this.view.loadUrl("javascript:getSharePic('" + localPath + "')");
                        }
                    }
                }, 1000);
            } else {
                if (activity.isFinishing()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.destroy();
                        }
                    });
                }
            }
        }

        /**
         * Same capture as onScreenShotShare, but the saved file is uploaded instead of passed on
         * directly.
         */
        private void screenWebImg(String s, String s1) {
            logger.d("start:name=" + s + ",param=" + s1);
            if ("1".equals(s1)) {
                webView.postInvalidate();
                // 延迟1000ms，等待webview刷新界面
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = convertViewToBitmap(webView, webView.getWidth(), webView.getHeight());
                        if (bitmap != null) {
                            File geCacheFile = geCacheFile(activity, "webview");
                            if (!geCacheFile.exists()) {
                                geCacheFile.mkdirs();
                            }
                            File cache = new File(geCacheFile, System.currentTimeMillis() + ".jpg");
                            saveImage(bitmap, cache.getPath());
                            if (!cache.exists()) {
                                return;
                            }
                            logger.d("cutWebView:onPageFinished:cache=" + cache);
                            View scroll = (View) webView.getParent();
                            if (scroll != null && scroll.getParent() != null) {
                                ((ViewGroup) scroll.getParent()).removeView(scroll);
                            }
                            webView.destroy();
                            upload(cache);
                        }
                    }
                }, 1000);
            } else if (!"3".equals(s1) && activity.isFinishing()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.destroy();
                    }
                });
            }
        }
    }


    /**
     * If a capture has already stored localPath, the results are pushed now; otherwise the
     * upload's success handler pushes them when loadFinish is true. remoteUrl may still be null
     * here, in which case the text "null" is passed.
     */
    public void onPagerFinish(WebView view, String url) {
        loadFinish = true;
        logger.d("onPagerFinish:url=" + url);
        if (localPath != null) {
            view.loadUrl("javascript:getSharePic('" + localPath + "')");
            view.loadUrl("javascript:getSharePicAn('" + remoteUrl + "')");
        }
    }

    /**
     * The current hidden view; PrimaryReport always acts on whichever one cutWebView created last.
     */
    private XesWebView webView;

    /**
     * @param view         需要转换的View
     * @param bitmapWidth  bitmap的宽
     * @param bitmapHeight bitmap的高
     * @Description:View截图
     */
    public static Bitmap convertViewToBitmap(View view, int bitmapWidth, int bitmapHeight) {
        // Any Throwable is swallowed. A failed createBitmap (for example, zero size or out of
        // memory) returns null, while a failure inside draw returns a partly drawn bitmap.
        logger.d("convertViewToBitmap:bitmapWidth=" + bitmapWidth + ",bitmapHeight=" + bitmapHeight);
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            // 利用bitmap生成画布
            Canvas canvas = new Canvas(bitmap);
            // 把view中的内容绘制在画布上
            view.draw(canvas);
        } catch (Throwable e) {
        }
        return bitmap;
    }

    /**
     * Uses the app's external cache when it is available, otherwise "parentsmeeting/<dirName>"
     * under shared external storage, and creates the directory if it is missing.
     */
    public static File geCacheFile(Context context, String dirName) {
        File cacheDir;
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir != null) {
            cacheDir = new File(externalCacheDir, dirName);
        } else {
            cacheDir = new File(Environment.getExternalStorageDirectory(), "parentsmeeting/" + dirName);
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * 保存图片
     *
     * @param bitmap
     * @param imagePath
     */
    public static void saveImage(Bitmap bitmap, String imagePath) {
        FileOutputStream fileOutputStream = null;
        try {
            // 通过io流的方式来压缩保存图片
            fileOutputStream = new FileOutputStream(imagePath);
            // The quality argument has no effect for lossless PNG. The boolean result of compress
            // is not checked, so a failed encode can leave an empty file behind.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Grows by 1000 ms after each failed upload, giving retry delays of 1000, 2000, 3000 ms and so
     * on; it is never reset.
     */
    private long uploadDealy = 1000;

    private void upload(final File finalFile) {
        XesCloudUploadBusiness mCloudUploadBll = new XesCloudUploadBusiness(activity);
        CloudUploadEntity entity = new CloudUploadEntity();
        entity.setFilePath(finalFile.getPath());
        entity.setType(2);
        entity.setCloudPath(CloudDir.LIVE_SCIENCE_MOMENT);
        mCloudUploadBll.asyncUpload(entity, new XesStsUploadListener() {
            @Override
            public void onSuccess(XesCloudResult result) {
                // Outside debug builds the local file is deleted, yet localPath still keeps its
                // path.
                if (!AppConfig.DEBUG) {
                    finalFile.delete();
                }
                localPath = finalFile.getPath();
                remoteUrl = result.getHttpPath();
                logger.d("asyncUpload:onSuccess=" + remoteUrl);
                // If the visible page has not finished loading, the values wait in the fields for
                // onPagerFinish.
                if (loadFinish) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            WebViewImg.this.view.loadUrl("javascript:getSharePic('" + localPath + "')");
                            WebViewImg.this.view.loadUrl("javascript:getSharePicAn('" + remoteUrl + "')");
                        }
                    });
                }
            }

            @Override
            public void onError(XesCloudResult result) {
                logger.d("asyncUpload:onError=" + result.getErrorCode() + "," + result.getErrorMsg());
                // Retries keep going as long as the activity is not finishing.
                if (!activity.isFinishing()) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            upload(finalFile);
                        }
                    }, uploadDealy);
                    uploadDealy = uploadDealy + 1000;
                }
            }

            @Override
            public void onProgress(XesCloudResult result, int progress) {
            }
        });
    }

}
