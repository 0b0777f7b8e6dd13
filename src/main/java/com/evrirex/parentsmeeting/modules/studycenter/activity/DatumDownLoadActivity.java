/*
 * Shows one file passed in by intent extras, downloads it into a fixed storage directory under a
 * ".tmp" name, then opens it. onCreate reads the extras and derives the local path and suffix,
 * then builds the views and listeners. onResume rebuilds the button from isDownloading (0 idle, 1
 * downloading, 2 done). Tapping the download area either opens an existing file after a
 * storage-permission check or starts a DownLoader, asking first when not on Wi-Fi. The shared
 * listener renames the ".tmp" file on success, deletes it on failure and resets the button through
 * initDownloadBt; cancel, back and destroy all reach the loader or the exit path.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.config.FileConfig;
import com.evrirex.common.entity.CollectionEntity;
import com.evrirex.common.entity.DatumEntity;
import com.evrirex.common.network.download.DownLoadInfo;
import com.evrirex.common.network.download.DownLoader;
import com.evrirex.common.network.download.DownloadListener;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.util.BusinessUtils;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.AndroidFileUtils;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.framework.utils.string.MD5Utils;
import com.evrirex.lib.share.XesShare;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;
import com.evrirex.ui.widget.AppTitleBar;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * app资料下载页
 */
@Route(path = "/studycenter/download")
public class DatumDownLoadActivity extends XesActivity implements View.OnClickListener {

    private ImageView btnShare;                            //分享按钮
    private ScrollView svContent;                        //资料详情
    private ImageView btnCollection;                    //收藏/取消收藏按钮
    private RelativeLayout rlDownload;                    //下载按钮
    private TextView tvDownload;                        //下载文字
    private ProgressBar probarDownloading;                //下载中加载进度条
    private TextView tvSize;                            //文件总大小
    private TextView tvProgress;                        // 下载进度提示
    private TextView tvCancel;                            //取消下载按钮
    private TextView tvState;                            //是否已经取下载状态
    private ImageView ivIcon;                            //文件类型图标

    /**
     * tv_chat_datum_download_title:资料标题
     */
    private TextView tvDatumTitle;

    private String mDatumId;                                //资料id
    private int mPosition;                                //资料位置
    private String mPath;                                //资料路径
    private String mStrSize;                            //资料总大小
    private String mTitle;                                //资料标题
    private String mUsername;                            //用户名
    private String mNickName;                            //使用者昵称

    /**
     * 来源页面标识
     */
    private static final int DATUMA_CTIVITY = 1;
    private static final int DATUMCOLLECTIONA_CTIVITY = 2;

    /**
     * 来自的页面标识
     */
    private int mWhichActvity;
    private DatumEntity mDatumEntity;                    //资料实体类
    private CollectionEntity mCollectionEntity;            //收藏实体类
    private DownLoader mDownLoader;                        //下载类
    private File mDatumDownloadfile;                    //资料下载的文件
    private DataLoadEntity mDataLoadEntityMain;        //数据加载对象
    private VerifyCancelAlertDialog mCancelDialog;        // 下载非wifi情况下提示dialog
    private Call mCall;

    /**
     * Set by the cancel button before stopping the loader so that onFail can tell a user cancel
     * from a real error; onFail clears it again after reading it.
     */
    private boolean isCancel; //是否主动取消下载

    /**
     * Final local path; the download is written to this path plus ".tmp" and renamed to it on
     * success, and a file already existing here at startup marks the download as done.
     */
    private String mDatumFilePath;        //下载资料的路径名
    private int mType;                                    //资料类型:课程资料or群组聊天资料
    private boolean mIsCollect;                           //是否收藏此资料
    private boolean mIsSaveSuccess;                    //是否保存文件成功
    /**
     * Extension including the dot, from the title, else from the last segment of the URL, else
     * ".unkown"; it is used in the local file name and appended to the shown title when the title
     * has no dot.
     */
    private String mSuffix;
    private boolean isShowCollect;

      /**
       * Chooses the analytics keys, hides the share button and selects the plain file naming in
       * getIntentInfo.
       */
      boolean isMaterial;                     //判断此页面是否是资料下载

    public static final int RESULT_MATERIAL = 1;                    //来自资料下载的页面

    /**
     * 0：默认状态；1：下载中；2：下载完成
     */
    private int isDownloading = 0;

