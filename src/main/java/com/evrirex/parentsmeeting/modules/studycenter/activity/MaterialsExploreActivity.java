/*
 * Previews one local study file, choosing the viewer by the file's extension. start() passes the
 * file's JSON under "data", and initData parses it into a MaterialsFileEntity. initView then
 * builds a viewer and adds it to the root layout, and loadFile runs once storage permission is
 * available. Office, PDF, EPUB and text files open in a TBS reader, HTML and images in a WebView,
 * mp4 in a VideoView, mp3 in MaterialsAudioView, and anything else gets an unsupported-file
 * layout. contentView holds that single viewer, and loadFile, onPause, onResume and onDestroy each
 * branch on its runtime type. The title-bar icon opens a share sheet for the same file.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsReaderView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.corebrowser.view.XesWebChromeClient;
import com.evrirex.lib.corebrowser.view.XesWebView;
import com.evrirex.lib.corebrowser.view.XesWebViewClient;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.share.ShareFragment;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.listener.XesShareListener;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.entity.MaterialsFileEntity;
import com.evrirex.parentsmeeting.modules.studycenter.widget.MaterialsAudioView;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.widget.AppTitleBar;

import java.io.File;

import org.xutils.xutils.common.util.LogUtil;

public class MaterialsExploreActivity extends XesActivity implements TbsReaderView.ReaderCallback, XesShareListener {
    private static final String TAG = "MaterialsExploreActivit";
    private static final String KEY_TBS_CACHE = "TbsCache";
    private static final String KEY_TEMP_PATH = "tempPath";
    /**
     * This string is both an Intent key read in initData and the Bundle key that gives
     * TbsReaderView the local file path.
     */
    private static final String FILE_PATH = "filePath";
    /**
     * The Intent key under which start() passes the file entity's JSON, which initData parses.
     */
    private static final String KYE_DATA = "data";
    private ImageView ivBack;
    private View contentView;
    /**
     * Parsed once in initData. It supplies the name (title, share), the local path (viewer choice
     * and loading) and the share URL.
     */
    private MaterialsFileEntity fileEntity;
    private String jsonParam;
    private String jsonData;
    private RelativeLayout rootView;
    private DataLoadEntity dataLoadEntity;
    private ViewGroup vgTitleMain;

    public static void start(Context activity, String jsonParam, String data) {
        Intent intent = new Intent(activity, MaterialsExploreActivity.class);
        intent.putExtra("extrakey_jsonparam", jsonParam);
        intent.putExtra(KYE_DATA, data);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册事件总线
        EventBusUtil.register(this);
        XesBarUtils.setLightStatusBar(this, true);
        setContentView(R.layout.activity_material_exprole);
        // findView must run before initData, because initData uses rootView and mTitleBar, and
        // loadFile uses dataLoadEntity.
        findView();
        initData();
    }

    private TbsReaderView createTbsReaderView() {
        // The activity itself is the ReaderCallback, so reader events arrive in onCallBackAction,
        // which only logs them.
        TbsReaderView tbsReaderView = new TbsReaderView(this, this);
        tbsReaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT));
        return tbsReaderView;
    }

    /**
     * 创建用于预览网页和图片的WebView
     */
    private WebView createWebView() {
        XesWebView webView = new XesWebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new XesWebViewClient());
        webView.setWebChromeClient(new XesWebChromeClient());
        WebSettings webSetting = webView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        return webView;
    }


    private void initData() {
        jsonParam = getIntent().getStringExtra(FILE_PATH);
        jsonData = getIntent().getStringExtra(KYE_DATA);
        fileEntity = JsonUtil.jsonToObject(jsonData, MaterialsFileEntity.class);
        mTitleBar.setTitle(fileEntity.getName());

        // The viewer is chosen and attached before the permission check, so the layout is in place
        // even while loading waits for the permission callback.
        contentView = initView(fileEntity.getLocalPath());
        rootView.setGravity(Gravity.CENTER);
        rootView.addView(contentView);

        // If the check returns false, a toast asks for storage permission and loading is left to
        // the callback: onGuarantee calls loadFile, while onDeny closes the activity. If the check
        // returns true, loadFile runs directly below.
        if (!XesPermission.checkPermissionNoAlert(mContext, new PermissionCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onDeny(String permission, int position) {
                finish();
            }

            @Override
            public void onGuarantee(String permission, int position) {
                loadFile();
            }
        }, new int[]{205})) {
            XesToastUtils.showToast("请开启存储权限");
            return;
        }
        loadFile();
    }

    private void loadFile() {
        // Each branch feeds the local path to its own viewer. The unsupported-file layout matches
        // no branch, so nothing is loaded for it.
        if (contentView instanceof TbsReaderView) {
            openWithTbsReader();
        } else if (contentView instanceof WebView) {
            Uri uri = Uri.fromFile(new File(fileEntity.getLocalPath()));
            ((WebView) contentView).loadUrl(uri.toString());
            // Cookies are synced after the load call.
            CookieSyncManager.createInstance(this);
            CookieSyncManager.getInstance().sync();
        } else if (contentView instanceof VideoView) {
            Uri uri = Uri.fromFile(new File(fileEntity.getLocalPath()));
            ((VideoView) contentView).setVideoURI(uri);
            ((VideoView) contentView).start();
        } else if (contentView instanceof MaterialsAudioView) {
            ((MaterialsAudioView) contentView).setData(fileEntity.getLocalPath(), fileEntity.getName());
        }
    }

    /**
     * 使用腾讯X5的TbsReaderView加载文件
     */
    private void openWithTbsReader() {
        // The bundle carries the file path and a scratch directory under the external cache dir
        // for the TBS reader.
        Bundle localBundle = new Bundle();
        // filePath为文件本地路径，tempPath为TBS内核使用的临时目录
        localBundle.putString(FILE_PATH, fileEntity.getLocalPath());
        localBundle.putString(KEY_TEMP_PATH, getExternalCacheDir().getAbsolutePath());
        QbSdk.setDownloadWithoutWifi(true);

        // A loading state is posted first. If the core is not initialised, the empty tip is posted
        // but the method does not return. preOpen still runs and posts its own state afterwards.
        postDataLoadEvent(dataLoadEntity.beginLoading());
        if (!QbSdk.isTbsCoreInited()) {
            dataLoadEntity.setDataIsEmptyTip(R.string.materials_desc_of_x5_inited_fail);
            postDataLoadEvent(dataLoadEntity.dataIsEmpty());
        }

        // preOpen is given the extension from getFileType, for example "pdf". False shows the
        // open-failure tip; true switches to the success state and then opens the file from the
        // bundle.
        if (!((TbsReaderView) contentView).preOpen(getFileType(fileEntity.getLocalPath()), false)) {
            dataLoadEntity.setDataIsEmptyTip(R.string.materials_desc_of_open_file_fail);
            postDataLoadEvent(dataLoadEntity.dataIsEmpty());
        } else {
            postDataLoadEvent(dataLoadEntity.webDataSuccess());
            ((TbsReaderView) contentView).openFile(localBundle);
        }
    }

    /**
     * 根据文件类型选择不同类型的预览UI控件
     */
    private View initView(String filePath) {
        // The extension drives the choice: "Notes.PDF" gives "pdf", so a TBS reader is built. ZIP
        // and RAR fall through to the unsupported view, as does an empty result from a null or
        // empty path.
        switch (getFileType(filePath)) {
            case FileType.DOC:
            case FileType.DOCX:
            case FileType.PPT:
            case FileType.PPTX:
            case FileType.EPUB:
            case FileType.PDF:
            case FileType.XLS:
            case FileType.TXT:
            case FileType.XLSX:
                return createTbsReaderView();
            case FileType.HTML:
            case FileType.JPG:
            case FileType.JPEG:
            case FileType.PNG:
                return createWebView();
            case FileType.MP4:
                return createVideoView();
            case FileType.MP3:
                return createAudioView();
            case FileType.ZIP:
            case FileType.RAR:
        }
        return createUnSupportView();
    }

    private MaterialsAudioView createAudioView() {
        MaterialsAudioView materialAudioView = new MaterialsAudioView(this);
        materialAudioView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT));
        return materialAudioView;
    }

    private VideoView createVideoView() {
        VideoView videoView = new VideoView(this);
        videoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT));
        return videoView;
    }

    private View createUnSupportView() {
        // With no parent passed, the layout's root layout_ attributes are not applied, and addView
        // in initData gives it the root layout's default params.
        return LayoutInflater.from(this).inflate(R.layout.view_materials_unsupported_file, null);
    }

    /**
     * Returns the lower-cased text after the last dot, or "" for a null or empty path. For
     * "a/b.docx" the last dot is at index 3, so the result is "docx". A path with no dot gives
     * lastIndexOf -1, so the whole path is returned in lower case.
     */
    private String getFileType(String filePath) {
        String resultStr = "";
        if (!TextUtils.isEmpty(filePath)) {
            try {
                resultStr = filePath.substring(filePath.lastIndexOf(".") + 1).toLowerCase();
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        return resultStr;
    }

    private void findView() {
        rootView = findViewById(R.id.materials_explore_root);

        mTitleBar = new AppTitleBar(this);
        ivBack = findViewById(R.id.materials_explore_share_iv);
        vgTitleMain = findViewById(R.id.rl_app_title_main);
        vgTitleMain.setBackgroundColor(Color.WHITE);
        // The icon held in ivBack opens the share sheet instead of navigating back.
        ivBack.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                share();
            }
        });
        // This entity targets the same root layout that hosts contentView. Its states are posted
        // only from openWithTbsReader.
        dataLoadEntity = new DataLoadEntity(R.id.materials_explore_root, 4);
        dataLoadEntity.setShowLoadingBackground(false);
        dataLoadEntity.setOverrideBackgroundColor(R.color.COLOR_FFFFFF);
        // Retry from the load-state UI reruns loadFile, but only once a viewer has been attached.
        dataLoadEntity.setRunableRefresh(new Runnable() {
            @Override
            public void run() {
                if (contentView != null) {
                    loadFile();
                }
            }
        });
    }

    /**
     * The payload is built from fileEntity: the name is the title and part of the agent key, the
     * share URL is the link, and the local file is the image path. The activity is passed as the
     * listener, so onSuccess logs the type, while cancel and failure do nothing.
     */
    private void share() {
        ShareEntity share = new ShareEntity();
        share.setTitle(fileEntity.getName());
        share.setDescription("更多学习工具、精品课程尽在" + SDKInfo.appName + "！");
        share.setTip(SDKInfo.appName);
        share.setShareType(1);
        share.setAgentKey("datumDownload" + fileEntity.getName());
        share.setUrl(fileEntity.getShareUrl());
        share.setImageLocalPath(fileEntity.getLocalPath());
        share.setShareScene(287);
        share.setShareType(1);
        ShareFragment.openXesShare(this, share, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId(), this);
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {
        Log.e(TAG, "onCallBackAction() called with: integer = [" + integer + "], o = [" + o + "], o1 = [" + o1 + "]");
    }

    @Override
    protected void onDestroy() {
        // The event bus is left first. Then each viewer type gets its own teardown before the
        // superclass runs, and the unsupported layout needs none.
        EventBusUtil.unregister(this);
        if (contentView != null) {
            if (contentView instanceof TbsReaderView) {
                ((TbsReaderView) contentView).onStop();
            } else if (contentView instanceof WebView) {
                ((WebView) contentView).destroy();
            } else if (contentView instanceof VideoView) {
                ((VideoView) contentView).stopPlayback();
            } else if (contentView instanceof MaterialsAudioView) {
                ((MaterialsAudioView) contentView).release();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onSuccess(int type) {
        LogUtil.d("type : " + type);
    }

    @Override
    public void onCancel(int type) {

    }

    @Override
    public void onFailed(int type) {

    }

    @Override
    public void setPadOrientationIfNeed() {

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only the WebView and the VideoView are paused here; the TBS reader and the audio view
        // are left running.
        if (contentView instanceof WebView) {
            ((WebView) contentView).onPause();
        } else if (contentView instanceof VideoView) {
            ((VideoView) contentView).pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On resume, the WebView and the audio view are resumed; the TBS reader needs no step.
        if (contentView instanceof TbsReaderView) {
            // TbsReaderView 无需处理
        } else if (contentView instanceof WebView) {
            ((WebView) contentView).onResume();
        } else if (contentView instanceof MaterialsAudioView) {
            ((MaterialsAudioView) contentView).onResume();
        }
    }


    /**
     * These lower-case extensions serve as the case labels in initView. getFileType lower-cases
     * its result, so upper-case extensions such as ".JPG" still match.
     */
    static class FileType {
        public static final String DOC = "doc";
        public static final String DOCX = "docx";
        public static final String RAR = "rar";
        public static final String JPEG = "jpeg";
        public static final String TXT = "txt";
        public static final String PPT = "ppt";
        public static final String PPTX = "pptx";
        public static final String ZIP = "zip";
        public static final String XLS = "xls";
        public static final String PDF = "pdf";
        public static final String EPUB = "epub";
        public static final String MP3 = "mp3";
        public static final String MP4 = "mp4";
        public static final String PNG = "png";
        public static final String HTML = "html";
        public static final String JPG = "jpg";
        public static final String XLSX = "xlsx";
    }

}
