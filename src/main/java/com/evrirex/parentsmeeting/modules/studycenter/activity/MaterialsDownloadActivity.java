/*
 * Shows one study-material file and lets the user download, open or share it. The two JSON strings
 * passed through start or start4Result are parsed in initParam into the request parameters and a
 * MaterialsFileEntity. initData then checks the save folder for a copy under an MD5-based name and
 * sets a FileStatus. setFileStatus keeps that status in a field and rebinds the single action
 * button, so the button's behaviour always follows the latest status. Downloads run through
 * Downloader with simpleTaskListener, whose main-thread callbacks move the status through DOWNLOAD
 * to EXIST or FAIL, or open the file at once.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.common.base.XrsBaseFragmentActivity;
import com.evrirex.common.base.XrsUiManagerInterface;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.FileConfig;
import com.evrirex.common.entity.ImageGalleryEntity;
import com.evrirex.common.network.download.DownLoader;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.file.AndroidFileUtils;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.UIData;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.framework.utils.string.MD5Utils;
import com.evrirex.lib.share.ShareFragment;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.listener.XesShareListener;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.config.MaterialsFileUtil;
import com.evrirex.parentsmeeting.modules.studycenter.entity.ImageGallerySaveEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.MaterialsFileEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.JsonParamAction;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;
import com.evrirex.parentsmeeting.taldownload.Downloader;
import com.evrirex.parentsmeeting.taldownload.listener.SimpleTaskListener;
import com.evrirex.parentsmeeting.taldownload.task.AbsTask;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.widget.AppTitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 学习中心,资料下载
 */

public class MaterialsDownloadActivity extends XrsBaseFragmentActivity {
    /**
     * Passed as the request code when the H5 page is opened from htmlExploreListener.
     */
    public static final int REQUEST_DOWNLOAD_CODE = 1;//资料下载页面跳转H5,请求码
    /**
     * Intent extra holding the JSON of the MaterialsFileEntity; both start methods write it and
     * initParam reads it.
     */
    protected static final String KEY_DATA = "data";

    private ImageView ivShare;//右上角分享按钮
    private ImageView ivIcon;//资料类型图标
    private TextView tvTitle;//资料标题栏
    private TextView tvExtractTip;//资料ZIP压缩包,需解压查看提示
    private TextView tvSize;//资料大小栏
    private LinearLayout llProgress;//下载进度栏
    private TextView tvAction;//操作按钮,取消,打开
    private ProgressBar progressBar;//下载进度条
    private TextView tvProgress;//下载进度
    private LinearLayout llFileInfo;//文件内容

    private ViewGroup vgTitleMain;//标题栏

    private DownLoader downLoader;
    /**
     * Raw JSON of the request parameters, kept because MaterialsExploreActivity is started with
     * the same string.
     */
    private String jsonParam;
    private String jsonData;
    private JsonParamAction paramAction;
    /**
     * Parsed from the KEY_DATA extra; its localPath is set once a complete or partial local copy
     * is known.
     */
    private MaterialsFileEntity fileEntity;//资料实体类
    /**
     * folder and name are computed once in initParam; together they give the final path, folder +
     * separator + name, that existence checks, renaming and sharing all rely on.
     */
    private String folder;//保存文件夹
    private String name;//保存文件名
    private ConfirmAlertDialog cancelAlertDialog;
    private ConfirmAlertDialog storageAlter;
    /**
     * UNKNOWN only until initData sets a real status; onBackPressed reads this to decide whether
     * leaving must cancel a download.
     */
    private FileStatus fileStatus = FileStatus.UNKNOWN;
    /**
     * Formatted total size from the entity, shown as the second half of the "下载中 x/y" progress
     * text.
     */
    private String fileSizeStr = "";

    /**
     * Both launchers put the same two extras; this one expects no result back.
     */
    public static void start(Activity mActivity, String jsonParam, String data) {
        Intent intent = new Intent(mActivity, MaterialsDownloadActivity.class);
        intent.putExtra("extrakey_jsonparam", jsonParam);
        intent.putExtra(KEY_DATA, data);
        mActivity.startActivity(intent);
    }