    /**
     * Order matters: getIntentInfo derives mSuffix and mDatumFilePath, which setUpView uses for
     * the title and icon, and setListener needs the views that setUpView finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_datum_download);
        getIntentInfo();
        setUpView();
        setListener();
        fillData();
    }

    /**
     * Rebuilds the button each time the page is shown; initDownloadBt keeps state 2 and resets any
     * other state to 0.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initDownloadBt();
        XrsBury.pageStartBury(getString(R.string.study_pv_049), "", "", "", "", "", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        XrsBury.pageEndBury(getString(R.string.study_pv_049), "", "", "", "", "", "");
    }

    /**
     * 获取intent携带的信息
     */
    private void getIntentInfo() {
        // The title bar's back button goes through showMsgByBack, so a running download asks for
        // confirmation before leaving.
        mTitleBar = new AppTitleBar(this);
        mTitleBar.setOnBtnBackListener(new AppTitleBar.OnBackForActivityImpl() {
            @Override
            public void onBack() {
                showMsgByBack();

            }
        });
        Intent intent = getIntent();
        mPath = intent.getStringExtra("filePath");
        // Without a URL nothing can be downloaded or named, so the page closes at once.
        if (TextUtils.isEmpty(mPath)) {
            // 直接中断

            XesToastUtils.showToast("下载地址错误");
            finish();
            return;
        }
        //判断是否是资料下载的页面
         isMaterial = intent.getBooleanExtra("isMaterial",false);
        mStrSize = intent.getStringExtra("fileSize");
        mTitle = intent.getStringExtra("fileName");
        mTitleBar.setTitle(mTitle);
        // Ensures the download directory exists; a null result means it could not be created and
        // is reported as missing storage permission.
        File file = XesFileUtils.createOrExistsSDCardDirForFile(FileConfig.downDatumDir);

        if (file == null) {
            XesToastUtils.showToast("请检查存储权限");
            finish();
            return;
        }
        // getName keeps only the part after the last separator, so a title like "a/b.pdf" gives
        // "b.pdf".
        String fileName = new File(mTitle).getName();
        // 资料后缀, 用于下载保存文件
        if (isMaterial) {
             // Material titles supply the extension themselves, e.g. "Notes.pdf" gives ".pdf", and
             // the file is saved under that plain name.
             mSuffix = mTitle.substring(mTitle.lastIndexOf("."));
            mDatumFilePath = file.getAbsolutePath() + File.separator + fileName;
        } else {
            // 资料后缀, 用于下载保存文件
            if (fileName.contains(".")) {
                // Otherwise the title's extension is tried first, then the URL's last segment;
                // e.g. title "Notes" with URL ".../x/abc.docx" gives ".docx", and a URL with no
                // slash or no dot in that segment gives ".unkown".
                mSuffix = fileName.substring(fileName.lastIndexOf("."));
            } else {
                if (mPath.contains("/")) {
                    String substring = mPath.substring(mPath.lastIndexOf("/") + 1);
                    if (substring.contains(".")) {
                        mSuffix = substring.substring(substring.lastIndexOf("."));
                    } else {
                        mSuffix = ".unkown";
                    }
                } else {
                    mSuffix = ".unkown";
                }
            }
            // The first five hex characters of the URL's MD5 go before the suffix, so "Notes.pdf"
            // becomes "Notes" plus five characters plus ".pdf", keeping same-named files from
            // different URLs apart; replace removes every occurrence of the suffix text, not only
            // the trailing one.
            mDatumFilePath = file.getAbsolutePath() + File.separator + fileName.replace(mSuffix, "") + MD5Utils.md5(mPath).substring(0, 5) + mSuffix;
        }
        isShowCollect = intent.getBooleanExtra("isShowCollect", true);
        File file1 = new File(mDatumFilePath);
        // A file already at the final path counts as downloaded (state 2), so the button offers to
        // open it; partial data only ever lives under the ".tmp" name.
        if (file1.exists()) {
            isDownloading = 2;

        } else {
            isDownloading = 0;
        }

    }

