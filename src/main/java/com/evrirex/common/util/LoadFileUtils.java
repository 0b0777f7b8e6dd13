/*
 * Downloads a file by URL into an app-internal download folder, extracts it when it is a .zip, and
 * can then copy named native libraries into the app-private libs directory and load them with
 * System.load. Every public loading entry point ends in download, whose listener either checks
 * libraries already in place, hands archives to unZip, or reports a failure; unZip in turn ends in
 * checkloadSo for library archives. A marker file holding the archive MD5 lets a repeated request
 * for an archive without library names skip extraction. Downloaders are shared per URL through
 * DownloadPool until their download finishes. Helpers for cache folders, MD5 marker files, library
 * copying and text reading sit alongside.
 */
package com.evrirex.common.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.evrirex.common.base.EvriRexRunningEnvironment;
import com.evrirex.common.business.sharebusiness.http.downloadAppfile.entity.DownLoadFileInfo;
import com.evrirex.common.network.download.DownLoadInfo;
import com.evrirex.common.network.download.DownLoader;
import com.evrirex.common.network.download.DownloadListener;
import com.evrirex.common.network.download.DownloadPool;
import com.evrirex.common.util.zip.ZipCallBack;
import com.evrirex.common.util.zip.ZipUtils;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFilePathProvider;
import com.evrirex.lib.frameutils.os.XesEnvironmentUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.CloseUtils;
import com.evrirex.lib.framework.utils.string.MD5Utils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoadFileUtils {
    /**
     * Tag for the analytics debug events sent during download and unzip, and for the
     * android.util.Log output in getTexContent.
     */
    private static String TAG = "LoadFileUtilsLoad";

    private static Logger logger = LoggerFactory.getLogger("LoadFileUtils");

    public static void init() {

    }

    private Map<String, String> getSoInfo() {
        return null;
    }


    /**
     * 从服务器下载文件
     *
     * @param context
     * @param info
     * @param callback
     */
    public static void loadFileFromServer(Context context, DownLoadFileInfo info, LoadCallback callback) {
        // Null library names mean the file is treated as plain content: a zip is extracted, and
        // any other file succeeds without loading a library.
        download(context, null, info, callback);

    }

    public static void loadSoFromServer(Context context, String soUrl, String soName, String soMD5, LoadCallback callback) {
        // Builds the file description from the separate arguments; the file name also serves as
        // the single library name to load.
        DownLoadFileInfo info = new DownLoadFileInfo();
        info.fileName = soName;
        info.fileMD5 = soMD5;
        info.fileType = 1;
        info.fileUrl = soUrl;
        loadSoFromServer(context, soName, info, callback);
    }

    public static void loadSoFromServer(Context context, String soName, DownLoadFileInfo info, LoadCallback callback) {
        List<String> soNames = new ArrayList<>();
        // Wraps the single name in a list, because download pairs library paths with names by
        // index.
        soNames.add(soName);
        loadSoFromServer(context, soNames, info, callback);

    }


    public static void loadSoFromServer(Context context, List<String> soNames, DownLoadFileInfo info, LoadCallback callback) {
        // Passing the names makes download copy and load the listed libraries once the file has
        // arrived.
        download(context, soNames, info, callback);


    }


    /**
     * 获取本地下载目录
     *
     * @param context
     * @return
     */
    public static String getDownloadPath(Context context) {
        // Returns null when context is null, even though the folder itself comes from
        // XesFilePathProvider rather than from the context.
        if (context == null) {
            return null;
        }
        File file = new File(XesFilePathProvider.getInternalFilePath(), "xuesersi/download");
        // Creates the folder on first use so downloaders can write into it.
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    /**
     * 获取so存放目录
     *
     * @return so存放目录的绝对路径
     */
    public static String getSoLibPath(Context context) {

        // getDir creates the private libs directory if needed; checkloadSo copies libraries into
        // this same directory.
        File soLib = context.getDir("libs", Context.MODE_PRIVATE);

        if (soLib != null) {
            return soLib.getAbsolutePath();
        }

        return null;
    }

    /**
     * 检测文件是否存在，是否损坏
     *
     * @param fileName
     * @param md5
     * @return
     */
    private static boolean check(Context context, String fileName, String md5) {
        // True only when the file exists in the download folder and its MD5 equals md5.
        String path = getDownloadPath(context) + File.separator + fileName;

        File file = new File(getDownloadPath(context) + File.separator + fileName);
        if (file.exists() && MD5Utils.md5sum(path).equals(md5)) {
            return true;
        }
        return false;
    }

    private static boolean check2(Context context, String fileName, String md5) {
        // Same existence and MD5 test as check.
        String path = getDownloadPath(context) + File.separator + fileName;

        File file = new File(getDownloadPath(context) + File.separator + fileName);
        if (file.exists() && MD5Utils.md5sum(path).equals(md5)) {
            return true;
        }
        return false;
    }

    /**
     * 下载
     *
     * @param context
     * @param soNames              so名字列表，若需要下载的是so，的请传递文件中包含的 so文件名，否则下载的是zip 文件
     * @param loadFileInfo         下载文件信息，包括文件名字，路径，md5
     * @param callback
     */
    private static void download(final Context context, final List<String> soNames, final DownLoadFileInfo loadFileInfo, final LoadCallback callback) {
        // Every download lands in the shared download folder under the name from loadFileInfo,
        // with its MD5 handed to the downloader.
        String loadPath = getDownloadPath(context);
        DownLoadInfo downLoadInfo = DownLoadInfo.createFileInfo(loadFileInfo.fileUrl, loadPath, loadFileInfo.fileName, loadFileInfo.fileMD5);

        DownLoader downer = null;
        // One downloader per URL: a second request for a URL still in the pool calls start on the
        // pooled downloader with this request's listener.
        if (!DownloadPool.containsDownloader(loadFileInfo.fileUrl)) {
            downer = new DownLoader(downLoadInfo);
            DownloadPool.addDownloader(loadFileInfo.fileUrl, downer);
        } else {
            downer = DownloadPool.getDownLoader(downLoadInfo);
        }

        downer.start(new DownloadListener() {
            @Override
            public void onStart(String url) {
                logger.d("download onStart-->rul:" + url);

                UmsAgentManager.umsAgentDebug(EvriRexRunningEnvironment.sAppContext, TAG, "download onStart-->rul:" + url);
                if (callback != null) {
                    callback.start();
                }
            }

            @Override
            public void onProgressChange(long current, long total) {
                logger.d("download onProgressChange-->currentLength:" + current + ",fileLength:" + total);
                if (callback != null) {
                    if (callback instanceof LoadFileCallBack) {
                        // LoadFileCallBack receives a percentage, e.g. 512 of 2048 bytes gives
                        // 512*100/2048 = 25; other callbacks get the raw byte count. The second
                        // argument 0 marks the download stage, while unZip passes 1.
                        callback.progress(current * 100 / total, 0);
                    } else {
                        callback.progress(current, 0);
                    }

                }

            }

            @Override
            public void onSuccess(String path, String name) {
                logger.d("download onSuccess-->folderPath:" + path + ",fileName:" + name);
                UmsAgentManager.umsAgentDebug(EvriRexRunningEnvironment.sAppContext, TAG, "download onSuccess--> fileName:" + name + "-->rul" +  loadFileInfo.toString());

                List<String> soPaths = new ArrayList<>();
                if (name.endsWith(".zip")) {
                    // For abc.zip the extracted folder is taken to be abc; replace removes every
                    // .zip occurrence in the name.
                    String dirName = name.replace(".zip", "");
                    //处理so列表
                    if (!XesEmptyUtils.isEmpty(soNames)) {
                        for (int i = 0; i < soNames.size(); i++) {
                            // If that folder exists, libraries are looked up inside it, otherwise
                            // directly in the download folder, e.g. download/abc/libx.so versus
                            // download/libx.so.
                            if (new File(path+ File.separator+dirName).isDirectory()){
                                soPaths.add(path+ File.separator+dirName+File.separator+soNames.get(i));

                            }else {
                                soPaths.add(path+ File.separator+soNames.get(i));
                            }
                        }
                    }

                    if (!XesEmptyUtils.isEmpty(soNames)) {
                        // Libraries left by an earlier extraction are tried first; only if one is
                        // missing or fails to load is the archive extracted again. checkloadSo
                        // calls success itself when it passes.
                        boolean checkSO = checkloadSo(context, soPaths, soNames, callback);
                        if (!checkSO) {
                            unZip(context,soNames, path + File.separator + name, path, loadFileInfo.fileMD5, callback);
                        }
                    } else {
                        // Without library names, extraction is skipped when the MD5 marker
                        // matches, see unZip.
                        unZip(context,null, path + File.separator + name, path, loadFileInfo.fileMD5, callback);
                    }

                } else {
                    //非压缩包
                    if (!XesEmptyUtils.isEmpty(soNames)) {
                        soPaths = new ArrayList<>();
                        // A non-archive download is a single file, so only the first name is
                        // checked, at its path in the download folder.
                        soPaths.add(getDownloadPath(context) + File.separator + soNames.get(0));
                    }
                    // With no names soPaths stays empty and checkloadSo reports success straight
                    // away.
                    boolean checkSO = checkloadSo(context, soPaths, soNames, callback);
                    if (!checkSO) {
                        // Routes a loading failure through the listener's own onFail so the
                        // callback gets code -2 and its message.
                        onFail(-2);
                    }

                }
            }

            @Override
            public void onFail(int errorCode) {
                logger.d("download onFail-->errorCode:" + errorCode);
                UmsAgentManager.umsAgentDebug(EvriRexRunningEnvironment.sAppContext, TAG, "download onFail-->errorCode:" + errorCode + "-->rul" +  loadFileInfo.toString());


                if (callback != null) {
                    String errorMsg = "";
                    if (errorCode == -2) {
                        errorMsg = "下载后，转载so失败";
                    }
                    callback.fail(errorCode, errorMsg);
                }

            }

            @Override
            public void onFinish() {
                // Frees the URL's pool slot so a later request creates a fresh downloader.
                DownloadPool.removeDownloader(loadFileInfo.fileUrl);
            }
        });

    }

    /**
     * @param context
     * @param soNames
     * @param sourceFile
     * @param toFile
     * @param name      压缩包md5
     * @param callback
     */
    private static void unZip(final Context context, final List<String> soNames, final String sourceFile, final String toFile, final String name, final LoadCallback callback) {
        logger.d("unzip sourceFile:" + sourceFile);
        logger.d("unzip file:" + toFile);
        // The marker lives in the folder named after the archive, e.g.
        // toFile/abc/zipzipzipinfo.md5 for abc.zip.
        String path = new File(sourceFile).getName();
        path = path.replace(".zip", "");

        File mMd5File = new File(toFile + File.separator + path, "zipzipzipinfo.md5");
        if (mMd5File.exists()) {
            FileInputStream fis = null;
            String versionMd5 = null;
            try {
                fis = new FileInputStream(mMd5File);
                // Reads at most one byte more than the expected MD5, so a longer stored value
                // cannot compare equal; a read error leaves versionMd5 null and forces extraction.
                byte[] b = new byte[name.length() + 1];
                int count = fis.read(b);
                versionMd5 = new String(b, 0, count);
            } catch (Exception e) {

            } finally {
                CloseUtils.closeIO(fis);
            }

            // A matching marker skips extraction only when no libraries are requested; with
            // library names the archive is extracted again.
            if (!TextUtils.isEmpty(versionMd5) && versionMd5.equals(name)) {
                if (XesEmptyUtils.isEmpty(soNames)) {
                    if (callback != null) {
                        callback.success();
                    }
                    return;
                }
            }
        }


        // ZipUtils.zipFile receives the archive and the destination folder; its callbacks report
        // extraction progress, success and failure.
        ZipUtils.zipFile(new File(sourceFile), new File(toFile), new ZipCallBack() {
            @Override
            public void onProgressUpdate(Integer... values) {
                logger.d("unzip onProgressUpdate:" + (float) values[0]);
                if (callback != null) {
                    // Stage 1 marks the unzip phase, as opposed to 0 for the download.
                    callback.progress(values[0], 1);
                }
            }

            @Override
            public void onDataSucess() {
                logger.d("unzip onDataSucess  fileDir:" + toFile);
                UmsAgentManager.umsAgentDebug(EvriRexRunningEnvironment.sAppContext, TAG, "unzip onDataSucess  fileDir:" + toFile);


                // 处理目录
                String path = new File(sourceFile).getName();
                path = path.replace(".zip", "");
                List<String> soPaths = new ArrayList<>();

                //处理so列表
                if (!XesEmptyUtils.isEmpty(soNames)) {
                    for (int i = 0; i < soNames.size(); i++) {
                        if (new File(toFile+ File.separator+path).isDirectory()){
                            soPaths.add(toFile+ File.separator+path+File.separator+soNames.get(i));

                        }else {
                            soPaths.add(toFile+ File.separator+soNames.get(i));
                        }
                    }

                }



                // With library names, checkloadSo both loads them and calls success; a failure
                // becomes code -3 through onDataFail.
                if (!XesEmptyUtils.isEmpty(soNames)){
                    boolean checkSO = checkloadSo(context, soPaths, soNames, callback);
                    //检查和加载so
                    if (!checkSO) {
                        onDataFail(-3, "解压文件后，装载so失败");
                        return;
                    }
                }


                logger.d("unzip file  success:---------1----");


                if (callback != null) {
                    // success is called here only for archives without library names, since
                    // checkloadSo has already called it for library archives.
                    if (XesEmptyUtils.isEmpty(soNames)) {
                        callback.success();
                    }
                    // Rewrites the marker with the archive MD5 so the next identical request can
                    // skip extraction; write errors are ignored. This happens only when a callback
                    // was given.
                    if (mMd5File.exists()) {
                        mMd5File.delete();
                    }
                    FileWriter fw = null;
                    try {
                        mMd5File.createNewFile();
                        fw = new FileWriter(mMd5File);
                        fw.write(name);
                        fw.flush();
                    } catch (Exception e) {

                    } finally {
                        if (fw != null) {
                            try {
                                fw.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                logger.d("unzip file  success:----------2---");


            }

            @Override
            public void onDataFail(int errorcode, String errorMsg) {
                logger.d("unzip onDataFail:" + errorMsg);

                File file = new File(toFile);
                // Attempts to delete the destination folder before reporting the code and message
                // to the callback.
                file.delete();

                UmsAgentManager.umsAgentDebug(EvriRexRunningEnvironment.sAppContext, TAG, "unzip onDataFail:" + errorMsg + "-->rul" +  sourceFile);

                if (callback != null) {
                    callback.fail(errorcode, errorMsg);
                }
            }
        });
    }

    /**
     * 检测文件
     *
     * @param context
     * @return
     */
    private static boolean checkloadSo(Context context, List<String> paths, List<String> soNames, LoadCallback callback) {
        // Copies each library at paths[i] into the private libs directory under soNames[i] and
        // loads it with System.load, so paths and soNames must line up by index.
        logger.d("checkFile Paths:" + paths.toString());
        boolean fileError = false;

        // Loading is attempted only when the first name ends with .so; otherwise the check counts
        // as passed and callback.success is called.
        if (!XesEmptyUtils.isEmpty(soNames) && soNames.get(0).endsWith(".so")) {

            File pathFile = context.getDir("libs", Context.MODE_PRIVATE);
            boolean isCope;
            // Failures are recorded but the loop goes on, so each later library is still copied
            // and loaded.
            for (int i = 0; i < paths.size(); i++) {
                File file = new File(paths.get(i));

                if (file.exists()) {
                    File targetFile = new File(pathFile.getAbsolutePath() + File.separator + soNames.get(i));
                    isCope = copyLibraryFile(paths.get(i), targetFile.getAbsolutePath());
                    if (isCope) {
                        try {
                            // Loading errors such as UnsatisfiedLinkError are Throwables, not
                            // Exceptions, hence the wide catch.
                            System.load(targetFile.getAbsolutePath());
                        } catch (Throwable e) {
                            logger.d("Throwable:", e);
                            fileError = true;
                        }
                        logger.d("checkloadSo " + i + "success-->soPath:" + targetFile.getAbsolutePath());
                    } else {
                        fileError = true;
                    }
                } else {
                    fileError = true;
                }
            }
            // success goes to the callback only if every library was found, copied and loaded; on
            // failure the caller reports the error.
            if (!fileError) {
                if (callback != null) {
                    callback.success();
                }
                logger.d("all checkloadSo success！！");
                return true;
            } else {
                return false;
            }

        } else {
            if (callback != null) {
                callback.success();
            }
            logger.d("all checkfile  success !!");
            return true;
        }

    }

    public static boolean copyLibraryFile(String src, String dec) {
        InputStream in = null;
        OutputStream out = null;
        try {
            // The destination folder is everything before the last slash; a path without a slash
            // throws here and the method returns false.
            String desDir = dec.substring(0, dec.lastIndexOf("/"));
            File desDirectory = new File(desDir);
            if (!desDirectory.exists()) {
                desDirectory.mkdirs();
            }
            in = new FileInputStream(new File(src));


            File file = new File(dec);
            // An existing target with the same size and MD5 as the source counts as already copied
            // and is left untouched; available() stands for the source length on this freshly
            // opened stream.
            if (file.exists()) {
                logger.d("src file size=" + in.available());
                logger.d("dest file size=" + file.length());
                // 目标文件内容一致时视为已复制
                if (file.length() == in.available()) {
                    String srcMd5 = MD5Utils.md5sum(src);
                    if (srcMd5 != null && srcMd5.equals(MD5Utils.md5sum(dec))) {
                        return true;
                    }
                }
            }
            // Otherwise the target is overwritten by streaming the source in 1 KB chunks.
            file.createNewFile();
            out = new FileOutputStream(file);

            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            logger.d("copyLibraryFile Exception:", e);
            return false;
        } finally {
            CloseUtils.closeIO(in, out);

        }

    }


    public static File geCacheFile(Context context, String path) {
        // Prefers the app's external cache dir, then parentsmeeting/path on mounted external
        // storage, then the internal cache dir.
        File fielsDir = context.getExternalCacheDir();
        File file;
        if (fielsDir != null) {
            file = new File(fielsDir, path);
        } else if (Environment.MEDIA_MOUNTED.equals(XesEnvironmentUtils.getExternalStorageState())) {
            file = new File(Environment.getExternalStorageDirectory(), "parentsmeeting/" + path);
        } else {
            file = new File(context.getCacheDir(), path);
        }
        // The result is created as a directory, so path names a folder, not a file.
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static void initMD5File(File mMd5File, String md5) {
        // Replaces any old content with md5, as unZip does for its marker; write errors are
        // ignored.
        if (mMd5File.exists()) {
            mMd5File.delete();
        }
        FileWriter fw = null;
        try {
            mMd5File.createNewFile();
            fw = new FileWriter(mMd5File);
            fw.write(md5);
            fw.flush();
        } catch (Exception e) {

        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (Exception e) {
                }
            }
        }


    }

    /**
     * 功能：获取txt文档内容
     *
     * @param currentFile txt文档
     * @return txt资料的内容
     */
    public static String getTexContent(File currentFile) {
        String texContent = "";
        // Only non-directory files whose names end in txt are read; anything else returns an empty
        // string.
        if (!currentFile.isDirectory() && currentFile.getName().endsWith("txt")) {
            InputStream texStream = null;
            InputStreamReader texReader = null;
            BufferedReader texBReader = null;
            try {
                texStream = new FileInputStream(currentFile);
                texReader = new InputStreamReader(texStream, "UTF-8");
                texBReader = new BufferedReader(texReader);
                String li = "";
                while ((li = texBReader.readLine()) != null) {
                    // Each line gets a trailing newline, so lines a and b give a, newline, b,
                    // newline.
                    texContent = texContent + li + "\n";
                    Log.e(TAG, "lineLog:" + li);
                }
                texStream.close();
            } catch (FileNotFoundException ex) {
                Log.d(TAG, "The File doesn't not exist");
            } catch (IOException ex) {
                // A read error keeps whatever text was gathered so far.
                Log.d(TAG, ex.getMessage());
            } finally {
                CloseUtils.closeIO(texStream, texReader, texBReader);
            }

        }

        return texContent;
    }


}
