/*
 * Binds a list of MineNavInfoEntity items to rows that each show a name, a subtitle, an icon and a
 * TextProgressBar action button. On bind, the button reads "打开" when AppUtils reports the app
 * named by the entity's local-install scheme as installed, and "下载" otherwise. A click then opens
 * the entity's Android scheme URI, or runs an APK download through DownloadPool, or falls back to
 * the entity's jump URL. Each row's download state is kept only in its TextProgressBar's state
 * value, and clickDownload branches on that value to start, stop or open the file. Downloaded APKs
 * are written to a "nav" cache directory that the constructor resolves once.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.network.download.DownLoadInfo;
import com.evrirex.common.network.download.DownLoader;
import com.evrirex.common.network.download.DownloadListener;
import com.evrirex.common.network.download.DownloadPool;
import com.evrirex.common.util.LoadFileUtils;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.check.XesCheckUtils;
import com.evrirex.lib.frameutils.file.AndroidFileUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppSchemeInfo;
import com.evrirex.lib.framework.utils.string.MD5Utils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.DownloadFileEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.InstallSchemeEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineNavInfoEntity;
import com.evrirex.ui.adapter.XesBuryRecyclerViewAdapter;
import com.evrirex.ui.widget.TextProgressBar;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MineNavWXToolsAdapter extends XesBuryRecyclerViewAdapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Stays null until setMineNavList is called; getItemCount treats null as zero rows.
     */
    private List<MineNavInfoEntity> mineNavList;
    private LayoutInflater inflater;
    //下载文件存放目录
    private File navDownloadFileDir;

    public MineNavWXToolsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // Resolved once. clickDownload builds the target path under this directory both when it
        // starts a download and when it opens a finished one, so both paths agree.
        navDownloadFileDir = LoadFileUtils.geCacheFile(context, "nav");
    }

    /**
     * Replaces the list reference rather than merging into it, and redraws every row. A null list
     * shows no rows.
     */
    public void setMineNavList(List<MineNavInfoEntity> mineNavList) {
        this.mineNavList = mineNavList;
        notifyDataSetChanged();
    }

    @Override
    public void itemBuryShow(int viewPosition) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        XesLog.d("Mine", "onCreateViewHolder = " + viewType);
        View itemView = inflater.inflate(R.layout.item_mine_nav_content_view, parent, false);
        return new MineNavContentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        XesLog.d("Mine", "onBindViewHolder = " + position);
        final MineNavInfoEntity mineNavInfoEntity = mineNavList.get(position);
        if (holder instanceof MineNavContentViewHolder) {
            final MineNavContentViewHolder navContentViewHolder = (MineNavContentViewHolder) holder;
            // Only the first row differs: it takes the 17-unit dimension as top padding and the
            // 10-unit one as bottom padding. Every other row uses the 10-unit dimension on both
            // top and bottom.
            int startPadding = context.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_12);
            int topPadding = context.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_10);
            int bottomPadding = context.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_17);
            if (position == 0) {
                navContentViewHolder.llParentView.setPadding(startPadding, bottomPadding, startPadding, topPadding);
            } else if (position == mineNavList.size() - 1) {
                navContentViewHolder.llParentView.setPadding(startPadding, topPadding, startPadding, topPadding);
            } else {
                navContentViewHolder.llParentView.setPadding(startPadding, topPadding, startPadding, topPadding);
            }
            if (mineNavInfoEntity != null) {
                String navContent = mineNavInfoEntity.getName();
                navContentViewHolder.tvNavContent.setText(TextUtils.isEmpty(navContent)?"":navContent);

                String navSub = mineNavInfoEntity.getSecondName();
                navContentViewHolder.tvNavSub.setText(TextUtils.isEmpty(navSub)?"":navSub);

                mineNavInfoEntity.getButtonName();
                ImageLoader.with(context)
                        .load(mineNavInfoEntity.getIcon())
                        .placeHolder(R.drawable.ic_personal_mine_zhanwei_icon)
                        .error(R.drawable.ic_personal_mine_zhanwei_icon)
                        .into(navContentViewHolder.ivNavIcon);

                //如果不是下载中，则显示为默认状态
                if(navContentViewHolder.textProgressBar.getState() != 102) {
                    // Holders are reused, so a rebound row keeps its old bar state. Resetting
                    // progress to 0 and state to 101 only when the state is not 102 lets a row
                    // that is still downloading keep showing its progress.
                    navContentViewHolder.textProgressBar.setProgress(0L);
                    navContentViewHolder.textProgressBar.setState(101);
                }

                // Computed once per bind and captured by the listener. If the app is installed
                // while the row stays on screen, the click path does not change until the row is
                // bound again.
                final boolean installApp = isInstallApp(mineNavInfoEntity);
                navContentViewHolder.textProgressBar.setDefaultText(installApp ? "打开" : "下载");
                navContentViewHolder.textProgressBar.setOnClickListener(new OnUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View v) {
                        try {
                            //已安装
                            if(installApp){
                                // An installed app whose scheme entity or Android scheme is
                                // missing or empty does not return here. Control falls through to
                                // the download or jump-URL path below.
                                InstallSchemeEntity installSchemeEntity = mineNavInfoEntity.getScheme();
                                if (installSchemeEntity != null) {
                                    String androidSchemeStr = installSchemeEntity.getAndroid();
                                    if (!TextUtils.isEmpty(androidSchemeStr)) {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        Uri uri = Uri.parse(androidSchemeStr);
                                        intent.setData(uri);
                                        context.startActivity(intent);
                                        return;
                                    }
                                }
                            }
                            //未安装
                            if (hasDownloadPath(mineNavInfoEntity)) {
                                // Entities with both a file URL and an MD5 go to the download
                                // flow. All others use the jump URL.
                                clickDownload(mineNavInfoEntity, navContentViewHolder);
                            } else {
                                clickBottom(mineNavInfoEntity);
                            }

                        }catch (Exception e){
                            // Exceptions thrown by launching are reported to analytics instead of
                            // crashing the click. This includes ActivityNotFoundException from
                            // startActivity and a failed Activity cast in clickBottom.
                            UmsAgentManager.umsAgentException(context,e);
                        }
                    }
                });
            } else {
                navContentViewHolder.tvNavContent.setText("");
                navContentViewHolder.tvNavSub.setText("");
                navContentViewHolder.textProgressBar.setDefaultText("");
                navContentViewHolder.ivNavIcon.setImageResource(R.drawable.ic_personal_mine_zhanwei_icon);
            }
        }
    }

    /**
     * 是否含有下载信息
     *
     * @return 是否含有下载信息
     */
    private boolean hasDownloadPath(MineNavInfoEntity mineNavInfoEntity) {
        // The same two non-empty checks are repeated in clickDownload, so both methods agree on
        // which entities can be downloaded.
        DownloadFileEntity download = mineNavInfoEntity.getDownload();
        if (download == null) {
            return false;
        }
        String apkDownloadPath = download.getFilePath();
        String apkMD5 = download.getFileMD5();
        return !(TextUtils.isEmpty(apkDownloadPath) || TextUtils.isEmpty(apkMD5));
    }

    /**
     * Routes the jump URL and then sends the click event. An app scheme goes through StartPath,
     * and an http-style URL goes through an ACTION_VIEW intent. A string that matches neither
     * opens nothing, but the click event is still sent. An empty URL returns before any event is
     * sent.
     */
    private void clickBottom(MineNavInfoEntity mineNavInfoEntity) {
        String buttonAction = "";
        {
            buttonAction = mineNavInfoEntity.getJumpUrl();
        }
        if (TextUtils.isEmpty(buttonAction)) {
            return;
        }
        if (AppSchemeInfo.isAppScheme(buttonAction)) {
            // StartPath needs an Activity, so this cast requires the adapter to have been built
            // with an Activity context.
            StartPath.start((Activity) context, buttonAction);
        } else if (XesCheckUtils.isURL(buttonAction)){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((buttonAction)));
            // Lists the activities that can handle the URL with MATCH_DEFAULT_ONLY and pins the
            // intent to the first one, which skips the system chooser. When nothing matches, the
            // implicit intent is started unchanged.
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if(null != list && list.size() > 0){
                ComponentName cn = new ComponentName(list.get(0).activityInfo.packageName, list.get(0).activityInfo.name);
                intent.setClassName (cn.getPackageName (), cn.getClassName ());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        // The fields of the click dictionary are copied into a string map and sent under the
        // entity's click id.
        MineNavInfoEntity.BuryDicEntity clickDic = mineNavInfoEntity.getClickDic();
        Map<String, String> map = new HashMap<>();
        map.put("buryid",clickDic.getBuryid() );
        map.put("name",clickDic.getName() );
        map.put("id",clickDic.getId() );
        map.put("grade_id",clickDic.getGrade_id());
        XrsBury.clickBury4id(mineNavInfoEntity.getClickId(), map);
    }

    /**
     * Uses the bar state as the download state machine. State 101 or 103 starts the download, 102
     * stops it, and 104 opens the finished file. Any other state does nothing.
     */
    private void clickDownload(MineNavInfoEntity mineNavInfoEntity,final MineNavContentViewHolder navContentViewHolder) {
        DownloadFileEntity download = mineNavInfoEntity.getDownload();
        //判断是否含有下载
        if (download == null) {
            return;
        }
        String apkDownloadPath = download.getFilePath();
        String apkMD5 = download.getFileMD5();
        if (TextUtils.isEmpty(apkDownloadPath) || TextUtils.isEmpty(apkMD5)) {
            return;
        }
        // The name is the MD5 of the download URL plus ".apk". The same URL therefore always maps
        // to the same file in the cache directory, which lets case 104 rebuild the path without
        // storing it.
        String fileName = MD5Utils.md5(apkDownloadPath) + ".apk";
        // A downloader is fetched from DownloadPool on every click. The expected MD5 is lowercased
        // before it is placed in the download info.
        final DownLoader downLoader = DownloadPool.getDownLoader(DownLoadInfo.createFileInfo(apkDownloadPath,
                navDownloadFileDir.getAbsolutePath(), fileName, apkMD5.toLowerCase()));
        switch (navContentViewHolder.textProgressBar.getState()) {
            case 101:
            case 103:
                // The state is set to 102 before the download starts, so a second click during the
                // download takes the stop branch. This is also the value onBindViewHolder checks
                // to avoid a reset.
                navContentViewHolder.textProgressBar.setState(102);
                downLoader.start(new DownloadListener() {

                    @Override
                    public void onStart(String downloadUrl) {
                        // Applies the bar's own current progress value again when the download
                        // starts.
                        long currentPofress = navContentViewHolder.textProgressBar.getCurrentProgress();
                        navContentViewHolder.textProgressBar.setProgress(currentPofress);
                    }

                    @Override
                    public void onProgressChange(long progress, long max) {
                        navContentViewHolder.textProgressBar.setMaxProgress(max);
                        navContentViewHolder.textProgressBar.setProgress(progress);
                    }

                    @Override
                    public void onSuccess(String filePath, String downloadUrl) {
                        // Opens the path formed by joining the callback's two arguments with a
                        // separator. It then sets state 104, so the next click reaches the case
                        // that opens the cached file.
                        AndroidFileUtils.openFile(context, filePath + File.separator + downloadUrl);
                        navContentViewHolder.textProgressBar.setState(104);
                    }

                    @Override
                    public void onFail(int code) {
                        // Every failure code sets 103, so the next click starts the download
                        // again. Only codes 2 and 1 show a toast.
                        navContentViewHolder.textProgressBar.setState(103);
                        switch (code) {
                            case 2:
                                //文件下载失败
                                XesToastUtils.showToast("文件下载失败");
                                break;
                            case 1:
                                //文件校验失败
                                XesToastUtils.showToast("文件校验失败");
                                break;
                            case -1:
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });

                break;
            case 102:
                // State 103 makes the next click start the download again. The downloader is
                // stopped with true and then removed from DownloadPool by its URL.
                navContentViewHolder.textProgressBar.setState(103);
                downLoader.stop(true);
                DownloadPool.removeDownloader(apkDownloadPath);
                break;
            // Opens the path rebuilt from the cache directory and the MD5-based name, not the path
            // passed to onSuccess.
            case 104:
                //打开文件
                AndroidFileUtils.openFile(context,navDownloadFileDir.getAbsolutePath()
                        + File.separator + fileName);
                break;
        }
    }

    /**
     * 判断应用是否安装
     *
     * @param mineNavInfoEntity 导航信息
     * @return 是否安装应用
     */
    private boolean isInstallApp(MineNavInfoEntity mineNavInfoEntity) {
        if (mineNavInfoEntity == null) {
            return false;
        }
        // Only the local-install scheme is checked here. The scheme used to launch the app is read
        // separately in the click handler. A missing local-install entity counts as not installed.
        InstallSchemeEntity installSchemeEntity = mineNavInfoEntity.getLocalinstall();
        if (installSchemeEntity != null) {
            String androidScheme = installSchemeEntity.getAndroid();
            return AppUtils.isAppInstalled(context, androidScheme);
        }
        return false;
    }

    /**
     * 获取h5链接
     *
     * @param scheme 待解析的链接
     * @return 具体url
     */
    private String getWebBrowserUrl(String scheme) throws JSONException {
        // Returns the input unchanged unless it is an app scheme whose "m" query parameter is
        // "webbrowser" and whose "d" parameter holds a JSON object with a "p" object. In that case
        // it returns p's "url", which optString yields as an empty string when the key is absent.
        // A "d" value that is not valid JSON throws JSONException.
        String url = scheme;
        if (AppSchemeInfo.isAppScheme(url)) {
            Uri mUri = Uri.parse(url);
            // 判断是 webbrowser
            if (mUri != null && "webbrowser".equals(mUri.getQueryParameter("m"))) {
                String dData = mUri.getQueryParameter("d");
                if (!TextUtils.isEmpty(dData)) {
                    JSONObject jsonObject = new JSONObject(dData);
                    JSONObject jsonObjectP = jsonObject.optJSONObject("p");
                    if (jsonObjectP != null) {
                        url = jsonObjectP.optString("url");
                    }
                }
            }
        }
        return url;
    }

    @Override
    public int getItemCount() {
        return mineNavList == null ? 0 : mineNavList.size();
    }

    /**
     * Looks up the child views once when the holder is created. The TextProgressBar kept here
     * holds the download state that survives rebinding.
     */
    static class MineNavContentViewHolder extends RecyclerView.ViewHolder {
        private View llParentView;
        private ImageView ivNavIcon;
        private TextView tvNavContent;
        private TextView tvNavSub;
        private TextProgressBar textProgressBar;

        public MineNavContentViewHolder(View itemView) {
            super(itemView);
            llParentView = itemView.findViewById(R.id.ll_mine_nav_parent);
            ivNavIcon = itemView.findViewById(R.id.tv_mine_nav_icon);
            tvNavContent = itemView.findViewById(R.id.tv_mine_nav_content);
            tvNavSub = itemView.findViewById(R.id.tv_mine_nav_sub);
            textProgressBar = itemView.findViewById(R.id.tpb_nav_to_download);
        }
    }
}