    /**
     * 初始化控件
     */
    private void setUpView() {
        btnShare = (ImageView) findViewById(R.id.btn_chat_datum_download_share);
        svContent = (ScrollView) findViewById(R.id.sv_chat_datum_download_content);
        btnCollection = (ImageView) findViewById(R.id.btn_chat_datum_download_collection);
        rlDownload = (RelativeLayout) findViewById(R.id.rl_chat_datum_download);
        tvDownload = (TextView) findViewById(R.id.tv_chat_datum_download_text);
        probarDownloading = (ProgressBar) findViewById(R.id.probar_chat_datum_download);
        tvSize = (TextView) findViewById(R.id.tv_chat_datum_download_size);
        tvSize.setText(mStrSize);
        tvDatumTitle = (TextView) findViewById(R.id.tv_chat_datum_download_title);
        // A title that already has a dot is shown as is; otherwise the derived suffix is appended,
        // e.g. "Notes" plus ".docx".
        if (TextUtils.isEmpty(mTitle) || mTitle.contains(".")) {
            tvDatumTitle.setText(mTitle);
        } else {
            tvDatumTitle.setText(mTitle + mSuffix);
        }
        if(isMaterial){
            btnShare.setVisibility(View.GONE);
        }
        mDataLoadEntityMain = new DataLoadEntity(mContext);
        tvCancel = (TextView) findViewById(R.id.tv_chat_datum_download_cancel);
        tvProgress = (TextView) findViewById(R.id.tv_chat_datum_download_progress);
        tvState = (TextView) findViewById(R.id.tv_chat_datum_download_state);
        if (!isShowCollect) {
            btnCollection.setVisibility(View.GONE);
        }
        ivIcon = (ImageView) findViewById(R.id.iv_chat_datum_icon);
        // The icon is picked from the local path, whose extension is the derived suffix.
        BusinessUtils.showFileType(ivIcon, mDatumFilePath, DatumDownLoadActivity.this);
    }