    /**
     * Used when the caller wants a result; onTaskComplete sets RESULT_OK before finishing when an
     * in-app-openable file has been downloaded.
     */
    public static void start4Result(Activity mActivity, int requestCode, String jsonParam, String data) {
        Intent intent = new Intent(mActivity, MaterialsDownloadActivity.class);
        intent.putExtra("extrakey_jsonparam", jsonParam);
        intent.putExtra(KEY_DATA, data);
        mActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XesBarUtils.setLightStatusBar(this, true);//设置状态栏字体颜色为黑
        //申请写入外存储权限
        XesPermission.checkPermissionNoAlert(this, new int[]{205});
        // The layout must be set before initViews looks up views, and initParam must run before
        // initData because initData reads fileEntity, folder and name.
        setContentView(R.layout.activity_material_download);
        initViews();
        initParam();
        initData();
    }

    private void initViews() {
        ivShare = findViewById(R.id.materials_download_share);
        ivIcon = findViewById(R.id.materials_download_type_icon_iv);
        tvTitle = findViewById(R.id.materials_download_file_title_tv);
        tvExtractTip = findViewById(R.id.materials_download_extract_tip);
        tvSize = findViewById(R.id.materials_download_file_size_tv);
        llProgress = findViewById(R.id.materials_download_progress_ll);
        tvAction = findViewById(R.id.materials_download_action);
        progressBar = findViewById(R.id.materials_download_progress_bar);
        tvProgress = findViewById(R.id.materials_download_progress_tv);
        llFileInfo = findViewById(R.id.materials_download_info_ll);

        // mTitleBar is inherited from the base activity; its back button is routed to
        // onBackPressed below so that leaving during a download cancels it.
        mTitleBar = new AppTitleBar(this, UIUtil.getString(R.string.materials_title));
        vgTitleMain = findViewById(R.id.rl_app_title_main);
        vgTitleMain.setBackgroundColor(Color.WHITE);

        //取消下载弹窗
        cancelAlertDialog = new ConfirmAlertDialog(this, getApplication(), false, 1);
        // Confirmation text asking whether to quit while a download is running; confirming cancels
        // the task and closes the page.
        cancelAlertDialog.initInfo("正在下载资料，确定要退出吗？", 6);
        cancelAlertDialog.setVerifyShowText("确定");
        cancelAlertDialog.setCancelShowText("取消");
        // cancelDownload already calls finish, so finish is reached twice on this path.
        cancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDownload();
                finish();
            }
        });
        // 设置按钮点击事件
        mTitleBar.setOnBtnBackListener(new AppTitleBar.OnBackForActivityImpl(){
        // Sending the title-bar back through onBackPressed keeps one place that decides between
        // cancelling and plain back.
        @Override
            public void onBack() {
              MaterialsDownloadActivity.this.onBackPressed();
            }
        });
        // OnUnDoubleClickListener filters rapid repeat taps so one tap opens one share panel.
        ivShare.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                share();
            }
        });
    }

    //调起分享
    private void share() {
        // Builds the share payload from the file entity; the app name from SDKInfo goes into both
        // the description and the tip.
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setTitle(fileEntity.getName());
        shareEntity.setDescription("更多学习工具、精品课程尽在" + SDKInfo.appName + "！");
        shareEntity.setTip(SDKInfo.appName);
        shareEntity.setAgentKey("datumDownload" + fileEntity.getName());
        shareEntity.setUrl(fileEntity.getShareUrl());
        // Before a download completes localPath may be empty, so the expected save path
        // folder/name is used instead.
        String localPath = !TextUtils.isEmpty(fileEntity.getLocalPath()) ? fileEntity.getLocalPath() : folder + File.separator + name;
        shareEntity.setImageLocalPath(localPath);
        shareEntity.setShareScene(287);
        shareEntity.setShareType(1);//学习资料 1
        ShareFragment.openXesShare(this, shareEntity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId(), shareListener);
    }

    /**
     * Reads both extras, parses them with JsonUtil, then derives the save location; getSaveName
     * needs fileEntity, so the parse must come first.
     */
    private void initParam() {
        Intent intent = getIntent();
        jsonParam = intent.getStringExtra("extrakey_jsonparam");
        jsonData = intent.getStringExtra(KEY_DATA);
        paramAction = JsonUtil.jsonToObject(jsonParam, JsonParamAction.class);
        fileEntity = JsonUtil.jsonToObject(jsonData, MaterialsFileEntity.class);
        folder = getSaveFolder();
        name = getSaveName();
    }

    /**
     * Fills the header views, then picks the starting status. H5 entries stop early; for other
     * files an existing local file is compared by size with the entity's size to tell a finished
     * copy from a partial one.
     */
    private void initData() {
        tvTitle.setText(fileEntity.getName());
        fileSizeStr = MaterialsFileUtil.getSizeString(fileEntity.getFileSize());
        tvSize.setText(fileSizeStr);
        int resId = getFileIcon(fileEntity.getType());
        ivIcon.setImageResource(resId);
        ivShare.setVisibility(View.VISIBLE);//开启分享按钮
        mTitleBar.setTitle(fileEntity.getName());
        // Type "9" (H5 in this file's switches) has nothing to download, so the existence check
        // and auto-download are skipped.
        if ("9".equals(fileEntity.getType())) {
            setFileStatus(FileStatus.HTML);
            return;
        }
        //需要解压提示文字
        if ("10".equals(fileEntity.getType())) {
            // Type "10" uses the zip icon and needs the extraction tip; every other type hides it.
            tvExtractTip.setVisibility(View.VISIBLE);
        } else {
            tvExtractTip.setVisibility(View.GONE);
        }
        // A file is present only if it sits at exactly folder/name, which depends on the URL's MD5
        // and extension.
        boolean isExist = checkFileExist(folder, name);
        if (isExist) {
            fileEntity.setLocalPath(folder + File.separator + name);
            // localPath was just set above, so getFileSize measures the local copy; for example 3
            // MB on disk against an expected 5 MB counts as incomplete.
            long fileSize = getFileSize(); //本地文件大小
            //本地文件不完整
            if (fileSize < fileEntity.getFileSize()) {
                // The partial case shows the cancel button and progress text, and resumes the
                // download on its own only when NetWorkHelper reports "wifi".
                setFileStatus(FileStatus.DOWNLOAD);
                //wifi环境自动下载
                String networkType = NetWorkHelper.getNetworkType(this);
                if ("wifi".equals(networkType)) {
                    downloadFile();
                }
            } else {//本地文件大小正确
                setFileStatus(FileStatus.EXIST);
            }
        } else {
            //未下载
            setFileStatus(FileStatus.MISS);
            //wifi环境自动下载
            String networkType = NetWorkHelper.getNetworkType(this);
            // On other networks the MISS button waits for the user to start the download.
            if ("wifi".equals(networkType)) {
                downloadFile();
            }
        }
    }


    /**
     * 改变文件状态
     */
    private void setFileStatus(FileStatus status) {
        // Stores the status first so onBackPressed and openWithExtractAppFailed see it, then
        // resets the button text, colours and click listener for that status.
        fileStatus = status;
        switch (status) {
            case MISS://文件缺失
                llProgress.setVisibility(View.GONE);
                // Types openable in the app say "下载并打开" because onTaskComplete opens them straight
                // after downloading.
                if (supportType()) {
                    tvAction.setText("下载并打开");
                } else {
                    tvAction.setText("下载");
                }
                tvAction.setBackgroundResource(R.drawable.shape_round_20_solid_eb002a);
                tvAction.setTextColor(Color.WHITE);
                tvAction.setOnClickListener(startDownloadListener);
                break;
            case DOWNLOAD://下载中
                tvAction.setText("取消");
                // Shows bytes already on disk against the expected total; getFileSize returns 0
                // when no local file exists.
                tvProgress.setText(String.format("下载中 %s/%s", MaterialsFileUtil.getSizeString(getFileSize()), fileSizeStr));
                tvAction.setTextColor(this.getResources().getColor(R.color.studycenter_color_eb002a));
                tvAction.setBackgroundResource(R.drawable.shape_round_28_stroke_eb002a);
                tvAction.setOnClickListener(cancelDownloadListener);
                break;
            case EXIST://文件存在
                llProgress.setVisibility(View.GONE);
                tvAction.setTextColor(Color.WHITE);
                tvAction.setBackgroundResource(R.drawable.shape_round_20_solid_eb002a);
                tvAction.setOnClickListener(exploreFileListener);
                // Video and other supported types open in the app; unsupported types, including
                // "10", are handed to another app through exploreOtherFileListener.
                if ("8".equals(fileEntity.getType())) { //视频类型
                    tvAction.setOnClickListener(exploreFileListener);
                    tvAction.setText("打开");
                } else if (supportType()) {
                    tvAction.setText("打开");
                    tvAction.setOnClickListener(exploreFileListener);
                } else {
                    tvAction.setText("使用其他应用打开");
                    tvAction.setOnClickListener(exploreOtherFileListener);
                }
                // The size row is hidden for zip entries once the file is present.
                if ("10".equals(fileEntity.getType())) {
                    tvSize.setVisibility(View.GONE);
                }
                break;
            case FAIL://下载失败
                tvAction.setText("重试");
                // Reuses the current progress text, turning "下载中 a/b" into "下载失败 a/b" so the
                // reached size stays visible; with no text it shows only the failure message.
                CharSequence text = tvProgress.getText();
                if (text != null && text.length() > 0) {
                    String s = text.toString().replace("下载中", "下载失败");
                    tvProgress.setText(s);
                } else {
                    tvProgress.setText("下载失败");
                }
                tvAction.setTextColor(Color.WHITE);
                tvAction.setBackgroundResource(R.drawable.shape_round_20_solid_eb002a);
                tvAction.setOnClickListener(startDownloadListener);
                XesToastUtils.showToast("下载失败，请重试");
                break;
            case HTML://H5提示文件
                llProgress.setVisibility(View.GONE);
                llProgress.setVisibility(View.GONE);
                tvAction.setText("打开");
                tvAction.setTextColor(Color.WHITE);
                tvAction.setBackgroundResource(R.drawable.shape_round_20_solid_eb002a);
                // H5 entries open a page instead of a file, so the button goes to
                // htmlExploreListener.
                tvAction.setOnClickListener(htmlExploreListener);
                break;
            default:
                break;
        }
    }

    //使用其他应用打开监听
    public OnUnDoubleClickListener exploreOtherFileListener = new OnUnDoubleClickListener() {
        // Hands the local file to AndroidFileUtils.openFile, used for types supportType rejects.
        @Override
        public void onUnDoubleClick(View v) {
            AndroidFileUtils.openFile(MaterialsDownloadActivity.this, fileEntity.getLocalPath());
        }
    };
    //打开文件监听
    private OnUnDoubleClickListener exploreFileListener = new OnUnDoubleClickListener() {
        // Goes through fileExplore so the storage permission is checked before the file is read.
        @Override
        public void onUnDoubleClick(View v) {
            fileExplore(fileEntity.getLocalPath());
        }
    };
    //取消下载监听
    private OnUnDoubleClickListener cancelDownloadListener = new OnUnDoubleClickListener() {
        @Override
        public void onUnDoubleClick(View v) {
            // Cancelling also closes the activity, since cancelDownload ends with finish.
            cancelDownload();
        }
    };
    //开始下载监听
    private OnUnDoubleClickListener startDownloadListener = new OnUnDoubleClickListener() {
        @Override
        public void onUnDoubleClick(View v) {
            // Used for MISS and for FAIL, so "重试" starts a fresh download request.
            downloadFile();
        }
    };

    //H5监听
    private OnUnDoubleClickListener htmlExploreListener = new OnUnDoubleClickListener() {
        @Override
        public void onUnDoubleClick(View v) {
            // Opens the entity's URL through a custom intent action, tagged with the source page
            // in the "whichActivity" extra.
            Intent intent = new Intent();
            intent.putExtra("whichActivity", "MaterialsDownload");
            intent.setAction("android.intent.action.VIEWXUEERSIJZH");
            String url = fileEntity.getUrl();
            // URLs containing "AxhSignup/detail" get the current user's enstuId and "/1" appended
            // as extra path segments, e.g. ".../AxhSignup/detail" becomes
            // ".../AxhSignup/detail/<id>/1".
            if (url.contains("AxhSignup/detail")) {
                String userId = UserBll.getInstance().getMyUserInfoEntity().getEnstuId();
                url = url + "/" + userId + "/1";
                intent.setData(Uri.parse(url));
            } else {
                intent.setData(Uri.parse(url));
            }
            // Started for a result with REQUEST_DOWNLOAD_CODE.
            startActivityForResult(intent, REQUEST_DOWNLOAD_CODE);
        }
    };

    /**
     * 下载任务监听
     */
    private SimpleTaskListener simpleTaskListener = new SimpleTaskListener() {
        // Per-download state for throttling progress updates; onTaskStart resets it so a retry
        // starts counting from zero.
        private long lastProgress = 0;//上一次下载大小
        private long fileSize = 0;//下载文件大小
        private String fileSizeStr = "";//下载文件大小字符串

        @Override
        public void onTaskStart(AbsTask task) {
            super.onTaskStart(task);
            // Callbacks can arrive after the activity is destroyed, so each one that touches views
            // checks isDestroyed first.
            if (MaterialsDownloadActivity.this.isDestroyed()) {
                return;
            }
            llProgress.setVisibility(View.VISIBLE);
            MaterialsDownloadActivity.this.setFileStatus(FileStatus.DOWNLOAD);
            // setFileStatus(DOWNLOAD) already binds the cancel listener; the progress row, which
            // that status leaves untouched, is shown here.
            tvAction.setOnClickListener(cancelDownloadListener);
            lastProgress = 0;
            fileSize = 0;
            // Seeds the local size string from the entity so progress text has a total before the
            // task reports its own size.
            fileSizeStr = MaterialsDownloadActivity.this.fileSizeStr;
        }

        @Override
        public void onTaskStop(AbsTask task) {
            super.onTaskStop(task);
        }

        @Override
        public void onTaskCancel(AbsTask task) {
            super.onTaskCancel(task);
        }

        @Override
        public void onTaskFail(AbsTask task, String errorCode) {
            super.onTaskFail(task, errorCode);
            // Moving to FAIL shows the retry button and the failure toast.
            if (MaterialsDownloadActivity.this.isDestroyed()) {
                return;
            }
            MaterialsDownloadActivity.this.setFileStatus(FileStatus.FAIL);
        }

        @Override
        public void onTaskComplete(AbsTask task) {
            super.onTaskComplete(task);
            // Records the completion event with subject, course and grade ids, using "" for each
            // when no parameters were parsed.
            BuryUtil.click(R.string.click_03_116_002, paramAction == null ? "" : paramAction.getSubjectId(),
                    paramAction == null ? "" : paramAction.getCourseId(),
                    paramAction == null ? "" : paramAction.getGradeId(),
                    fileEntity.getType());
            // Without a reported file path there is nothing to rename, so the status stays as it
            // was.
            String downloadPath = task.getFilePath();
            if (TextUtils.isEmpty(downloadPath)) {
                return;
            }
            File file = new File(downloadPath);
            String downloadName = file.getName();
            String downloadFolder = file.getParent();
            // Rebuilds the downloaded path, adding a separator only when the parent does not
            // already end with one.
            String downloadFile = downloadFolder + (!downloadFolder.endsWith(File.separator) ? File.separator : "") + downloadName;
            // The rename runs before the isDestroyed check, so the file gets its final name even
            // if the page has closed; initData can then find it as complete next time.
            XesFileUtils.reName(downloadFile, name);//重命名
            if (MaterialsDownloadActivity.this.isDestroyed()) {
                return;
            }
            MaterialsDownloadActivity.this.llProgress.setVisibility(View.GONE);
            // Path after the rename; it must equal the folder/name path used by checkFileExist and
            // share.
            String localName = folder + File.separator + name;//文件新名称
            fileEntity.setLocalPath(localName);
            // Supported types are opened at once and the page reports RESULT_OK and closes; other
            // types stay here in EXIST so the user can pick another app.
            if (MaterialsDownloadActivity.this.supportType()) {
                fileExplore(localName);
                setResult(Activity.RESULT_OK);
                MaterialsDownloadActivity.this.finish();
            } else {
                MaterialsDownloadActivity.this.setFileStatus(FileStatus.EXIST);
            }
        }

        @Override
        public void onTaskRunning(AbsTask task, String remoteUrl, long currentSize) {
            super.onTaskRunning(task, remoteUrl, currentSize);
            if (MaterialsDownloadActivity.this.isDestroyed()) {
                return;
            }
            // Updates are throttled. A report is skipped when less than 1024 bytes arrived since
            // the last shown one, unless it is the final size; above the larger threshold the step
            // grows to 100 KB. For example, last shown 2,000,000 and now 2,050,000: the 50,000
            // byte step is under 102,400, so nothing is redrawn.
            long taskFileSize = task.getFileSize();//下载文件大小
            //小于1K的频率 && 不是最后一分的频率
            if (currentSize - 1024 < lastProgress && currentSize != taskFileSize) {
                return;
            }
            //大于1M的频率
            if (currentSize > 1048567L) {
                //大于100K的频率
                if (currentSize - 100 * 1024 < lastProgress) {
                    return;
                }
            }
            lastProgress = currentSize;
            // Refreshes the cached total text when the task reports a non-zero size that differs
            // from the one cached, so a server-side size wins over the entity's.
            if (taskFileSize != 0 && (TextUtils.isEmpty(fileSizeStr) || fileSize != taskFileSize)) {
                fileSize = taskFileSize;
                fileSizeStr = MaterialsFileUtil.getSizeString(taskFileSize);
            }
            // A zero task size would divide by zero below, so no percentage is drawn until the
            // size is known.
            if (taskFileSize == 0) {
                return;
            }
            // Multiplies in long before dividing; for example 2,621,440 of 10,485,760 bytes gives
            // 25.
            int progress = (int) (currentSize * 100 / taskFileSize);
            progressBar.setProgress(progress);//进度条
            tvProgress.setText(String.format("下载中 (%s/%s)", MaterialsFileUtil.getSizeString(currentSize), fileSizeStr));
        }
    };

    /**
     * 获取文件大小
     */
    private long getFileSize() {
        // Returns 0 when localPath resolves to no file, which initData treats as smaller than any
        // positive expected size.
        File file = XesFileUtils.getFileByPath(fileEntity.getLocalPath());
        if (file == null) {
            return 0;
        }
        return file.length();
    }

    /**
     * 是否为应用内可打开的文件类型
     */
    private boolean supportType() {
        // An empty type counts as unsupported, which makes the button offer another app.
        if (TextUtils.isEmpty(fileEntity.getType())) {
            return false;
        }
        // Types "1" to "9" open in the app; "10" and unknown codes fall to false.
        switch (fileEntity.getType()) {
            case "1"://pdf
            case "2"://doc
            case "3"://xls
            case "6"://ppt
            case "4"://jpg
            case "5"://png
            case "7"://mp3
            case "9"://H5
            case "8"://mp4
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * 获取文件图标
     */
    private int getFileIcon(@NonNull String type) {
        // Maps the type code to a large icon; unknown codes use the generic icon rather than
        // failing.
        int resId;
        switch (type) {
            case "1"://pdf
                resId = R.drawable.icon_materials_big_pdf;
                break;
            case "2"://doc
                resId = R.drawable.icon_materials_big_word;
                break;
            case "3"://xls
                resId = R.drawable.icon_materials_big_xls;
                break;
            case "6"://ppt
                resId = R.drawable.icon_materials_big_ppt;
                break;
            case "4"://jpg
                resId = R.drawable.icon_materials_big_jpg;
                break;
            case "5"://png
                resId = R.drawable.icon_materials_big_png;
                break;
            case "7"://mp3
                resId = R.drawable.icon_materials_big_mp3;
                break;
            case "8"://mp4
                resId = R.drawable.icon_materials_big_mp4;
                break;
            case "9"://H5
                resId = R.drawable.icon_materials_html;
                break;
            case "10":
                resId = R.drawable.icon_materials_big_zip;
                break;
            default://未知文件类别
                resId = R.drawable.icon_materials_big_unknow;
                break;
        }
        return resId;
    }

    /**
     * 文件保存名称
     * 如:60d8b8235cd6a9222c5aefcfc7c192bb.doc
     */
    private String getSaveName() {
        // The save name is the MD5 of the URL plus an extension, so the same URL always maps to
        // the same local file.
        String url = fileEntity.getUrl();
        // Matches an extension either before a query "?" or at the end of the URL.
        List<String> urlMatches = XesRegexUtils.getMatches("(\\.(\\w+)\\?)|(\\.(\\w+)$)", url);//匹配地址栏文件格式
        String extend;
        if (urlMatches != null && urlMatches.size() > 0) {//可匹配
            // The last match is used, and a trailing "?" is cut, so ".../a.mp3?t=1" yields ".mp3".
            extend = urlMatches.get(urlMatches.size() - 1);
            if (extend.endsWith("?")) { //.mp3?
                extend = extend.substring(0, extend.length() - 1);
            }
        } else {
            // With no extension in the URL the type code decides it; an unknown code leaves the
            // name without an extension.
            String type = fileEntity.getType();
            switch (type) {
                case "1": //pdf
                    extend = ".pdf";
                    break;
                case "2": //doc
                    extend = ".doc";
                    break;
                case "3": //xls
                    extend = ".xls";
                    break;
                case "6": //ppt
                    extend = ".ppt";
                    break;
                case "4":
                    extend = ".jpg";
                    break;
                case "5":
                    extend = ".png";
                    break;
                case "7": //音频
                    extend = ".mp3";
                    break;
                case "8": //视频
                    extend = ".mp4";
                    break;
                case "9": //H5
                    extend = ".html";
                    break;
                case "10":
                    extend = ".rar";
                    break;
                default:
                    extend = "";
                    break;
            }
        }
        return MD5Utils.md5(url) + extend;
    }

    /**
     * 临时文件保存名称
     */
    private String getTmpName(String url) {
        // The temporary download name is the MD5 of the given string.
        return MD5Utils.md5(url);
    }

    /**
     * 文件保存文件夹
     */
    private String getSaveFolder() {
        // The folder lives under the external storage root and is created here if missing, before
        // any existence check or download uses it.
        String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + FileConfig.downDatumDir;
        XesFileUtils.createOrExistsDir(folder);
        return folder;
    }

    /**
     * 检查文件是否存在,存在使用同名文件
     */
    private boolean checkFileExist(String folder, String name) {
        // Only the full path is checked; a file of the wrong size still counts and is sorted out
        // by size in initData.
        return XesFileUtils.isFileExists(folder + File.separator + name);

    }

    /**
     * 下载文件
     */
    private void downloadFile() {
        // Repeats the storage permission check from onCreate; without it the download is not
        // started and a toast asks the user to check the permission.
        if (!XesPermission.checkPermissionNoAlert(mContext, new int[]{205})) {
            XesToastUtils.showToast("请检查储存权限");
            return;
        }
        //存储剩余空间不足
        if (!isEnoughFileSpace()) {
            //提示空间不足
            if (storageAlter == null) {
                // The low-space dialog is built once and reused on later attempts.
                storageAlter = new ConfirmAlertDialog(MaterialsDownloadActivity.this, this.getApplication(), false, 4);
                storageAlter.initInfo("无法下载", "可用存储空间不足，无法下载资料，您可以在系统设置中管理存储空间", 4);
                storageAlter.setVerifyShowText("好的");
                storageAlter.setVerifyBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming sends the user to the system storage settings to free space.
                        Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                        MaterialsDownloadActivity.this.startActivity(intent);
                    }
                });
            }
            storageAlter.showDialog();
            return;
        }
        // Resets the progress text to zero of the expected size before the first callback arrives.
        tvProgress.setText(String.format("下载中 (%s/%s)", MaterialsFileUtil.getSizeString(0), MaterialsFileUtil.getSizeString(fileEntity.getFileSize())));
        // Callbacks are asked on the main thread, which lets simpleTaskListener touch views
        // directly; the task is keyed by the file URL, which cancelTask uses.
        Downloader.creator().load(fileEntity.getUrl())
                .setFilePath(folder + getTmpName(name))//临时文件名
                .setPriority(1)//优先级
                .setListenerMainThread(true)//主线程回调
                .setTaskType("StudyMaterials")//下载任务类型
                .addListener(simpleTaskListener)
                .start();

    }


    /**
     * 存储剩余空间是否足够下载
     */
    private boolean isEnoughFileSpace() {
        // Unmounted external storage counts as no space, so no download starts.
        boolean exist = android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (!exist) {
            // 没有内置SD卡
            return false;
        }
        // Free space is available blocks times block size shifted right by 20, i.e. whole
        // megabytes; 1,000,000 blocks of 4096 bytes give 3906.
        File pathFile = android.os.Environment.getExternalStorageDirectory();
        StatFs statfs = new StatFs(pathFile.getAbsolutePath());
        // 获取SDCard上每个block的SIZE
        long nBlocSize = statfs.getBlockSizeLong();
        // 获取可供程序使用的Block的数量
        long nAvailaBlock = statfs.getAvailableBlocksLong();
        // 计算 SDCard 剩余大小MB
        long nSDFreeSize = nAvailaBlock * nBlocSize >> 20;
        // Only strictly more than minStorageSpace allows the download.
        if (nSDFreeSize > MaterialsFileUtil.minStorageSpace) {
            // 剩余空间满足，可以下载
            return true;
        }
        return false;
    }


    /**
     * 用户打开文件
     */
    private void fileExplore(final String path) {
        // When the check returns true the file opens at once; otherwise opening waits for
        // onGuarantee, and onDeny only shows a toast.
        boolean storagePermission = XesPermission.checkPermissionNoAlert(this, new PermissionCallback() {
            @Override
            public void onDeny(String permission, int position) {
                XesToastUtils.showToast("请检查储存权限");
            }

            @Override
            public void onGuarantee(String permission, int position) {
                explore(path);
            }

            @Override
            public void onFinish() {
            }

        }, new int[]{205});
        // Either this branch or onGuarantee calls explore.
        if (storagePermission) {
            explore(path);
        }
    }

    private void explore(final String path) {
        // A missing or empty path sends the page back to MISS so the user can download again.
        if (TextUtils.isEmpty(path) || !XesFileUtils.isFileExists(path)) {
            setFileStatus(FileStatus.MISS);
            XesToastUtils.showToast("资料文件不存在，请重新下载");
            return;
        }
        // The viewer is chosen by type code or by the path's extension text, so a path containing
        // ".mp4" opens as video whatever its type code.
        if ("8".equals(fileEntity.getType()) || path.contains(".mp4")) {
            //视频
            MaterialsVideoActivity.start(this, fileEntity);
        } else if ("5".equals(fileEntity.getType()) || path.contains(".png") || "4".equals(fileEntity.getType()) || path.contains(".jpg")) {
            //图片
            ImageGalleryEntity imageGalleryEntity = new ImageGalleryEntity();
            // A single-image gallery: the same one-element list serves as both normal and original
            // URLs, starting at position 0.
            ArrayList<String> listImgUrl = new ArrayList<>();
            listImgUrl.add(fileEntity.getLocalPath());
            imageGalleryEntity.setNormalImgUrls(listImgUrl);
            imageGalleryEntity.setOriginalImgUrls(listImgUrl);
            imageGalleryEntity.setCurrentPosition(0);
            imageGalleryEntity.setType(ImageGalleryEntity.TYPE_IMAGE);
            imageGalleryEntity.setTitleName(fileEntity.getName());
            imageGalleryEntity.setLocalPath(fileEntity.getLocalPath());
            imageGalleryEntity.setShareUrl(fileEntity.getShareUrl());
            ImageGallerySaveEntity imageGallerySaveEntity = new ImageGallerySaveEntity();
            imageGallerySaveEntity.setGradeId(paramAction == null ? "" : paramAction.getGradeId());
            imageGallerySaveEntity.setSubjectId(paramAction == null ? "" : paramAction.getSubjectId());
            imageGallerySaveEntity.setCourseId(paramAction == null ? "" : paramAction.getCourseId());
            ImagePreviewAndSaveActivity.startImagePreviewActivity(mContext, imageGalleryEntity, imageGallerySaveEntity, false, true);

        } else {
            // Every other type opens in MaterialsExploreActivity with the original parameters and
            // the entity re-serialized to JSON.
            MaterialsExploreActivity.start(this, jsonParam, JsonUtil.toJson(fileEntity));
        }
    }

    @Override
    public void onBackPressed() {
        // While downloading or after a failure, back cancels the task and closes the page instead
        // of the normal back handling.
        if (fileStatus == FileStatus.DOWNLOAD || fileStatus == FileStatus.FAIL) {
            cancelDownload();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Clears the callback set on ShareFragment so a share result arriving after destruction
        // does not reach this page.
        ShareFragment.setCallBack(null);
        super.onDestroy();
    }

    /**
     * 取消下载
     */
    private void cancelDownload() {
        // The task is cancelled by URL only when the entity and its URL exist; the page closes
        // either way.
        if (fileEntity != null) {
            if (!TextUtils.isEmpty(fileEntity.getUrl())) {
                Downloader.creator().cancelTask(fileEntity.getUrl());
            }
        }
        finish();
    }

    private XesShareListener shareListener = new XesShareListener() {
        @Override
        public void onSuccess(int i) {

        }

        @Override
        public void onCancel(int i) {

        }

        @Override
        public void onFailed(int i) {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            // Only failure code 9 gets the open-with-another-app message; other failures are
            // ignored.
            if (i == 9) {
                openWithExtractAppFailed();
            }
        }
    };


    /**
     * 用其他应用打开失败时提示
     */
    private void openWithExtractAppFailed() {
        // The message depends on whether a download is running when the share fails.
        if (fileStatus == FileStatus.DOWNLOAD) {
            XesToastUtils.showToast("文件下载中，暂无法用其他应用打开");
        } else {
            XesToastUtils.showToast("文件未下载，暂无法用其他应用打开");
        }
    }


    /**
     * 文件状态
     */
    private enum FileStatus {
        //文件存在
        EXIST,
        //文件缺失
        MISS,
        //下载中
        DOWNLOAD,
        //下载失败
        FAIL,
        //H5提示
        HTML,
        /**
         * Starting value of fileStatus; setFileStatus has no case for it.
         */
        UNKNOWN,
    }

    /**
     * These base-class hooks are left empty or return null; the page is built in onCreate through
     * initViews, initParam and initData instead.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected UIData initUIData() {
        return null;
    }

    @Override
    protected XrsUiManagerInterface initUi() {
        return null;
    }

    @Override
    protected void initView() {

    }
}
