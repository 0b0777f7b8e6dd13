/*
 * Builds the storage paths used by the orator recording feature and does small file operations on
 * them. Three roots are used: public external storage (Movies/OrationVideo and DCIM), the app's
 * external files dir "orator" holding unpacked resources (frames, face model, audio), and the
 * internal files dir "orator" holding preload resources keyed by md5 names. The saved-video and
 * prop directory getters create their folders on demand, while the resource and preload getters
 * only compose strings. Audio lookups return an empty string when nothing is found, and copy and
 * move report 1 for success and -1 for failure.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.string.MD5Utils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationFaceProp;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationThemeProp;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 文件跟存储工具类
 */
public class OratorFileUtils {


    public static String getMoviesDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + Environment.DIRECTORY_MOVIES;
    }

    public static String getResourceSuffix(String resouceName) {
        if (TextUtils.isEmpty(resouceName)) {
            return "";
        }
        // Takes the text after the last dot, so "clip.v2.mp4" gives ".mp4". A name without a dot
        // such as "face" yields ".face", because split returns the whole name as the single
        // element.
        String[] nameSplit = resouceName.split("\\.");
        if (nameSplit == null || nameSplit.length <= 0) {
            return "";
        }
        return "." + nameSplit[nameSplit.length - 1];
    }

    public static String getSaveVideoDirectory() {
        // The folder is created on first use; the result of mkdirs is not checked, so the path is
        // returned either way.
        String saveVideoDir = getMoviesDirectory()
                + File.separator + "OrationVideo";
        File file = new File(saveVideoDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return saveVideoDir;
    }


    public static String getVideoName(String exerciseId, String savePath, String stuId, String face) {
        // Parts are joined with no separator except "_" before the timestamp. For example,
        // exerciseId "e1", savePath "_", stuId "9" and face "a.png" give "e1_9_<millis>.png".
        return exerciseId + savePath + stuId + "_" + System.currentTimeMillis() + getResourceSuffix(face);
    }


    /**
     * 外部存储file下载路径
     *
     * @return
     */
    public static String getExternalFileDownloadPath() {
        return BaseApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
    }

    /**
     * 主题属性资源所在文件路径
     *
     * @return
     */
    public static String getThemePropDir(OrationThemeProp themeProp) {
        // Returns the themeprop folder under the external orator dir, creating it if missing.
        String savePath = getOratorFilePath() + File.separator + "themeprop";
        File file = new File(savePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return savePath;
    }

    /**
     * 脸部框框属性文件路径
     *
     * @return
     */
    public static String getFacePropDir(OrationFaceProp faceProp) {
        // Each face prop gets its own subfolder named by its prop id; faceProp must not be null.
        String savePath = getOratorFilePath() + File.separator + "faceprop" + File.separator + faceProp.getPropId();
        File file = new File(savePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return savePath;
    }

    /**
     * 敖丙动画帧所在目录
     *
     * @return
     */
    public static String getOratorAqiuFrameSrcPath() {
        return getOratorResourcePath() + File.separator + "aqiu_frame";
    }

    /**
     * 资源文件所在目录
     *
     * @return
     */
    public static String getOratorResourcePath() {
        return getOratorFilePath() + File.separator + "resource";
    }

    /**
     * 演讲相关文件所在目录
     *
     * @return
     */
    public static String getOratorFilePath() {
        // The external app-specific dir named orator is the base for the resource paths in this
        // class, whereas the preload paths use the internal files dir.
        return BaseApplication.getContext().getExternalFilesDir("orator").getPath();
    }

    /**
     * 是否存在视频资源文件、是否解压完成
     *
     * @return
     */
    public static boolean checkOratorResourceExists() {
        // Resources count as ready only when the resource folder exists, is a directory and has at
        // least one entry, and the stored unzip flag is true. A filled folder without the flag
        // still reports false.
        File resouceFile = new File(getOratorResourcePath());
        if (!resouceFile.exists()) {
            return false;
        }
        if (!resouceFile.isDirectory()) {
            return false;
        }
        if (resouceFile.listFiles() == null || resouceFile.listFiles().length == 0) {
            return false;
        }
        //读取存储中文件解压完成的状态
        boolean unZipState = ShareDataManager.getInstance().getBoolean("orator_resource_unzip_state", false, 2);
        return unZipState;
    }

    /**
     * 表情模型所在目录
     *
     * @return
     */
    public static String getOratorFaceModelPath() {
        return getOratorResourcePath() + File.separator + "face_model";
    }

    /**
     * 敖丙视频音频资源所在目录
     *
     * @return
     */
    public static String getOratorAqiuAudioSrcPath() {
        return getOratorResourcePath() + File.separator + "audio_aqiu";
    }

    /**
     * @return
     */
    public static String getOratorAqiuSpeakSrcRandom() {
        File file = new File(getOratorAqiuAudioSrcPath());
        // Candidates are audio files whose names start with "1" and end in .mp3. A missing folder
        // makes listFiles return null, which is handled below as no result.
        File[] files = file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String name = pathname.getName();
                if (name.startsWith("1") && name.endsWith(".mp3")) {
                    return true;
                }
                return false;
            }
        });
        if (files == null) {
            return "";
        }
        int length = files.length;
        if (length <= 0) {
            return "";
        }
        // Math.random() is in [0,1), so the index stays in range; with 4 files, 0.8 gives index 3.
        int name = (int) (Math.random() * length);
        return files[name].getPath();
    }


    /**
     * @param presentationIndex
     * @return
     */
    public static String getOratorAqiuSpeakCommentSrc(int presentationIndex) {
        String audioDir = getOratorAqiuAudioSrcPath();
        // Comment clips are numbered from 300, so presentationIndex 5 maps to 305.mp3.
        String fileName = (presentationIndex + 300) + ".mp3";
        File file = new File(audioDir, fileName);
        if (file.exists()) {
            return file.getPath();
        }
        return "";
    }

    /**
     * @param videoId
     * @return
     */
    public static String getOratorAqiuSpeakWatchSrc(String videoId) {
        // Watch clips prefix the id with 20, so videoId "7" maps to 207.mp3.
        String fileName = "20" + videoId;
        File file = new File(getOratorAqiuAudioSrcPath(), fileName + ".mp3");
        if (file.exists()) {
            return file.getPath();
        }
        return "";
    }

    /**
     * DCIM目录
     *
     * @return
     */
    public static String getDICMDirectory() {
        return Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM;
    }

    /**
     * 拍照保存文件完整地址
     *
     * @param imgFileName
     * @return
     */
    public static String getSaveImagePath(String imgFileName) {
        if (imgFileName == null) {
            // A null name becomes a random UUID with no extension. An empty string is kept as is,
            // giving the DCIM folder path plus a trailing separator.
            imgFileName = UUID.randomUUID().toString();
        }
        return getDICMDirectory() + File.separator + imgFileName;
    }

    /**
     * 演讲用到的so文件存放目录
     *
     * @return
     */
    public static String getOratorSoPath() {
        // Uses the internal files dir, not external storage.
        return ContextManager.getContext().getFilesDir().getAbsolutePath() + File.separator + "OratorSo";
    }


    //下面是关于预加载路径

    /**
     * 预加载资源文件完整地址
     *
     * @return
     */
    public static String getPreloadResPath(String preloadResDir, String md5FileName) {
        // Preload paths live under the internal files dir and are keyed by md5 names supplied by
        // the caller; nothing here creates the folders.
        return new StringBuilder().append(getInnerPath()).append(File.separator)
                .append(preloadResDir).append(File.separator)
                .append(md5FileName).toString();
    }

    public static String getPreloadSoResPath(String md5FileName) {
        return new StringBuilder().append(getInnerPath()).append(File.separator)
                .append(md5FileName).append(File.separator)
                .append("so").toString();
    }

    public static String getPreloadFaceModelPath() {
        // The folder name is the md5 of a fixed key, so this returns the same face model path on
        // every call.
        String md5FileName = MD5Utils.md5("base_resource");
        return new StringBuilder().append(getInnerPath()).append(File.separator)
                .append(md5FileName).append(File.separator)
                .append("face_model").toString();
    }

    public static String getPreloadFrameResPath(String md5FileName) {
        return new StringBuilder().append(getInnerPath()).append(File.separator)
                .append(md5FileName).append(File.separator)
                .append("aqiu_frame").toString();
    }

    public static File getPreloadResFile(String preloadResDir, String md5FileName) {
        String path = getPreloadResPath(preloadResDir, md5FileName);
        return new File(path);
    }

    /**
     * 预加载内部文件的路径
     *
     * @return
     */
    public static String getPreloadCachePath(String name) {
        return getInnerPath() + File.separator + name;
    }

    private static String getInnerPath() {
        return ContextManager.getContext().getFilesDir() + File.separator + "orator";
    }


    public static int copySdcardFile(String fromFile, String toFile) {
        InputStream fosfrom = null;
        OutputStream fosto = null;
        try {
            fosfrom = new FileInputStream(fromFile);
            fosto = new FileOutputStream(toFile);
            // Copies in 1024-byte chunks; read returns -1 at the end of the stream, which stops
            // the loop.
            byte bt[] = new byte[1024];
            int c;
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c);
            }
            //关闭输入、输出流
            fosfrom.close();
            fosto.close();
            // Returns 1 after both streams close. Any exception, such as a missing source or an
            // unwritable target, gives -1, and the finally block closes whichever streams were
            // opened.
            return 1;
        } catch (Exception ex) {
            return -1;
        } finally {
            if (fosfrom != null) {
                try {
                    fosfrom.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fosto != null) {
                try {
                    fosto.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    //定义一个文件移动函数
    public static int moveSdcardFile(String fromFile, String toFile) {
        //如果拷贝文件成功，则删除原文件
        if (1 == copySdcardFile(fromFile, toFile)) {
            File file = new File(fromFile);
            if (file.exists()) {
                if (file.delete()) {
                    return 1;
                }
            }
        }
        // -1 covers both a failed copy and a failed delete of the source; after a failed delete,
        // the copy at toFile remains.
        return -1;
    }
}