    /**
     * 设置监听事件
     */
    private void setListener() {
        btnShare.setOnClickListener(this);
        btnCollection.setOnClickListener(this);
        rlDownload.setOnClickListener(this);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel acts only once a loader exists; isCancel is set before stop(true) so a
                // failure callback that follows is treated as a cancel and shows no error toast.
                if (mDownLoader != null) {
                    isCancel = true;
                    if(!isMaterial){
                        UmsAgentManager.umsAgentCustomerBusiness(mContext,getResources().getString(R.string.studycenter_11050002));
                    }else{
                        UmsAgentManager.umsAgentCustomerBusiness(mContext,mContext.getResources().getString(R.string.studycenter_11052002));
                    }
                    mDownLoader.stop(true);
                    initDownloadBt();
                }
            }
        });
    }

    /**
     * 填充数据
     */
    private void fillData() {
        if (mWhichActvity == DATUMCOLLECTIONA_CTIVITY) {
            btnCollection.setVisibility(View.GONE);
        }
        mUsername = AppBll.getInstance().getAppInfoEntity().getChildName();
    }


    /**
     * 初始化下载按钮
     */
    private void initDownloadBt() {
        // Resets the progress widgets, then sets the label from isDownloading: 2 shows the open
        // label and the state text, anything else is forced back to 0 with the size in brackets
        // when known, e.g. "下载(2.3M)".
        tvState.setVisibility(View.GONE);
        probarDownloading.setProgress(0);
        tvProgress.setVisibility(View.GONE);
        tvCancel.setVisibility(View.GONE);
        try {
            rlDownload.setEnabled(true);
            mDatumDownloadfile = new File(mDatumFilePath);
            rlDownload.setAlpha(1f);
            if (isDownloading == 2) {
                tvDownload.setText("打开");
                tvState.setVisibility(View.VISIBLE);
            } else {
                isDownloading = 0;
                tvDownload.setText("下载" + (TextUtils.isEmpty(mStrSize) ? "" : ("(" + mStrSize + ")")));
            }
        } catch (RuntimeException e) {
            throw new RuntimeException("mWhichActvity=" + ",", e);
        }
    }

    /**
     * 返回按钮处理其他事件
     */
    private void showMsgByBack() {
        // A visible progress bar is the sign that a download is running; then a confirm dialog
        // appears and the page is left only on confirm, otherwise it is left directly.
        if (probarDownloading != null && probarDownloading.getVisibility() == View.VISIBLE) { // 正在下载, 提示是否退出, 下载(已经没用了)
            mCancelDialog = new VerifyCancelAlertDialog(DatumDownLoadActivity.this, mBaseApplication.getApplication(), false, 1);
            mCancelDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intentToActivity();
                }
            });
            mCancelDialog.initInfo(getResources().getString(R.string.dialog_download_back)).showDialog();
        } else {
            intentToActivity();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_chat_datum_download_share) {
            XrsBury.clickBury(mContext.getString(R.string.study_click_03_21_003),"","","","","","","","");
            UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getResources().getString(R.string.chat_1407003));
            UmsAgentManager.umsAgentCustomerBusiness(mContext,getResources().getString(R.string.studycenter_11050004));

            // The URL built here is passed to showShare, which shares the encoded download URL
            // instead.
            showShare("http://datum-share.example/share/datum/" + mDatumId, mTitle);
        } else if (v.getId() == R.id.rl_chat_datum_download) {
            UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getResources().getString(R.string.chat_1407001));
            // 没网 并且 当前未下载
            if (!NetWorkHelper.isNetworkAvailable(this) && isDownloading != 2) {
                XesToastUtils.showToast(getResources().getString(R.string.net_request_error));
                return;
            }
            if (isDownloading == 2) {
                XrsBury.clickBury(mContext.getString(R.string.study_click_03_21_002),"","","","","","","","");
                // 检查存储权限，如果没有权限提示
                if (XesPermission.checkPermissionNoAlert(this, new PermissionCallback() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onDeny(String permission, int position) {

                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        openFile();
                    }
                }, new int[]{205})) {
                    openFile();
                } else {
                    XesToastUtils.showToast("请检查存储权限");
                }
            } else {
                XrsBury.clickBury(mContext.getString(R.string.study_click_03_21_001),"","","","","","","","");
                try {
                    // On a non-Wi-Fi connection the download starts only after the user confirms
                    // the dialog.
                    if (!NetWorkHelper.isWifiDataEnable(this) && isDownloading != 2) {
                        mCancelDialog = new VerifyCancelAlertDialog(DatumDownLoadActivity.this, mBaseApplication.getApplication(), false, 1);
                        mCancelDialog.setVerifyBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                downloadFile();
                            }
                        });
                        mCancelDialog.initInfo(getResources().getString(R.string.dialog_download_wifi)).showDialog();
                    } else {
                        downloadFile();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 打开下载好的文件
     */
    private void openFile() {
        AndroidFileUtils.openFile(DatumDownLoadActivity.this, mDatumFilePath);
        if(!isMaterial){
            UmsAgentManager.umsAgentCustomerBusiness(mContext,getResources().getString(R.string.studycenter_11050003));
        }else{
            UmsAgentManager.umsAgentCustomerBusiness(mContext,mContext.getResources().getString(R.string.studycenter_11052003));
        }
    }

    /**
     * 下载文件
     */
    private void downloadFile() {
        if(!isMaterial){
            UmsAgentManager.umsAgentCustomerBusiness(mContext,getResources().getString(R.string.studycenter_11050001));
        }else{
            UmsAgentManager.umsAgentCustomerBusiness(mContext,mContext.getResources().getString(R.string.studycenter_11052001));
        }
        // Analytics are recorded first, then storage permission is required before any loader is
        // created.
        if (!XesPermission.checkPermissionNoAlert(mContext, new int[]{205})) {
            XesToastUtils.showToast("请开启存储权限");
            return;
        }
        // State 0 starts a new loader writing into the download directory under the final file
        // name plus ".tmp", e.g. "Notes" plus five characters plus ".pdf.tmp"; the button stays
        // disabled and dimmed until a listener callback re-enables it. This ".tmp" name has to
        // match the one onSuccess and onFail build from mDatumFilePath.
        if (isDownloading == 0) {
            // 已取消 开始下载
            DownLoadInfo downLoadInfo = DownLoadInfo.createFileInfo(mPath, Environment.getExternalStorageDirectory()
                    + File.separator + FileConfig.downDatumDir,
                    mDatumFilePath.substring(mDatumFilePath.lastIndexOf("/") + 1) + ".tmp", "");
            mDownLoader = new DownLoader(downLoadInfo);
            isDownloading = 1;
            probarDownloading.setVisibility(View.VISIBLE);
            mDownLoader.start(mDownloadListener);
            rlDownload.setEnabled(false);
            rlDownload.setAlpha(0.7f);
        } else if ("点击继续下载".equals(tvDownload.getText())) {
            tvDownload.setText("下载中,点击暂停");
            probarDownloading.setVisibility(View.VISIBLE);
            mDatumFilePath.substring(mDatumFilePath.lastIndexOf("/"));
            mDownLoader.start(mDownloadListener);
        }

    }

    /**
     * 根据参数判断当前返回到哪个Activity
     */
    private void intentToActivity() {
        if (mWhichActvity == DATUMA_CTIVITY) {
            finish();
        } else {
            finish();
        }
    }

    /**
     * 分享
     *
     * @param url
     * @param title
     */
    private void showShare(String url, String title) {

        // The shared link is mPath, percent-encoded by urlEncodeURL, with the raw mPath used if
        // encoding returned null or empty; the url argument is not read, and the agent key joins a
        // fixed prefix with mDatumId.
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setTitle(title);
        String path = urlEncodeURL(mPath);
        shareEntity.setUrl(TextUtils.isEmpty(path) ? mPath : path);
        shareEntity.setDescription(SDKInfo.appName);
        shareEntity.setTip(SDKInfo.appName);
        shareEntity.setShareType(1);
        shareEntity.setAgentKey("datumDownload" + mDatumId);
        XesShare.openXesShare((Activity) mContext, shareEntity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
    }

    /**
     * 回调
     */
    private DownloadListener mDownloadListener = new DownloadListener() {

        @Override
        public void onStart(String url) {
        }

        @Override
        public void onSuccess(String url, final String filePath) {
            // Views are touched, so the work is posted to the UI thread; renaming the ".tmp" file
            // to the final path is what makes a later visit see state 2, and the file is then
            // opened straight away.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    File tmpFile = new File(mDatumFilePath + ".tmp");
                    tmpFile.renameTo(new File(mDatumFilePath));
                    isDownloading = 2;
                    rlDownload.setEnabled(true);
                    rlDownload.setAlpha(1f);
                    tvDownload.setText("打开");
                    probarDownloading.setVisibility(View.GONE);
                    tvState.setVisibility(View.VISIBLE);
                    tvProgress.setVisibility(View.GONE);
                    tvCancel.setVisibility(View.GONE);
                    AndroidFileUtils.openFile(DatumDownLoadActivity.this, mDatumFilePath);
                }
            });


        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onFail(int error) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Returns to state 0 and deletes the partial ".tmp" file so the next attempt
                    // starts fresh, then picks the message: no network shows the network error, a
                    // failure without cancel shows the retry toast, and a user cancel shows
                    // nothing but clears isCancel for the next run.
                    isDownloading = 0;
                    rlDownload.setEnabled(true);
                    rlDownload.setAlpha(1f);
                    probarDownloading.setVisibility(View.GONE);
                    File file = new File(mDatumFilePath + ".tmp");
                    if (file.exists()) {
                        file.delete();
                    }
                    // 体现异常和取消的区别
                    if (!NetWorkHelper.isNetworkAvailable(DatumDownLoadActivity.this)) {
                        XesToastUtils.showToast(getResources().getString(R.string.net_request_error));
                    } else if (!isCancel) {
                        XesToastUtils.showToast("下载失败，请稍后再试");
                    } else{
                        //取消提示手动暂停
                        isCancel = false;
                    }
                    initDownloadBt();
                    // When the loader's error message equals the download URL, the page is treated
                    // as expired: a dialog tells the user to go back to the list and its button
                    // calls finish(1).
                    if(mPath.equals(mDownLoader.getDownloadResultErrorMessage())){
                       VerifyCancelAlertDialog dialog = new VerifyCancelAlertDialog(mContext,
                                ContextManager.getApplication(), false, 4);
                        dialog.initInfo("当前页面已失效","请返回列表页重新下载");
                        dialog.setVerifyBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UmsAgentManager.umsAgentCustomerBusiness(mContext,mContext.getResources().getString(R.string.studycenter_11052004));
                                finish(1);
                            }
                        });
                        dialog.showDialog();
                    }
                }
            });
        }

        @Override
        public void onProgressChange(long curSize, long totalSize) {
            // The percentage is computed in long before the cast, e.g. 512000 of 2048000 bytes
            // gives 25.
            long l = curSize * 100 / totalSize;
            probarDownloading.setProgress((int) l);
            tvProgress.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.VISIBLE);
            // Below 1000000 total bytes sizes are shown in K (bytes divided by 1024), otherwise in
            // M; e.g. a total of 512000 shows as 500.0K, and 2048000 shows as 2.0M.
            if (totalSize < 1000000) {
                tvProgress.setText(String.format("下载中 (%.1fK/%.1fK)", curSize / 1024f, totalSize / 1024f));
            } else {
                tvProgress.setText(String.format("下载中 (%.1fM/%.1fM)", curSize / 1048575f, totalSize / 1048575f));
            }
        }
    };

    /**
     * Stops any running loader with false, unlike the cancel button's true, and unregisters from
     * EventBus to pair with the register call in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDownLoader != null) {
            mDownLoader.stop(false);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Back is routed through showMsgByBack, and the key event is still passed to the superclass
     * afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showMsgByBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static String urlEncodeURL(String source) {
        try {
            return URLEncoder.encode(source, "UTF-8")
                    .replaceAll("%3A", ":")
                    .replaceAll("%2F", "/")
                    .replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
